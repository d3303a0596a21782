package cn.com.talvevo.pki.ca.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.com.talvevo.pki.ca.CAApplicationContext;
import cn.com.talvevo.pki.ca.CaTestHome;
import cn.com.talvevo.pki.ca.config.AddCASubjectPool;
import cn.com.talvevo.pki.ca.config.beans.CAKeyStoreConfigBean;
import cn.com.talvevo.pki.ca.config.beans.DistributeConfigBean;
import cn.com.talvevo.pki.ca.devicecheck.manager.IDeviceTestManager;
import cn.com.talvevo.pki.ca.devicecheck.manager.impl.ADLDAPTestManager;
import cn.com.talvevo.pki.ca.issue.tool.opt.ADLDAPOperation;
import cn.com.talvevo.pki.ca.monitor.request.MonitorRequest;
import cn.com.talvevo.pki.ca.monitor.response.MonitorResponse;
import cn.com.talvevo.pki.core.IDAException;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;

import org.junit.Test;

/**
 * MONITOR through the LOCAL connector to caController: the checks config/ca/monitor.ini lists for
 * the CA's signing subject. The console's licence import registers the licensed CA subjects in
 * AddCASubjectPool; as no licence exists, the test registers the CA's own subject ("PRI") there.
 * Also the database check of the console's device status page (deviceStatusInfoAction), and the
 * ldaps connection of its directory check as of publishing to an AD directory.
 */
public class MonitorJobTest {

	@Test
	public void monitorReportsEachCheckOfTheCa() throws Exception {
		CaTestHome home = CaTestHome.get();
		String subject = CAKeyStoreConfigBean.getInstance().getSigningSubject();
		Map<String, String> subjects = AddCASubjectPool.getInstance().getSubjectMap();
		subjects.put("PRI", subject);
		MonitorResponse response;
		try {
			response = (MonitorResponse) home.send(home.superAdmin, new MonitorRequest());
		} finally {
			subjects.remove("PRI");
		}
		assertEquals("0", response.getErr());
		assertEquals(subject, response.getCaName());
		Map<String, JSONObject> checks = new HashMap<String, JSONObject>();
		for (Object o : JSONArray.fromObject(response.getCaDetail()))
			checks.put(((JSONObject) o).getString("name"), (JSONObject) o);
		assertEquals(6, checks.size());
		assertEquals("true", checks.get("Database(" + subject + ")").getString("result"));
		assertEquals("true", checks.get("SigningDevice(" + subject + ")").getString("result"));
		JSONObject licence = checks.get("License(" + subject + ")");
		assertEquals("false", licence.getString("result"));
		assertEquals("A4001011", licence.getString("error"));
		assertEquals("false", response.getResult());
	}

	/** The database check of the console's device status page, by the bean the page gets. */
	@Test
	public void deviceTestManagerWritesAndRemovesARow() throws Exception {
		CaTestHome.get();
		((IDeviceTestManager) CAApplicationContext.getInstance().getBean("deviceTestManager")).testDB();
	}

	/**
	 * The AD connections over ldaps, of the device test and of publishing, trust the configured key
	 * store, though the JVM's default SSL context was made before: the server's TLS handshake ends.
	 */
	@Test
	public void adConnectionsTrustTheConfiguredKeyStore() throws Exception {
		CaTestHome.get();
		SSLSocketFactory.getDefault();
		DistributeConfigBean config = DistributeConfigBean.getInstance();
		String address = config.getLdapServerAddress();
		int port = config.getLdapPort();
		String keyStore = config.getAdKeyStore();
		try {
			for (int i = 0; i < 2; i++) {
				File trustStore = new File("adtrust.jks");
				LdapsServer server = new LdapsServer(trustStore);
				config.setLdapServerAddress("127.0.0.1");
				config.setLdapPort(server.socket.getLocalPort());
				config.setAdKeyStore(trustStore.getPath());
				try {
					if (i == 0)
						new ADLDAPTestManager().getConnection(config);
					else
						new ADLDAPOperation("PRI");
				} catch (IDAException e) {
					// the server closes after the handshake
				}
				server.join(10000);
				assertTrue(server.handshaken);
			}
		} finally {
			config.setLdapServerAddress(address);
			config.setLdapPort(port);
			config.setAdKeyStore(keyStore);
		}
	}

	/** A TLS server of 127.0.0.1 for one connection; the new trust store file holds its certificate. */
	private static final class LdapsServer extends Thread {
		final SSLServerSocket socket;
		volatile boolean handshaken;

		LdapsServer(File trustStore) throws Exception {
			KeyPair keys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
			X500Name name = new X500Name("CN=127.0.0.1");
			long now = System.currentTimeMillis();
			X509Certificate cert = new JcaX509CertificateConverter().getCertificate(new JcaX509v3CertificateBuilder(name,
					BigInteger.ONE, new Date(now - 86400000L), new Date(now + 86400000L), name, keys.getPublic())
					.addExtension(Extension.subjectAlternativeName, false, new GeneralNames(new GeneralName(GeneralName.iPAddress, "127.0.0.1")))
					.build(new JcaContentSignerBuilder("SHA256withRSA").build(keys.getPrivate())));
			KeyStore store = KeyStore.getInstance("JKS");
			store.load(null, null);
			store.setCertificateEntry("ad", cert);
			FileOutputStream out = new FileOutputStream(trustStore);
			store.store(out, "11111111".toCharArray());
			out.close();
			store.setKeyEntry("ad", keys.getPrivate(), "11111111".toCharArray(), new X509Certificate[] { cert });
			KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			keyManagers.init(store, "11111111".toCharArray());
			SSLContext context = SSLContext.getInstance("TLS");
			context.init(keyManagers.getKeyManagers(), null, null);
			socket = (SSLServerSocket) context.getServerSocketFactory().createServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
			start();
		}

		public void run() {
			try {
				SSLSocket connection = (SSLSocket) socket.accept();
				try {
					connection.startHandshake();
					handshaken = true;
				} finally {
					connection.close();
					socket.close();
				}
			} catch (Exception e) {
				// not trusted: handshaken stays false
			}
		}
	}
}
