/*
 * Holds a certificate revocation request: serial number, DN, template name, reason, description
 * and revocation ID, read and set through plain accessors. The no-argument constructor tags the
 * request with the revoke type in the base Request.
 */
package cn.com.talvevo.pki.ca.cert.ratk.request;

import cn.com.talvevo.pki.core.Request;

/**
 * 注销证书请求类
 */
public class CertRevokeRequest extends Request {
    private final static String XMLTAG_CERTSN = "CERTSN";
	private final static String XMLTAG_REVOKE_REASON="REVOKEREASON";
	private final static String XMLTAG_REVOKE_DESC="REVOKEDESC";
	protected String certSN = null;
	protected String revokeREASON = null;
	protected String revokeDESC = null;
	private String	certDN = null ;
	private String	ctmlName = null ;
	private String revokeID = null;

	public CertRevokeRequest() {
		super.setReqType("CERTREVOKE");
	}
	public CertRevokeRequest(byte[] xmlData){

	}
	public CertRevokeRequest(Request request){

	}

	/**
	 * 获取请求注销证书DN
	 * @return 注销证书DN，未设置时为空
	 */
	public String getCertDN() {
		return certDN;
	}

	/**
	 * 获取请求注销证书序列号
	 * @return 注销证书序列号，未设置时为空
	 */
	public String getCertSN() {
		return certSN;
	}

	/**
	 * 获取模板名称
	 * @return 证书模板名称，未设置时为空
	 */
	public String getCtmlName() {
		return ctmlName;
	}

	/**
	 * 获取注销描述
	 * @return 注销描述
	 */
	public String getRevokeDESC() {
		return revokeDESC;
	}

	/**
	 * 获取注销ID
	 * @return 注销ID
	 */
	public String getRevokeID() {
		return revokeID;
	}

	/**
	 * 设置注销ID
	 * @param revokeID 注销ID
	 */
	public void setRevokeID(String revokeID) {
		// Setters for the ID, description, template name and serial number trim their input and
		// ignore null, so a null argument keeps the previous value; e.g. setCertSN(" 123 ") stores
		// "123".
		if(revokeID!=null){
			this.revokeID = revokeID.trim();
		}
	}

	/**
	 * 设置注销描述
	 * @param revokeDESC 注销描述
	 */
	public void setRevokeDESC(String revokeDESC) {
		if(revokeDESC!=null){
			this.revokeDESC = revokeDESC.trim();
		}
	}

	/**
	 * 设置模板名称
	 * @param ctmlName 注销证书模板名
	 */
	public void setCtmlName(String ctmlName) {
		if(ctmlName!=null){
			this.ctmlName = ctmlName.trim();
		}
	}

	/**
	 * 设置注销证书序列号
	 * @param certSN 注销证书序列号
	 */
	public void setCertSN(String certSN) {
		if(certSN!=null){
			this.certSN = certSN.trim();
		}
	}

	/**
	 * 设置注销证书DN
	 * @param certDN 注销证书DN
	 */
	public void setCertDN(String certDN) {
		// Stored as given, null included, without trimming.
		this.certDN = certDN;
	}
	
	public String getRevokeREASON() {
		return revokeREASON;
	}

	/**
	 * 设置注销原因
	 * @param revokeREASON 注销原因
	 */
	public void setRevokeREASON(String revokeREASON) {
		// Stored untrimmed, and null clears it.
		this.revokeREASON = revokeREASON;
	}
	
	@Override
	public String toString() {
		return "CertRevokeRequest [certDN=" + certDN + ", certSN=" + certSN
				+ ", ctmlName=" + ctmlName + ", revokeDESC=" + revokeDESC
				+ ", revokeID=" + revokeID + ", revokeREASON=" + revokeREASON
				+ "]";
	}
}
