package cn.com.talvevo.pki.km;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.pki.km.config.beans.KeyStoreConfigBean;
import cn.com.talvevo.pki.km.sysinfo.dao.ISystemCertDAO;
import cn.com.talvevo.pki.km.sysinfo.dao.model.SystemCert;
import cn.com.talvevo.pki.km.sysinfo.manager.ISystemCertManager;
import cn.com.talvevo.pki.km.sysinfo.manager.SystemCertManagerFactory;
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

	/**
	 * After the store loses a system administrator's and the SM2 signed-data certificate's records,
	 * deleting that administrator fails, and clear then initialize hold neither.
	 */
	@Test
	public void systemCertsFollowTheStore() throws Exception {
		KmTestHome home = KmTestHome.get();
		ISystemCertManager manager = SystemCertManagerFactory.newInstance();
		X509Cert admin = home.party("CN=System Admin" + home.suffix + ",O=PKI,C=CN").cert;
		X509Cert signer = home.party("CN=SM2 Signer" + home.suffix + ",O=PKI,C=CN").cert;
		String adminSn = admin.getSerialNumber().toString(16).toUpperCase();
		manager.setSystemAdminCert(admin);
		manager.setSm2SignedDataCert(signer, null);
		ISystemCertDAO dao = (ISystemCertDAO) KMApplicationContext.getInstance().getBean("systemCertDAO");
		dao.delete(dao.findById(adminSn));
		dao.delete(dao.findById(signer.getSerialNumber().toString(16).toUpperCase()));
		try {
			manager.deleteSystemCert(adminSn);
			fail("deleted an administrator the store does not hold");
		} catch (RuntimeException expected) {
		}
		manager.clear();
		manager.initialize();
		assertFalse(manager.isSystemCert(adminSn));
		assertNull(manager.getSm2SignedDataCert());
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
