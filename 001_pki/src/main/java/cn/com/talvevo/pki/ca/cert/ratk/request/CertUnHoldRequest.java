package cn.com.talvevo.pki.ca.cert.ratk.request;

import cn.com.talvevo.pki.core.Request;

/**
 * <b>功能<b>证书生命周期服务接口 解挂证书请求
 */
public class CertUnHoldRequest extends Request {

	/** xml标记：证书序列号 */
	private static final String XMLTAG_CERTSN = "CERTSN";

	/** 证书DN */
	private String certDN = null;

	/** CTML名称 */
	private String ctmlName = null;

	/** 证书序列号 */
	protected String certSN = null;

	/**
	 * 构造方法
	 */
	public CertUnHoldRequest() {
		super();
		// The request type string identifies this as an unhold request to code that handles
		// Request.
		super.setReqType("CERTUNHOLD");
	}

	/**
	 * 构造方法
	 * @param data 请求数据包
	 */
	public CertUnHoldRequest(byte[] data) {
	}

	/**
	 * 构造方法
	 * @param request 请求对象
	 */
	public CertUnHoldRequest(Request request) {
	}

	/**
	 * 获取证书DN名称
	 * @return String 返回证书DN名称
	 */
	public String getCertDN() {
		return this.certDN;
	}

	/**
	 * 获取证书序列号
	 * @return String 返回证书序列号
	 */
	public String getCertSN() {
		return this.certSN;
	}

	/**
	 * 获取证书申请CTML名称
	 * @return String 返回证书申请CTML名称
	 */
	public String getCtmlName() {
		return this.ctmlName;
	}

	/**
	 * 设置证书DN
	 * @param certDN 证书DN
	 */
	public void setCertDN(String certDN) {
		// Stored as given, with no trimming and no null check.
		this.certDN = certDN;
	}

	/**
	 * 设置证书序列号
	 * @param certSN 证书序列号
	 */
	public void setCertSN(String certSN) {
		// A null argument keeps the previous serial number; other values are trimmed.
		if (certSN != null)
			this.certSN = certSN.trim();
	}

	/**
	 * 设置证书申请CTML名称
	 * @param ctmlName 证书申请CTML名称
	 */
	public void setCtmlName(String ctmlName) {
		// A null argument keeps the previous name; other values are trimmed.
		if (ctmlName != null)
			this.ctmlName = ctmlName.trim();
	}

	@Override
	public String toString() {
		return "CertUnHoldRequest [certDN=" + certDN + ", certSN=" + certSN
				+ ", ctmlName=" + ctmlName + "]";
	}

}
