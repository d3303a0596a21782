package cn.com.talvevo.pki.ra.cert.request.certmake;

import cn.com.talvevo.ida.util.pki.encoders.Base64;
import cn.com.talvevo.pki.core.coder.ICoder;
import cn.com.talvevo.pki.ra.cert.request.RABaseRequest;

/**
 * 密钥恢复请求信息类
 * 
 */
public class RecoverKeyDownRequest extends RABaseRequest {

  /**
   * PKCS#8密钥库类型（加密密钥）.
   */
  public static final String PKCS8 = "PKCS#8";
  /**
   * CSP密钥库类型.
   */
  public static final String CSP = "CSP";
  /**
   * PKCS#12密钥库类型（保护密钥）.
   */
  public static final String PKCS12 = "PKCS#12";
  /**
   * 标签：密钥类型.
   */
  private static final String TAG_KEYSTORETYPE = "keyStoreType";
  /**
   * 标签：密钥保护口令.
   */
  private static final String TAG_PASSWD = "passWord";
  /**
   * 标签：制证验证证书.
   */
  private static final String TAG_CERTIFICATE = "certificate";
  /**
   * 标签：密钥对制证算法.
   */
  private static final String TAG_PUBKEY_ALG = "pubKeyAlg";
  /**
   * 标签：用于恢复的密钥公钥数据.
   */
  private static final String TAG_PUBKEY = "pubKey";
  
  /**
   * 标签：用于恢复的密钥编号.
   */
  private static final String TAG_KEYID = "keyId";
  /**
   * 密钥类型.
   */
  private String keyStoreType;
  /**
   * 密钥保护口令.（用于私钥的加密和导出）
   */
  private String passWord;
  /**
   * 制证验证证书.
   */
  private byte[] certificate;
  /**
   * 密钥对制证算法.
   */
  private String pubKeyAlg;
  /**
   * 用于恢复的密钥公钥数据.
   */
  private byte[] pubKey;
  /**
   * 用于恢复的密钥编号.
   */
  private String keyId;
  
  /**
   * 申请证书类型.
   */
  private String applyType = "0";
  
  /**
   * 证书算法OID<br>
   * 用于指定申请证书算法OID<br>
   */
  private String keyStructType = null;

  /**
   * Binary fields travel Base64 encoded; applyType and keyStructType are not part of the body.
   */
  @Override
  protected void decodeBody(ICoder coder) {
    keyStoreType = coder.getBody(TAG_KEYSTORETYPE);
    passWord = coder.getBody(TAG_PASSWD);
    String tmp = coder.getBody(TAG_CERTIFICATE);
    // A missing or blank certificate tag leaves the field unchanged, so it stays null on a fresh
    // instance instead of becoming an empty array.
    if (tmp != null && !tmp.trim().equals("")) {
      // Decodes the raw bytes of the text with the platform default charset, which is enough for
      // Base64 characters.
      certificate = Base64.decode(tmp.getBytes());
    }
    pubKeyAlg = coder.getBody(TAG_PUBKEY_ALG);

    tmp = coder.getBody(TAG_PUBKEY);
    // Same rule as the certificate: blank or missing input keeps pubKey unchanged.
    if (tmp != null && !tmp.trim().equals("")) {
      pubKey = Base64.decode(tmp.getBytes());
    }
    keyId = coder.getBody(TAG_KEYID);
  }

  /**
   * The order of tags mirrors decodeBody.
   */
  @Override
  protected void encodeBody(ICoder coder) {
    coder.putBody(TAG_KEYSTORETYPE, keyStoreType);
    coder.putBody(TAG_PASSWD, passWord);
    String certStr;
    // The certificate tag is omitted entirely when null, which decodeBody reads back as null.
    if (certificate != null) {
      certStr = new String(Base64.encode(certificate));
      coder.putBody(TAG_CERTIFICATE, certStr);
    }
    coder.putBody(TAG_PUBKEY_ALG, pubKeyAlg);
    // The pubKey tag is omitted when null, matching the blank check in decodeBody.
    if (pubKey != null) {
      String pubKeyStr = new String(Base64.encode(pubKey));
      coder.putBody(TAG_PUBKEY, pubKeyStr);
    }
    coder.putBody(TAG_KEYID,keyId);
  }
  
