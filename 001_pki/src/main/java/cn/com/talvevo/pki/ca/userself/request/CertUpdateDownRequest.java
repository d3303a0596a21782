package cn.com.talvevo.pki.ca.userself.request;

/**
 * 用户自助更新并下载证书请求报文: 与更新并下载证书请求相同, 业务类型为 USERSELFCERTUPDATEDOWN.
 */
public class CertUpdateDownRequest extends cn.com.talvevo.pki.ca.cert.request.CertUpdateDownRequest {

	public CertUpdateDownRequest() {
		super();
		// Set after super(), so this business type is the one in effect.
		super.setReqType("USERSELFCERTUPDATEDOWN");
	}
}
