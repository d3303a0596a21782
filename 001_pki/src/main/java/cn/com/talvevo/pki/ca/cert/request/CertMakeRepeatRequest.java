/*
 * Repeat certificate-download request, typed "CERTDOWNLOADREPEAT". It carries the retain-key flag,
 * authorization code, p10 request and the dual-certificate p10. Only these four cross the wire,
 * through encodeBody and decodeBody under matching keys. refCode, doubleRefCode, checkAuthcode,
 * isRA502, symmAlg and keyStructType are set by callers and stay on the object.
 */
package cn.com.talvevo.pki.ca.cert.request;

import cn.com.talvevo.pki.core.Request;
import cn.com.talvevo.pki.core.coder.ICoder;

/**
 * 证书重复下载请求报文
 * 
 *
 */
public class CertMakeRepeatRequest extends Request implements IKeyRequest{

	/**
	 * encodeBody and decodeBody both read these constants, so renaming one changes the body key in
	 * both directions at once.
	 */
	private static final String PROTOCOL_ISRETAINKEY = "isRetainKey";
	private static final String PROTOCOL_AUTHCODE = "authCode";
	private static final String PROTOCOL_P10 = "p10";
	private static final String PROTOCOL_DOUBLEP10 = "doubleP10";
	
	/**是否回收密钥的标识**/
	private String isRetainKey = null;

	/**是否进行验证授权码，true:验证，false:不验证**/
	private boolean checkAuthcode = true;
	
	/**对应着授权码**/
	private String authCode = null;
	
	/**对应着证书序列号**/
	private String refCode = null;
	
	private String doubleRefCode = null;
	
	/**p10请求**/
	private String p10 = null;
	
	/**双证模式下，双证的p10**/
	private String doubleP10 = null;
	
	/**是否RA502协议**/
	private boolean isRA502 = false;
	
	/**对称算法标识**/
	private String symmAlg = null;
	
    /**密钥结构类型**/
    private String keyStructType = null;

	
	public CertMakeRepeatRequest(){
		super.setReqType("CERTDOWNLOADREPEAT");
	}

	/**
	 * Assigns the four decoded values directly, skipping the trimming done in setP10 and
	 * setAuthCode.
	 */
	public void decodeBody(ICoder coder) {
		isRetainKey = coder.getBody(PROTOCOL_ISRETAINKEY);
		authCode = coder.getBody(PROTOCOL_AUTHCODE);
		p10 = coder.getBody(PROTOCOL_P10);
		doubleP10 = coder.getBody(PROTOCOL_DOUBLEP10);
	}

	public void encodeBody(ICoder coder) {
		coder.putBody(PROTOCOL_ISRETAINKEY, isRetainKey);
		coder.putBody(PROTOCOL_AUTHCODE, authCode);
		coder.putBody(PROTOCOL_P10, p10);
		coder.putBody(PROTOCOL_DOUBLEP10, doubleP10);
	}

	public String getAuthCode() {
		return authCode;
	}

	public String getP10() {
		return p10;
	}

	/**
	 * A null p10 is ignored and keeps the previous value. A non-null one is trimmed, so " ABC\n"
	 * becomes "ABC".
	 */
	public void setP10(String p10) {
		if (p10 != null)
			this.p10 = p10.trim();
	}

	/**
	 * Unlike setP10 there is no null check here, so a null code throws NullPointerException.
	 */
	public void setAuthCode(String authCode) {
		this.authCode = authCode.trim();
	}

	public String getRefCode() {
		return refCode;
	}

	public void setRefCode(String refCode) {
		this.refCode = refCode;
	}

	public String getDoubleP10() {
		return doubleP10;
	}

	public void setDoubleP10(String doubleP10) {
		this.doubleP10 = doubleP10;
	}

	public String getIsRetainKey() {
		return isRetainKey;
	}

	public void setIsRetainKey(String isRetainKey) {
		this.isRetainKey = isRetainKey;
	}

    public boolean isCheckAuthcode() {
        return checkAuthcode;
    }
    
    public void setCheckAuthcode(boolean checkAuthcode) {
        this.checkAuthcode = checkAuthcode;
    }
    
    public String getDoubleRefCode() {
        return doubleRefCode;
    }
    
    public void setDoubleRefCode(String doubleRefCode) {
        this.doubleRefCode = doubleRefCode;
    }
    
	/**
	 * Lists refCode and doubleRefCode, which are never encoded, but leaves out isRA502, symmAlg
	 * and keyStructType.
	 */
	public String toString() {
		return "CertMakeRepeatRequest [authCode=" + authCode
				+ ", checkAuthcode=" + checkAuthcode + ", doubleP10="
				+ doubleP10 + ", doubleRefCode=" + doubleRefCode
				+ ", isRetainKey=" + isRetainKey + ", p10=" + p10
				+ ", refCode=" + refCode + "]";
	}

	public boolean isRA502() {
		return isRA502;
	}

	public void setRA502(boolean isRA502) {
		this.isRA502 = isRA502;
	}
	public String getSymmAlg() {
		return symmAlg;
	}

	public void setSymmAlg(String symmAlg) {
		this.symmAlg = symmAlg;
	}

    public String getKeyStructType() {
        return keyStructType;
    }
    
    public void setKeyStructType(String keyStructType) {
        this.keyStructType = keyStructType;
    }
}
