/*
 * Plain holder for key material from a key request: public and private key bytes, plus a symmetric
 * key with its algorithm and padding names. KeyManager.getKey fills every field from the key
 * manager's response, and callers read them back through the getters.
 */
package cn.com.talvevo.pki.ca.key.manager;

/**
 * <p>密钥信息类</p>
 */

public class KeyInfo {

	private byte[] pubKeyData;
	private byte[] privKeyData;
	private byte[] symmKey;
	private String symmAlg;
	private String symmPad;

	public byte[] getPubKeyData() {
		return pubKeyData;
	}

	public void setPubKeyData(byte[] pubKeyData) {
		this.pubKeyData = pubKeyData;
	}

	public byte[] getPrivKeyData() {
		return privKeyData;
	}

	public void setPrivKeyData(byte[] privKeyData) {
		this.privKeyData = privKeyData;
	}

	public byte[] getSymmKey() {
		return symmKey;
	}

	public void setSymmKey(byte[] symmKey) {
		this.symmKey = symmKey;
	}

	public String getSymmAlg() {
		return symmAlg;
	}

	public void setSymmAlg(String symmAlg) {
		this.symmAlg = symmAlg;
	}

	public String getSymmPad() {
		return symmPad;
	}

	public void setSymmPad(String symmPad) {
		this.symmPad = symmPad;
	}
}
