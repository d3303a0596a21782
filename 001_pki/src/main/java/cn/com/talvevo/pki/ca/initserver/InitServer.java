/*
 * Runs one-time CA setup from the console. It renders the CA datasource and audit Spring XML files
 * from FreeMarker templates using the database settings, creates the tables and seed data,
 * generates or checks the root certificate, issues the communication certificate, and finally
 * deletes or backs up init.xml. The two-argument constructor picks a crypto session from the pool
 * and creates a system certificate manager; initRootCert (when useKey is false) and initCommCert
 * rely on both. initDB takes its initializer from the application context bean "dbInit", and
 * createConfigFile writes the matching class name into the datasource template under that key.
 */
package cn.com.talvevo.pki.ca.initserver;

import cn.com.talvevo.common.log.JITLogManager;
import cn.com.talvevo.common.log.JITLogger;
import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.cipher.JKey;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import cn.com.talvevo.ida.util.pki.encoders.Base64;
import cn.com.talvevo.pki.audit.ca.CAAuditApplicationContext;
import cn.com.talvevo.pki.ca.CAApplicationContext;
import cn.com.talvevo.pki.ca.config.beans.CAConfigBean;
import cn.com.talvevo.pki.ca.config.beans.CAKeyStoreConfigBean;
import cn.com.talvevo.pki.ca.config.beans.DBConfigBean;
import cn.com.talvevo.pki.ca.sysinfo.manager.ISystemCertManager;
import cn.com.talvevo.pki.ca.sysinfo.manager.SystemCertManagerFactory;
import cn.com.talvevo.pki.config.res.StringManager;
import cn.com.talvevo.pki.core.IDAException;
import cn.com.talvevo.pki.core.SessionPool;
import cn.com.talvevo.pki.globalconfig.util.ExceptionManager;
import cn.com.talvevo.pki.initdb.ConnectDBException;
import cn.com.talvevo.pki.initdb.CreateTableException;
import cn.com.talvevo.pki.initdb.DBInit;
import cn.com.talvevo.pki.initdb.InitDataException;
import cn.com.talvevo.pki.initdb.InitFileNotFoundException;
import cn.com.talvevo.pki.util.ConfigTool;

import freemarker.template.Configuration;
import freemarker.template.DefaultObjectWrapper;
import freemarker.template.Template;
import freemarker.template.TemplateException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Hashtable;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;

/**
 * 该类为控制最小包提供的服务给控制台调用。
 */
public class InitServer {
	private static final Logger log = LoggerFactory
			.getLogger(InitServer.class);
	/**
	 * Receives the root and communication certificates; only the two-argument constructor sets it.
	 */
	ISystemCertManager manager = null;
	boolean isInit = true;
	/**
	 * Crypto session taken from SessionPool by the two-argument constructor, according to the
	 * device; used to generate the root and communication certificates.
	 */
	Session session;
	String deviceName;
	/**
	 * When true, initRootCert generates nothing and only checks that the configured signing key
	 * store file exists; set through setUseKey.
	 */
	boolean useKey = false;
	private CAConfigBean caConfig;
	private CAKeyStoreConfigBean keyStoreConfig;
	/**
	 * Subject name given by the console, used for both the root certificate and the communication
	 * certificate.
	 */
	private String Subject;
	/**
	 * Supplies console prompt and message text by key.
	 */
	private StringManager sm = StringManager
			.getManager("cn.com.talvevo.pki.ca");
	/**
	 * CA system log for progress messages, while log is used for timing and stack traces.
	 */
	private JITLogger logger;

	/**
	 * Loads configuration only: session and manager stay null, so initRootCert with useKey false
	 * and initCommCert need the other constructor.
	 */
	public InitServer() throws IDAException {
		caConfig = CAConfigBean.getInstance();
		keyStoreConfig = CAKeyStoreConfigBean.getInstance();
		logger = JITLogManager.getSysLogger("CA");
	}

