package cn.com.talvevo.pki.ca.userself.response;

import cn.com.talvevo.pki.ca.cert.response.BaseCertDownResponse;

/**
 * 用户自助更新并下载证书响应.
 */
public class CertUpdateDownResponse extends BaseCertDownResponse {

	public CertUpdateDownResponse() {
	}

	/**
	 * Filled from the given object through the parent's constructor.
	 */
	public CertUpdateDownResponse(Object response) {
		super(response);
	}
}
