package cn.com.talvevo.pki.util.keystore;

import cn.com.talvevo.ida.util.pki.Parser;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.cert.X509CertGenerator;
import cn.com.talvevo.ida.util.pki.cipher.JKey;
import cn.com.talvevo.ida.util.pki.cipher.JKeyPair;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import cn.com.talvevo.ida.util.pki.cipher.param.GenKeyAttribute;
import cn.com.talvevo.ida.util.pki.pkcs.PKCS10;
import cn.com.talvevo.pki.core.SessionPool;
import cn.com.talvevo.pki.util.time.JITTime;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.Key;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.Date;
import java.util.Enumeration;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * JKS密钥库文件的读写: 条目别名, 证书条目, 软件密钥对条目与信任证书.
 * 软件库(JSOFT_LIB)的密钥对以私钥条目存放, 硬件库的密钥在设备中, 库中只存其证书.
 */
public class KeyStoreManager {

	private static final Logger log = LoggerFactory.getLogger(KeyStoreManager.class);

	private static final String KEYSTORE_TYPE = "JKS";

	/** 密钥对生成后到签发正式证书前, 私钥条目所带临时自签名证书的有效天数. */
	private static final long TEMP_CERT_DAYS = 30;

	public Enumeration<String> alias(String keyStorePath, String password) throws Exception {
		return alias(keyStorePath, toChars(password));
	}

	public Enumeration<String> alias(String keyStorePath, char[] password) throws Exception {
		return load(keyStorePath, password).aliases();
	}

	/**
	 * 别名对应的证书, 没有时返回 null.
	 */
	public X509Cert getCertEntry(String keyStorePath, String password, String alias) throws Exception {
		Certificate cert = load(keyStorePath, toChars(password)).getCertificate(alias);
		if (cert == null)
			return null;
		return new X509Cert(cert.getEncoded());
	}

	public void delEntry(String keyStorePath, String password, String alias) throws Exception {
		delEntry(keyStorePath, toChars(password), alias);
	}

	public void delEntry(String keyStorePath, char[] password, String alias) throws Exception {
		KeyStore ks = load(keyStorePath, password);
		ks.deleteEntry(alias);
		store(ks, keyStorePath, password);
	}

	public KeyEntry getKeyEntry(String keyStorePath, String password) throws Exception {
		return getKeyEntry(keyStorePath, toChars(password));
	}

	/**
	 * 库中第一个私钥条目, 没有时返回 null.
	 */
	public KeyEntry getKeyEntry(String keyStorePath, char[] password) throws Exception {
		KeyStore ks = load(keyStorePath, password);
		String alias = keyAlias(ks);
		if (alias == null)
			return null;
		X509Cert cert = new X509Cert(ks.getCertificate(alias).getEncoded());
		Key key = ks.getKey(alias, password);
		KeyEntry entry = new KeyEntry();
		entry.setAilas(alias);
		entry.setCert(cert);
		entry.setKey(new JKey(privateKeyType(cert), key.getEncoded()));
		return entry;
	}

	public void setKeyCertWithSoftLib(String keyStorePath, String password, X509Cert cert) throws Exception {
		setKeyCertWithSoftLib(keyStorePath, toChars(password), cert);
	}

	/**
	 * 用签发的证书替换库中私钥条目的证书, 条目别名改为证书主题.
	 */
	public void setKeyCertWithSoftLib(String keyStorePath, char[] password, X509Cert cert) throws Exception {
		KeyStore ks = load(keyStorePath, password);
		String alias = keyAlias(ks);
		if (alias == null)
			throw new Exception("no key entry in keystore " + keyStorePath);
		Key key = ks.getKey(alias, password);
		ks.deleteEntry(alias);
		ks.setKeyEntry(cert.getSubject(), key, password, new Certificate[] { toCertificate(cert) });
		store(ks, keyStorePath, password);
	}

	/**
	 * 硬件密钥(设备中的 keyId 号密钥)的证书以证书条目写入库中, 别名为证书主题.
	 */
	public void setKeyCertWithHardLib(int keyId, String keyStorePath, String password, X509Cert cert)
			throws Exception {
		log.debug("set cert of device key " + keyId + " into " + keyStorePath);
		setTrustCert(keyStorePath, password, cert);
	}

	public void setTrustCert(String keyStorePath, String password, X509Cert cert) throws Exception {
		setTrustCerts(keyStorePath, password, new X509Cert[] { cert });
	}

	/**
	 * 把证书作为信任证书条目写入库中(库文件不存在时新建), 别名为证书主题.
	 */
	public void setTrustCerts(String keyStorePath, String password, X509Cert[] certs) throws Exception {
		char[] pwd = toChars(password);
		KeyStore ks = new File(keyStorePath).exists() ? load(keyStorePath, pwd) : empty();
		for (int i = 0; i < certs.length; i++)
			ks.setCertificateEntry(certs[i].getSubject(), toCertificate(certs[i]));
		store(ks, keyStorePath, pwd);
	}

