/*
 * Carries a key recovery request: the store format and protecting password for the returned key,
 * the client's certificate and public key, a key id and escrow data. decodeBody reads these from
 * the coder's body and Base64-decodes the certificate and public key into bytes. encodeBody writes
 * them back, Base64-encoding the byte fields. encCert and keyStructType are held only through
 * their accessors and never enter the body.
 */
package cn.com.talvevo.pki.km.key.request;

import cn.com.talvevo.ida.util.pki.encoders.Base64;
import cn.com.talvevo.pki.core.Request;
import cn.com.talvevo.pki.core.coder.ICoder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RecoverKeyRequest extends Request {
	private static final Logger log = LoggerFactory.getLogger(RecoverKeyRequest.class);
	/**
	 * 密钥或密钥对的存储格式类型
	 */
	public static final String PKCS8 = "PKCS#8";
	/**
	 * These names are not enforced: setKeyStoreType and decodeBody accept any string.
	 */
	public static final String CSP = "CSP";
	public static final String PKCS12 = "PKCS#12";

	/**
	 * 各字段在协议中的标识
	 */
	private static final String TAG_KEYSTORETYPE = "keyStoreType";
	/**
	 * Tag names shared by decodeBody and encodeBody; changing one changes the wire format in both
	 * directions.
	 */
	private static final String TAG_PASSWD = "passWord";
	private static final String TAG_CERTIFICATE = "certificate";
	private static final String TAG_PUBKEY_ALG = "pubKeyAlg";
	private static final String TAG_PUBKEY = "pubKey";
	private static final String TAG_KEYID = "keyId";
	private static final String TAG_ESCROWINFO = "escrowInfo";

	/**
	 * 密钥或密钥对的存储格式类型
	 */
	private String keyStoreType;

	/**
	 * 保护密钥或密钥对的口令
	 */
	private String passWord;
	
	/**
	 * 客户端公钥的算法
	 */
	private String pubKeyAlg;

	
	/**
	 * 客户端证书
	 */
	private byte[] certificate;

	/**
	 * 客户端的公钥（通讯公钥或加密密钥公钥）
	 */
	private byte[] pubKey;

	/**
	 * 密钥id
	 */
	private String keyId;
	
	/**
	 * 密钥托管的相关信息
	 */
	private String escrowInfo;
	
	/**
	 * 加密证书
	 */
	private byte[] encCert;
	
	/**
	 * Kept only through its accessors; neither body method reads or writes it.
	 */
	private String keyStructType;

	@Override
	protected void decodeBody(ICoder coder) {
		long currentTimeMillis=System.currentTimeMillis();
		log.info("BEGIN INPARAM:"+"ICoder coder="+coder);
		keyStoreType = coder.getBody(TAG_KEYSTORETYPE);
		passWord = coder.getBody(TAG_PASSWD);
		String str = coder.getBody(TAG_CERTIFICATE);
		// Blank or whitespace-only certificate text is skipped. certificate then keeps its
		// previous value, which is null on a fresh request, rather than becoming an empty array.
		if (str != null && !str.trim().equals("")) {
			certificate = Base64
					.decode(str.getBytes());
		}
		pubKeyAlg = coder.getBody(TAG_PUBKEY_ALG);
		str = coder.getBody(TAG_PUBKEY);
		// Same blank check as for the certificate, applied to the public key.
		if (str != null && !str.trim().equals("")) {
			pubKey = Base64
					.decode(str.getBytes());
		}
		keyId = coder.getBody(TAG_KEYID);
		escrowInfo = coder.getBody(TAG_ESCROWINFO);
		long totalTime=System.currentTimeMillis()-currentTimeMillis;
		log.info("END TOTALTIME:"+totalTime+" ");
	}


	@Override
	protected void encodeBody(ICoder coder) {
		long currentTimeMillis=System.currentTimeMillis();
		log.info("BEGIN INPARAM:"+"ICoder coder="+coder);
		coder.putBody(TAG_KEYSTORETYPE, this.keyStoreType);
		coder.putBody(TAG_PASSWD, this.passWord);
		String str = null;
		// A null byte field is left out of the body entirely. The string fields, by contrast, are
		// passed to putBody even when null.
		if (certificate != null) {
			str = new String(
					Base64.encode(certificate));
			coder.putBody(TAG_CERTIFICATE, str);
		}
		coder.putBody(TAG_PUBKEY_ALG, this.pubKeyAlg);
		// str is reused from the certificate step but is reassigned before this put, so the
		// certificate text never leaks into the pubKey tag.
		if (pubKey != null) {
			str = new String(
					Base64.encode(pubKey));
			coder.putBody(TAG_PUBKEY, str);
		}
		coder.putBody(TAG_KEYID, this.keyId);
		coder.putBody(TAG_ESCROWINFO, this.escrowInfo);

		long totalTime=System.currentTimeMillis()-currentTimeMillis;
		log.info("END TOTALTIME:"+totalTime+" ");
	}

	/**
	 * 构造方法
	 */
	public RecoverKeyRequest() {
		// Sets the request type string held by the base Request.
		super.setReqType("RECOVERKEY");
	}

	/**
	 * keyId
	 * 
	 */
	public String getKeyId() {
		return keyId;
	}

	/**
	 * 设置
	 * 
	 * @param keyId
	 */
	public void setKeyId(String keyId) {
		this.keyId = keyId;
	}

	/**
	 * 密钥或密钥对的存储格式类型
	 * 
	 * @return String
	 */
	public String getKeyStoreType() {
		return keyStoreType;
	}

	/**
	 * 设置
	 * 
	 * @param keyStoreType
	 */
	public void setKeyStoreType(String keyStoreType) {
		this.keyStoreType = keyStoreType;
	}

	/**
	 * 客户端证书
	 * 
	 * @return
	 */
	public byte[] getCertificate() {
		return certificate;
	}

	/**
	 * 设置
	 * 
	 * @param certificate
	 */
	public void setCertificate(byte[] certificate) {
		this.certificate = certificate;
	}

	/**
	 * 密钥或密钥对密码
	 * 
	 * @return
	 */
	public String getPassWord() {
		return passWord;
	}

	/**
	 * 密钥或密钥对密码（保护密钥或密钥对的加密时候用到的口令）
	 * 
	 * @param passWord
	 */
	public void setPassWord(String passWord) {
		this.passWord = passWord;
	}

	/**
	 * 用户公钥（通讯公钥或加密密钥公钥）
	 * 
	 * @return pubKey 公钥
	 * 
	 */
	public byte[] getPubKey() {
		return pubKey;
	}

	/**
	 * 设置
	 * 
	 * @param pubKey
	 */
	public void setPubKey(byte[] pubKey) {
		this.pubKey = pubKey;
	}

	/**
	 * Builds a request and sets its store type. Nothing is encoded or sent, so running it only
	 * produces the two log lines.
	 */
	public static void main(String[] args) {
		long currentTimeMillis=System.currentTimeMillis();
		log.info("BEGIN INPARAM:"+"String[] args="+args);
		RecoverKeyRequest keyrecoverrequest = new RecoverKeyRequest();
		keyrecoverrequest.setKeyStoreType("PKCS#1");
		long totalTime=System.currentTimeMillis()-currentTimeMillis;
		log.info("END TOTALTIME:"+totalTime+" ");
	}


	/**
	 * @return pubKeyAlg
	 */
	public String getPubKeyAlg() {
		return pubKeyAlg;
	}


	/**
	 * @param pubKeyAlg
	 */
	public void setPubKeyAlg(String pubKeyAlg) {
		this.pubKeyAlg = pubKeyAlg;
	}


	/**
	 * @return escrowInfo
	 */
	public String getEscrowInfo() {
		return escrowInfo;
	}


	/**
	 * @param escrowInfo
	 */
	public void setEscrowInfo(String escrowInfo) {
		this.escrowInfo = escrowInfo;
	}


	/**
	 * @return encCert
	 */
	public byte[] getEncCert() {
		return encCert;
	}


	/**
	 * @param encCert
	 */
	public void setEncCert(byte[] encCert) {
		this.encCert = encCert;
	}


	/**
	 * @return keyStructType
	 */
	public String getKeyStructType() {
		return keyStructType;
	}


	/**
	 * 设置
	 * @param keyStructType 
	 */
	public void setKeyStructType(String keyStructType) {
		this.keyStructType = keyStructType;
	}
}
