/*
 * Carries a certificate entity as a byte array, along with the inherited error code and message.
 * The Response constructor copies all three from another CertEntityQueryResponse.
 */
package cn.com.talvevo.pki.ca.cert.ratk.response;

import cn.com.talvevo.pki.core.Response;

/**
 * 根据证书序列号查询证书实体响应消息
 */
public class CertEntityQueryResponse extends Response{

	private byte[] certEntity = null;
	
	public CertEntityQueryResponse(){
	}
	
	public CertEntityQueryResponse(byte[] body){
	}
	
	public CertEntityQueryResponse(Response response){
		// Only a CertEntityQueryResponse is accepted here. The array reference is shared rather
		// than copied, so a change made through either object shows in both.
		CertEntityQueryResponse certEntityQueryResponse = (CertEntityQueryResponse)response;
		this.certEntity = certEntityQueryResponse.getCertEntity();
		this.setErr(certEntityQueryResponse.getErr());
		this.setMsg(certEntityQueryResponse.getMsg());
	}
	
	/** 
     * 设置证书实体
     *
     * @param certEntity 证书实体
     */
	public void setCertEntity(byte[] certEntity){
		this.certEntity = certEntity;
	}
	
	/**
	 * 获取证书实体
	 * 
	 * @return byte[] 证书实体
	 */
	public byte[] getCertEntity(){
		return certEntity;
	}
	
	@Override
	public String toString(){
		StringBuffer buf = new StringBuffer();
		// Prints only the class name and leaves out the byte contents.
		buf.append("CertEntityQueryResponse");
		return buf.toString();
	}
}
