/*
 * Request message for certificate archiving, with the constructor stamping the type "CERTARCHIVE".
 * It holds the archive day, template name and certificate status as plain strings. No body
 * encoding is defined here, and toString reports only archDay.
 */
package cn.com.talvevo.pki.ca.cert.request;

import cn.com.talvevo.pki.core.Request;

/**
 * 证书归档请求报文
 * 
 *
 */
public class CertArchRequest extends Request {
	
	/**
	 * Public key name "archDay", spelled the same as the archDay field.
	 */
	public static final String AM_BEGINDAY = "archDay";
	private String archDay;

	/**证书实体**/
	private String ctmlName;
	/**证书状态**/
	private String certStatus;

	
	public CertArchRequest(){
		super.setReqType("CERTARCHIVE");
	}

	/**
	 * 证书类型
	 * @return
	 */
	public String getCtmlName() {
		return ctmlName;
	}

	/**
	 * 证书类型
	 * @param ctmlName
	 */
	public void setCtmlName(String ctmlName) {
		this.ctmlName = ctmlName;
	}

	/**
	 * 证书状态
	 * @return
	 */
	public String getCertStatus() {
		return certStatus;
	}

	/**
	 * 证书状态
	 * @param certStatus
	 */
	public void setCertStatus(String certStatus) {
		this.certStatus = certStatus;
	}
	
	/**  
     * 获得一个天数
     */
	public String getArchDay() {
		return archDay;
	}

	public void setArchDay(String archDay) {
		this.archDay = archDay;
	}
	
	public String toString() {
		return "CertArchRequest [archDay=" + archDay + "]";
	}

}
