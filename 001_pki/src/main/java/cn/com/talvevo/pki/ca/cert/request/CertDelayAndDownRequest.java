package cn.com.talvevo.pki.ca.cert.request;

/**
 * 证书延期并下载请求报文: 与更新并下载证书的报文相同, 业务类型为 CERTDELAYANDDOWN.
 */
public class CertDelayAndDownRequest extends CertUpdateDownRequest {

	public CertDelayAndDownRequest() {
		super();
		// Runs after the parent constructor, so it overrides any request type set there.
		super.setReqType("CERTDELAYANDDOWN");
	}

	@Override
	public String toString() {
		return "CertDelayAndDownRequest " + super.toString();
	}
}