  /**
   * 构造方法.
   */
  public RecoverKeyDownRequest() {
    // Fixes the request type so every instance is dispatched as a key recovery download.
    super.setReqType("RECOVERKEYDOWN");
  }

  

  /**
   * 获取密钥编号.
   * 
   * @return keyId 密钥编号
   */
  public String getKeyId() {
    return keyId;
  }

  /**
   * 设置密钥编号.
   * 
   * @param keyId
   *          密钥编号
   */
  public void setKeyId(String keyId) {
    this.keyId = keyId;
  }

  /**
   * 获取密钥存放类型.
   * 参照接口常量 
   * @see RecoverKeyDownRequest#PKCS8
   * @see RecoverKeyDownRequest#PKCS12
   * @see RecoverKeyDownRequest#CSP
   * @return keyStoreType
   *          密钥存放类型
   */
  public String getKeyStoreType() {
    return keyStoreType;
  }

  /**
   * 设置密钥存放类型.
   * 参照接口常量 
   * @see RecoverKeyDownRequest#PKCS8
   * @see RecoverKeyDownRequest#PKCS12
   * @see RecoverKeyDownRequest#CSP
   * @param keyStoreType
   *          密钥存放类型
   */
  public void setKeyStoreType(String keyStoreType) {
    this.keyStoreType = keyStoreType;
  }

  /**
   * 获取制证验证证书.
   * 
   * @return certificate
   *          制证验证证书
   */
  public byte[] getCertificate() {
    // Returns the stored array itself, so changes by the caller show in this request.
    return certificate;
  }

  /**
   * 设置制证验证证书.
   * 
   * @param certificate
   *          制证验证证书
   */
  public void setCertificate(byte[] certificate) {
    // Keeps the caller's array without copying.
    this.certificate = certificate;
  }

  /**
   * 获取密钥保护口令（用于私钥的加密和导出）.
   * 
   * @return passWord
   *          密钥保护口令（用于私钥的加密和导出）
   */
  public String getPassWord() {
    return passWord;
  }

  /**
   * 设置密钥保护口令（用于私钥的加密和导出）.
   * 
   * @param passWord
   *          密钥保护口令（用于私钥的加密和导出）
   */
  public void setPassWord(String passWord) {
    this.passWord = passWord;
  }

  /**
   * 获取用于恢复的密钥公钥数据P10数据.
   * 
   * @return pubKey 用于恢复的密钥公钥数据(P10)数据
   */
  public byte[] getPubKey() {
    return pubKey;
  }

  /**
   * 设置用于恢复的密钥公钥数据P10数据.
   * 
   * @param pubKey
   *          用于恢复的密钥公钥数据(P10)数据
   */
  public void setPubKey(byte[] pubKey) {
    this.pubKey = pubKey;
  }

  /**
   * @param args
   */
  public static void main(String[] args) {
    RecoverKeyDownRequest keyrecoverrequest = new RecoverKeyDownRequest();
    // The value is stored as given; the setter does not check it against PKCS8, PKCS12 or CSP.
    keyrecoverrequest.setKeyStoreType("PKCS#1");

  }


  /**
   * 获取密钥算法.
   * 
   * @return 密钥算法
   */
  public String getPubKeyAlg() {
    return pubKeyAlg;
  }

  /**
   * 设置密钥算法.
   * 
   * @param pubKeyAlg
   *          密钥算法
   */
  public void setPubKeyAlg(String pubKeyAlg) {
    this.pubKeyAlg = pubKeyAlg;
  }

	/**
	 * 返回 申请证书类型.
	 *
	 * @return 申请证书类型  
	 */
	public String getApplyType() {
		return applyType;
	}

	/**
	 * 设置 申请证书类型.
	 * 
	 * @param applyType 申请证书类型
	 */
	public void setApplyType(String applyType) {
		this.applyType = applyType;
	}

	/**
	 * 获取证书算法OID
	 * 
	 * @return 证书算法OID
	 */
	public String getKeyStructType() {
		return keyStructType;
	}

	/**
	 * 设置证书算法OID
	 * 
	 * @param keyStructType 证书算法OID
	 */
	public void setKeyStructType(String keyStructType) {
		this.keyStructType = keyStructType;
	}
}
