/*
 * Web console action that shows and saves the CA's database connection settings, both during
 * first-time CA initialization and later from configuration management. input() prepares the form:
 * it copies the stored DBConfigBean values into the action's fields and splits the stored JDBC URL
 * into host, port and database name; once initialization has finished, it instead resets the
 * initialization flags and regenerates the add-CA configurations from the license. execute()
 * validates the posted fields, rebuilds the URL, writes it into the shared configuration
 * singletons, saves them and, unless only the XML is wanted, initializes the database and related
 * contexts. getDBInfoFromUrl and getDriverURL map between the URL and the split fields, falling
 * back to a free-form URL when parsing fails.
 */
package cn.com.talvevo.pki.web.ca.console.initconfig;

import cn.com.talvevo.license.IDAFormula;
import cn.com.talvevo.license.LicenseException;
import cn.com.talvevo.pki.audit.ca.CAAuditApplicationContext;
import cn.com.talvevo.pki.ca.CAApplicationContext;
import cn.com.talvevo.pki.ca.config.AddCASubjectPool;
import cn.com.talvevo.pki.ca.config.beans.CAConfigBean;
import cn.com.talvevo.pki.ca.config.beans.DBConfigBean;
import cn.com.talvevo.pki.ca.config.extBeans.ExtCAConfigBean;
import cn.com.talvevo.pki.ca.util.X509NameParser;
import cn.com.talvevo.pki.web.ca.console.ConsoleBaseAction;
import cn.com.talvevo.pki.web.ca.console.ConsoleErrBean;
import cn.com.talvevo.pki.web.ca.console.extMgr.ExtConfigFileMgr;
import cn.com.talvevo.pki.web.ca.console.mgr.CommonCertMgr;
import cn.com.talvevo.pki.web.ca.console.mgr.ConfigFileMgr;
import cn.com.talvevo.pki.web.ca.console.mgr.InitServerMgr;
import cn.com.talvevo.pki.web.ca.console.servercontrol.ImportLicense;
import cn.com.talvevo.pki.web.ca.login.LoginPKIClient;
import cn.com.talvevo.pki.web.ca.optlog.ConsoleOptLogger;
import cn.com.talvevo.pki.web.ca.optlog.ConsoleOptLoggerManager;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * DataBase Configration.
 * It can be run in the init config module or during CA initialization.
 */

public class DBConfig extends ConsoleBaseAction{

	private static final Logger log = LoggerFactory.getLogger(DBConfig.class);
	/**
	 * default serial
	 */
	private static final long serialVersionUID = -6385885683474080662L;
	
	private String message;
	
	/**
	 * Set to "save" by showConfigInfo whenever the form is prepared for display.
	 */
	private String actionType;
	
	/**
	 * The value "inited" marks the step after initialization has finished; input() sets it and,
	 * when it comes back with that value, resets the CA and returns "top".
	 */
	private String status;
	
	/**
	 * "init" means the page was opened from configuration management rather than from the CA
	 * initialization wizard; execute() clears it while the CA is not yet initialized.
	 */
	private String configStatus;
	
	/**
	 * When null, execute() also initializes the database and resets the cert and audit contexts;
	 * any non-null value limits it to writing the config file.
	 */
	private String onlyWriteXML;
	
	private String dbType;
	
	private String driverClass;
	
	/**
	 * Filled from the stored bean for display only; saveConfigInfo does not read this field but
	 * rebuilds the URL through getDriverURL.
	 */
	private String driverUrl;
	
	private String dbUser;
	
	private String dbPassword;
	
	private int maxConnectionCount;
	
	private String isdisplay;
	
	private String dbIP;
	
	/**
	 * Valid only in split mode, where execute() requires 1 to 65535; set to 0 when a free-form URL
	 * is in use.
	 */
	private int dbPort;
	
	private String dbName;
	
	/**
	 * Kept on CAConfigBean, not on DBConfigBean, although it is edited on this page.
	 */
	private int maxCountPerPage;
	
	/**
	 * Set to "success" only when a configuration-management save completes, since that path
	 * returns "input" instead of "success".
	 */
	private String result;
	
	/**
	 * Filled by input() from CAConfigBean only on the initialization path; it stays unset when
	 * configStatus is "init".
	 */
	public String getCatype() {
		return catype;
	}

