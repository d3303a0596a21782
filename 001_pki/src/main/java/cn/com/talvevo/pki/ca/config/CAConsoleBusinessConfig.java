package cn.com.talvevo.pki.ca.config;

import cn.com.talvevo.common.log.JITLogManager;
import cn.com.talvevo.common.log.JITLogger;
import cn.com.talvevo.ida.util.pki.cipher.JCrypto;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import cn.com.talvevo.pki.ca.CAApplicationContext;
import cn.com.talvevo.pki.ca.config.beans.CAConfigBean;
import cn.com.talvevo.pki.ca.config.beans.CryptoDevicesBean;
import cn.com.talvevo.pki.ca.ctml.manager.ICtmlManager;
import cn.com.talvevo.pki.config.ConfigBeanLoader;
import cn.com.talvevo.pki.core.SessionPool;
import cn.com.talvevo.pki.web.ca.login.LoginPKIClient;
import cn.com.talvevo.sf.server.IBusinessConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * CA管理控制台(WebServer)的业务初始化: 读取CA配置, 初始化软算法库与加密机会话, 加载登录信任证书;
 * CA已初始化时再加载CA业务配置, 未初始化而数据库已配置时加载证书模板. 每一步失败都记入 errorList, 供系统信息页面显示.
 */
public class CAConsoleBusinessConfig implements IBusinessConfig {
	private static final Logger log = LoggerFactory.getLogger(CAConsoleBusinessConfig.class);

	/** 启动过程中的错误 */
	public static List<String> errorList = new ArrayList<String>();

	/**
	 * Each step catches its own failure and carries on, so a failing step never stops the later
	 * ones. Each failure adds one entry to errorList.
	 */
	public void initBusinessConfig() {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		JITLogger logger = JITLogManager.getSysLogger("CA");
		JITLogger errorLogger = JITLogManager.getErrorLogger("CA");
		// Cleared first, so that a repeated initialisation lists only the errors of the current
		// run.
		errorList.clear();

		ConfigBeanLoader loader = new ConfigBeanLoader();
		try {
			// The file is loaded first because the steps after it read their settings through the
			// config beans.
			loader.load("./config/ca/CAConfig.xml");
			logger.log("load config file [OK]");
		} catch (Exception e) {
			log.error("", e);
			logger.log("load config file [false]:./config/ca/CAConfig.xml");
			errorLogger.log("load config file [false]:./config/ca/CAConfig.xml", e);
			errorList.add("加载配置文件:'./config/ca/CAConfig.xml' 失败");
		}

		JCrypto jcrypto = JCrypto.getInstance();
		SessionPool sessionPool = SessionPool.getInstance();
		try {
			// The soft library session is pooled under "SOFT". RootCertConfig reads keystore-held
			// signing keys through that session.
			jcrypto.initialize("JSOFT_LIB", null);
			Session softSession = jcrypto.openSession("JSOFT_LIB", null);
			sessionPool.setSession("SOFT", softSession);
		} catch (Exception e) {
			log.error("", e);
			logger.log("initialize soft device faild");
			errorLogger.log("initialize soft device faild", e);
			errorList.add("软库初始化失败");
		}
		try {
			CryptoDevicesBean cryptoDevicesBean = CryptoDevicesBean.getInstance();
			String rsaDevice = cryptoDevicesBean.getRSADeviceNumber();
			// A missing value, or the text "NULL" in any case, means there is no RSA device, and
			// then no "RSA" session is pooled.
			if (rsaDevice != null && !rsaDevice.equalsIgnoreCase("NULL")) {
				jcrypto.initialize("JSJY05B_LIB", rsaDevice);
				Session session = jcrypto.openSession("JSJY05B_LIB", rsaDevice);
				sessionPool.setSession("RSA", session);
			}
			String sm2Device = cryptoDevicesBean.getSM2DeviceNumber();
			if (sm2Device != null && !sm2Device.equalsIgnoreCase("NULL")) {
				// The RSA and SM2 numbers may name the same device. It is initialised only once,
				// but each algorithm still gets its own session.
				if (!sm2Device.equalsIgnoreCase(rsaDevice)) {
					jcrypto.initialize("JSJY05B_LIB", sm2Device);
				}
				Session session = jcrypto.openSession("JSJY05B_LIB", sm2Device);
				sessionPool.setSession("SM2", session);
			}
			// Reached only when neither device step threw. It is also logged when no device is
			// configured at all.
			logger.log("initialize crypto device [OK]");
		} catch (Exception e) {
			log.error("", e);
			logger.log("initialize crypto device faild");
			errorLogger.log("initialize crypto device faild", e);
			errorList.add("加密机初始化失败");
		}

		try {
			// Cleared before getInstance, so a repeated initialisation does not keep the earlier
			// client.
			LoginPKIClient.clear();
			LoginPKIClient.getInstance();
		} catch (Exception e) {
			log.error("", e);
			errorLogger.log("load login trust certs faild", e);
			errorList.add("加载登录信任证书失败");
		}

		// The business config loads only after CA initialisation. Before that, if the datasource
		// file exists, only the templates are refreshed. With neither, nothing more is loaded.
		if (CAConfigBean.getInstance().isCaInit()) {
			try {
				BusinessConfigLoader.load();
			} catch (Exception e) {
				log.error("", e);
				logger.log("load CA business config [false]");
				errorLogger.log("load CA business config [false]", e);
				errorList.add("加载CA业务配置失败");
			}
		} else if (new File("./config/ca/spring/ca-datasource.xml").exists()) {
			// 初始化中途重启: 业务配置(其中的证书模板缓存)要到初始化后才加载, 数据库配置已完成时先加载模板, 供服务配置选择默认模板
			try {
				((ICtmlManager) CAApplicationContext.getInstance().getBean("ctmlBizz")).refresh();
			} catch (Exception e) {
				log.error("", e);
				errorLogger.log("load CTML infos [false]", e);
				errorList.add("加载证书模板失败");
			}
		}
		// This holds the elapsed milliseconds, not an end time.
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
	}

	@Override
	public void finalize() {
	}
}
