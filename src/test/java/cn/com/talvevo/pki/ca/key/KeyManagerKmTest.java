package cn.com.talvevo.pki.ca.key;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.cipher.JKey;
import cn.com.talvevo.ida.util.pki.cipher.JKeyPair;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import cn.com.talvevo.ida.util.pki.encoders.Base64;
import cn.com.talvevo.ida.util.pki.pkcs.P7B;
import cn.com.talvevo.ida.util.pki.pkcs.PKCS10;
import cn.com.talvevo.pki.ca.BaseBusinessHandler;
import cn.com.talvevo.pki.ca.CAApplicationContext;
import cn.com.talvevo.pki.ca.CaTestHome;
import cn.com.talvevo.pki.ca.IService;
import cn.com.talvevo.pki.ca.cert.manager.ICertManager;
import cn.com.talvevo.pki.ca.cert.request.CertApplyRequest;
import cn.com.talvevo.pki.ca.cert.request.CertMakeRequest;
import cn.com.talvevo.pki.ca.cert.request.RecoverKeyRequest;
import cn.com.talvevo.pki.ca.cert.response.CertApplyResponse;
import cn.com.talvevo.pki.ca.cert.response.CertMakeResponse;
import cn.com.talvevo.pki.ca.cert.response.RecoverKeyResponse;
import cn.com.talvevo.pki.ca.config.RootCertConfig;
import cn.com.talvevo.pki.ca.config.beans.CAKeyStoreConfigBean;
import cn.com.talvevo.pki.ca.config.beans.KMConfigBean;
import cn.com.talvevo.pki.ca.key.manager.IKeyManager;
import cn.com.talvevo.pki.ca.key.manager.impl.KeyManager;
import cn.com.talvevo.pki.ca.sysinfo.manager.SystemCertManagerFactory;
import cn.com.talvevo.pki.core.IDAException;
import cn.com.talvevo.pki.core.Response;
import cn.com.talvevo.pki.core.SessionPool;
import cn.com.talvevo.pki.core.entity.CertInfo;
import cn.com.talvevo.pki.km.caorg.request.AddCAOrgRequest;
import cn.com.talvevo.pki.km.caorg.vo.CakeyinfoBean;
import cn.com.talvevo.pki.km.monitor.request.KmMonitorRequest;
import cn.com.talvevo.pki.km.monitor.response.KmMonitorResponse;
import cn.com.talvevo.pki.km.privilege.request.AddAdminRequest;
import cn.com.talvevo.pki.toolkit.Configuration;
import cn.com.talvevo.pki.toolkit.ConnectorFactory;
import cn.com.talvevo.pki.util.keystore.KeyStoreManager;
import cn.com.talvevo.pki.web.ca.console.mgr.CommonCertMgr;
import cn.com.talvevo.sf.control.BSession;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.interfaces.RSAPublicKey;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.commons.io.FileUtils;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.aop.framework.Advised;

/**
 * The CA's KeyManager against a running KM. A KM home (target/km-for-ca, a copy
 * of 002_pki/home with fresh databases and free ports) is initialised by bin/init.sh and started by
 * bin/start.sh (KMMain) as a separate process. As the consoles do it, the KM's communication key
 * store trusts the CA root, the CA's trusts the KM root, a KM administrator (the CA's super
 * administrator, added by the KM super administrator) registers the CA's communication certificate
 * as a CA organisation, and the CA's KMConfigBean points at the KM service port. The CA reaches the
 * KM over the connector its settings choose (R68=2: REMOTE, mutual TLS).
 */
public class KeyManagerKmTest {

	/** the double template config/ca/ctmlinit/double.xml seeds: encryption key RSA 2048 from the KM */
	private static final String DOUBLE_CTML = "双证书模板";
	/**
	 * Password the tests use for the KM home's keystore.jks and superAdmin.jks; trustCerts and the
	 * request that adds the administrator both open those stores with it.
	 */
	private static final String KM_PASSWORD = "11111111";

