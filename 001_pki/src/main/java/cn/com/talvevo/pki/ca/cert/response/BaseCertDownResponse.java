package cn.com.talvevo.pki.ca.cert.response;

import cn.com.talvevo.pki.core.Response;

/**
 * 下载证书类业务的响应: 证书链, 加密私钥与会话密钥 (签名与加密双证书).
 */
public abstract class BaseCertDownResponse extends Response {
	/**
	 * Each double* field is the counterpart of the field with the same name, for the second
	 * certificate of the pair.
	 */
	private String p7b;
	private String doubleP7b;
	private String pfx;
	private String certSN;
	private String doubleCertSN;
	private String encryptedPrivateKey;
	private String encryptedSessionKey;
	private String doubleEncryptedPrivateKey;
	private String doubleEncryptedSessionKey;
	private String sessionKeyAlg;
	private String sessionKeyPad;
	private String useKMC;
	private String notBefore;
	private String notAfter;

	public BaseCertDownResponse() {
	}

	/**
	 * Fills the fields from another response object through the parent's conversion.
	 */
	public BaseCertDownResponse(Object response) {
		// This runs before any subclass field initializers, so a subclass field with an
		// initializer would overwrite a value set by this conversion.
		super.convertObject(response);
	}

	public String getP7b() {
		return p7b;
	}

	public void setP7b(String p7b) {
		this.p7b = p7b;
	}

	public String getDoubleP7b() {
		return doubleP7b;
	}

	public void setDoubleP7b(String doubleP7b) {
		this.doubleP7b = doubleP7b;
	}

	public String getPfx() {
		return pfx;
	}

	public void setPfx(String pfx) {
		this.pfx = pfx;
	}

	public String getCertSN() {
		return certSN;
	}

	public void setCertSN(String certSN) {
		this.certSN = certSN;
	}

	public String getDoubleCertSN() {
		return doubleCertSN;
	}

	public void setDoubleCertSN(String doubleCertSN) {
		this.doubleCertSN = doubleCertSN;
	}

	public String getEncryptedPrivateKey() {
		return encryptedPrivateKey;
	}

	public void setEncryptedPrivateKey(String encryptedPrivateKey) {
		this.encryptedPrivateKey = encryptedPrivateKey;
	}

	public String getEncryptedSessionKey() {
		return encryptedSessionKey;
	}

	public void setEncryptedSessionKey(String encryptedSessionKey) {
		this.encryptedSessionKey = encryptedSessionKey;
	}

	public String getDoubleEncryptedPrivateKey() {
		return doubleEncryptedPrivateKey;
	}

	public void setDoubleEncryptedPrivateKey(String doubleEncryptedPrivateKey) {
		this.doubleEncryptedPrivateKey = doubleEncryptedPrivateKey;
	}

	public String getDoubleEncryptedSessionKey() {
		return doubleEncryptedSessionKey;
	}

	public void setDoubleEncryptedSessionKey(String doubleEncryptedSessionKey) {
		this.doubleEncryptedSessionKey = doubleEncryptedSessionKey;
	}

	public String getSessionKeyAlg() {
		return sessionKeyAlg;
	}

	public void setSessionKeyAlg(String sessionKeyAlg) {
		this.sessionKeyAlg = sessionKeyAlg;
	}

	public String getSessionKeyPad() {
		return sessionKeyPad;
	}

	public void setSessionKeyPad(String sessionKeyPad) {
		this.sessionKeyPad = sessionKeyPad;
	}

	public String getUseKMC() {
		return useKMC;
	}

	public void setUseKMC(String useKMC) {
		this.useKMC = useKMC;
	}

	public String getNotBefore() {
		return notBefore;
	}

	public void setNotBefore(String notBefore) {
		this.notBefore = notBefore;
	}

	public String getNotAfter() {
		return notAfter;
	}

	public void setNotAfter(String notAfter) {
		this.notAfter = notAfter;
	}

	@Override
	public String toString() {
		// encryptedPrivateKey and doubleEncryptedPrivateKey are left out of this text, while pfx
		// and the session key fields are included.
		return "BaseCertDownResponse ["
				+ "p7b=" + p7b
				+ ", doubleP7b=" + doubleP7b
				+ ", pfx=" + pfx
				+ ", certSN=" + certSN
				+ ", doubleCertSN=" + doubleCertSN
				+ ", encryptedSessionKey=" + encryptedSessionKey
				+ ", doubleEncryptedSessionKey=" + doubleEncryptedSessionKey
				+ ", sessionKeyAlg=" + sessionKeyAlg
				+ ", sessionKeyPad=" + sessionKeyPad
				+ ", useKMC=" + useKMC
				+ ", notBefore=" + notBefore
				+ ", notAfter=" + notAfter + "]";
	}

}
