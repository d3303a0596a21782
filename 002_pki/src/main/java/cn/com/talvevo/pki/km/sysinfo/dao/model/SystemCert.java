/*
 * Plain bean for one system certificate record as saved through ISystemCertDAO: its serial number
 * and subject, validity window, role, status, encoded bytes and bookkeeping times.
 * SystemCertConvertor fills the fields derived from an X509Cert, and the DAO stamps createTime on
 * save.
 */
package cn.com.talvevo.pki.km.sysinfo.dao.model;

/**
 * SystemCert entity.
 */

public class SystemCert {

	/**
	 * Uppercase hexadecimal serial, as produced by SystemCertConvertor.
	 */
	private String certSN;// 证书序列号
	private String subject;// 证书主题
	private Long notBefore;// 生效时间
	/**
	 * Whole days between the source certificate's notBefore and notAfter, with any part day
	 * dropped.
	 */
	private Integer validity;// 证书有效期 以天为单位
	// 取值见 SysInfoConstant 中的证书类型常量
	private String certType;// 证书类型
	/**
	 * Expected to hold SysInfoConstant.CERT_STATUS_USING or CERT_STATUS_REVOKED.
	 */
	private String certStatus;// 证书状态
	private String deviceId;// 加密设备编号
	/**
	 * Encoded certificate bytes; the getter and setter pass the array itself, so a caller's
	 * changes to it show up in this record.
	 */
	private byte[] certEntity;// 证书实体
	private Long createTime;// 创建时间
	private Long revokeTime;// 撤销时间
	private String remark;// 备注
	private String signServer;// 签名服务器

	public String getCertSN() {
		return this.certSN;
	}

	public void setCertSN(String certSN) {
		this.certSN = certSN;
	}

	public String getSubject() {
		return this.subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getCertType() {
		return this.certType;
	}

	public void setCertType(String certType) {
		this.certType = certType;
	}

	public String getCertStatus() {
		return this.certStatus;
	}

	public void setCertStatus(String certStatus) {
		this.certStatus = certStatus;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public byte[] getCertEntity() {
		return this.certEntity;
	}

	public void setCertEntity(byte[] certEntity) {
		this.certEntity = certEntity;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getSignServer() {
		return signServer;
	}

	public void setSignServer(String signServer) {
		this.signServer = signServer;
	}

	public Long getNotBefore() {
		return notBefore;
	}

	public void setNotBefore(Long notBefore) {
		this.notBefore = notBefore;
	}

	public Integer getValidity() {
		return validity;
	}

	public void setValidity(Integer validity) {
		this.validity = validity;
	}

	public Long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Long createTime) {
		this.createTime = createTime;
	}

	public Long getRevokeTime() {
		return revokeTime;
	}

	public void setRevokeTime(Long revokeTime) {
		this.revokeTime = revokeTime;
	}

}