	/**
	 * Appended to the KM database names, the CA alias and the subjects, so repeated runs against
	 * the same MySQL never collide. For example "_c42317" gives km_cur_c42317. stopKm drops
	 * databases by the same names.
	 */
	private static final String suffix = "_c" + Math.abs(new Random().nextInt(1000000));
	private static File kmHome;
	private static Process km;
	private static int kmPort;
	private static CaTestHome ca;
	/**
	 * Set once by download() and shared by every test, so each test also works when run alone.
	 */
	private static Download download;

	/** A double certificate downloaded from the CA, and the key of its encryption certificate request. */
	private static final class Download {
		/**
		 * The key pair behind the double P10. The KM envelopes the encryption private key's
		 * session key to its public key.
		 */
		JKeyPair tempKeys;
		/**
		 * The applied doubleRefCode, which the first test expects to equal the encryption
		 * certificate's serial number in upper case.
		 */
		String doubleCertSN;
		CertMakeResponse response;
		/**
		 * The certificate of the double P7B whose subject differs from its issuer.
		 */
		X509Cert encCert;
	}

	@BeforeClass
	public static void startKm() throws Exception {
		ca = CaTestHome.get();
		// Relative to the working directory. It is deleted first so init.sh always runs on a fresh
		// copy of the home.
		kmHome = new File("../km-for-ca").getCanonicalFile();
		FileUtils.deleteDirectory(kmHome);
		FileUtils.copyDirectory(new File(System.getProperty("basedir", "../.."), "002_pki/home"), kmHome);
		File config = new File(kmHome, "config/km/KMConfig.xml");
		String xml = new String(Files.readAllBytes(config.toPath()), StandardCharsets.UTF_8);
		// Only database names followed by '?' in the JDBC URLs change: "/km_cur?" becomes
		// "/km_cur_c42317?".
		xml = xml.replaceAll("/(km_cur|km_sto|km_arc)\\?", "/$1" + suffix + "?");
		kmPort = freePort();
		// This matches only while the shipped value is exactly 8090. kmPort is where the CA and
		// toKm connect.
		xml = xml.replace("<property name=\"kmServicePort\">8090<", "<property name=\"kmServicePort\">" + kmPort + "<");
		// The other listening ports also get free ports, so they cannot clash with a KM or CA
		// already on this host.
		for (String port : new String[] { "remotePort", "kmWebPort", "auditPort" })
			xml = xml.replaceAll("(<property name=\"" + port + "\">)\\d+<", "$1" + freePort() + "<");
		Files.write(config.toPath(), xml.getBytes(StandardCharsets.UTF_8));
		// Stops the KM and drops its databases when the JVM exits without AfterClass. A second
		// call does no harm because stopKm nulls km and drops only IF EXISTS.
		Runtime.getRuntime().addShutdownHook(new Thread() {
			public void run() {
				stopKm();
			}
		});

		// The script must exit with 0 within 300 s. Its output is in log/init.log.
		Process init = script("bin/init.sh", "init.log").start();
		assertTrue("bin/init.sh did not end", init.waitFor(300, TimeUnit.SECONDS));
		assertEquals("bin/init.sh failed, see " + kmHome + "/log/init.log", 0, init.exitValue());

		// the KM trusts the CA root (KM console: CommonCertMgr.setTrustCerts), the CA the KM root (ImportKMCert)
		String kmStore = new File(kmHome, "keystore/keystore.jks").getPath();
		// Read before the CA root is written into the same store, so kmTrust holds only what
		// init.sh put there.
		X509Cert[] kmTrust = trustCerts(kmStore);
		cn.com.talvevo.pki.web.km.console.mgr.CommonCertMgr.setTrustCerts(kmStore, KM_PASSWORD,
				new X509Cert[] { RootCertConfig.getInstance().getRootCert() });
		CAKeyStoreConfigBean caKeys = CAKeyStoreConfigBean.getInstance();
		CommonCertMgr.setTrustCerts(caKeys.getCommKeyStore(), caKeys.getCommKeyStorePassword(), kmTrust);

		// Started only after both key stores hold their trust entries.
		km = script("bin/start.sh", "start.log").start();
		// Waits up to 180 s, polling every 500 ms. It fails at once if KMMain has already ended.
		long end = System.currentTimeMillis() + 180000;
		while (!listening(kmPort)) {
			assertTrue("KMMain ended, see " + kmHome + "/log/start.log", km.isAlive());
			assertTrue("KM service port " + kmPort + " did not open", System.currentTimeMillis() < end);
			Thread.sleep(500);
		}

		// the CA's super administrator becomes a KM administrator and registers the CA organisation
		AddAdminRequest addAdmin = new AddAdminRequest();
		addAdmin.setCertEntity(ca.superAdmin.getOperatorCert());
		addAdmin.setRoleTypeList(new ArrayList<String>(Arrays.asList("1001", "1002")));
		// Sent as the KM super administrator, whose store is opened with KM_PASSWORD.
		Response added = toKm(new File(kmHome, "keystore/superAdmin.jks").getPath(), KM_PASSWORD, addAdmin);
		assertEquals(added.getMsg(), "0", added.getErr());
		String adminStore = new File(kmHome, "keystore/caAdmin.jks").getPath();
		// Copies the CA super administrator's store, so adding the KM trust never touches the CA's
		// own file. The copy is opened with the comm key store password, so the two stores must
		// share that password.
		FileUtils.copyFile(new File("./keystore/superAdmin.jks"), new File(adminStore));
		new KeyStoreManager().setTrustCerts(adminStore, caKeys.getCommKeyStorePassword(), kmTrust);
		CakeyinfoBean keys = new CakeyinfoBean();
		keys.setKeytype("RSA");
		// Only RSA 2048 is registered for this organisation. kmRefusalsReachTheCa relies on a
		// 1024-bit request being refused.
		keys.setKeysize(2048);
		keys.setMaxcount(-1L);
		keys.setUsedcount(0L);
		AddCAOrgRequest addCa = new AddCAOrgRequest();
		addCa.setCommCertEntity(SystemCertManagerFactory.newInstance().getCommCert().getCertEntity());
		addCa.setCaAlias("CA" + suffix);
		addCa.setStatus("USING");
		addCa.setCaKeyRecover("true");
		addCa.setDescription("CA" + suffix);
		addCa.setCakeyinfos(new ArrayList<CakeyinfoBean>(Arrays.asList(keys)));
		Response registered = toKm(adminStore, caKeys.getCommKeyStorePassword(), addCa);
		assertEquals(registered.getMsg(), "0", registered.getErr());

		// Points the CA at the KM started above, instead of whatever the CA home configures.
		KMConfigBean.getInstance().setKmServerAddress("127.0.0.1");
		KMConfigBean.getInstance().setKmServerPort(kmPort);
		// KeyManager keeps the connector it builds first; another test of this JVM may have built it
		for (String name : new String[] { "connConfig", "connector" }) {
			// Both static fields are cleared, so the next KeyManager call builds its connector
			// from the settings just made.
			Field field = KeyManager.class.getDeclaredField(name);
			field.setAccessible(true);
			field.set(null, null);
		}
	}

