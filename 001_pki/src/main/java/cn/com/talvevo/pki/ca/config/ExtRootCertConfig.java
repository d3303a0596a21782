/*
 * Loads an external CA's signing certificate, its keystore chain and its private key, keeping one
 * cached instance per CA type. readSigningCertKeyStore opens the JKS file that the type's
 * ExtCAKeyStoreConfigBean names. It picks the certificate whose subject matches the configured CA
 * subject and collects every certificate in the store into the chain. The private key comes either
 * from a hardware session by key number or from the JKS entry itself. A sign-and-verify round trip
 * then checks that key against the certificate's public key, and the getters return null until
 * that method has run.
 */
package cn.com.talvevo.pki.ca.config;

import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.cert.dn.DNTool;
import cn.com.talvevo.ida.util.pki.cipher.JKey;
import cn.com.talvevo.ida.util.pki.cipher.JKeyPair;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import cn.com.talvevo.ida.util.pki.cipher.param.GenKeyAttribute;
import cn.com.talvevo.pki.ca.config.extBeans.ExtCAKeyStoreConfigBean;
import cn.com.talvevo.pki.core.IDAException;
import cn.com.talvevo.pki.core.SessionPool;

import java.io.File;
import java.io.FileInputStream;
import java.security.Key;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public class ExtRootCertConfig {

	private X509Cert rootCert; //签名证书
	/**
	 * Holds every certificate in the keystore in alias enumeration order, the signing certificate
	 * included; the entries are not sorted into issuer order.
	 */
	private X509Cert[] rootCerts; //证书及其上级证书链
	/**
	 * Taken from the matched signing certificate, not from the keystore's key entry.
	 */
	private JKey pubKey;
	/**
	 * Reset to null whenever the sign/verify self-test fails, so a failed load leaves no usable
	 * key behind.
	 */
	private JKey prvKey;

	//单例模式，按CA类型缓存
	private static Map<String,ExtRootCertConfig> beans = new HashMap<String,ExtRootCertConfig>();
	
	private static ExtRootCertConfig instance;

	/**
	 * 私有构造方法
	 */
	private ExtRootCertConfig() {

	}

	/**
	 * 获得指定CA类型的单例
	 * 
	 * @return
	 */
	public static ExtRootCertConfig getInstance(String caType) {

		// Double-checked lookup: the outer check reads the map without locking, and the second
		// check inside the class lock stops two threads from both creating an instance for the
		// same CA type. Only an empty holder is created here; readSigningCertKeyStore fills it
		// later.
		if (beans.get(caType) == null) {
			synchronized (ExtRootCertConfig.class) {
				if (beans.get(caType) == null) {
					ExtRootCertConfig instance = new ExtRootCertConfig();
					beans.put(caType, instance);
				}
			}
		}
		// Reads the map again rather than a local, so every caller gets the instance that was
		// stored for this type.
		return beans.get(caType);
	}	

	public JKey getPrvKey() {
		return prvKey;
	}

	public JKey getPubKey() {
		return pubKey;
	}

	public X509Cert getRootCert() {
		return rootCert;
	}


	public X509Cert[] getRootCerts() {
		return rootCerts;
	}

	/**
	 * caType should be the same key used with getInstance, since each instance holds only one
	 * certificate and key set. Each failing step throws IDAException with its own code, and fields
	 * set by earlier steps, such as rootCert, stay overwritten when a later step fails.
	 */
	public void readSigningCertKeyStore(String caType) throws IDAException {
		// 读取KeyStore
		ExtCAKeyStoreConfigBean keyStoreConfig = ExtCAKeyStoreConfigBean.getInstance(caType);
		String keyStorePassword = keyStoreConfig.getExtSigningKeyStorePassword();
		// A missing password stops the load with 8601 before the file is touched.
		if (keyStorePassword == null) {
			throw new IDAException("8601");
		}

		// 检查KeyStore文件是否存在
		File file = new File(keyStoreConfig.getExtSigningKeyStore());
		if (file.exists() == false) {
			throw new IDAException("8602");
		}

		KeyStore keyStore = null;
		try {
			// Any failure opening or decrypting the JKS file, including a wrong password, is
			// reported as 8603.
			keyStore = KeyStore.getInstance("JKS");
			FileInputStream fin = new FileInputStream(keyStoreConfig
					.getExtSigningKeyStore());
			keyStore.load(fin, keyStorePassword.toCharArray());
		} catch (Exception ex) {
			throw new IDAException("8603", ex);
		}

		String caSubject = "";
		ExtCAKeyStoreConfigBean keystoreBean = ExtCAKeyStoreConfigBean.getInstance(caType);
		caSubject = keystoreBean.getExtCaSubject();
		DNTool tool = new DNTool();
		try {
			// The configured subject is normalised by DNTool so it can be compared with
			// X509Cert.getSubject(). If the conversion fails, the raw value is kept, and a
			// mismatch then ends in 8605.
			caSubject = tool.DNConvert(caSubject);
		} catch (Exception e2) {
			e2.printStackTrace();
		}
		String deviceType = keyStoreConfig.getExtCaSigningDevice();
		String rootCertAlias = null;
		Vector vector = new Vector();

		try {
			Enumeration enmueration = keyStore.aliases();
			while (enmueration.hasMoreElements()) {
				String alias = (String) enmueration.nextElement();
				Certificate tmpCert = keyStore.getCertificate(alias);
				X509Cert x509Cert = new X509Cert(tmpCert.getEncoded());

				// Case-insensitive; if several certificates share the subject, the last one
				// enumerated wins and its alias is used to fetch the key.
				if (x509Cert.getSubject().equalsIgnoreCase(caSubject)) {
					rootCertAlias = alias;
					rootCert = x509Cert;
					this.pubKey = rootCert.getPublicKey();
				}
				// Every certificate is added, matched or not.
				vector.add(x509Cert);
			}
		} catch (Exception ex) {
			throw new IDAException("8604", ex);
		}
		if (rootCertAlias == null) {
			throw new IDAException("8605");
		}
		rootCerts = new X509Cert[vector.size()];
		vector.toArray(rootCerts);
		Session session = null;
		// On the hardware device path the key pair already lives on the device, so it is addressed
		// by key number instead of being read from the file.
		if (deviceType.equalsIgnoreCase("JSJY05B_LIB")) {
			try {
				session = SessionPool.getInstance().getSession(
						keyStoreConfig.getExtSigningKeyType());
			} catch (Exception e) {
				throw new IDAException("8608", e);
			}			
			String keyMechanism = keyStoreConfig.getExtSigningKeyType();

			Mechanism mechanism = null;
			String signAlg = null;
			// Any key type other than RSA or SM2 is treated as ECDSA.
			if (keyMechanism.equalsIgnoreCase("RSA")) {
				mechanism = new Mechanism(
						"RSA");
				signAlg = "SHA1withRSAEncryption";
			} else if (keyMechanism.equalsIgnoreCase("SM2")) {
				mechanism = new Mechanism(
						"SM2");
				signAlg = "SM3withSM2Encryption";
			} else {
				mechanism = new Mechanism(
						"ECDSA");
				signAlg = "SHA1withECDSA";
			}

			GenKeyAttribute attr = new GenKeyAttribute();
			attr.setIsExport(false);
			// The configured key number selects which device key the call below addresses; the key
			// stays non-exportable.
			attr.setKeyNum(keyStoreConfig.getExtCaSigningKeyID());
			mechanism.setParam(attr);

			JKeyPair jKeyPair = null;
			try {
				// 通过密钥号取得设备中已有的签名密钥对
				jKeyPair = session.generateKeyPair(mechanism,
						0);
			} catch (Exception ex) {
				throw new IDAException("8608", ex);
			}
			// Only the private key is kept; pubKey still comes from the certificate.
			prvKey = jKeyPair.getPrivateKey();
		} else {
			try {
				// On the software path, the private key is read from the same JKS entry as the
				// matched certificate, using the store password as the key password.
				session = SessionPool.getInstance().getSession("SOFT");
			} catch (Exception e) {
				throw new IDAException("8610", e);
			}
			Key key;
			try {
				key = keyStore.getKey(rootCertAlias, keyStorePassword
						.toCharArray());
			} catch (Exception ex) {
				throw new IDAException("8606", ex);
			}
			// KeyStore.getKey returns null when the alias holds only a certificate, such as a
			// trusted-cert entry; that case is reported as 8611.
			if (key == null) {
				throw new IDAException("8611");
			}
			// The JKey type tag follows the key's algorithm name: RSA and SM2 map directly, and
			// anything else is labelled ECDSA.
			if (key.getAlgorithm().equalsIgnoreCase("RSA")) {
				prvKey = new JKey("RSA_Private", key.getEncoded());
			}
			else if (key.getAlgorithm().equalsIgnoreCase("SM2")) {
				prvKey = new JKey("SM2_Private", key.getEncoded());
			} else {
				prvKey = new JKey("ECDSA_Private", key.getEncoded());
			}
		}

		// 签名验签测试，校验私钥与证书公钥是否匹配
		try {
			byte[] testData = "JITIDA".getBytes();
			// Uses the configured signing algorithm, not the signAlg chosen above, and verifies
			// with the certificate's public key; a mismatch gives 8607.
			Mechanism mechanism = new Mechanism(keyStoreConfig
					.getExtCaSigningAlg());
			byte[] encryptoData = session.sign(mechanism, prvKey, testData);
			if (!session.verifySign(mechanism, this.getRootCert()
					.getPublicKey(), testData, encryptoData)) {
				prvKey = null; //设置为空   避免缓存空
				throw new IDAException("8607");
			}
		} catch (Exception ex) {
			// Any exception during signing or verifying also clears the key before it is rethrown
			// as 8608.
			prvKey = null; //设置为空   避免缓存空
			throw new IDAException("8608", ex);
		}

	}

}
