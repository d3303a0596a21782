package cn.com.talvevo.pki.ca.cert.request;

import cn.com.talvevo.pki.core.coder.ICoder;

/**
 *下载证书更新请求
 */
public class CertUpdateDownRequest extends CertApplyRequest implements IKeyRequest {

	

	// P10是指生成证书申请文件p10的base64文件内容
	private static final String PROTOCOL_P10 = "p10";
	// 临时公钥
	private static final String PROTOCOL_TEMP_PUBKEY = "tempPubKey";

	// 是否保留密钥
	private boolean isRetainKey = false;
	// P10
	private String p10 = null;
	// 证书更新-证书序列号
	private String certSN = null;
	// 是否更新证书DN
	private boolean updateDN;
	// 是否更新保留密钥标识
	private boolean updateRetainKey;
	// 是否更新证书有效期
	private boolean updateNotAfter;
	// 临时公钥
	private String tempPubKey = null;	
	// 第二个p10
	private String doubleP10 = null;
	

	/** 密钥结构类型 */
	private String keyStructType = null;
	
	/**
	 * 默认构造器
	 */
	public CertUpdateDownRequest() {
		// This type replaces the one set by the parent class.
		super.setReqType("CERTUPDATEDOWN");
	}

	/**
	 * 解码证书更新请求报文
	 * 
	 * @param coder 编解码引擎
	 */
	@Override
	public void decodeBody(ICoder coder) {
		// certDN, ctmlName, notBefore and validity are inherited fields; certSN, doubleP10,
		// keyStructType and the update and retain flags are not read from the body.
		this.certDN = coder.getBody("certDN");
		this.ctmlName = coder.getBody("ctmlName");
		this.notBefore = coder.getBody("notBefore");
		this.validity = coder.getBody("validity");
		p10 = coder.getBody(PROTOCOL_P10);
		tempPubKey = coder.getBody(PROTOCOL_TEMP_PUBKEY);
	}

	/**
	 * 编码证书更新请求报文
	 * 
	 *  @param coder 编解码引擎
	 */
	@Override
	public void encodeBody(ICoder coder) {
		// The body is written under the same keys decodeBody reads, so a round trip keeps only the
		// DN, template name, dates, p10 and temporary public key.
		coder.putBody("certDN", this.certDN);
		coder.putBody("ctmlName", this.ctmlName);
		coder.putBody("notBefore", this.notBefore);
		coder.putBody("validity", this.validity);
		coder.putBody(PROTOCOL_P10, this.p10);
		coder.putBody(PROTOCOL_TEMP_PUBKEY, this.tempPubKey);
	}

	/**
	 * @see cn.com.talvevo.pki.ca.cert.request.IKeyRequest#getP10()
	 */
	@Override
	public String getP10() {
		return p10;
	}
	
	/**
	 * @return Returns the tempPubKey.
	 */
	public String getTempPubKey() {
		return tempPubKey;
	}

	/**
	 * @param p10 The p10 to set.
	 */
	public void setP10(String p10) {
		this.p10 = p10;
	}

	/**
	 * @param tempPubKey The tempPubKey to set.
	 */
	public void setTempPubKey(String tempPubKey) {
		this.tempPubKey = tempPubKey;
	}

	/**
	 * @return the doubleP10
	 */
	@Override
	public String getDoubleP10() {
		// Backs the second request of the key-request interface; it is set only through the setter
		// and is not carried in the encoded body.
		return doubleP10;
	}

	/**
	 * @param doubleP10 the doubleP10 to set
	 */
	public void setDoubleP10(String doubleP10) {
		this.doubleP10 = doubleP10;
	}

	/**
	 * @return the certSN
	 */
	public String getCertSN() {
		return certSN;
	}

	/**
	 * @param certSN the certSN to set
	 */
	public void setCertSN(String certSN) {
		this.certSN = certSN;
	}

	/**
	 * 是否更新证书DN
	 * @return the updateDN
	 */
	public boolean isUpdateDN() {
		return updateDN;
	}

	/**
	 * @param updateDN the updateDN to set
	 */
	public void setUpdateDN(boolean updateDN) {
		this.updateDN = updateDN;
	}

	/**
	 * 是否更新保留密钥标识
	 * @return the updateRetainKey
	 */
	public boolean isUpdateRetainKey() {
		return updateRetainKey;
	}

	/**
	 * @param updateRetainKey the updateRetainKey to set
	 */
	public void setUpdateRetainKey(boolean updateRetainKey) {
		this.updateRetainKey = updateRetainKey;
	}

	/**
	 * 是否更新证书有效期
	 * @return the updateNotAfter
	 */
	public boolean isUpdateNotAfter() {
		return updateNotAfter;
	}

	/**
	 * @param updateNotAfter the updateNotAfter to set
	 */
	public void setUpdateNotAfter(boolean updateNotAfter) {
		this.updateNotAfter = updateNotAfter;
	}

	/**
	 * 是否保留密钥
	 * @return the isRetainKey
	 */
	public boolean getIsRetainKey() {
		// The getter uses the getIs prefix, so bean-style tools see the property as isRetainKey
		// rather than retainKey.
		return isRetainKey;
	}

	/**
	 * @param isRetainKey the isRetainKey to set
	 */
	public void setIsRetainKey(boolean isRetainKey) {
		this.isRetainKey = isRetainKey;
	}

	/**
	 * 获取密钥结构类型
	 * @return the keyStructType
	 */
	public String getKeyStructType() {
		return keyStructType;
	}

	/**
	 * 设置密钥结构类型
	 * @param keyStructType the keyStructType to set
	 */
	public void setKeyStructType(String keyStructType) {
		this.keyStructType = keyStructType;
	}
	
	@Override
	public String toString() {
		// The inherited DN, template and date fields are not included here.
		return "CertUpdateDownRequest [certSN=" + certSN + ", doubleP10=" + doubleP10 + ", isRetainKey=" + isRetainKey + 
		", p10=" + p10 + ", tempPubKey=" + tempPubKey + ", updateDN=" + updateDN + ", updateNotAfter=" + updateNotAfter + 
		", updateRetainKey=" + updateRetainKey + "]";
	}

}
