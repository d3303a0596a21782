package cn.com.talvevo.pki.km.initserver;

import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.cert.X509CertGenerator;
import cn.com.talvevo.ida.util.pki.cipher.JCrypto;
import cn.com.talvevo.ida.util.pki.cipher.JKey;
import cn.com.talvevo.ida.util.pki.cipher.JKeyPair;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import cn.com.talvevo.ida.util.pki.extension.BasicConstraintsExt;
import cn.com.talvevo.ida.util.pki.pkcs.PKCS10;
import cn.com.talvevo.pki.ca.cert.certmake.impl.SimpleCertMaker;
import cn.com.talvevo.pki.core.SessionPool;
import cn.com.talvevo.pki.core.entity.CertInfo;
import cn.com.talvevo.pki.km.config.KMConfigBeanLoader;
import cn.com.talvevo.pki.km.config.beans.KeyStoreConfigBean;
import cn.com.talvevo.pki.util.keystore.KeyStoreManager;
import cn.com.talvevo.pki.web.km.console.mgr.CommonCertMgr;
import cn.com.talvevo.pki.web.km.console.mgr.ConfigFileMgr;
import cn.com.talvevo.pki.web.km.console.mgr.InitServerMgr;
import cn.com.talvevo.pki.web.km.console.mgr.SystemAdminMgr;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.security.Security;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * Initialises the KM in its home (the working directory) with the steps of the console's setup
 * wizard: data sources and tables (DBConfig), communication key and certificate (CreateCommCert,
 * ImportCert), super and audit administrators (AppointSuperAdmin, AppointAuditAdmin; kmInit true).
 * A self-signed root made here stands for the CA that issues those certificates; the
 * administrators' keys go to ./keystore/superAdmin.jks and ./keystore/auditAdmin.jks with the
 * communication keystore's password.
 */
public class InitKM {

	public static final String ROOT_DN = "CN=KM Root CA,O=PKI,C=CN";
	public static final String SUPER_ADMIN_DN = "CN=KM Super Admin,O=PKI,C=CN";
	public static final String AUDIT_ADMIN_DN = "CN=KM Audit Admin,O=PKI,C=CN";

	private Session session;
	private JKeyPair rootKeys;
	private X509Cert rootCert;
	private X509Cert commCert;

	public static void main(String[] args) throws Exception {
		// Bouncy Castle is removed and then inserted at position 1 so it is the first provider.
		// The removal is needed because insertProviderAt does nothing for a provider name that is
		// already installed.
		Security.removeProvider(new BouncyCastleProvider().getName());
		Security.insertProviderAt(new BouncyCastleProvider(), 1);
		InitKM init = new InitKM();
		init.init();
		System.out.println("KM initialised, communication certificate " + init.getCommCert().getSubject());
		// System.exit ends the JVM even if threads started during setup are still running.
		System.exit(0);
	}

