/*
 * Request for an authorization-code update, typed "AUTHCODEUPDATE". Its body is the certificate
 * serial number under the "CERTSN" key, written by encodeBody and read back by decodeBody.
 */
package cn.com.talvevo.pki.ca.cert.request;

import cn.com.talvevo.pki.core.Request;
import cn.com.talvevo.pki.core.coder.ICoder;

/**
 * 证书授权码更新请求报文
 * 
 *
 */
public class CertAuthCodeUpdateRequest extends Request{
	
	private static final String XMLTAG_CERTSN = "CERTSN";

	private String certSN = null;
	
	public CertAuthCodeUpdateRequest(){
		super.setReqType("AUTHCODEUPDATE");
	}

	public void decodeBody(ICoder coder) {
		certSN = coder.getBody(XMLTAG_CERTSN);
	}

	public void encodeBody(ICoder coder) {
		coder.putBody(XMLTAG_CERTSN, certSN);
	}

	public String getCertSN() {
		return certSN;
	}

	/**
	 * Trims the value, so passing null throws NullPointerException.
	 */
	public void setCertSN(String certSN) {
		this.certSN = certSN.trim();
	}
	
	public String toString() {
		return "CertAuthCodeUpdateRequest [certSN=" + certSN + "]";
	}

}
