package cn.com.talvevo.pki.ca.userself.response;

import cn.com.talvevo.pki.core.Response;
import cn.com.talvevo.pki.core.entity.CertInfo;

/**
 * 用户自助查询单个证书响应.
 */
public class QuerySingleUserCertResponse extends Response {

	private CertInfo certInfo;

	public QuerySingleUserCertResponse() {
	}

	public QuerySingleUserCertResponse(Object response) {
		// Filled from the given object by Response.convertObject rather than field by field.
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
		return "QuerySingleUserCertResponse [certInfo=" + certInfo + "]";
	}
}
