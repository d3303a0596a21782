/*
 * Serves a console form for three database connections whose settings live in the
 * ArchiveDBConfigBean, BackDBConfigBean and CurrentDBConfigBean singletons, which the a, b and c
 * field prefixes mirror. A first request with actionType "init" loads the stored settings, and
 * showConfigInfo splits each stored JDBC URL into host, port and database name by dbType. It also
 * sets actionType to "save", so the next submit rebuilds the URLs from those fields, writes all
 * three beans and persists them. The driverUrl_type flag is shared by all three connections and
 * makes both directions use whole raw URL strings instead of split fields. execute chooses between
 * a config-management path (configStatus "init") and a first-time initialization path from
 * getInitStatus, and returns the result name of the next view.
 */
package cn.com.talvevo.pki.web.km.console.initconfig;

import cn.com.talvevo.pki.audit.km.KMAuditApplicationContext;
import cn.com.talvevo.pki.km.KMApplicationContext;
import cn.com.talvevo.pki.km.config.beans.ArchiveDBConfigBean;
import cn.com.talvevo.pki.km.config.beans.BackDBConfigBean;
import cn.com.talvevo.pki.km.config.beans.CurrentDBConfigBean;
import cn.com.talvevo.pki.km.config.beans.KMConfigBean;
import cn.com.talvevo.pki.web.km.console.ConsoleBaseAction;
import cn.com.talvevo.pki.web.km.console.ConsoleErrBean;
import cn.com.talvevo.pki.web.km.console.mgr.CommonCertMgr;
import cn.com.talvevo.pki.web.km.console.mgr.ConfigFileMgr;
import cn.com.talvevo.pki.web.km.console.mgr.InitServerMgr;
import cn.com.talvevo.pki.web.km.optlog.ConsoleOptLogger;
import cn.com.talvevo.pki.web.km.optlog.ConsoleOptLoggerManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Members used here but not declared here (session, servletRequest, curPath, errList,
 * dealException, getErr, getInitStatus, checkIsInited, addActionError, hasErrors, getText) come
 * from the superclass chain. An instance holds one request's form values, so fields set by one
 * method are read by later calls in the same request.
 */
public class DBConfig extends ConsoleBaseAction {
    private static final Logger log = LoggerFactory.getLogger(DBConfig.class);
    
	private static final long serialVersionUID = -1536253484116842421L;
	
	/**
	 * "init" means show the stored settings. Any other value, such as the "save" that
	 * showConfigInfo sets, makes execute store the submitted fields.
	 */
	private String actionType;
	/**
	 * "init" selects the config-management path in execute, the only path that creates and writes
	 * an operation log. Any other value, null included, falls to the initialization checks.
	 */
	private String configStatus;
	
	/**
	 * Read only by input, where "reinit" clears the KM init flag instead of running execute.
	 */
	private String status;
	/**
	 * Set to "success" only after a config-management save and reload completes.
	 */
	private String result;
	/**
	 * One type shared by all three connections, copied into every bean on save. It picks the URL
	 * layout when parsing and building. Only "oracle", "sqlserver", "db2", "gbase" and "dm" have a
	 * branch.
	 */
	private String dbType;
	/**
	 * A single driver class is written to all three beans, but it is read back only from the
	 * archive bean.
	 */
	private String driverClass;	
	private String cdriverUrl;
	private String cdbUser;
	private String cdbPassword;
	/**
	 * Held as an int for the form. The beans store it as a string, so showConfigInfo parses it
	 * with Integer.parseInt and saveConfigInfo writes it with Integer.toString.
	 */
	private int cmaxConnectionCount;
	/**
	 * Together with cdbPort and cdbName, this is the split form of the current-database URL, used
	 * only while driverUrl_type is not "true". In raw mode the parser blanks these to "", 0 and
	 * "".
	 */
	private String cdbIP;
	private int cdbPort;
	private String cdbName;
	private String adriverUrl;
	private String adbUser;
	private String adbPassword;
	private int amaxConnectionCount;
	private String adbIP;
	private int adbPort;
	private String adbName;
	private String bdriverUrl;
	private String bdbUser;
	private String bdbPassword;
	private int bmaxConnectionCount;
	private String bdbIP;
	private int bdbPort;
	private String bdbName;
	
	/**
	 * The string "true" switches all three connections to raw URL mode. The parsers set it when a
	 * URL contains "ADDRESS" or fails to parse, and it is never set back to anything else inside
	 * this class. execute's empty-URL check needs exactly "true", while the parsers and URL
	 * builders compare ignoring case.
	 */
	private String driverUrl_type;
	
	/**
	 * The whole archive URL used in raw mode. It is filled from the stored URL by the parser and
	 * stored back unchanged by returnADriverURL.
	 */
	private String adriverUrlString;
	
	private String bdriverUrlString;
	
