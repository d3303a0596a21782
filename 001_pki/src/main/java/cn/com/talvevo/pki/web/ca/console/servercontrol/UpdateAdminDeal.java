/*
 * Renews the super administrator or audit administrator certificate from the web console. input()
 * loads the current certificate of the kind named by pageType and fills the form with its subject,
 * its start and end times, the key length a new request must use, and the configured SM2 key
 * types. execute() reads the mode in p10 and asks AdminCertMgr for a new p7b for the stored
 * subject DN. It records the outcome in the operation log and chooses a result page by mode.
 * P7BDownLoad and PfxDownLoad then send the p7b text or the Base64-decoded pfxValue back as file
 * attachments, so those values must be posted back by the page.
 */
package cn.com.talvevo.pki.web.ca.console.servercontrol;

import cn.com.talvevo.ida.util.pki.Parser;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.encoders.Base64;
import cn.com.talvevo.pki.ca.config.InternalConfig;
import cn.com.talvevo.pki.ca.config.beans.CAKeyStoreConfigBean;
import cn.com.talvevo.pki.ca.config.beans.ServerConfigBean;
import cn.com.talvevo.pki.ca.config.tool.DateTools;
import cn.com.talvevo.pki.ca.initserver.P7Bxp;
import cn.com.talvevo.pki.ca.sysinfo.dao.model.SystemCert;
import cn.com.talvevo.pki.ca.sysinfo.manager.ISystemCertManager;
import cn.com.talvevo.pki.ca.sysinfo.manager.SystemCertManagerFactory;
import cn.com.talvevo.pki.core.IDAException;
import cn.com.talvevo.pki.web.ca.console.ConsoleBaseAction;
import cn.com.talvevo.pki.web.ca.console.ConsoleErrBean;
import cn.com.talvevo.pki.web.ca.console.mgr.AdminCertMgr;
import cn.com.talvevo.pki.web.ca.console.mgr.SystemAdminMgr;
import cn.com.talvevo.pki.web.ca.console.sm2KeyConfig.SM2KeyConfig;
import cn.com.talvevo.pki.web.ca.console.sm2KeyConfig.SM2KeyTypeInfo;
import cn.com.talvevo.pki.web.ca.console.util.P10Bean;
import cn.com.talvevo.pki.web.ca.console.util.P10Validator;
import cn.com.talvevo.pki.web.ca.optlog.ConsoleOptLogger;
import cn.com.talvevo.pki.web.ca.optlog.ConsoleOptLoggerManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Request parameters reach the fields through the setters below, and the pages read them back
 * through the getters; each action method works only on what those setters left in the fields.
 */
public class UpdateAdminDeal extends ConsoleBaseAction {
	private static final Logger log = LoggerFactory.getLogger(UpdateAdminDeal.class);
	
	private static final long serialVersionUID = -5673602610016837490L;

	private String message;
	
	private String actionType;

	private String pageType;

	private String pfxValue;

	/**
	 * execute() compares only against "SUPER_ADMIN"; any other value, including an unexpected one,
	 * is handled as the audit administrator.
	 */
	private String adminType;//超级管理员或审计管理员

	/**
	 * Read only on the pfx success path, where it is passed to the page as the "pass" request
	 * attribute.
	 */
	private String AdminKeyStorePassword;//保存证书库密码

	/**
	 * Validity in days; getTime() overwrites it with the current certificate's value for display,
	 * and execute() passes it to checkRootValidity and, as a decimal string, to AdminCertMgr.
	 */
	private int validity;

	/**
	 * Enrollment mode: "pfx", "csp" and "keyType" mean the request arrives in cspP10, and any
	 * other value means a request in p10Con that is validated first; input() forces "keyType" when
	 * the signing key type is SM2, and initUpdateAdminDeal() clears it.
	 */
	private String p10;

	private String CSPType;

	private String cspP10;

