/*
 * Reuses the refcode, authcode and doubleRefCode fields of CertReqResponse, and their tag coding,
 * for a certificate update reply. Its Response constructor casts the source to CertUpdateResponse
 * and copies only the error code and message.
 */
package cn.com.talvevo.pki.ca.cert.ratk.response;

import cn.com.talvevo.pki.core.Response;

/**
 * 更新证书的响应消息
 */
public class CertUpdateResponse extends CertReqResponse {

	public CertUpdateResponse() {
		super();
	}

	public CertUpdateResponse(byte[] body) {
		super(body);
	}
	
	public CertUpdateResponse(Response response){
		CertUpdateResponse cuRes = (CertUpdateResponse)response;
		this.setErr(cuRes.getErr());
		this.setMsg(cuRes.getMsg());
	}

	
}