	/**
	 * An optType of "root" reads the signing device and any other value reads the communication
	 * device; optType must be non-null. If that device name is JSJY05B_LIB (any case), the session
	 * is keyed by the signing key type; otherwise a SOFT session is used. For example, a non-root
	 * optType with device JSOFT_LIB gets the SOFT session.
	 */
	public InitServer(String optType, String Subject) throws IDAException {
		this.Subject = Subject;

		if (optType.equals("root")) {
			CAKeyStoreConfigBean caKeyStoreConfigBean = CAKeyStoreConfigBean
					.getInstance();
			String deviceName = caKeyStoreConfigBean.getCaSigningDevice();
			String signType = caKeyStoreConfigBean.getSigningKeyType();
			SessionPool sessionPool = SessionPool.getInstance();
			if (deviceName.equalsIgnoreCase("JSJY05B_LIB")) {
				try {
					session = sessionPool.getSession(signType);

				} catch (Exception e) {

					log.error("", e);

					// A hardware session failure for the root device is reported as code 0101; the
					// other branches rethrow the cause's message instead.
					throw new IDAException("0101");

				}
			} else {
				try {
					session = sessionPool.getSession("SOFT");

				} catch (Exception e) {

					log.error("", e);

					throw new IDAException(e.getMessage());

				}
			}
		} else {
			CAKeyStoreConfigBean caKeyStoreConfigBean = CAKeyStoreConfigBean
					.getInstance();
			String deviceName = caKeyStoreConfigBean.getCaCommDevice();
			String signType = caKeyStoreConfigBean.getSigningKeyType();
			SessionPool sessionPool = SessionPool.getInstance();
			if (deviceName.equalsIgnoreCase("JSJY05B_LIB")) {
				try {
					session = sessionPool.getSession(signType);

				} catch (Exception e) {

					log.error("", e);

					throw new IDAException(e.getMessage());

				}
			} else {
				try {
					session = sessionPool.getSession("SOFT");

				} catch (Exception e) {

					log.error("", e);

					throw new IDAException(e.getMessage());

				}
			}
		}
		caConfig = CAConfigBean.getInstance();
		keyStoreConfig = CAKeyStoreConfigBean.getInstance();

		manager = SystemCertManagerFactory.newInstance();

		logger = JITLogManager.getSysLogger("CA");
	}

