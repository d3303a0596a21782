package cn.com.talvevo.pki.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.com.talvevo.pki.km.config.KMConfigConstant;
import cn.com.talvevo.pki.km.config.KMServerConfig;
import cn.com.talvevo.pki.km.config.beans.CurrentDBConfigBean;
import cn.com.talvevo.pki.km.config.beans.KMConfigBean;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The KM's config beans (km.config.beans) filled from and saved to a KMConfig.xml the way
 * KMConfigBeanLoader/KMConfigBeanSetter do it, and read by the KM server config.
 */
public class ConfigBeanTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void kmConfigIsLoadedSavedAndLoadedAgain() throws Exception {
		File file = tmp.newFile("KMConfig.xml");
		OutputStream out = new FileOutputStream(file);
		// The file holds only these two beans; the rest are left unset.
		out.write(("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<config>\n"
				+ "  <bean class=\"KMConfigBean\">\n"
				+ "    <property name=\"remoteIp\">10.0.0.5</property>\n"
				+ "    <property name=\"kmServicePort\">9001</property>\n"
				+ "    <property name=\"checkSpecifyContainerName\">true</property>\n"
				+ "  </bean>\n"
				+ "  <bean class=\"CurrentDBConfigBean\">\n"
				+ "    <property name=\"cdriverUrl\">jdbc:mysql://127.0.0.1:3306/km</property>\n"
				+ "    <property name=\"cdbUser\">管理员</property>\n"
				+ "  </bean>\n</config>\n").getBytes("UTF-8"));
		out.close();
		ConfigBeanLoader loader = new ConfigBeanLoader();
		// Beans are found by their class attribute within this package.
		loader.setPackageName(KMConfigConstant.CONFIG_BEAN_PACKAGE);

		loader.load(file.getPath());
		// The load fills this same instance, so km stays valid after the second load.
		KMConfigBean km = KMConfigBean.getInstance();
		assertEquals("10.0.0.5", km.getRemoteIp());
		assertTrue(km.isCheckSpecifyContainerName());
		// KMServerConfig reads its port from kmServicePort: "9001" gives 9001.
		assertEquals(9001, new KMServerConfig().getPort());
		assertEquals("管理员", CurrentDBConfigBean.getInstance().getCdbUser());

		// These changes are saved; the values changed after the save must come back from the file
		// on reload.
		km.setKmServicePort("9002");
		CurrentDBConfigBean.getInstance().setCdriverUrl("jdbc:mysql://db.example:3306/km2");
		ConfigBeanSetter setter = new ConfigBeanSetter();
		setter.setPackageName(KMConfigConstant.CONFIG_BEAN_PACKAGE);
		setter.set(file.getPath());
		km.setKmServicePort("1");
		km.setRemoteIp(null);
		km.setCheckSpecifyContainerName(false);
		CurrentDBConfigBean.getInstance().setCdbUser(null);

		loader.load(file.getPath());
		assertEquals(9002, new KMServerConfig().getPort());
		assertEquals("10.0.0.5", km.getRemoteIp());
		assertTrue(km.isCheckSpecifyContainerName());
		assertEquals("jdbc:mysql://db.example:3306/km2", CurrentDBConfigBean.getInstance().getCdriverUrl());
		assertEquals("管理员", CurrentDBConfigBean.getInstance().getCdbUser());
		// Saving writes only the beans the file held and adds no KeyStoreConfigBean.
		assertFalse(new String(Files.readAllBytes(file.toPath()), "UTF-8").contains("KeyStoreConfigBean"));
	}
}
