/*
 * Backs the server-control page that republishes CRLs, the CA root certificate and user
 * certificates to LDAP or AD and to files. input() fills the form: it loads the CA subject map,
 * reads publish paths and the directory type from DistributeConfigBean, and builds the template
 * map through getCtmlList(). execute() refreshes that template list, then runs up to three
 * independent steps in a fixed order: CRL publishing, then the root certificate, then per-template
 * user certificate restore. Each step writes its own operation-log entry through one shared
 * ConsoleOptLogger. The first failure adds action errors and returns "input", so later steps are
 * skipped.
 */
package cn.com.talvevo.pki.web.ca.console.servercontrol;

import cn.com.talvevo.common.log.JITLogManager;
import cn.com.talvevo.common.log.JITLogger;
import cn.com.talvevo.pki.ca.CAApplicationContext;
import cn.com.talvevo.pki.ca.config.beans.DistributeConfigBean;
import cn.com.talvevo.pki.ca.ctml.manager.ICtmlManager;
import cn.com.talvevo.pki.ca.ctml.request.CtmlQueryRequest;
import cn.com.talvevo.pki.ca.ctml.response.CtmlQueryResponse;
import cn.com.talvevo.pki.ca.mutiroot.manager.IRootCertManager;
import cn.com.talvevo.pki.ca.sysinfo.dao.model.SystemCert;
import cn.com.talvevo.pki.core.IDAException;
import cn.com.talvevo.pki.core.Response;
import cn.com.talvevo.pki.core.entity.CertInfo;
import cn.com.talvevo.pki.core.entity.Ctml;
import cn.com.talvevo.pki.core.entity.policy.basepolicy.IssuePolicy;
import cn.com.talvevo.pki.toolkit.Configuration;
import cn.com.talvevo.pki.toolkit.ConnectorFactory;
import cn.com.talvevo.pki.toolkit.IConnector;
import cn.com.talvevo.pki.web.ca.console.ConsoleBaseAction;
import cn.com.talvevo.pki.web.ca.console.ConsoleErrBean;
import cn.com.talvevo.pki.web.ca.console.mgr.IssueMgr;
import cn.com.talvevo.pki.web.ca.console.mgr.SystemAdminMgr;
import cn.com.talvevo.pki.web.ca.console.util.CASubjectTool;
import cn.com.talvevo.pki.web.ca.optlog.ConsoleOptLogger;
import cn.com.talvevo.pki.web.ca.optlog.ConsoleOptLoggerManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;

/**
 * 
 * Description: 服务器维护，服务控制，签发证书Action
 */
@SuppressWarnings("unchecked")
public class IssueCert extends ConsoleBaseAction {

	/**
	 * Used for the BEGIN/END timing lines and error stack traces; inside the LDAP user branch a
	 * local JITLogger also named log hides this field for one block.
	 */
	private static final Logger log = LoggerFactory
			.getLogger(IssueCert.class);

	private static final long serialVersionUID = -3589719844675785263L;

	private String message;

	private String actionType;

	/**
	 * Written only by execute() on full success: "success", or "SignalLdap" when the user step
	 * ran.
	 */
	private String result;

	private String issueMode;

	private String newInterval;

	private boolean crl;

	/**
	 * Together with crl, selects the CRL step in execute(); either flag alone is enough to run
	 * issueCrl.
	 */
	private boolean allCrl;

	private boolean root;

	private boolean user;

	/**
	 * Built by input() as scheme, server address and port; the scheme depends on the directory
	 * type.
	 */
	private String LDAPPath;

	private String allCrlFilePath;

	private String allCrlLDAPPath;

	private boolean allCrlLDAP; // 发布全部CRL到LDAP目录

	private boolean allCrlFile; // 发布全部CRL到文件

	private String crlFilePath;

	private String crlLDAPPath;

	private boolean crlLDAP; // 发布部分CRL到LDAP目录

	private boolean crlFile; // 发布部分CRL到文件

	private String rootCertFilePath;

	private String rootCertLDAPPath;

	private boolean rootCertLDAP; // 发布CA证书到LDAP目录

	private boolean rootCertFile; // 发布CA证书到文件

	/**
	 * ldap类型，取自DistributeConfigBean
	 */
	private String LdapType;

	private boolean rootCertAD;

	private boolean crlAD;

	private boolean allCrlAD;

	private String allCrlADPath;

	private String crlADPath;

	private String rootCertADPath;

	public boolean isAllCrlAD() {
		return allCrlAD;
	}

	public void setAllCrlAD(boolean allCrlAD) {
		this.allCrlAD = allCrlAD;

	}

	public String getAllCrlADPath() {
		return allCrlADPath;
	}

	public void setAllCrlADPath(String allCrlADPath) {
		this.allCrlADPath = allCrlADPath;
	}

	public boolean isCrlAD() {
		return crlAD;
	}

