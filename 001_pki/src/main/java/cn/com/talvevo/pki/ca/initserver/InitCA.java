package cn.com.talvevo.pki.ca.initserver;

import cn.com.talvevo.common.log.JITLogManager;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.cipher.JCrypto;
import cn.com.talvevo.pki.ca.config.CAConfigBeanSetter;
import cn.com.talvevo.pki.ca.config.beans.CAConfigBean;
import cn.com.talvevo.pki.ca.config.beans.CAKeyStoreConfigBean;
import cn.com.talvevo.pki.config.ConfigBeanLoader;
import cn.com.talvevo.pki.core.SessionPool;
import cn.com.talvevo.pki.util.keystore.KeyStoreManager;

import java.security.Security;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * Initialises the CA in its home (the working directory) with the steps of the console's setup
 * wizard: data source files, tables and seed data (InitServer.createConfigFile,
 * createAuditConfigFile, initDB), certificate templates (CtmlInit), root certificate and signing
 * keystore (initRootCert), communication certificate (initCommCert), super and audit
 * administrators (UpdateAdmin; caInit true). The administrators' keys, which the console's
 * browser would make, go to ./keystore/superAdmin.jks and ./keystore/auditAdmin.jks with the
 * communication keystore's password.
 */
public class InitCA {

	public static final String COMM_DN = "CN=Talvevo CA Communication,O=Talvevo,C=CN";
	public static final String SUPER_ADMIN_DN = "CN=CA Super Admin,O=Talvevo,C=CN";
	public static final String AUDIT_ADMIN_DN = "CN=CA Audit Admin,O=Talvevo,C=CN";

	private X509Cert superAdminCert;
	private X509Cert auditAdminCert;

	public static void main(String[] args) throws Exception {
		// Removing first matters because insertProviderAt does nothing for a provider that is
		// already installed; position 1 gives BouncyCastle precedence.
		Security.removeProvider(new BouncyCastleProvider().getName());
		Security.insertProviderAt(new BouncyCastleProvider(), 1);
		JITLogManager.initialize("./config/ca/logConfig.xml");
		InitCA init = new InitCA();
		init.init();
		System.out.println("CA initialised, root certificate "
				+ CAKeyStoreConfigBean.getInstance().getSigningSubject() + ", super administrator "
				+ init.getSuperAdminCert().getSubject());
		// Reached only on success; an exception from init propagates out of main.
		System.exit(0);
	}

	public void init() throws Exception {
		// All paths are relative to the working directory.
		new ConfigBeanLoader().load("./config/ca/CAConfig.xml");
		// The "SOFT" session must be pooled before any certificate is issued; GenCertFromP10
		// parses requests with it.
		JCrypto.getInstance().initialize("JSOFT_LIB", null);
		SessionPool.getInstance().setSession("SOFT", JCrypto.getInstance().openSession("JSOFT_LIB", null));

		// Order matters: config files and tables first, then templates, then the root certificate,
		// and only then the certificates it issues.
		InitServer server = new InitServer();
		server.createConfigFile();
		server.createAuditConfigFile();
		server.initDB();
		new CtmlInit().insertCtml();
		new InitServer("root", CAKeyStoreConfigBean.getInstance().getSigningSubject()).initRootCert();
		new InitServer("comm", COMM_DN).initCommCert();

		// The administrator keystores reuse the communication keystore password.
		String password = CAKeyStoreConfigBean.getInstance().getCommKeyStorePassword();
		superAdminCert = admin("./keystore/superAdmin.jks", password, "SUPER_ADMIN", SUPER_ADMIN_DN);
		auditAdminCert = admin("./keystore/auditAdmin.jks", password, "AUDIT_ADMIN", AUDIT_ADMIN_DN);
		// Set and saved only after every step succeeds; an exception leaves caInit unchanged.
		CAConfigBean.getInstance().setCaInit(true);
		new CAConfigBeanSetter().saveConfig();
	}

	private X509Cert admin(String path, String password, String adminType, String subject) throws Exception {
		KeyStoreManager manager = new KeyStoreManager();
		// A 2048-bit RSA key is made in software and kept in the keystore at path.
		String p10 = manager.genP10Request4UpdateWithSoftLib(path, password, subject, "RSA", 2048);
		// Administrator certificates are valid for 365 days.
		UpdateAdmin update = new UpdateAdmin("365", p10, adminType, subject);
		update.run();
		X509Cert cert = update.getP7bxp().getUserCert();
		manager.setKeyCertWithSoftLib(path, password, cert);
		X509Cert[] chain = update.getP7bxp().getCertChain();
		// Entry 0 is the administrator certificate; the rest are stored as trusted certificates.
		for (int i = 1; i < chain.length; i++)
			manager.setTrustCert(path, password, chain[i]);
		return cert;
	}

	public X509Cert getSuperAdminCert() {
		return superAdminCert;
	}

	public X509Cert getAuditAdminCert() {
		return auditAdminCert;
	}
}
