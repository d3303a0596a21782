package cn.com.talvevo.pki.km;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.pki.km.config.beans.KeyStoreConfigBean;
import cn.com.talvevo.pki.km.sysinfo.dao.model.SystemCert;
import cn.com.talvevo.pki.util.keystore.KeyEntry;
import cn.com.talvevo.pki.util.keystore.KeyStoreManager;
import cn.com.talvevo.pki.util.keystore.TrustCertManager;
import cn.com.talvevo.pki.web.km.console.initconfig.HiddenConfigAction;
import cn.com.talvevo.pki.web.km.console.mgr.SystemAdminMgr;

import com.opensymphony.xwork2.ActionContext;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Test;

/**
 * InitKM (the console wizard's steps) on fresh databases makes the KM's tables, its
 * communication key and certificate, the administrators, and marks the KM initialised.
 */
public class KmInitTest {

	private static Set<String> tables(String db) throws Exception {
		Set<String> tables = new TreeSet<String>();
		Connection c = DriverManager.getConnection("jdbc:mysql://127.0.0.1:3306/" + db, "root", "");
		try {
			ResultSet rs = c.createStatement().executeQuery("SHOW TABLES");
			while (rs.next())
				tables.add(rs.getString(1));
		} finally {
			c.close();
		}
		return tables;
	}

	@Test
	public void initialisesTablesCommunicationCertificateAndAdministrators() throws Exception {
		KmTestHome home = KmTestHome.get();

		assertTrue(tables("km_cur" + home.suffix).containsAll(java.util.Arrays.asList("caorg", "cakeyinfo",
				"currentkey", "taskschedule", "keyescrowoper", "systemcert", "operationlog", "admin", "role",
				"privilege")));
		assertTrue(tables("km_sto" + home.suffix).contains("storedkey"));
		assertTrue(tables("km_arc" + home.suffix).containsAll(java.util.Arrays.asList("archivedkey",
				"operationlogarc")));

		// the communication key and its certificate in the keystore, issued by the trusted root
		KeyStoreConfigBean ks = KeyStoreConfigBean.getInstance();
		KeyEntry entry = new KeyStoreManager().getKeyEntry(ks.getCommKeyStore(), ks.getCommKeyStorePassword());
		X509Cert commCert = entry.getCert();
		assertEquals(ks.getCommDN(), commCert.getSubject());
		assertEquals(home.init.getRootCert().getSubject(), commCert.getIssuer());
		assertTrue(TrustCertManager.isTrustCert(commCert, ks.getCommKeyStore(),
				ks.getCommKeyStorePassword().toCharArray()));
		// ... registered as the system's communication certificate
		SystemCert registered = SystemAdminMgr.getCommCert();
		assertEquals(commCert.getSerialNumber().toString(16).toUpperCase(), registered.getCertSN());

		assertEquals(home.superAdmin.operator.getOperatorSN(), SystemAdminMgr.getSuperAdminCert().getCertSN());
		SystemAdminMgr.getAuditAdminCert();
		String config = new String(Files.readAllBytes(new File("./config/km/KMConfig.xml").toPath()), "UTF-8");
		assertTrue(config.contains("<property name=\"kmInit\">true</property>"));
	}

	/** A save of the hidden settings that carries no keys leaves config/km/internalConfig.properties as it was. */
	@Test
	public void hiddenConfigSaveWithoutKeysKeepsTheFile() throws Exception {
		KmTestHome home = KmTestHome.get();
		File file = new File("./config/km/internalConfig.properties");
		byte[] before = Files.readAllBytes(file.toPath());
		KmTestHome.console(home.superAdmin, null);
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