	@AfterClass
	public static void stopKm() {
		if (km != null) {
			// Asks the process to end, waits 30 s, then kills it. If the wait is interrupted, the
			// process is killed without waiting.
			km.destroy();
			try {
				if (!km.waitFor(30, TimeUnit.SECONDS))
					km.destroyForcibly().waitFor();
			} catch (InterruptedException e) {
				km.destroyForcibly();
			}
			// Nulled so the shutdown hook does not stop the process a second time.
			km = null;
		}
		try {
			// Drops the databases renamed by the suffix. A failure is only printed, so cleanup
			// never fails the run.
			Connection c = DriverManager.getConnection("jdbc:mysql://127.0.0.1:3306/", "root", "");
			try {
				for (String db : new String[] { "km_cur", "km_sto", "km_arc" })
					c.createStatement().executeUpdate("DROP DATABASE IF EXISTS " + db + suffix);
			} finally {
				c.close();
			}
		} catch (Exception e) {
			System.err.println("dropping the KM test databases failed: " + e);
		}
	}

	private static ProcessBuilder script(String script, String log) {
		File logs = new File(kmHome, "log");
		logs.mkdirs();
		// The script runs in the KM home, so its relative paths resolve there, and it gets the
		// test class path as its argument. Output and errors are merged into log/<log>, which the
		// failure messages point to.
		ProcessBuilder builder = new ProcessBuilder("sh", script, System.getProperty("java.class.path"));
		builder.directory(kmHome);
		builder.redirectErrorStream(true);
		builder.redirectOutput(new File(logs, log));
		return builder;
	}

