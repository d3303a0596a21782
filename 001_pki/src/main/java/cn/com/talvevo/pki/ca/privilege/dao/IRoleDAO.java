/*
 * Declares saving a Role, fetching one by id and listing every Role, with string constants that
 * callers can share as keys.
 */
package cn.com.talvevo.pki.ca.privilege.dao;

import cn.com.talvevo.pki.ca.privilege.dao.model.Role;

import java.util.List;

public interface IRoleDAO {
	
	public final static String ROLE_NAME = "roleName";
	
	public final static String ROLE_DESC = "roleDesc";
	
	public final static String SIGN_SERVER = "signServer";

	public void save(Role transientInstance);

	public Role findById(java.lang.String id);

	public List<Role> findAll();
}
