/*
 * Loads and saves the temporary XML configuration for one added CA type through ConfigBeanLoader
 * and ConfigBeanSetter, both given this package name. The file sits at
 * ./config/ca/addCAconfigs/<type>/<type>Temp.xml with the type lower-cased. Both methods log the
 * input and the elapsed milliseconds, and they turn failures in their try blocks into an
 * IDAException whose text ExceptionManager looks up by key. main runs load, then edits the
 * ExtCAKeyStoreConfigTempBean for the same type, then runs saveConfig.
 */
package cn.com.talvevo.pki.ca.config.addCAtempBeans;

import cn.com.talvevo.pki.config.ConfigBeanLoader;
import cn.com.talvevo.pki.config.ConfigBeanSetter;
import cn.com.talvevo.pki.core.IDAException;
import cn.com.talvevo.pki.globalconfig.util.ExceptionManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AddCAKeyStoreConfigTempBeanSetter {
	private static final Logger log = LoggerFactory
			.getLogger(AddCAKeyStoreConfigTempBeanSetter.class);

	/**
	 * The path is relative, so it resolves against the process working directory.
	 */
	public static final String CONFIG_FILE_PATH = "./config/ca/addCAconfigs/";

	public static final String CONFIG_BEAN_PACKAGE = "cn.com.talvevo.pki.ca.config.addCAtempBeans";

	/**
	 * 从配置文件中加载配置信息。
	 */
	public void load(String caType) throws IDAException {
		long ltime = System.currentTimeMillis();
		log.info(new StringBuilder("BEGIN INPARAM:String caType=").append(caType).toString());
		ExceptionManager em = ExceptionManager.getInstance();
		ConfigBeanLoader loader = new ConfigBeanLoader();
		try {
			loader.setPackageName(CONFIG_BEAN_PACKAGE);
			// For "ADD1" the path is ./config/ca/addCAconfigs/add1/add1Temp.xml, while the second
			// argument keeps the original case; a null caType fails here and is wrapped like any
			// other error.
			loader.load(CONFIG_FILE_PATH + caType.toLowerCase() + "/" + caType.toLowerCase() + "Temp.xml", caType);
		} catch (Exception e) {
			log.error("", e);
			throw new IDAException(em.getErrDesc("m.CAKeyStoreConfigTempBeanSetter.loadFailed"), e);
		}
		long totalTime = System.currentTimeMillis() - ltime;
		log.info(new StringBuilder("END TOTALTIME:").append(totalTime).append(" ").toString());
	}

	/**
	 * 根据现有配置信息内容，生成XML文件。
	 */
	public void saveConfig(String caType) throws IDAException {
		long ltime = System.currentTimeMillis();
		log.info(new StringBuilder("BEGIN INPARAM:String caType=").append(caType).toString());
		ExceptionManager em = ExceptionManager.getInstance();
		ConfigBeanSetter setter = new ConfigBeanSetter();
		// Unlike load, setPackageName runs outside the try, so an exception from it is not wrapped
		// in IDAException.
		setter.setPackageName(CONFIG_BEAN_PACKAGE);
		try {
			setter.set(CONFIG_FILE_PATH + caType.toLowerCase() + "/" + caType.toLowerCase() + "Temp.xml", caType);
		} catch (Exception e) {
			log.error("", e);
			throw new IDAException(em.getErrDesc("m.CAKeyStoreConfigTempBeanSetter.saveConfigFailed"), e);
		}
		long totalTime = System.currentTimeMillis() - ltime;
		log.info(new StringBuilder("END TOTALTIME:").append(totalTime).append(" ").toString());
	}

	public static void main(String[] args) {
		try {
			AddCAKeyStoreConfigTempBeanSetter setter = new AddCAKeyStoreConfigTempBeanSetter();
			setter.load("ADD1");
			ExtCAKeyStoreConfigTempBean bean = ExtCAKeyStoreConfigTempBean.getInstance("ADD1");
			bean.setExtCaSigningAlg("test");

			setter.saveConfig("ADD1");
		} catch (Exception e) {
			// Only "error" is printed, and the exception itself is dropped.
			System.out.println("error");
		}
	}
}