	private String cdriverUrlString;
	
	
	/**
	 * Entry point for the reinit request. With status "reinit" it marks the KM as not initialized
	 * and persists that, returning "reinit" on success or "inited" with action errors if the save
	 * throws. Any other status just runs execute and returns its result.
	 */
	public String input() {
        final long beginTime = System.currentTimeMillis();
        log.info("BEGIN INPARAM:");

        if ("reinit".equals(status)) {
            final KMConfigBean kmConfigBean = KMConfigBean.getInstance();
            // The flag is stored as the string "false", which is the same value execute compares
            // getInitStatus against to enter the initialization path.
            kmConfigBean.setKmInit("false");
            try {
                // The flag change lives only in memory until saveConfig writes it out, so the save
                // must follow the setter.
                ConfigFileMgr.saveConfig();
            } catch (final Exception e1) {
                log.error("", e1);
                // dealException turns the exception into a ConsoleErrBean, whose getErrStr2 fills
                // the "errMsgFormat" message and whose getError feeds errList for the page.
                final ConsoleErrBean consoleErrBean = this.dealException(e1);
                addActionError(getText("errMsgFormat", consoleErrBean.getErrStr2()));
                this.errList = this.getErr(consoleErrBean.getError());
                final long endTime = System.currentTimeMillis() - beginTime;
                log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=inited");
                // On a failed save the flag is already "false" in memory but not on disk, and the
                // caller is sent to the "inited" view.
                return "inited";
            }
            final long endTime = System.currentTimeMillis() - beginTime;
            log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=reinit");
            return "reinit";
        }
        // Every status other than "reinit", including null, continues as a normal submit.
        final String returnString = execute();
        final long endTime = System.currentTimeMillis() - beginTime;
        log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" + returnString);
        return returnString;
    }

	
	/**
	 * Checks raw URLs, then branches on configStatus and getInitStatus. Config mode ("init") shows
	 * or saves settings on an initialized system, rebuilds the config file and resets the cached
	 * contexts, always returning "input" or "noinited". Otherwise, while getInitStatus is "false",
	 * it shows or saves settings, creates the config file and initializes the KM database,
	 * returning "success" once that finishes. Any other init status returns "inited". Each return
	 * is preceded by a timing log line.
	 */
	public String execute() {
	    final long beginTime = System.currentTimeMillis();
        log.info("BEGIN INPARAM:");
		
		 // In raw URL mode all three URL strings are required, because returnA/B/C DriverURL copy
		 // them unchanged into the beans.
		 if (this.driverUrl_type != null && this.driverUrl_type.equals("true")) {
	            // The checks run in the order current, backup, archive, and the else-if chain
	            // reports only the first empty one. For example, with both c and a blank, only the
	            // "cdriverUrlString" message is added.
	            if (this.cdriverUrlString == null || this.cdriverUrlString.trim().equals("")) {
	                this.addActionError(getText("cdriverUrlString"));
	            } else if (this.bdriverUrlString == null || this.bdriverUrlString.trim().equals("")) {
	                this.addActionError(getText("bdriverUrlString"));
	            } else if (this.adriverUrlString == null || this.adriverUrlString.trim().equals("")) {
	                this.addActionError(getText("adriverUrlString"));
	            }
	            // hasErrors covers every error already on the action, not just the one added
	            // above, so any existing error also returns the form.
	            if (this.hasErrors()) {
	                final long endTime = System.currentTimeMillis() - beginTime;
	                log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" + "input");
	                return "input";
	            }
		 }
	       // Only a config-mode display request checks whether the system is initialized first.
	       // checkIsInited signals "not initialized" by throwing, which is mapped to the
	       // "noinited" view.
	       if ("init".equals(this.actionType) && "init".equals(this.configStatus)) {
	            try {
	                this.checkIsInited();
	            }
	            catch (Exception e) {
	                log.error("",e);
	                this.curPath = String.valueOf(getText("lab.configmanage")) + ">>" + getText("lab.dbconfig");
	                final long endTime = System.currentTimeMillis() - beginTime;
	                log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=noinited");
	                return "noinited";
	            }
	        }
	        // The logger stays null unless configStatus is "init". Every saveOptLog call below is
	        // wrapped in the same test, so a null logger is never used.
	        ConsoleOptLogger consoleOptLogger = null;
	        if (this.configStatus != null && this.configStatus.equals("init")) {
	            consoleOptLogger = ConsoleOptLoggerManager.newInstance();
	            // The admin name is taken from the session map under "adminName" and may be null
	            // if the key is absent.
	            final String adminName = (String) this.session.get("adminName");
	            consoleOptLogger.setAdminName(adminName);
	            consoleOptLogger.setReqType("DBCONFIG");
	        }
	        if ("init".equals(this.configStatus)) {
	            this.curPath = String.valueOf(getText("lab.configmanage")) + ">>" + getText("lab.dbconfig");
	            // Config mode acts only on an initialized system. Any other getInitStatus value
	            // logs the request and returns "noinited" in the else branch.
	            if ("true".equals(this.getInitStatus())) {
	                // A display request shows the stored values. showConfigInfo also sets
	                // actionType to "save" for the next submit.
	                if ("init".equals(this.actionType)) {
	                    this.showConfigInfo();
	                    final long endTime = System.currentTimeMillis() - beginTime;
	                    log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" + "input");
	                    return "input";
	                }
	                // saveConfigInfo records its own persist failure as action errors and returns
	                // normally, so createConfigFile runs after it either way.
	                this.saveConfigInfo();
	                try {
	                    // A failure here returns "input" with the error and writes the operation
	                    // log with the two strings from getErrStr2, whose indexes 0 and 1 must
	                    // both exist.
	                    InitServerMgr.createConfigFile();
	                }
	                catch (Exception e) {
	                    log.error("",e);
	                    final ConsoleErrBean consoleErrBean = this.dealException(e);
	                    this.addActionError(getText("errMsgFormat", consoleErrBean.getErrStr2()));
	                    this.errList = this.getErr(consoleErrBean.getError());
	                    if (this.configStatus != null && this.configStatus.equals("init")) {
	                        consoleOptLogger.saveOptLog(consoleErrBean.getErrStr2()[0], consoleErrBean.getErrStr2()[1], this.servletRequest.getRemoteAddr());
	                    }
	                    final long endTime = System.currentTimeMillis() - beginTime;
	                    log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" + "input");
	                    return "input";
	                }
	                // After the new file is written, the KM and audit contexts are cleared so they
	                // are rebuilt from the new database settings.
	                KMApplicationContext.clear();
	                KMAuditApplicationContext.reset();
	                this.result = "success";
	                if (this.configStatus != null && this.configStatus.equals("init")) {
	                    // Null arguments record the operation with no error text, the same call
	                    // the other success paths make.
	                    consoleOptLogger.saveOptLog(null, null, this.servletRequest.getRemoteAddr());
	                }
	                final long endTime = System.currentTimeMillis() - beginTime;
	                log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" + "input");
	                return "input";
	            }
	            else {
	                if (this.configStatus != null && this.configStatus.equals("init")) {
	                    consoleOptLogger.saveOptLog(null, null, this.servletRequest.getRemoteAddr());
	                }
	                final long endTime = System.currentTimeMillis() - beginTime;
	                log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" + "noinited");
	                return "noinited";
	            }
	        }
	        else if ("false".equals(this.getInitStatus())) {
	            if (this.actionType != null && this.actionType.equals("init")) {
	                this.showConfigInfo();
	                // The breadcrumb shows the system-init trail, not the config-management trail
	                // used above.
	                this.curPath = String.valueOf(getText("lab.systeminit")) + ">>" + getText("lab.kminit") + ">>" + getText("lab.dbconfig");
	                final long endTime = System.currentTimeMillis() - beginTime;
	                log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" + "input");
	                return "input";
	            }
	            // The submitted fields are written to the beans before createConfigFile, which
	            // relies on the bean contents.
	            this.saveConfigInfo();
	            try {
	                // The config file is created first, then the KM database is initialized, and
	                // then the cached CommonCertMgr state is cleared. If any step throws, the
	                // later steps are skipped and the form is returned with the error.
	                InitServerMgr.createConfigFile();
	                InitServerMgr.intiKMDB();
	                CommonCertMgr.clear();
	            }
	            catch (Exception e) {
	                log.error("",e);
	                final ConsoleErrBean consoleErrBean = this.dealException(e);
	                this.addActionError(getText("errMsgFormat", consoleErrBean.getErrStr2()));
	                this.errList = this.getErr(consoleErrBean.getError());
	                this.curPath = String.valueOf(getText("lab.systeminit")) + ">>" + getText("lab.kminit") + ">>" + getText("lab.dbconfig");
	                if (this.configStatus != null && this.configStatus.equals("init")) {
	                    consoleOptLogger.saveOptLog(consoleErrBean.getErrStr2()[0], consoleErrBean.getErrStr2()[1], this.servletRequest.getRemoteAddr());
	                }
	                final long endTime = System.currentTimeMillis() - beginTime;
	                log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" + "input");
	                return "input";
	            }
	            if (this.configStatus != null && this.configStatus.equals("init")) {
	                consoleOptLogger.saveOptLog(null, null, this.servletRequest.getRemoteAddr());
	            }
	            final long endTime = System.currentTimeMillis() - beginTime;
	            log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" + "success");
	            // Only this path returns "success", which moves the initialization flow on.
	            return "success";
	        }
	        else {
	            // The system is neither in config mode nor uninitialized, so the request is sent
	            // to the "inited" view.
	            this.curPath = String.valueOf(getText("lab.systeminit")) + ">>" + getText("lab.kminit");
	            if (this.configStatus != null && this.configStatus.equals("init")) {
	                consoleOptLogger.saveOptLog(null, null, this.servletRequest.getRemoteAddr());
	            }
	            final long endTime = System.currentTimeMillis() - beginTime;
	            log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" + "inited");
	            return "inited";
	        }
	}
	
