/*
 * Declares saving a new PrivilegePoint and finding the PrivilegePoint records that match a
 * populated example instance, alongside string constants that callers can share.
 */
package cn.com.talvevo.pki.ca.privilege.dao;

import cn.com.talvevo.pki.ca.privilege.dao.model.PrivilegePoint;

import java.util.List;

public interface IPrivilegePointDAO {
	
	public final static String PRIVILEGE_NAME = "privilegeName";
	
	public final static String BUSINESS_FLAG = "businessFlag";
	public final static String SIGN_SERVER = "signServer";
	public final static String SIGN_CLIENT = "signClient";

	public void save(PrivilegePoint transientInstance);

	public List<PrivilegePoint> findByExample(PrivilegePoint instance);
}
