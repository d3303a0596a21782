/*
 * Adapts a CertApplyDownResponse to the download response shape. It inherits every field of
 * CertDownloadResponse and fills each one through the inherited setters, then copies the error
 * code and message.
 */
package cn.com.talvevo.pki.ca.cert.ratk.response;

import cn.com.talvevo.pki.ca.cert.response.CertApplyDownResponse;
import cn.com.talvevo.pki.core.Response;

/**
 * 申请证书并下载证书的响应消息
 */
public class CertReqDownResponse  extends CertDownloadResponse {

	public CertReqDownResponse(){
		super();
	}
	
	public CertReqDownResponse(byte[] body){
		super();
	}
	
	/**
	 * The implicit super() runs first, so useKMC is "FALSE" until setUseKMC replaces it with the
	 * source's value.
	 */
	public CertReqDownResponse(Response response){
		CertApplyDownResponse cadr = (CertApplyDownResponse)response;
		this.setP7b(cadr.getP7b());
		this.setPfx(cadr.getPfx());
		this.setUseKMC(cadr.getUseKMC());
		this.setEncryptedSessionKey(cadr.getEncryptedSessionKey());
		this.setEncryptedPrivateKey(cadr.getEncryptedPrivateKey());
		this.setSessionKeyAlg(cadr.getSessionKeyAlg());
		this.setSessionKeyPad(cadr.getSessionKeyPad());
		this.setCertSN(cadr.getCertSN());
		this.setErr(cadr.getErr());
		this.setMsg(cadr.getMsg());
	}
	
	@Override
	public String toString(){
		StringBuffer buf = new StringBuffer();
		// Overrides the parent's toString and prints no field values.
		buf.append("CertReqDownResponse []");
		return buf.toString();
	}
}
