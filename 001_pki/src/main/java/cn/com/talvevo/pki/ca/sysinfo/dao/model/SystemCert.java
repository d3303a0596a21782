/*
 * Holds one CA system certificate record as a plain mutable bean: serial number, subject, start
 * time, validity in days, type, status, owning device, encoded certificate bytes, remark, signing
 * server, and creation and revocation times. Every field starts null and is read and written only
 * through its getter and setter pair, with no checks, so any value, including null, is accepted.
 * SystemCertConvertor fills the serial, subject, start time, validity and encoded bytes from an
 * X509Cert, leaving the other fields for callers to set.
 */
package cn.com.talvevo.pki.ca.sysinfo.dao.model;

/**
 * CA系统证书
 */

public class SystemCert {

	/**
	 * 序列号
	 */
	private String certSN;
	/**
	 * 证书主体信息
	 */
	private String subject;
	
	/**
	 * 证书开始日期
	 */
	private Long notBefore;
	
	/**
	 * 证书有效时间（天）
	 */
	private Integer validity;
	
	/**
	 * 证书类型
	 */
	private String certType;
	/**
	 * 证书状态
	 */
	private String certStatus;
	
	/**
	 * 归属设备ID
	 */
	private String deviceId;
	
	/**
	 * 证书实体
	 */
	private byte[] certEntity;

	/**
	 * 备注
	 */
	private String remark;
	
	/**
	 * 签发服务器
	 */
	private String signServer;
	
	/**
	 * 创建时间
	 */
	private Long createTime;
	
	/**
	 * 撤销时间
	 */
	private Long revokeTime;

	public String getCertSN() {
		return certSN;
	}

	public void setCertSN(String certSN) {
		this.certSN = certSN;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getCertType() {
		return certType;
	}

	public void setCertType(String certType) {
		this.certType = certType;
	}

	public String getCertStatus() {
		return certStatus;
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

	/**
	 * Returns the stored array itself, and the setter keeps the caller's array, so later changes
	 * to either array's contents change this record's certificate bytes.
	 */
	public byte[] getCertEntity() {
		return certEntity;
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

	/**
	 * Whole days only: the convertor drops any partial day, so a certificate valid for 365.5 days
	 * is stored as 365.
	 */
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

	@Override
	public String toString() {
		// Fields are appended in alphabetical order, and certEntity is left out, so the output
		// never carries the raw certificate bytes.
		return new StringBuilder("SystemCert [certSN=").append(certSN)
				.append(", certStatus=").append(certStatus).append(
						", certType=").append(certType).append(
						", createTime=").append(createTime).append(
						", deviceId=").append(deviceId).append(
						", notBefore=").append(notBefore).append(
						", remark=").append(remark).append(
						", revokeTime=").append(revokeTime).append(
						", signServer=").append(signServer).append(
						", subject=").append(subject).append(
						", validity=").append(validity)
				.append("]").toString();
	}

}