	/**
	 * 用软件库产生密钥对, 私钥以临时自签名证书存入库中, 返回Base64编码的PKCS#10请求.
	 */
	public String genP10Request4UpdateWithSoftLib(String keyStorePath, String password, String subject,
			String keyType, int keySize) throws Exception {
		Session session = SessionPool.getInstance().getSession("SOFT");
		if (session == null)
			throw new Exception("SOFT session is not initialized.");
		JKeyPair keyPair = session.generateKeyPair(new Mechanism(keyMechanism(keyType)), keySize);
		String signAlg = signAlg(keyType);

		X509CertGenerator generator = new X509CertGenerator();
		generator.setSignatureAlg(signAlg);
		generator.setIssuer(subject);
		generator.setSubject(subject);
		generator.setSerialNumber(new BigInteger(64, new SecureRandom()));
		Date notBefore = new Date();
		generator.setNotBefore(notBefore);
		generator.setNotAfter(new Date(notBefore.getTime() + JITTime.MS_OF_DAY * TEMP_CERT_DAYS));
		generator.setPublicKey(keyPair.getPublicKey());
		byte[] tempCert = generator.generateX509Cert(keyPair.getPrivateKey(), session);

		char[] pwd = toChars(password);
		KeyStore ks = new File(keyStorePath).exists() ? load(keyStorePath, pwd) : empty();
		PrivateKey privateKey = (PrivateKey) Parser.convertKey(keyPair.getPrivateKey());
		ks.setKeyEntry(subject, privateKey, pwd, new Certificate[] { toCertificate(new X509Cert(tempCert)) });
		store(ks, keyStorePath, pwd);

		byte[] p10 = new PKCS10(session).generateCertificationRequestData_B64(signAlg, subject,
				keyPair.getPublicKey(), null, keyPair.getPrivateKey());
		return new String(p10);
	}

	/**
	 * 在加密设备的 keyId 号位置产生不可导出的密钥对, 返回Base64编码的PKCS#10请求.
	 */
	public String genP10Request4UpdateWithHardLib(int keyId, String keyStorePath, String password,
			String subject, String keyType, int keySize) throws Exception {
		Session session = SessionPool.getInstance().getSession(keyType);
		if (session == null)
			throw new Exception(keyType + " session is not initialized.");
		GenKeyAttribute attr = new GenKeyAttribute();
		attr.setKeyNum(keyId);
		attr.setIsExport(false);
		JKeyPair keyPair = session.generateKeyPair(new Mechanism(keyMechanism(keyType), attr), keySize);
		byte[] p10 = new PKCS10(session).generateCertificationRequestData_B64(signAlg(keyType), subject,
				keyPair.getPublicKey(), null, keyPair.getPrivateKey());
		return new String(p10);
	}

	private static String keyMechanism(String keyType) {
		if (keyType.equalsIgnoreCase("RSA"))
			return "RSA";
		if (keyType.equalsIgnoreCase("SM2"))
			return "SM2";
		return "ECDSA";
	}

	private static String signAlg(String keyType) {
		if (keyType.equalsIgnoreCase("RSA"))
			return "SHA1withRSAEncryption";
		if (keyType.equalsIgnoreCase("SM2"))
			return "SM3withSM2Encryption";
		return "SHA1withECDSA";
	}

	/**
	 * 私钥类型随证书公钥类型, 如 "SM2_Public" 对应 "SM2_Private".
	 */
	private static String privateKeyType(X509Cert cert) throws Exception {
		String pubType = cert.getPublicKey().getKeyType();
		if (pubType.endsWith("_Public"))
			return pubType.substring(0, pubType.length() - "_Public".length()) + "_Private";
		return pubType;
	}

	private static String keyAlias(KeyStore ks) throws Exception {
		Enumeration<String> aliases = ks.aliases();
		while (aliases.hasMoreElements()) {
			String alias = aliases.nextElement();
			if (ks.isKeyEntry(alias))
				return alias;
		}
		return null;
	}

	private static Certificate toCertificate(X509Cert cert) throws Exception {
		return CertificateFactory.getInstance("X.509").generateCertificate(
				new ByteArrayInputStream(cert.getEncoded()));
	}

	private static char[] toChars(String password) {
		return password == null ? null : password.toCharArray();
	}

	private static KeyStore empty() throws Exception {
		KeyStore ks = KeyStore.getInstance(KEYSTORE_TYPE);
		ks.load(null, null);
		return ks;
	}

	private static KeyStore load(String keyStorePath, char[] password) throws Exception {
		KeyStore ks = KeyStore.getInstance(KEYSTORE_TYPE);
		InputStream in = new FileInputStream(keyStorePath);
		try {
			ks.load(in, password);
		} finally {
			in.close();
		}
		return ks;
	}

	private static void store(KeyStore ks, String keyStorePath, char[] password) throws Exception {
		OutputStream out = new FileOutputStream(keyStorePath);
		try {
			ks.store(out, password);
		} finally {
			out.close();
		}
	}
}
