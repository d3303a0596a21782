package cn.com.talvevo.pki.ca.cert.ratk.request;

import cn.com.talvevo.pki.core.Request;
import cn.com.talvevo.pki.core.coder.ICoder;

/**
 * <b>功能：</b>证书生命周期服务接口 证书授权码更新请求
 */
public class CodeUPDRequest extends Request {

	/** xml标记：证书序列号 */
	private static final String XMLTAG_CERTSN = "CERTSN";

	/** 证书序列号 */
	private String certSN = null;

	/** 证书DN */
	private String certDN = null;

	/** CTML名称 */
	private String ctmlName = null;

	/**
	 * 构造方法
	 */
	public CodeUPDRequest() {
		super();
		// The request type string identifies this as an authorization code update request.
		super.setReqType("AUTHCODEUPDATE");
	}

	/**
	 * 构造方法
	 * 
	 * @param data
	 *            请求数据包
	 */
	public CodeUPDRequest(byte[] data) {
	}

	/**
	 * 构造方法
	 * 
	 * @param request
	 *            请求对象
	 */
	public CodeUPDRequest(Request request) {
	}

	/**
	 * 从数据包中解析请求
	 * 
	 * @param coder
	 *            编码器
	 */
	@Override
	public void decodeBody(ICoder coder) {
		// Only the serial number is read from the body. The DN and CTML name are not carried
		// through an encode and decode round trip. The tag must match the one used in encodeBody.
		this.certSN = coder.getBody(XMLTAG_CERTSN);
	}

	/**
	 * 将请求封装为可对外发送的数据包
	 * 
	 * @param coder
	 *            编码器
	 */
	@Override
	public void encodeBody(ICoder coder) {
		// Writes under the same tag that decodeBody reads, so the serial number survives a round
		// trip.
		coder.putBody(XMLTAG_CERTSN, this.certSN);
	}

	/**
	 * 获取证书DN名称
	 * 
	 * @return String 返回证书DN名称
	 */
	public String getCertDN() {
		return this.certDN;
	}

	/**
	 * 获取证书序列号
	 * 
	 * @return String 返回证书序列号
	 */
	public String getCertSN() {
		return this.certSN;
	}

	/**
	 * 获取证书申请CTML名称
	 * 
	 * @return String 返回证书申请CTML名称
	 */
	public String getCtmlName() {
		return this.ctmlName;
	}

	/**
	 * 设置证书申请CTML名称
	 * 
	 * @param ctmlName
	 *            证书申请CTML名称
	 */
	public void setCtmlName(String ctmlName) {
		if (ctmlName != null)
			this.ctmlName = ctmlName.trim();
	}

	/**
	 * 设置证书序列号
	 * 
	 * @param certSN
	 *            证书序列号
	 */
	public void setCertSN(String certSN) {
		// A null argument keeps the previous serial number; other values are trimmed before they
		// are encoded.
		if (certSN != null)
			this.certSN = certSN.trim();
	}

	/**
	 * 设置证书DN
	 * 
	 * @param certDN
	 *            证书DN
	 */
	public void setCertDN(String certDN) {
		this.certDN = certDN;
	}

	@Override
	public String toString() {
		return "CodeUPDRequest [certDN=" + certDN + ", certSN=" + certSN
				+ ", ctmlName=" + ctmlName + "]";
	}

}
