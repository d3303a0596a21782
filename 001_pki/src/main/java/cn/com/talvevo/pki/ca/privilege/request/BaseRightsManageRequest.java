/*
 * Base for privilege requests that name an administrator; every subclass must return that
 * administrator's certificate serial.
 */
package cn.com.talvevo.pki.ca.privilege.request;

import cn.com.talvevo.pki.core.Request;

public abstract class BaseRightsManageRequest extends Request {
	
	
	/**
	 * @return Returns the adminSn.
	 */
	public abstract String getAdminSn();
}