	/**
	 * Renders ./config/ca/ftl/ca-datasource.ftl into ./config/ca/spring/ca-datasource.xml with the
	 * database settings, then records the chosen Hibernate dialect in jdbc.properties through
	 * saveDialect. Template lookup and write failures are logged and rethrown as IDAException
	 * carrying a text from ExceptionManager. The paths are relative to the working directory.
	 */
	public void createConfigFile() throws IDAException {
		long beginTime = System.currentTimeMillis();
		// 记录输入参数
		log.info("BEGIN INPARAM:");
		ExceptionManager em = ExceptionManager.getInstance();
		// 实例化Configuration
		Configuration cfg = new Configuration();
		try {
			// 加载ftl文件
			cfg.setDirectoryForTemplateLoading(new File(
					"./config/ca/ftl"));
		} catch (IOException e) {

			log.error("", e);

			throw new IDAException(em
					.getErrDesc("m.InitServer.Findconfig/ca/ftlfailed"), e);

		}
		cfg.setObjectWrapper(new DefaultObjectWrapper());
		Template template;
		try {
			// 解析ca-datasource模版
			template = cfg.getTemplate("ca-datasource.ftl");
		} catch (IOException e) {

			log.error("", e);

			throw new IDAException(em
					.getErrDesc("m.InitServer.Findca-datasource.ftlfailed"), e);

		}
		DBConfigBean dbConfig = DBConfigBean.getInstance();
		// 获取数据库配置信息
		String cdbType = dbConfig.getDbType();
		String cdialect = null;
		String cdbInit = null;
		// Maps the database type, ignoring case, to a Hibernate dialect and an initializer class.
		// Several types share an initializer: Gbase and MySQL both use MySQLInit, HSQL uses
		// MSSQLInit, and dm and kingbase use OracleInit. An unlisted type leaves both values null.
		if (cdbType.equalsIgnoreCase("Oracle")) {
			cdialect = "org.hibernate.dialect.Oracle9Dialect";
			cdbInit = "cn.com.talvevo.pki.initdb.OracleInit";
		} else if (cdbType.equalsIgnoreCase("SQLServer")) {
			cdialect = "org.hibernate.dialect.SQLServerDialect";
			cdbInit = "cn.com.talvevo.pki.initdb.MSSQLInit";
		} else if (cdbType.equalsIgnoreCase("DB2")) {
			cdialect = "org.hibernate.dialect.DB2Dialect";
			cdbInit = "cn.com.talvevo.pki.initdb.DB2Init";
		} else if (cdbType.equalsIgnoreCase("Sybase")) {
			cdialect = "org.hibernate.dialect.SybaseDialect";
			cdbInit = "cn.com.talvevo.pki.initdb.SybaseInit";
		} else if (cdbType.equalsIgnoreCase("Gbase")) {
			cdialect = "org.hibernate.dialect.GBaseDialect";
			cdbInit = "cn.com.talvevo.pki.initdb.MySQLInit";
		} else if (cdbType.equalsIgnoreCase("MySQL")) {
			cdialect = "org.hibernate.dialect.MySQLDialect";
			cdbInit = "cn.com.talvevo.pki.initdb.MySQLInit";
		} else if (cdbType.equalsIgnoreCase("HSQL")) {
			cdialect = "org.hibernate.dialect.HSQLDialect";
			cdbInit = "cn.com.talvevo.pki.initdb.MSSQLInit";
		} else if (cdbType.equalsIgnoreCase("dm"))// 达梦
		{
			cdialect = "org.hibernate.dialect.DmDialect";
			cdbInit = "cn.com.talvevo.pki.initdb.OracleInit";
		} else if (cdbType.equalsIgnoreCase("kingbase"))// 人大金仓
		{
			cdialect = "org.hibernate.dialect.KingbaseDialect";
			cdbInit = "cn.com.talvevo.pki.initdb.OracleInit";
		}
		String cdriverClass = dbConfig.getDriverClass();
		String cdriverUrl = dbConfig.getDriverUrl();
		String cdbUser = dbConfig.getDbUser();
		String cdbPassword = dbConfig.getDbPassword();
		String cMaxConnectionCount = Integer
				.toString(dbConfig.getMaxConnectionCount());

		Hashtable<String, String> values = new Hashtable<String, String>();
		values.put("driverClass", cdriverClass);
		values.put("jdbcUrl", cdriverUrl);
		values.put("user", cdbUser);
		// The password is written in encrypted form with a '!' prefix, unless encryption fails.
		values.put("password", encryptPassword(cdbPassword));
		values.put("maxPoolSize", cMaxConnectionCount);
		values.put("dialect", cdialect);
		values.put("dbInit", cdbInit);

		try {
			// Overwrites any existing file, and the writer uses the platform default charset.
			Writer writter = new OutputStreamWriter(new FileOutputStream(
					"./config/ca/spring/ca-datasource.xml"));
			// 初始化模版
			template.process(values, writter);
			writter.flush();
			writter.close();

		} catch (FileNotFoundException e) {

			log.error("", e);
			throw new IDAException(em
					.getErrDesc("m.InitServer.Findca-datasource.xmlfailed"), e);
		} catch (TemplateException e) {

			log.error("", e);

			throw new IDAException(em
					.getErrDesc("m.InitServer.createdatasourceConfigFilefailed"), e);

		} catch (IOException e) {
			log.error("", e);
			throw new IDAException(em
					.getErrDesc("m.InitServer.createdatasourceConfigFilefailed"), e);
		}
		// 记录数据库方言
		saveDialect(cdialect);
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
	}
	/**
	 * Follows the same template flow as createConfigFile but renders applicationContext.ftl into
	 * ./config/ca/audit/applicationContext.xml. The template receives only the connection
	 * settings, with no dialect or dbInit value, and no dialect is saved.
	 */
	public void createAuditConfigFile() throws IDAException{
		long beginTime = System.currentTimeMillis();
		// 记录输入参数
		log.info("BEGIN INPARAM:");
		ExceptionManager em = ExceptionManager.getInstance();
		// 实例化Configuration
		Configuration cfg = new Configuration();
		try {
			// 加载ftl文件
			cfg.setDirectoryForTemplateLoading(new File(
					"./config/ca/ftl"));
		} catch (IOException e) {

			log.error("", e);

			throw new IDAException(em
					.getErrDesc("m.InitServer.Findconfig/ca/ftlfailed"), e);

		}
		cfg.setObjectWrapper(new DefaultObjectWrapper());
		Template template;
		try {
			// 解析applicationContext模版
			template = cfg.getTemplate("applicationContext.ftl");
		} catch (IOException e) {

			log.error("", e);

			throw new IDAException(em
					.getErrDesc("m.InitServer.FindapplicationContext.ftlfailed"), e);

		}
		DBConfigBean dbConfig = DBConfigBean.getInstance();
		// 获取数据库配置信息
		dbConfig.getDbType();
		String cdriverClass = dbConfig.getDriverClass();
		String cdriverUrl = dbConfig.getDriverUrl();
		String cdbUser = dbConfig.getDbUser();
		String cdbPassword = dbConfig.getDbPassword();
		String cMaxConnectionCount = Integer
				.toString(dbConfig.getMaxConnectionCount());

		Hashtable<String, String> values = new Hashtable<String, String>();

		values.put("driverClass", cdriverClass);
		values.put("jdbcUrl", cdriverUrl);
		values.put("user", cdbUser);
		values.put("password", encryptPassword(cdbPassword));
		values.put("maxPoolSize", cMaxConnectionCount);
		// The directory is created first because FileOutputStream does not create missing parent
		// directories.
		File file = new File("./config/ca/audit");
		if (!file.exists()) {
			file.mkdirs();
		}
		try {
			Writer writter = new OutputStreamWriter(new FileOutputStream(
					"./config/ca/audit/applicationContext.xml"));
			// 初始化模版
			template.process(values, writter);
			writter.flush();
			writter.close();

		} catch (FileNotFoundException e) {

			log.error("", e);
			throw new IDAException(em
					.getErrDesc("m.InitServer.FindapplicationContext.xmlfailed"), e);
		} catch (TemplateException e) {

			log.error("", e);

			throw new IDAException(em
					.getErrDesc("m.InitServer.createauditconfigFilefailed"), e);

		} catch (IOException e) {
			log.error("", e);
			throw new IDAException(em
					.getErrDesc("m.InitServer.createauditconfigFilefailed"), e);
		}
		
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
	}
	
