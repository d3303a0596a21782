package cn.com.talvevo.pki.km.privilege.vo;

import cn.com.talvevo.pki.km.privilege.dao.model.Role;

import java.util.List;

/**
 * 管理员信息Bean
 */
public class AdminBean {

	private String certSn;

	private String certDn;

	private List<Role> roleList;

	/**
	 * Filled with role names by AdminBeanConvertor; the update form posts role ids in it.
	 */
	private List<String> roleNameList;

	public String getCertSn() {
		return certSn;
	}

	public void setCertSn(String certSn) {
		this.certSn = certSn;
	}

	public String getCertDn() {
		return certDn;
	}

	public void setCertDn(String certDn) {
		this.certDn = certDn;
	}

	public List<Role> getRoleList() {
		return roleList;
	}

	public void setRoleList(List<Role> roleList) {
		this.roleList = roleList;
	}

	public List<String> getRoleNameList() {
		return roleNameList;
	}

	public void setRoleNameList(List<String> roleNameList) {
		this.roleNameList = roleNameList;
	}

	@Override
	public String toString() {
		// roleList is left out of the text; only the serial, the DN and the name list are printed.
		return "AdminBean [certSn=" + certSn + ", certDn=" + certDn + ", roleNameList=" + roleNameList + "]";
	}
}
