package cn.com.talvevo.pki.ca.cert.response;

import cn.com.talvevo.pki.core.entity.CertInfo;
import cn.com.talvevo.pki.core.Response;

/**
 * 证书查询(CERTQUERY)响应.
 */
public class CertQueryResponse extends Response {
	private CertInfo[] certInfos;
	/**
	 * The total row count is held as a string, not a number.
	 */
	private String totalRowCount;

	public CertQueryResponse() {
	}

	/**
	 * Fills the fields from another response object through the parent's conversion.
	 */
	public CertQueryResponse(Object response) {
		super.convertObject(response);
	}

	public CertInfo[] getCertInfos() {
		return certInfos;
	}

	public void setCertInfos(CertInfo[] certInfos) {
		this.certInfos = certInfos;
	}

	public String getTotalRowCount() {
		return totalRowCount;
	}

	public void setTotalRowCount(String totalRowCount) {
		this.totalRowCount = totalRowCount;
	}

	/** 设置单个证书结果. */
	public void setCertInfo(CertInfo certInfo) {
		// A null argument gives an empty array rather than null, so callers can iterate directly.
		// For example, setCertInfo(c) leaves an array of length 1.
		this.certInfos = certInfo == null ? new CertInfo[0] : new CertInfo[] { certInfo };
	}

	@Override
	public String toString() {
		// Shows only the count and none of the certificates.
		return "CertQueryResponse ["
				+ "totalRowCount=" + totalRowCount + "]";
	}

}
