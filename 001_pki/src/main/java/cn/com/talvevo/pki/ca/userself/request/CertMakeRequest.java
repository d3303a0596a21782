package cn.com.talvevo.pki.ca.userself.request;

/**
 * 用户自助下载证书请求报文: 与证书下载请求相同, 业务类型为 USERSELFCERTDOWNLOAD.
 */
public class CertMakeRequest extends cn.com.talvevo.pki.ca.cert.request.CertMakeRequest {

	public CertMakeRequest() {
		super();
		// Set after super(), so this business type is the one in effect.
		super.setReqType("USERSELFCERTDOWNLOAD");
	}
}
