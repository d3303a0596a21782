package cn.com.talvevo.pki.ca.cert.request;

import cn.com.talvevo.pki.core.Request;
import cn.com.talvevo.pki.core.coder.ICoder;
import cn.com.talvevo.pki.core.entity.extension.ExtenSet;

/**
 * 证书更新请求
 */
public class CertUpdateRequest extends Request {

	private String certSN;
	// 如果用户选择更新主体DN时可以使用的双证更新选项
	private String doubleRefCode = null;

	// 有效期开始日期
	private String notBefore;
	// 有效期结束日期
	private String notAfter;
	// 服务时长
	private String validity;
	// 证书DN
	private String certDN;

	// 是否是有效期更新
	private boolean updateNotAfter = false;
	// 是否是更新扩展项
	private boolean updateExten = false;
	// 签名扩展项
	private ExtenSet sigExtenSet = null;
	// 加密扩展项
	private ExtenSet encExtenSet = null;
	// 扩展项
	private ExtenSet extenSet;
	// 是否保留上次密钥
	private boolean retainKey = false;
	// 是否更新DN
	private boolean updateDN = false;
	// 是否校验有效起始时间
	private boolean checkNotBefore = true;
	// 直接生效云服务业务使用发布时间
	private String pendingTime;
	// 是否更新保留密钥标识
	private boolean updateRetainKey = true;
	// 证书策略名称
	private String ctmlName = null;

	private static final String IS_UPDATE_DN = "ISUPDATEDN";

	/**
	 * <p>
	 * 构造器
	 */
	public CertUpdateRequest() {
		super.setReqType("CERTUPDATE");
	}

	/**
	 * <p>
	 * 构造器
	 * 
	 * @param requestByteData
	 *            证书更新请求，字节类型
	 */
	public CertUpdateRequest(byte[] requestByteData) {
		super.decode(requestByteData);
	}

	@Override
	protected void encodeBody(ICoder coder) {
		// The DN goes out under the key "subject", not "certDN"; decodeBody reads it from the same
		// key.
		coder.putBody("certSN", certSN);
		coder.putBody("notBefore", notBefore);
		coder.putBody("validity", validity);
		coder.putBody("subject", certDN);
		// Written as literal "true"/"false" text under "ifCheckValidate" to match the exact
		// comparisons in decodeBody.
		if (checkNotBefore)
			coder.putBody("ifCheckValidate", "true");
		else
			coder.putBody("ifCheckValidate", "false");
		coder.putBody("isRetainKey", Boolean.toString(retainKey));
		// The DN update flag travels under the upper-case key held in IS_UPDATE_DN, unlike the
		// other lower-camel-case keys.
		coder.putBody(IS_UPDATE_DN, Boolean.toString(updateDN));
	}

	/**
	 * notAfter, pendingTime, ctmlName, doubleRefCode, updateRetainKey, updateNotAfter, updateExten
	 * and the extension sets are not decoded and keep their defaults, with updateRetainKey staying
	 * true.
	 */
	@Override
	protected void decodeBody(ICoder decoder) {
		this.certSN = decoder.getBody("certSN");
		this.notBefore = decoder.getBody("notBefore");
		this.validity = decoder.getBody("validity");
		this.certDN = decoder.getBody("subject");
		// A body without "ifCheckValidate" throws here because temp is not null-checked;
		// unrecognised values leave checkNotBefore at true.
		String temp = decoder.getBody("ifCheckValidate");
		if (temp.equals("true"))
			this.checkNotBefore = true;
		if (temp.equals("false"))
			this.checkNotBefore = false;
		// Absent or non-"true" values decode as false for both flags.
		this.retainKey = Boolean.valueOf(decoder.getBody("isRetainKey"));
		this.updateDN = Boolean.valueOf(decoder.getBody(IS_UPDATE_DN));
	}

	public String getCertDN() {
		return certDN;
	}

	public String getCertSN() {
		return certSN;
	}

	public String getNotBefore() {
		return this.notBefore;
	}

	public String getValidity() {
		return this.validity;
	}

	public void setValidity(String validity) {
		// Throws on null; surrounding whitespace is removed before storing.
		this.validity = validity.trim();
	}

	public void setNotBefore(String notBefore) {
		// Throws on null; notBefore is stored trimmed.
		this.notBefore = notBefore.trim();
	}

	/**
	 * 设置就证书SN
	 * 
	 * @param certSN
	 *            就证书SN
	 */
	public void setCertSN(String certSN) {
		// certSN is trimmed too, so a null argument throws, unlike setCertDN which stores its
		// value as given.
		this.certSN = certSN.trim();
	}

	public void setCertDN(String dn) {
		this.certDN = dn;
	}

	/**
	 * 是否保留密钥
	 * 
	 * @return Returns the isRetainKey.
	 */
	public boolean isRetainKey() {
		return retainKey;
	}

	/**
	 * 设置是否保留密钥
	 * 
	 * @param isRetainKey
	 *            The isRetainKey to set.
	 */
	public void setIsRetainKey(boolean isRetainKey) {
		// Alias of setRetainKey; both write the same retainKey field.
		this.retainKey = isRetainKey;
	}

	public void setRetainKey(boolean isRetainKey) {
		this.retainKey = isRetainKey;
	}

	/**
	 * 是否校验有效起始时间
	 * 
	 * @return the checkNotBefore
	 */
	public boolean isCheckNotBefore() {
		return checkNotBefore;
	}

	/**
	 * 设置是否校验有效起始时间
	 * 
	 * @param ifCheckValidity
	 *            是否校验有效起始时间
	 */
	public void setCheckNotBefore(boolean ifCheckValidity) {
		this.checkNotBefore = ifCheckValidity;
	}

