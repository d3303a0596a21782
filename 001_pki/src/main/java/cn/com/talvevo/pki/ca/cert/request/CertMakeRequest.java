/*
 * Certificate download request, typed "CERTDOWNLOAD". Its body holds the retain-key flag,
 * authorization code, p10 and double p10, each under a matching key in encodeBody and decodeBody.
 * refCode, doubleRefCode, symmAlg, keyStructType and the checkAuthcode switch, which defaults to
 * true, are filled in by callers and never encoded.
 */
package cn.com.talvevo.pki.ca.cert.request;

import cn.com.talvevo.pki.core.Request;
import cn.com.talvevo.pki.core.coder.ICoder;

/**
 * 证书下载请求报文
 * 
 *
 */
public class CertMakeRequest extends Request implements IKeyRequest{

	/**
	 * Shared by encodeBody and decodeBody, so a key renamed here changes on both paths together.
	 */
	private static final String PROTOCOL_ISRETAINKEY = "isRetainKey";
	private static final String PROTOCOL_AUTHCODE = "authCode";
	private static final String PROTOCOL_P10 = "p10";
	private static final String PROTOCOL_DOUBLEP10 = "doubleP10";
	
	/**是否回收密钥的标识**/
	private String isRetainKey = null;

	/**是否进行验证授权码，true:验证，false:不验证**/
	private boolean checkAuthcode = true;
	
	/**对应着证书授权码**/
	private String authCode = null;
	
	/**对应着证书序列号**/
	private String refCode = null;
	
	private String doubleRefCode = null;
	
	
	/**
	 * Both strings are written by encodeBody. The p10 setter trims its value, while doubleP10 is
	 * stored exactly as given.
	 */
	private String p10 = null;
	private String doubleP10 = null;
	
    /**对称算法标识**/
    private String symmAlg = null;
    /**密钥结构类型**/
    private String keyStructType = null;
    
	public CertMakeRequest(){
		super.setReqType("CERTDOWNLOAD");
	}

	/**
	 * Decoded values land untrimmed and may be null, bypassing the null check and trimming of the
	 * setters.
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
	 * Null is skipped, so an earlier p10 survives. Otherwise the value is trimmed, so " MII\n" is
	 * stored as "MII".
	 */
	public void setP10(String p10) {
		if (p10 != null)
			this.p10 = p10.trim();
	}

	/**
	 * No null check: a null authorization code throws NullPointerException, where setP10 would
	 * ignore it.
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
    
	/**
	 * Does not include symmAlg or keyStructType.
	 */
	public String toString() {
		return "CertMakeRequest [authCode=" + authCode + ", checkAuthcode="
				+ checkAuthcode + ", doubleP10=" + doubleP10
				+ ", doubleRefCode=" + doubleRefCode + ", isRetainKey="
				+ isRetainKey + ", p10=" + p10 + ", refCode=" + refCode + "]";
	}
	
}
