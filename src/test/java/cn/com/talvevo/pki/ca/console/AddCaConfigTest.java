package cn.com.talvevo.pki.ca.console;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.com.talvevo.pki.ca.config.AddCASubjectPool;
import cn.com.talvevo.pki.ca.config.addCAtempBeans.AddCAKeyStoreConfigTempBeanSetter;
import cn.com.talvevo.pki.ca.config.addCAtempBeans.ExtCAKeyStoreConfigTempBean;
import cn.com.talvevo.pki.ca.config.extBeans.ExtCAConfigBean;
import cn.com.talvevo.pki.ca.config.extBeans.ExtCAKeyStoreConfigBean;
import cn.com.talvevo.pki.ca.config.extBeans.ExtDistributeConfigBean;
import cn.com.talvevo.pki.config.ConfigBeanLoader;
import cn.com.talvevo.pki.web.ca.console.servercontrol.ImportLicense;

import java.io.File;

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
}
