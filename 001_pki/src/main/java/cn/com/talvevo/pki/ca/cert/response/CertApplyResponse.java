package cn.com.talvevo.pki.ca.cert.response;

import cn.com.talvevo.pki.core.Response;

/**
 * 申请证书(CERTREQUST)响应: 参考号与授权码.
 */
public class CertApplyResponse extends Response {
	/**
	 * refcode, authcode and doubleRefCode are independent strings, each null until set. toString
	 * prints all three exactly as they are held.
	 */
	private String refcode;
	private String authcode;
	private String doubleRefCode;

	public CertApplyResponse() {
	}

	/**
	 * Fills the fields from another response object through the parent's conversion.
	 */
	public CertApplyResponse(Object response) {
		super.convertObject(response);
	}

	public String getRefcode() {
		return refcode;
	}

	public void setRefcode(String refcode) {
		this.refcode = refcode;
	}

	public String getAuthcode() {
		return authcode;
	}

	public void setAuthcode(String authcode) {
		this.authcode = authcode;
	}

	public String getDoubleRefCode() {
		return doubleRefCode;
	}

	public void setDoubleRefCode(String doubleRefCode) {
		this.doubleRefCode = doubleRefCode;
	}

	@Override
	public String toString() {
		return "CertApplyResponse ["
				+ "refcode=" + refcode
				+ ", authcode=" + authcode
				+ ", doubleRefCode=" + doubleRefCode + "]";
	}

}
