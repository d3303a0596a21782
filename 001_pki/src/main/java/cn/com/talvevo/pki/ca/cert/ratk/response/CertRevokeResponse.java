/*
 * Reports the outcome of a certificate revocation and adds no fields. The Response constructor
 * copies the error code and message from another CertRevokeResponse.
 */
package cn.com.talvevo.pki.ca.cert.ratk.response;

import cn.com.talvevo.pki.core.Response;

/**
 * 吊销证书的响应消息
 */
public class CertRevokeResponse extends Response {

	public CertRevokeResponse(){
	}

	public CertRevokeResponse(byte[] body){
	}

	public CertRevokeResponse(Response response){
		// This constructor casts before copying, so a Response of any other type throws
		// ClassCastException.
		CertRevokeResponse certRevokeResponse = (CertRevokeResponse)response;
		this.setErr(certRevokeResponse.getErr());
		this.setMsg(certRevokeResponse.getMsg());
	}
	
	@Override
	public String toString(){
		StringBuffer buf = new StringBuffer();
		buf.append("CertRevokeResponse []");
		return buf.toString();
	}
}
