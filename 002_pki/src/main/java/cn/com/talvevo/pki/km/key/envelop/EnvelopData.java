package cn.com.talvevo.pki.km.key.envelop;

/**
 * 数字信封：被会话密钥加密的私钥，以及被接收方公钥加密的会话密钥。
 */
public class EnvelopData {

	private byte[] encPrvKey;

	/**
	 * The recipient's private key opens this to give the session key, which then decrypts
	 * encPrvKey.
	 */
	private byte[] encSessionKey;

	public byte[] getEncPrvKey() {
		return encPrvKey;
	}

	public void setEncPrvKey(byte[] encPrvKey) {
		this.encPrvKey = encPrvKey;
	}

	public byte[] getEncSessionKey() {
		return encSessionKey;
	}

	public void setEncSessionKey(byte[] encSessionKey) {
		this.encSessionKey = encSessionKey;
	}
}
