package cn.com.talvevo.pki.km.privilege.manager;

import cn.com.talvevo.pki.core.IDAException;
import cn.com.talvevo.pki.km.privilege.dao.model.Role;

import java.util.List;

/**
 * 角色管理接口
 */
public interface IRoleManager {

	/**
	 * 从数据库加载全部角色
	 */
	public void initialize() throws IDAException;

	/**
	 * 根据角色标识获取角色，不存在时返回null
	 */
	public Role getRole(String roleId);

	/**
	 * All roles loaded by initialize.
	 */
	public List<Role> getRoleList();
}
