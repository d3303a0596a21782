/*
 * Request message for a certificate entity query. The constructor stamps the type
 * "CERTENTITYQUERY", and only certSN crosses the ICoder, under the "certSN" key in both encodeBody
 * and decodeBody. keyType and doublecertsn are held for callers and shown by toString.
 */
package cn.com.talvevo.pki.ca.cert.request;

import cn.com.talvevo.pki.core.Request;
import cn.com.talvevo.pki.core.coder.ICoder;

/**
 * 证书实体信息查询请求报文
 * 
 *
 */
public class CertEntityDownloadRequest extends Request {
	protected String certSN=null;
	private String keyType=null;
	private String doublecertsn;
	
	public CertEntityDownloadRequest(){
		super.setReqType("CERTENTITYQUERY");
	}
	
	/**
	 * 获取证书序列号
	 * @return
	 */
	public String getCertSN() {
		return certSN;
	}

	/**
	 * Assigns the decoded serial as returned, untrimmed, unlike setCertSN.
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
		return "CertEntityDownloadRequest [certSN=" + certSN
				+ ", doublecertsn=" + doublecertsn + ", keyType=" + keyType
				+ "]";
	}
}
