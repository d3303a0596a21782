package cn.com.talvevo.pki.ca.console;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.pkcs.P7B;
import cn.com.talvevo.pki.ca.CAApplicationContext;
import cn.com.talvevo.pki.ca.CaTestHome;
import cn.com.talvevo.pki.ca.addInitserver.InitServer;
import cn.com.talvevo.pki.ca.config.AddCASubjectPool;
import cn.com.talvevo.pki.ca.config.addCAtempBeans.AddCAKeyStoreConfigTempBeanSetter;
import cn.com.talvevo.pki.ca.config.addCAtempBeans.ExtCAKeyStoreConfigTempBean;
import cn.com.talvevo.pki.ca.config.extBeans.ExtCAConfigBean;
import cn.com.talvevo.pki.ca.config.extBeans.ExtCAKeyStoreConfigBean;
import cn.com.talvevo.pki.ca.config.extBeans.ExtDistributeConfigBean;
import cn.com.talvevo.pki.ca.mutiroot.manager.IRootCertManager;
import cn.com.talvevo.pki.ca.sysinfo.manager.SystemCertManagerFactory;
import cn.com.talvevo.pki.config.ConfigBeanLoader;
import cn.com.talvevo.pki.web.ca.console.addCAManger.CAKeyStoreConfig;
import cn.com.talvevo.pki.web.ca.console.addCAMgr.ExtConfigFileMgr;
import cn.com.talvevo.pki.web.ca.console.servercontrol.ImportLicense;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import com.opensymphony.xwork2.ActionContext;
import com.opensymphony.xwork2.util.LocalizedTextUtil;

import org.apache.commons.io.FileUtils;
import org.junit.Test;

/**
 * An additional CA (ADDn) made from the model files of config/ca/addCAconfigs/model. The subjects
 * of these CAs come from the licence, which IDAFormula refuses; the test begins behind that check,
 * where ImportLicense.getLicenseInfo hands each subject the licence names to makeConfigFile.
 */
public class AddCaConfigTest {

	@Test
	public void licencedSubjectGetsItsConfigFromTheModels() throws Exception {
		String subject = "CN=Add CA 9,O=Talvevo,C=CN";
		File dir = new File(ImportLicense.addCAconfigPath + "add9");
		try {
			new ImportLicense().makeConfigFile("ADD9", subject);
			assertEquals(subject, AddCASubjectPool.getInstance().getSubjectMap().get("ADD9"));
			ConfigBeanLoader loader = new ConfigBeanLoader();
			loader.setPackageName("cn.com.talvevo.pki.ca.config.extBeans");
			loader.load(dir + "/add9.xml", "ADD9");
			assertFalse(ExtCAConfigBean.getInstance("ADD9").isExtCAinit());
			assertEquals("rootCA", ExtCAConfigBean.getInstance("ADD9").getExtCaType());
			assertEquals(subject, ExtCAKeyStoreConfigBean.getInstance("ADD9").getExtCaSubject());
			assertEquals("RSA", ExtCAKeyStoreConfigBean.getInstance("ADD9").getExtSigningKeyType());
			assertEquals("OU=ADD9CRL", ExtDistributeConfigBean.getInstance("ADD9").getExtCrlLdapPath());
			new AddCAKeyStoreConfigTempBeanSetter().load("ADD9");
			assertEquals(2048, ExtCAKeyStoreConfigTempBean.getInstance("ADD9").getExtSigningKeySize());
			assertTrue(new File(dir, "add9Temp.xml").isFile());
		} finally {
			AddCASubjectPool.getInstance().getSubjectMap().remove("ADD9");
			FileUtils.deleteDirectory(dir);
		}
	}

	/**
	 * What the ADD key store page's execute does when onlyWriteXML is not posted: the settings
	 * saved, the ADDn root key store and certificate made (addInitserver.InitServer); behind the
	 * licence check, as the licence import would have made ADD8.
	 */
	@Test
	public void licencedSubjectGetsItsKeyStoreAndRootCertificate() throws Exception {
		CaTestHome home = CaTestHome.get();
		String subject = "CN=Add CA 8,O=Talvevo,C=CN";
		File dir = new File(ImportLicense.addCAconfigPath + "add8");
		File store = new File("./keystore/add8/add8.jks");
		Connection c = home.connection();
		try {
			new ImportLicense().makeConfigFile("ADD8", subject);
			ExtCAKeyStoreConfigBean.getInstance("ADD8").setExtSigningKeyStore(store.getPath());
			ExtCAKeyStoreConfigBean.getInstance("ADD8").setExtSigningKeyStorePassword("11111111");
			ExtConfigFileMgr.saveConfig("ADD8");
			new InitServer("root", subject, "ADD8").initRootCert("ADD8");
			KeyStore ks = KeyStore.getInstance("JKS");
			FileInputStream in = new FileInputStream(store);
			try {
				ks.load(in, "11111111".toCharArray());
			} finally {
				in.close();
			}
			X509Certificate root = (X509Certificate) ks.getCertificate(ks.aliases().nextElement());
			assertEquals(root.getSubjectX500Principal(), root.getIssuerX500Principal());
			assertTrue(root.getSubjectX500Principal().getName().contains("CN=Add CA 8"));
			PreparedStatement q = c.prepareStatement("SELECT subject FROM rootcert WHERE catype = ?");
			q.setString(1, "ADD8");
			ResultSet rs = q.executeQuery();
			assertTrue(rs.next());
			assertEquals(subject, rs.getString(1));
		} finally {
			// the other tests of this JVM sign with the CA's own root only
			PreparedStatement d = c.prepareStatement("DELETE FROM rootcert WHERE catype = ?");
			d.setString(1, "ADD8");
			d.executeUpdate();
			c.close();
			((IRootCertManager) CAApplicationContext.getInstance().getBean("rootCertManager")).refresh();
			AddCASubjectPool.getInstance().getSubjectMap().remove("ADD8");
			FileUtils.deleteDirectory(dir);
			FileUtils.deleteDirectory(store.getParentFile());
		}
	}

	/** The ADD key store page given a child CA's chain without a self-signed root (here the CA's communication certificate alone): refused as unrecognised. */
	@Test
	public void childCaChainWithoutRootIsRefused() throws Exception {
		CaTestHome.get();
		File dir = new File(ImportLicense.addCAconfigPath + "add7");
		File chain = File.createTempFile("chain", ".p7b");
		CaTestHome.actionContext();
		// the console's messages, as its struts.xml names them
		LocalizedTextUtil.addDefaultResourceBundle("cn/com/talvevo/pki/web/ca/ConsoleMessages");
		try {
			new ImportLicense().makeConfigFile("ADD7", "CN=Add CA 7,O=Talvevo,C=CN");
			X509Cert comm = new X509Cert(SystemCertManagerFactory.newInstance().getCommCert().getCertEntity());
			Files.write(chain.toPath(), new P7B().generateP7bData_DER(new X509Cert[] { comm }));
			CAKeyStoreConfig page = new CAKeyStoreConfig();
			page.setCaSubjectKey("ADD7");
			page.setCaType("childCA");
			page.setCaCertChainPath(chain);
			assertEquals("input", page.execute());
			assertTrue(page.getActionErrors().toString(), page.getActionErrors().toString().contains("80009992"));
		} finally {
			ActionContext.setContext(null);
			AddCASubjectPool.getInstance().getSubjectMap().remove("ADD7");
			FileUtils.deleteDirectory(dir);
			chain.delete();
		}
	}
}
