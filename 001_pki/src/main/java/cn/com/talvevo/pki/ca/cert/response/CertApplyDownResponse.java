package cn.com.talvevo.pki.ca.cert.response;

/**
 * 申请并下载证书(CERTREQDOWN)响应.
 */
public class CertApplyDownResponse extends BaseCertDownResponse {
	private String refcode;

	public CertApplyDownResponse() {
	}

	/**
	 * Fills the fields from another response object through the parent's conversion.
	 */
	public CertApplyDownResponse(Object response) {
		super.convertObject(response);
	}

	public String getRefcode() {
		return refcode;
	}

	public void setRefcode(String refcode) {
		this.refcode = refcode;
	}

	@Override
	public String toString() {
		// Shows only refcode and none of the fields inherited from BaseCertDownResponse.
		return "CertApplyDownResponse ["
				+ "refcode=" + refcode + "]";
	}

}
