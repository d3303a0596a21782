package cn.com.talvevo.pki.ca.cert.request;

import cn.com.talvevo.ida.util.pki.encoders.Base64;
import cn.com.talvevo.pki.core.Request;
import cn.com.talvevo.pki.core.coder.ICoder;

import java.util.Arrays;

/**
 * 密钥恢复请求报文
 */
public class RecoverKeyRequest extends Request {
	/**
	 * 软证书pkcs8密钥存储类型
	 */
	public static final String PKCS8 = "PKCS#8";
	/**
	 * csp密钥存储类型
	 */
	public static final String CSP = "CSP";
	/**
	 * p12密钥存储类型
	 */
	public static final String PKCS12 = "PKCS#12";

	private static final String TAG_CERTSN = "certSN";
	private static final String TAG_KEYSTORETYPE = "keyStoreType";
	private static final String TAG_PASSWD = "passWord";
	private static final String TAG_CERTIFICATE = "certificate";
	private static final String TAG_PUBKEY_ALG = "pubKeyAlg";
	private static final String TAG_PUBKEY = "pubKey";
	private static final String TAG_KEYID = "keyId";
	/**
	 * 证书序列号
	 */
	protected String certSN;
	/**
	 * 导出密钥存储类型
	 */
	private String keyStoreType;
	/**
	 * 密钥存储类型为“PKCS#12”时用户提供的保护密码
	 */
	private String passWord;
	/**
	 * 证书
	 */
	private byte[] certificate;
	/**
	 * 公钥算法类型
	 */
	private String pubKeyAlg;
	/**
	 * 公钥
	 */
	private byte[] pubKey;
	/**
	 * 密钥到期应用系统提供的ID
	 */
	private String keyId;
	/**
	 * 加密证书
	 */
	private byte[] encCert;

	/**
	 * 密钥结构类型
	 */
	private String keyStructType;

	/**
	 * encCert and keyStructType are never encoded or decoded and exist only on the local object.
	 */
	@Override
	protected void decodeBody(ICoder coder) {

		certSN = coder.getBody(TAG_CERTSN);
		keyStoreType = coder.getBody(TAG_KEYSTORETYPE);
		passWord = coder.getBody(TAG_PASSWD);

		// An absent or blank certificate entry leaves certificate null instead of decoding an
		// empty array.
		String tmp = coder.getBody(TAG_CERTIFICATE);
		if (tmp != null && !tmp.trim().equals("")) {
			certificate = Base64.decode(tmp.getBytes());
		}
		pubKeyAlg = coder.getBody(TAG_PUBKEY_ALG);

		// Same rule as the certificate: only a non-blank value is Base64-decoded into pubKey.
		tmp = coder.getBody(TAG_PUBKEY);
		if (tmp != null && !tmp.trim().equals("")) {
			pubKey = Base64.decode(tmp.getBytes());
		}
		keyId = coder.getBody(TAG_KEYID);
	}

	@Override
	protected void encodeBody(ICoder coder) {
		coder.putBody(TAG_CERTSN, certSN);
		coder.putBody(TAG_KEYSTORETYPE, keyStoreType);
		// The password is put into the body as given, while toString masks it.
		coder.putBody(TAG_PASSWD, passWord);
		// A null certificate omits the key entirely, which decodes back to null.
		if (certificate != null) {
			String certStr = new String(Base64.encode(certificate));
			coder.putBody(TAG_CERTIFICATE, certStr);
		}
		coder.putBody(TAG_PUBKEY_ALG, pubKeyAlg);
		// A null public key is likewise left out of the body.
		if (pubKey != null) {
			String pubKeyStr = new String(Base64.encode(pubKey));
			coder.putBody(TAG_PUBKEY, pubKeyStr);
		}
		coder.putBody(TAG_KEYID, keyId);

	}

	/**
	 * 构造器
	 */
	public RecoverKeyRequest() {
		super.setReqType("RECOVERKEY");
	}

	/**
	 * 获取keyId
	 * 
	 * @return Returns the keyId.
	 */
	public String getKeyId() {
		return keyId;
	}

	/**
	 * 设置keyId
	 * 
	 * @param keyId
	 *            The keyId to set.
	 */
	public void setKeyId(String keyId) {
		this.keyId = keyId;
	}

	/**
	 * 获取keyStoreType
	 * 
	 * @return Returns the keyStoreType.
	 */
	public String getKeyStoreType() {
		return keyStoreType;
	}

	/**
	 * 设置keyStoreType
	 * 
	 * @param keyStoreType
	 *            The keyStoreType to set.
	 */
	public void setKeyStoreType(String keyStoreType) {
		this.keyStoreType = keyStoreType;
	}

	/**
	 * 获取证书
	 * 
	 * @return Returns the certificate.
	 */
	public byte[] getCertificate() {
		return certificate;
	}

	/**
	 * 设置证书
	 * 
	 * @param certificate
	 *            The certificate to set.
	 */
	public void setCertificate(byte[] certificate) {
		this.certificate = certificate;
	}

	/**
	 * 获取密码
	 * 
	 * @return Returns the passWord.
	 */
	public String getPassWord() {
		return passWord;
	}

	/**
	 * 设置密码
	 * 
	 * @param passWord
	 *            The passWord to set.
	 */
	public void setPassWord(String passWord) {
		this.passWord = passWord;
	}

	/**
	 * 获取公钥
	 * 
	 * @return Returns the pubKey.
	 */
	public byte[] getPubKey() {
		return pubKey;
	}

	/**
	 * 设置公钥
	 * 
	 * @param pubKey
	 *            The pubKey to set.
	 */
	public void setPubKey(byte[] pubKey) {
		this.pubKey = pubKey;
	}

	/**
	 * 获取公钥算法
	 * 
	 * @return Returns the pubKeyAlg.
	 */
	public String getPubKeyAlg() {
		return pubKeyAlg;
	}

	/**
	 * 设置公钥算法
	 * 
	 * @param pubKeyAlg
	 *            The pubKeyAlg to set.
	 */
	public void setPubKeyAlg(String pubKeyAlg) {
		this.pubKeyAlg = pubKeyAlg;
	}

	/**
	 * 获取证书序列号
	 * 
	 * @return Returns the certSN.
	 */
	public String getCertSN() {
		return certSN;
	}

	/**
	 * 设置证书序列号
	 * 
	 * @param certSN
	 *            The certSN to set.
	 */
	public void setCertSN(String certSN) {
		this.certSN = certSN;
	}

	public byte[] getEncCert() {
		return encCert;
	}

	public void setEncCert(byte[] encCert) {
		this.encCert = encCert;
	}

	/**
	 * 获取密钥结构类型
	 * @return the keyStructType
	 */
	public String getKeyStructType() {
		return keyStructType;
	}

	/**
	 * 设置密钥结构类型
	 * @param keyStructType the keyStructType to set
	 */
	public void setKeyStructType(String keyStructType) {
		this.keyStructType = keyStructType;
	}

	@Override
	public String toString() {
		// 密码不输出明文
		return "RecoverKeyRequest [certSN=" + certSN + ", keyId=" + keyId + ", keyStoreType=" + keyStoreType + ", passWord="
				+ (passWord != null ? "******" : null) + ", pubKey="
				+ Arrays.toString(pubKey) + ", pubKeyAlg=" + pubKeyAlg + "]";
	}

}
