package cn.com.talvevo.pki.web.ca.console.extMgr;

import cn.com.talvevo.pki.config.ConfigBeanSetter;
import cn.com.talvevo.pki.core.IDAException;
import cn.com.talvevo.pki.globalconfig.util.ExceptionManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 把内存中的扩展CA配置写回./config/ca/ExtCAConfig.xml.
 */
public class ExtConfigFileMgr {
	/**
	 * Writes the configuration keyed "EXT". It uses the same bean package as the additional-CA
	 * files.
	 */
	private static final Logger log = LoggerFactory.getLogger(ExtConfigFileMgr.class);

	public static void saveConfig() throws IDAException {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		ConfigBeanSetter setter = new ConfigBeanSetter();
		setter.setPackageName("cn.com.talvevo.pki.ca.config.extBeans");
		try {
			// The path is relative to the working directory. Failures are wrapped with the
			// saveConfigFailed description.
			setter.set("./config/ca/ExtCAConfig.xml", "EXT");
		} catch (Exception e) {
			log.error("", e);
			throw new IDAException(ExceptionManager.getInstance().getErrDesc("m.CAConfigBeanSetter.saveConfigFailed"), e);
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
	}
}
