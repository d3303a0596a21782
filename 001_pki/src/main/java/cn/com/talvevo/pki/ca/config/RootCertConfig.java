package cn.com.talvevo.pki.ca.config;

import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.cert.dn.DNTool;
import cn.com.talvevo.ida.util.pki.cipher.JKey;
import cn.com.talvevo.ida.util.pki.cipher.JKeyPair;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import cn.com.talvevo.ida.util.pki.cipher.param.GenKeyAttribute;
import cn.com.talvevo.pki.ca.config.beans.CAKeyStoreConfigBean;
import cn.com.talvevo.pki.core.IDAException;
import cn.com.talvevo.pki.core.SessionPool;

import java.io.File;
import java.io.FileInputStream;
import java.security.Key;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Singleton holding this CA's signing certificate, the certificates of its keystore (the chain) and
 * the signing key pair, read from the signing keystore named in CAKeyStoreConfigBean. The fields
 * stay null until readSigningCertKeyStore has succeeded.
 */
public class RootCertConfig {

	private X509Cert rootCert; //签名证书
	private X509Cert[] rootCerts; //证书及其上级证书链
	private JKey pubKey;
	private JKey prvKey;

	//单例模式
	private static RootCertConfig instance;

	/**
	 * 私有构造方法
	 */
	private RootCertConfig() {

	}

