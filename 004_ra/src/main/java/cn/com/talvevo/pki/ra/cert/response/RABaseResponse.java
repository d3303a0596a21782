/*
 * Abstract base for RA responses that adds the request serial number and certificate serial
 * number, both null until set or decoded by a subclass.
 */
package cn.com.talvevo.pki.ra.cert.response;

import cn.com.talvevo.pki.core.Response;

public abstract class RABaseResponse extends Response {

	protected String reqSN = null;
	
	public String getReqSN() {
		return reqSN;
	}

	public void setReqSN(String reqSN) {
		this.reqSN = reqSN;
	}
	
	//证书序列号
	protected String certSN = null;
	
	public String getCertSN() {
		return certSN;
	}

	public void setCertSN(String certSN) {
		this.certSN = certSN;
	}
}
