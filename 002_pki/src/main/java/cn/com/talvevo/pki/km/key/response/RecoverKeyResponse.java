package cn.com.talvevo.pki.km.key.response;

import cn.com.talvevo.ida.util.pki.encoders.Base64;
import cn.com.talvevo.pki.core.Response;
import cn.com.talvevo.pki.core.coder.ICoder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Response to a key recovery. For CSP recovery it carries the certificate chain, the private key
 * enveloped under a session key and the session key encrypted to the client; for PKCS#12 and
 * PKCS#8 the certificate field holds the protected key file. decodeBody and encodeBody map the
 * fields to and from the coder body under the TAG_ names below.
 */
public class RecoverKeyResponse extends Response {

	private static final Logger log = LoggerFactory.getLogger(RecoverKeyResponse.class);

	/**
	 * Body field names. encodeBody and decodeBody must use the same name for each field, or that
	 * field is lost on the other side.
	 */
	private static final String TAG_CERTIFICATE = "certificate";

	private static final String TAG_PRIVATEKEY = "privateKey";

	private static final String TAG_ENCSESSIONKEY = "encryptedSessionKey";

	private static final String TAG_SESSIONKEYALG = "sessionKeyAlg";

	private static final String TAG_SESSIONKEYPAD = "sessionKeyPad";

	private static final String TAG_KEYSIZE = "keySize";

	private static final String TAG_KEYSTOREDB = "keyStoreDB";

	private byte[] certificate;

	private byte[] privateKey;

	private byte[] encryptedSessionKey;

	private String sessionKeyAlg;

	private String sessionKeyPad;

	private String keySize;

	/** "currentkey" or "archivedkey": the table the key was recovered from */
	private String keyStoreDB;

	@Override
	protected void decodeBody(ICoder coder) {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:ICoder coder=" + coder);
		// A missing or blank field decodes to null, not to an empty array.
		certificate = decodeBytes(coder.getBody(TAG_CERTIFICATE));
		privateKey = decodeBytes(coder.getBody(TAG_PRIVATEKEY));
		encryptedSessionKey = decodeBytes(coder.getBody(TAG_ENCSESSIONKEY));
		sessionKeyAlg = coder.getBody(TAG_SESSIONKEYALG);
		sessionKeyPad = coder.getBody(TAG_SESSIONKEYPAD);
		keySize = coder.getBody(TAG_KEYSIZE);
		keyStoreDB = coder.getBody(TAG_KEYSTOREDB);
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
	}

	@Override
	protected void encodeBody(ICoder coder) {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:ICoder coder=" + coder);
		// Null byte fields are left out of the body, and decodeBytes reads an absent field back as
		// null.
		if (certificate != null) {
			coder.putBody(TAG_CERTIFICATE, new String(Base64.encode(certificate)));
		}
		if (privateKey != null) {
			coder.putBody(TAG_PRIVATEKEY, new String(Base64.encode(privateKey)));
		}
		if (encryptedSessionKey != null) {
			coder.putBody(TAG_ENCSESSIONKEY, new String(Base64.encode(encryptedSessionKey)));
		}
		// String fields are put even when null; what a null becomes in the body is up to the
		// coder.
		coder.putBody(TAG_SESSIONKEYALG, sessionKeyAlg);
		coder.putBody(TAG_SESSIONKEYPAD, sessionKeyPad);
		coder.putBody(TAG_KEYSIZE, keySize);
		coder.putBody(TAG_KEYSTOREDB, keyStoreDB);
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
	}

	private static byte[] decodeBytes(String value) {
		// Whitespace counts as absent, so "  " gives null.
		if (value != null && !value.trim().equals("")) {
			// Base64 text is ASCII, so the platform charset of getBytes gives the same bytes in
			// any ASCII-compatible charset.
			return Base64.decode(value.getBytes());
		}
		return null;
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
}