	/**
	 * Fills the form from the three beans. dbType and driverClass are read only from the archive
	 * bean, and each URL is then parsed with that one type. The parsers run in the order archive,
	 * backup, current and share driverUrl_type. Once one URL sets raw mode, the later ones take
	 * the raw branch too, while earlier ones keep their split fields. Integer.parseInt throws
	 * NumberFormatException on a non-numeric stored count, and nothing here catches it.
	 */
	private void showConfigInfo() {
        final long beginTime = System.currentTimeMillis();
        log.info("BEGIN INPARAM:");
        final ArchiveDBConfigBean adbConfigBean = ArchiveDBConfigBean.getInstance();
        final BackDBConfigBean bdbConfigBean = BackDBConfigBean.getInstance();
        final CurrentDBConfigBean cdbConfigBean = CurrentDBConfigBean.getInstance();
        this.setDbType(adbConfigBean.getAdbType());
        this.setDriverClass(adbConfigBean.getAdriverClass());
        // The parse needs dbType already set on the line above, because it chooses the URL layout.
        this.getIPPORTDBNameForAURL(this.dbType, adbConfigBean.getAdriverUrl());
        this.setAdbUser(adbConfigBean.getAdbUser());
        this.setAdbPassword(adbConfigBean.getAdbPassword());
        this.setAmaxConnectionCount(Integer.parseInt(adbConfigBean.getAmaxConnectionCount()));
        this.getIPPORTDBNameForBURL(this.dbType, bdbConfigBean.getBdriverUrl());
        this.setBdbUser(bdbConfigBean.getBdbUser());
        this.setBdbPassword(bdbConfigBean.getBdbPassword());
        this.setBmaxConnectionCount(Integer.parseInt(bdbConfigBean.getBmaxConnectionCount()));
        this.getIPPORTDBNameForCURL(this.dbType, cdbConfigBean.getCdriverUrl());
        this.setCdbUser(cdbConfigBean.getCdbUser());
        this.setCdbPassword(cdbConfigBean.getCdbPassword());
        this.setCmaxConnectionCount(Integer.parseInt(cdbConfigBean.getCmaxConnectionCount()));
        // Setting "save" makes the next submit of this form store values instead of showing them
        // again.
        this.setActionType("save");
        final long endTime = System.currentTimeMillis() - beginTime;
        log.info("END TOTALTIME:" + endTime + " ");
    }
	 
