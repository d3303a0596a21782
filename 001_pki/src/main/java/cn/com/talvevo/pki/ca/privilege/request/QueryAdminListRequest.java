/*
 * Has no fields of its own; it only sets the base request's type to PRIVILEGEADMINLISTQUERY.
 */
package cn.com.talvevo.pki.ca.privilege.request;

import cn.com.talvevo.pki.core.Request;

public class QueryAdminListRequest extends Request {

	public QueryAdminListRequest() {
		super.setReqType("PRIVILEGEADMINLISTQUERY");

	}
	
}
