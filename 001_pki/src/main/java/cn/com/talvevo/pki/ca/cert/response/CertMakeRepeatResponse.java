package cn.com.talvevo.pki.ca.cert.response;

/**
 * 重复下载证书(CERTDOWNLOADREPEAT)响应.
 */
public class CertMakeRepeatResponse extends BaseCertDownResponse {

	/**
	 * Adds no fields; everything it carries comes from BaseCertDownResponse.
	 */
	public CertMakeRepeatResponse() {
	}

	/**
	 * Fills the fields from another response object through the parent's conversion.
	 */
	public CertMakeRepeatResponse(Object response) {
		super.convertObject(response);
	}

}
