/*
 * Record of one revoked certificate: its serial number, distribution point id, revocation reason
 * code with a text description, revocation time, expiry, and the CA id and type it belongs to.
 * Every member is a plain getter or setter with no validation, so any field may be null and
 * nothing keeps reason and reasonDesc consistent with each other.
 */
package cn.com.talvevo.pki.ca.cert.dao.model;

import java.io.Serializable;

/**
 * equals and hashCode are not overridden, so two instances compare by identity even when every
 * field is identical.
 */
public class Revokedcert implements Serializable{

	private static final long serialVersionUID = 2040931982761715800L;
	/**
	 * 证书序列号
	 */
	private String certSN;

	/**
	 * cdpid
	 */
	private Integer cdpid;

	/**
	 * 证书吊销原因 unspecified(0), keycompromise(1), cacompromise(2), affiliationchanged(3),
	 * superseded(4), cessationofoperation(5), certificatehold(6), removefromcrl(8)
	 */

	private Byte reason;

	/**
	 * 证书吊销原因描述
	 */
	private String reasonDesc;

	/**
	 * 证书吊销时间
	 */
	private Long revokeTime;

	private String signServer;// 签名服务器id

	/**
	 * 证书截至日期
	 */
	private Long notafter;

	/** 与之相对应的ca */
	private Integer ca_id;

	/** ca类型 */
	private String catype;

	public String getCertSN() {
		return certSN;
	}

	public void setCertSN(String certSN) {
		this.certSN = certSN;
	}

	public Integer getCdpid() {
		return cdpid;
	}

	public void setCdpid(Integer cdpid) {
		this.cdpid = cdpid;
	}

	/**
	 * The reason is a boxed Byte, so it may be null; every reason code listed above fits within
	 * its range.
	 */
	public Byte getReason() {
		return reason;
	}

	public void setReason(Byte reason) {
		this.reason = reason;
	}

	public String getReasonDesc() {
		return reasonDesc;
	}

	public void setReasonDesc(String reasonDesc) {
		this.reasonDesc = reasonDesc;
	}

	public Long getRevokeTime() {
		return revokeTime;
	}

	public void setRevokeTime(Long revokeTime) {
		this.revokeTime = revokeTime;
	}

	public String getSignServer() {
		return signServer;
	}

	public void setSignServer(String signServer) {
		this.signServer = signServer;
	}

	public Long getNotafter() {
		return notafter;
	}

	public void setNotafter(Long notafter) {
		this.notafter = notafter;
	}

	public Integer getCa_id() {
		return ca_id;
	}

	public void setCa_id(Integer ca_id) {
		this.ca_id = ca_id;
	}

	public String getCatype() {
		return catype;
	}

	public void setCatype(String catype) {
		this.catype = catype;
	}

	@Override
	public String toString() {
		// The output embeds the identity hashCode and Object.toString, so two records with equal
		// fields still print differently.
		return "Revokedcert [ca_id=" + ca_id + ", catype=" + catype
				+ ", cdpid=" + cdpid + ", certSN=" + certSN + ", notafter="
				+ notafter + ", reason=" + reason + ", reasonDesc="
				+ reasonDesc + ", revokeTime=" + revokeTime + ", signServer="
				+ signServer + ", getClass()=" + getClass() + ", hashCode()="
				+ hashCode() + ", toString()=" + super.toString() + "]";
	}
}