    /**
     * Copies the form into all three beans, with the same dbType and driverClass for each. Each
     * URL comes from returnA/B/C DriverURL, either the raw string or rebuilt from IP, port and
     * name. ConfigFileMgr.saveConfig then persists them. A failure is logged and added as action
     * errors instead of being thrown, so callers continue and must check hasErrors themselves.
     */
    private void saveConfigInfo() {
	        final long beginTime = System.currentTimeMillis();
	        log.info("BEGIN INPARAM:");
	        final ArchiveDBConfigBean adbConfigBean = ArchiveDBConfigBean.getInstance();
	        final BackDBConfigBean bdbConfigBean = BackDBConfigBean.getInstance();
	        final CurrentDBConfigBean cdbConfigBean = CurrentDBConfigBean.getInstance();
	        adbConfigBean.setAdbType(this.dbType);
	        adbConfigBean.setAdriverClass(this.driverClass);
	        // In raw mode this stores adriverUrlString as is. Otherwise it builds a URL for
	        // dbType, which must then be non-null.
	        adbConfigBean.setAdriverUrl(this.returnADriverURL());
	        adbConfigBean.setAdbUser(this.adbUser);
	        adbConfigBean.setAdbPassword(this.adbPassword);
	        // For example, amaxConnectionCount 20 is stored as the string "20", which
	        // showConfigInfo can later parse back.
	        adbConfigBean.setAmaxConnectionCount(Integer.toString(this.amaxConnectionCount));
	        bdbConfigBean.setBdbType(this.dbType);
	        bdbConfigBean.setBdriverClass(this.driverClass);
	        bdbConfigBean.setBdriverUrl(this.returnBDriverURL());
	        bdbConfigBean.setBdbUser(this.bdbUser);
	        bdbConfigBean.setBdbPassword(this.bdbPassword);
	        bdbConfigBean.setBmaxConnectionCount(Integer.toString(this.bmaxConnectionCount));
	        cdbConfigBean.setCdbType(this.dbType);
	        cdbConfigBean.setCdriverClass(this.driverClass);
	        cdbConfigBean.setCdriverUrl(this.returnCDriverURL());
	        cdbConfigBean.setCdbUser(this.cdbUser);
	        cdbConfigBean.setCdbPassword(this.cdbPassword);
	        cdbConfigBean.setCmaxConnectionCount(Integer.toString(this.cmaxConnectionCount));
	        // The bean setters only change memory, so saveConfig has to run after all eighteen of
	        // them for the values to be persisted.
	        try {
	            ConfigFileMgr.saveConfig();
	        }
	        catch (Exception e) {
	            log.error("",e);
	            final ConsoleErrBean consoleErrBean = this.dealException(e);
	            this.addActionError(getText("errMsgFormat", consoleErrBean.getErrStr2()));
	            this.errList = this.getErr(consoleErrBean.getError());
	        }
	        final long endTime = System.currentTimeMillis() - beginTime;
	        log.info("END TOTALTIME:" + endTime + " ");
	    }
	 
	
	/**
	 * Splits a stored archive URL into adbIP, adbPort and adbName for the form, or keeps the whole
	 * URL in adriverUrlString in raw mode. A null DriverUrl throws at contains, which is outside
	 * the try. An unrecognized dbtype matches no branch and leaves the fields unchanged.
	 */
	private void getIPPORTDBNameForAURL(String dbtype, String DriverUrl) {
           final long beginTime = System.currentTimeMillis();
           log.info("BEGIN INPARAM:" + "String dbtype=" + dbtype + ", " + "String DriverUrl=" + DriverUrl);
           // A URL containing "ADDRESS" is not split by host and port and is kept whole. This sets
           // the shared flag that later calls also see.
           if (DriverUrl.contains("ADDRESS")) {
               this.driverUrl_type = "true";
           }
           // The flag may already be "true" from an earlier parser call in the same request, so
           // even a simple URL can be kept whole here.
           if (this.driverUrl_type != null && this.driverUrl_type.equalsIgnoreCase("true")) {
               this.adbIP = "";
               this.adbPort = 0;
               this.adbName = "";
               this.adriverUrlString = DriverUrl;
           }
           else {
               try {
                   if (dbtype.equals("oracle")) {
                       // For example, "jdbc:oracle:thin:@dbhost:1521:km" gives "dbhost:1521:km"
                       // after the '@', and splitting on ':' yields host dbhost, port 1521 and
                       // name km.
                       final String hostPortDb = DriverUrl.substring(DriverUrl.indexOf("@") + 1, DriverUrl.length());
                       final String[] hostPortDbParts = hostPortDb.split(":");
                       this.setAdbIP(hostPortDbParts[0]);
                       this.setAdbPort(Integer.parseInt(hostPortDbParts[1]));
                       this.setAdbName(hostPortDbParts[2]);
                   }
                   else if (dbtype.equals("sqlserver")) {
                       final String[] urlParts = DriverUrl.split(";");
                       final String hostPort = urlParts[0].substring(17, urlParts[0].length());
                       final String[] hostPortParts = hostPort.split(":");
                       // The name is everything after the first '=' in the second segment, "km" in
                       // the example above.
                       final String dbName = urlParts[1].substring(urlParts[1].indexOf("=") + 1, urlParts[1].length());
                       this.setAdbIP(hostPortParts[0]);
                       this.setAdbPort(Integer.parseInt(hostPortParts[1]));
                       this.setAdbName(dbName);
                   }
                   else if (dbtype.equals("db2")) {
                       final String[] urlParts = DriverUrl.split("/");
                       final String[] hostPortParts = urlParts[2].split(":");
                       this.setAdbIP(hostPortParts[0]);
                       this.setAdbPort(Integer.parseInt(hostPortParts[1]));
                       this.setAdbName(urlParts[3]);
                   }
                   else if (dbtype.equals("gbase")) {
                       final String[] urlParts = DriverUrl.split("/");
                       final String[] hostPortParts = urlParts[2].split(":");
                       this.setAdbIP(hostPortParts[0]);
                       this.setAdbPort(Integer.parseInt(hostPortParts[1]));
                       this.setAdbName(urlParts[3]);
                   }
                   else if (dbtype.equals("dm")) {
                       final String[] urlParts = DriverUrl.split("/");
                       final String[] hostPortParts = urlParts[2].split(":");
                       this.setAdbIP(hostPortParts[0]);
                       this.setAdbPort(Integer.parseInt(hostPortParts[1]));
                       this.setAdbName(urlParts[3]);
                   }
               }
               catch (Exception e) {
                   log.error("",e);
                   this.driverUrl_type = "true";
                   this.adriverUrlString = DriverUrl;
               }
           }
           final long endTime = System.currentTimeMillis() - beginTime;
           log.info("END TOTALTIME:" + endTime + " ");
       }
	 
