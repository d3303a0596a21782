/*
 * Holds one system certificate row: raw certificate bytes, serial number, type, status, subject,
 * device and signing-server strings, a remark and four Long time fields, with plain getters and
 * setters.
 */
package cn.com.talvevo.pki.audit.privilege.dao.model;

public class SystemCertBean {
	/**
	 * The setter keeps the caller's array reference and the getter returns that same reference.
	 */
	private byte[] certEntity;
	/**
	 * PrivilegeManager sets this upper-cased as the lookup key, and reads a null value in the
	 * returned bean as "no matching record".
	 */
	private String certSn;
	/**
	 * PrivilegeManager compares this with "USING", ignoring case; any other value, including null,
	 * fails its check.
	 */
	private String certStatus;
	/**
	 * PrivilegeManager compares this with "AUDITADMINCERT", ignoring case.
	 */
	private String certType;
	private Long createTime; //创建时间
	private String device_id;
	private Long notBefore; //有效期起始
	private String remark;
	private Long revokeTime; //撤销时间
	private Long validite; //有效期截止
	private String sign_server;
	private String subject;
	
	public byte[] getCertEntity() {
		return certEntity;
	}
	public void setCertEntity(byte[] certEntity) {
		this.certEntity = certEntity;
	}
	public String getCertSn() {
		return certSn;
	}
	public void setCertSn(String certSn) {
		this.certSn = certSn;
	}
	public String getCertStatus() {
		return certStatus;
	}
	public void setCertStatus(String certStatus) {
		this.certStatus = certStatus;
	}
	public String getCertType() {
		return certType;
	}
	public void setCertType(String certType) {
		this.certType = certType;
	}
	public Long getCreateTime() {
		return createTime;
	}
	public void setCreateTime(Long createTime) {
		this.createTime = createTime;
	}
	public String getDevice_id() {
		return device_id;
	}
	public void setDevice_id(String device_id) {
		this.device_id = device_id;
	}
	public Long getNotBefore() {
		return notBefore;
	}
	public void setNotBefore(Long notBefore) {
		this.notBefore = notBefore;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public Long getRevokeTime() {
		return revokeTime;
	}
	public void setRevokeTime(Long revokeTime) {
		this.revokeTime = revokeTime;
	}
	public String getSign_server() {
		return sign_server;
	}
	public void setSign_server(String sign_server) {
		this.sign_server = sign_server;
	}
	public String getSubject() {
		return subject;
	}
	public void setSubject(String subject) {
		this.subject = subject;
	}
	public Long getValidite() {
		return validite;
	}
	public void setValidite(Long validite) {
		this.validite = validite;
	}
}
