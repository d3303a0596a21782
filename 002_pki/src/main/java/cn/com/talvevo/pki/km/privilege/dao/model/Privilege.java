package cn.com.talvevo.pki.km.privilege.dao.model;

import java.io.Serializable;

/**
 * 权限。权限标识即业务请求类型（如 QUERYCURRENTKEY），也是控制台菜单项的 menuid。
 */
public class Privilege implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 权限标识 */
	private String privilegeId;

	public Privilege() {
	}

	/**
	 * The id is the request type string itself, e.g. QUERYCURRENTKEY.
	 */
	public Privilege(String privilegeId) {
		this.privilegeId = privilegeId;
	}

	public String getPrivilegeId() {
		return privilegeId;
	}

	public void setPrivilegeId(String privilegeId) {
		this.privilegeId = privilegeId;
	}

	/**
	 * Prints only the id.
	 */
	@Override
	public String toString() {
		return "Privilege [privilegeId=" + privilegeId + "]";
	}
}
