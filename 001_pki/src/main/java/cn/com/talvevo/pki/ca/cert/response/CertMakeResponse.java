package cn.com.talvevo.pki.ca.cert.response;

/**
 * 下载证书(CERTDOWNLOAD)响应.
 */
public class CertMakeResponse extends BaseCertDownResponse {

	public CertMakeResponse() {
	}

	/**
	 * Fills the fields from another response object through the parent's conversion.
	 */
	public CertMakeResponse(Object response) {
		super.convertObject(response);
	}

}