	private static int freePort() throws Exception {
		ServerSocket s = new ServerSocket(0);
		try {
			return s.getLocalPort();
		} finally {
			s.close();
		}
	}

	private static boolean listening(int port) {
		try {
			new Socket("127.0.0.1", port).close();
			return true;
		} catch (Exception e) {
			// Any connect failure counts as not listening yet.
			return false;
		}
	}

	private static X509Cert[] trustCerts(String path) throws Exception {
		KeyStore store = KeyStore.getInstance("JKS");
		FileInputStream in = new FileInputStream(path);
		try {
			store.load(in, KM_PASSWORD.toCharArray());
		} finally {
			in.close();
		}
		List<X509Cert> certs = new ArrayList<X509Cert>();
		for (Enumeration<String> e = store.aliases(); e.hasMoreElements();) {
			String alias = e.nextElement();
			// Only certificate entries are collected, never key entries. The result is empty if
			// the store has none.
			if (store.isCertificateEntry(alias))
				certs.add(new X509Cert(store.getCertificate(alias).getEncoded()));
		}
		return certs.toArray(new X509Cert[certs.size()]);
	}

	/** A request to the KM service port (REMOTE, mutual TLS) as the holder of the key store. */
	private static Response toKm(String keyStore, String password, cn.com.talvevo.pki.core.Request request)
			throws Exception {
		Configuration config = new Configuration();
		config.setConnectorType(Configuration.CONNECTOR_TYPE_REMOATE);
		config.setServerIP("127.0.0.1");
		config.setServerPort(kmPort);
		config.setDeviceID("JSOFT_LIB");
		config.setUserKeyType("JKS");
		config.setUserKeyPath(keyStore);
		config.setUserKeyPassword(password.toCharArray());
		return (Response) ConnectorFactory.getConnector(config).doBusiness(request);
	}

	/** keyid, pubkey and status of the KM's current key for the certificate serial number. */
	private static String[] kmKey(String certSN) throws Exception {
		Connection c = DriverManager.getConnection("jdbc:mysql://127.0.0.1:3306/km_cur" + suffix, "root", "");
		try {
			PreparedStatement s = c.prepareStatement("SELECT keyid, pubkey, status FROM currentkey WHERE certsn = ?");
			s.setString(1, certSN);
			ResultSet rs = s.executeQuery();
			assertTrue("the KM holds no key for " + certSN, rs.next());
			return new String[] { rs.getString(1), rs.getString(2), rs.getString(3) };
		} finally {
			c.close();
		}
	}

	private static Object bean(String name) {
		return CAApplicationContext.getInstance().getBean(name);
	}

