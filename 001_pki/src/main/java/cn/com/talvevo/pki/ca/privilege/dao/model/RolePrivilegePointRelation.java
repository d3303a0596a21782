package cn.com.talvevo.pki.ca.privilege.dao.model;

import java.io.Serializable;

/**
 * 角色与权限点的关联(持久化模型), 以角色ID和权限点ID为联合主键.
 */
public class RolePrivilegePointRelation implements Serializable {
	private String roleId;
	private String privilegeId;

	public RolePrivilegePointRelation() {
	}

	public String getRoleId() {
		return roleId;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public String getPrivilegeId() {
		return privilegeId;
	}

	public void setPrivilegeId(String privilegeId) {
		this.privilegeId = privilegeId;
	}

	@Override
	public String toString() {
		return "RolePrivilegePointRelation ["
				+ "roleId=" + roleId
				+ ", privilegeId=" + privilegeId + "]";
	}

	/**
	 * Equal only when both roleId and privilegeId match. A null matches only null.
	 */
	@Override
	public boolean equals(Object that) {
		if (this == that) {
			return true;
		}
		if (that == null || this.getClass() != that.getClass()) {
			return false;
		}
		RolePrivilegePointRelation other = (RolePrivilegePointRelation) that;
		return (roleId == null ? other.roleId == null : roleId.equals(other.roleId)) && (privilegeId == null ? other.privilegeId == null : privilegeId.equals(other.privilegeId));
	}

	@Override
	public int hashCode() {
		// Hashes the same two fields as equals, in a fixed order.
		int result = 17;
		result = 37 * result + (roleId == null ? 0 : roleId.hashCode());
		result = 37 * result + (privilegeId == null ? 0 : privilegeId.hashCode());
		return result;
	}

}
