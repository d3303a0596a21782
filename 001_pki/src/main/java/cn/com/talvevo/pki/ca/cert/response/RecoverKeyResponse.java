package cn.com.talvevo.pki.ca.cert.response;

import cn.com.talvevo.pki.core.Response;

/**
 * 恢复密钥(RECOVERKEY)响应: 证书与经会话密钥加密的私钥.
 */
public class RecoverKeyResponse extends Response {
	/**
	 * The getters hand out the stored certificate, privateKey and encryptedSessionKey arrays
	 * themselves, not copies.
	 */
	private byte[] certificate;
	private byte[] privateKey;
	private byte[] encryptedSessionKey;
	private String sessionKeyAlg;
	private String sessionKeyPad;
	/**
	 * The key size is held as a string, not a number, and is passed on exactly as given.
	 */
	private String keySize;
	private String keyStoreDB;

	public RecoverKeyResponse() {
	}

	/**
	 * Fills the fields from another response object through the parent's conversion.
	 */
	public RecoverKeyResponse(Object response) {
		super.convertObject(response);
	}

	public byte[] getCertificate() {
		return certificate;
	}

	public void setCertificate(byte[] certificate) {
		this.certificate = certificate;
	}

	public byte[] getPrivateKey() {
		return privateKey;
	}

	public void setPrivateKey(byte[] privateKey) {
		this.privateKey = privateKey;
	}

	public byte[] getEncryptedSessionKey() {
		return encryptedSessionKey;
	}

	public void setEncryptedSessionKey(byte[] encryptedSessionKey) {
		this.encryptedSessionKey = encryptedSessionKey;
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

	public String getKeySize() {
		return keySize;
	}

	public void setKeySize(String keySize) {
		this.keySize = keySize;
	}

	public String getKeyStoreDB() {
		return keyStoreDB;
	}

	public void setKeyStoreDB(String keyStoreDB) {
		this.keyStoreDB = keyStoreDB;
	}

	@Override
	public String toString() {
		// Leaves out all three byte arrays. Only the session key algorithm, padding, key size and
		// keyStoreDB strings are listed.
		return "RecoverKeyResponse ["
				+ "sessionKeyAlg=" + sessionKeyAlg
				+ ", sessionKeyPad=" + sessionKeyPad
				+ ", keySize=" + keySize
				+ ", keyStoreDB=" + keyStoreDB + "]";
	}

}
