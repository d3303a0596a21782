package cn.com.talvevo.pki.ca.privilege.dao.model;

import java.io.Serializable;

/**
 * 权限点(持久化模型).
 */
public class PrivilegePoint implements Serializable {
	private String privilegeId;
	private String privilegeName;

	public PrivilegePoint() {
	}

	public String getPrivilegeId() {
		return privilegeId;
	}

	public void setPrivilegeId(String privilegeId) {
		this.privilegeId = privilegeId;
	}

	public String getPrivilegeName() {
		return privilegeName;
	}

	public void setPrivilegeName(String privilegeName) {
		this.privilegeName = privilegeName;
	}

	@Override
	public String toString() {
		return "PrivilegePoint ["
				+ "privilegeId=" + privilegeId
				+ ", privilegeName=" + privilegeName + "]";
	}

	/**
	 * Identity is privilegeId alone, and the name is not compared. Two points with null ids are
	 * equal.
	 */
	@Override
	public boolean equals(Object that) {
		if (this == that) {
			return true;
		}
		if (that == null || this.getClass() != that.getClass()) {
			return false;
		}
		PrivilegePoint other = (PrivilegePoint) that;
		return (privilegeId == null ? other.privilegeId == null : privilegeId.equals(other.privilegeId));
	}

	@Override
	public int hashCode() {
		// Uses only privilegeId, matching equals, so points with the same id collapse in a
		// HashSet.
		int result = 17;
		result = 37 * result + (privilegeId == null ? 0 : privilegeId.hashCode());
		return result;
	}

}
