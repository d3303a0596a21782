/*
 * Drives the certificate authority initialization wizard, which issues the system, super and audit
 * administrator certificates in turn and then marks the CA as initialized. input() reads the
 * configStatus, SUCCESST and next parameters to choose which administrator form to show, or to
 * finish initialization through initSuccess(). execute() builds the administrator's subject DN
 * from the CA base DN, has AdminCertMgr issue a certificate from a CSP, key or PKCS#10 request,
 * and places the resulting P7B in request attributes for the download view chosen by the p10 mode.
 * P7BDownLoad() and PfxDownLoad() then stream the files from the p7b and pfxValue fields.
 */
package cn.com.talvevo.pki.web.ca.console.initconfig;

import cn.com.talvevo.ida.util.pki.cert.dn.DNTool;
import cn.com.talvevo.ida.util.pki.encoders.Base64;
import cn.com.talvevo.pki.ca.config.AddCASubjectPool;
import cn.com.talvevo.pki.ca.config.InternalConfig;
import cn.com.talvevo.pki.ca.config.beans.CAConfigBean;
import cn.com.talvevo.pki.ca.config.beans.CAKeyStoreConfigBean;
import cn.com.talvevo.pki.ca.config.beans.ServerConfigBean;
import cn.com.talvevo.pki.ca.config.extBeans.ExtCAConfigBean;
import cn.com.talvevo.pki.ca.initserver.P7Bxp;
import cn.com.talvevo.pki.core.IDAException;
import cn.com.talvevo.pki.util.X509NameParser;
import cn.com.talvevo.pki.web.ca.console.ConsoleBaseAction;
import cn.com.talvevo.pki.web.ca.console.ConsoleErrBean;
import cn.com.talvevo.pki.web.ca.console.extMgr.ExtConfigFileMgr;
import cn.com.talvevo.pki.web.ca.console.mgr.AdminCertMgr;
import cn.com.talvevo.pki.web.ca.console.mgr.ConfigFileMgr;
import cn.com.talvevo.pki.web.ca.console.sm2KeyConfig.SM2KeyConfig;
import cn.com.talvevo.pki.web.ca.console.sm2KeyConfig.SM2KeyTypeInfo;
import cn.com.talvevo.pki.web.ca.console.util.P10Bean;
import cn.com.talvevo.pki.web.ca.console.util.P10Validator;
import cn.com.talvevo.pki.web.ca.login.LoginPKIClient;
import cn.com.talvevo.pki.web.ca.optlog.ConsoleOptLogger;
import cn.com.talvevo.pki.web.ca.optlog.ConsoleOptLoggerManager;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Most fields are form properties read and written through the getters and setters, so one
 * request's values carry from the submitted form into input() or execute() and back out to the
 * view.
 */
public class AdminKeyStoreConfigNew extends ConsoleBaseAction {

	/** 日志操作对象 */
	private final static Logger log = LoggerFactory
			.getLogger(AdminKeyStoreConfigNew.class);

	/** 版本号 */
	private static final long serialVersionUID = 1886642966917735934L;
	
	private String message;

	private String actionType;

	private String configStatus;

	private String AdminName; // 管理员DN用户名

	private String pfxValue; // 生成的pfx文件

	private String adminType; // 管理员拥有的权限

	private String adminCertType;

	private String AdminKeyStorePassword; // 系统管理员密钥库口令

	private int validity; // 有效期

	/**
	 * Request mode that decides how execute() gets the request and which download view it picks:
	 * "pfx", "csp" and "keyType" use cspP10, and any other value is treated as a raw PKCS#10 in
	 * p10Con. input() switches the default "csp" to "keyType" when the CA's common key type is
	 * SM2.
	 */
	private String p10 = "csp";

	/** CSP类型 */
	private String CSPType;

	/** CSP密钥存储证书申请 */
	private String cspP10;

	private String requireKeyLength; // 证书秘钥长度

	private String cspName; // CSP供应商

	private String p7b; // p7b文件

	/**
	 * Not set by this class; execute() writes the administrator type under the same name as a
	 * request attribute instead.
	 */
	private String isSupperAdminCert; // 判断根管理员证书是否下载

	private String isSystemAdminCert;

	/**
	 * Administrator kind from the form: "SupperAdmin", "SystemAdmin" or "AuditAdmin". execute()
	 * maps any other value to AUDIT_ADMIN and needs it non-null.
	 */
	private String adminTypehidden;

	private String p7bdownstatus;

	/**
	 * Base64 or PEM PKCS#10 text pasted by the user, used only when p10 is none of the built-in
	 * modes.
	 */
	private String p10Con;