	/**
	 * Same parsing as the archive version, but it writes the b-prefixed fields from the backup
	 * URL. It runs after the archive parse, so it sees any raw-mode flag that parse set.
	 */
	private void getIPPORTDBNameForBURL(String dbtype, String DriverUrl) {
            final long beginTime = System.currentTimeMillis();
            log.info("BEGIN INPARAM:" + "String dbtype=" + dbtype + ", " + "String DriverUrl=" + DriverUrl);
            if (DriverUrl.contains("ADDRESS")) {
                this.driverUrl_type = "true";
            }
            if (this.driverUrl_type != null && this.driverUrl_type.equalsIgnoreCase("true")) {
                this.bdbIP = "";
                this.bdbPort = 0;
                this.bdbName = "";
                this.bdriverUrlString = DriverUrl;
            }
            else {
                try {
                    if (dbtype.equals("oracle")) {
                        final String hostPortDb = DriverUrl.substring(DriverUrl.indexOf("@") + 1, DriverUrl.length());
                        final String[] hostPortDbParts = hostPortDb.split(":");
                        this.setBdbIP(hostPortDbParts[0]);
                        this.setBdbPort(Integer.parseInt(hostPortDbParts[1]));
                        this.setBdbName(hostPortDbParts[2]);
                    }
                    else if (dbtype.equals("sqlserver")) {
                        final String[] urlParts = DriverUrl.split(";");
                        final String hostPort = urlParts[0].substring(17, urlParts[0].length());
                        final String[] hostPortParts = hostPort.split(":");
                        final String dbName = urlParts[1].substring(urlParts[1].indexOf("=") + 1, urlParts[1].length());
                        this.setBdbIP(hostPortParts[0]);
                        this.setBdbPort(Integer.parseInt(hostPortParts[1]));
                        this.setBdbName(dbName);
                    }
                    else if (dbtype.equals("db2")) {
                        final String[] urlParts = DriverUrl.split("/");
                        final String[] hostPortParts = urlParts[2].split(":");
                        this.setBdbIP(hostPortParts[0]);
                        this.setBdbPort(Integer.parseInt(hostPortParts[1]));
                        this.setBdbName(urlParts[3]);
                    }
                    else if (dbtype.equals("gbase")) {
                        final String[] urlParts = DriverUrl.split("/");
                        final String[] hostPortParts = urlParts[2].split(":");
                        this.setBdbIP(hostPortParts[0]);
                        this.setBdbPort(Integer.parseInt(hostPortParts[1]));
                        this.setBdbName(urlParts[3]);
                    }
                    else if (dbtype.equals("dm")) {
                        final String[] urlParts = DriverUrl.split("/");
                        final String[] hostPortParts = urlParts[2].split(":");
                        this.setBdbIP(hostPortParts[0]);
                        this.setBdbPort(Integer.parseInt(hostPortParts[1]));
                        this.setBdbName(urlParts[3]);
                    }
                }
                catch (Exception e) {
                    // As in the archive parser, a failure turns on raw mode for this connection
                    // and for any parse that runs after it.
                    log.error("",e);
                    this.driverUrl_type = "true";
                    this.bdriverUrlString = DriverUrl;
                }
            }
            final long endTime = System.currentTimeMillis() - beginTime;
            log.info("END TOTALTIME:" + endTime + " ");
        }
	