	/**
	 * 获得单例
	 * 
	 * @return
	 */
	public static synchronized RootCertConfig getInstance() {
		// Created lazily under the class lock, so concurrent first calls still share one instance.
		if (instance == null) {
			instance = new RootCertConfig();
		}
		return instance;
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
	 * 读取签名KeyStore, 获取签名证书及其信任链与签名私钥.
	 * 签名证书: 主题与配置的签名证书主题相同的证书; 没有时取密钥条目的证书.
	 * 
	 * @throws IDAException
	 */
	public void readSigningCertKeyStore() throws IDAException {
		// 读取KeyStore
		CAKeyStoreConfigBean keyStoreConfig = CAKeyStoreConfigBean.getInstance();
		String keyStorePassword = keyStoreConfig.getSigningKeyStorePassword();
		// 8601 means no password is configured. It is checked first because both loading the
		// keystore and reading the soft key need it.
		if (keyStorePassword == null) {
			throw new IDAException("8601");
		}

		// 检查KeyStore文件是否存在
		if (keyStoreConfig.getSigningKeyStore() == null) {
			// 8602 covers both an unset path and a path where no file exists.
			throw new IDAException("8602");
		}
		File file = new File(keyStoreConfig.getSigningKeyStore());
		if (file.exists() == false) {
			throw new IDAException("8602");
		}

		KeyStore keyStore = null;
		FileInputStream fin = null;
		try {
			// The keystore is always read as JKS, also for hardware devices. A wrong password or a
			// non-JKS file ends as 8603, with the cause attached.
			keyStore = KeyStore.getInstance("JKS");
			fin = new FileInputStream(file);
			keyStore.load(fin, keyStorePassword.toCharArray());
		} catch (Exception ex) {
			throw new IDAException("8603", ex);
		} finally {
			if (fin != null) {
				try {
					// A close error is ignored; by then the keystore is loaded, or the load error
					// is already on its way out.
					fin.close();
				} catch (Exception e) {
				}
			}
		}

		String caSubject = keyStoreConfig.getSigningSubject();
		// A blank subject counts as unset, so only the fallbacks below can pick the signing
		// certificate. DNConvert brings the configured subject into the form getSubject() returns.
		if (caSubject != null && caSubject.trim().length() > 0) {
			DNTool tool = new DNTool();
			try {
				caSubject = tool.DNConvert(caSubject);
			} catch (Exception e2) {
				// the configured subject is compared as read
			}
		} else {
			caSubject = null;
		}
		String deviceType = keyStoreConfig.getCaSigningDevice();
		String rootCertAlias = null;
		X509Cert signCert = null;
		String keyEntryAlias = null;
		X509Cert keyEntryCert = null;
		Vector vector = new Vector();

		try {
			Enumeration enmueration = keyStore.aliases();
			while (enmueration.hasMoreElements()) {
				String alias = (String) enmueration.nextElement();
				Certificate tmpCert = keyStore.getCertificate(alias);
				// Aliases without a certificate are skipped and are not part of the chain.
				if (tmpCert == null) {
					continue;
				}
				X509Cert x509Cert = new X509Cert(tmpCert.getEncoded());
				// The match ignores case. If several certificates match, the last alias enumerated
				// wins, and the same holds for key entries below.
				if (caSubject != null && x509Cert.getSubject().equalsIgnoreCase(caSubject)) {
					rootCertAlias = alias;
					signCert = x509Cert;
				}
				if (keyStore.isKeyEntry(alias)) {
					keyEntryAlias = alias;
					keyEntryCert = x509Cert;
				}
				// Every certificate joins the chain, the signing certificate included, in alias
				// enumeration order.
				vector.add(x509Cert);
			}
		} catch (Exception ex) {
			throw new IDAException("8604", ex);
		}
		// The selection order is: a subject match first, then the key entry, then a keystore
		// holding exactly one certificate.
		if (rootCertAlias == null && keyEntryAlias != null) {
			// 主题未配置或与证书的主题格式不同: 取密钥条目的证书
			rootCertAlias = keyEntryAlias;
			signCert = keyEntryCert;
		}
		if (rootCertAlias == null && vector.size() == 1) {
			// 硬件设备: 密钥库只保存签名证书
			signCert = (X509Cert) vector.get(0);
			try {
				rootCertAlias = keyStore.aliases().nextElement();
			} catch (Exception ex) {
				throw new IDAException("8604", ex);
			}
		}
		// 8605 is thrown when there is no subject match, no key entry, and the keystore holds more
		// than one certificate or none.
		if (rootCertAlias == null) {
			throw new IDAException("8605");
		}
		rootCert = signCert;
		try {
			this.pubKey = rootCert.getPublicKey();
		} catch (Exception ex) {
			throw new IDAException("8604", ex);
		}
		X509Cert[] certs = new X509Cert[vector.size()];
		vector.toArray(certs);
		rootCerts = certs;
		Session session = null;
		// The JSJY05B_LIB device takes the private key from the device by key number. Any other
		// device reads it from the keystore entry with the keystore password.
		if ("JSJY05B_LIB".equalsIgnoreCase(deviceType)) {
			try {
				// The pool key is the configured signing key type, so it must be "RSA" or "SM2" to
				// match a session opened at console start-up.
				session = SessionPool.getInstance().getSession(
						keyStoreConfig.getSigningKeyType());
			} catch (Exception e) {
				throw new IDAException("8608", e);
			}
			String keyMechanism = keyStoreConfig.getSigningKeyType();

			Mechanism mechanism = null;
			// RSA or SM2 selects that mechanism; any other key type is taken as ECDSA.
			if (keyMechanism.equalsIgnoreCase("RSA")) {
				mechanism = new Mechanism("RSA");
			} else if (keyMechanism.equalsIgnoreCase("SM2")) {
				mechanism = new Mechanism("SM2");
			} else {
				mechanism = new Mechanism("ECDSA");
			}

			GenKeyAttribute attr = new GenKeyAttribute();
			// The key is not exportable: it stays in the device and is addressed by the configured
			// signing key number.
			attr.setIsExport(false);
			attr.setKeyNum(keyStoreConfig.getCaSigningKeyID());
			mechanism.setParam(attr);

			JKeyPair jKeyPair = null;
			try {
				// 通过密钥号取得设备中已有的签名密钥对
				jKeyPair = session.generateKeyPair(mechanism, 0);
			} catch (Exception ex) {
				throw new IDAException("8608", ex);
			}
			prvKey = jKeyPair.getPrivateKey();
		} else {
			try {
				session = SessionPool.getInstance().getSession("SOFT");
			} catch (Exception e) {
				throw new IDAException("8610", e);
			}
			Key key;
			try {
				// The entry is read with the keystore password, so the key entry must use that
				// same password.
				key = keyStore.getKey(rootCertAlias, keyStorePassword.toCharArray());
			} catch (Exception ex) {
				throw new IDAException("8606", ex);
			}
			// getKey returns null when the chosen alias holds only a certificate, for example a
			// subject-matched trusted entry without a key.
			if (key == null) {
				throw new IDAException("8611");
			}
			// Algorithm names other than RSA and SM2 are treated as ECDSA.
			if (key.getAlgorithm().equalsIgnoreCase("RSA")) {
				prvKey = new JKey("RSA_Private", key.getEncoded());
			} else if (key.getAlgorithm().equalsIgnoreCase("SM2")) {
				prvKey = new JKey("SM2_Private", key.getEncoded());
			} else {
				prvKey = new JKey("ECDSA_Private", key.getEncoded());
			}
		}

		// 签名验签测试，校验私钥与证书公钥是否匹配
		try {
			// The test runs on the session chosen above: the device session, or "SOFT" for keys
			// read from the keystore.
			byte[] testData = "JITIDA".getBytes();
			Mechanism mechanism = new Mechanism(keyStoreConfig.getCaSigningAlg());
			byte[] encryptoData = session.sign(mechanism, prvKey, testData);
			if (!session.verifySign(mechanism, pubKey, testData, encryptoData)) {
				prvKey = null; //设置为空   避免缓存空
				throw new IDAException("8607");
			}
		} catch (Exception ex) {
			prvKey = null; //设置为空   避免缓存空
			throw new IDAException("8608", ex);
		}
	}

}