	/**
	 * Kept as a string for the page; on execute()'s p10Con path it goes through Integer.parseInt,
	 * so it must hold a decimal integer there.
	 */
	private String requireKeyLength;

	private String cspName;//保存所选密码选件名称

	private String p7b;

	private String p10Con;

	private String certSubject;

	private String certStartTime;// 证书有效期的起始时间

	private String certEndTime;// 证书有效期的结束时间

	/**
	 * Filled only after a successful update, from AdminCertMgr.getSystemCertSN(adminType).
	 */
	private String installSN;//p7b安装序列号
	
	private String commKeyType;

	/**
	 * Read once when the action is built, from the same "R62" key as sm2EnrollAppName but with no
	 * fallback, so it can stay null.
	 */
	private String appName = InternalConfig.getInstance().getValue(
			"R62");

	private String keyTypeName;
	
	private boolean checkSpecifyContainerName;
    
    private String sm2EnrollAppName;

	/**
	 * Parallel to keyAPINameList: index i in both arrays comes from the same SM2KeyTypeInfo entry.
	 */
	private String[] keyTypeNameList;

	private String[] keyAPINameList;

	public String getInstallSN() {
		return installSN;
	}

	public void setInstallSN(String installSN) {
		this.installSN = installSN;
	}

	/**
	 * 
	 * 作用: 初始化页面信息
	 * 
	 * @return
	 */
	public String input() {
        long beginTime = System.currentTimeMillis();
        log.info("BEGIN INPARAM:");
        ServerConfigBean serverConfigBean= ServerConfigBean.getInstance();
        checkSpecifyContainerName = serverConfigBean.isCheckSpecifyContainerName();
        // Resolved again on every input() call; when the "R62" key is missing, the fixed
        // application name below is used.
        sm2EnrollAppName=InternalConfig.getInstance().getValue("R62");
        if(sm2EnrollAppName == null){
        	sm2EnrollAppName = "JITAPPLICATION_SM2";
        }
        // The "init" branch runs only on the first visit; initUpdateAdminDeal() switches
        // actionType to "perform", so later submissions skip it.
        if (actionType != null && actionType.equals("init")) {
            initUpdateAdminDeal();
            if (!getInitStatus()) {
                // pageType must be set on every input() call, because equals is called on it here
                // and again below; "SUPER_ADMIN" picks the super administrator, and anything else
                // picks the audit administrator.
                if (pageType.equals("SUPER_ADMIN")) {
                    curPath = getText("lab.serverWeihu") + ">>"
                            + getText("lab.updateSupperAdmin");
                } else {
                    curPath = getText("lab.serverWeihu") + ">>"
                            + getText("lab.updateAuditAdmin");
                }
                long endTime = System.currentTimeMillis() - beginTime;
                log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
                        + "noinited");
                // Returns before any certificate is read, so certSubject, the times and the
                // key-type arrays stay unset for the "noinited" page.
                return "noinited";
            }
        }
		CAKeyStoreConfigBean caKeyStoreConfigBean = CAKeyStoreConfigBean.getInstance();
		commKeyType = caKeyStoreConfigBean.getSigningKeyType();
		// With an SM2 signing key the form starts in "keyType" mode; for other key types p10 keeps
		// whatever the request or the init reset put there.
		if (commKeyType.equals("SM2")) {
			p10="keyType";
		}
		SystemCert systemCert = null;
		if (pageType.equals("SUPER_ADMIN")) {
			try {
				// On a lookup failure the error is shown and "input" is returned before the
				// key-length and key-type steps, so those form fields stay empty.
				systemCert = SystemAdminMgr.getSuperAdminCert();
			} catch (IDAException e) {
				log.error("", e);
				ConsoleErrBean consoleErrBean = dealException(e);
				addActionError(getText("errMsgFormat", consoleErrBean
						.getErrStr2()));
				errList = getErr(consoleErrBean.getError());
				long endTime = System.currentTimeMillis() - beginTime;
				log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
						+ "input");
				return "input";
			}
			certSubject = systemCert.getSubject();
			// Turns the stored notBefore and day count into the displayed start and end strings,
			// and copies the day count into validity.
			getTime(systemCert.getNotBefore(), systemCert.getValidity());
			curPath = getText("lab.serverWeihu") + ">>"
					+ getText("lab.updateSupperAdmin");
		} else {
			try {
				systemCert = SystemAdminMgr.getAuditAdminCert();
			} catch (IDAException e) {
				log.error("", e);
				ConsoleErrBean consoleErrBean = dealException(e);
				addActionError(getText("errMsgFormat", consoleErrBean
						.getErrStr2()));
				errList = getErr(consoleErrBean.getError());
				long endTime = System.currentTimeMillis() - beginTime;
				log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
						+ "input");
				return "input";
			}
			certSubject = systemCert.getSubject();
			getTime(systemCert.getNotBefore(), systemCert.getValidity());
			curPath = getText("lab.serverWeihu") + ">>"
					+ getText("lab.updateAuditAdmin");
		}

		// SM2 requests are held to 256; for other types the length is taken from the current
		// certificate's public key, so the renewed key matches the old size.
		if (commKeyType.equals("SM2")) {
			setRequireKeyLength("256");
		} else {
			try {
				X509Cert cert = new X509Cert(systemCert.getCertEntity());
				// 对解析出来的密钥长度作简单处理：比如长度为1023认为是1024的长度，长度为2047认为是2048的长度
				int length = Parser.getRSAKeyLength(cert.getPublicKey());
				// Only these two off-by-one readings are rounded up; any other value, for example
				// 4096, passes through unchanged.
				if (length == 1023) {
					length = 1024;
				} else if (length == 2047) {
					length = 2048;
				}
				setRequireKeyLength(String.valueOf(length));
			} catch (Exception ex) {
				// 证书无法解析时按1024处理
				setRequireKeyLength("1024");
			}
		}

		List<SM2KeyTypeInfo> keyTypeInfoList = null;
		keyTypeInfoList = SM2KeyConfig.getKeyTypeInfoList();
		// Both arrays are sized from the same list, so they always have equal length, which is
		// zero when no key types are configured.
		keyTypeNameList = new String[keyTypeInfoList.size()];
		keyAPINameList = new String[keyTypeInfoList.size()];

		SM2KeyTypeInfo keyTypeInfo = null;
		for (int i = 0; i < keyTypeInfoList.size(); i++) {
			keyTypeInfo = keyTypeInfoList.get(i);
			keyTypeNameList[i] = keyTypeInfo.getKeyTypeName();
			keyAPINameList[i] = keyTypeInfo.getKeyAPIName();
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
				+ "input");
		return "input";
	}

	/**
	 * Start time is the parsed notBefore; end time adds validity whole days of 86,400,000 ms each,
	 * and both are formatted with the pattern from the "action.yyyymmddhhmmss" resource.
	 */
	public void getTime(long notBefore, int validity) {
		long beginTime= System.currentTimeMillis();
		  log.info("BEGIN INPARAM:long notBefore=" + notBefore +", int validity=" + validity  );
          Date dNotBefore = DateTools.parseDate(notBefore);
          long lnotBefore = dNotBefore.getTime();
          int oldvalidity = validity;
          // The long cast comes before the multiplication: with int arithmetic, 25 days already
          // gives 2,160,000,000 ms, which is more than Integer.MAX_VALUE. With the cast, 365 days
          // gives 31,536,000,000 ms as intended.
          long lnotAfter = lnotBefore + (long) oldvalidity * 24 * 60 * 60 * 1000;
          Date dNotAfter = new Date(lnotAfter);
          SimpleDateFormat formatter = new SimpleDateFormat(
                  getText("action.yyyymmddhhmmss"));
          certStartTime = formatter.format(dNotBefore);
          certEndTime = formatter.format(dNotAfter);
          this.validity = oldvalidity;
          long endTime = System.currentTimeMillis() - beginTime;
    	  log.info("END TOTALTIME:" + endTime + " " );
	}

	/**
	 * 
	 * 作用: 更新信息
	 * 
	 * @return
	 */
	public String execute() {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		ConsoleOptLogger consoleOptLogger = null;
		consoleOptLogger = ConsoleOptLoggerManager.newInstance();
		// The operation log entry is tied to the admin name stored in the session; a missing name
		// is passed through as null.
		String adminName=(String) session.get("adminName");
		consoleOptLogger.setAdminName(adminName);
		String result = "";
		String DN = null;
		if (adminType.equals("SUPER_ADMIN")) {
			consoleOptLogger.setReqType("UPDATESUPERADMINDEAL");
		} else {
			consoleOptLogger.setReqType("UPDATEAUDITADMINDEAL");
		}

		boolean checkRootCert = false;
		try {
			// An exception from the validity check counts as a database error and returns without
			// writing an operation log entry, unlike the false result below.
			checkRootCert = checkRootValidity(validity);
		} catch (Exception e) {
			log.error("", e);
			addActionError(getText("dberror"));
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
					+ "input");
			return "input";
		}
		if (!checkRootCert) {
			// The field error is keyed by the validity value turned into a string, and the log
			// entry is saved with a null code and the caroot message.
			addFieldError(validity + "", getText("errAction.caroot"));
			consoleOptLogger
					.saveOptLog(null, getText("errAction.caroot"), servletRequest
							.getRemoteAddr());
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
					+ "input");
			return "input";
		}

		// 获取主题信息

		ISystemCertManager manager = SystemCertManagerFactory
				.newInstance();

		try {
			// The manager must be initialized before the certificate getters below; if
			// initialization fails, the action stops with the database error text.
			manager.initialize();
		} catch (Exception e) {
			log.error("", e);
			addActionError(getText("dberror"));
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
					+ "input");
			return "input";
		}

		// Both certificates are fetched, but only the one for adminType supplies the DN; the new
		// certificate keeps the current subject.
		SystemCert systemcertSupperAdmin = manager.getSuperAdminCert();
		SystemCert systemcertAuditAdmin = manager.getAuditAdminCert();

		if (adminType.equals("SUPER_ADMIN")) {
			DN = systemcertSupperAdmin.getSubject();
		} else {
			DN = systemcertAuditAdmin.getSubject();
		}

		// 调用服务获得p7b
		P7Bxp p7bObj = null;
		try {
			// Client-generated modes pass cspP10 through unchecked; the else branch first checks
			// p10Con against the DN, the configured key type and the required length.
			if (p10.equals("pfx") || p10.equals("csp") || p10.equals("keyType")) {
				if (adminType.equals("SUPER_ADMIN")) {
					p7bObj = AdminCertMgr.updateSupperAdmin(
							Integer.toString(validity), cspP10, adminType, DN);
				} else {
					p7bObj = AdminCertMgr.updateAuditAdmin(Integer
							.toString(validity), cspP10, adminType, DN);
				}
			} else {
				CAKeyStoreConfigBean caKeyStoreConfigBean = CAKeyStoreConfigBean.getInstance();
				// Uses getCommKeyType(), while input() decided SM2 handling from
				// getSigningKeyType(); the two settings have to agree for the displayed length and
				// this check to match.
				String keyType=caKeyStoreConfigBean.getCommKeyType();
				P10Validator p10Validator = new P10Validator();
				P10Bean p10Bean = new P10Bean();
				p10Bean.setSubject(DN);
				p10Bean.setKeyType(keyType);
	            // A non-numeric requireKeyLength throws NumberFormatException here and is reported
	            // through the same catch as a failed validation or a failed update.
	            p10Bean.setKeyLength(Integer.parseInt(requireKeyLength));
	            p10Validator.validateP10(p10Bean, p10Con);
	            
				if (adminType.equals("SUPER_ADMIN")) {
					p7bObj = AdminCertMgr.updateSupperAdmin(
							Integer.toString(validity), p10Con, adminType, DN);
				} else {
					p7bObj = AdminCertMgr.updateAuditAdmin(Integer
							.toString(validity), p10Con, adminType, DN);
				}
			}
		} catch (Exception e) {
			log.error("", e);
			ConsoleErrBean consoleErrBean = dealException(e);
			addActionError(getText("errMsgFormat", consoleErrBean.getErrStr2()));
			errList = getErr(consoleErrBean.getError());
			// 成功变为失败
			consoleOptLogger.saveOptLog(consoleErrBean.getErrStr2()[0],
					consoleErrBean.getErrStr2()[1], servletRequest
							.getRemoteAddr());
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
					+ "input");
			return "input";
		}

		p7b = p7bObj.getP7BStr();
		// A blank or whitespace-only p7b counts as failure and goes to the fixed error code in the
		// else branch.
		if (p7b != null && !p7b.trim().equals("")) {
			if (p7b != null && !p7b.trim().equals("")) {
				// 结果页面显示
				// 显示证书密钥库或证书密钥库和p7b
				if (p10.equals("pfx")) {
					servletRequest.setAttribute("p7b", p7b);
					servletRequest.setAttribute("pass", AdminKeyStorePassword);
					servletRequest.setAttribute("pageType", getAdminType());// 显示前次页面值:SUPER_ADMIN,AUDIT_ADMIN
					result = "pfxdown";
				}

				if (p10.equals("csp")) {
					servletRequest.setAttribute("p7b", p7b);
					servletRequest.setAttribute("cspName", cspName);
					servletRequest.setAttribute("pageType", getAdminType());// 显示前次页面值:SUPER_ADMIN,AUDIT_ADMIN
					result = "cspdown";
				}
				
				if (p10.equals("keyType")) {
					servletRequest.setAttribute("p7b", p7b);
					servletRequest.setAttribute("keyTypeName", keyTypeName);
					servletRequest.setAttribute("pageType", getAdminType());// 显示前次页面值:SUPER_ADMIN,AUDIT_ADMIN
					result = "keydown";
				}

				if (!p10.equals("pfx") && !p10.equals("csp") && !p10.equals("keyType")) {
					servletRequest.setAttribute("p7b", p7b);
					servletRequest.setAttribute("pageType", getAdminType());// 显示前次页面值:SUPER_ADMIN,AUDIT_ADMIN
					result = "p7bdown";
				}
			}
			// Null code and message record the operation as successful.
			consoleOptLogger.saveOptLog(null, null, servletRequest
					.getRemoteAddr());
			// Read after the update, so the page gets the serial number of the newly issued
			// certificate.
			installSN = AdminCertMgr.getSystemCertSN(adminType);
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
					+ result);
			return result;
		} else {

			String errMsg[] = new String[2];
			// A fixed code with the "errAction.9" text is used because no exception exists to map
			// through dealException.
			errMsg[0] = "80008199";
			errMsg[1] = getText("errAction." + 9);
			addActionError(getText("errMsgFormat", errMsg));
			// 成功变为失败
			consoleOptLogger.saveOptLog(errMsg[0], errMsg[1], servletRequest
					.getRemoteAddr());
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
					+ "input");
			return "input";
		}
	}

	/**
	 * Resets the form for a fresh visit: adminType follows pageType, the mode is cleared, and
	 * actionType becomes "perform" so the init branch runs only once.
	 */
	private void initUpdateAdminDeal() {
		long beginTime = System.currentTimeMillis();
    	log.info("BEGIN INPARAM:" );
		if (pageType.equals("SUPER_ADMIN")) {
			setAdminType("SUPER_ADMIN");
		} else {
			setAdminType("AUDIT_ADMIN");
		}
		setP10("");
		setActionType("perform");
        long endTime = System.currentTimeMillis() - beginTime;
  	    log.info("END TOTALTIME:" + endTime + " " );
	}

	/**
	 * Sends the posted p7b text as user.p7b and returns null so that no result page is rendered
	 * after the written bytes; an empty or missing p7b produces an empty response.
	 */
	public String P7BDownLoad() throws Exception {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:" );
		if (p7b != null && !p7b.equals("")) {
			// getBytes() uses the platform default charset, and content-length is taken from this
			// byte count, not from the string length.
			byte[] p7bdate = p7b.getBytes();
			servletResponse.addHeader("content-type",
					"application/x-x509-ca-cer;");
			servletResponse.addHeader("Content-Disposition",
					"attachment; filename=user.p7b");
			servletResponse.addHeader("content-length", Integer
					.toString(p7bdate.length));
			servletResponse.getOutputStream().write(p7bdate);
		}
        long endTime = System.currentTimeMillis() - beginTime;
	    log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
				+ (String) null);
	
		return null;
	}

	/**
	 * Expects pfxValue to be Base64 text; it is decoded to the binary keystore before being
	 * written as user.pfx.
	 */
	public String PfxDownLoad() throws Exception {
		long beginTime= System.currentTimeMillis();
		log.info("BEGIN INPARAM:" );
		if (pfxValue != null && !pfxValue.equals("")) {
			byte[] fpxDate = pfxValue.getBytes();
			fpxDate = Base64.decode(fpxDate);
			servletResponse.addHeader("content-type",
					"application/x-x509-ca-cer;");
			servletResponse.addHeader("Content-Disposition",
					"attachment; filename=user.pfx");
			// The length header is set from the decoded byte count, which is smaller than the
			// Base64 text that was posted.
			servletResponse.addHeader("content-length", Integer
					.toString(fpxDate.length));
			servletResponse.getOutputStream().write(fpxDate);
		}
        long endTime = System.currentTimeMillis() - beginTime;
	    log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
				+ (String) null);
		return null;
	}

	public String getCertSubject() {
		return certSubject;
	}

	public void setCertSubject(String certSubject) {
		this.certSubject = certSubject;
	}

	public String getCertStartTime() {
		return certStartTime;
	}

	public void setCertStartTime(String certStartTime) {
		this.certStartTime = certStartTime;
	}

	public String getCertEndTime() {
		return certEndTime;
	}

	public void setCertEndTime(String certEndTime) {
		this.certEndTime = certEndTime;
	}

	public String getP7b() {
		return p7b;
	}

	public void setP7b(String p7b) {
		this.p7b = p7b;
	}

	public String getP10Con() {
		return p10Con;
	}

	public void setP10Con(String con) {
		p10Con = con;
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

	/**
	 * Set by input() from the current certificate; on the p10Con path of execute() the submitted
	 * value is validated as the required key length.
	 */
	public void setRequireKeyLength(String requireKeyLength) {
		this.requireKeyLength = requireKeyLength;
	}

	public String getCspName() {
		return cspName;
	}

	public void setCspName(String cspName) {
		this.cspName = cspName;
	}

	public String getAdminKeyStorePassword() {
		return AdminKeyStorePassword;
	}

	public void setAdminKeyStorePassword(String adminKeyStorePassword) {
		AdminKeyStorePassword = adminKeyStorePassword;
	}

	public String getPfxValue() {
		return pfxValue;
	}

	public void setPfxValue(String pfxValue) {
		this.pfxValue = pfxValue;
	}

	public String getPageType() {
		return pageType;
	}

	public void setPageType(String pageType) {
		this.pageType = pageType;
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

	/**
	 * Same length and order as getKeyAPINameList(); both stay null when input() returns before
	 * reaching the key-type step.
	 */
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