	/**
	 * When this equals "success", input() skips the forms and completes initialization.
	 */
	private String SUCCESST;

	/**
	 * Filled by execute() with the serial number AdminCertMgr reports for the issued administrator
	 * type.
	 */
	private String installSN;

	private String commKeyType;
	
	/**
	 * Read once from the internal configuration key R62 when the action is constructed; this can
	 * be null.
	 */
	private String appName = InternalConfig.getInstance().getValue("R62");

	private String keyTypeName;

	private String baseDN;

	 private static final String addCAconfigPath = "./config/ca/addCAconfigs/";
	 
	 /**
	  * Copied from ServerConfigBean on each input() call so the view can see the container name
	  * setting.
	  */
	 private boolean checkSpecifyContainerName;
	 
	 /**
	  * Same R62 value as appName, but input() falls back to "JITAPPLICATION_SM2" when the key is
	  * absent.
	  */
	 private String sm2EnrollAppName;
	 
	 //SM2算法下keyType名称数组
	    private String[] keyTypeNameList;
	    
	  //SM2算法下keyAPI名称数组,与keyType名称数组一一对应
	    private String[] keyAPINameList;
	/**
	 * When "true", input() drops the submitted configStatus, so the wizard returns to the system
	 * administrator form.
	 */
	private String back = "false";
	
	
	public String getIsSystemAdminCert() {
		return isSystemAdminCert;
	}

	public void setIsSystemAdminCert(String isSystemAdminCert) {
		this.isSystemAdminCert = isSystemAdminCert;
	}

	public String getBack() {
		return back;
	}

	public void setBack(String back) {
		this.back = back;
	}

	public String getBaseDN() {
		return baseDN;
	}

	public void setBaseDN(String baseDN) {
		this.baseDN = baseDN;
	}

	public String getInstallSN() {
		return installSN;
	}

	public void setInstallSN(String installSN) {
		this.installSN = installSN;
	}

