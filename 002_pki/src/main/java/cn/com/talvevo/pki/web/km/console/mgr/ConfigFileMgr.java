package cn.com.talvevo.pki.web.km.console.mgr;

import cn.com.talvevo.pki.core.IDAException;
import cn.com.talvevo.pki.km.config.KMConfigBeanSetter;
import cn.com.talvevo.pki.km.config.SM2SignedDataBeanSetter;
import cn.com.talvevo.pki.km.config.tempBeans.KMConfigTempBeanLoader;
import cn.com.talvevo.pki.km.config.tempBeans.KMConfigTempBeanSetter;
import cn.com.talvevo.pki.km.config.tempBeans.SM2SignedDataTempBeanLoader;
import cn.com.talvevo.pki.km.config.tempBeans.SM2SignedDataTempBeanSetter;
import cn.com.talvevo.pki.web.km.console.ConsoleErrCodeConstant;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Console access to the KM configuration files: KMConfig.xml, KMConfigTemp.xml,
 * SM2SignedData.xml and SM2SignedDataTemp.xml. A failed save is reported as 2003, a failed load
 * as 2004 (shown by the console as 83002003 / 83002004).
 */
public class ConfigFileMgr {
	private static final Logger log = LoggerFactory.getLogger(ConfigFileMgr.class);

	/**
	 * 保存KM配置文件
	 */
	public static void saveConfig() throws IDAException {
		log.info("BEGIN INPARAM:");
		try {
			// Only IDAException is rewrapped as 2003. Runtime exceptions pass through unchanged,
			// and the same holds for the other save methods.
			new KMConfigBeanSetter().saveConfig();
		} catch (IDAException e) {
			log.error("", e);
			throw new IDAException(ConsoleErrCodeConstant.SAVE_CONFIG_ERR, e);
		}
		log.info("END ");
	}

	/**
	 * 加载KM临时配置文件
	 */
	public static void loadConfigTemp() throws IDAException {
		log.info("BEGIN INPARAM:");
		try {
			// Only IDAException becomes 2004. Runtime exceptions reach the caller as they are.
			new KMConfigTempBeanLoader().loadConfig();
		} catch (IDAException e) {
			log.error("", e);
			throw new IDAException(ConsoleErrCodeConstant.SHOW_CONFIG_ERR, e);
		}
		log.info("END ");
	}

	/**
	 * 保存KM临时配置文件
	 */
	public static void saveConfigTemp() throws IDAException {
		log.info("BEGIN INPARAM:");
		try {
			new KMConfigTempBeanSetter().saveConfig();
		} catch (IDAException e) {
			log.error("", e);
			throw new IDAException(ConsoleErrCodeConstant.SAVE_CONFIG_ERR, e);
		}
		log.info("END ");
	}

	/**
	 * 加载SM2签名数据临时配置文件
	 */
	public static void loadSM2SignedDataConfigTemp() throws IDAException {
		log.info("BEGIN INPARAM:");
		try {
			// This method catches every Exception, unlike the others, so runtime failures while
			// loading also become 2004.
			new SM2SignedDataTempBeanLoader().loadConfig();
		} catch (Exception e) {
			log.error("", e);
			throw new IDAException(ConsoleErrCodeConstant.SHOW_CONFIG_ERR, e);
		}
		log.info("END ");
	}

	/**
	 * 保存SM2签名数据临时配置文件
	 */
	public static void saveSM2SignedDataConfigTemp() throws IDAException {
		log.info("BEGIN INPARAM:");
		try {
			new SM2SignedDataTempBeanSetter().saveConfig();
		} catch (IDAException e) {
			log.error("", e);
			throw new IDAException(ConsoleErrCodeConstant.SAVE_CONFIG_ERR, e);
		}
		log.info("END ");
	}

	/**
	 * 保存SM2签名数据配置文件
	 */
	public static void saveSM2SignedDataConfig() throws IDAException {
		log.info("BEGIN INPARAM:");
		try {
			new SM2SignedDataBeanSetter().saveConfig();
		} catch (IDAException e) {
			log.error("", e);
			throw new IDAException(ConsoleErrCodeConstant.SAVE_CONFIG_ERR, e);
		}
		log.info("END ");
	}
}
