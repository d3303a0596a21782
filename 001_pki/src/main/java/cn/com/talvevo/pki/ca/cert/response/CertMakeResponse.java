package cn.com.talvevo.pki.ca.cert.response;

/**
 * 下载证书(CERTDOWNLOAD)响应. Its handler also answers the self-service download
 * (USERSELFCERTDOWNLOAD), whose page reads the answer as the self-service type: hence the parent.
 */
public class CertMakeResponse extends cn.com.talvevo.pki.ca.userself.response.CertMakeResponse {

	/**
	 * This class has the same simple name as its parent, so the parent has to be written fully
	 * qualified.
	 */
	public CertMakeResponse() {
	}

	/**
	 * Fills the fields from another response object through the parent's conversion.
	 */
	public CertMakeResponse(Object response) {
		super.convertObject(response);
	}

}
