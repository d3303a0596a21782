package cn.com.talvevo.pki.ca.privilege.dao.model;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

/**
 * 角色(持久化模型)及其权限点.
 */
public class Role implements Serializable {
	private String roleId;
	private String roleName;
	private String roleDesc;
	/**
	 * Starts empty. Because PrivilegePoint compares by id, the set holds at most one point per id.
	 */
	private Set<PrivilegePoint> privilegePoints = new HashSet<PrivilegePoint>();

	public Role() {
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

	public String getRoleDesc() {
		return roleDesc;
	}

	public void setRoleDesc(String roleDesc) {
		this.roleDesc = roleDesc;
	}

	public Set<PrivilegePoint> getPrivilegePoints() {
		return privilegePoints;
	}

	public void setPrivilegePoints(Set<PrivilegePoint> privilegePoints) {
		this.privilegePoints = privilegePoints;
	}

	@Override
	public String toString() {
		return "Role ["
				+ "roleId=" + roleId
				+ ", roleName=" + roleName
				+ ", roleDesc=" + roleDesc
				+ ", privilegePoints=" + privilegePoints + "]";
	}

	/**
	 * Only roleId is compared. Name, description and privilege points are ignored.
	 */
	@Override
	public boolean equals(Object that) {
		if (this == that) {
			return true;
		}
		if (that == null || this.getClass() != that.getClass()) {
			return false;
		}
		Role other = (Role) that;
		return (roleId == null ? other.roleId == null : roleId.equals(other.roleId));
	}

	@Override
	public int hashCode() {
		int result = 17;
		result = 37 * result + (roleId == null ? 0 : roleId.hashCode());
		return result;
	}

}
