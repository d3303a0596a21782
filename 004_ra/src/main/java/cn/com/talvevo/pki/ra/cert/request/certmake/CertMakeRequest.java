/*
 * Holds the body of a request typed "CERTDOWNLOAD". encodeBody writes isRetainKey, authCode, p10
 * and doubleP10 under the PROTOCOL_* tags, and decodeBody reads them back in the same order.
 * refCode, keyStructType and checkAuthcode are never written to or read from the coder, so they do
 * not survive an encode/decode round trip. Values read by decodeBody skip the trimming that
 * setAuthCode and setP10 apply.
 */
package cn.com.talvevo.pki.ra.cert.request.certmake;

import cn.com.talvevo.pki.core.coder.ICoder;
import cn.com.talvevo.pki.ra.cert.request.RABaseRequest;

/**
 * 制证请求消息<br>
 * 继承自RABaseRequest<br>
 * 
 * 
 */
public class CertMakeRequest extends RABaseRequest {

	private static final String PROTOCOL_ISRETAINKEY = "isRetainKey";
	
	private static final String PROTOCOL_AUTHCODE = "authCode";
	
	private static final String PROTOCOL_P10 = "p10";
	
	private static final String PROTOCOL_DOUBLEP10 = "doubleP10";
	
	public CertMakeRequest() {
		super.setReqType("CERTDOWNLOAD");
	}
	
	/**
	 * Starts true and changes only through setCheckAuthcode; it is not part of the encoded body.
	 */
	private boolean checkAuthcode = true;
	
	/**
	 * 是否托管密钥
	 */
	private String isRetainKey = null;

	/**
	 * 证书授权码
	 */
	private String authCode = null;
	
	/**
	 * 批量制证用参考号
	 */
	private String refCode = null;

	/**
	 * 请求密钥对详细信息(PKCS10)
	 */
	private String p10 = null;
	
	/**
	 * 请求第二个密钥对详细信息(PKCS10)
	 */
	private String doubleP10 = null;
	
	/**
	 * 证书算法OID 用于指定申请证书算法OID
	 */
	private String keyStructType = null;

	@Override
	public void decodeBody(ICoder coder) {
		// Assigns coder values directly, so a tag the coder does not return leaves that field as
		// the coder's result instead of going through the setters.
		this.isRetainKey = coder.getBody(PROTOCOL_ISRETAINKEY);
		this.authCode = coder.getBody(PROTOCOL_AUTHCODE);
		this.p10 = coder.getBody(PROTOCOL_P10);
		this.doubleP10 = coder.getBody(PROTOCOL_DOUBLEP10);
	}

	@Override
	public void encodeBody(ICoder coder) {
		coder.putBody(PROTOCOL_ISRETAINKEY, this.isRetainKey);
		coder.putBody(PROTOCOL_AUTHCODE, this.authCode);
		coder.putBody(PROTOCOL_P10, this.p10);
		coder.putBody(PROTOCOL_DOUBLEP10, this.doubleP10);
	}

	public String getAuthCode() {
		return authCode;
	}

	public String getP10() {
		return p10;
	}
	
	public void setP10(String p10) {
		// A null argument keeps the previous p10 rather than clearing it, so setP10(null) is a
		// no-op.
		if( p10!= null ){
			this.p10 = p10.trim();
		}
	}

	public void setAuthCode(String authCode) {
		// There is no null check, so a null authCode throws NullPointerException from trim().
		this.authCode = authCode.trim();
	}

	/**
	 * @return refCode
	 */
	public String getRefCode() {
		return refCode;
	}

	/**
	 * @param refCode
	 */
	public void setRefCode(String refCode) {
		this.refCode = refCode;
	}

	/**
	 * @return doubleP10
	 */
	public String getDoubleP10() {
		return doubleP10;
	}

	/**
	 * @param doubleP10
	 */
	public void setDoubleP10(String doubleP10) {
		this.doubleP10 = doubleP10;
	}

	/**
	 * @return the isRetainKey
	 */
	public String getIsRetainKey() {
		return isRetainKey;
	}

	/**
	 * @param isRetainKey
	 *            the isRetainKey to set
	 */
	public void setIsRetainKey(String isRetainKey) {
		this.isRetainKey = isRetainKey;
	}

	public boolean isCheckAuthcode() {
		return checkAuthcode;
	}

	public void setCheckAuthcode(boolean checkAuthcode) {
		this.checkAuthcode = checkAuthcode;
	}

	/**
	 * 获取证书密钥算法密钥算法
	 * 
	 * @return 证书密钥算法密钥算法
	 */
	public String getKeyStructType() {
		return keyStructType;
	}

	/**
	 * 设置证书密钥算法密钥算法
	 * 
	 * @param keyStructType 证书密钥算法密钥算法
	 */
	public void setKeyStructType(String keyStructType) {
		this.keyStructType = keyStructType;
	}

}