	/**
	 * 是否更新DN
	 * 
	 * @return the updateDN
	 */
	public boolean isUpdateDN() {
		return updateDN;
	}

	/**
	 * 设置是否更新DN
	 * 
	 * @param isUpdateDN
	 *            是否更新DN
	 */
	public void setUpdateDN(boolean isUpdateDN) {
		this.updateDN = isUpdateDN;
	}

	/**
	 * <p>
	 * To： 获取 证书服务结束日期
	 * 
	 * @return notAfter 证书服务结束日期
	 */
	public String getNotAfter() {
		return notAfter;
	}

	/**
	 * <p>
	 * To： 设置 证书服务结束日期
	 * 
	 * @param notAfter
	 *            证书服务结束日期
	 */
	public void setNotAfter(String notAfter) {
		this.notAfter = notAfter;
	}

	/**
	 * <p>
	 * To： 获取 是否需要更新证书有效期
	 * 
	 * @return updateNotAfter 是否需要更新证书有效期
	 */
	public boolean isUpdateNotAfter() {
		return updateNotAfter;
	}

	/**
	 * <p>
	 * To： 设置 是否需要更新证书有效期
	 * 
	 * @param updateNotAfter
	 *            是否需要更新证书有效期
	 */
	public void setUpdateNotAfter(boolean updateNotAfter) {
		this.updateNotAfter = updateNotAfter;
	}

	/**
	 * <p>
	 * To： 获取 是否是升级扩展项
	 * 
	 * @return updateExten 是否是升级扩展项
	 */
	public boolean isUpdateExten() {
		return updateExten;
	}

	/**
	 * <p>
	 * To： 设置 是否是升级扩展项
	 * 
	 * @param updateExten
	 *            是否是升级扩展项
	 */
	public void setUpdateExten(boolean updateExten) {
		this.updateExten = updateExten;
	}

	/**
	 * <p>
	 * To： 获取 证书扩展项
	 * 
	 * @return extenSet 证书扩展项
	 */
	public ExtenSet getExtenSet() {
		return extenSet;
	}

	/**
	 * <p>
	 * To： 设置 证书扩展项
	 * 
	 * @param extenSet
	 *            证书扩展项
	 */
	public void setExtenSet(ExtenSet extenSet) {
		this.extenSet = extenSet;
	}

	/**
	 * <p>
	 * To： 获取 直接生效云服务业务使用发布时间
	 * 
	 * @return pendingTime 直接生效云服务业务使用发布时间
	 */
	public String getPendingTime() {
		return pendingTime;
	}

	/**
	 * <p>
	 * To： 设置 直接生效云服务业务使用发布时间
	 * 
	 * @param pendingTime
	 *            直接生效云服务业务使用发布时间
	 */
	public void setPendingTime(String pendingTime) {
		this.pendingTime = pendingTime;
	}

	/**
	 * 获取 是否更新保留密钥标识
	 * 
	 * @return updateRetainKey 是否更新保留密钥标识
	 */
	public boolean isUpdateRetainKey() {
		return updateRetainKey;
	}

	/**
	 * 设置 是否更新保留密钥标识
	 * 
	 * @param updateRetainKey
	 *            是否更新保留密钥标识
	 */
	public void setUpdateRetainKey(boolean updateRetainKey) {
		this.updateRetainKey = updateRetainKey;
	}

	/**
	 * 获取 签名证书扩展项
	 * 
	 * @return sigExtenSet 签名证书扩展项
	 */
	public ExtenSet getSigExtenSet() {
		return sigExtenSet;
	}

	/**
	 * 设置 签名证书扩展项
	 * 
	 * @param sigExtenSet
	 *            签名证书扩展项
	 */
	public void setSigExtenSet(ExtenSet sigExtenSet) {
		this.sigExtenSet = sigExtenSet;
	}

	/**
	 * 获取 加密扩展项
	 * 
	 * @return encExtenSet 加密扩展项
	 */
	public ExtenSet getEncExtenSet() {
		return encExtenSet;
	}

	/**
	 * 设置 加密扩展项
	 * 
	 * @param encExtenSet
	 *            加密扩展项
	 */
	public void setEncExtenSet(ExtenSet encExtenSet) {
		this.encExtenSet = encExtenSet;
	}

	/**
	 * 获取 证书策略名称
	 * 
	 * @return ctmlName 证书策略名称
	 */
	public String getCtmlName() {
		return ctmlName;
	}

	/**
	 * 设置 证书策略名称
	 * 
	 * @param ctmlName
	 *            证书策略名称
	 */
	public void setCtmlName(String ctmlName) {
		this.ctmlName = ctmlName;
	}

	/**
	 * @return the doubleRefCode
	 */
	public String getDoubleRefCode() {
		return doubleRefCode;
	}

	/**
	 * @param doubleRefCode the doubleRefCode to set
	 */
	public void setDoubleRefCode(String doubleRefCode) {
		this.doubleRefCode = doubleRefCode;
	}

	@Override
	public String toString() {
		return "CertUpdateRequest [certDN=" + certDN + ", certSN=" + certSN + ", checkNotBefore=" + checkNotBefore + ", ctmlName="
				+ ctmlName + ", doubleRefCode=" + doubleRefCode + ", encExtenSet=" + encExtenSet + ", extenSet=" + extenSet + ", notAfter="
				+ notAfter + ", notBefore=" + notBefore + ", pendingTime=" + pendingTime + ", retainKey=" + retainKey + ", sigExtenSet="
				+ sigExtenSet + ", updateDN=" + updateDN + ", updateExten=" + updateExten + ", updateNotAfter=" + updateNotAfter
				+ ", updateRetainKey=" + updateRetainKey + ", validity=" + validity + "]";
	}

}
