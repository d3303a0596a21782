/*
 * Loads the internal RSA signing certificate, its keystore chain and its private key into one
 * shared instance. readSigningCertKeyStore derives the keystore name from the CA signing keystore
 * path and matches the certificate whose subject equals the one in RSARootCertConfigBean. It then
 * reads the key from that same entry through the SOFT session. A sign-and-verify round trip
 * confirms the key matches the certificate before it is kept, and the getters return null until
 * that method succeeds.
 */
package cn.com.talvevo.pki.ca.config;

import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.cert.dn.DNTool;
import cn.com.talvevo.ida.util.pki.cipher.JKey;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import cn.com.talvevo.pki.ca.config.beans.CAKeyStoreConfigBean;
import cn.com.talvevo.pki.ca.config.insideCertBeans.RSARootCertConfigBean;
import cn.com.talvevo.pki.core.IDAException;
import cn.com.talvevo.pki.core.SessionPool;

import java.io.File;
import java.io.FileInputStream;
import java.security.Key;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.util.Enumeration;
import java.util.Vector;

public class InsideRSARootCertConfig {
	private X509Cert rootCert; //签名证书
	private X509Cert[] rootCerts; //证书及其上级证书链
	private JKey pubKey;
	private JKey prvKey;
	/**
	 * Supplies the subject used to pick the signing certificate out of the keystore.
	 */
	private RSARootCertConfigBean insideRSARootCertBean = RSARootCertConfigBean.getInstance();
	
	//单例模式
	private static InsideRSARootCertConfig instance;

	/**
	 * 私有构造方法
	 */
	private InsideRSARootCertConfig() {

	}

	/**
	 * 获得单例
	 * 
	 * @return
	 */
	public static InsideRSARootCertConfig getInstance() {

		// Lazy creation; the constructor loads nothing, so the keys must be loaded by a separate
		// readSigningCertKeyStore call.
		if (instance == null) {
			instance = new InsideRSARootCertConfig();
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
	 * 读取KeyStore获取签名证书及其信任链
	 * 
	 * @throws IDAException
	 */
	public void readSigningCertKeyStore() throws IDAException {

		// 读取KeyStore
		CAKeyStoreConfigBean keyStoreConfig = CAKeyStoreConfigBean.getInstance();

		String keyStorePassword = keyStoreConfig.getSigningKeyStorePassword();
		if (keyStorePassword == null) {
			throw new IDAException("8601");
		}

		// 检查KeyStore文件是否存在
		int i = keyStoreConfig.getSigningKeyStore().lastIndexOf(".");
		String fileName = keyStoreConfig.getSigningKeyStore().substring(0,i) +"_Inside.jks";
		File file = new File(fileName);
		if (file.exists() == false) {
			throw new IDAException("8602");
		}

		KeyStore keyStore = null;
		try {
			keyStore = KeyStore.getInstance("JKS");
			FileInputStream fin = new FileInputStream(fileName);
			// The derived file is opened with the ordinary signing keystore password.
			keyStore.load(fin, keyStorePassword.toCharArray());
		} catch (Exception ex) {
			throw new IDAException("8603", ex);
		}

		String caSubject = "";
		DNTool tool = new DNTool();
		try {
			// The subject is compared exactly as configured, with no DN conversion.
			caSubject = insideRSARootCertBean.getInsideRSASubject();
		} catch (Exception e2) {
			e2.printStackTrace();
		}
		String rootCertAlias = null;
		Vector vector = new Vector();

		try {
			Enumeration enmueration = keyStore.aliases();
			while (enmueration.hasMoreElements()) {
				String alias = (String) enmueration.nextElement();
				Certificate tmpCert = keyStore.getCertificate(alias);
				X509Cert x509Cert = new X509Cert(tmpCert.getEncoded());

				// Case-insensitive; the last matching certificate wins.
				if (x509Cert.getSubject().equalsIgnoreCase(caSubject)) {
					rootCertAlias = alias;
					rootCert = x509Cert;
					this.pubKey = rootCert.getPublicKey();
				}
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
		try {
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
		if (key == null) {
			throw new IDAException("8611");
		}
		// Any key whose algorithm is not RSA is tagged ECDSA.
		if (key.getAlgorithm().equalsIgnoreCase("RSA")) {
			prvKey = new JKey("RSA_Private", key.getEncoded());
		} else {
			prvKey = new JKey("ECDSA_Private", key.getEncoded());
		}

		// 签名验签测试，校验私钥与证书公钥是否匹配
		try {
			byte[] testData = "JITIDA".getBytes();
			// The mechanism is fixed here rather than read from configuration, and verification
			// uses pubKey from the matched certificate.
			Mechanism mechanism = new Mechanism("SHA1withRSAEncryption");
			byte[] encryptoData = session.sign(mechanism, prvKey, testData);
			if (!session.verifySign(mechanism, pubKey, testData, encryptoData)) {
				prvKey = null; //设置为空   避免缓存空
				throw new IDAException("8607");
			}
		} catch (Exception ex) {
			// Clears the key on any failure in the test, so getPrvKey returns null after an
			// unsuccessful load.
			prvKey = null; //设置为空   避免缓存空
			throw new IDAException("8608", ex);
		}

	}
}
