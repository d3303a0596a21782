package cn.com.talvevo.pki.ca.initserver;

import cn.com.talvevo.ida.util.pki.cipher.JCrypto;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import cn.com.talvevo.pki.ca.config.beans.CAKeyStoreConfigBean;
import cn.com.talvevo.pki.core.SessionPool;

/**
 * Test set-up: a CA root made by InitRootCert's certificate and keystore steps (the steps of
 * doInitRootCert that need no database or Spring context), with the extensions CAConfigBean
 * enables, on the "SOFT" session of the SessionPool.
 */
public class TestRoots {

	/** Opens the software device and puts its session into the pool as "SOFT", as the CA's start-up does. */
	public static Session openSoftSession() throws Exception {
		JCrypto.getInstance().initialize("JSOFT_LIB", null);
		Session session = JCrypto.getInstance().openSession("JSOFT_LIB", null);
		// create() takes the session from the pool under "SOFT", so this must run first.
		SessionPool.getInstance().setSession("SOFT", session);
		return session;
	}

	public static InitRootCert create(String subject, String keyStorePath, String password) throws Exception {
		Session session = SessionPool.getInstance().getSession("SOFT");
		// CAKeyStoreConfigBean is a shared instance; each call overwrites the algorithm, validity
		// and keystore path.
		CAKeyStoreConfigBean keyStoreConfig = CAKeyStoreConfigBean.getInstance();
		keyStoreConfig.setCaSigningAlg("SHA1withRSAEncryption");
		keyStoreConfig.setSigningCertValidity(3650);
		keyStoreConfig.setSigningKeyStore(keyStorePath);
		InitRootCert root = new InitRootCert();
		// session and keyStorePassword are set as fields here, since this class shares
		// InitRootCert's package.
		root.session = session;
		root.keyStorePassword = password.toCharArray();
		root.setDeviceName("JSOFT_LIB");
		root.setCaSubject(subject);
		root.setJKeyPair(session.generateKeyPair(new Mechanism("RSA"), 1024));
		// The self-signed certificate must exist before genKeyStore() writes the keystore that
		// holds it.
		root.generateSelfSignCert();
		root.genKeyStore();
		return root;
	}
}
