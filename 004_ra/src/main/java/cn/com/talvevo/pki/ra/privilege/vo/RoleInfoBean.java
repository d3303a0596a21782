package cn.com.talvevo.pki.ra.privilege.vo;

/**
 * One role held by an administrator; "1007" is the subtree administrator role.
 */
public class RoleInfoBean {

	/**
	 * No check is made here; any string, or null, is kept.
	 */
	private String roleId;

	public String getRoleId() {
		return roleId;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

}