	public void setCatype(String catype) {
		this.catype = catype;
	}
    
	/**
	 * 系统初始化存放补录信息的的路径
	 */
	private static final String addCAconfigPath = "./config/ca/addCAconfigs/";
	
	/**
	 * "true" means the URL is taken as typed from driverUrlString; "false" means it is built from
	 * dbType, dbIP, dbPort and dbName. execute() checks only these two values.
	 */
	private String driverUrl_type;
	
	private String driverUrlString;
	private String catype;

	/**
	 * input
	 * 
	 * @return String
	 */
	public String input(){
		// Four outcomes: "noinited" for configuration management before initialization, "inited"
		// for the first visit after initialization, "top" after resetting once status comes back
		// as "inited", and otherwise "input" with the current settings loaded into the form.
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		if(this.configStatus != null && this.configStatus.equals("init")){
			if(!getInitStatus()){
				this.curPath = getText("lab.configAdmin") + ">>" + getText("lab.dbConfig");
				long endTime = System.currentTimeMillis() - beginTime;
				log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=noinited");
				return "noinited";
			}
			this.curPath = getText("lab.configAdmin") + ">>" + getText("lab.dbConfig");
		}else{
			CAConfigBean cAConfigBean = CAConfigBean.getInstance();
			catype = cAConfigBean.getCaType();
			this.curPath = getText("lab.init") + ">>" + getText("lab.caInit") + ">>" + getText("lab.dbConfig");
		}
		
		// Regenerates the add-CA configurations from the license on every visit while the CA is
		// not yet initialized.
		if(!getInitStatus()){
			makeXmlConfig();
		}
		
		// Reached only from the initialization path right after the CA is initialized: the status
		// is set so that the next request enters the reset branch below.
		if(getInitStatus() && (this.configStatus == null || !this.configStatus.equals("init")) && (this.getStatus() == null || !this.getStatus().equals("inited"))){
			this.curPath = getText("lab.init") + ">>" + getText("lab.caInit") + ">>" + getText("lab.caInitSuccess");
			setStatus("inited");
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime  + " OUTPARAM:String=inited");
			return "inited";
		}else if(this.status != null && this.status.equals("inited")){
			// Clears both the main and the extension CA init flags, persisting each one before
			// going on; a failed save returns "inited" with the error and leaves the rest of the
			// reset undone.
			CAConfigBean cAConfigBean = CAConfigBean.getInstance();
			cAConfigBean.setCaInit(false);
			try {
				ConfigFileMgr.saveConfig();
			} catch (Exception e) {
				log.error("",e);
				ConsoleErrBean consoleErrBean = dealException(e);
				addActionError(getText("errMsgFormat",consoleErrBean.getErrStr2()));
				this.errList = getErr(consoleErrBean.getError());
				long endTime = System.currentTimeMillis() - beginTime;
				log.info("END TOTALTIME:" + endTime  + " OUTPARAM:String=inited");
				return "inited";
			}
			ExtCAConfigBean cAConfigBean1 = ExtCAConfigBean.getInstance("EXT");
			cAConfigBean1.setExtCAinit(false);
			try {
				ExtConfigFileMgr.saveConfig();
			} catch (Exception e) {
				log.error("",e);
				ConsoleErrBean consoleErrBean = dealException(e);
				addActionError(getText("errMsgFormat",consoleErrBean.getErrStr2()));
				this.errList = getErr(consoleErrBean.getError());
				long endTime = System.currentTimeMillis() - beginTime;
				log.info("END TOTALTIME:" + endTime  + " OUTPARAM:String=inited");
				return "inited";
			}
			// Clears the cached login client and then requests a new instance, so it is rebuilt
			// after the configuration change.
			LoginPKIClient.clear();
			LoginPKIClient.getInstance();
			int i = 1;
			
			// remove the generated add<i> config directories until the first missing one
			while(true){
				// With i = 1 this checks ./config/ca/addCAconfigs/add1, then add2, and so on; the
				// scan stops at the first missing directory, so directories after a gap are left
				// in place.
				String filePath = addCAconfigPath+"add"+i;
				String newFilePath = addCAconfigPath+"add"+i+"/add"+i+".xml";
				String newFileTempPath = addCAconfigPath+"add"+i+"/add"+i+"Temp.xml";
				File file = new File(filePath);
				if(file.exists()){
					File newFile = new File(newFilePath);
					if(newFile.exists()){
						// Both XML files are deleted before the directory, because
						// java.io.File.delete only removes an empty directory.
						newFile.delete();
					}
					File newTempFile = new File(newFileTempPath);
					if(newTempFile.exists()){
						newTempFile.delete();
					}
					file.delete();
					i++;
				}else{
					break;
				}
			}
			
			// Fresh empty maps replace the pool's subject and certificate-count data, so subjects
			// from the previous configuration are dropped before makeXmlConfig adds them again.
			Map<String,String> subjectMap = new HashMap<String,String>();
			AddCASubjectPool.getInstance().setSubjectMap(subjectMap);
			Map<String,Long> CaCertCountMap = new HashMap<String,Long>();
			AddCASubjectPool.getInstance().setCaCertCountMap(CaCertCountMap);

			makeXmlConfig();

			return "top";
		}
		showConfigInfo();
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime  + " OUTPARAM:String=" + "input");
		return "input";
	}
	
	
	/**
	 * Builds one ADD<i> configuration file per CA subject in the license and registers the
	 * license's own subject under "PRI". Numbering is shared: with an extension subject plus CA1
	 * and CA2 the files are ADD1, ADD2 and ADD3; without the extension subject, CA1 and CA2 become
	 * ADD1 and ADD2. Errors are logged and never thrown.
	 */
	public void makeXmlConfig(){
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		
		IDAFormula licence = null;
		String ls ="";
		try {
			licence = IDAFormula.getInstance("./license.lce");
			ls = licence.getSystemValue2();
		} catch (LicenseException e) {
			log.error("",e);
			e.printStackTrace();
		}
		
		// The raw license subject is normalized by X509NameParser before it is stored as the "PRI"
		// subject.
		ls = X509NameParser.dealSTofLicense(ls);
		
		String licenseExtSubject = "";
		
		int i = 1;
		
		boolean contain = true;
		// Probes for the optional extension subject key; an exception means the license lacks it,
		// so no file is made for it.
		try{
			licence.getCustomValue("扩展CA主题");	
		}catch (Exception e) {
			log.error("",e);
			contain = false;
		}
		
		try {
			AddCASubjectPool.getInstance().setSebject("PRI", ls);
			ImportLicense importLicense = new ImportLicense();
			if(contain){
				licenseExtSubject = licence.getCustomValue("扩展CA主题");
				licenseExtSubject = X509NameParser.dealSTofLicense(licenseExtSubject);
				importLicense.makeConfigFile("ADD"+i,licenseExtSubject);
				i = i+1;
			}
			int j = 1;
			// Reads CA1, CA2, … until getCustomValue throws, which marks the end of the list;
			// these values go to makeConfigFile without the normalization applied to the extension
			// subject.
			while(true){
				String newaddsubject = "";
				try {
					newaddsubject = licence.getCustomValue("CA"+j);
				} catch (Exception e) {
					log.error("",e);
					break;
				}
				importLicense.makeConfigFile("ADD"+i,newaddsubject);
				j = j+1;
				i = i+1;
			}
		} catch (Exception e) {
			log.error("",e);
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
	}
	
	/**
	 * execute
	 * 
	 * @return String
	 */
	public String execute(){
		// Validation depends on the URL mode: split fields need a port from 1 to 65535, a
		// free-form URL must not be blank, and any other mode value skips both checks.
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		
		if(this.driverUrl_type != null && this.driverUrl_type.equals("false")){
			if(this.dbPort < 1 || this.dbPort > 65535){
				String[] args = new String[2];
				args[0] = "1";
				args[1] = "65535";
				addActionError(getText("dbPortMaxMin_action",args));
				long endTime = System.currentTimeMillis() - beginTime;
				log.info("END TOTALTIME:" + endTime  + " OUTPARAM:String=" + "input");
				return	"input"; 
			}
		}else if(this.driverUrl_type != null && this.driverUrl_type.equals("true")){
			if(this.driverUrlString == null || this.driverUrlString.trim().equals("")){
				addActionError(getText("driverUrlString"));
				long endTime = System.currentTimeMillis() - beginTime;
				log.info("END TOTALTIME:" + endTime  + " OUTPARAM:String=" + "input");
				return	"input"; 
			}
		}
		
		ConsoleOptLogger cOptLogger = null;
		
		// 未初始化时"init"(配置管理)不适用: 操作日志所需的数据源由本页生成
		if(!getInitStatus()){
			this.configStatus = null;
		}
		// The operation logger is created only for configuration-management saves; every later
		// saveOptLog call is guarded by the same test.
		if(this.configStatus != null && this.configStatus.equals("init")){
			cOptLogger = ConsoleOptLoggerManager.newInstance();
			String adminName = (String)session.get("adminName");
			cOptLogger.setAdminName(adminName);
			cOptLogger.setReqType("DBCONFIG");
		}

		try {
			// The singleton beans must be updated before ConfigFileMgr.saveConfig writes them out;
			// a failure in either returns to the form with the error.
			saveConfigInfo();
			ConfigFileMgr.saveConfig();
		} catch (Exception e) {
			log.error("",e);
			ConsoleErrBean consoleErrBean = dealException(e);
			addActionError(getText("errMsgFormat",consoleErrBean.getErrStr2()));
			this.errList = getErr(consoleErrBean.getError());
			
			if(this.configStatus != null && this.configStatus.equals("init")){
				// Element 0 and element 1 of the error strings are passed to the operation log
				// together with the client's address.
				cOptLogger.saveOptLog(consoleErrBean.getErrStr2()[0],consoleErrBean.getErrStr2()[1],servletRequest.getRemoteAddr());
			}
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime  + " OUTPARAM:String=" + "input");
			return	"input"; 
		}

		if(this.getOnlyWriteXML() == null){
			try {
				// Full path: write the config file, set up the CA database and the template data,
				// then drop the cached certificates and reset the audit context so they reload
				// with the new connection.
				InitServerMgr.createConfigFile();
				InitServerMgr.intiCADB();
				InitServerMgr.initCtml();
				CommonCertMgr.clear();
				CAAuditApplicationContext.reset();
			} catch (Exception e) {
				log.error("",e);
				ConsoleErrBean consoleErrBean = dealException(e);
				addActionError(getText("errMsgFormat",consoleErrBean.getErrStr2()));
				this.errList = getErr(consoleErrBean.getError());
				if(this.configStatus != null && this.configStatus.equals("init")){
					cOptLogger.saveOptLog(consoleErrBean.getErrStr2()[0],consoleErrBean.getErrStr2()[1],servletRequest.getRemoteAddr());
				}
				long endTime = System.currentTimeMillis() - beginTime;
				log.info("END TOTALTIME:" + endTime  + " OUTPARAM:String=" + "input");
				return	"input"; 
			}
		}else{
			try {
				InitServerMgr.createConfigFile();
			} catch (Exception e) {
				log.error("",e);
				ConsoleErrBean consoleErrBean = dealException(e);
				addActionError(getText("errMsgFormat",consoleErrBean.getErrStr2()));
				this.errList = getErr(consoleErrBean.getError());
				if(this.configStatus != null && this.configStatus.equals("init")){
					cOptLogger.saveOptLog(consoleErrBean.getErrStr2()[0],consoleErrBean.getErrStr2()[1],servletRequest.getRemoteAddr());
				}
				long endTime = System.currentTimeMillis() - beginTime;
				log.info("END TOTALTIME:" + endTime  + " OUTPARAM:String=" + "input");
				return	"input"; 
			}
			// With onlyWriteXML set, only the config file is written and the CA application
			// context is cleared, without touching the database.
			CAApplicationContext.clear();
		}
		
		// A configuration-management save stays on the same page, recording success in result and
		// logging the operation without an error text; the initialization wizard continues via
		// "success".
		if(this.configStatus != null && this.configStatus.equals("init")){
			this.result = "success";
			cOptLogger.saveOptLog(null, null, servletRequest.getRemoteAddr());
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime  + " OUTPARAM:String=" + "input");
			return	"input"; 
		}else{
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime  + " OUTPARAM:String=" + "success");
			return "success";
		}

	}
	
	/**
	 * show configration
	 */
	private void showConfigInfo(){
		// Loads the stored values into the form fields; the split host, port and name come from
		// getDBInfoFromUrl rather than from the bean.
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		
		DBConfigBean dbConfigBean = DBConfigBean.getInstance();
		CAConfigBean caConfigBean = CAConfigBean.getInstance();
		
		setDbType(dbConfigBean.getDbType());
		setDriverClass(dbConfigBean.getDriverClass());
		setDriverUrl(dbConfigBean.getDriverUrl());
		getDBInfoFromUrl(dbConfigBean.getDbType(),dbConfigBean.getDriverUrl());
		setDbUser(dbConfigBean.getDbUser());
		setDbPassword(dbConfigBean.getDbPassword());
		setMaxConnectionCount(dbConfigBean.getMaxConnectionCount());
		setMaxCountPerPage(caConfigBean.getMaxCountPerPage());
		setActionType("save");
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime  + " ");
	}
	
	private void getDBInfoFromUrl(String dbtype,String DriverUrl){
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:String dbtype=" + dbtype + ", String DriverUrl=" + DriverUrl);
		
		if(DriverUrl.contains("ADDRESS")){
			this.driverUrl_type = "true";
			this.driverUrlString = DriverUrl;
		}
		// A mode of "true" can also come from the request, in which case the URL is not parsed
		// even without "ADDRESS".
		if(this.driverUrl_type != null && this.driverUrl_type.equalsIgnoreCase("true")){
			dbIP = "";
			dbPort = 0;
			dbName = "";
		}else{
			try{
				if(dbtype.equals("oracle")){
					String hostPortDb=DriverUrl.substring(DriverUrl.indexOf("@")+1,DriverUrl.length());
					String[] hostPortDbParts=hostPortDb.split(":");
					dbIP = hostPortDbParts[0];
					dbPort = Integer.parseInt(hostPortDbParts[1]);
					dbName = hostPortDbParts[2];
				}else if(dbtype.equals("sqlserver")){
					String[] urlParts=DriverUrl.split(";");
					String hostPort=urlParts[0].substring(17,urlParts[0].length());
					String[] hostPortParts=hostPort.split(":");
					String databaseName=urlParts[1].substring(urlParts[1].indexOf("=")+1,urlParts[1].length());
					dbIP = hostPortParts[0];
					dbPort= Integer.parseInt(hostPortParts[1]);
					dbName = databaseName;
				}else if(dbtype.equals("db2")){
					String[] urlParts=DriverUrl.split("/");
					String[] hostPortParts=urlParts[2].split(":");
					dbIP = hostPortParts[0];
					dbPort= Integer.parseInt(hostPortParts[1]);
					dbName = urlParts[3];
				}else if(dbtype.equals("gbase")){
					String[] urlParts=DriverUrl.split("/");
					String[] hostPortParts=urlParts[2].split(":");
					dbIP = hostPortParts[0];
					dbPort= Integer.parseInt(hostPortParts[1]);
					dbName = urlParts[3];
				}else if(dbtype.equals("dm")){
					String[] urlParts=DriverUrl.split("/");
					String[] hostPortParts=urlParts[2].split(":");
					dbIP = hostPortParts[0];
					dbPort= Integer.parseInt(hostPortParts[1]);
					dbName = urlParts[3];
				}else if(dbtype.equals("kingbase")){
					String[] urlParts=DriverUrl.split("/");
					String[] hostPortParts=urlParts[2].split(":");
					dbIP = hostPortParts[0];
					dbPort= Integer.parseInt(hostPortParts[1]);
					dbName = urlParts[3];
				}
			}catch(Exception e){
				log.error("",e);
				this.driverUrl_type = "true";
				this.driverUrlString = DriverUrl;
			}
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime  + " ");
	}
	
	private String getDriverURL(){
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		
		String url = "";
		if(this.driverUrl_type.equalsIgnoreCase("true")){
			url = this.driverUrlString;
		}else{
			if(dbType.equals("oracle")){
				String oracle = "jdbc:oracle:thin:@";
				url = oracle+dbIP+":"+dbPort+":"+dbName;
			} else if(dbType.equals("sqlserver")){
				String sqlserver = "jdbc:sqlserver://";
				url = sqlserver+dbIP+":"+dbPort+";DatabaseName="+dbName+";SelectMethod=cursor";
			} else if(dbType.equals("db2")){
				String db2 = "jdbc:db2://";
				url = db2+dbIP+":"+dbPort+"/"+dbName;
			} else if(dbType.equals("gbase")){
				String gbase = "jdbc:gbase://";
				url = gbase+dbIP+":"+dbPort+"/"+dbName;
			}else if(dbType.equals("dm")){
				String dm = "jdbc:dm://";
				url = dm+dbIP+":"+dbPort+"/"+dbName;
			}else if(dbType.equals("kingbase")){
				String dm = "jdbc:kingbase://";
				url = dm+dbIP+":"+dbPort+"/"+dbName;
			}
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime  + " OUTPARAM:String=" + url);
		return url;
	}

	/**
	 * save common info
	 */
	private void saveConfigInfo(){
		// Copies the form into the DBConfigBean and CAConfigBean singletons only; writing them to
		// disk is left to the caller's ConfigFileMgr.saveConfig call.
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		
		DBConfigBean dbConfigBean = DBConfigBean.getInstance();
		CAConfigBean caConfigBean = CAConfigBean.getInstance();
		
		caConfigBean.setMaxCountPerPage(getMaxCountPerPage());
		dbConfigBean.setDbType(getDbType());
		dbConfigBean.setDriverClass(getDriverClass());
		dbConfigBean.setDriverUrl(getDriverURL());
		dbConfigBean.setDbUser(getDbUser());
		dbConfigBean.setDbPassword(getDbPassword());
		dbConfigBean.setMaxConnectionCount(getMaxConnectionCount());
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime  + " ");
	}
	
	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}
	
	public int getMaxCountPerPage() {
		return maxCountPerPage;
	}

	public void setMaxCountPerPage(int maxCountPerPage) {
		this.maxCountPerPage = maxCountPerPage;
	}



	public String getDbIP() {
		return dbIP;
	}




	public void setDbIP(String dbIP) {
		this.dbIP = dbIP;
	}




	public int getDbPort() {
		return dbPort;
	}



	public void setDbPort(int dbPort) {
		this.dbPort = dbPort;
	}



	public String getDbName() {
		return dbName;
	}



	public void setDbName(String dbName) {
		this.dbName = dbName;
	}



	public String getIsdisplay() {
		return isdisplay;
	}
	public void setIsdisplay(String isdisplay) {
		this.isdisplay = isdisplay;
	}
	public int getMaxConnectionCount() {
		return maxConnectionCount;
	}
	public void setMaxConnectionCount(int conn_count) {
		this.maxConnectionCount = conn_count;
	}
	public String getDriverClass() {
		return driverClass;
	}
	
	public void setDriverClass(String driver) {
		this.driverClass = driver;
	}
	
	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
	
	
	
	public String getDbPassword() {
		return dbPassword;
	}
	public void setDbPassword(String password) {
		this.dbPassword = password;
	}
	public String getDriverUrl() {
		return driverUrl;
	}
	public void setDriverUrl(String url) {
		this.driverUrl = url;
	}
	public String getDbUser() {
		return dbUser;
	}
	public void setDbUser(String username) {
		this.dbUser = username;
	}
	
	

	/**
	 * 取得ACTION类型
	 * @return String
	 */
	public String getActionType() {
		return actionType;
	}
	
	/**
	 * 设置ACTION类型
	 * @param actionType String
	 */
	public void setActionType(String actionType) {
		this.actionType = actionType;
	}

	public String getDbType() {
		return dbType;
	}

	public void setDbType(String dbType) {
		this.dbType = dbType;
	}

	public String getConfigStatus() {
		return configStatus;
	}
	
	public boolean isInitStatus() {
		return initStatus;
	}

	/**
	 * Overrides the inherited setter and assigns the inherited initStatus field.
	 */
	@Override
	public void setInitStatus(boolean initStatus) {
		this.initStatus = initStatus;
	}

	public void setConfigStatus(String configStatus) {
		this.configStatus = configStatus;
	}

	public String getOnlyWriteXML() {
		return onlyWriteXML;
	}

	public void setOnlyWriteXML(String onlyWriteXML) {
		this.onlyWriteXML = onlyWriteXML;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getDriverUrl_type() {
		return driverUrl_type;
	}

	public void setDriverUrl_type(String driverUrl_type) {
		this.driverUrl_type = driverUrl_type;
	}

	public String getDriverUrlString() {
		return driverUrlString;
	}

	public void setDriverUrlString(String driverUrlString) {
		this.driverUrlString = driverUrlString;
	}
}