	/**
	 * Same parsing again for the c-prefixed fields of the current URL. It runs last in
	 * showConfigInfo, so a raw-mode switch here does not affect the archive and backup fields
	 * already split.
	 */
	private void getIPPORTDBNameForCURL(String dbtype, String DriverUrl) {
           final long beginTime = System.currentTimeMillis();
           log.info("BEGIN INPARAM:" + "String dbtype=" + dbtype + ", " + "String DriverUrl=" + DriverUrl);
           if (DriverUrl.contains("ADDRESS")) {
               this.driverUrl_type = "true";
           }
           if (this.driverUrl_type != null && this.driverUrl_type.equalsIgnoreCase("true")) {
               this.cdbIP = "";
               this.cdbPort = 0;
               this.cdbName = "";
               this.cdriverUrlString = DriverUrl;
           }
           else {
               try {
                   if (dbtype.equals("oracle")) {
                       final String hostPortDb = DriverUrl.substring(DriverUrl.indexOf("@") + 1, DriverUrl.length());
                       final String[] hostPortDbParts = hostPortDb.split(":");
                       this.setCdbIP(hostPortDbParts[0]);
                       this.setCdbPort(Integer.parseInt(hostPortDbParts[1]));
                       this.setCdbName(hostPortDbParts[2]);
                   }
                   else if (dbtype.equals("sqlserver")) {
                       final String[] urlParts = DriverUrl.split(";");
                       final String hostPort = urlParts[0].substring(17, urlParts[0].length());
                       final String[] hostPortParts = hostPort.split(":");
                       final String dbName = urlParts[1].substring(urlParts[1].indexOf("=") + 1, urlParts[1].length());
                       this.setCdbIP(hostPortParts[0]);
                       this.setCdbPort(Integer.parseInt(hostPortParts[1]));
                       this.setCdbName(dbName);
                   }
                   else if (dbtype.equals("db2")) {
                       final String[] urlParts = DriverUrl.split("/");
                       final String[] hostPortParts = urlParts[2].split(":");
                       this.setCdbIP(hostPortParts[0]);
                       this.setCdbPort(Integer.parseInt(hostPortParts[1]));
                       this.setCdbName(urlParts[3]);
                   }
                   else if (dbtype.equals("gbase")) {
                       final String[] urlParts = DriverUrl.split("/");
                       final String[] hostPortParts = urlParts[2].split(":");
                       this.setCdbIP(hostPortParts[0]);
                       this.setCdbPort(Integer.parseInt(hostPortParts[1]));
                       this.setCdbName(urlParts[3]);
                   }
                   else if (dbtype.equals("dm")) {
                       final String[] urlParts = DriverUrl.split("/");
                       final String[] hostPortParts = urlParts[2].split(":");
                       this.setCdbIP(hostPortParts[0]);
                       this.setCdbPort(Integer.parseInt(hostPortParts[1]));
                       this.setCdbName(urlParts[3]);
                   }
               }
               catch (Exception e) {
                   // Setting raw mode here also makes execute require all three raw strings on the
                   // next save, including archive and backup strings that were never filled in
                   // this request.
                   log.error("",e);
                   this.driverUrl_type = "true";
                   this.cdriverUrlString = DriverUrl;
               }
           }
           final long endTime = System.currentTimeMillis() - beginTime;
           log.info("END TOTALTIME:" + endTime + " ");
       }
	
