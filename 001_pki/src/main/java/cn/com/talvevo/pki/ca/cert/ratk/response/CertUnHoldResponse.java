/*
 * Reports the outcome of releasing a held certificate. With no fields of its own, it copies the
 * error code and message from any Response, without a cast.
 */
package cn.com.talvevo.pki.ca.cert.ratk.response;

import cn.com.talvevo.pki.core.Response;

/**
 * 解挂证书的响应消息
 */
public class CertUnHoldResponse extends Response{

	public CertUnHoldResponse(){
	}

	public CertUnHoldResponse(byte[] body){
	}

	public CertUnHoldResponse(Response response){
		this.setErr(response.getErr());
		this.setMsg(response.getMsg());
	}
}
