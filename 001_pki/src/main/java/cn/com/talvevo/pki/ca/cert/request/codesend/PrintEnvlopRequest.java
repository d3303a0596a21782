package cn.com.talvevo.pki.ca.cert.request.codesend;

import cn.com.talvevo.pki.core.Request;
import cn.com.talvevo.pki.core.coder.ICoder;

/**
 * 打印授权码封套请求报文.
 */
public class PrintEnvlopRequest extends Request {
	private String refCode;
	private String certSubject;
	private String authCode;

	public PrintEnvlopRequest() {
		super.setReqType("PRINTAUTHCODE");
	}

	/**
	 * These body keys must match the ones in encodeBody, or fields are lost in a round trip.
	 */
	public void decodeBody(ICoder coder) {
		refCode = coder.getBody("refCode");
		certSubject = coder.getBody("certSubject");
		authCode = coder.getBody("authCode");
	}

	public void encodeBody(ICoder coder) {
		coder.putBody("refCode", refCode);
		coder.putBody("certSubject", certSubject);
		coder.putBody("authCode", authCode);
	}

	public String getRefCode() {
		return refCode;
	}

	public void setRefCode(String refCode) {
		this.refCode = refCode;
	}

	public String getCertSubject() {
		return certSubject;
	}

	public void setCertSubject(String certSubject) {
		this.certSubject = certSubject;
	}

	public String getAuthCode() {
		return authCode;
	}

	public void setAuthCode(String authCode) {
		this.authCode = authCode;
	}

	@Override
	public String toString() {
		// authCode is left out of this text.
		return "PrintEnvlopRequest ["
				+ "refCode=" + refCode
				+ ", certSubject=" + certSubject + "]";
	}

}
