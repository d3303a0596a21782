package cn.com.talvevo.pki.ca.cert.response;

import cn.com.talvevo.pki.core.entity.CertInfo;
import cn.com.talvevo.pki.core.Response;

/**
 * 单个证书查询(CERTSINGLEQUERY)响应.
 */
public class CertQuerySingleResponse extends Response {
	/**
	 * Null when no certificate is set. Unlike CertQueryResponse.setCertInfo, a null is not turned
	 * into an empty result here.
	 */
	private CertInfo certInfo;

	public CertQuerySingleResponse() {
	}

	/**
	 * Fills the fields from another response object through the parent's conversion.
	 */
	public CertQuerySingleResponse(Object response) {
		super.convertObject(response);
	}

	public CertInfo getCertInfo() {
		return certInfo;
	}

	public void setCertInfo(CertInfo certInfo) {
		this.certInfo = certInfo;
	}

	@Override
	public String toString() {
		// Relies on CertInfo's own toString; a null certInfo prints as "null".
		return "CertQuerySingleResponse ["
				+ "certInfo=" + certInfo + "]";
	}

}
