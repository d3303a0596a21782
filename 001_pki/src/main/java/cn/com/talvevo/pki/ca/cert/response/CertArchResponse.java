package cn.com.talvevo.pki.ca.cert.response;

import cn.com.talvevo.pki.core.Response;

/**
 * 证书归档(CERTARCHIVE)响应: 归档的证书数.
 */
public class CertArchResponse extends Response {
	/**
	 * Count of archived certificates. It reads 0 both when nothing was archived and when the field
	 * was never set.
	 */
	private long archCount;

	public CertArchResponse() {
	}

	/**
	 * Fills the fields from another response object through the parent's conversion.
	 */
	public CertArchResponse(Object response) {
		super.convertObject(response);
	}

	public long getArchCount() {
		return archCount;
	}

	public void setArchCount(long archCount) {
		this.archCount = archCount;
	}

	@Override
	public String toString() {
		return "CertArchResponse ["
				+ "archCount=" + archCount + "]";
	}

}
