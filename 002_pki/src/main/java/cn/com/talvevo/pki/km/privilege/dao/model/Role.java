package cn.com.talvevo.pki.km.privilege.dao.model;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

/**
 * 角色（1001 密钥管理、1002 CA机构管理、1003 授权管理、1004 司法取证、1005 审计），持有若干权限。
 */
public class Role implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 角色标识 */
	private String roleId;

	/** 角色名称 */
	private String roleName;

	/** 角色拥有的权限 */
	private Set<Privilege> privilege = new HashSet<Privilege>(0);

	public Role() {
	}

	/**
	 * Starts with no privileges.
	 */
	public Role(String roleId, String roleName) {
		this.roleId = roleId;
		this.roleName = roleName;
	}

	public String getRoleId() {
		return roleId;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public String getRoleName() {
		return roleName;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public Set<Privilege> getPrivilege() {
		return privilege;
	}

	public void setPrivilege(Set<Privilege> privilege) {
		// Held by reference, so later changes to the passed set show in this role.
		this.privilege = privilege;
	}

	@Override
	public String toString() {
		// Privileges are left out of the text.
		return "Role [roleId=" + roleId + ", roleName=" + roleName + "]";
	}
}