	/**
	 * Chooses which wizard page to render. A success flag or next=next completes initialization
	 * directly. Otherwise configStatus names the step just finished: null shows the system
	 * administrator form, SYSTEM_ADMIN shows the super administrator form, SUPER_ADMIN shows the
	 * audit administrator form, and any other value completes initialization. On every return
	 * except the early errors it also fills baseDN and the SM2 key type lists for the page.
	 */
	public String input() {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		
		ServerConfigBean serverConfigBean = ServerConfigBean.getInstance();
		checkSpecifyContainerName = serverConfigBean.isCheckSpecifyContainerName();
		sm2EnrollAppName = InternalConfig.getInstance().getValue("R62");
		if(sm2EnrollAppName == null){
			sm2EnrollAppName = "JITAPPLICATION_SM2";
		}		
		String result = null;
		// next comes straight from the raw request rather than a bound field.
		String next = servletRequest.getParameter("next");
		if ((getSUCCESST() != null && getSUCCESST().equals("success"))
				|| (next != null && next.equals("next"))) {
			this.initSuccess();
			this.curPath = getText("lab.init") + ">>"
					+ getText("lab.caInit") + ">>"
					+ getText("lab.caInitSuccess");
			result = "initSUCCESS";
		} else {
			result = "input";
			this.setConfigStatus("init");
			String status = servletRequest.getParameter("configStatus");
			String isnext = servletRequest.getParameter("isnext");
			// isnext is passed through unchanged so the page can carry it to the next submit.
			servletRequest.setAttribute("isnext", isnext);
			//读取CA密钥库配置
			CAKeyStoreConfigBean caKeyStoreConfigBean = CAKeyStoreConfigBean
					.getInstance();
			// getCommKeyType() must not return null here, because equals is called on it.
			commKeyType = caKeyStoreConfigBean.getCommKeyType();
			if(commKeyType.equals("SM2")){
				p10="keyType";
			}
			if(back.equalsIgnoreCase("true")){
				status=null;
			}
			// Any status other than the two named admin steps, such as after the audit step, means
			// all three certificates exist, so the CA is marked initialized and the configuration
			// is saved once more.
			if (status != null && !status.equals("SUPER_ADMIN") && !status.equals("SYSTEM_ADMIN")) {
				this.initSuccess();

				try {
					ConfigFileMgr.saveConfig();
				} catch (IDAException e) {
					log.error("", e);
					// dealException turns the IDAException into the code and message shown to the
					// user, and the page stays on "input".
					ConsoleErrBean consoleErrBean = dealException(e);
					addActionError(getText("errMsgFormat", consoleErrBean
							.getErrStr2()));
					errList = getErr(consoleErrBean.getError());
					this.curPath = getText("lab.init") + ">>"
							+ getText("lab.caInit") + ">>"
							+ getText("lab.caInitSuccess");
					if (log.isInfoEnabled()) {
						long endTime = System.currentTimeMillis() - beginTime;
						log.info("END TOTALTIME:" + endTime + " " + "OUTPARAM:String=" + ((result != null) ? "input" : "null"));
					}
					return "input";
				}

				this.curPath = getText("lab.init") + ">>"
						+ getText("lab.caInit") + ">>"
						+ getText("lab.caInitSuccess");
				result = "initSUCCESS";
				setConfigStatus("init");
			} else {

				if (status != null && status.equals("SYSTEM_ADMIN")) {
					try {
						
						// Status SYSTEM_ADMIN means the system administrator is done, so the fixed
						// super administrator name is preloaded for the next form.
						String aAuditName = "SuperAdministrator";
						this.setAdminName(aAuditName);
						this.setActionType("save");
						this.curPath = getText("lab.init") + ">>"
								+ getText("lab.caInit") + ">>"
								+ getText("lab.supperAdminConfig");
					} catch (Exception e) {
						log.error("", e);
						String[] errMsg = new String[2];
						errMsg[0] = "80009990";
						errMsg[1] = getText("errAction.0");
						addActionError(getText("errMsgFormat", errMsg));
						this.curPath = getText("lab.init") + ">>"
								+ getText("lab.caInit") + ">>"
								+ getText("lab.supperAdminConfig");
						if (log.isInfoEnabled()) {
							long endTime = System.currentTimeMillis() - beginTime;
							log.info("END TOTALTIME:" + endTime + " " + "OUTPARAM:String=" + ((result != null) ? "input" : "null"));
						}
						return "input";
					}
				} else if (status != null && status.equals("SUPER_ADMIN")) {
					try {
									
						// Status SUPER_ADMIN means the super administrator is done, so the audit
						// administrator comes next.
						String aAuditName = "AuditAdministrator";
						this.setAdminName(aAuditName);
						this.setActionType("save");
						this.curPath = getText("lab.init") + ">>"
								+ getText("lab.caInit") + ">>"
								+ getText("lab.auditAdminConfig");
					} catch (Exception e) {
						log.error("", e);
						String[] errMsg = new String[2];
						errMsg[0] = "80009990";
						errMsg[1] = getText("errAction.0");
						addActionError(getText("errMsgFormat", errMsg));
						this.curPath = getText("lab.init") + ">>"
								+ getText("lab.caInit") + ">>"
								+ getText("lab.auditAdminConfig");
						if (log.isInfoEnabled()) {
							long endTime = System.currentTimeMillis() - beginTime;
							log.info("END TOTALTIME:" + endTime + " " + "OUTPARAM:String=" + ((result != null) ? "input" : "null"));
						}
						return "input";
					}
				} else { // 生成系统管理员
					this.initUpdateAdminDeal();
					this.curPath = getText("lab.init") + ">>"
							+ getText("lab.caInit") + ">>"
							+ getText("lab.systemAdminConfig");
				}
				
				// Echoes the received status back so the next submit keeps the wizard at the same
				// step; a null status stays null.
				setConfigStatus(status);
			}

		
			// Default key length offered on the form, which is also what the P10 check in
			// execute() compares against unless the form changes it.
			setRequireKeyLength("1024");

		}
		//读取CA配置
		CAConfigBean cAConfigBean = CAConfigBean.getInstance();
							
		baseDN = cAConfigBean.getBaseDN(); 
		
		List<SM2KeyTypeInfo> keyTypeInfoList = null;
		// keyTypeNameList[i] and keyAPINameList[i] come from the same SM2KeyTypeInfo, so both
		// arrays have the same length and the same order. An empty configuration gives two empty
		// arrays.
		keyTypeInfoList = SM2KeyConfig.getKeyTypeInfoList();
		keyTypeNameList = new String[keyTypeInfoList.size()];
		keyAPINameList = new String[keyTypeInfoList.size()];
		SM2KeyTypeInfo keyTypeInfo = null;
		for(int i = 0; i< keyTypeInfoList.size(); i++){
			keyTypeInfo = keyTypeInfoList.get(i);
			keyTypeNameList[i]  = keyTypeInfo.getKeyTypeName();
			keyAPINameList[i]  = keyTypeInfo.getKeyAPIName();
		}
		
		
		if (log.isInfoEnabled()) {
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " " + "OUTPARAM:String=" + ((result != null) ? result : "null"));
		}
		return result;
	}

	/**
	 * Issues one administrator certificate. It checks the requested validity, builds and checks
	 * the subject DN, asks AdminCertMgr to sign the request, and returns the view that matches the
	 * p10 mode: pfxdown, cspdown, keydown or p7bdown. Any failure returns "input" with an action
	 * or field error. For an audit administrator it also writes an operation log entry.
	 */
	public String execute() {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		boolean checkRootCert = false;
		try {
			// A thrown exception is reported as a database error rather than a validity error.
			checkRootCert = this.checkRootValidity(validity);
		} catch (Exception e) {
			log.error("", e);
			addActionError(getText("dberror"));
			if (log.isInfoEnabled()) {
				long endTime = System.currentTimeMillis() - beginTime;
				log.info("END TOTALTIME:" + endTime + " " + "OUTPARAM:String=" + (("input" != null) ? "input" : "null"));
			}
			return "input";
		}
		// When the validity is rejected, the audit and super forms are rebuilt with their fixed
		// names and configStatus values so the same step is shown again. The field error is keyed
		// by the number itself, so validity 3650 becomes the key "3650".
		if (!checkRootCert) {
			if (adminTypehidden.equals("AuditAdmin")){
				this.actionType = "init";
				this.configStatus = "SUPER_ADMIN";		
				this.setRequireKeyLength("1024");
				
				try {
					
					String aAuditName = "AuditAdministrator";
					this.setAdminName(aAuditName);
					this.setActionType("save");
					this.curPath = getText("lab.init") + ">>"
							+ getText("lab.caInit") + ">>"
							+ getText("lab.auditAdminConfig");
				} catch (Exception e) {
					log.error("", e);
					String[] errMsg = new String[2];
					errMsg[0] = "80009990";
					errMsg[1] = getText("errAction.0");
					addActionError(getText("errMsgFormat", errMsg));
					this.curPath = getText("lab.init") + ">>"
							+ getText("lab.caInit") + ">>"
							+ getText("lab.auditAdminConfig");
					if (log.isInfoEnabled()) {
						long endTime = System.currentTimeMillis() - beginTime;
						log.info("END TOTALTIME:" + endTime + " " + "OUTPARAM:String=" + ((("input" != null)) ? "input" : "null"));
					}
					return "input";
				}
			}
			if (adminTypehidden.equals("SupperAdmin")) {
				this.actionType = "init";
				this.configStatus = "SYSTEM_ADMIN";
				this.setRequireKeyLength("1024");
			
				try {
					
					String aAuditName = "SuperAdministrator";
					this.setAdminName(aAuditName);
					this.setActionType("save");
					this.curPath = getText("lab.init") + ">>"
							+ getText("lab.caInit") + ">>"
							+ getText("lab.supperAdminConfig");
				} catch (Exception e) {
					log.error("", e);
					String[] errMsg = new String[2];
					errMsg[0] = "80009990";
					errMsg[1] = getText("errAction.0");
					addActionError(getText("errMsgFormat", errMsg));
					this.curPath = getText("lab.init") + ">>"
							+ getText("lab.caInit") + ">>"
							+ getText("lab.supperAdminConfig");
					if (log.isInfoEnabled()) {
						long endTime = System.currentTimeMillis() - beginTime;
						log.info("END TOTALTIME:" + endTime + " " + "OUTPARAM:String=" + ((("input" != null)) ? "input" : "null"));
					}
					return "input";
				}
			}
			addFieldError(validity + "", getText("errAction.rootvalidity"));
			if (log.isInfoEnabled()) {
				long endTime = System.currentTimeMillis() - beginTime;
				log.info("END TOTALTIME:" + endTime + " " + "OUTPARAM:String=" + (("input" != null) ? "input" : "null"));
			}
			return "input";
		}
		// Maps the form value to the type string AdminCertMgr expects: "SupperAdmin" gives
		// SUPER_ADMIN, "SystemAdmin" gives SYSTEM_ADMIN, and anything else gives AUDIT_ADMIN.
		String adminType1 = "";
		if (adminTypehidden.equals("SupperAdmin")) {
			adminType1 = "SUPER_ADMIN";
		} else if (adminTypehidden.equals("SystemAdmin")) {
			adminType1 = "SYSTEM_ADMIN";
		} else {
			adminType1 = "AUDIT_ADMIN";
		}

		String result = "";
	
		String DN = null;
		//读取CA配置
		CAConfigBean cAConfigBean = CAConfigBean.getInstance();
		
		// The name is trimmed before it is joined to the base DN. For example, "
		// SystemAdministrator " with base DN "O=Org,C=CN" becomes
		// "CN=SystemAdministrator,O=Org,C=CN".
		if (adminType1.equals("SUPER_ADMIN")) {
			DN = "CN=" + this.getAdminName().trim() + ","
					+ cAConfigBean.getBaseDN();
		} else {
			DN = "CN=" + this.getAdminName().trim() + ","
					+ cAConfigBean.getBaseDN();
		}

		// The DN is normalized first so that validate and the CN length check see the same form
		// that is later sent to the signer.
		DN = X509NameParser.getFormatedName(DN);
		boolean f = X509NameParser.validate(DN);
		if (!f) {
			addFieldError(DN, getText("errAction.subjecterr"));
			if (log.isInfoEnabled()) {
				long endTime = System.currentTimeMillis() - beginTime;
				log.info("END TOTALTIME:" + endTime + " " + "OUTPARAM:String=" + ((("input" != null)) ? "input" : "null"));
			}
			return "input";
		}
		try {
			// If conversion fails, the exception is only logged and the formatted DN from above is
			// used as is.
			DN = new DNTool().DNConvert(DN);
		} catch (Exception e) {
			log.error("", e);
		}
		String commName = X509NameParser.getCN(DN);
		if (commName != null && !commName.equals("")) {
			// The limit counts bytes in the platform default charset, not characters. Under UTF-8,
			// 43 Chinese characters take 129 bytes and are rejected, while 128 ASCII characters
			// pass.
			if (commName.getBytes().length > 128) {
				addFieldError(DN, getText("errAction.subjectcntoolang"));
				if (log.isInfoEnabled()) {
					long endTime = System.currentTimeMillis() - beginTime;
					log.info("END TOTALTIME:" + endTime + " " + "OUTPARAM:String=" + ((("input" != null)) ? "input" : "null"));
				}
				return "input";
			}
		}

		P7Bxp p7bObj = null;
		try {		
			// Raw P10 mode: the request must match the subject DN, the CA's common key type and
			// requireKeyLength before signing. A non-numeric key length throws
			// NumberFormatException here, which the catch below turns into an "input" error.
			if (!p10.equals("pfx") && !p10.equals("csp")&& !p10.equals("keyType")) { // 提交P10方式，先校验P10

				//读取CA密钥库配置
				CAKeyStoreConfigBean caKeyStoreConfigBean = CAKeyStoreConfigBean
						.getInstance();
				String keyType = caKeyStoreConfigBean.getCommKeyType();
							
				P10Validator p10Validator = new P10Validator();
				P10Bean p10Bean = new P10Bean();
				p10Bean.setSubject(DN);
				p10Bean.setKeyType(keyType);
				p10Bean.setKeyLength(Integer.parseInt(requireKeyLength));
				p10Validator.validateP10(p10Bean, p10Con);
				if (adminType1.equals("SUPER_ADMIN")) {
					p7bObj = AdminCertMgr.creatSupperAdmin(Integer
							.toString(validity), p10Con, adminType1, DN);
				} else if (adminType1.equals("SYSTEM_ADMIN")) {
					p7bObj = AdminCertMgr.creatSystemAdmin(Integer
							.toString(validity), p10Con, adminType1, DN);
				} else {
					p7bObj = AdminCertMgr.creatAuditAdmin(Integer
							.toString(validity), p10Con, adminType1, DN);
				}
			} else {
				// The pfx, csp and keyType modes all send cspP10 as the signing request; only the
				// view chosen afterwards differs.
				if (adminType1.equals("SUPER_ADMIN")) {
					p7bObj = AdminCertMgr.creatSupperAdmin(Integer
							.toString(validity), cspP10, adminType1, DN);
				} else if (adminType1.equals("SYSTEM_ADMIN")) {
					p7bObj = AdminCertMgr.creatSystemAdmin(Integer
							.toString(validity), cspP10, adminType1, DN);
				} else {
					p7bObj = AdminCertMgr.creatAuditAdmin(Integer
							.toString(validity), cspP10, adminType1, DN);
				}
			}
		} catch (Exception e) {
			log.error("", e);
			ConsoleErrBean consoleErrBean = dealException(e);
			addActionError(getText("errMsgFormat", consoleErrBean.getErrStr2()));
			errList = getErr(consoleErrBean.getError());
			if (log.isInfoEnabled()) {
				long endTime = System.currentTimeMillis() - beginTime;
				log.info("END TOTALTIME:" + endTime + " " + "OUTPARAM:String=" + ((("input" != null)) ? "input" : "null"));
			}
			return "input";
		}
		// An empty P7B from the signer is treated as a failed issue with code 80008199, even
		// though no exception was thrown.
		p7b = p7bObj.getP7BStr();
		if (p7b == null || p7b.trim().equals("")) {
			String[] errMsg = new String[2];
			errMsg[0] = "80008199";
			errMsg[1] = getText("errAction.9");
			addActionError(getText("errMsgFormat", errMsg));
			if (log.isInfoEnabled()) {
				long endTime = System.currentTimeMillis() - beginTime;
				log.info("END TOTALTIME:" + endTime + " " + "OUTPARAM:String=" + ((("input" != null)) ? "input" : "null"));
			}
			return "input";
		}
		if (p7b != null && !p7b.trim().equals("")) {
			// Exactly one of the four mode branches below runs, so result is never left as the
			// empty string once a P7B exists. Each branch also publishes the administrator type as
			// isSupperAdminCert, plus the name as AuditAdminCert for audit administrators.
			if (p10.equals("pfx")) { // pfx
				servletRequest.setAttribute("p7b", p7b);
				// The keystore password travels to the pfx download view as the request attribute
				// "pass".
				servletRequest.setAttribute("pass", AdminKeyStorePassword);
				if (adminType1.equals("SUPER_ADMIN")) {
					servletRequest
							.setAttribute("isSupperAdminCert", "SUPER_ADMIN");
				}
				else if (adminType1.equals("SYSTEM_ADMIN")) {
					servletRequest
							.setAttribute("isSupperAdminCert", "SYSTEM_ADMIN");
				} else {
					servletRequest
							.setAttribute("isSupperAdminCert", "AUDIT_ADMIN");
					servletRequest.setAttribute("AuditAdminCert", AdminName);
				}

				result = "pfxdown";
			}
			if (p10.equals("csp")) { // CSP
				if (adminType1.equals("SUPER_ADMIN")) {
					servletRequest
							.setAttribute("isSupperAdminCert", "SUPER_ADMIN");
				} else if (adminType1.equals("SYSTEM_ADMIN")) {
					servletRequest
							.setAttribute("isSupperAdminCert", "SYSTEM_ADMIN");
				} else {
					servletRequest
							.setAttribute("isSupperAdminCert", "AUDIT_ADMIN");
					servletRequest.setAttribute("AuditAdminCert", AdminName);
				}
				servletRequest.setAttribute("p7b", p7b);
				// The CSP provider name goes to the view so the certificate can be installed into
				// the same provider that made the request.
				servletRequest.setAttribute("cspName", cspName);
				result = "cspdown";
			}
			
			
			if (p10.equals("keyType")) { // keyType
				if (adminType1.equals("SUPER_ADMIN")) {
					servletRequest
							.setAttribute("isSupperAdminCert", "SUPER_ADMIN");
				} else if (adminType1.equals("SYSTEM_ADMIN")) {
					servletRequest
							.setAttribute("isSupperAdminCert", "SYSTEM_ADMIN");
				} else {
					servletRequest
							.setAttribute("isSupperAdminCert", "AUDIT_ADMIN");
					servletRequest.setAttribute("AuditAdminCert", AdminName);
				}
				servletRequest.setAttribute("p7b", p7b);
				// For SM2 key devices, the selected key type name goes to the view in place of a
				// CSP name.
				servletRequest.setAttribute("keyTypeName", keyTypeName);
				result = "keydown";
			}
			
			

			if (!p10.equals("pfx") && !p10.equals("csp")&& !p10.equals("keyType")) { // P10
				servletRequest.setAttribute("p7b", p7b);
				if (adminType1.equals("SUPER_ADMIN")) {
					servletRequest
							.setAttribute("isSupperAdminCert", "SUPER_ADMIN");
				} else if (adminType1.equals("SYSTEM_ADMIN")) {
					servletRequest
							.setAttribute("isSupperAdminCert", "SYSTEM_ADMIN");
				} else {
					servletRequest
							.setAttribute("isSupperAdminCert", "AUDIT_ADMIN");
					servletRequest.setAttribute("AuditAdminCert", AdminName);				
				}
				result = "p7bdown";
			}
		}
		

		// The operation log takes the operator name from the session, and the client address is
		// recorded as the source.
		if (adminType1.equals("AUDIT_ADMIN")) {
			ConsoleOptLogger consoleOptLogger = null;
			consoleOptLogger = ConsoleOptLoggerManager.newInstance();
			String adminName = (String) session.get("adminName");
			consoleOptLogger.setAdminName(adminName);
			consoleOptLogger.setReqType("SYSINITIALIZED");

			// 保存日志
			consoleOptLogger.saveOptLog(null, null, this.servletRequest
					.getRemoteAddr());
		}

		// The serial number is fetched again by type, not read from p7bObj.
		installSN = AdminCertMgr.getSystemCertSN(adminType1);
		if (log.isInfoEnabled()) {
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " " + "OUTPARAM:String=" + ((result != null) ? result : "null"));
		}
		return result;
	}

	/**
	 * Prepares the first wizard step: the fixed system administrator name, an empty message and
	 * the save action for the form.
	 */
	private void initUpdateAdminDeal() {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		this.setAdminName("SystemAdministrator");
		this.setMessage("");
		this.setActionType("save");


		if (log.isInfoEnabled()) {
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " ");
		}
	}

	/**
	 * Streams the p7b field back as an attachment named user.p7b. The bytes come from the string
	 * in the platform default charset, and content-length is set from that byte count. An empty or
	 * null p7b writes nothing. It returns null, so no result view is rendered after the body is
	 * written.
	 */
	public String P7BDownLoad() throws Exception {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		if (p7b != null && !p7b.equals("")) {
			byte[] p7bdate = p7b.getBytes();
			servletResponse.addHeader("content-type",
					"application/x-x509-ca-cer;");
			servletResponse.addHeader("Content-Disposition",
					"attachment; filename=user.p7b");
			servletResponse.addHeader("content-length", Integer
					.toString(p7bdate.length));
			java.io.OutputStream out = null;
			try {
				out = servletResponse.getOutputStream();
				out.write(p7bdate);
			} catch (IOException ex) {
				log.error("", ex);
				// Write failures are rethrown with a localized prefix, so the caller sees the
				// cause message and the original exception is kept.
				throw new Exception(getText("errAction.p7b") + ex.getMessage(),
						ex);
			}
		}
		if (log.isInfoEnabled()) {
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " " + "OUTPARAM:String=" + ((null != null) ? null : "null"));
		}
		return null;
	}

	/**
	 * Same as P7BDownLoad, but pfxValue holds Base64 text and is decoded before writing.
	 */
	public String PfxDownLoad() throws Exception {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		if (pfxValue != null && !pfxValue.equals("")) {
			byte[] fpxDate = pfxValue.getBytes();
			fpxDate = Base64.decode(fpxDate);
			servletResponse.addHeader("content-type",
					"application/x-x509-ca-cer;");
			servletResponse.addHeader("Content-Disposition",
					"attachment; filename=user.pfx");
			// content-length is the decoded size, not the text size. For example, 8 Base64
			// characters with no padding decode to 6 bytes.
			servletResponse.addHeader("content-length", Integer
					.toString(fpxDate.length));
			java.io.OutputStream out = null;
			try {
				out = servletResponse.getOutputStream();
				out.write(fpxDate);
			} catch (IOException ex) {
				log.error("", ex);
				throw new Exception(getText("errAction.pfx") + ex.getMessage(),
						ex);
			}
		}
		if (log.isInfoEnabled()) {
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " " + "OUTPARAM:String=" + ((null != null) ? null : "null"));
		}
		return null;
	}

	/**
	 * Completes initialization. It marks the CA initialized, marks the external CA as not
	 * initialized, saves both configurations, and resets state that depends on the CA. Save
	 * failures here are only logged, so the method always continues to the cleanup steps.
	 */
	public void initSuccess() {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		CAConfigBean cAConfigBean = CAConfigBean.getInstance();		
		cAConfigBean.setCaInit(true);
		try {
			ConfigFileMgr.saveConfig();
		} catch (Exception ex) {
			log.error("", ex);
		}

		ExtCAConfigBean cAConfigBean1 = ExtCAConfigBean.getInstance("EXT");
		cAConfigBean1.setExtCAinit(false); // 设置外部CA未初始化
		try {
			ExtConfigFileMgr.saveConfig(); // 保存外部CA配置
		} catch (Exception e) {
			log.error("", e);
		}

		// The temporary CA request file is removed only if it exists, and the delete result is not
		// checked.
		File file = new File("./keystore/ca_temp.req"); // 初始化成功后，删除keystore/ca_temp.req
		if (file.exists()) {
			file.delete();
		}
	
		// Replaces the per-CA certificate count map with a new empty map rather than clearing the
		// existing one.
		Map<String, Long> CaCertCountMap = new HashMap<String, Long>();
		AddCASubjectPool.getInstance().setCaCertCountMap(CaCertCountMap);
		

		// clear() followed by getInstance() rebuilds the login client, so it picks up the newly
		// issued certificates and configuration.
		LoginPKIClient.clear();
		LoginPKIClient.getInstance();
		

		if (log.isInfoEnabled()) {
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " ");
		}
	}

	public String getP10Con() {
		return p10Con;
	}

	public void setP10Con(String con) {
		p10Con = con;
	}

	public String getP7bdownstatus() {
		return p7bdownstatus;
	}

	public void setP7bdownstatus(String p7bdownstatus) {
		this.p7bdownstatus = p7bdownstatus;
	}

	public String getAdminTypehidden() {
		return adminTypehidden;
	}

	public void setAdminTypehidden(String adminTypehidden) {
		this.adminTypehidden = adminTypehidden;
	}

	public String getIsSupperAdminCert() {
		return isSupperAdminCert;
	}

	public void setIsSupperAdminCert(String isSupperAdminCert) {
		this.isSupperAdminCert = isSupperAdminCert;
	}

	/**
	 * @return Returns the actionType.
	 */
	public String getActionType() {
		return actionType;
	}

	/**
	 * @param actionType
	 *            The actionType to set.
	 */
	public void setActionType(String actionType) {
		this.actionType = actionType;
	}

	/**
	 * @return Returns the adminType.
	 */
	public String getAdminType() {
		return adminType;
	}

	/**
	 * @param adminType
	 *            The adminType to set.
	 */
	public void setAdminType(String adminType) {
		this.adminType = adminType;
	}

	/**
	 * @return Returns the message.
	 */
	public String getMessage() {
		return message;
	}

	/**
	 * @param message
	 *            The message to set.
	 */
	public void setMessage(String message) {
		this.message = message;
	}

	public String getP10() {
		return p10;
	}

	public void setP10(String p10) {
		this.p10 = p10;
	}

	public int getValidity() {
		return validity;
	}

	public void setValidity(int validity) {
		this.validity = validity;
	}

	public String getCSPType() {
		return CSPType;
	}

	public void setCSPType(String type) {
		CSPType = type;
	}

	public String getCspP10() {
		return cspP10;
	}

	public void setCspP10(String cspP10) {
		this.cspP10 = cspP10;
	}

	public String getRequireKeyLength() {
		return requireKeyLength;
	}

	public void setRequireKeyLength(String requireKeyLength) {
		this.requireKeyLength = requireKeyLength;
	}

	public String getCspName() {
		return cspName;
	}

	public void setCspName(String cspName) {
		this.cspName = cspName;
	}

	public String getAdminCertType() {
		return adminCertType;
	}

	public void setAdminCertType(String adminCertType) {
		this.adminCertType = adminCertType;
	}

	public String getAdminKeyStorePassword() {
		return AdminKeyStorePassword;
	}

	public void setAdminKeyStorePassword(String adminKeyStorePassword) {
		AdminKeyStorePassword = adminKeyStorePassword;
	}

	public String getP7b() {
		return p7b;
	}

	public void setP7b(String p7b) {
		this.p7b = p7b;
	}

	public String getConfigStatus() {
		return configStatus;
	}

	public void setConfigStatus(String configStatus) {
		this.configStatus = configStatus;
	}

	public String getPfxValue() {
		return pfxValue;
	}

	public void setPfxValue(String pfxValue) {
		this.pfxValue = pfxValue;
	}

	public String getAdminName() {
		return AdminName;
	}

	public void setAdminName(String adminName) {
		AdminName = adminName;
	}

	public String getSUCCESST() {
		return SUCCESST;
	}

	public void setSUCCESST(String successt) {
		SUCCESST = successt;
	}

	public String getCommKeyType() {
		return commKeyType;
	}

	public void setCommKeyType(String commKeyType) {
		this.commKeyType = commKeyType;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getKeyTypeName() {
		return keyTypeName;
	}

	public void setKeyTypeName(String keyTypeName) {
		this.keyTypeName = keyTypeName;
	}

	public boolean isCheckSpecifyContainerName() {
		return checkSpecifyContainerName;
	}

	public void setCheckSpecifyContainerName(boolean checkSpecifyContainerName) {
		this.checkSpecifyContainerName = checkSpecifyContainerName;
	}

	public String getSm2EnrollAppName() {
		return sm2EnrollAppName;
	}

	public void setSm2EnrollAppName(String sm2EnrollAppName) {
		this.sm2EnrollAppName = sm2EnrollAppName;
	}

	public String[] getKeyTypeNameList() {
		return keyTypeNameList;
	}

	public void setKeyTypeNameList(String[] keyTypeNameList) {
		this.keyTypeNameList = keyTypeNameList;
	}

	public String[] getKeyAPINameList() {
		return keyAPINameList;
	}

	public void setKeyAPINameList(String[] keyAPINameList) {
		this.keyAPINameList = keyAPINameList;
	}
	
}
