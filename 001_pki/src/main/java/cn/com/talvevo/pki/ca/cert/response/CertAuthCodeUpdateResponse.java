package cn.com.talvevo.pki.ca.cert.response;

import cn.com.talvevo.pki.core.Response;

/**
 * 更新授权码(AUTHCODEUPDATE)响应.
 */
public class CertAuthCodeUpdateResponse extends Response {
	/**
	 * The properties are named refCode/authCode, spelled differently from refcode/authcode in
	 * CertApplyResponse, so the two classes do not match by property name.
	 */
	private String refCode;
	private String authCode;

	public CertAuthCodeUpdateResponse() {
	}

	/**
	 * Fills the fields from another response object through the parent's conversion.
	 */
	public CertAuthCodeUpdateResponse(Object response) {
		super.convertObject(response);
	}

	public String getRefCode() {
		return refCode;
	}

	public void setRefCode(String refCode) {
		this.refCode = refCode;
	}

	public String getAuthCode() {
		return authCode;
	}

	public void setAuthCode(String authCode) {
		this.authCode = authCode;
	}

	@Override
	public String toString() {
		return "CertAuthCodeUpdateResponse ["
				+ "refCode=" + refCode
				+ ", authCode=" + authCode + "]";
	}

}
