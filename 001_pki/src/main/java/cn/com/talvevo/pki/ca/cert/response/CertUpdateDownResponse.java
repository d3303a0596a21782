package cn.com.talvevo.pki.ca.cert.response;

/**
 * 更新并下载证书(CERTUPDATEDOWN)响应.
 */
public class CertUpdateDownResponse extends BaseCertDownResponse {

	/**
	 * Adds no fields; everything it carries comes from BaseCertDownResponse.
	 */
	public CertUpdateDownResponse() {
	}

	/**
	 * Fills the fields from another response object through the parent's conversion.
	 */
	public CertUpdateDownResponse(Object response) {
		super.convertObject(response);
	}

}
