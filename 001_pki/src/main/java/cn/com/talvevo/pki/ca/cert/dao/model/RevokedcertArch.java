package cn.com.talvevo.pki.ca.cert.dao.model;

import java.io.Serializable;

/**
 * Archived revoked certificate. Its serialVersionUID equals Revokedcert's, but the field names
 * differ (certsn, reasondesc, revoketime, certnotafter), so the two serialized forms are not
 * interchangeable.
 */
public class RevokedcertArch implements Serializable {

	/**
	 * Keep this in step with field type changes; older archived serialized data depends on it.
	 */
	private static final long serialVersionUID = 2040931982761715800L;
	/**
	 * 证书序列号
	 */
	private String certsn;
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
	private String reasondesc;
	/**
	 * 证书吊销时间
	 */
	private Long revoketime;
	/**
	 * 签名服务器id
	 */
	private String signServer;
	/**
	 * 证书截至日期
	 */
	private Long certnotafter;
	
	/** 与之相对应的ca */
	private Integer ca_id;
	
	/** ca类型 */
	private String catype;
	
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
	/**
	 * @return the certsn
	 */
	public String getCertsn() {
		return certsn;
	}

	/**
	 * @param certsn the certsn to set
	 */
	public void setCertsn(String certsn) {
		this.certsn = certsn;
	}

	/**
	 * @return the cdpid
	 */
	public Integer getCdpid() {
		return cdpid;
	}

	/**
	 * @param cdpid the cdpid to set
	 */
	public void setCdpid(Integer cdpid) {
		this.cdpid = cdpid;
	}

	/**
	 * @return the reason
	 */
	public Byte getReason() {
		return reason;
	}

	/**
	 * @param reason the reason to set
	 */
	public void setReason(Byte reason) {
		this.reason = reason;
	}

	/**
	 * @return the reasondesc
	 */
	public String getReasondesc() {
		return reasondesc;
	}

	/**
	 * @param reasondesc the reasondesc to set
	 */
	public void setReasondesc(String reasondesc) {
		this.reasondesc = reasondesc;
	}

	/**
	 * @return the revoketime
	 */
	public Long getRevoketime() {
		return revoketime;
	}

	/**
	 * @param revoketime the revoketime to set
	 */
	public void setRevoketime(Long revoketime) {
		this.revoketime = revoketime;
	}

	/**
	 * @return the signServer
	 */
	public String getSignServer() {
		return signServer;
	}

	/**
	 * @param signServer the signServer to set
	 */
	public void setSignServer(String signServer) {
		this.signServer = signServer;
	}

	/**
	 * @return the certnotafter
	 */
	public Long getCertnotafter() {
		return certnotafter;
	}

	/**
	 * @param certnotafter the certnotafter to set
	 */
	public void setCertnotafter(Long certnotafter) {
		this.certnotafter = certnotafter;
	}

	/**
	 * Output includes the identity hashCode and Object.toString, so it is unique per instance, not
	 * per content.
	 */
	@Override
	public String toString() {
		return "RevokedcertArch [ca_id=" + ca_id + ", catype=" + catype
				+ ", cdpid=" + cdpid + ", certnotafter=" + certnotafter
				+ ", certsn=" + certsn + ", reason=" + reason
				+ ", reasondesc=" + reasondesc + ", revoketime=" + revoketime
				+ ", signServer=" + signServer + ", getClass()=" + getClass()
				+ ", hashCode()=" + hashCode() + ", toString()="
				+ super.toString() + "]";
	}
}
