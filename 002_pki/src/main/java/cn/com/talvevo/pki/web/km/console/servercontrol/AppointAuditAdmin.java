/*
 * Console action that appoints the audit administrator certificate, both during first-time system
 * setup ("init" mode) and during later maintenance. input() creates a random challenge, stores it
 * in the session and, outside init mode, shows the subject and validity period of the current
 * audit administrator certificate. execute() may first require a signature over that challenge
 * made with the current audit certificate. It then loads the uploaded certificate, checks that it
 * is trusted and stores it. In init mode it also marks the system as initialized and saves the
 * configuration. input() must run earlier in the same session, because execute() reads the
 * challenge back from the session.
 */
package cn.com.talvevo.pki.web.km.console.servercontrol;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.pki.km.config.InternalConfig;
import cn.com.talvevo.pki.km.config.beans.KMConfigBean;
import cn.com.talvevo.pki.km.sysinfo.dao.model.SystemCert;
import cn.com.talvevo.pki.km.util.DateTools;
import cn.com.talvevo.pki.util.random.HexGenerator;
import cn.com.talvevo.pki.web.km.console.ConsoleBaseAction;
import cn.com.talvevo.pki.web.km.console.ConsoleErrBean;
import cn.com.talvevo.pki.web.km.console.mgr.ConfigFileMgr;
import cn.com.talvevo.pki.web.km.console.mgr.SystemAdminMgr;
import cn.com.talvevo.pki.web.km.optlog.ConsoleOptLogger;
import cn.com.talvevo.pki.web.km.optlog.ConsoleOptLoggerManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AppointAuditAdmin extends ConsoleBaseAction {
	private final static Logger log = LoggerFactory
			.getLogger(AppointAuditAdmin.class);

	private static final long serialVersionUID = 8406310048345765269L;// 序列化ID

	/**
	 * Read from config key R22 in both methods; the signature check in execute() runs only when it
	 * equals "true", ignoring case.
	 */
	private String verifyFlag;// 验证旧审计员证书标记

	/**
	 * In execute() the verification branch replaces this with the session copy, so a value bound
	 * through setRandom has no effect on verification.
	 */
	private String random;// 待签名数据，由input()产生并保存在会话中

	private static final String APPOINT_RANDOM = "APPOINT_AUDIT_RANDOM";// 会话中待签名数据的键

	private String signature;// 客户端带来的签名值

	/**
	 * Set to "inited" only when the init path completes, including the config save.
	 */
	private String status;// 程序是否初始化

	private File cerFile;// 待导入证书

	private String cerFileContentType;// 待导入证书类型

	private String cerFileFileName;// 待导入证书文件名

	/**
	 * Set to SUCCESS only after a non-init appointment succeeds; execute() still returns INPUT
	 * then, so the page must read this field to tell success from failure.
	 */
	private String result;

	private String actionType;// 操作类型，初始化时为init

	/**
	 * Despite the "old" names, this and the two time fields below hold the newly appointed
	 * certificate after a successful execute().
	 */
	private String oldAuditAdminDN;// 返回显示用，旧审计员证书DN

	private String oldStartTime;// 返回显示用，旧审计员证书生效时间

	private String oldEndTime;// 返回显示用，旧审计员证书失效时间

	private String signData;

	public String input() {

		final long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		// A new challenge on every call overwrites the session entry, so a signature made over an
		// earlier challenge will not verify in execute().
		random = HexGenerator.generate(16);
		session.put(APPOINT_RANDOM, random);
		curPath = getText("lab.systemkeep") + ">>"
				+ getText("lab.appointaudit");
		// Init mode returns before the initialization check and before loading the existing audit
		// certificate.
		if ("init".equals(actionType)) {
			curPath = getText("lab.systeminit") + ">>" + getText("lab.kminit")
					+ ">>" + getText("lab.appointaudit");
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
					+ INPUT);
			return INPUT;
		}

		try {
			// The catch shows that checkIsInited signals an uninitialized system by throwing; that
			// case returns the "noinited" result instead of the form.
			checkIsInited();
		} catch (Exception e) {
			log.error("", e);
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
					+ "noinited");
			return "noinited";
		}

		verifyFlag = InternalConfig.getInstance().getValue("R22");

		SystemCert oldAuditAdminCert = null;
		try {
			oldAuditAdminCert = SystemAdminMgr.getAuditAdminCert();
		} catch (Exception e) {
			log.error("", e);

			// dealException turns the exception into an error bean; its errStr2 array fills the
			// "errMsgFormat" message.
			ConsoleErrBean consoleErrBean = dealException(e);

			addActionError(getText("errMsgFormat", consoleErrBean.getErrStr2()));
			errList = getErr(consoleErrBean.getError());
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
					+ INPUT);
			return INPUT;

		}

		oldAuditAdminDN = oldAuditAdminCert.getSubject();// 主题项
		// The end date is derived as notBefore plus validity days rather than read from the
		// certificate itself.
		Date dNotBefore = DateTools.parseDate(oldAuditAdminCert.getNotBefore()
				.longValue());// 证书开始日期
		long lnotBefore = dNotBefore.getTime();
		int validity = oldAuditAdminCert.getValidity();// 证书有效天数
		// The 24L promotes the product to long, which int arithmetic could not hold. For example,
		// 3650 days gives 3650 × 86,400,000 = 315,360,000,000 ms, far above the int maximum.
		long lnotAfter = lnotBefore + validity * 24L * 60L * 60L * 1000L;
		Date dNotAfter = new Date(lnotAfter);// 证书结束日期
		SimpleDateFormat formatter = new SimpleDateFormat(
				getText("a.yyyymmddhhmmss")); //$NON-NLS-1$
		oldStartTime = formatter.format(dNotBefore);
		oldEndTime = formatter.format(dNotAfter);
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" + INPUT);
		return INPUT;
	}

	public String execute() {
		final long beginTime = System.currentTimeMillis();
		
		log.info("BEGIN INPARAM:");

		// -----------日志参数-----------//
		ConsoleOptLogger consoleOptLogger = null;
		// Created before any branch so that every outcome can be written to the operator log under
		// the current session's admin name.
		consoleOptLogger = ConsoleOptLoggerManager.newInstance();// 保存管理员操作日志
		String adminName = (String) session.get("adminName"); //$NON-NLS-1$
		consoleOptLogger.setAdminName(adminName);
		consoleOptLogger.setReqType("APPOINTAUDITADMIN"); //$NON-NLS-1$

		// Once the system is initialized, init mode is dropped, so a request claiming "init" still
		// goes through signature verification and full operator logging.
		if ("init".equals(actionType) && isSystemInited()) {
			actionType = null;
		}
		verifyFlag = InternalConfig.getInstance().getValue("R22");

		// Signature verification applies only outside init mode and only when R22 is enabled;
		// otherwise the flow goes straight to loading the uploaded file.
		if (!"init".equals(actionType) && verifyFlag != null && verifyFlag.equalsIgnoreCase("true")) { //$NON-NLS-1$ //$NON-NLS-2$

			SystemCert AuditAdminCertBean = null;
			try {
				AuditAdminCertBean = SystemAdminMgr.getAuditAdminCert();
			} catch (Exception e) {
				log.error("", e);
				ConsoleErrBean consoleErrBean = dealException(e);
				addActionError(getText("errMsgFormat", consoleErrBean.getErrStr2()));
				errList = getErr(consoleErrBean.getError());
				consoleOptLogger.saveOptLog(consoleErrBean.getErrStr2()[0],
						consoleErrBean.getErrStr2()[1], servletRequest.getRemoteAddr());
				long endTime = System.currentTimeMillis() - beginTime;
				log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
						+ INPUT);
				return INPUT;
			}

			byte[] certEntity = AuditAdminCertBean.getCertEntity();
			boolean verifyResult = false;
			// This is null if input() has not run in this session.
			random = (String) session.get(APPOINT_RANDOM);// 验证input()下发的待签名数据，而非客户端提交的值
			try {
				// The verification uses the stored certificate bytes, the client's signature and
				// the session challenge.
				verifyResult = SystemAdminMgr.verifyP7SignedData(certEntity, this.signature,this.random);
			} catch (Exception e) {
				log.error("", e);
				ConsoleErrBean consoleErrBean = dealException(e);
				addActionError(getText("errMsgFormat", consoleErrBean.getErrStr2()));
				errList = getErr(consoleErrBean.getError());
				consoleOptLogger.saveOptLog(consoleErrBean.getErrStr2()[0],
						consoleErrBean.getErrStr2()[1], servletRequest.getRemoteAddr());
				long endTime = System.currentTimeMillis() - beginTime;
				log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
						+ INPUT);
				return INPUT;
			}

			// A false result without an exception is logged with a null code and only the message
			// text.
			if (!verifyResult) {
				addActionError(getText("verifyP7SignedDataErr"));
				consoleOptLogger.saveOptLog(null, getText("verifyP7SignedDataErr"),servletRequest.getRemoteAddr());
				long endTime = System.currentTimeMillis() - beginTime;
				log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
						+ INPUT);
				return INPUT;
			}
		}
		// 构建待导入的审计员证书
		X509Cert auditAdminCert = null;
		try {
			// A missing upload is turned into an IOException so that it takes the same error path
			// as an unreadable file.
			if (cerFile == null) {
				throw new IOException("no certificate file uploaded");
			}
			FileInputStream fin = new FileInputStream(cerFile);
			// The buffer size comes from available(), and a single read fills it before the bytes
			// are parsed as a certificate.
			byte[] data = new byte[fin.available()];
			fin.read(data);
			fin.close();
			auditAdminCert = new X509Cert(data);

		} catch (IOException e) {
			log.error("", e);
			String[] err = new String[2];
			// Both the IO and the parse failure report the same code and message, so the page does
			// not tell them apart.
			err[0] = "8399997";
			err[1] = getText("a.uploadcert-err");
			addActionError(getText("errMsgFormat", err));

			// 非系统初始化
			if (!"init".equals(actionType)) {
				consoleOptLogger.saveOptLog(err[0], err[1], servletRequest.getRemoteAddr());
			}
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
					+ INPUT);
			return INPUT;
		} catch (PKIException e) {
			log.error("", e);
			String[] err = new String[2];
			err[0] = "8399997";
			err[1] = getText("a.uploadcert-err");
			addActionError(getText("errMsgFormat", err));

			// 非系统初始化
			if (!"init".equals(actionType)) {
				consoleOptLogger.saveOptLog(err[0], err[1], servletRequest.getRemoteAddr());
			}
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
					+ INPUT);
			return INPUT;
		}

		try {

			// Only an exception marks the certificate as untrusted here; without one, the flow
			// goes on to store it.
			SystemAdminMgr.isTrustCert(auditAdminCert);
		} catch (Exception e) {
			log.error("", e);
			ConsoleErrBean consoleErrBean = dealException(e);
			addActionError(getText("errMsgFormat", consoleErrBean.getErrStr2()));
			errList = getErr(consoleErrBean.getError());
			// 非系统初始化
			if (!"init".equals(actionType)) {
				consoleOptLogger.saveOptLog(consoleErrBean.getErrStr2()[0],
						consoleErrBean.getErrStr2()[1], servletRequest.getRemoteAddr());
			}
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
					+ INPUT);
			return INPUT;
		}

		try {

			// Storing happens only after trust checking succeeds, so a rejected certificate never
			// replaces the current one.
			SystemAdminMgr.setAuditAdminCert(auditAdminCert);

		} catch (Exception e) {
			log.error("", e);
			ConsoleErrBean consoleErrBean = dealException(e);
			addActionError(getText("errMsgFormat", consoleErrBean.getErrStr2()));
			errList = getErr(consoleErrBean.getError());
			// 非系统初始化
			if (!"init".equals(actionType)) {
				consoleOptLogger.saveOptLog(consoleErrBean.getErrStr2()[0],
						consoleErrBean.getErrStr2()[1], servletRequest.getRemoteAddr());
			}
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
					+ INPUT);
			return INPUT;
		}

		// Unlike input(), the dates here come straight from the uploaded certificate's notBefore
		// and notAfter.
		oldAuditAdminDN = auditAdminCert.getSubject();// 主题项
		Date dNotBefore = auditAdminCert.getNotBefore();// 证书开始日期
		Date dNotAfter = auditAdminCert.getNotAfter();// 证书结束日期
		SimpleDateFormat formatter = new SimpleDateFormat(
				getText("a.yyyymmddhhmmss")); //$NON-NLS-1$
		oldStartTime = formatter.format(dNotBefore);
		oldEndTime = formatter.format(dNotAfter);

		if ("init".equals(actionType)) {
			// 更新KMConfigBean中标志系统是否初始化的状态
			KMConfigBean kmConfigBean = KMConfigBean.getInstance();
			// The flag is set in memory before saving. If saveConfig then fails, the singleton
			// already reads "true" even though the file was not written.
			kmConfigBean.setKmInit("true");

			try {

				ConfigFileMgr.saveConfig();
			} catch (Exception e) {
				log.error("", e);
				ConsoleErrBean consoleErrBean = dealException(e);
				addActionError(getText("errMsgFormat", consoleErrBean.getErrStr2()));
				errList = getErr(consoleErrBean.getError());
				consoleOptLogger.saveOptLog(consoleErrBean.getErrStr2()[0],
						consoleErrBean.getErrStr2()[1], servletRequest.getRemoteAddr());
				long endTime = System.currentTimeMillis() - beginTime;
				log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
						+ INPUT);
				return INPUT;
			}

			// The path is relative to the process working directory; the file is removed only on
			// successful init.
			File file = new File("./keystore/km_temp.req");
			if (file.exists()) {
				file.delete();
			}

			status = "inited"; //$NON-NLS-1$
			// The log type changes so that completing setup is recorded as SYSINITIALIZED instead
			// of APPOINTAUDITADMIN.
			consoleOptLogger.setReqType("SYSINITIALIZED");
			consoleOptLogger.saveOptLog(null, null, servletRequest.getRemoteAddr());
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
					+ SUCCESS);
			return SUCCESS;
		}

		result = SUCCESS;
		consoleOptLogger.saveOptLog(null, null, servletRequest.getRemoteAddr());
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" + INPUT);
		// The log text reports INPUT because the same form is shown again; success is signalled
		// through the result field.
		return INPUT;
	}

	/**
	 * Turns the exception from checkIsInited into a boolean, so any failure during the check
	 * counts as "not initialized".
	 */
	private boolean isSystemInited() {
		try {
			checkIsInited();
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getOldAuditAdminDN() {
		return oldAuditAdminDN;
	}

	public void setOldAuditAdminDN(String oldAuditAdminDN) {
		this.oldAuditAdminDN = oldAuditAdminDN;
	}

	public String getOldStartTime() {
		return oldStartTime;
	}

	public void setOldStartTime(String oldStartTime) {
		this.oldStartTime = oldStartTime;
	}

	public String getOldEndTime() {
		return oldEndTime;
	}

	public void setOldEndTime(String oldEndTime) {
		this.oldEndTime = oldEndTime;
	}

	public String getActionType() {
		return actionType;
	}

	public void setActionType(String actionType) {
		this.actionType = actionType;
	}

	public File getCerFile() {
		return cerFile;
	}

	public void setCerFile(File cerFile) {
		this.cerFile = cerFile;
	}

	public String getCerFileContentType() {
		return cerFileContentType;
	}

	public void setCerFileContentType(String cerFileContentType) {
		this.cerFileContentType = cerFileContentType;
	}

	public String getCerFileFileName() {
		return cerFileFileName;
	}

	public void setCerFileFileName(String cerFileFileName) {
		this.cerFileFileName = cerFileFileName;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getVerifyFlag() {
		return verifyFlag;
	}

	public void setVerifyFlag(String verifyFlag) {
		this.verifyFlag = verifyFlag;
	}

	public String getRandom() {
		return random;
	}

	public void setRandom(String random) {
		this.random = random;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public String getSignData() {
		return signData;
	}

	public void setSignData(String signData) {
		this.signData = signData;
	}

}
