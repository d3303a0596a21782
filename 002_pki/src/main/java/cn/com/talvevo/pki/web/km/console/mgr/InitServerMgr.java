package cn.com.talvevo.pki.web.km.console.mgr;

import cn.com.talvevo.pki.core.IDAException;
import cn.com.talvevo.pki.initdb.ConnectDBException;
import cn.com.talvevo.pki.initdb.CreateTableException;
import cn.com.talvevo.pki.initdb.InitDataException;
import cn.com.talvevo.pki.initdb.InitFileNotFoundException;
import cn.com.talvevo.pki.km.initserver.InitServer;
import cn.com.talvevo.pki.web.km.console.ConsoleErrCodeConstant;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Console steps of the KM initialisation over InitServer: render the data-source files, then
 * create the current, stored and archive tables and load the initial data.
 */
public class InitServerMgr {
	private static final Logger log = LoggerFactory.getLogger(InitServerMgr.class);

	/**
	 * 生成数据源配置文件，失败时为 2015
	 */
	public static void createConfigFile() throws IDAException {
		log.info("BEGIN INPARAM:");
		try {
			InitServer.getInstance().createConfigFile();
		} catch (IDAException e) {
			log.error("", e);
			throw new IDAException(ConsoleErrCodeConstant.INIT_CREATECONFIGFILE_FAILED, e);
		}
		log.info("END ");
	}

	/**
	 * 初始化KM数据库：脚本未找到 1001，连接失败 1002，建表失败 1003，初始化数据失败 1004，其他 2016
	 */
	public static void intiKMDB() throws IDAException {
		log.info("BEGIN INPARAM:");
		try {
			// Each failed step maps to its own code, so the console can show which step of the
			// initialisation failed.
			InitServer.getInstance().initDB();
		} catch (InitFileNotFoundException e) {
			log.error("", e);
			throw new IDAException(ConsoleErrCodeConstant.INITFILE_NOTFOUND, e);
		} catch (ConnectDBException e) {
			log.error("", e);
			throw new IDAException(ConsoleErrCodeConstant.CONNECT_DB_ERR, e);
		} catch (CreateTableException e) {
			log.error("", e);
			throw new IDAException(ConsoleErrCodeConstant.CREATE_TABLE_ERR, e);
		} catch (InitDataException e) {
			log.error("", e);
			throw new IDAException(ConsoleErrCodeConstant.INIT_DATA_ERR, e);
		} catch (RuntimeException e) {
			log.error("", e);
			throw new IDAException(ConsoleErrCodeConstant.INIT_DB_FAILED, e);
		}
		log.info("END ");
	}
}
