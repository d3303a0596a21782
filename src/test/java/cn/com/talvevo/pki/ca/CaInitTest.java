package cn.com.talvevo.pki.ca;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.com.talvevo.pki.ca.config.beans.CAKeyStoreConfigBean;
import cn.com.talvevo.pki.ca.ctml.manager.ICtmlManager;
import cn.com.talvevo.pki.ca.sysinfo.manager.ISystemCertManager;
import cn.com.talvevo.pki.ca.sysinfo.manager.SystemCertManagerFactory;
import cn.com.talvevo.pki.core.entity.Ctml;
import cn.com.talvevo.pki.web.ca.console.initconfig.HiddenConfigAction;

import com.opensymphony.xwork2.ActionContext;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The CA's initialisation (InitCA, the console's init steps, as bin/init.sh runs it) against a
 * fresh MariaDB database: the root certificate and signing keystore, the certificates it issues,
 * the seeded templates and the tables with their seed data.
 */
public class CaInitTest {

	private static CaTestHome home;

	@BeforeClass
	public static void init() throws Exception {
		home = CaTestHome.get();
	}

	private static X509Certificate x509(byte[] der) throws Exception {
		return (X509Certificate) CertificateFactory.getInstance("X.509")
				.generateCertificate(new ByteArrayInputStream(der));
	}

	@Test
	public void rootCertificateIsSelfSignedCaInSigningKeystoreAndSignsTheSystemCertificates() throws Exception {
		CAKeyStoreConfigBean config = CAKeyStoreConfigBean.getInstance();
		char[] password = config.getSigningKeyStorePassword().toCharArray();
		KeyStore ks = KeyStore.getInstance("JKS");
		FileInputStream in = new FileInputStream(config.getSigningKeyStore());
		ks.load(in, password);
		in.close();
		String alias = ks.aliases().nextElement();
		assertTrue(ks.isKeyEntry(alias));
		X509Certificate root = (X509Certificate) ks.getCertificate(alias);
		assertEquals(root.getSubjectX500Principal(), root.getIssuerX500Principal());
		root.verify(root.getPublicKey());
		assertTrue(root.getBasicConstraints() >= 0);

		ISystemCertManager certs = SystemCertManagerFactory.newInstance();
		assertEquals(root.getSerialNumber().toString(16).toUpperCase(), certs.getRootCert().getCertSN());
		x509(certs.getCommCert().getCertEntity()).verify(root.getPublicKey());
		x509(certs.getSuperAdminCert().getCertEntity()).verify(root.getPublicKey());
		x509(certs.getAuditAdminCert().getCertEntity()).verify(root.getPublicKey());
		assertTrue(new String(Files.readAllBytes(new File("./config/ca/CAConfig.xml").toPath()),
				StandardCharsets.UTF_8).contains("<property name=\"caInit\">true</property>"));

		Connection c = home.connection();
		try {
			ResultSet rs = c.createStatement().executeQuery("SELECT subject, certstatus FROM rootcert");
			assertTrue(rs.next());
			assertEquals(config.getSigningSubject(), rs.getString(1));
			assertEquals("USING", rs.getString(2));
		} finally {
			c.close();
		}
	}

	@Test
	public void templatesOfCtmlinitAreStoredAndServed() throws Exception {
		TreeSet<String> expected = new TreeSet<String>();
		Pattern name = Pattern.compile("<name>([^<]*)</name>");
		for (File f : new File("./config/ca/ctmlinit").listFiles()) {
			if (!f.getName().endsWith(".xml"))
				continue;
			Matcher m = name.matcher(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
			assertTrue(m.find());
			expected.add(m.group(1));
		}
		TreeSet<String> stored = new TreeSet<String>();
		Connection c = home.connection();
		try {
			ResultSet rs = c.createStatement().executeQuery("SELECT name FROM ctml");
			while (rs.next())
				stored.add(rs.getString(1));
		} finally {
			c.close();
		}
		// later tests in the same JVM may add templates to the shared CA
		assertTrue(stored.containsAll(expected));

		ICtmlManager ctmlBizz = (ICtmlManager) CAApplicationContext.getInstance().getBean("ctmlBizz");
		for (String n : expected) {
			Ctml ctml = ctmlBizz.getCtmlByName(n);
			assertEquals(n, ctml.getName());
		}
	}

	@Test
	public void tablesOfTheSchemaExistWithTheirSeedData() throws Exception {
		String tables = new String(Files.readAllBytes(new File("./config/ca/db/mysql/tables.sql").toPath()),
				StandardCharsets.UTF_8);
		String data = new String(Files.readAllBytes(new File("./config/ca/db/dataInit.sql").toPath()),
				StandardCharsets.UTF_8);
		Map<String, Integer> seeded = new TreeMap<String, Integer>();
		Matcher insert = Pattern.compile("(?i)INSERT INTO (\\w+)").matcher(data);
		while (insert.find()) {
			Integer n = seeded.get(insert.group(1).toLowerCase());
			seeded.put(insert.group(1).toLowerCase(), n == null ? 1 : n + 1);
		}
		Connection c = home.connection();
		try {
			Matcher create = Pattern.compile("(?i)CREATE TABLE (?:IF NOT EXISTS )?`?(\\w+)").matcher(tables);
			int count = 0;
			while (create.find()) {
				String table = create.group(1).toLowerCase();
				ResultSet rs = c.createStatement().executeQuery("SELECT COUNT(*) FROM " + table);
				rs.next();
				if (seeded.containsKey(table))
					assertEquals(table, seeded.get(table).intValue(), rs.getInt(1));
				count++;
			}
			assertTrue(count > 20);
		} finally {
			c.close();
		}
	}

	/** A save of the hidden settings that carries no keys leaves config/ca/internalConfig.properties as it was. */
	@Test
	public void hiddenConfigSaveWithoutKeysKeepsTheFile() throws Exception {
		File file = new File("./config/ca/internalConfig.properties");
		byte[] before = Files.readAllBytes(file.toPath());
		CaTestHome.actionContext();
		try {
			new HiddenConfigAction().execute();
		} catch (NullPointerException e) {
			// no key list to save
		} finally {
			ActionContext.setContext(null);
		}
		assertArrayEquals(before, Files.readAllBytes(file.toPath()));
	}
}
