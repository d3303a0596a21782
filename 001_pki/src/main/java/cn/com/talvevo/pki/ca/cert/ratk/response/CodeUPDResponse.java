/*
 * Carries the refCode and authCode returned when a certificate's authorization code is updated for
 * download. The Response constructor copies both codes, plus the error code and message, from a
 * CertAuthCodeUpdateResponse. The other constructors leave both codes null.
 */
package cn.com.talvevo.pki.ca.cert.ratk.response;

import cn.com.talvevo.pki.ca.cert.response.CertAuthCodeUpdateResponse;
import cn.com.talvevo.pki.core.Response;

/**
 * 下载证书时更新授权码的响应消息
 */
public class CodeUPDResponse extends Response {
	private String refCode;
	private String authCode;

	public CodeUPDResponse() {
		super();
		this.refCode = null;
		this.authCode = null;
	}

	public CodeUPDResponse(byte[] body) {
		super();
		this.refCode = null;
		this.authCode = null;
	}

	public CodeUPDResponse(Response response) {
		// A source of any other type throws ClassCastException at this cast.
		CertAuthCodeUpdateResponse cart = (CertAuthCodeUpdateResponse) response;
		this.refCode = cart.getRefCode();
		this.authCode = cart.getAuthCode();
		this.setErr(cart.getErr());
		this.setMsg(cart.getMsg());
	}

	public void setRefCode(String refCode) {
		this.refCode = refCode;
	}

	public void setAuthCode(String authCode) {
		this.authCode = authCode;
	}

	public String getAuthCode() {
		return authCode;
	}

	public String getRefCode() {
		return refCode;
	}

	@Override
    public String toString() {
		StringBuffer buf = new StringBuffer();
		// Prints authCode before refCode and leaves out the error code and message.
		buf.append("CodeUPDResponse [");
		buf.append("authCode=").append(this.authCode);
		buf.append(", refCode=").append(this.refCode);
		buf.append("]");
		return buf.toString();
	}
	
}
