package cn.com.talvevo.pki.ca.cert.response;

import cn.com.talvevo.pki.core.Response;

/**
 * 注销证书(CERTREVOKE)响应.
 */
public class CertRevokeResponse extends Response {

	/**
	 * Has no fields of its own; the result is only what the Response parent holds.
	 */
	public CertRevokeResponse() {
	}

	/**
	 * Fills the fields from another response object through the parent's conversion.
	 */
	public CertRevokeResponse(Object response) {
		super.convertObject(response);
	}

}
