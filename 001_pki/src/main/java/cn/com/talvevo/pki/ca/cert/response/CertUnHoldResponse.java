package cn.com.talvevo.pki.ca.cert.response;

import cn.com.talvevo.pki.core.Response;

/**
 * 解冻证书(CERTUNHOLD)响应.
 */
public class CertUnHoldResponse extends Response {

	/**
	 * Has no fields of its own; the result is only what the Response parent holds.
	 */
	public CertUnHoldResponse() {
	}

	/**
	 * Fills the fields from another response object through the parent's conversion.
	 */
	public CertUnHoldResponse(Object response) {
		super.convertObject(response);
	}

}
