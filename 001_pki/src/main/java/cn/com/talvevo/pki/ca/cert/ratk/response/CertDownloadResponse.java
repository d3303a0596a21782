/*
 * Holds the result of a certificate download: the certificate as P7b and Pfx strings, its serial
 * number, the useKMC flag, and key material made of an encrypted private key plus the encrypted
 * session key and that key's algorithm and padding names. The no-argument constructor starts every
 * field at null except useKMC, which starts as the text "FALSE". The Response constructor copies
 * all eight fields, plus the inherited error code and message, from a CertMakeResponse.
 * CertReqDownResponse fills these same fields through the setters.
 */
package cn.com.talvevo.pki.ca.cert.ratk.response;

import cn.com.talvevo.pki.ca.cert.response.CertMakeResponse;
import cn.com.talvevo.pki.core.Response;

/**
 * 下载证书响应消息
 */
public class CertDownloadResponse extends Response{

	private String p7b;
    private String pfx;
	/**
	 * Stored as text, not a boolean. Only the no-argument constructor gives it a value of its own,
	 * "FALSE"; the other paths take whatever the source or caller supplies.
	 */
	private String useKMC;
	/**
	 * Goes with sessionKeyAlg and sessionKeyPad, which name how this key was encrypted, and with
	 * encryptedPrivateKey, which can only be recovered once this key is decrypted.
	 */
	private String encryptedSessionKey;
	private String sessionKeyAlg;
	private String sessionKeyPad;
	private String encryptedPrivateKey;
	private String certSN;
	
	public CertDownloadResponse(){
		this.p7b = null;
		this.pfx = null;
		this.useKMC = "FALSE";
		this.encryptedSessionKey = null;
		this.sessionKeyAlg = null;
		this.sessionKeyPad = null;
		this.encryptedPrivateKey = null;
		this.certSN = null;
	}
	
	public CertDownloadResponse(byte[] body){
	}
	
	public CertDownloadResponse(Response response){
		// The cast requires a CertMakeResponse, and any other Response type throws
		// ClassCastException. A null argument passes the cast but throws NullPointerException at
		// the first getter.
		CertMakeResponse cart = (CertMakeResponse) response;
		this.p7b = cart.getP7b();
		this.pfx = cart.getPfx();
		this.useKMC = cart.getUseKMC();
		this.encryptedSessionKey=cart.getEncryptedSessionKey();
		this.encryptedPrivateKey=cart.getEncryptedPrivateKey();
		this.sessionKeyAlg = cart.getSessionKeyAlg();
		this.sessionKeyPad = cart.getSessionKeyPad();
		this.certSN = cart.getCertSN();
		// The error code and message are copied unconditionally, whatever the certificate fields
		// hold.
		this.setErr(response.getErr());
		this.setMsg(response.getMsg());
	}

	/**
	 * 获取P7b格式的证书链
	 * @return P7b
	 */
	public String getP7b() {
		return p7b;
	}

	/**
	 * 设置P7b格式的证书链
	 * @param p7b
	 */
	public void setP7b(String p7b) {
		this.p7b = p7b;
	}
	
	/**
	 * 获取Pfx格式的证书链
	 * @return Pfx 
	 */
	public String getPfx(){
		return pfx;
	}
	
	/**
	 * 设置Pfx格式的证书链
	 * @param pfx
	 */
	public void setPfx(String pfx) {
		this.pfx = pfx;
	}

	/**
	 * 获取基于证书公钥的会话密钥
	 * @return EncryptedSessionKey
	 */
	public String getEncryptedSessionKey() {
		return encryptedSessionKey;
	}

	/**
	 * 获取基于会话密钥的加密私钥
	 * @return EncryptedPrivateKey
	 */
	public String getEncryptedPrivateKey() {
		return encryptedPrivateKey;
	}
	
	/**
	 * 设置通过证书公钥加密的会话密钥
	 * @param encryptedSessionKey
	 */
	public void setEncryptedSessionKey(String encryptedSessionKey) {
		this.encryptedSessionKey = encryptedSessionKey;
	}

	/**
	 * 设置通过会话密钥加密的私钥
	 * @param encryptedPrivateKey
	 */
	public void setEncryptedPrivateKey(String encryptedPrivateKey) {
		this.encryptedPrivateKey = encryptedPrivateKey;
	}

	/**
     * 设置会话密钥算法
     * @param sessionKeyAlg String
     */
	public void setSessionKeyAlg(String sessionKeyAlg) {
		this.sessionKeyAlg = sessionKeyAlg;
	}

	/**
     * 设置会话密钥数据填充方法
     * @param sessionKeyPad String
     */
	public void setSessionKeyPad(String sessionKeyPad) {
		this.sessionKeyPad = sessionKeyPad;
	}

	/**
     * 设置是否使用密钥管理系统（密钥托管系统）
     * @param useKMC String
     */
	public void setUseKMC(String useKMC){
		this.useKMC = useKMC;
	}
	
	/**
     * 获取是否使用密钥管理系统（密钥托管系统）
     * @return String
     */
	public String getUseKMC(){
		return useKMC;
	}

	/**
	 * 获取基于证书公钥的会话密钥数据填充方法
	 * @return SessionKeyPad
	 */
	public String getSessionKeyPad(){
		return sessionKeyPad;
	}

	/**
	 * 获取基于证书公钥的会话密钥算法
	 * @return sessionKeyAlg
	 */
	public String getSessionKeyAlg(){
		return sessionKeyAlg;
	}

	/**
	 * 获得证书序列号
	 * @return certSN
	 */
	public String getCertSN() {
		return certSN;
	}

	/**
	 * 设置证书序列号
	 * @param certSN
	 */
	public void setCertSN(String certSN) {
		this.certSN = certSN;
	}

	@Override
	public String toString(){
		// Lists all eight fields in a fixed alphabetical order, and null fields print as "null".
		// The inherited error code and message are not included.
		StringBuffer buf = new StringBuffer();
		buf.append("CertDownloadResponse [");
		buf.append("certSN=").append(this.certSN);
		buf.append(", encryptedPrivateKey=").append(this.encryptedPrivateKey);
		buf.append(", encryptedSessionKey=").append(this.encryptedSessionKey);
		buf.append(", p7b=").append(this.p7b);
		buf.append(", pfx=").append(this.pfx);
		buf.append(", sessionKeyAlg=").append(this.sessionKeyAlg);
		buf.append(", sessionKeyPad=").append(this.sessionKeyPad);
		buf.append(", useKMC=").append(this.useKMC);
		buf.append("]");
		return buf.toString();
	}
}
