/*
 * Carries the columns of one system certificate row as mutable JavaBean properties. SystemCertDao
 * fills it from the database and logs it through toString. A freshly constructed instance, with
 * every field null, is what the DAO returns when there is no parameter or no matching row.
 */
package cn.com.talvevo.pki.audit.privilege.dao.model;

public class SystemCertBean {
	private String certSn; // 证书sn
	private String subject; // 使用者dn
	/**
	 * The time fields are boxed Long, so an unset column stays null rather than becoming zero.
	 */
	private Long notBefore; // 起始时间
	private Long validite; // 有效期
	private String certType; // 证书类型
	private String certStatus; // 证书状态
	private String device_id;// 有关设备ID
	/**
	 * Raw certificate bytes. The getter and setter hand over this same array reference rather than
	 * a copy, so changes made through either side show up in the bean.
	 */
	private byte[] certEntity; // 证书内容
	private Long createTime;
	private String remark;
	private Long revokeTime;
	private String sign_server;

	@Override
	public String toString() {
		// Lists every field except certEntity, in alphabetical order of field name. SystemCertDao
		// writes this string into its exit log on each query.
		return "SystemCertBean [certSn=" + certSn + ", certStatus="
				+ certStatus + ", certType=" + certType + ", createTime="
				+ createTime + ", device_id=" + device_id + ", notBefore="
				+ notBefore + ", remark=" + remark + ", revokeTime="
				+ revokeTime + ", sign_server=" + sign_server + ", subject="
				+ subject + ", validite=" + validite + "]";
	}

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
