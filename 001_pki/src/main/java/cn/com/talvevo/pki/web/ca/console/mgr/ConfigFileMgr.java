package cn.com.talvevo.pki.web.ca.console.mgr;

import cn.com.talvevo.pki.ca.config.CAConfigBeanSetter;
import cn.com.talvevo.pki.core.IDAException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 把内存中的CA配置写回./config/ca/CAConfig.xml.
 */
public class ConfigFileMgr {
	private static final Logger log = LoggerFactory.getLogger(ConfigFileMgr.class);

	public static void saveConfig() throws IDAException {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		// Exceptions from the setter propagate unchanged. No error code is added here.
		new CAConfigBeanSetter().saveConfig();
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
	}
}
