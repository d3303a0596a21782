package cn.com.talvevo.pki.ca.privilege.dao.model;

/**
 * 角色信息. checkFlag 表示页面上该角色是否被选中.
 */
public class RoleInfo {
	private String roleId;
	private String roleName;
	private String roleDesc;
	/**
	 * Defaults to false. There is no equals or hashCode, so instances compare by identity.
	 */
	private boolean checkFlag;

	public RoleInfo() {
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

	public boolean isCheckFlag() {
		return checkFlag;
	}

	public void setCheckFlag(boolean checkFlag) {
		this.checkFlag = checkFlag;
	}

	@Override
	public String toString() {
		return "RoleInfo ["
				+ "roleId=" + roleId
				+ ", roleName=" + roleName
				+ ", roleDesc=" + roleDesc
				+ ", checkFlag=" + checkFlag + "]";
	}

}
