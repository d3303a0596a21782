/*
 * Web console action that issues a certificate for a CA administrator (super, system or audit) and
 * passes the resulting PKCS#7 bundle to a download page. input() prepares the form: it sets the
 * key mode held in p10, the base DN, and parallel arrays of E-key key type names and API names.
 * execute() runs its checks in order: root validity, the mofn admin limit, an optional pasted
 * PKCS#10 request, and the built subject DN. It then asks AdminCertMgr for the certificate, keeps
 * it in p7b and fills request attributes that depend on p10. P7BDownLoad and PfxDownLoad stream a
 * stored bundle back as an attachment, and initSuccess marks the CA as initialized.
 */
package cn.com.talvevo.pki.web.ca.console.initconfig;

import cn.com.talvevo.ida.util.pki.cert.dn.DNTool;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import cn.com.talvevo.ida.util.pki.encoders.Base64;
import cn.com.talvevo.ida.util.pki.pkcs.PKCS10;
import cn.com.talvevo.pki.ca.config.AddCASubjectPool;
import cn.com.talvevo.pki.ca.config.InternalConfig;
import cn.com.talvevo.pki.ca.config.beans.CAConfigBean;
import cn.com.talvevo.pki.ca.config.beans.CAKeyStoreConfigBean;
import cn.com.talvevo.pki.ca.config.beans.ServerConfigBean;
import cn.com.talvevo.pki.ca.config.extBeans.ExtCAConfigBean;
import cn.com.talvevo.pki.ca.initserver.P7Bxp;
import cn.com.talvevo.pki.core.SessionPool;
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
import cn.com.talvevo.pki.web.ca.optlog.ConsoleOptLogger;
import cn.com.talvevo.pki.web.ca.optlog.ConsoleOptLoggerManager;
import cn.com.talvevo.pki.web.mofn.AdminInfo;
import cn.com.talvevo.pki.web.mofn.MOFNConfigMgr;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * All request state sits in instance fields that the form fills through the setters, so the result
 * of input() and execute() depends on what was posted before the call.
 */
public class MOFNInfoAdd extends ConsoleBaseAction {
	private static final Logger log = LoggerFactory.getLogger(MOFNInfoAdd.class);
	private static final long serialVersionUID = 6458713556150247991L;
	/**
	 * execute() replaces this with the list from MOFNConfigMgr, and its size is compared against
	 * mofnCountN.
	 */
	private List<AdminInfo> adminInfoList = new ArrayList<AdminInfo>();
	/**
	 * Parsed from MOFNConfigMgr in execute(); a value of 0 or less turns off the admin-count
	 * limit.
	 */
	private int mofnCountN;
	private int mofnCountM;
	private String message;
	/**
	 * In the root-validity failure path for audit and super admins this ends as "save", although
	 * "init" is assigned first.
	 */
	private String actionType; // init save
	private String configStatus;
	private String AdminName;
	/**
	 * Base64 text; PfxDownLoad decodes it before writing the bytes.
	 */
	private String pfxValue;
	private String adminType;
	private String adminCertType;//证书类型：签名证书，加密证书
	/**
	 * Forwarded to the page as request attribute "pass", and only in "pfx" mode.
	 */
	private String AdminKeyStorePassword;
	/**
	 * Passed to checkRootValidity and, as decimal text, to AdminCertMgr; for example, 365 is sent
	 * as "365".
	 */
	private int validity;

	public List<AdminInfo> getAdminInfoList() {
		return adminInfoList;
	}

	public void setAdminInfoList(List<AdminInfo> adminInfoList) {
		this.adminInfoList = adminInfoList;
	}

	public int getMofnCountN() {
		return mofnCountN;
	}

	public void setMofnCountN(int mofnCountN) {
		this.mofnCountN = mofnCountN;
	}

	public int getMofnCountM() {
		return mofnCountM;
	}

	public void setMofnCountM(int mofnCountM) {
		this.mofnCountM = mofnCountM;
	}

