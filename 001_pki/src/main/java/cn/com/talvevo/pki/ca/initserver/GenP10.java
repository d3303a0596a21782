package cn.com.talvevo.pki.ca.initserver;

import cn.com.talvevo.ida.util.pki.cipher.JKeyPair;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import cn.com.talvevo.ida.util.pki.cipher.param.GenKeyAttribute;
import cn.com.talvevo.ida.util.pki.pkcs.PKCS10;
import cn.com.talvevo.pki.core.IDAException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 产生密钥对并生成PKCS#10证书请求. 软算法库产生可导出的密钥对; 指定密钥号时在加密设备的该位置产生不可导出的密钥对.
 */
public class GenP10 {
	private static final Logger log = LoggerFactory.getLogger(GenP10.class);

	private JKeyPair keyPair;

	private String p10;

	/**
	 * 在软算法库中产生密钥对.
	 * 
	 * @param keyType "RSA", "SM2" 或 "ECDSA"
	 */
	public GenP10(Session session, String subject, String keyType, int keySize) throws IDAException {
		// -1 selects an exportable software key.
		this(session, subject, keyType, keySize, -1);
	}

	/**
	 * @param keyId 加密设备中的密钥号, 小于0时产生可导出的软件密钥
	 */
	public GenP10(Session session, String subject, String keyType, int keySize, int keyId) throws IDAException {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:String subject=" + subject + ", String keyType=" + keyType + ", int keySize="
				+ keySize + ", int keyId=" + keyId);
		// Checked before anything is generated, so a missing session fails with "8610".
		if (session == null) {
			throw new IDAException("8610", "密码设备会话未初始化");
		}
		Mechanism mechanism = new Mechanism(keyMechanism(keyType));
		// Zero is a valid device key number; only a negative keyId gives a software key.
		if (keyId >= 0) {
			GenKeyAttribute attr = new GenKeyAttribute();
			attr.setKeyNum(keyId);
			attr.setIsExport(false);
			mechanism.setParam(attr);
		}
		try {
			// The same session signs the request with the new private key.
			keyPair = session.generateKeyPair(mechanism, keySize);
			byte[] data = new PKCS10(session).generateCertificationRequestData_B64(signAlg(keyType), subject,
					keyPair.getPublicKey(), null, keyPair.getPrivateKey());
			p10 = new String(data);
		} catch (Exception e) {
			log.error("", e);
			// Failures of key generation and of building the request both become "8403".
			throw new IDAException("8403", e);
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
	}

	/** Base64编码的PKCS#10请求 */
	public String getP10() {
		return p10;
	}

	public JKeyPair getKeyPair() {
		return keyPair;
	}

	/**
	 * Anything but RSA or SM2 (case-insensitive), including null, maps to ECDSA; signAlg uses the
	 * same mapping, so change both together.
	 */
	static String keyMechanism(String keyType) {
		if ("RSA".equalsIgnoreCase(keyType)) {
			return "RSA";
		}
		if ("SM2".equalsIgnoreCase(keyType)) {
			return "SM2";
		}
		return "ECDSA";
	}

	static String signAlg(String keyType) {
		if ("RSA".equalsIgnoreCase(keyType)) {
			return "SHA1withRSAEncryption";
		}
		if ("SM2".equalsIgnoreCase(keyType)) {
			return "SM3withSM2Encryption";
		}
		return "SHA1withECDSA";
	}
}
