package cn.com.talvevo.pki.ca.cert.response;

import cn.com.talvevo.pki.core.Response;

/**
 * 冻结证书(CERTHOLD)响应.
 */
public class CertHoldResponse extends Response {

	/**
	 * Has no fields of its own; the result is only what the Response parent holds.
	 */
	public CertHoldResponse() {
	}

	/**
	 * Fills the fields from another response object through the parent's conversion.
	 */
	public CertHoldResponse(Object response) {
		super.convertObject(response);
	}

}
