package cn.com.talvevo.pki.ca.cert.response;

import cn.com.talvevo.pki.core.entity.CertInfo;
import cn.com.talvevo.pki.core.Response;

/**
 * 归档证书查询(ARCHCERTQUERY)响应.
 */
public class ArchCertQueryResponse extends Response {
	private CertInfo[] certInfo;
	/**
	 * The total count is kept as a String, as it arrives. It can be larger than the length of
	 * certInfo.
	 */
	private String totalRowCount;

	public ArchCertQueryResponse() {
	}

	/**
	 * Fills the fields from another response object through the parent's conversion.
	 */
	public ArchCertQueryResponse(Object response) {
		// The conversion runs after this class's field initializers, so none of them can overwrite
		// the converted values.
		super.convertObject(response);
	}

	public CertInfo[] getCertInfo() {
		return certInfo;
	}

	public void setCertInfo(CertInfo[] certInfo) {
		this.certInfo = certInfo;
	}

	public String getTotalRowCount() {
		return totalRowCount;
	}

	public void setTotalRowCount(String totalRowCount) {
		this.totalRowCount = totalRowCount;
	}

	@Override
	public String toString() {
		// The certInfo array is left out, so only the count appears.
		return "ArchCertQueryResponse ["
				+ "totalRowCount=" + totalRowCount + "]";
	}

}
