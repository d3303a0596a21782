/*
 * Reports the outcome of a certificate hold and adds no fields. Its Response constructor copies
 * only the error code and message, from any Response subtype and without a cast.
 */
package cn.com.talvevo.pki.ca.cert.ratk.response;

import cn.com.talvevo.pki.core.Response;

/**
 * 证书挂起服务响应消息
 */
public class CertHoldResponse extends Response{
	
	public CertHoldResponse(){
	}
	
	public CertHoldResponse(byte[] body){
	}
	
	public CertHoldResponse(Response response){
		this.setErr(response.getErr());
		this.setMsg(response.getMsg());
	}
	
	@Override
	public String toString(){
		StringBuffer buf = new StringBuffer();
		buf.append("CertHoldResponse []");
		return buf.toString();
	}
}
