package cn.com.talvevo.pki.ca.userself.response;

import cn.com.talvevo.pki.ca.cert.response.BaseCertDownResponse;

/**
 * 用户自助下载证书响应.
 */
public class CertMakeResponse extends BaseCertDownResponse {

	public CertMakeResponse() {
	}

	/**
	 * Filled from the given object through the parent's constructor.
	 */
	public CertMakeResponse(Object response) {
		super(response);
	}
}
