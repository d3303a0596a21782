/*
 * Request message for an archived certificate entity query. The constructor stamps the request
 * type "CERTARCENTITYQUERY", and the body carries a single "certSN" entry, which encodeBody writes
 * and decodeBody reads through the ICoder. keyType and doublecertsn stay on the object only and
 * appear in toString.
 */
package cn.com.talvevo.pki.ca.cert.request;

import cn.com.talvevo.pki.core.Request;
import cn.com.talvevo.pki.core.coder.ICoder;

/**
 * 证书归档实体信息查询请求报文
 * 
 *
 */
public class CertArcEntityDownloadRequest extends Request {
	protected String certSN=null;
	private String keyType=null;
	private String doublecertsn;
	
	public CertArcEntityDownloadRequest(){
		super.setReqType("CERTARCENTITYQUERY");
	}
	
	/**
	 * 获取证书序列号
	 * @return
	 */
	public String getCertSN() {
		return certSN;
	}

	/**
	 * Overwrites certSN with whatever the coder returns for "certSN", without the trimming that
	 * setCertSN applies.
	 */
	public void decodeBody(ICoder coder) {
		certSN = coder.getBody("certSN");
	}

	public void encodeBody(ICoder coder) {
		coder.putBody("certSN", certSN);
	}
	
	/**
	 * 设置证书序列号
	 * @param certSN
	 */
	public void setCertSN(String certSN) {
		this.certSN = certSN.trim();
	}
	
	/**
	 * 获取密钥类型
	 * @return
	 */
	public String getKeyType() {
		return keyType;
	}
	
	/**
	 * 设置密钥类型
	 * @param keyType
	 */
	public void setKeyType(String keyType) {
		this.keyType = keyType;
	}
	
	public String getDoublecertsn() {
		return doublecertsn;
	}
	
	public void setDoublecertsn(String doublecertsn) {
		this.doublecertsn = doublecertsn;
	}
	
	public String toString() {
		return "CertArcEntityDownloadRequest [certSN=" + certSN
				+ ", doublecertsn=" + doublecertsn + ", keyType=" + keyType
				+ "]";
	}
}