	/**
	 * CERTREQUST on the double template by its handler with the service behind the licence advice,
	 * and CERTDOWNLOAD through caController; once per run.
	 */
	private static synchronized Download download() throws Exception {
		// Synchronized and cached, so a single double certificate is issued per run whatever the
		// test order.
		if (download != null)
			return download;
		CertApplyRequest apply = new CertApplyRequest();
		apply.setCertDN("CN=double" + suffix + ",O=Talvevo,C=CN");
		apply.setCtmlName(DOUBLE_CTML);
		apply.setNotBefore("0");
		apply.setValidity("365");
		BaseBusinessHandler handler = (BaseBusinessHandler) bean("CERTREQUST");
		// Replaces the proxied service with its target, so the request skips the licence advice.
		// The handler bean keeps this service for the rest of the JVM.
		handler.setService((IService) ((Advised) handler.getService()).getTargetSource().getTarget());
		BSession session = new BSession();
		session.setAttribute("requestType", apply.getReqType());
		session.setAttribute("operator", ca.superAdmin);
		CertApplyResponse applied = (CertApplyResponse) handler.dealRequest(apply, session);
		assertEquals(applied.getMsg(), "0", applied.getErr());
		assertNotNull(applied.getDoubleRefCode());

		Download d = new Download();
		Session soft = SessionPool.getInstance().getSession("SOFT");
		// The signing key serves only the first P10. tempKeys is kept because the encryption key
		// comes back enveloped to it.
		JKeyPair signKeys = soft.generateKeyPair(new Mechanism("RSA"), 2048);
		d.tempKeys = soft.generateKeyPair(new Mechanism("RSA"), 2048);
		CertMakeRequest make = new CertMakeRequest();
		make.setRefCode(applied.getRefcode());
		make.setAuthCode(applied.getAuthcode());
		make.setP10(p10(apply.getCertDN(), signKeys));
		make.setDoubleP10(p10(apply.getCertDN(), d.tempKeys));
		d.response = (CertMakeResponse) ca.send(ca.superAdmin, make);
		assertEquals(d.response.getMsg(), "0", d.response.getErr());
		d.doubleCertSN = applied.getDoubleRefCode();
		// The chain's self-signed root is skipped. If no certificate is issued by another, encCert
		// stays null.
		for (X509Cert cert : new P7B().parseP7b(d.response.getDoubleP7b().getBytes()))
			if (!cert.getSubject().equals(cert.getIssuer()))
				d.encCert = cert;
		download = d;
		return d;
	}

	private static String p10(String subject, JKeyPair keys) throws Exception {
		return new String(new PKCS10(SessionPool.getInstance().getSession("SOFT")).generateCertificationRequestData_B64(
				"SHA1withRSAEncryption", subject, keys.getPublicKey(), null, keys.getPrivateKey()));
	}

	private static RSAPublicKey rsa(byte[] publicKey) throws Exception {
		return (RSAPublicKey) java.security.KeyFactory.getInstance("RSA")
				.generatePublic(new java.security.spec.X509EncodedKeySpec(publicKey));
	}

	/** getKey: the encryption certificate carries the key the KM keeps, its private key enveloped to the requester. */
	@Test
	public void doubleCertificateCarriesAnEncryptionKeyTheKmHolds() throws Exception {
		Download d = download();
		// The serial is upper-cased to match the reference code's form.
		assertEquals(d.doubleCertSN, d.encCert.getStringSerialNumber().toUpperCase());
		String[] held = kmKey(d.doubleCertSN);
		// The KM stores the public key in Base64. The decoded bytes must equal the certificate's
		// key bytes.
		assertArrayEquals(Base64.decode(held[1]), d.encCert.getPublicKey().getKey());
		assertEquals("USING", held[2]);

		Session soft = SessionPool.getInstance().getSession("SOFT");
		// The session key is RSA PKCS#1-encrypted to tempKeys. It then decrypts the private key
		// with the algorithm the response names.
		byte[] sessionKey = soft.decrypt(new Mechanism("RSA/ECB/PKCS1PADDING"), d.tempKeys.getPrivateKey(),
				Base64.decode(d.response.getDoubleEncryptedSessionKey()));
		byte[] privateKey = soft.decrypt(new Mechanism(d.response.getSessionKeyAlg()),
				new JKey(d.response.getSessionKeyAlg(), sessionKey),
				Base64.decode(d.response.getDoubleEncryptedPrivateKey()));
		// A sign and verify round trip shows that the unwrapped private key belongs to the
		// certificate's public key.
		byte[] data = "double certificate".getBytes();
		Mechanism sha1rsa = new Mechanism("SHA1withRSAEncryption");
		assertTrue(soft.verifySign(sha1rsa, d.encCert.getPublicKey(), data,
				soft.sign(sha1rsa, new JKey("RSA_Private", privateKey), data)));
	}