	public void setCrlAD(boolean crlAD) {
		this.crlAD = crlAD;
	}

	public String getCrlADPath() {
		return crlADPath;
	}

	public void setCrlADPath(String crlADPath) {
		this.crlADPath = crlADPath;
	}

	public boolean isRootCertAD() {
		return rootCertAD;
	}

	public void setRootCertAD(boolean rootCertAD) {
		this.rootCertAD = rootCertAD;
	}

	public String getRootCertADPath() {
		return rootCertADPath;
	}

	public void setRootCertADPath(String rootCertADPath) {
		this.rootCertADPath = rootCertADPath;
	}

	public String getLdapType() {
		return LdapType;
	}

	public void setLdapType(String ldapType) {
		LdapType = ldapType;
	}

	public String getActionType() {
		return actionType;
	}

	public void setActionType(String actionType) {
		this.actionType = actionType;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getIssueMode() {
		return issueMode;
	}

	public void setIssueMode(String issueMode) {
		this.issueMode = issueMode;
	}

	public String getNewInterval() {
		return newInterval;
	}

	public void setNewInterval(String newInterval) {
		this.newInterval = newInterval;
	}

	public boolean isCrl() {
		return crl;
	}

	public void setCrl(boolean crl) {
		this.crl = crl;
	}

	public boolean isRoot() {
		return root;
	}

	public void setRoot(boolean root) {
		this.root = root;
	}

	public boolean isUser() {
		return user;
	}

	public void setUser(boolean user) {
		this.user = user;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public boolean isAllCrl() {
		return allCrl;
	}

	public void setAllCrl(boolean allCrl) {
		this.allCrl = allCrl;
	}

	public String getAllCrlFilePath() {
		return allCrlFilePath;
	}

	public String getCrlFilePath() {
		return crlFilePath;
	}

	public String getRootCertFilePath() {
		return rootCertFilePath;
	}

	public String getLDAPPath() {
		return LDAPPath;
	}

	public boolean isAllCrlLDAP() {
		return allCrlLDAP;
	}

	public void setAllCrlLDAP(boolean allCrlLDAP) {
		this.allCrlLDAP = allCrlLDAP;
	}

	public boolean isAllCrlFile() {
		return allCrlFile;
	}

	public void setAllCrlFile(boolean allCrlFile) {
		this.allCrlFile = allCrlFile;
	}

	public boolean isCrlLDAP() {
		return crlLDAP;
	}

	public void setCrlLDAP(boolean crlLDAP) {
		this.crlLDAP = crlLDAP;
	}

	public boolean isCrlFile() {
		return crlFile;
	}

	public void setCrlFile(boolean crlFile) {
		this.crlFile = crlFile;
	}

	public boolean isRootCertLDAP() {
		return rootCertLDAP;
	}

	public void setRootCertLDAP(boolean rootCertLDAP) {
		this.rootCertLDAP = rootCertLDAP;
	}

	public boolean isRootCertFile() {
		return rootCertFile;
	}

	public void setRootCertFile(boolean rootCertFile) {
		this.rootCertFile = rootCertFile;
	}

	/**
	 * Logs the incoming path and the elapsed time around the assignment; the other file-path
	 * setters below follow the same pattern.
	 */
	public void setLDAPPath(String path) {
		long begin = System.currentTimeMillis();
		log.info(new StringBuilder("BEGIN").append(" INPARAM:").append("String ").append("path=").append(path).toString());
		this.LDAPPath = "";
		this.LDAPPath = path;
		long totaltime = System.currentTimeMillis() - begin;
		log.info(new StringBuilder("END").append(" TOTALTIME:").append(totaltime).append(" ").append("").toString());				
	}

	public void setAllCrlFilePath(String allCrlFilePath) {
		long begin = System.currentTimeMillis();
		log.info(new StringBuilder("BEGIN").append(" INPARAM:").append("String ").append("allCrlFilePath=").append(
				allCrlFilePath).toString());
		this.allCrlFilePath = "";
		this.allCrlFilePath = allCrlFilePath;
		long totaltime = System.currentTimeMillis() - begin;
		log.info(new StringBuilder("END").append(" TOTALTIME:").append(totaltime).append(" ").append("").toString());
	}

	public void setCrlFilePath(String crlFilePath) {
		long begin = System.currentTimeMillis();
		log.info(new StringBuilder("BEGIN").append(" INPARAM:").append("String ").append("crlFilePath=").append(crlFilePath)
				.toString());
		this.crlFilePath = "";
		this.crlFilePath = crlFilePath;
		long totaltime = System.currentTimeMillis() - begin;
		log.info(new StringBuilder("END").append(" TOTALTIME:").append(totaltime).append(" ").append("").toString());
	}

	public void setRootCertFilePath(String rootCertFilePath) {
		long begin = System.currentTimeMillis();
		log.info(new StringBuilder("BEGIN").append(" INPARAM:").append("String ").append("rootCertFilePath=").append(
				rootCertFilePath).toString());
		this.rootCertFilePath = "";
		this.rootCertFilePath = rootCertFilePath;
		long totaltime = System.currentTimeMillis() - begin;
		log.info(new StringBuilder("END").append(" TOTALTIME:").append(totaltime).append(" ").append("").toString());
	}

	public String getAllCrlLDAPPath() {
		return allCrlLDAPPath;
	}

	public void setAllCrlLDAPPath(String allCrlLDAPPath) {
		this.allCrlLDAPPath = allCrlLDAPPath;
	}

	public String getCrlLDAPPath() {
		return crlLDAPPath;
	}

	public void setCrlLDAPPath(String crlLDAPPath) {
		this.crlLDAPPath = crlLDAPPath;
	}

	public String getRootCertLDAPPath() {
		return rootCertLDAPPath;
	}

	public void setRootCertLDAPPath(String rootCertLDAPPath) {
		this.rootCertLDAPPath = rootCertLDAPPath;
	}

	public Map<String, String> getSubjectMap() {
		return subjectMap;
	}

	public void setSubjectMap(Map<String, String> subjectMap) {
		this.subjectMap = subjectMap;
	}

	/**
	 * Filled from CASubjectTool; the "PRI" entry is appended to the admin name in operation-log
	 * records.
	 */
	private Map<String, String> subjectMap;

	/**
	 * When true, execute() deletes the LDAP error spreadsheet before publishing.
	 */
	private boolean clearExc;

	public boolean isClearExc() {
		return clearExc;
	}

	public void setClearExc(boolean clearExc) {
		this.clearExc = clearExc;
	}

	/**
	 * Templates that belong to the current CA, rebuilt by each getCtmlList() call; the LDAP user
	 * step publishes from this list rather than from the server query result.
	 */
	private List<Ctml> ctmlCurList = new ArrayList<Ctml>();

	public List getCtmlCurList() {
		return ctmlCurList;
	}

	public void setCtmlCurList(List ctmlCurList) {
		this.ctmlCurList = ctmlCurList;
	}

	/**
	 * Selected template id; the default matches the key getCtmlList() puts first for all
	 * templates, and execute() treats it as "use every template in ctmlCurList".
	 */
	private String curCaCtmlKey = "590";

	public String getCurCaCtmlKey() {
		return curCaCtmlKey;
	}

	public void setCurCaCtmlKey(String curCaCtmlKey) {
		this.curCaCtmlKey = curCaCtmlKey;
	}

	/**
	 * Template id to name map for the selection list, replaced on each getCtmlList() call.
	 */
	private Map<String, String> ctmlMap;

	public Map<String, String> getCtmlMap() {
		return ctmlMap;
	}

	public void setCtmlMap(Map<String, String> ctmlMap) {
		this.ctmlMap = ctmlMap;
	}

	/** 数据源主键 */
	private String caSubjectKey = "PRI";

	/**
	 * Description: 数据源初始化
	 */
	public String input() {
		long begin = System.currentTimeMillis();
		
		log.info(new StringBuilder("BEGIN").append(" INPARAM:").toString());
		
		// The inner if is the whole body of this one, so the early "noinited" return happens only
		// for actionType "init" on an uninitialised system; any other actionType always loads the
		// form data.
		if (actionType != null && actionType.equals("init"))
			if (!getInitStatus()) {
				curPath = getText("lab.serverWeihu") + ">>"
						+ getText("lab.issManage");
				
				long totaltime = System.currentTimeMillis() - begin;
				log.info(new StringBuilder("END").append(" TOTALTIME:").append(totaltime).append(" ").append("OUTPARAM:")
						.append("String").append("=").append("noinited").toString());
				return "noinited";
			}
		this.caSubjectKey = "PRI";

		this.subjectMap = CASubjectTool.getInitedSubjectMap();
		DistributeConfigBean disBean = DistributeConfigBean.getInstance();
		LdapType = disBean.getLDAPType();
		// File paths come straight from configuration and override values the form may have
		// posted.
		allCrlFilePath = disBean.getAllCrlFilePath();
		crlFilePath = disBean.getCrlFilePath();
		rootCertFilePath = disBean.getCaCertFilePath();
		if ("true".equalsIgnoreCase(LdapType)) {
			LDAPPath = "ldap://" + disBean.getLdapServerAddress() + ":"
					+ disBean.getLdapPort();
			this.allCrlLDAPPath = LDAPPath;
			this.crlLDAPPath = LDAPPath;
			this.rootCertLDAPPath = LDAPPath;
		} else {
			LDAPPath = "ldaps://" + disBean.getLdapServerAddress() + ":"
					+ disBean.getLdapPort();
			this.allCrlADPath = LDAPPath;
			this.crlADPath = LDAPPath;
			this.rootCertADPath = LDAPPath;
		}

		curPath = getText("lab.serverWeihu") + ">>"
				+ getText("lab.issManage");
		
		// A failure is only printed to stderr, so the form still renders with whatever ctmlMap
		// held before.
		try {
			 ctmlMap=  getCtmlList() ;
		} catch (IDAException e) {
			e.printStackTrace();
		}
		long totaltime = System.currentTimeMillis() - begin;
		log.info(new StringBuilder("END").append(" TOTALTIME:").append(totaltime).append(" ").append("OUTPARAM:")
				.append("String").append("=").append("input").toString());
		return "input";
	}

	//获得模板列表
	public Map<String, String> getCtmlList() throws IDAException {
		// Both services are looked up by bean name from the CA Spring context on every call.
		ApplicationContext applicationContext = CAApplicationContext
				.getInstance();
		ICtmlManager ctmlBizz = (ICtmlManager) applicationContext
				.getBean("ctmlBizz");
		List tempList = ctmlBizz.getCtmlList();
		IRootCertManager rootCertManager = (IRootCertManager) applicationContext
				.getBean("rootCertManager");
		// The current CA id for the "PRI" subject key decides which templates count as belonging
		// to this CA.
		int caId = rootCertManager.getExtOrRootCurrentCaId(this.caSubjectKey);
		// The old map and list are emptied before rebuilding, so templates from an earlier call
		// never linger; if the lookups above throw, neither is touched.
		if(ctmlMap != null){
			ctmlMap.clear();
		}
		if(ctmlCurList != null){
			ctmlCurList.clear();
		}
		Map<String, String> returnMap = new LinkedHashMap<String, String>();
		// LinkedHashMap keeps insertion order, so the all-templates entry is always first,
		// followed by matching templates in the order the manager returned them.
		returnMap.put("590","所有模板") ;
		for (int i = 0; i < tempList.size(); i++) {
			// Only templates whose ca_id equals the current CA id are kept; for example, with caId
			// 3, templates of CA 3 enter both the map and ctmlCurList, and all others are dropped.
			if(((Ctml)tempList.get(i)).getCa_id()==caId){
				returnMap.put(((Ctml)tempList.get(i)).getId().toString(),((Ctml)tempList.get(i)).getName());
				ctmlCurList.add((Ctml)tempList.get(i));
			}
		}
		return returnMap;
	}
	
	
	// 签发证书动作
	public String execute() {
		long begin = System.currentTimeMillis();
		
		log.info(new StringBuilder("BEGIN").append(" INPARAM:").toString());
		
		// Runs first so ctmlCurList matches the current CA before the user step filters it; a
		// failure is only printed, and the user step then works from whatever the list holds.
		try {
			ctmlMap = getCtmlList() ;
		} catch (IDAException e1) {
			e1.printStackTrace();
		}
		
		
		if (this.clearExc) {
			// A relative path, resolved against the process working directory; nothing happens if
			// the file is absent.
			String filePath = "./log/ca/ldapError.xls";
			File file = new File(filePath);
			if (file.isFile() && file.exists()) {
				file.delete();
			}
		}
		this.subjectMap = CASubjectTool.getInitedSubjectMap();
		// 操作日志记录
		ConsoleOptLogger consoleOptLogger = null;
		consoleOptLogger = ConsoleOptLoggerManager.newInstance();
		String adminName = (String) session.get("adminName");
		// For example, admin "admin1" with subject "X" is logged as "admin1   --X" (three spaces
		// before the dashes).
		String newAdminName = adminName + "   --"
				+ this.subjectMap.get("PRI");
		consoleOptLogger.setAdminName(newAdminName);

		DistributeConfigBean distributeConfigBean = DistributeConfigBean
				.getInstance();
		// LDAP and AD branches differ in which destination flags they read and in how the user
		// step finds its templates.
		if ("true".equalsIgnoreCase(distributeConfigBean.getLDAPType())) { // LDAP
			// 发布部分CRL或全部CRL
			if (crl || allCrl) {
				// The one logger is reused by every step below; each step overwrites the request
				// type before saving its own record.
				consoleOptLogger.setReqType("ISSUECRL"); // 操作类型：发布CRL
				boolean toLDAP = false; // 是否发布部分crl到ldap
				boolean toFILE = false; // 是否发布部分crl到文件
				boolean toAllLDAP = false; // 是否发布全部crl到ldap
				boolean toAllFILE = false; // 是否发布全部crl到文件
				// A destination is used only when its section is also selected: for example,
				// crl=true, crlLDAP=true, crlFile=true, allCrl=false gives toLDAP and toFILE true
				// and both "all" flags false.
				if (crl) {
					if (crlLDAP)
						toLDAP = true;
					if (crlFile)
						toFILE = true;
				}
				if (allCrl) {
					if (allCrlLDAP)
						toAllLDAP = true;
					if (allCrlFile)
						toAllFILE = true;
				}
				try {
					// The long period is narrowed through its decimal string: 24 becomes "24" and
					// then 24; a value outside the int range throws NumberFormatException, which
					// the catch below turns into an "input" result.
					int crlPeriod = Integer.parseInt(Long
							.toString(distributeConfigBean.getCrlPeriods()));
					// Argument order is partial-LDAP, all-LDAP, partial-file, all-file, which
					// differs from the order the flags are declared above.
					IssueMgr.issueCrl(crlPeriod, toLDAP, toAllLDAP, toFILE, toAllFILE, false,
							false, false);
				} catch (Exception e) {
					log.error("",e);

					// dealException maps the exception to a code and message pair; index 0 and 1
					// of getErrStr2 feed both the page error and the operation-log record.
					ConsoleErrBean err2page = dealException(e);
					 addActionError(getText("errMsgFormat", err2page
					 .getErrStr2()));
					 errList = getErr(err2page.getError());

					consoleOptLogger.saveOptLog(err2page.getErrStr2()[0],
							err2page.getErrStr2()[1], servletRequest
									.getRemoteAddr());
					long totaltime = System.currentTimeMillis() - begin;
					log.info(new StringBuilder("END").append(" TOTALTIME:").append(totaltime).append(" ").append("OUTPARAM:")
							.append("String").append("=").append("input").toString());
					return "input";
				}
				// A null code and message record the CRL step as successful before the root step
				// begins.
				consoleOptLogger.saveOptLog(null, null, servletRequest
						.getRemoteAddr());// 操作日志记录
			}
			if (root) {
				// CA证书
				consoleOptLogger
						.setReqType("ISSUECACERT");
				CertInfo certInfo = new CertInfo();
				// A failure while reading the root certificate is recorded and ends the request
				// with "input" before the publish step.
				try { // 获取ca根证书
					SystemCert systemCert = SystemAdminMgr.getRootCert();
					certInfo.setCertEntity(systemCert.getCertEntity());
					certInfo.setCertSN(systemCert.getCertSN());
					certInfo.setSubject(systemCert.getSubject());
					// Marks the certificate as the "PRI" CA type, the same subject key used for
					// template lookup.
					certInfo.setCatype("PRI");
				} catch (IDAException e) {
					log.error("",e);

					ConsoleErrBean err2page = dealException(e);
					 addActionError(getText("errMsgFormat", err2page
					 .getErrStr2()));
					 errList = getErr(err2page.getError());

					consoleOptLogger.saveOptLog(err2page.getErrStr2()[0],
							err2page.getErrStr2()[1], servletRequest
									.getRemoteAddr());
					long totaltime = System.currentTimeMillis() - begin;
					log.info(new StringBuilder("END").append(" TOTALTIME:").append(totaltime).append(" ").append("OUTPARAM:")
							.append("String").append("=").append("input").toString());
					return "input";
				}

				try {
					// LDAP is published before the file; if the LDAP call throws, the file publish
					// is not attempted.
					if (rootCertLDAP) {
						IssueMgr.issueCaCertToLdap(certInfo);
					}
					if (rootCertFile) {
						IssueMgr.issueCaCertToFile(certInfo);
					}
				} catch (Exception e) {
					log.error("",e);

					ConsoleErrBean err2page = dealException(e);
					 addActionError(getText("errMsgFormat", err2page
					 .getErrStr2()));
					 errList = getErr(err2page.getError());

					consoleOptLogger.saveOptLog(err2page.getErrStr2()[0],
							err2page.getErrStr2()[1], servletRequest
									.getRemoteAddr());
					long totaltime = System.currentTimeMillis() - begin;
					log.info(new StringBuilder("END").append(" TOTALTIME:").append(totaltime).append(" ").append("OUTPARAM:")
							.append("String").append("=").append("input").toString());
					return "input";
				}
				consoleOptLogger.saveOptLog(null, null, servletRequest
						.getRemoteAddr());// 操作日志记录
			}
			if (user) {

				consoleOptLogger
						.setReqType("ISSUEUSERCERT");

				try {
					// Connects through the "caController" controller as the current console
					// operator.
					Configuration config = new Configuration();
					config.setControllerName("caController");
					IConnector ct = ConnectorFactory.getConnector(config);
					ct.setOperator(this.operator);

					// No status filter is set here, unlike the AD branch, and the response is only
					// checked for an error code; the templates used come from ctmlCurList.
					CtmlQueryRequest ctmlQueryRequest = new CtmlQueryRequest();

					Response response = (Response) ct
							.doBusiness(ctmlQueryRequest);

					
					// Any error code other than "0" adds a page error and then throws, so the
					// outer catch writes the operation log and returns "input".
					if (!response.getErr().equals("0")) {
						String[] errMsg = new String[2];
						errMsg[0] = response.getErr();
						errMsg[1] = response.getMsg();
						addActionError(getText("errMsgFormat", errMsg));
						
						throw new Exception(getText("errMsgFormat",
								errMsg));
					}
					
					// Example: key "12" keeps only the template whose id is "12" (case-insensitive
					// string match, first hit); the all-templates key uses ctmlCurList itself.
					List ctmlList = new ArrayList<Ctml>() ;
					if(!"590".equalsIgnoreCase(curCaCtmlKey)){
						for(int i = 0 ; i < ctmlCurList.size() ; i++){
							if(curCaCtmlKey.equalsIgnoreCase(ctmlCurList.get(i).getId().toString())){
								ctmlList.add(ctmlCurList.get(i)) ;
								break ;
							}
						}
					}else{
						ctmlList = ctmlCurList ;
					}
					
					
					

					// Reached when the CA has no templates or the chosen id matched none; the
					// fixed code and errAction.5 text go to both the page and the operation log.
					if (ctmlList.size() <= 0) {
						String[] errMsg = new String[2];
						errMsg[0] = "80009995";
						errMsg[1] = getText("errAction.5");

						addActionError(getText("errMsgFormat", errMsg));

						consoleOptLogger.saveOptLog(errMsg[0], errMsg[1],
								servletRequest.getRemoteAddr());
						long totaltime = System.currentTimeMillis() - begin;
						log.info(new StringBuilder("END").append(" TOTALTIME:").append(totaltime).append(" ").append("OUTPARAM:")
								.append("String").append("=").append("input").toString());
						return "input";
					}

					for (int i = 0; i < ctmlList.size(); i++) {
						Ctml ctml = (Ctml) ctmlList.get(i);
						// Assumes every template carries an "IssuePolicy" entry; templates with
						// neither file nor LDAP publishing are skipped.
						IssuePolicy issuePolicy = (IssuePolicy) ctml
								.getPolicy("IssuePolicy");

						if (issuePolicy.isFileIssue()
								|| issuePolicy.isLdapIssue()) {

							try {
								// The returned map holds serial number to error text for
								// certificates that could not be restored; an empty map means the
								// template succeeded.
								Map errSNMap = IssueMgr.restoreByCtml(ctml);

								// The first template with any failed serial stops the loop: each
								// serial becomes its own page error, one log record is saved, and
								// later templates are not processed.
								if (errSNMap.size() != 0) {
									Set keys = errSNMap.keySet();
									if (keys.size() != 0) {
										Iterator it = keys.iterator();
										while (it.hasNext()) {
											Object sn = it.next();

											addActionError((String) sn
													+ "："
													+ errSNMap
															.get(sn));

										}
									}
									consoleOptLogger.saveOptLog(null, "该模板配置了发布",
											servletRequest.getRemoteAddr());
									long totaltime = System.currentTimeMillis() - begin;
									log.info(new StringBuilder("END").append(" TOTALTIME:").append(totaltime).append(" ").append("OUTPARAM:")
											.append("String").append("=").append("input").toString());
									return "input";
								}
							} catch (Exception e) {
								log.error("",e);

								ConsoleErrBean err2page = dealException(e);
								addActionError(getText("errMsgFormat", err2page
										.getErrStr2()));
								errList = getErr(err2page.getError());

								consoleOptLogger.saveOptLog(err2page
										.getErrStr2()[0], err2page.getErrStr2()[1],
										servletRequest.getRemoteAddr());
								long totaltime = System.currentTimeMillis() - begin;
								log.info(new StringBuilder("END").append(" TOTALTIME:").append(totaltime).append(" ").append("OUTPARAM:")
										.append("String").append("=").append("input").toString());
								return "input";
							}

						} else {

							// Logs templates with no release type to the CA system log instead of
							// failing, for example "ctml name[T]no set release type".
							String tmp = "ctml name[" + ctml.getName();
							tmp += "]";
							tmp += "no set release type";

							JITLogger log = JITLogManager.getSysLogger("CA");
							log.log(tmp);

						}

					}

				} catch (Exception e) {

					// Also catches the exception thrown for a non-"0" response code and any cast
					// or null-policy failure inside the loop.
					log.error("",e);

					ConsoleErrBean err2page = dealException(e);
					addActionError(getText("errMsgFormat", err2page
							.getErrStr2()));
					errList = getErr(err2page.getError());

					consoleOptLogger.saveOptLog(err2page.getErrStr2()[0],
							err2page.getErrStr2()[1], servletRequest
									.getRemoteAddr());
					long totaltime = System.currentTimeMillis() - begin;
					log.info(new StringBuilder("END").append(" TOTALTIME:").append(totaltime).append(" ").append("OUTPARAM:")
							.append("String").append("=").append("input").toString());
					return "input";
				}

				// Reached only when every selected template either published cleanly or was
				// skipped for having no release type.
				consoleOptLogger.saveOptLog(null, null, servletRequest
						.getRemoteAddr());// 操作日志记录
			}

		} else { // AD

			// Same CRL flow as the LDAP branch, but the directory destinations read the AD flags;
			// the file flags are shared.
			if (crl || allCrl) {
				consoleOptLogger
						.setReqType("ISSUECRL"); // 操作类型：发布CRL
				boolean toLDAP = false; // 是否发布部分crl到ldap
				boolean toFILE = false; // 是否发布部分crl到文件
				boolean toAllLDAP = false; // 是否发布全部crl到ldap
				boolean toAllFILE = false; // 是否发布全部crl到文件
				if (crl) {
					if (crlAD)
						toLDAP = true;
					if (crlFile)
						toFILE = true;
				}
				if (allCrl) {
					if (allCrlAD)
						toAllLDAP = true;
					if (allCrlFile)
						toAllFILE = true;
				}
				try {
					int crlPeriod = Integer.parseInt(Long
							.toString(distributeConfigBean.getCrlPeriods()));
					// Same argument order as in the LDAP branch: partial directory, all directory,
					// partial file, all file.
					IssueMgr.issueCrl(crlPeriod, toLDAP, toAllLDAP, toFILE, toAllFILE, false,
							false, false);
				} catch (Exception e) {
					log.error("",e);

					ConsoleErrBean err2page = dealException(e);
					 addActionError(getText("errMsgFormat", err2page
					 .getErrStr2()));
					 errList = getErr(err2page.getError());

					consoleOptLogger.saveOptLog(err2page.getErrStr2()[0],
							err2page.getErrStr2()[1], servletRequest
									.getRemoteAddr());
					long totaltime = System.currentTimeMillis() - begin;
					log.info(new StringBuilder("END").append(" TOTALTIME:").append(totaltime).append(" ").append("OUTPARAM:")
							.append("String").append("=").append("input").toString());
					return "input";
				}
				consoleOptLogger.saveOptLog(null, null, servletRequest
						.getRemoteAddr());// 操作日志记录
			}
			if (root) {
				// CA证书
				consoleOptLogger
						.setReqType("ISSUECACERT");
				CertInfo certInfo = new CertInfo();
				// As in the LDAP branch, a failure here is recorded and ends the request with
				// "input" before the publish step.
				try { // 获取ca根证书
					// Reads the same root certificate as the LDAP branch; only the directory flag
					// checked afterwards differs.
					SystemCert systemCert = SystemAdminMgr.getRootCert();
					certInfo.setCertEntity(systemCert.getCertEntity());
					certInfo.setCertSN(systemCert.getCertSN());
					certInfo.setSubject(systemCert.getSubject());
					certInfo.setCatype("PRI");
				} catch (IDAException e) {
					log.error("",e);

					ConsoleErrBean err2page = dealException(e);
					 addActionError(getText("errMsgFormat", err2page
					 .getErrStr2()));
					 errList = getErr(err2page.getError());

					consoleOptLogger.saveOptLog(err2page.getErrStr2()[0],
							err2page.getErrStr2()[1], servletRequest
									.getRemoteAddr());
					long totaltime = System.currentTimeMillis() - begin;
					log.info(new StringBuilder("END").append(" TOTALTIME:").append(totaltime).append(" ").append("OUTPARAM:")
							.append("String").append("=").append("input").toString());
					return "input";
				}

				try {
					// The AD flag drives the same issueCaCertToLdap call used for LDAP.
					if (rootCertAD) {
						IssueMgr.issueCaCertToLdap(certInfo);
					}
					if (rootCertFile) {
						IssueMgr.issueCaCertToFile(certInfo);
					}
				} catch (Exception e) {
					log.error("",e);

					ConsoleErrBean err2page = dealException(e);
					addActionError(getText("errMsgFormat", err2page
							.getErrStr2()));
					errList = getErr(err2page.getError());

					consoleOptLogger.saveOptLog(err2page.getErrStr2()[0],
							err2page.getErrStr2()[1], servletRequest
									.getRemoteAddr());
					long totaltime = System.currentTimeMillis() - begin;
					log.info(new StringBuilder("END").append(" TOTALTIME:").append(totaltime).append(" ").append("OUTPARAM:")
							.append("String").append("=").append("input").toString());
					return "input";
				}
				consoleOptLogger.saveOptLog(null, null, servletRequest
						.getRemoteAddr());// 操作日志记录
			}
			if (user) {

				consoleOptLogger
						.setReqType("ISSUEUSERCERT");

				try {
					Configuration config = new Configuration();
					config.setControllerName("caController");
					IConnector ct = ConnectorFactory.getConnector(config);
					ct.setOperator(this.operator);

					CtmlQueryRequest ctmlQueryRequest = new CtmlQueryRequest();

					// Unlike the LDAP branch, only templates in "USING" status are requested from
					// the server.
					ctmlQueryRequest.setStatus("USING");

					Response response = (Response) ct
							.doBusiness(ctmlQueryRequest);

					if (!response.getErr().equals("0")) {
						String[] errMsg = new String[2];
						errMsg[0] = response.getErr();
						errMsg[1] = response.getMsg();
						addActionError(getText("errMsgFormat", errMsg));

						throw new Exception(getText("errMsgFormat",
								errMsg));
					}

					// The cast relies on the connector returning a CtmlQueryResponse for this
					// request type.
					CtmlQueryResponse ctmlQueryRep = (CtmlQueryResponse) response;

					// Taken from the server response, so neither curCaCtmlKey nor the current-CA
					// filter applies here.
					List ctmlList = ctmlQueryRep.getCtmlList();

					// An empty result from the server gives the same fixed error code and
					// errAction.5 message as in the LDAP branch.
					if (ctmlList.size() <= 0) {
						String[] errMsg = new String[2];
						errMsg[0] = "80009995";
						errMsg[1] = getText("errAction.5");

						addActionError(getText("errMsgFormat", errMsg));

						consoleOptLogger.saveOptLog(errMsg[0], errMsg[1],
								servletRequest.getRemoteAddr());
						long totaltime = System.currentTimeMillis() - begin;
						log.info(new StringBuilder("END").append(" TOTALTIME:").append(totaltime).append(" ").append("OUTPARAM:")
								.append("String").append("=").append("input").toString());
						return "input";
					}

					for (int i = 0; i < ctmlList.size(); i++) {
						Ctml ctml = (Ctml) ctmlList.get(i);
						IssuePolicy issuePolicy = (IssuePolicy) ctml
								.getPolicy("IssuePolicy");

						// Templates with no release type are skipped silently in this branch; no
						// system-log line is written.
						if (issuePolicy.isFileIssue()
								|| issuePolicy.isLdapIssue()) {

							try {
								Map errSNMap = IssueMgr.restoreByCtml(ctml);

								// As in the LDAP branch, the first template with failed serials
								// ends processing with "input".
								if (errSNMap.size() != 0) {
									Set keys = errSNMap.keySet();
									if (keys.size() != 0) {
										Iterator it = keys.iterator();
										while (it.hasNext()) {
											Object sn = it.next();

											addActionError((String) sn
													+ "："
													+ errSNMap
															.get(sn));

										}
									}
									consoleOptLogger.saveOptLog(null, "该模板配置了发布",
											servletRequest.getRemoteAddr());
									long totaltime = System.currentTimeMillis() - begin;
									log.info(new StringBuilder("END").append(" TOTALTIME:").append(totaltime).append(" ").append("OUTPARAM:")
											.append("String").append("=").append("input").toString());
									return "input";
								}
							} catch (Exception e) {
								log.error("",e);

								ConsoleErrBean err2page = dealException(e);
								addActionError(getText("errMsgFormat", err2page
										.getErrStr2()));
								errList = getErr(err2page.getError());

								consoleOptLogger.saveOptLog(err2page
										.getErrStr2()[0], err2page.getErrStr2()[1],
										servletRequest.getRemoteAddr());
								long totaltime = System.currentTimeMillis() - begin;
								log.info(new StringBuilder("END").append(" TOTALTIME:").append(totaltime).append(" ").append("OUTPARAM:")
										.append("String").append("=").append("input").toString());
								return "input";
							}

						}

					}

				} catch (Exception e) {

					log.error("",e);

					ConsoleErrBean err2page = dealException(e);
					addActionError(getText("errMsgFormat", err2page
							.getErrStr2()));
					errList = getErr(err2page.getError());

					consoleOptLogger.saveOptLog(err2page.getErrStr2()[0],
							err2page.getErrStr2()[1], servletRequest
									.getRemoteAddr());
					long totaltime = System.currentTimeMillis() - begin;
					log.info(new StringBuilder("END").append(" TOTALTIME:").append(totaltime).append(" ").append("OUTPARAM:")
							.append("String").append("=").append("input").toString());
					return "input";
				}

				consoleOptLogger.saveOptLog(null, null, servletRequest
						.getRemoteAddr());// 操作日志记录
			}
		}
		// Reached only when every selected step succeeded; if no step flag was set, nothing is
		// published and this still reports success.
		this.result = "success";
		long totaltime = System.currentTimeMillis() - begin;
		log.info(new StringBuilder("END").append(" TOTALTIME:").append(totaltime).append(" ").append("OUTPARAM:")
				.append("String").append("=").append("success").toString());
		// The page result changes to "SignalLdap" after a user step, but the action outcome
		// returned is "success" either way.
		if (user)
			this.result = "SignalLdap";
		return "success";
	}

}
