/*
 * Declares one lookup that returns every role as RoleInfo objects.
 */
package cn.com.talvevo.pki.ca.privilege.manager;

import cn.com.talvevo.pki.ca.privilege.dao.model.RoleInfo;

import java.util.List;

public interface RoleManager{
	/**
	 * 返回所有角色列表
	 */
	public List<RoleInfo> getAllRoleList();
}
