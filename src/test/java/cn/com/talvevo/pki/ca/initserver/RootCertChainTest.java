package cn.com.talvevo.pki.ca.initserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.cipher.JKeyPair;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import cn.com.talvevo.pki.ca.cert.certmake.impl.SimpleCertMaker;
import cn.com.talvevo.pki.ca.config.InsideRSARootCertConfig;
import cn.com.talvevo.pki.ca.config.beans.CAConfigBean;
import cn.com.talvevo.pki.ca.config.beans.CAKeyStoreConfigBean;
import cn.com.talvevo.pki.ca.config.insideCertBeans.RSARootCertConfigBean;
import cn.com.talvevo.pki.core.entity.CertInfo;
import cn.com.talvevo.pki.util.keystore.TrustCertManager;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPublicKey;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The CA's root certificate set-up (InitRootCert: self-signed root with its extensions, signing
 * keystore) and certificate maker (SimpleCertMaker) on the software device, checked by
 * TrustCertManager against the keystore the set-up wrote.
 */
public class RootCertChainTest {

	private static final String ROOT_DN = "CN=Test Root CA,O=JIT,C=CN";

	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	private static Session session;

	@BeforeClass
	public static void openSoftDevice() throws Exception {
		session = TestRoots.openSoftSession();

		CAConfigBean ca = CAConfigBean.getInstance();
		ca.setCdp_IsExist(false);
		ca.setCertificatePolicy_IsExist(false);
		ca.setKeyUsage_IsExist(true);
		ca.setKeyUsage_KEY_CERT_SIGN(true);
		ca.setKeyUsage_CRL_SIGN(true);
		ca.setBasicConstraints_IsExist(true);
		ca.setBasicConstraints_PathLength("0");
		ca.setSubjectKeyIdentifier_IsExist(true);
		ca.setAuthorityKeyIdentifier_IsExist(true);
	}

	private static InitRootCert initRoot(String keyStorePath) throws Exception {
		return TestRoots.create(ROOT_DN, keyStorePath, "11111111");
	}

	private static X509Cert issueUserCert(InitRootCert root) throws Exception {
		JKeyPair userKeys = session.generateKeyPair(new Mechanism("RSA"), 1024);
		SimpleDateFormat f = new SimpleDateFormat("yyyyMMddHHmmssSSS");
		long now = System.currentTimeMillis();
		CertInfo info = new CertInfo();
		info.setSubject("CN=user01,O=JIT,C=CN");
		info.setCertSN("1A2B3C4D");
		info.setNotBefore(Long.parseLong(f.format(new Date(now))));
		info.setNotAfter(Long.parseLong(f.format(new Date(now + 86400000L * 365))));
		info.setPubKey(userKeys.getPublicKey());
		return new SimpleCertMaker().makeCert(session, new Mechanism("SHA1withRSAEncryption"),
				new X509Cert(root.getRootCert()), root.getJKeyPair().getPrivateKey(), info);
	}

	@Test
	public void certIssuedByTheInitialisedRootIsTrusted() throws Exception {
		String keyStore = new File(tmp.getRoot(), "ca/signKey.jks").getPath();
		InitRootCert root = initRoot(keyStore);

		X509Cert rootCert = new X509Cert(root.getRootCert());
		assertEquals(rootCert.getSubject(), rootCert.getIssuer());
		assertTrue(rootCert.getBasicConstraints().getIsCA());
		assertTrue(TrustCertManager.isTrustCert(rootCert, keyStore, "11111111".toCharArray()));

		X509Cert user = issueUserCert(root);
		assertEquals(rootCert.getSubject(), user.getIssuer());
		assertEquals("1A2B3C4D", user.getSerialNumber().toString(16).toUpperCase());
		assertTrue(TrustCertManager.isTrustCert(user, keyStore, "11111111".toCharArray()));
	}

	/** InitInsideRSArootCert: the inside RSA root beside the signing keystore, read back by InsideRSARootCertConfig. */
	@Test
	public void insideRsaRootHasA2048BitKeyAndASha256Signature() throws Exception {
		CAKeyStoreConfigBean keyStoreConfig = CAKeyStoreConfigBean.getInstance();
		keyStoreConfig.setSigningKeyStore(new File(tmp.getRoot(), "inside/signKey.jks").getPath());
		keyStoreConfig.setSigningKeyStorePassword("11111111");
		RSARootCertConfigBean.getInstance().setInsideRSASubject("CN=Test Inside RSA CA,O=JIT,C=CN");
		RSARootCertConfigBean.getInstance().setUseOldKeyUpd("false");
		assertTrue(InitInsideRSArootCert.getInstance().createRsaRootCert(session, 365, "11111111".toCharArray()));

		X509Certificate root = (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(
				new ByteArrayInputStream(InsideRSARootCertConfig.getInstance().getRootCert().getEncoded()));
		assertEquals(root.getSubjectX500Principal(), root.getIssuerX500Principal());
		root.verify(root.getPublicKey());
		assertEquals(2048, ((RSAPublicKey) root.getPublicKey()).getModulus().bitLength());
		assertEquals("1.2.840.113549.1.1.11", root.getSigAlgOID());
	}

	@Test
	public void certOfAnotherRootWithTheSameNameIsRefused() throws Exception {
		String keyStore = new File(tmp.getRoot(), "trusted/signKey.jks").getPath();
		initRoot(keyStore);
		InitRootCert other = initRoot(new File(tmp.getRoot(), "other/signKey.jks").getPath());

		X509Cert user = issueUserCert(other);

		assertFalse(TrustCertManager.isTrustCert(user, keyStore, "11111111".toCharArray()));
		assertFalse(TrustCertManager.isTrustCert(user, keyStore, "wrong-password".toCharArray()));
	}
}
