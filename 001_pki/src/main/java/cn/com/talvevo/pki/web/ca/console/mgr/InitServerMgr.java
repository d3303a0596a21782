package cn.com.talvevo.pki.web.ca.console.mgr;

import cn.com.talvevo.pki.ca.initserver.CtmlInit;
import cn.com.talvevo.pki.ca.initserver.InitServer;
import cn.com.talvevo.pki.core.IDAException;
import cn.com.talvevo.pki.web.ca.console.ConsoleErrCodeConstant;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 控制台初始化CA: 生成数据源配置文件, 建表并初始化数据, 导入初始证书模板.
 */
public class InitServerMgr {
	private static final Logger log = LoggerFactory.getLogger(InitServerMgr.class);

	/**
	 * 按数据库配置生成CA与CA审计的数据源配置文件
	 */
	public static void createConfigFile() throws IDAException {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		InitServer initServer = new InitServer();
		// CA data source file first, then the audit one. If the first call throws, the audit file
		// is not created.
		initServer.createConfigFile();
		initServer.createAuditConfigFile();
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
	}

	/**
	 * 建表并写入初始数据
	 */
	public static void intiCADB() throws IDAException {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		try {
			new InitServer().initDB();
		} catch (IDAException e) {
			throw e;
		} catch (Exception e) {
			log.error("", e);
			throw new IDAException(ConsoleErrCodeConstant.INIT_DB_FAILED, e);
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
	}

	/**
	 * 导入初始证书模板
	 */
	public static void initCtml() throws IDAException {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		// Exceptions from template import propagate unchanged.
		new CtmlInit().insertCtml();
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
	}
}
