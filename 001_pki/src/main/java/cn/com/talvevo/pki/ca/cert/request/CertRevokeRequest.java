/*
 * Certificate revocation request, typed "CERTREVOKE". Its body holds the serial number, revocation
 * reason and description under "CERTSN", "REVOKEREASON" and "REVOKEDESC". encodeBody and
 * decodeBody use the same three constants, while doubleRefCode lives only on the object and in
 * toString.
 */
package cn.com.talvevo.pki.ca.cert.request;

import cn.com.talvevo.pki.core.Request;
import cn.com.talvevo.pki.core.coder.ICoder;

/**
 * 证书吊销请求报文
 * 
 *
 */
public class CertRevokeRequest extends Request {

	private static final String XMLTAG_CERTSN = "CERTSN";
	private static final String XMLTAG_REVOKE_REASON = "REVOKEREASON";
	private static final String XMLTAG_REVOKE_DESC = "REVOKEDESC";
	
	protected String certSN = null;
	
	private String doubleRefCode = null;
	
	protected String revokeREASON = null;

	protected String revokeDESC = null;

	public CertRevokeRequest() {
		super.setReqType("CERTREVOKE");
	}

	/**
	 * Decoded values are assigned untrimmed and may be null, whereas the setters trim and skip
	 * null.
	 */
	public void decodeBody(ICoder coder) {
		certSN = coder.getBody(XMLTAG_CERTSN);
		revokeREASON = coder.getBody(XMLTAG_REVOKE_REASON);
		revokeDESC = coder.getBody(XMLTAG_REVOKE_DESC);
	}

	public void encodeBody(ICoder coder) {
		coder.putBody(XMLTAG_CERTSN, certSN);
		coder.putBody(XMLTAG_REVOKE_REASON, revokeREASON);
		coder.putBody(XMLTAG_REVOKE_DESC, revokeDESC);
	}
	
	public String getCertSN() {
		return certSN;
	}

	public String getRevokeDESC() {
		return revokeDESC;
	}

	public String getRevokeREASON() {
		return revokeREASON;
	}

	/**
	 * Null leaves the previous reason in place; " 1 " is stored as "1".
	 */
	public void setRevokeREASON(String revokeREASON) {
		if(revokeREASON!=null)
			this.revokeREASON = revokeREASON.trim();
	}

	public void setRevokeDESC(String revokeDesc) {
		if(revokeDesc!=null)
			revokeDESC = revokeDesc.trim();
	}

	/**
	 * No null check here, so a null serial throws NullPointerException.
	 */
	public void setCertSN(String certSN) {
		this.certSN = certSN.trim();
	}
	
    public String getDoubleRefCode() {
        return doubleRefCode;
    }
    
    public void setDoubleRefCode(String doubleRefCode) {
        this.doubleRefCode = doubleRefCode;
    }
    
	public String toString() {
		return "CertRevokeRequest [certSN=" + certSN + ", doubleRefCode="
				+ doubleRefCode + ", revokeDESC=" + revokeDESC
				+ ", revokeREASON=" + revokeREASON + "]";
	}
	
}
