/*
 * Holds a key id, a target key state and a certificate serial number for a key status update,
 * under the UPDKEYSTATUS request type. The values are set and read only through plain accessors.
 */
package cn.com.talvevo.pki.km.key.request;

import cn.com.talvevo.pki.core.Request;

public class UpdKeyStatusRequest extends Request{
	public static final String TAG_KEYID="keyId";
	public static final String TAG_KEYSTATE="keyState";
	
	
	private String keyId=null;
	private String keyState = null;
	private String certSN = null;
	/**
	 * Status names for keyState. setKeyState stores any string without checking it against these.
	 */
	public static final String KEY_STATUS_USING = "USING";
	public static final String KEY_STATUS_HOLD = "HOLD";
	public static final String KEY_STATUS_REVOKED = "REVOKED";
	public static final String KEY_STATUS_STOPUSE = "STOPUSE";
	public UpdKeyStatusRequest(){
		// Sets the request type string held by the base Request.
		super.setReqType("UPDKEYSTATUS");

	}
	/**
	 * @return keyId
	 */
	public String getKeyId() {
		return keyId;
	}
	/**
	 * 设置
	 * @param keyId 
	 */
	public void setKeyId(String keyId) {
		this.keyId = keyId;
	}
	/**
	 * @return keyState
	 */
	public String getKeyState() {
		return keyState;
	}
	/**
	 * 设置
	 * @param keyState 
	 */
	public void setKeyState(String keyState) {
		this.keyState = keyState;
	}
	/**
	 * @return certSN
	 */
	public String getCertSN() {
		return certSN;
	}
	/**
	 * 设置
	 * @param certSN 
	 */
	public void setCertSN(String certSN) {
		this.certSN = certSN;
	}
	
}
