/*
 * Carries the result of a certificate search: an array of CertInfo entries and a total row count
 * kept as text. The Response constructor copies both from another CertQueryResponse, sharing the
 * array reference, along with the error code and message.
 */
package cn.com.talvevo.pki.ca.cert.ratk.response;

import cn.com.talvevo.pki.core.Response;
import cn.com.talvevo.pki.core.entity.CertInfo;

/**
 * 查询证书信息的响应消息
 */
public class CertQueryResponse extends Response{

	private CertInfo[] certInfos = null;
	/**
	 * Stored as a String, not a number. Nothing in this class parses it or ties it to
	 * certInfos.length.
	 */
	private String totalRowCount = null;
	
	public CertQueryResponse(){
	}
	
	public CertQueryResponse(byte[] body){
	}
	
	public CertQueryResponse(Response response){
		// A Response of any other subtype throws ClassCastException at this cast.
		CertQueryResponse certQueryResponse = (CertQueryResponse)response;
		this.certInfos = certQueryResponse.getCertInfo();
		this.totalRowCount = certQueryResponse.getTotalRowCount();
		this.setErr(certQueryResponse.getErr());
		this.setMsg(certQueryResponse.getMsg());
	}
	 
	/**
	 * 设置证书信息
	 * @param certInfos
	 */
	public  void setCertInfo(CertInfo[] certInfos){
		this.certInfos = certInfos;
	}
	
	/**
	 * 获取证书信息
	 * @return certInfos
	 */
	public CertInfo[] getCertInfo(){
		return certInfos;
	}

	public String getTotalRowCount() {
		return this.totalRowCount;
	}

	public void setTotalRowCount(String totalRowCount) {
		this.totalRowCount = totalRowCount;
	}
	
	@Override
	public String toString(){
		StringBuffer buf = new StringBuffer();
		// Prints only totalRowCount; the CertInfo entries are not included.
		buf.append("CertQueryResponse [");
		buf.append("totalRowCount=").append(this.totalRowCount);
		buf.append("]");
		return buf.toString();
	}
}