	/** updateKeyStatus, as CertManager passes a certificate's status to the KM. */
	@Test
	public void certificateStatusReachesTheKmKey() throws Exception {
		Download d = download();
		ICertManager certManager = (ICertManager) bean("certManager");
		// Loaded by the signing certificate's serial, while the KM's row is keyed by the double
		// serial.
		CertInfo certInfo = certManager.load(d.response.getCertSN());
		certManager.updateKeyStatus(certInfo, "HOLD");
		assertEquals("HOLD", kmKey(d.doubleCertSN)[2]);
		// The key is set back to USING so that the other tests, which share this key and expect
		// USING, pass in any order.
		certManager.updateKeyStatus(certInfo, "USING");
		assertEquals("USING", kmKey(d.doubleCertSN)[2]);
	}

	/** recoverKey: RECOVERKEY through caController gives the encryption key as PKCS#12 with its certificate. */
	@Test
	public void recoversTheEncryptionKey() throws Exception {
		Download d = download();
		RecoverKeyRequest recover = new RecoverKeyRequest();
		recover.setCertSN(d.response.getCertSN());
		// The keyid comes from the KM database, because the CA response does not carry it.
		recover.setKeyId(kmKey(d.doubleCertSN)[0]);
		recover.setKeyStoreType(RecoverKeyRequest.PKCS12);
		recover.setPassWord("p12pass");
		RecoverKeyResponse recovered = (RecoverKeyResponse) ca.send(ca.superAdmin, recover);
		assertEquals(recovered.getMsg(), "0", recovered.getErr());
		KeyStore p12 = KeyStore.getInstance("PKCS12");
		p12.load(new ByteArrayInputStream(recovered.getCertificate()), "p12pass".toCharArray());
		String alias = p12.aliases().nextElement();
		RSAPrivateCrtKey key = (RSAPrivateCrtKey) p12.getKey(alias, "p12pass".toCharArray());
		// The recovered key matches when its modulus equals that of the encryption certificate's
		// public key.
		assertEquals(rsa(d.encCert.getCertificate().getSubjectPublicKeyInfo().getEncoded()).getModulus(),
				key.getModulus());
	}

	/** getKmcMonitorDetail: the running KM's monitor reply, its database checks passing. */
	@Test
	public void readsTheKmMonitorDetail() throws Exception {
		IKeyManager keyManager = (IKeyManager) bean("keyManager");
		KmMonitorResponse response = (KmMonitorResponse) keyManager.getKmcMonitorDetail(new KmMonitorRequest());
		JSONObject database = null;
		for (Object item : JSONArray.fromObject(response.getKmdetail()))
			if (((JSONObject) item).getString("name").equals("database"))
				database = (JSONObject) item;
		// On failure the message shows the whole database item.
		assertEquals(String.valueOf(database), "true", database.getString("result"));
	}

	/** The KM's refusals reach the CA as IDAException: a key size the CA may not ask for, an unknown key. */
	@Test
	public void kmRefusalsReachTheCa() throws Exception {
		IKeyManager keyManager = (IKeyManager) bean("keyManager");
		// A 1024-bit request, while the organisation only has an RSA 2048 entry.
		JKeyPair temp = SessionPool.getInstance().getSession("SOFT").generateKeyPair(new Mechanism("RSA"), 1024);
		CertInfo certInfo = new CertInfo();
		certInfo.setCertSN("R" + suffix);
		certInfo.setSubject("CN=refused" + suffix + ",O=Talvevo,C=CN");
		try {
			keyManager.getKey(certInfo, "RSA", 1024, temp.getPublicKey(), false, null, null);
			fail("a key size the CA organisation has no quota for was given");
		} catch (IDAException e) {
			// This refusal comes wrapped, so the KM code is looked for in the cause's message.
			assertTrue(e.getCause().getMessage(), e.getCause().getMessage().contains("83112011"));
		}
		try {
			// This serial was never issued in this run, so the KM has no such key.
			keyManager.updateKeyStatus("NOSUCH" + suffix, "k", "HOLD");
			fail("an unknown key's status was updated");
		} catch (IDAException e) {
			// This refusal carries the KM code in its own message.
			assertTrue(e.getMessage(), e.getMessage().contains("83222012"));
		}
	}
}
