/*
 * A console action that replaces the service administrator's certificate. input() issues a random
 * challenge, stores it in the session and, outside the init flow, shows the current
 * administrator's subject and validity. execute() may first check a PKCS#7 signature, made with
 * the current administrator's certificate, over that challenge. It then parses the uploaded
 * certificate, checks that it is trusted, stores it and shows its details in the same fields.
 * Every failure adds an action error and returns "input". Outside init mode, results are written
 * to the operation log.
 */
package cn.com.talvevo.pki.web.km.console.servercontrol;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.pki.km.config.InternalConfig;
import cn.com.talvevo.pki.km.sysinfo.dao.model.SystemCert;
import cn.com.talvevo.pki.km.util.DateTools;
import cn.com.talvevo.pki.util.random.HexGenerator;
import cn.com.talvevo.pki.web.km.console.ConsoleBaseAction;
import cn.com.talvevo.pki.web.km.console.ConsoleErrBean;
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

/**
 * 指定服务管理员
 * 
 */
public class AppointSuperAdmin extends ConsoleBaseAction {

	/** 代表当前action的日志对象 */
    private static final Logger log = LoggerFactory.getLogger(AppointSuperAdmin.class);

	/** 序列化ID */
    private static final long serialVersionUID = 6391295384646824483L;

	// 私钥验签标志
	private String verifyFlag;

	// 签名随机数，由input()产生并保存在会话中
	private String random;

	// 会话中签名随机数的键
	private static final String APPOINT_RANDOM = "APPOINT_SUPER_RANDOM";

	// 签名值
	private String signature;

	// 新的服务管理员证书文件
	private File cerFile;

	private String cerFileContentType;

	private String cerFileFileName;

	// 标志当前要做的动作 init表初始化 其他则表示服务管理界面的操作
	private String actionType;

	// 结果字符串
	private String result;

    // 服务管理员的主题项
	private String oldSuperAdminDN;

    // 服务管理员证书的有效期
	private String oldStartTime, oldEndTime;

	private String signData;

	/**
	 * 显示指定服务管理员页面
	 */
	public String input() {
		// Each public method times itself and logs the elapsed time with the result name it
		// returns.
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		random = HexGenerator.generate(16);
		// execute() reads the challenge back from this session key, so each call to input()
		// replaces any earlier challenge.
		session.put(APPOINT_RANDOM, random);
		curPath = getText("lab.systemkeep") + ">>" + getText("lab.appointsuper");
		// Init mode returns before the initialization check and before loading the current
		// certificate. The old-admin fields stay empty, and verifyFlag is not read from config.
		if ("init".equals(actionType)) {
			curPath = getText("lab.systeminit") + ">>" + getText("lab.kminit")
					+ ">>" + getText("lab.appointsuper");
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
					+ "input");
			return "input";
		}

