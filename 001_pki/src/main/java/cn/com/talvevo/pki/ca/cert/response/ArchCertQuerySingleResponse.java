package cn.com.talvevo.pki.ca.cert.response;

import cn.com.talvevo.pki.core.entity.CertInfo;
import cn.com.talvevo.pki.core.Response;

/**
 * 单个归档证书查询(ARCHCERTQUERYSINGLE)响应.
 */
public class ArchCertQuerySingleResponse extends Response {
	private CertInfo certInfo;

	public ArchCertQuerySingleResponse() {
	}

	/**
	 * Fills the fields from another response object through the parent's conversion.
	 */
	public ArchCertQuerySingleResponse(Object response) {
		// The conversion runs after this class's field initializers.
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
		return "ArchCertQuerySingleResponse ["
				+ "certInfo=" + certInfo + "]";
	}

}