	/**
	 * Key mode. The default is "csp", and input() switches it to "keyType" for SM2. execute()
	 * sends "pfx", "csp" and "keyType" through cspP10; any other value, such as "p10req", uses the
	 * pasted p10Con.
	 */
	private String p10 = "csp";
	private String CSPType;// 类型
	/**
	 * Request text passed to AdminCertMgr in the pfx, csp and keyType modes; execute() does not
	 * parse it itself.
	 */
	private String cspP10; // CSPP10
	private String requireKeyLength;// 长度
	private String cspName;// 名称
	private String p7b;
	private String isSupperAdminCert;
	private String isSystemAdminCert;
	private String adminTypehidden;
	private String p7bdownstatus;
	/**
	 * Pasted request. In "p10req" mode it must be non-blank and must parse as PKCS10, and every
	 * mode outside the three local ones also runs it through P10Validator.
	 */
	private String p10Con;
	private String SUCCESST;
	private String installSN;
	private String commKeyType;
	/**
	 * Read when the object is built, from the same config key as sm2EnrollAppName but without that
	 * field's fallback, so it can be null.
	 */
	private String appName = (InternalConfig.getInstance()
			.getValue("R62"));// app名称

	// 当前操作密钥类型 
	private String keyTypeName;//密钥类型

	private static final String addCAconfigPath = "./config/ca/addCAconfigs/";

	public String getIsSystemAdminCert() {
		return isSystemAdminCert;
	}

	public void setIsSystemAdminCert(String isSystemAdminCert) {
		this.isSystemAdminCert = isSystemAdminCert;
	}

	private boolean checkSpecifyContainerName;
	// E-key指定容器名称时应用名称
	private String sm2EnrollAppName;
	/**
	 * Index i of this array and of keyAPINameList come from the same SM2KeyTypeInfo entry.
	 */
	private String[] keyTypeNameList;
	private String[] keyAPINameList;

	/**
	 * Default "false"; this class only stores it for the form.
	 */
	private String back = "false";

	public String getBack() {
		return back;
	}

	public void setBack(String back) {
		this.back = back;
	}

	public String getInstallSN() {
		return installSN;
	}

	private String baseDN;

	public String getBaseDN() {
		return baseDN;
	}

	public void setBaseDN(String baseDN) {
		this.baseDN = baseDN;
	}

	public void setInstallSN(String installSN) {
		this.installSN = installSN;
	}

	/**
	 * Fills the form's display state and always returns "input". It changes no configuration; it
	 * only reads the server, internal, CA and key-store singletons and the E-key type list.
	 */
	public String input() {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		ServerConfigBean serverConfigBean = ServerConfigBean.getInstance();
		this.checkSpecifyContainerName = serverConfigBean
				.isCheckSpecifyContainerName();

		InternalConfig conf = InternalConfig.getInstance();
		// The same config key feeds appName; here a missing value falls back to a fixed
		// application name.
		this.sm2EnrollAppName = conf.getValue("R62");
		if (sm2EnrollAppName == null) {
			sm2EnrollAppName = "JITAPPLICATION_SM2";
		}
		CAConfigBean caConfigBean = CAConfigBean.getInstance();
		this.setBaseDN(caConfigBean.getBaseDN());
		this.curPath = getText("lab.systemcontrol") + ">>"
				+ getText("lab.adminInfoAdd");
		// 获取签名密钥类型确定密钥对生成方式
		CAKeyStoreConfigBean cAKeyStoreConfigBean = CAKeyStoreConfigBean
				.getInstance();
		// The signing key type decides the key mode shown on the form.
		this.commKeyType = cAKeyStoreConfigBean.getSigningKeyType();
		// The comparison is case-sensitive, so "sm2" leaves p10 at "csp".
		if (commKeyType.equals("SM2")) {
			// SM2时按密钥类型生成密钥对
			p10 = "keyType";
		}
		// 获取E-KEY密钥类型
		List<SM2KeyTypeInfo> keyTypeInfoList = null;
		// An empty list yields two zero-length arrays, not null.
		keyTypeInfoList = SM2KeyConfig.getKeyTypeInfoList();
		keyTypeNameList = new String[keyTypeInfoList.size()];
		keyAPINameList = new String[keyTypeInfoList.size()];
		SM2KeyTypeInfo keyTypeInfo = null;
		for (int i = 0; i < keyTypeInfoList.size(); i++) {
			keyTypeInfo = keyTypeInfoList.get(i);
			keyTypeNameList[i] = keyTypeInfo.getKeyTypeName();
			keyAPINameList[i] = keyTypeInfo.getKeyAPIName();
		}

		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" + "input");
		return "input";
	}