	/**
	 * With useKey false, generates the root certificate through InitRootCert using the shared
	 * session and Subject, then initializes the manager and stores the certificate in it. With
	 * useKey true nothing is generated, and the method fails with code 9999 only if the signing
	 * key store file is missing.
	 */
	public void initRootCert() throws Exception {
		long beginTime = System.currentTimeMillis();
		// 记录输入参数
		log.info("BEGIN INPARAM:");

		if (useKey == false) {
			InitRootCert initRootCert = new InitRootCert();

			try {
				initRootCert.doInitRootCert(session, this.Subject);
			} catch (Exception e) {
				log.error("", e);

				// Any generation failure is wrapped as code 8801, and the manager is left
				// untouched.
				throw new IDAException("8801", e);

			}
			/* 记录日志 */
			logger.log("load root cert [OK]");
			X509Cert rootCert = new X509Cert(initRootCert.getRootCert());
			CAKeyStoreConfigBean keyStoreConfig = CAKeyStoreConfigBean
					.getInstance();
			String deviceName = keyStoreConfig.getCaSigningDevice();

			// A JSOFT_LIB signing device stores the root certificate without a key ID; any other
			// device stores the configured signing key ID as a string.
			if (deviceName.equalsIgnoreCase("JSOFT_LIB")) {
				manager.initialize();
				manager.setRootCert(rootCert, null);
			} else {
				manager.initialize();
				manager.setRootCert(rootCert, String.valueOf(keyStoreConfig
						.getCaSigningKeyID()));
			}
		} else {
			String signKeyFile = this.keyStoreConfig.getSigningKeyStore();
			File file = new File(signKeyFile);
			if (!file.exists()) {
				throw new IDAException("9999", sm
						.getString("ca.console.init_usekey_file_doesnt_exit"));
			}
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");

	}

	/**
	 * Picks the table script for the database type, rebuilds the CA application context and runs
	 * the dbInit bean: table creation first, then ./config/ca/db/dataInit.sql, which every type
	 * shares. Sybase and unlisted types pass a null script path to createDB.
	 */
	public void initDB() throws InitFileNotFoundException,
			ConnectDBException, CreateTableException, InitDataException {
		long beginTime = System.currentTimeMillis();
		// 记录输入参数
		log.info("BEGIN INPARAM:");
		DBConfigBean configBean = DBConfigBean.getInstance();
		String cdbType = configBean.getDbType();
		String dbFile = null;
		if (cdbType.equalsIgnoreCase("Oracle")) {
			dbFile = "./config/ca/db/oracle/tables.sql";
		} else if (cdbType.equalsIgnoreCase("SQLServer")) {
			dbFile = "./config/ca/db/microsoft/tables.sql";
		} else if (cdbType.equalsIgnoreCase("DB2")) {
			dbFile = "./config/ca/db/db2/tables.sql";
		} else if (cdbType.equalsIgnoreCase("Sybase")) {
			// Sybase 不指定建表脚本
		} else if (cdbType.equalsIgnoreCase("Gbase")) {
			dbFile = "./config/ca/db/gbase/tables.sql";
		} else if (cdbType.equalsIgnoreCase("MySQL")) {
			dbFile = "./config/ca/db/mysql/tables.sql";
		} else if (cdbType.equalsIgnoreCase("HSQL")) {
			dbFile = "./config/ca/db/hsql/tables.sql";
		} else if (cdbType.equalsIgnoreCase("dm")) {
			dbFile = "./config/ca/db/dm/tables.sql";
		} else if (cdbType.equalsIgnoreCase("kingbase")) {
			dbFile = "./config/ca/db/kingbase/tables.sql";
		}
		
		// The CA context is cleared and the audit context reset before getInstance, so dbInit
		// comes from a context obtained after these calls rather than one cached earlier.
		CAApplicationContext.clear();
		CAAuditApplicationContext.reset();
		ApplicationContext context = CAApplicationContext.getInstance();
		DBInit dbInit = (DBInit)context.getBean("dbInit");
		logger.log("create tables...");
		dbInit.createDB(dbFile);
		logger.log("create tables OK.");
		logger.log("initialize tables' data...");
		dbInit.initTableData("./config/ca/db/dataInit.sql");
		logger.log("initialize tables' data OK.");
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
	}

	/**
	 * Issues the communication certificate for Subject with the configured validity using the
	 * shared session, and registers it with the manager. On JSOFT_LIB, the key is saved to the
	 * comm key store under its configured password. On other devices, the certificate is
	 * registered with the hardware key ID and then imported into the device.
	 */
	public void initCommCert() throws Exception {
		long beginTime = System.currentTimeMillis();
		// 记录输入参数
		log.info("BEGIN INPARAM:");
		caConfig.getBaseDN();
		String commCertSubject = this.Subject;
		String validity = Integer.toString(keyStoreConfig.getCommCertValidity());
		GenComCert initComm = new GenComCert(commCertSubject, session,validity);
		if (keyStoreConfig.getCaCommDevice().equalsIgnoreCase("JSOFT_LIB")) {
			manager.setCommCert(initComm.getCommCert(), null);
			String certPath = keyStoreConfig.getCommKeyStore();
			new File(certPath);
			String comm_p7b_path = null;
			char[] pwd = keyStoreConfig.getCommKeyStorePassword().toCharArray();
			initComm.saveKeyStore(certPath, pwd);
		} else {
			manager.setCommCert(initComm.getCommCert(), String
					.valueOf(initComm.getHardKeyID()));
			boolean importCertToDevice = false;
			try {
				importCertToDevice = initComm.importCert(false);
			} catch (IDAException ex1) {

				log.error("", ex1);

				// IDAException and PKIException from the import are both turned into
				// InitServerException, keeping the code, description and history.
				throw new InitServerException(ex1.getErrCode(), ex1.getErrDesc(), ex1
						.getHistory());

			} catch (PKIException ex1) {

				log.error("", ex1);

				throw new InitServerException(ex1.getErrCode(), ex1.getErrDesc(), ex1
						.getHistory());

			}
			// A false return with no exception is reported as code 0179.
			if (!importCertToDevice) {

				throw new InitServerException("0179",

						"向加密机设备导入通信证书失败");
			}
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
	}
	
	/**
	 * Asks on the console whether to delete ./config/ca/init.xml. If the answer is no, any old
	 * init.xml.bak is deleted first so that an existing file does not block the rename, and then
	 * init.xml is renamed to it. If the answer is yes, init.xml is deleted, and a failed delete is
	 * only logged.
	 */
	public void deleteInitFile() throws IDAException {
		long beginTime = System.currentTimeMillis();
		// 记录输入参数
		log.info("BEGIN INPARAM:");
		File file = new File("./config/ca/init.xml");
		boolean delInitFile = ConfigTool.getYesOrNo(sm
				.getString("ca.console.init_del_initfile"), "Y");
		if (!delInitFile) {
			File tmp = new File("./config/ca/init.xml.bak");
			if (tmp.exists()) {
				tmp.delete();
			}
			file.renameTo(new File("./config/ca/init.xml.bak"));
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " ");
			return;
		} else {
			if (!file.delete()) {
				logger.log("ca.console.init_del_initfile_err");
			}
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
	}

	/**
	 * Must be called before initRootCert to take effect.
	 */
	public void setUseKey(boolean useKey) {
		this.useKey = useKey;
	}

	/*
	 * 加密密码串
	 */
	private String encryptPassword(String password) {
		// Encrypts with RC4 through a SOFT session, Base64-encodes the result and adds a leading
		// '!'. On any exception, including a null password, it logs the error and returns the
		// input unchanged. The password and the result are masked in the log.
		String str, returnString;
		long beginTime = System.currentTimeMillis();
		// 记录输入参数
		log.info("BEGIN INPARAM:" + "String password=" + "******");
		try {
			Session session = SessionPool.getInstance().getSession("SOFT");
			JKey key = new JKey("RC4", "iloverc4".getBytes());
			Mechanism encM = new Mechanism("RC4");
			byte[] encData = session.encrypt(encM, key, password.getBytes());
			str = new String(Base64.encode(encData));
			returnString = "!" + str;
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " " + "OUTPARAM:String="
					+ "******");
			return returnString;
		} catch (Exception ex) {
			// 记录错误信息
			log.error("", ex);
			System.out.println("encrypt password error:" + ex.toString());
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " " + "OUTPARAM:String="
					+ "******");
			return password;
		}
	}

	/**
	 * Writes jdbc.properties with the single key id1.dialect, replacing any earlier content.
	 * Errors are logged and not rethrown, including a null dialect, which makes setProperty throw.
	 */
	public void saveDialect(String dialect) {
		File file = new File(
				"./config/ca/spring/jdbc.properties");
		Properties props = new Properties();
		FileOutputStream fileOutputStream;
		try {
			if (!file.exists()) {
				file.createNewFile();
			}
			fileOutputStream = new FileOutputStream(file);
			props.setProperty("id1.dialect", dialect);
			props.store(fileOutputStream, "ok!");
			fileOutputStream.close();

		} catch (Exception e) {
			// 记录错误消息
			log.error("", e);
		}
	}

}