	public void init() throws Exception {
		JCrypto.getInstance().initialize("JSOFT_LIB", null);
		session = JCrypto.getInstance().openSession("JSOFT_LIB", null);
		// The "SOFT" pool entry is set before configuration is loaded and before any setup step
		// runs.
		SessionPool.getInstance().setSession("SOFT", session);
		new KMConfigBeanLoader().loadConfig();

		InitServerMgr.createConfigFile();
		InitServerMgr.intiKMDB();
		// Config files and KM tables exist before any key or certificate is made; the
		// communication certificate store is cleared first.
		CommonCertMgr.clear();

		// 86400000 ms is one day, so the root is valid 3650 days, about ten years.
		rootKeys = session.generateKeyPair(new Mechanism("RSA"), 2048);
		X509CertGenerator generator = new X509CertGenerator();
		generator.setIssuer(ROOT_DN);
		generator.setSubject(ROOT_DN);
		// 64 random bits; this BigInteger constructor never gives a negative value.
		generator.setSerialNumber(new BigInteger(64, new SecureRandom()));
		generator.setNotBefore(new Date());
		generator.setNotAfter(new Date(System.currentTimeMillis() + 86400000L * 3650));
		generator.setSignatureAlg("SHA1withRSAEncryption");
		generator.setPublicKey(rootKeys.getPublicKey());
		// Marks the root as a CA, which the certificates issued below chain to.
		generator.addExtensiond(new BasicConstraintsExt(true));
		rootCert = new X509Cert(generator.generateX509Cert(rootKeys.getPrivateKey(), session));

		KeyStoreConfigBean ks = KeyStoreConfigBean.getInstance();
		String path = ks.getCommKeyStore();
		String password = ks.getCommKeyStorePassword();
		String p10 = CommonCertMgr.genP10RequestWithSoftLib(path, password, ks.getCommDN(), ks.getCommKeyType(),
				ks.getCommKeySize());
		// The root certifies the public key taken from the communication keystore's request.
		commCert = issue(ks.getCommDN(), load(p10));
		CommonCertMgr.setKeyCertWithSoftLib(path, password, commCert);
		// The root becomes the trust anchor of the communication keystore.
		CommonCertMgr.setTrustCerts(path, password, new X509Cert[] { rootCert });
		// Saved once after the communication certificate and again after the administrators, so
		// each stage is written when it is done.
		ConfigFileMgr.saveConfig();

		// Administrator keystores use the communication keystore's password.
		X509Cert superAdmin = adminKeyStore("./keystore/superAdmin.jks", password, SUPER_ADMIN_DN);
		SystemAdminMgr.isTrustCert(superAdmin);
		SystemAdminMgr.setSuperAdminCert(superAdmin);
		X509Cert auditAdmin = adminKeyStore("./keystore/auditAdmin.jks", password, AUDIT_ADMIN_DN);
		SystemAdminMgr.isTrustCert(auditAdmin);
		SystemAdminMgr.setAuditAdminCert(auditAdmin);
		ConfigFileMgr.saveConfig();
	}

	/** A certificate of the root for the subject and public key, valid for a year. */
	public X509Cert issue(String subject, JKey publicKey) throws Exception {
		// Validity is stored as yyyyMMddHHmmssSSS longs in the local time zone. notAfter is
		// 86400000 * 365 = 31536000000 ms later: a fixed 365 days, not a calendar year.
		SimpleDateFormat f = new SimpleDateFormat("yyyyMMddHHmmssSSS");
		long now = System.currentTimeMillis();
		CertInfo info = new CertInfo();
		info.setSubject(subject);
		// Serial is 64 random bits in hex, at most 16 digits; toString(16) drops leading zeros.
		info.setCertSN(new BigInteger(64, new SecureRandom()).toString(16));
		info.setNotBefore(Long.parseLong(f.format(new Date(now))));
		info.setNotAfter(Long.parseLong(f.format(new Date(now + 86400000L * 365))));
		info.setPubKey(publicKey);
		return new SimpleCertMaker().makeCert(session, new Mechanism("SHA1withRSAEncryption"), rootCert,
				rootKeys.getPrivateKey(), info);
	}

	private X509Cert adminKeyStore(String path, String password, String subject) throws Exception {
		KeyStoreManager manager = new KeyStoreManager();
		String p10 = manager.genP10Request4UpdateWithSoftLib(path, password, subject, "RSA", 2048);
		X509Cert cert = issue(subject, load(p10));
		manager.setKeyCertWithSoftLib(path, password, cert);
		manager.setTrustCert(path, password, rootCert);
		return cert;
	}

	private JKey load(String p10) throws Exception {
		PKCS10 request = new PKCS10(session);
		request.load(p10.getBytes());
		return request.getPubKey();
	}

	public X509Cert getRootCert() {
		return rootCert;
	}

	public X509Cert getCommCert() {
		return commCert;
	}
}
