/*
 * Holds the fields of a certificate update request tagged CERTUNDOWNUPDATE and turns them into and
 * out of a coded message body through ICoder key/value calls. encodeBody and decodeBody use the
 * same keys, so a value written by one is read back by the other. Only the serial number, start
 * date, validity, start-date check flag and retain-key flag go into the message. The end date, the
 * two update flags, the three extension sets and pendingTime are reached only through the
 * accessors.
 */
package cn.com.talvevo.pki.ca.cert.request;

import cn.com.talvevo.pki.core.Request;
import cn.com.talvevo.pki.core.coder.ICoder;
import cn.com.talvevo.pki.core.entity.extension.ExtenSet;

/**
 * 不下载证书更新请求
 */
public class CertUndownUpdateRequest extends Request {

    //证书SN
    private String certSN;
    //有效起始日期
    private String notBefore;
    //结束日期
    private String notAfter;
    //服务时长
    private String validity;
    //是否是有效期更新
    private boolean updateNotAfter = false;
    //是否是更新扩展项
    private boolean updateExten = false;
    //签名扩展项
    private ExtenSet sigExtenSet = null;
    //加密扩展项
    private ExtenSet encExtenSet = null;
    //扩展项
    private ExtenSet extenSet;
    //是否保留上次密钥
    private boolean retainKey = false;
    //是否校验有效起始时间
    private boolean checkNotBefore = true;
    //直接生效云服务业务使用发布时间
    private String pendingTime;
	/**
	 *  构造器
	 */
	public CertUndownUpdateRequest() {
		// Use this constructor to build a request for encoding; it sets the request type, which
		// the byte-array constructor does not do itself.
		super.setReqType("CERTUNDOWNUPDATE");
	}

	/**
	 *  构造器
	 * @param  requestByteData 证书更新请求，字节类型
	 */
	public CertUndownUpdateRequest(byte[] requestByteData) {
		// Fills the fields from a coded message through the base class decode rather than through
		// the setters.
		super.decode(requestByteData);
	}
	
    @Override
    protected void encodeBody(ICoder coder) {
        coder.putBody("certSN", certSN);
        coder.putBody("notBefore", notBefore);
        coder.putBody("validity", validity);
        // The flag goes out as the literal string "true" or "false" under ifCheckValidate, because
        // decodeBody compares against exactly those two strings.
        if (checkNotBefore)
            coder.putBody("ifCheckValidate", "true");
        else
            coder.putBody("ifCheckValidate", "false");
        // Boolean.toString always gives "true" or "false", and Boolean.valueOf in decodeBody reads
        // either back, so this flag survives encoding and decoding unchanged.
        coder.putBody("isRetainKey",Boolean.toString(retainKey));
    }

    /**
     * Reads the same keys that encodeBody writes; notAfter, the update flags, the extension sets
     * and pendingTime are not touched and keep whatever value they already had.
     */
    @Override
    protected void decodeBody(ICoder decoder) {
        this.certSN = decoder.getBody("certSN");
        this.notBefore = decoder.getBody("notBefore");
        this.validity = decoder.getBody("validity");
        String temp = decoder.getBody("ifCheckValidate");
        // Only an exact, case-sensitive "true" or "false" changes the flag; any other text, for
        // example "TRUE", leaves checkNotBefore as it was, which is true on a new object.
        if (temp.equals("true"))
            this.checkNotBefore = true;
        if (temp.equals("false"))
            this.checkNotBefore = false;
        // Boolean.valueOf returns false for null and for any text other than a case-insensitive
        // "true", so a missing key or "yes" both give retainKey false.
        retainKey = Boolean.valueOf(decoder.getBody("isRetainKey"));
    }
    
	/**
	 * @return  就证书SN
	 */
	public String getCertSN() {
		return certSN;
	}

	/**
	 *  设置就证书SN
	 * @param certSN  就证书SN
	 */
	public void setCertSN(String certSN) {
		this.certSN = certSN;
	}

	/**
	 * @return  证书服务时长校验状态
	 */
	public boolean isCheckNotBefore() {
		return checkNotBefore;
	}

