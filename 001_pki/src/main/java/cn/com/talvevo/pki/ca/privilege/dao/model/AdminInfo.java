package cn.com.talvevo.pki.ca.privilege.dao.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 管理员信息: 证书序列号与主题, 是否已授权, 角色, 可管理的证书模板, 证书状态.
 */
public class AdminInfo {
	private String sn;
	private String subject;
	/**
	 * Defaults to false until it is set.
	 */
	private boolean authorized;
	/**
	 * Starts as an empty list, whereas certrights and operateList start as null.
	 */
	private List<RoleInfo> roles = new ArrayList<RoleInfo>();
	private List<CertTemplateInfo> certrights;
	private String ctmlName;
	private String status;
	private String certStatus;
	private List operateList;

	public AdminInfo() {
	}

	public String getSn() {
		return sn;
	}

	public void setSn(String sn) {
		this.sn = sn;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public boolean isAuthorized() {
		return authorized;
	}

	public void setAuthorized(boolean authorized) {
		this.authorized = authorized;
	}

	public List<RoleInfo> getRoles() {
		return roles;
	}

	public void setRoles(List<RoleInfo> roles) {
		this.roles = roles;
	}

	public List<CertTemplateInfo> getCertrights() {
		return certrights;
	}

	public void setCertrights(List<CertTemplateInfo> certrights) {
		this.certrights = certrights;
	}

	public String getCtmlName() {
		return ctmlName;
	}

	public void setCtmlName(String ctmlName) {
		this.ctmlName = ctmlName;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getCertStatus() {
		return certStatus;
	}

	public void setCertStatus(String certStatus) {
		this.certStatus = certStatus;
	}

	public List getOperateList() {
		return operateList;
	}

	public void setOperateList(List operateList) {
		this.operateList = operateList;
	}

	@Override
	public String toString() {
		// roles, certrights and operateList are left out of the log text.
		return "AdminInfo ["
				+ "sn=" + sn
				+ ", subject=" + subject
				+ ", authorized=" + authorized
				+ ", ctmlName=" + ctmlName
				+ ", status=" + status
				+ ", certStatus=" + certStatus + "]";
	}

}
