/*
 * Request of type APPLYKEY asking for a key. It carries the requested algorithm and size, whether
 * the key is for certificate use only, and the serial number and subject of its certificate. It
 * also carries the public key and its algorithm and, for a renewal, the old certificate serial and
 * whether to retain the key. encodeBody turns each field into text under a private tag: the int as
 * decimal, the booleans as "true" or "false" and the public key as Base64. decodeBody reads the
 * same tags and reverses each conversion.
 */
package cn.com.talvevo.pki.km.key.request;

import cn.com.talvevo.ida.util.pki.encoders.Base64;
import cn.com.talvevo.pki.core.Request;
import cn.com.talvevo.pki.core.coder.ICoder;

import java.util.Arrays;

/** 
 *@ClassName ApplyKeyRequest.java 
 *@Description 申请密钥的请求类
 */
public class ApplyKeyRequest extends Request {

	/**
	 *<p> 密钥算法标识
	 */
	private static final String TAG_KEYALG = "keyAlg";
	/**
	 *<p>  密钥长度 
	 */
	private static final String TAG_KEYSIZE = "keySize";
	/**
	 *<p>是否只用于证书业务
	 */
	private static final String TAG_ISONLYFORCERT = "isOnlyForCert";
	/**
	 *<p>  申请密钥对应的证书序列号
	 */
	private static final String TAG_CERTSN = "certSN";
	/**
	 *<p> 申请密钥对应的证书主体
	 */
	private static final String TAG_CERTDN = "certDN";
	/**
	 *<p>  公钥
	 */
	private static final String TAG_PUBKEY = "pubkey";
	/**
	 *<p>  公钥算法
	 */
	private static final String TAG_PUBKEYALGORITHM = "pubKeyAlgorithm";
	/**
	 *<p>  旧证书序号
	 */
	private static final String TAG_OLDCERTSN = "oldCertSN";
	/**
	 *<p> 更新证书是否保存密钥
	 */
	private static final String TAG_RETAINKEY = "retainKey";
	/**
	 *<p> 密钥算法标识
	 */
	private String keyAlg;
	/**
	 *<p>  密钥长度
	 */
	private int keySize;
	/**
	 *<p>是否只用于证书业务，默认为是
	 */
	private boolean isOnlyForCert = true;
	/**
	 *<p>  证书序列号
	 */
	private String certSN;
	/**
	 *<p> 证书主体
	 */
	private String certDN;
	/**
	 *<p>  公钥
	 */
	private byte[] pubkey;
	/**
	 *<p>  公钥算法
	 */
	private String pubKeyAlgorithm;
	/**
	 *<p>  旧证书序号
	 */
	private String oldCertSN;
	/**
	 *<p> 更新证书是否保存密钥
	 */
	private boolean retainKey = false;
	/**
	 * symmAlg, encCert and keyStructType live only on this object: encodeBody and decodeBody
	 * neither write nor read them, and toString leaves them out.
	 */
	private String symmAlg = null;

	private byte[] encCert;
	
	// 密钥结构类型
	private String keyStructType;
	
	/**
	 * Reads each tag back into its field in turn; a missing or non-numeric keySize makes
	 * Integer.parseInt throw NumberFormatException, leaving keyAlg already set.
	 */
	@Override
	protected void decodeBody(ICoder req) {
		this.keyAlg = req.getBody(TAG_KEYALG);
		this.keySize = Integer.parseInt(req.getBody(TAG_KEYSIZE));
		// Boolean.parseBoolean yields true only for "true" in any letter case, so a missing tag
		// gives false, replacing the field default of true.
		this.isOnlyForCert = Boolean.parseBoolean(req.getBody(TAG_ISONLYFORCERT));
		this.certSN = req.getBody(TAG_CERTSN);
		this.certDN = req.getBody(TAG_CERTDN);
		// 公钥需要Base64解码
		String b64Str = req.getBody(TAG_PUBKEY);
		// A missing pubkey tag leaves b64Str null, so getBytes throws NullPointerException before
		// any decoding happens.
		this.pubkey = Base64.decode(b64Str.getBytes());
		this.pubKeyAlgorithm = req.getBody(TAG_PUBKEYALGORITHM);
		// As with isOnlyForCert, retainKey becomes false unless the text is "true".
		this.retainKey = Boolean.parseBoolean(req.getBody(TAG_RETAINKEY));
		this.oldCertSN = req.getBody(TAG_OLDCERTSN);

	}