	/**
	 * Issues the administrator certificate. Each failed check adds an action or field error,
	 * writes an op log entry if a logger exists, and returns "input". On success it returns the
	 * download view chosen by p10: "pfxdown", "cspdown", "keydown" or "p7bdown".
	 */
	public String execute() {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");

		// 判断是否初始化
		ConsoleOptLogger consoleOptLogger = null;
		CAConfigBean cAConfigBean = CAConfigBean.getInstance();
		initStatus = cAConfigBean.isCaInit();
		// The op logger exists only when the CA is already initialized, so calls made during
		// initialization leave no op log entries; every later use checks for null.
		if (initStatus) {
			consoleOptLogger = ConsoleOptLoggerManager.newInstance();
			String adminName = (String) this.session.get("adminName");
			consoleOptLogger.setAdminName(adminName);
			consoleOptLogger.setReqType("SYSTEMADMINADD");
		}
		// 校验有效期
		boolean checkRootCert = false;
		// Any exception from the root check, the config read or the integer parsing lands in the
		// "dberror" branch below.
		try {
			// 校验根证书有效性
			checkRootCert = checkRootValidity(validity);
			// 获取管理员情况
			MOFNConfigMgr mofnConfigMgr = MOFNConfigMgr.getInstance();
			adminInfoList = mofnConfigMgr.getAdminInfoList();
			// mofn情况
			mofnCountM = Integer.parseInt(mofnConfigMgr.getMofnNumM());
			mofnCountN = Integer.parseInt(mofnConfigMgr.getMofnNumN());

			// 如果mofn已经生效，则不让添加管理员
			if (mofnCountN > 0 && mofnCountN <= adminInfoList.size()) {
				this.addActionError(getText("v.mofnaddMAdmin"));
				long endTime = System.currentTimeMillis() - beginTime;
				log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
						+ "input");
				return "input";
			}
		} catch (Exception e) {
			log.error("", e);
			this.addActionError(getText("dberror"));
			if (consoleOptLogger != null)
				consoleOptLogger.saveOptLog(getText("dberror"), null,
					servletRequest.getRemoteAddr());
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
					+ "input");
			return "input";
		}
		// 定义返回页面
		String result = "";
		// 判断根证书有效期
		if (!checkRootCert) {
			// For an audit admin the form is reset to the fixed audit name with config status
			// SUPER_ADMIN and key length 1024, then falls through to the validity error.
			if (this.adminTypehidden.equals("AuditAdmin")) {
				this.actionType = "init";
				this.configStatus = "SUPER_ADMIN";
				setRequireKeyLength("1024");
				try {
					String aAuditName = "AuditAdministrator";
					this.setAdminName(aAuditName);
					this.setActionType("save");
					this.curPath = getText("lab.init") + ">>"
							+ getText("lab.caInit") + ">>"
							+ getText("lab.auditAdminConfig");
				} catch (Exception e) {
					log.error("", e);
					String[] errMsg = { "80009990", getText("errAction.0") };
					this.addActionError(getText("errMsgFormat", errMsg));
					this.curPath = getText("lab.init") + ">>"
							+ getText("lab.caInit") + ">>"
							+ getText("lab.auditAdminConfig");
					long endTime = System.currentTimeMillis() - beginTime;
					log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
							+ "input");
					return "input";
				}
			}
			// The super admin case does the same with the fixed super name and config status
			// SYSTEM_ADMIN.
			if (this.adminTypehidden.equals("SupperAdmin")) {
				this.actionType = "init";
				this.configStatus = "SYSTEM_ADMIN";
				setRequireKeyLength("1024");
				try {
					String aAuditName = "SuperAdministrator";
					this.setAdminName(aAuditName);
					setActionType("save");
					this.curPath = getText("lab.init") + ">>"
							+ getText("lab.caInit") + ">>"
							+ getText("lab.supperAdminConfig");
				} catch (Exception e) {
					log.error("", e);
					String[] errMsg = { "80009990", getText("errAction.0") };
					this.addActionError(getText("errMsgFormat", errMsg));
					this.curPath = getText("lab.init") + ">>"
							+ getText("lab.caInit") + ">>"
							+ getText("lab.supperAdminConfig");
					long endTime = System.currentTimeMillis() - beginTime;
					log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
							+ "input");
					return "input";
				}
			}
			// 证书有效期不能超过根证书
			addFieldError(String.valueOf(validity),
					getText("errAction.rootvalidity"));
			if (consoleOptLogger != null)
				consoleOptLogger.saveOptLog(null,
					getText("errAction.rootvalidity"),
					servletRequest.getRemoteAddr());
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
					+ "input");
			return "input";
		}
		// 判断生成密钥类型
		// E-KEY生成密钥
		if (this.p10.equalsIgnoreCase("p10req")) {
			if (this.p10Con == null || this.p10Con.trim().equalsIgnoreCase("")) {
				this.addFieldError(String.valueOf(this.p10Con),
						getText("errAction.p10Connull"));
				if (consoleOptLogger != null)
					consoleOptLogger.saveOptLog(null,
						getText("errAction.p10Connull"),
						servletRequest.getRemoteAddr());
				long endTime = System.currentTimeMillis() - beginTime;
				log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
						+ "input");
				return "input";
			}
			// 判断P10是否合法
			CAKeyStoreConfigBean caKeyStoreConfigBean = CAKeyStoreConfigBean
					.getInstance();
			// An SM2 common key type gets an SM2 session, and every other type gets the "SOFT"
			// session used to parse the request.
			String signType = caKeyStoreConfigBean.getCommKeyType();
			Session session = null;
			try {
				if (signType.equalsIgnoreCase("SM2")) {
					session = SessionPool.getInstance().getSession(signType);
				} else {
					session = SessionPool.getInstance().getSession("SOFT");
				}
			} catch (Exception e1) {
				log.error("", e1);
				this.addFieldError(p10Con, e1.getMessage());
				if (consoleOptLogger != null)
					consoleOptLogger.saveOptLog(null, e1.getMessage(),
						servletRequest.getRemoteAddr());
				long endTime = System.currentTimeMillis() - beginTime;
				log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
						+ "input");
				return "input";
			}
			try {
				// The parsed object is thrown away; loading it only proves that p10Con is a
				// readable PKCS10.
				PKCS10 _P10 = new PKCS10(session);
				_P10.load(this.p10Con.getBytes());
			} catch (Exception e) {
				log.error("", e);
				this.addFieldError(String.valueOf(this.p10Con),
						getText("errAction.p10Conparseerr"));
				if (consoleOptLogger != null)
					consoleOptLogger.saveOptLog(null,
						getText("errAction.p10Conparseerr"),
						servletRequest.getRemoteAddr());
				long endTime = System.currentTimeMillis() - beginTime;
				log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
						+ "input");
				return "input";
			}

		}
		// "SupperAdmin" and "SystemAdmin" are recognized; any other hidden value, including
		// "AuditAdmin", is treated as an audit admin. This local variable hides the adminType
		// field.
		String adminType = "";
		if (this.adminTypehidden.equals("SupperAdmin")) {
			adminType = "SUPER_ADMIN";
		} else if (this.adminTypehidden.equals("SystemAdmin")) {
			adminType = "SYSTEM_ADMIN";
		} else {
			adminType = "AUDIT_ADMIN";
		}
		// Example: the name " admin1 " gives "CN=admin1," followed by the CA base DN.
		String DN = null;
		if (adminType.equals("SUPER_ADMIN")) {
			DN = "CN=" + getAdminName().trim() + ","
					+ cAConfigBean.getBaseDN();
		} else {

			DN = "CN=" + getAdminName().trim() + ","
					+ cAConfigBean.getBaseDN();
		}
		// Formatting happens first. If DNConvert throws, the error is only logged and the
		// formatted DN goes on to validation.
		DN = X509NameParser.getFormatedName(DN);
		try {
			DNTool dnTool = new DNTool();
			DN = dnTool.DNConvert(DN);
		} catch (Exception e) {
			log.error("", e);
		}
		boolean valid = X509NameParser.validate(DN);
		if (!valid) {
			this.addFieldError(DN, getText("errAction.subjecterr"));
			if (consoleOptLogger != null)
				consoleOptLogger.saveOptLog(null,
					getText("errAction.subjecterr"),
					servletRequest.getRemoteAddr());
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
					+ "input");
			return "input";
		}
		// Lengths are counted in bytes of the platform default charset; under UTF-8, 43 three-byte
		// characters give 129 bytes, which exceeds 128.
		String commName = X509NameParser.getCN(DN);
		if (commName != null && !commName.equals("")) {
			if (commName.getBytes().length > 128) {
				this.addFieldError(DN, getText("errAction.subjectcntoolang"));
				if (consoleOptLogger != null)
					consoleOptLogger.saveOptLog(null,
						getText("errAction.subjectcntoolang"),
						servletRequest.getRemoteAddr());
				long endTime = System.currentTimeMillis() - beginTime;
				log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
						+ "input");
				return "input";
			}
			// The 512-byte limit on the whole DN is checked only when a CN was found.
			if (DN.getBytes().length > 512) {
				this.addFieldError(DN, getText("errAction.subjecttoolang"));
				if (consoleOptLogger != null)
					consoleOptLogger.saveOptLog(null,
						getText("errAction.subjecttoolang"),
						servletRequest.getRemoteAddr());
				long endTime = System.currentTimeMillis() - beginTime;
				log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
						+ "input");
				return "input";
			}
		}
		// 添加管理员
		P7Bxp p7bObj = null;
		try {
			// In these modes the key is made on the client or in a store, and AdminCertMgr gets
			// cspP10 instead of p10Con.
			if (p10.equals("pfx") || p10.equals("csp")
					|| p10.equals("keyType")) {
				if (adminType.equals("SUPER_ADMIN")) {
					p7bObj = AdminCertMgr.creatSupperAdmin(
							Integer.toString(validity), cspP10, adminType, DN);
				} else if (adminType.equals("SYSTEM_ADMIN")) {
					p7bObj = AdminCertMgr.addSystemAdmin(
							Integer.toString(validity), cspP10, adminType, DN);
				} else {
					p7bObj = AdminCertMgr.creatAuditAdmin(
							Integer.toString(validity), cspP10, adminType, DN);
				}

			} else {
				CAKeyStoreConfigBean caKeyStoreConfigBean = CAKeyStoreConfigBean
						.getInstance();
				String keyType = caKeyStoreConfigBean.getCommKeyType();
				// The validator compares the pasted request with the expected subject, the common
				// key type and the required length. A null or non-numeric requireKeyLength makes
				// parseInt throw, which ends in the catch below.
				P10Validator p10Validator = new P10Validator();
				P10Bean p10Bean = new P10Bean();
				p10Bean.setSubject(DN);
				p10Bean.setKeyType(keyType);
				p10Bean.setKeyLength(Integer.parseInt(this.requireKeyLength));
				p10Validator.validateP10(p10Bean, this.p10Con);

				// 加入管理员
				if (adminType.equals("SUPER_ADMIN")) {
					p7bObj = AdminCertMgr.creatSupperAdmin(
							Integer.toString(validity), this.p10Con, adminType,
							DN);
				} else if (adminType.equals("SYSTEM_ADMIN")) {
					p7bObj = AdminCertMgr.addSystemAdmin(
							Integer.toString(validity), this.p10Con, adminType,
							DN);
				} else {
					p7bObj = AdminCertMgr.creatAuditAdmin(
							Integer.toString(validity), this.p10Con, adminType,
							DN);
				}
			}
		} catch (Exception e) {
			// dealException turns the exception into a console error. Its formatted text becomes
			// the action error, and errList drives the op log message.
			log.error("", e);
			ConsoleErrBean consoleErrBean = this.dealException(e);
			this.addActionError(getText("errMsgFormat",
					consoleErrBean.getErrStr2()));
			errList = getErr(consoleErrBean.getError());
			// The op log records the last collected error line when there is one, and otherwise
			// the underlying exception message.
			if (consoleOptLogger != null && errList.size() > 0) {
				consoleOptLogger.saveOptLog(null,
						(String) errList.get(errList.size() - 1),
						servletRequest.getRemoteAddr());
			} else if (consoleOptLogger != null) {
				consoleOptLogger.saveOptLog(null,
						consoleErrBean.getError().getMessage(),
						servletRequest.getRemoteAddr());
			}
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
					+ "input");
			return "input";
		}
		// An empty bundle counts as a failure even though no exception was thrown.
		p7b = p7bObj.getP7BStr();
		if (p7b == null || p7b.trim().equals("")) {
			String[] errMsg = { "80008199", getText("errAction.9") };
			this.addActionError(getText("errMsgFormat", errMsg));
			if (consoleOptLogger != null)
				consoleOptLogger.saveOptLog(null, getText("errAction.9"),
					servletRequest.getRemoteAddr());
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
					+ "input");
			return "input";
		}
		// p10 does not change after the checks, so exactly one of the four blocks below sets
		// result. Each one publishes p7b and the admin type under "isSupperAdminCert".
		if (p10.equals("pfx")) {
			servletRequest.setAttribute("p7b", p7b);
			servletRequest.setAttribute("pass", AdminKeyStorePassword);
			if (adminType.equals("SUPER_ADMIN")) {
				servletRequest.setAttribute("isSupperAdminCert",
						"SUPER_ADMIN");
			} else if (adminType.equals("SYSTEM_ADMIN")) {
				servletRequest.setAttribute("isSupperAdminCert",
						"SYSTEM_ADMIN");
			} else {
				servletRequest.setAttribute("isSupperAdminCert",
						"AUDIT_ADMIN");
				// Only audit admins also get their name published as "AuditAdminCert"; the same
				// rule holds in the other three blocks.
				servletRequest.setAttribute("AuditAdminCert", AdminName);
			}
			result = "pfxdown";
		}
		if (p10.equals("csp")) {
			if (adminType.equals("SUPER_ADMIN")) {
				servletRequest.setAttribute("isSupperAdminCert",
						"SUPER_ADMIN");
			} else if (adminType.equals("SYSTEM_ADMIN")) {
				servletRequest.setAttribute("isSupperAdminCert",
						"SYSTEM_ADMIN");
			} else {
				servletRequest.setAttribute("isSupperAdminCert",
						"AUDIT_ADMIN");
				servletRequest.setAttribute("AuditAdminCert", AdminName);
			}

			servletRequest.setAttribute("p7b", p7b);
			servletRequest.setAttribute("cspName", cspName);
			result = "cspdown";
		}
		if (p10.equals("keyType")) {
			if (adminType.equals("SUPER_ADMIN")) {
				servletRequest.setAttribute("isSupperAdminCert",
						"SUPER_ADMIN");
			} else if (adminType.equals("SYSTEM_ADMIN")) {
				servletRequest.setAttribute("isSupperAdminCert",
						"SYSTEM_ADMIN");
			} else {
				servletRequest.setAttribute("isSupperAdminCert",
						"AUDIT_ADMIN");
				servletRequest.setAttribute("AuditAdminCert", AdminName);
			}
			servletRequest.setAttribute("p7b", p7b);
			servletRequest.setAttribute("keyTypeName", keyTypeName);
			result = "keydown";
		}
		if (!p10.equals("pfx") && !p10.equals("csp") && !p10.equals("keyType")) {
			servletRequest.setAttribute("p7b", p7b);
			if (adminType.equals("SUPER_ADMIN")) {
				servletRequest.setAttribute("isSupperAdminCert",
						"SUPER_ADMIN");
			} else if (adminType.equals("SYSTEM_ADMIN")) {
				servletRequest.setAttribute("isSupperAdminCert",
						"SYSTEM_ADMIN");
			} else {
				servletRequest.setAttribute("isSupperAdminCert",
						"AUDIT_ADMIN");
				servletRequest.setAttribute("AuditAdminCert", AdminName);
			}

			result = "p7bdown";
		}
		// The serial is looked up after issuance so the download page can show the admin
		// certificate just installed.
		installSN = AdminCertMgr.getSystemCertSN(adminType);
		// Both message arguments are null here, unlike the failure paths, which each pass a
		// message.
		if (consoleOptLogger != null)
			consoleOptLogger
				.saveOptLog(null, null, servletRequest.getRemoteAddr());
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" + result);
		// Both branches return the same view, so field errors do not change the outcome here.
		if (this.hasFieldErrors()) {
			return result;
		}
		return result;

	}

	/**
	 * Resets the form to save a system administrator under a fixed name, with an empty message.
	 */
	private void initUpdateAdminDeal() {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");

		this.setAdminName("SystemAdministrator");
		this.setMessage("");
		this.setActionType("save");
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " " + "");
	}

	/**
	 * Writes p7b as the attachment "user.p7b". The length header uses the byte count of p7b in the
	 * platform default charset, which matches the body that is written.
	 */
	public String P7BDownLoad() throws Exception {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		// When p7b is null or empty nothing is written, and the method still returns null.
		if (p7b != null && !p7b.equals("")) {
			byte[] p7bdate = p7b.getBytes();
			servletResponse.addHeader("content-type",
					"application/x-x509-ca-cer;");
			servletResponse.addHeader("Content-Disposition",
					"attachment; filename=user.p7b");
			servletResponse.addHeader("content-length",
					Integer.toString(p7bdate.length));
			try {
				servletResponse.getOutputStream().write(p7bdate);
			} catch (IOException ex) {
				log.error("", ex);
				// The IOException is wrapped with a localized prefix and kept as the cause.
				throw new Exception(getText("errAction.p7b")
						+ ex.getMessage(), ex);
			}
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
				+ (Object) null);
		// The response body has already been written, so no view name is returned.
		return null;
	}

	/**
	 * Same flow as P7BDownLoad, but for pfxValue and the file name "user.pfx".
	 */
	public String PfxDownLoad() throws Exception {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		if (pfxValue != null && !pfxValue.equals("")) {
			byte[] fpxDate = pfxValue.getBytes();
			// The length header uses the decoded byte count, not the length of the Base64 text.
			fpxDate = Base64.decode(fpxDate);
			servletResponse.addHeader("content-type",
					"application/x-x509-ca-cer;");
			servletResponse.addHeader("Content-Disposition",
					"attachment; filename=user.pfx");
			servletResponse.addHeader("content-length",
					Integer.toString((fpxDate.length)));
			try {
				servletResponse.getOutputStream().write(fpxDate);
			} catch (IOException ex) {
				log.error("", ex);
				throw new Exception(getText("errAction.pfx")
						+ ex.getMessage(), ex);
			}
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
				+ (Object) null);
		return null;
	}

	/**
	 * Finishes CA initialization by saving the main config with the init flag set, saving the
	 * extension config with its flag cleared, and resetting the subject pool counts.
	 */
	public void initSuccess() {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		CAConfigBean cAConfigBean = CAConfigBean.getInstance();
		// The flag is set in memory before saving; if saving fails it is only logged and the
		// in-memory flag stays true.
		cAConfigBean.setCaInit(true);
		try {
			ConfigFileMgr.saveConfig();
		} catch (Exception ex) {
			log.error("", ex);
		}
		ExtCAConfigBean cAConfigBean1 = ExtCAConfigBean.getInstance("EXT");
		// The extension CA is marked as not yet initialized and saved on its own, so a failure
		// here does not undo the main save.
		cAConfigBean1.setExtCAinit(false);
		// 扩展CA初始化未完成
		try {
			ExtConfigFileMgr.saveConfig();
		} catch (Exception e) {
			log.error("", e);
		}
		// A fresh empty map replaces any existing per-CA certificate counts.
		Map<String, Long> CaCertCountMap = new HashMap<String, Long>();
		AddCASubjectPool.getInstance().setCaCertCountMap(CaCertCountMap);
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " " + "");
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

	public String getActionType() {
		return actionType;
	}

	public void setActionType(String actionType) {
		this.actionType = actionType;
	}

	public String getAdminType() {
		return adminType;
	}

	public void setAdminType(String adminType) {
		this.adminType = adminType;
	}

	public String getMessage() {
		return message;
	}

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
		this.CSPType = type;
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
