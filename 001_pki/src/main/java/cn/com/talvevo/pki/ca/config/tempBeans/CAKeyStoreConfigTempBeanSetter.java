package cn.com.talvevo.pki.ca.config.tempBeans;

import cn.com.talvevo.pki.config.ConfigBeanLoader;
import cn.com.talvevo.pki.config.ConfigBeanSetter;
import cn.com.talvevo.pki.core.IDAException;
import cn.com.talvevo.pki.globalconfig.util.ExceptionManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Loads and saves the temp config XML of this CA (new signing/communication key settings kept while
 * a certificate update is under way), binding it to the beans of CONFIG_BEAN_PACKAGE.
 */
public class CAKeyStoreConfigTempBeanSetter {
	private static final Logger log = LoggerFactory.getLogger(CAKeyStoreConfigTempBeanSetter.class);

	/**
	 * Relative path, so the file it names depends on the process working directory.
	 */
	public static final String CONFIG_FILE = "./config/ca/CAConfigTemp.xml";

	public static final String CONFIG_BEAN_PACKAGE = "cn.com.talvevo.pki.ca.config.tempBeans";

	/**
	 * 从配置文件中加载配置信息。
	 */
	public void load() throws IDAException {
		long ltime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		ExceptionManager em = ExceptionManager.getInstance();
		ConfigBeanLoader loader = new ConfigBeanLoader();
		try {
			loader.setPackageName(CONFIG_BEAN_PACKAGE);
			loader.load(CONFIG_FILE);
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
	public void saveConfig() throws IDAException {
		long ltime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		ExceptionManager em = ExceptionManager.getInstance();
		ConfigBeanSetter setter = new ConfigBeanSetter();
		// This call is outside the try block, so only failures from set() are wrapped with the
		// saveConfig message.
		setter.setPackageName(CONFIG_BEAN_PACKAGE);
		try {
			setter.set(CONFIG_FILE);
		} catch (Exception e) {
			log.error("", e);
			throw new IDAException(em.getErrDesc("m.CAKeyStoreConfigTempBeanSetter.saveConfigFailed"), e);
		}
		long totalTime = System.currentTimeMillis() - ltime;
		log.info(new StringBuilder("END TOTALTIME:").append(totalTime).append(" ").toString());
	}
}