		try {
			// checkIsInited signals an uninitialized system by throwing, and any exception sends
			// the user to the "noinited" page.
			checkIsInited();
		} catch (Exception e) {
			log.error("", e);
			long endTime = System.currentTimeMillis() - beginTime;
			log
					.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
							+ "noinited");
			return "noinited";
		}
		
		// execute() verifies the signature only when this config value equals "true", ignoring
		// case.
		verifyFlag = InternalConfig.getInstance().getValue("R22");

		SystemCert oldSuperAdminCert = null;
		try {
			// 获取旧服务管理员证书
			oldSuperAdminCert = SystemAdminMgr.getSuperAdminCert();
		} catch (Exception e) {
			log.error("", e);

			// dealException turns the exception into a code/message pair (getErrStr2), used both
			// on the page and in the operation log.
			ConsoleErrBean consoleErrBean = dealException(e);
			// 页面回显错误信息
			addActionError(getText("errMsgFormat", consoleErrBean.getErrStr2()));
			errList = getErr(consoleErrBean.getError());
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
					+ "input");
			return "input";
		}

		// 旧服务管理员主题项
		oldSuperAdminDN = oldSuperAdminCert.getSubject();
		// 证书有效期
		java.util.Date dNotBefore = DateTools.parseDate(oldSuperAdminCert.getNotBefore().longValue());
		long lnotBefore = dNotBefore.getTime();
		int validity = oldSuperAdminCert.getValidity();
		// The end date is the start date plus validity days in milliseconds. For example, 365 days
		// adds 365 * 86,400,000 = 31,536,000,000 ms. The 24L forces long arithmetic, because even
		// 30 days (2,592,000,000 ms) would overflow an int.
		long lnotAfter = lnotBefore + validity * 24L * 60L * 60L * 1000L;
		java.util.Date dNotAfter = new java.util.Date(lnotAfter);
		// The date pattern comes from the message resources, so the displayed format follows the
		// text under that key.
		SimpleDateFormat formatter = new SimpleDateFormat(getText("a.yyyymmddhhmmss"));
		oldStartTime = formatter.format(dNotBefore);
		oldEndTime = formatter.format(dNotAfter);

		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
				+ "input");
		return "input";
	}

	/**
	 * 执行指定服务管理员操作
	 */
	public String execute() {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		// 日志实例
		ConsoleOptLogger consoleOptLogger = null;
		// Each request gets its own operation logger, filled with the admin name and request type
		// before any outcome is saved.
		consoleOptLogger = ConsoleOptLoggerManager.newInstance();
		
		String adminName = (String)session.get("adminName");
		// 管理员名
		consoleOptLogger.setAdminName(adminName);
		// 请求类型
		consoleOptLogger.setReqType("APPOINTSUPERADMIN");

		verifyFlag = InternalConfig.getInstance().getValue("R22");

		// Verification runs when the flag is "true" and the request is either not in init mode or
		// the system is already initialized. So "init" on an uninitialized system skips it, while
		// "init" on an initialized system still verifies.
		if ((!"init".equals(actionType) || isInited()) && verifyFlag != null
				&& verifyFlag.equalsIgnoreCase("true")) {
			SystemCert SuperAdminCertBean = null;
			try {
				// 获取服务管理员bean
				SuperAdminCertBean = SystemAdminMgr.getSuperAdminCert();
			} catch (Exception e) {
				log.error("", e);
				ConsoleErrBean consoleErrBean = dealException(e);
				// 页面回显错误信息
				addActionError(getText("errMsgFormat", consoleErrBean
						.getErrStr2()));
				errList = getErr(consoleErrBean.getError());
				// 写入日志
				consoleOptLogger.saveOptLog(consoleErrBean.getErrStr2()[0],
						consoleErrBean.getErrStr2()[1], servletRequest.getRemoteAddr());
				long endTime = System.currentTimeMillis() - beginTime;
				log.info("END TOTALTIME:" + endTime
						+ " OUTPARAM:String=" + "input");
				return "input";
			}

			// 验证签名
			byte[] certEntity = SuperAdminCertBean.getCertEntity();
			// 验签结果
			boolean verifyResult = false;
			// 验证input()下发的随机数，而非客户端提交的值
			random = (String) session.get(APPOINT_RANDOM);
			try {
				// An exception and a false result are reported differently: exceptions go through
				// dealException, while false gives the fixed verifyP7SignedDataErr message.
				verifyResult = SystemAdminMgr.verifyP7SignedData(certEntity,
						signature, random);
			} catch (Exception e) {
				log.error("", e);
				ConsoleErrBean consoleErrBean = dealException(e);
				// 页面回显错误信息
				addActionError(getText("errMsgFormat", consoleErrBean
						.getErrStr2()));
				errList = getErr(consoleErrBean.getError());
				// 写入日志
				consoleOptLogger.saveOptLog(consoleErrBean.getErrStr2()[0],
						consoleErrBean.getErrStr2()[1], servletRequest.getRemoteAddr());
				long endTime = System.currentTimeMillis() - beginTime;
				log.info("END TOTALTIME:" + endTime
						+ " OUTPARAM:String=" + "input");
				return "input";
			}
			if (!verifyResult) {
				addActionError(getText("verifyP7SignedDataErr"));
				// A failed signature check is logged with no error code, only the message text.
				// Signature failures are logged even in init mode.
				consoleOptLogger.saveOptLog(null, getText("verifyP7SignedDataErr"), servletRequest.getRemoteAddr());
				long endTime = System.currentTimeMillis() - beginTime;
				log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
						+ "input");
				return "input";
			}
		}
		// 创建新服务管理员bean
		X509Cert superAdminCert = null;

		try {
			// A missing upload is raised as an IOException so that it reaches the same
			// upload-error handler as a read failure.
			if (cerFile == null) {
				throw new IOException("no certificate file uploaded");
			}
			FileInputStream fin = new FileInputStream(cerFile);
			// 读取证书文件
			byte[] data = new byte[fin.available()];

			fin.read(data);
			fin.close();
			
			// 创建新服务管理员证书
			superAdminCert = new X509Cert(data);
		} catch (IOException e) {

			log.error("", e);
			// 页面回显错误信息
			String[] err = new String[2];
			// Read and parse failures share one fixed code and message, so the page cannot tell
			// them apart.
			err[0] = "8399997";
			err[1] = getText("a.uploadcert-err");
			addActionError(getText("errMsgFormat", err));
			// From here on, init-mode failures are shown on the page but not written to the
			// operation log.
			if (!"init".equals(actionType)) {
				// 写入日志
				consoleOptLogger.saveOptLog(err[0], err[1], servletRequest.getRemoteAddr());
			}
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
					+ "input");
			return "input";
		} catch (PKIException e) {
			log.error("", e);
			// 页面回显错误信息
			String[] err = new String[2];
			err[0] = "8399997";
			err[1] = getText("a.uploadcert-err");
			addActionError(getText("errMsgFormat", err));
			if (!"init".equals(actionType)) {
				// 写入日志
				consoleOptLogger.saveOptLog(err[0], err[1], servletRequest.getRemoteAddr());
			}
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
					+ "input");
			return "input";
		}
		
		try {
			// An untrusted certificate is signalled only by an exception. The return value is not
			// used, so a normal return lets the flow continue.
			SystemAdminMgr.isTrustCert(superAdminCert);
		} catch (Exception e) {
			log.error("", e);
			ConsoleErrBean consoleErrBean = dealException(e);
			// 页面回显错误信息
			addActionError(getText("errMsgFormat", consoleErrBean.getErrStr2()));
			errList = getErr(consoleErrBean.getError());
			if (!"init".equals(actionType)) {
				// 写入日志
				consoleOptLogger.saveOptLog(consoleErrBean.getErrStr2()[0],
						consoleErrBean.getErrStr2()[1], servletRequest.getRemoteAddr());
			}
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
					+ "input");
			return "input";
		}

		try {
			// The new certificate is stored only after it has parsed and passed the trust check. A
			// failure here leaves the page on "input" with the error shown.
			SystemAdminMgr.setSuperAdminCert(superAdminCert);
		} catch (Exception e) {
			log.error("", e);
			ConsoleErrBean consoleErrBean = dealException(e);
			// 页面回显错误信息
			addActionError(getText("errMsgFormat", consoleErrBean.getErrStr2()));
			errList = getErr(consoleErrBean.getError());
			if (!"init".equals(actionType)) {
				// 写入日志
				consoleOptLogger.saveOptLog(consoleErrBean.getErrStr2()[0],
						consoleErrBean.getErrStr2()[1], servletRequest.getRemoteAddr());
			}
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
					+ "input");
			return "input";
		}

		// 显示新指定的服务管理员证书信息
		oldSuperAdminDN = superAdminCert.getSubject();
		// The dates come straight from the new certificate instead of being derived from a
		// validity count as in input(). The old* fields are reused so the page shows the newly
		// appointed administrator.
		java.util.Date dNotBefore = superAdminCert.getNotBefore();
		java.util.Date dNotAfter = superAdminCert.getNotAfter();
		SimpleDateFormat formatter = new SimpleDateFormat(getText("a.yyyymmddhhmmss"));
		oldStartTime = formatter.format(dNotBefore);
		oldEndTime = formatter.format(dNotAfter);

		// Init mode goes to a separate "success" result and writes no log entry. Otherwise,
		// success is logged with a null code and message, and the same input page is shown with
		// result set to "success".
		if ("init".equals(actionType)) {
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
					+ "success");
			return "success";
		}

		consoleOptLogger.saveOptLog(null, null, servletRequest.getRemoteAddr());
		result = "success";
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
				+ "input");
		return "input";

	}

	/**
	 * Turns checkIsInited's exception-based signal into a boolean: any exception means not
	 * initialized.
	 */
	private boolean isInited() {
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

	public String getOldSuperAdminDN() {
		return oldSuperAdminDN;
	}

	public void setOldSuperAdminDN(String oldSuperAdminDN) {
		this.oldSuperAdminDN = oldSuperAdminDN;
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

	public String getVerifyFlag() {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		// Returns the flag lowercased, matching the case-insensitive comparison that execute()
		// applies.
		String returnString = verifyFlag.toLowerCase();
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
				+ returnString);
		return returnString;
	}

	public void setVerifyFlag(String verifyFlag) {
		this.verifyFlag = verifyFlag;
	}

	public String getRandom() {
		return random;
	}

	/**
	 * A random bound from the request is overwritten from the session in execute() before
	 * verification, so only the value issued by input() is checked.
	 */
	public void setRandom(String random) {
		this.random = random;
	}

	public String getSignature() {
		return signature;
	}

	/**
	 * The PKCS#7 signed data submitted by the client. It is verified against the session challenge
	 * using the current administrator's certificate.
	 */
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
