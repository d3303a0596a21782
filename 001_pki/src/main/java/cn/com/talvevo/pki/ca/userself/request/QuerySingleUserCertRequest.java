package cn.com.talvevo.pki.ca.userself.request;

import cn.com.talvevo.pki.ca.cert.request.CertQuerySingleRequest;
import cn.com.talvevo.pki.core.coder.ICoder;

/**
 * 用户自助查询单个证书请求报文: 证书序列号与授权码, 业务类型为 QUERYSINGLEUSERCERT.
 */
public class QuerySingleUserCertRequest extends CertQuerySingleRequest {

	private static final String XMLTAG_AUTHCODE = "AUTHCODE";

	private String authcode = null;

	public QuerySingleUserCertRequest() {
		super();
		super.setReqType("QUERYSINGLEUSERCERT");
	}

	public void decodeBody(ICoder coder) {
		super.decodeBody(coder);
		// Read after the parent's body fields. AUTHCODE is the only field added here.
		authcode = coder.getBody(XMLTAG_AUTHCODE);
	}

	public void encodeBody(ICoder coder) {
		super.encodeBody(coder);
		coder.putBody(XMLTAG_AUTHCODE, authcode);
	}

	public String getAuthcode() {
		return authcode;
	}

	public void setAuthcode(String authcode) {
		this.authcode = authcode;
	}

	/**
	 * Leaves out the authorization code, so logging the request does not print it.
	 */
	public String toString() {
		return "QuerySingleUserCertRequest [certSN=" + getCertSN() + "]";
	}
}
