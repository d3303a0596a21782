package cn.com.talvevo.pki.ca.cert.response;

/**
 * 延期并下载证书(CERTDELAYANDDOWN)响应.
 */
public class CertDelayAndDownResponse extends BaseCertDownResponse {

	/**
	 * Adds no fields; everything it carries comes from BaseCertDownResponse.
	 */
	public CertDelayAndDownResponse() {
	}

	/**
	 * Fills the fields from another response object through the parent's conversion.
	 */
	public CertDelayAndDownResponse(Object response) {
		super.convertObject(response);
	}

}