	/**
	 * Writes the fields under the same tags decodeBody reads, so a round trip restores them:
	 * keySize 2048 goes out as "2048" and isOnlyForCert true as "true", and both parse back to the
	 * same values.
	 */
	@Override
	protected void encodeBody(ICoder req) {
		req.putBody(TAG_KEYALG, this.keyAlg);
		req.putBody(TAG_KEYSIZE, Integer.toString(this.keySize));
		req.putBody(TAG_ISONLYFORCERT, Boolean.toString(this.isOnlyForCert));
		req.putBody(TAG_CERTSN, this.certSN);
		req.putBody(TAG_CERTDN, this.certDN);
		// 公钥需要Base64编码
		String b64Str = new String(Base64.encode(this.pubkey));
		req.putBody(TAG_PUBKEY, b64Str);
		req.putBody(TAG_PUBKEYALGORITHM, this.pubKeyAlgorithm);
		req.putBody(TAG_RETAINKEY, Boolean.toString(retainKey));
		req.putBody(TAG_OLDCERTSN, this.oldCertSN);

	}

	/**
	 * @return the symmAlg
	 */
	public String getSymmAlg() {
		return symmAlg;
	}

	/**
	 * @param symmAlg
	 *            the symmAlg to set
	 */
	public void setSymmAlg(String symmAlg) {
		this.symmAlg = symmAlg;
	}

	/**
	 * Sets the type code APPLYKEY once at construction.
	 */
	public ApplyKeyRequest() {
		super();
		this.setReqType("APPLYKEY");
	}

	public String getKeyAlg() {
		return keyAlg;
	}

	public void setKeyAlg(String keyAlg) {
		this.keyAlg = keyAlg;
	}

	public int getKeySize() {
		return keySize;
	}

	public void setKeySize(int keySize) {
		this.keySize = keySize;
	}

	public boolean isOnlyForCert() {
		return isOnlyForCert;
	}

	public void setOnlyForCert(boolean isOnlyForCert) {
		this.isOnlyForCert = isOnlyForCert;
	}

	public String getCertSN() {
		return certSN;
	}

	public void setCertSN(String certSN) {
		this.certSN = certSN;
	}

	public String getCertDN() {
		return certDN;
	}

	public void setCertDN(String certDN) {
		this.certDN = certDN;
	}

	public byte[] getPubkey() {
		return pubkey;
	}

	public void setPubkey(byte[] pubkey) {
		this.pubkey = pubkey;
	}

	public String getPubKeyAlgorithm() {
		return pubKeyAlgorithm;
	}

	public void setPubKeyAlgorithm(String pubKeyAlgorithm) {
		this.pubKeyAlgorithm = pubKeyAlgorithm;
	}

	public boolean isRetainKey() {
		return retainKey;
	}

	public void setRetainKey(boolean retainKey) {
		this.retainKey = retainKey;
	}

	public String getOldCertSN() {
		return oldCertSN;
	}

	public void setOldCertSN(String oldCertSN) {
		this.oldCertSN = oldCertSN;
	}

	public byte[] getEncCert() {
		return encCert;
	}

	public void setEncCert(byte[] encCert) {
		this.encCert = encCert;
	}

	public String getKeyStructType() {
		return keyStructType;
	}

	public void setKeyStructType(String keyStructType) {
		this.keyStructType = keyStructType;
	}

	/**
	 * Prints pubkey with Arrays.toString, as signed byte values such as [48, -126], not as Base64.
	 */
	@Override
	public String toString() {
		return "ApplyKeyRequest [certDN=" + certDN + ", certSN=" + certSN
				+ ", isOnlyForCert=" + isOnlyForCert + ", keyAlg=" + keyAlg
				+ ", keySize=" + keySize + ", oldCertSN=" + oldCertSN
				+ ", pubKeyAlgorithm=" + pubKeyAlgorithm + ", pubkey="
				+ Arrays.toString(pubkey) + ", retainKey=" + retainKey + "]";
	}

}