	private String returnADriverURL() {
        final long beginTime = System.currentTimeMillis();
        log.info("BEGIN INPARAM:");
        String url = "";
        if ("true".equalsIgnoreCase(this.driverUrl_type)) {
            url = this.adriverUrlString;
        }
        else if (this.dbType.equals("oracle")) {
            final String oracle = "jdbc:oracle:thin:@";
            // The port is an int, so an unset port appears as 0, for example
            // "jdbc:oracle:thin:@dbhost:0:km".
            url = String.valueOf(oracle) + this.getAdbIP() + ":" + this.getAdbPort() + ":" + this.getAdbName();
        }
        else if (this.dbType.equals("sqlserver")) {
            final String sqlserver = "jdbc:sqlserver://";
            // The fixed ";SelectMethod=cursor" suffix becomes the third segment, which the parser
            // ignores when it reads the name from the second.
            url = String.valueOf(sqlserver) + this.getAdbIP() + ":" + this.getAdbPort() + ";DatabaseName=" + this.getAdbName() + ";SelectMethod=cursor";
        }
        else if (this.dbType.equals("db2")) {
            final String db2 = "jdbc:db2://";
            url = String.valueOf(db2) + this.getAdbIP() + ":" + this.getAdbPort() + "/" + this.getAdbName();
        }
        else if (this.dbType.equals("gbase")) {
            final String db2 = "jdbc:gbase://";
            url = String.valueOf(db2) + this.getAdbIP() + ":" + this.getAdbPort() + "/" + this.getAdbName();
        }
        else if (this.dbType.equals("dm")) {
            final String dm = "jdbc:dm://";
            url = String.valueOf(dm) + this.getAdbIP() + ":" + this.getAdbPort() + "/" + this.getAdbName();
        }
        final long endTime = System.currentTimeMillis() - beginTime;
        log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" + url);
        return url;
    }	
	
	/**
	 * Builds the backup URL from the b-prefixed fields, following the same rules and layouts as
	 * returnADriverURL.
	 */
	private String returnBDriverURL() {
            final long beginTime = System.currentTimeMillis();
            log.info("BEGIN INPARAM:");
            String url = "";
            if ("true".equalsIgnoreCase(this.driverUrl_type)) {
                url = this.bdriverUrlString;
            }
            else if (this.dbType.equals("oracle")) {
                final String oracle = "jdbc:oracle:thin:@";
                url = String.valueOf(oracle) + this.getBdbIP() + ":" + this.getBdbPort() + ":" + this.getBdbName();
            }
            else if (this.dbType.equals("sqlserver")) {
                final String sqlserver = "jdbc:sqlserver://";
                url = String.valueOf(sqlserver) + this.getBdbIP() + ":" + this.getBdbPort() + ";DatabaseName=" + this.getBdbName() + ";SelectMethod=cursor";
            }
            else if (this.dbType.equals("db2")) {
                final String db2 = "jdbc:db2://";
                url = String.valueOf(db2) + this.getBdbIP() + ":" + this.getBdbPort() + "/" + this.getBdbName();
            }
            else if (this.dbType.equals("gbase")) {
                final String db2 = "jdbc:gbase://";
                url = String.valueOf(db2) + this.getBdbIP() + ":" + this.getBdbPort() + "/" + this.getBdbName();
            }
            else if (this.dbType.equals("dm")) {
                final String dm = "jdbc:dm://";
                url = String.valueOf(dm) + this.getBdbIP() + ":" + this.getBdbPort() + "/" + this.getBdbName();
            }
            final long endTime = System.currentTimeMillis() - beginTime;
            log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" + url);
            return url;
        }
	
	/**
	 * Builds the current URL from the c-prefixed fields, following the same rules and layouts as
	 * returnADriverURL.
	 */
	private String returnCDriverURL() {
            final long beginTime = System.currentTimeMillis();
            log.info("BEGIN INPARAM:");
            String url = "";
            if ("true".equalsIgnoreCase(this.driverUrl_type)) {
                url = this.cdriverUrlString;
            }
            else if (this.dbType.equals("oracle")) {
                final String oracle = "jdbc:oracle:thin:@";
                url = String.valueOf(oracle) + this.getCdbIP() + ":" + this.getCdbPort() + ":" + this.getCdbName();
            }
            else if (this.dbType.equals("sqlserver")) {
                final String sqlserver = "jdbc:sqlserver://";
                url = String.valueOf(sqlserver) + this.getCdbIP() + ":" + this.getCdbPort() + ";DatabaseName=" + this.getCdbName() + ";SelectMethod=cursor";
            }
            else if (this.dbType.equals("db2")) {
                final String db2 = "jdbc:db2://";
                url = String.valueOf(db2) + this.getCdbIP() + ":" + this.getCdbPort() + "/" + this.getCdbName();
            }
            else if (this.dbType.equals("gbase")) {
                final String db2 = "jdbc:gbase://";
                url = String.valueOf(db2) + this.getCdbIP() + ":" + this.getCdbPort() + "/" + this.getCdbName();
            }
            else if (this.dbType.equals("dm")) {
                final String dm = "jdbc:dm://";
                url = String.valueOf(dm) + this.getCdbIP() + ":" + this.getCdbPort() + "/" + this.getCdbName();
            }
            final long endTime = System.currentTimeMillis() - beginTime;
            log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" + url);
            return url;
        }
	
	
	 public String getDriverClass() {
	        return driverClass;
	    }
	
	    public void setDriverClass(String driver) {
	    	this.driverClass = driver;
	    }
	
	
	public String getActionType() {
		return actionType;
	}
	