	/**
	 *  设置证书服务时长校验状态
	 * @param checkNotBefore  证书服务时长校验状态
	 */
	public void setCheckNotBefore(boolean checkNotBefore) {
		this.checkNotBefore = checkNotBefore;
	}

	/**
	 * @return  证书加密扩展项
	 */
	public ExtenSet getEncExtenSet() {
		return encExtenSet;
	}

	/**
	 *  设置证书加密扩展项
	 * @param encExtenSet  证书加密扩展项
	 */
	public void setEncExtenSet(ExtenSet encExtenSet) {
		this.encExtenSet = encExtenSet;
	}

	/**
	 * @return  证书扩展项
	 */
	public ExtenSet getExtenSet() {
		return extenSet;
	}

	/**
	 *  设置证书扩展项
	 * @param extenSet  证书扩展项
	 */
	public void setExtenSet(ExtenSet extenSet) {
		this.extenSet = extenSet;
	}

	/**
	 * @return  证书服务结束日期
	 */
	public String getNotAfter() {
		return notAfter;
	}

	/**
	 *  设置证书服务结束日期
	 * @param notAfter  证书服务结束日期
	 */
	public void setNotAfter(String notAfter) {
		this.notAfter = notAfter;
	}

	/**
	 * @return  证书服务起始日期
	 */
	public String getNotBefore() {
		return notBefore;
	}

	/**
	 *  设置证书服务起始日期
	 * @param notBefore  证书服务起始日期
	 */
	public void setNotBefore(String notBefore) {
		this.notBefore = notBefore;
	}
	
	/**
     * @return 直接生效云服务业务使用发布时间
     */
    public String getPendingTime() {
        return pendingTime;
    }

    /**
     * @param pendingTime 直接生效云服务业务使用发布时间
     */
    public void setPendingTime(String pendingTime) {
        this.pendingTime = pendingTime;
    }

	/**
	 * @return  是否保留密钥
	 */
	public boolean isRetainKey() {
		return retainKey;
	}

	/**
	 *  设置是否保留密钥
	 * @param retainKey  是否保留密钥
	 */
	public void setRetainKey(boolean retainKey) {
		this.retainKey = retainKey;
	}

	/**
	 * @return  签名证书扩展项
	 */
	public ExtenSet getSigExtenSet() {
		return sigExtenSet;
	}

	/**
	 *  设置签名证书扩展项
	 * @param sigExtenSet  签名证书扩展项
	 */
	public void setSigExtenSet(ExtenSet sigExtenSet) {
		this.sigExtenSet = sigExtenSet;
	}

	/**
	 * @return  是否是升级扩展项
	 */
	public boolean isUpdateExten() {
		return updateExten;
	}

	/**
	 *  设置是否是升级扩展项
	 * @param updateExten  是否是升级扩展项
	 */
	public void setUpdateExten(boolean updateExten) {
		this.updateExten = updateExten;
	}

	/**
	 * @return  是否需要更新证书有效期
	 */
	public boolean isUpdateNotAfter() {
		return updateNotAfter;
	}

	/**
	 *  设置是否需要更新证书有效期
	 * @param updateNotAfter  是否需要更新证书有效期
	 */
	public void setUpdateNotAfter(boolean updateNotAfter) {
		this.updateNotAfter = updateNotAfter;
	}

	/**
	 * @return  证书服务时长
	 */
	public String getValidity() {
		return validity;
	}

	/**
	 *  设置证书服务时长
	 * @param validity  证书服务时长
	 */
	public void setValidity(String validity) {
		this.validity = validity;
	}

	/**
	 * Prints every field, including those encodeBody leaves out, so the output can show values
	 * that a decoded copy of this request would not have.
	 */
	@Override
	public String toString() {
		return "CertUndownUpdateRequest [certSN=" + certSN
				+ ", checkNotBefore=" + checkNotBefore + ", encExtenSet="
				+ encExtenSet + ", extenSet=" + extenSet + ", notAfter="
				+ notAfter + ", notBefore=" + notBefore + ", pendingTime="
				+ pendingTime + ", retainKey=" + retainKey + ", sigExtenSet="
				+ sigExtenSet + ", updateExten=" + updateExten
				+ ", updateNotAfter=" + updateNotAfter + ", validity="
				+ validity + "]";
	}
}