	/**
	 * The value is trimmed, so " init " still matches "init" in execute. A null argument throws
	 * NullPointerException from trim.
	 */
	public void setActionType(String actionType) {
        final long beginTime = System.currentTimeMillis();
        log.info("BEGIN INPARAM:" + "String actionType=" + actionType);
        this.actionType = actionType.trim();
        final long endTime = System.currentTimeMillis() - beginTime;
        log.info("END TOTALTIME:" + endTime + " ");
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
	
	public void setConfigStatus(String configStatus) {
		this.configStatus = configStatus;
	}
	
	public String getCdriverUrl() {
		return cdriverUrl;
	}
	
	public void setCdriverUrl(String cdriverUrl) {
		this.cdriverUrl = cdriverUrl;
	}
	
	public String getCdbUser() {
		return cdbUser;
	}
	
	public void setCdbUser(String cdbUser) {
		this.cdbUser = cdbUser;
	}
	
	public String getCdbPassword() {
		return cdbPassword;
	}
	
	public void setCdbPassword(String cdbPassword) {
		this.cdbPassword = cdbPassword;
	}
	
	public String getAdriverUrl() {
		return adriverUrl;
	}
	
	public void setAdriverUrl(String adriverUrl) {
		this.adriverUrl = adriverUrl;
	}
	
	public String getAdbUser() {
		return adbUser;
	}
	
	public void setAdbUser(String adbUser) {
		this.adbUser = adbUser;
	}
	
	public String getAdbPassword() {
		return adbPassword;
	}
	
	public void setAdbPassword(String adbPassword) {
		this.adbPassword = adbPassword;
	}
	
	public String getBdriverUrl() {
		return bdriverUrl;
	}
	
	public void setBdriverUrl(String bdriverUrl) {
		this.bdriverUrl = bdriverUrl;
	}
	
	public String getBdbUser() {
		return bdbUser;
	}
	
	public void setBdbUser(String bdbUser) {
		this.bdbUser = bdbUser;
	}
	
	public String getBdbPassword() {
		return bdbPassword;
	}
	
	public void setBdbPassword(String bdbPassword) {
		this.bdbPassword = bdbPassword;
	}
	
	public String getCdbIP() {
		return cdbIP;
	}
	
	public void setCdbIP(String cdbIP) {
		this.cdbIP = cdbIP;
	}
	
	public String getCdbName() {
		return cdbName;
	}
	
	public void setCdbName(String cdbName) {
		this.cdbName = cdbName;
	}
	
	public String getAdbIP() {
		return adbIP;
	}
	
	public void setAdbIP(String adbIP) {
		this.adbIP = adbIP;
	}
	
	public String getAdbName() {
		return adbName;
	}
	
	public void setAdbName(String adbName) {
		this.adbName = adbName;
	}
	
	public String getBdbIP() {
		return bdbIP;
	}
	
	public void setBdbIP(String bdbIP) {
		this.bdbIP = bdbIP;
	}
	
	public int getCdbPort() {
		return cdbPort;
	}
	
	public void setCdbPort(int cdbPort) {
		this.cdbPort = cdbPort;
	}
	
	public int getAdbPort() {
		return adbPort;
	}
	
	public void setAdbPort(int adbPort) {
		this.adbPort = adbPort;
	}
	
	public int getBdbPort() {
		return bdbPort;
	}
	
	public void setBdbPort(int bdbPort) {
		this.bdbPort = bdbPort;
	}
	
	public String getBdbName() {
		return bdbName;
	}
	
	public void setBdbName(String bdbName) {
		this.bdbName = bdbName;
	}
		
	public String getResult() {
		return result;
	}
	
	public void setResult(String result) {
		this.result = result;
	}

	public int getCmaxConnectionCount() {
		return cmaxConnectionCount;
	}

	public void setCmaxConnectionCount(int cmaxConnectionCount) {
		this.cmaxConnectionCount = cmaxConnectionCount;
	}

	public int getAmaxConnectionCount() {
		return amaxConnectionCount;
	}

	public void setAmaxConnectionCount(int amaxConnectionCount) {
		this.amaxConnectionCount = amaxConnectionCount;
	}

	public int getBmaxConnectionCount() {
		return bmaxConnectionCount;
	}

	public void setBmaxConnectionCount(int bmaxConnectionCount) {
		this.bmaxConnectionCount = bmaxConnectionCount;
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

	/**
	 * Bound from the form and overwritten by the parsers. Only the exact lowercase "true" triggers
	 * execute's empty-URL check, while the URL builders accept any case.
	 */
	public void setDriverUrl_type(String driverUrl_type) {
		this.driverUrl_type = driverUrl_type;
	}

	public String getAdriverUrlString() {
		return adriverUrlString;
	}

	/**
	 * Submitted raw archive URL. It is checked for blank in execute and then stored unchanged.
	 */
	public void setAdriverUrlString(String adriverUrlString) {
		this.adriverUrlString = adriverUrlString;
	}

	public String getBdriverUrlString() {
		return bdriverUrlString;
	}

	public void setBdriverUrlString(String bdriverUrlString) {
		this.bdriverUrlString = bdriverUrlString;
	}

	public String getCdriverUrlString() {
		return cdriverUrlString;
	}

	public void setCdriverUrlString(String cdriverUrlString) {
		this.cdriverUrlString = cdriverUrlString;
	}
	
}
