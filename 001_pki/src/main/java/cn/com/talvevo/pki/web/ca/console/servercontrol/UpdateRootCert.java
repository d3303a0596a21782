/*
 * Web console action that replaces the CA's root signing certificate. input() checks that the
 * system is initialised and that a subject map exists, loads the current root certificate, fills
 * the old-certificate display fields and key defaults from the keystore config singleton, picks
 * the new subject, and flags whether a temporary keystore already exists. execute() takes one of
 * two routes. For CAType "rootCA" it validates the key id and validity, regenerates the
 * certificate, writes and reloads the configuration, and refreshes the display. For other CA types
 * it runs a step flow: generate a request and temporary keystore, move to a "next" page, or stream
 * the saved request as a download. Both methods share instance fields, and execute() reads CAType,
 * rootDevice, rootKeyID, validity and the key settings from them, so these must be set before it
 * runs.
 */
package cn.com.talvevo.pki.web.ca.console.servercontrol;

import cn.com.talvevo.ida.util.pki.cipher.Session;
import cn.com.talvevo.license.IDAFormula;
import cn.com.talvevo.pki.ca.config.RootCertConfig;
import cn.com.talvevo.pki.ca.config.beans.CAConfigBean;
import cn.com.talvevo.pki.ca.config.beans.CAKeyStoreConfigBean;
import cn.com.talvevo.pki.ca.config.tempBeans.CAKeyStoreConfigTempBean;
import cn.com.talvevo.pki.ca.config.tempBeans.CAKeyStoreConfigTempBeanSetter;
import cn.com.talvevo.pki.ca.config.tool.DateTools;
import cn.com.talvevo.pki.ca.config.tool.DateUtil;
import cn.com.talvevo.pki.ca.initserver.UpdateRootCertOpt;
import cn.com.talvevo.pki.ca.sysinfo.dao.model.SystemCert;
import cn.com.talvevo.pki.ca.util.X509NameParser;
import cn.com.talvevo.pki.core.IDAException;
import cn.com.talvevo.pki.core.SessionPool;
import cn.com.talvevo.pki.web.ca.console.ConsoleBaseAction;
import cn.com.talvevo.pki.web.ca.console.ConsoleErrBean;
import cn.com.talvevo.pki.web.ca.console.mgr.CommonCertMgr;
import cn.com.talvevo.pki.web.ca.console.mgr.ConfigFileMgr;
import cn.com.talvevo.pki.web.ca.console.mgr.SystemAdminMgr;
import cn.com.talvevo.pki.web.ca.console.util.CASubjectTool;
import cn.com.talvevo.pki.web.ca.optlog.ConsoleOptLogger;
import cn.com.talvevo.pki.web.ca.optlog.ConsoleOptLoggerManager;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 引导任务变更CA单证书
 */
public class UpdateRootCert extends ConsoleBaseAction {

	/**
	 * 日志
	 */
	private static final Logger log = LoggerFactory.getLogger(UpdateRootCert.class);

	/**
	 * 序列化版本号
	 */
	private static final long serialVersionUID = -1090442096241342898L;

	/**
	 * Set to "Reqsuccess" after execute() has generated a certificate request.
	 */
	private String message; // 提示信息

	/**
	 * input() reads "init" or "jump" to decide whether to check initialisation, then sets
	 * "perform" before showing the form; execute() sets "updateCA" on the "next" step.
	 */
	private String actionType; // 动作类型

	/**
	 * Validity in days; input() copies it from the current root certificate, and the request route
	 * in execute() overwrites it from the keystore config.
	 */
	private int validity;// 有效期

	/**
	 * Kept as text and parsed to an int only when rootDevice is "JSJY05B_LIB".
	 */
	private String rootKeyID;// 金格密钥id

	private String rootDevice;// 密码设备模式 JSOFT_LIB是软件方式，JSJY05B_LIB是金格卡方式

	/**
	 * Display label for the old certificate's device, taken from the "action.softlib" or
	 * "action.hardlib" text.
	 */
	private String oldRootDevice;// 旧根证书的密码设备模式 JSOFT_LIB是软件方式，JSJY05B_LIB是金格卡方式

	/**
	 * "0" when the old key is treated as software; otherwise the old certificate's device id.
	 */
	private String oldRootKeyID;// 旧根证书的金格密钥id

	/**
	 * The old certificate's notBefore, formatted with the pattern from the "action.yyyymmddhhmmss"
	 * text.
	 */
	private String validityOld;// 签发根证书的生效时间

	/**
	 * The old certificate's end date, computed as notBefore plus its validity in days rather than
	 * read from the certificate.
	 */
	private String unvalidity;// 签发根证书的失效时间

	private String oldrootDN; // 旧根证书的CA所有者

	/**
	 * "rootCA" makes execute() regenerate the certificate at once, and any other value goes
	 * through the request flow; execute() calls equals on it, so it must be non-null.
	 */
	private String CAType; // CA证书类型

	/**
	 * Request text produced by genReqAndJKS(); the "save" step turns it into the bytes of reqcon.
	 */
	private String P10req;

	// RSA RSA签名证书的密钥强度
	private int signingKeySize;

	// RSA RSA签名证书的密钥类型
	private String signingKeyType;

	// ECC ECC 签名证书的密钥强度
	private int signingECCKeySize;

	// 签名证书的密钥库口令
	private String keystorePassword;

	// 签名证书的密钥库的绝对路径
	private String keystorePath;

	// 算法
	private String caSigningAlg;

	// 变更结果
	private String result;

	// 需要下一步操作
	private String next;

	/**
	 * Built on the "save" step from P10req.getBytes(), which uses the platform default charset,
	 * and handed out with the "reqSuccess" result.
	 */
	private InputStream reqcon;

	// 根证书数据
	private SystemCert rootCert;

	// 根证书主题
	private String newrootDN;

	// 证书类型
	private String certType;

	// CA主题变更状态（'true'为主题改变，’false‘为主题不变）
	private String extSubjectChangeStatus;

	// 是否开通主题字段限定，启动扩展字段限定状态
	private String subjectChangeStatus2;

	// 主题修改后是否需要重启OCSP，SCSP，TAS服务
	private boolean refreshPage = false;

	// 证书主题修改的key
	private String caSubjectKey = "PRI";

	// 获取证书主题的哈希表
	private Map<String, String> subjectMap;

	/**
	 * "true" when the temporary keystore file next to the signing keystore already exists; input()
	 * sets it and nothing here sets it back to "false".
	 */
	private String isGen = "false";

	public String getIsGen() {
		return isGen;
	}

	public void setIsGen(String isGen) {
		this.isGen = isGen;
	}

	/**
	 * "true" or "false" depending on whether the old key counts as software;
	 * initUpdateRootCertOld() sets only "true", while oldinfo() sets both values for rootCA.
	 */
	private String soft;// 是否是软件

	/**
	 * 引导任务变更单证书方法
	 * @return 结果
	 */
	public String input() {

		// The elapsed time from here is logged before every return, together with the result name.
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");

		// 设置当前路径：单证书更新界面
		this.setCurPath(getText("lab.CACertManager") + ">>"
				+ getText("lab.updateCASigleCert"));

		// 判断前提条件
		if ("init".equals(actionType)) {// 初始化

			if (actionType != null && actionType.equals("init")) {

				// 判断系统初始化状态
				if (!this.getInitStatus()) {

					long endTime = System.currentTimeMillis() - beginTime;
					log.info("END TOTALTIME:" + endTime
							+ " OUTPARAM:String=noinited");
					return "noinited";
				}
			}
		} else if ("jump".equals(actionType)) {// 跳转操作
			// "jump" also requires initialisation; any other actionType skips this check and goes
			// straight to the subject map test.
			if (!this.getInitStatus()) {
				this.curPath = getText("lab.CACertManager") + ">>"
						+ getText("lab.updateCASigleCert");

				long endTime = System.currentTimeMillis() - beginTime;
				log.info("END TOTALTIME:" + endTime
						+ " OUTPARAM:String=noinited");
				return "noinited";
			}
		}

		// 初始化证书主题的key
		caSubjectKey = "PRI";

		// 获取证书主题的哈希表
		subjectMap = CASubjectTool.getInitedSubjectMap();

		/**
		 * 单证书更新必须在双证书都已经生成后才能执行操作
		 */
		if (subjectMap != null && subjectMap.size() > 0) {

			// The root certificate must be loaded first, because initUpdateRootCertOld() and
			// getNewCaSubject() both dereference rootCert.
			try {

				// 获取系统根证书
				rootCert = SystemAdminMgr.getRootCert();
			} catch (IDAException e) {
				log.error("", e);

				ConsoleErrBean consoleErrBean = dealException(e);
				addActionError(getText("errMsgFormat", consoleErrBean
						.getErrStr2()));
				this.errList = getErr(consoleErrBean.getError());

				long endTime = System.currentTimeMillis() - beginTime;
				log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
						+ "input");
				// Each failure returns INPUT, so the same page shows the action error and the
				// error list.
				return INPUT;
			}

			// 初始化证书变更基本资料
			this.initUpdateRootCertOld();

			// 从系统配置文件中读取数据
			CAKeyStoreConfigBean caKeyStoreConfigBean = CAKeyStoreConfigBean
					.getInstance();

			// 根证书密钥类型
			this.setSigningKeyType(caKeyStoreConfigBean.getSigningKeyType());

			// 根证书密钥强度
			this.setSigningKeySize(caKeyStoreConfigBean.getSigningKeySize());

			// 单证书更新时要打开系统所在的根证书的有效期
			validity = rootCert.getValidity();

			this.setCaSigningAlg(caKeyStoreConfigBean.getCaSigningAlg());

			// 获取根密钥ID
			rootKeyID = rootCert.getDeviceId();

			// A missing device id, or the literal text "null" in any case, falls back to the
			// configured CA signing key id; for example, a configured id of 3 gives rootKeyID "3".
			if (rootKeyID == null || rootKeyID.equalsIgnoreCase("null")) {

				// 获取根密钥ID
				this.setRootKeyID(Integer.toString(caKeyStoreConfigBean
						.getCaSigningKeyID()));
			}

			// 获取新根证书的主题
			try {

				// Must follow the getRootCert() call above, since the fallback subject is read
				// from rootCert.
				this.getNewCaSubject();
			} catch (IDAException e) {
				log.error("", e);

				ConsoleErrBean consoleErrBean = dealException(e);
				addActionError(getText("errMsgFormat", consoleErrBean
						.getErrStr2()));
				this.errList = getErr(consoleErrBean.getError());

				long endTime = System.currentTimeMillis() - beginTime;
				log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
						+ "input");
				return INPUT;
			}

			// 设置操作类型
			this.setActionType("perform");
			// 检查临时密钥库是否已生成
			String path = CAKeyStoreConfigBean.getInstance()
					.getSigningKeyStore();
			// Drops the last four characters of the keystore path and appends "_Temp.jks", so
			// "/ca/sign.jks" becomes "/ca/sign_Temp.jks"; a path shorter than four characters
			// makes substring throw. genReqAndJKS() builds the same name, so the two must stay in
			// step.
			String temp = path.substring(0, path.length() - 4) + "_Temp"
					+ ".jks";
			File file = new File(temp);
			// Only the file's presence is checked, not its contents.
			if (file.exists()) {
				isGen = "true";
			}

			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
					+ "input");

			return INPUT;

		} else {

			// With no subject map the breadcrumb points at adding a CA rather than the certificate
			// manager, and the page gets "noinited".
			this.curPath = getText("lab.addCaManager") + ">>"
					+ getText("lab.updateCASigleCert");
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
					+ "noinited");

			return "noinited";
		}
	}

	/**
	 * 执行单证书更换的方法
	 * @return 结果
	 */
	public String execute() {

		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");

		// 获取证书主题的哈希表
		subjectMap = CASubjectTool.getInitedSubjectMap();

		// 创建ConsoleOptLogger变量
		ConsoleOptLogger consoleOptLogger = null;

		// 获得ConsoleOptLoggerManager对象 即操作日志管理对象
		consoleOptLogger = ConsoleOptLoggerManager.newInstance();

		// The operation log's admin name is the session admin followed by the new subject; if
		// newrootDN was never set, the text "null" is appended.
		String adminName = (String) session.get("adminName");
		String newAdminName = adminName + "   --" + newrootDN;

		// 设置管理员名字，即从session中获取
		consoleOptLogger.setAdminName(newAdminName);

		// 设置操作命令类型
		consoleOptLogger.setReqType("UPDATEROOTCERT");

		// 判断密钥ID的合理性
		if ((next == null) && (this.rootDevice != null)
				&& (this.rootDevice.trim().equals("JSJY05B_LIB"))) {

			// CA签名密钥ID不能为空
			if (this.rootKeyID.trim().equals("")) {

				// These key id checks run only on a submit without a next step and only for the
				// "JSJY05B_LIB" device; a blank id after trimming is rejected here.
				this.addActionError(getText("keyIDCheck"));
				consoleOptLogger.saveOptLog(null, getText("keyIDCheck"),
						this.servletRequest.getRemoteAddr());

				long endTime = System.currentTimeMillis() - beginTime;
				log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
						+ "input");

				return INPUT;
			}

			/*
			 * 验证密钥id是否为数字
			 */
			try {
				// parseInt rejects ids that are not digits, such as "a1", and also ids beyond the
				// int range, such as "3000000000"; the field error is keyed by the id text itself.
				Integer.parseInt(this.rootKeyID);
			} catch (Exception e) {
				log.error("", e);

				this.addFieldError(rootKeyID + "", getText("keyIDChecknotNumber"));
				consoleOptLogger.saveOptLog(null, getText("keyIDCheck"),
						this.servletRequest.getRemoteAddr());

				long endTime = System.currentTimeMillis() - beginTime;
				log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
						+ "input");

				return INPUT;
			}

			CAKeyStoreConfigBean caKeyStoreConfigBean = CAKeyStoreConfigBean
					.getInstance();

			// The signing key may not reuse the business key id when the business key is also on
			// "JSJY05B_LIB". With commKeyID 2 on that device, rootKeyID "2" is rejected, but it is
			// accepted if the business device is software. The comparison is on text, so "02" does
			// not match 2.
			int commKeyID = caKeyStoreConfigBean.getCaCommKeyID();// 获取业务密钥ID；
			// 签名密钥ID与业务密钥ID不能相同
			if (rootKeyID.equalsIgnoreCase(Integer.toString(commKeyID))
					&& (caKeyStoreConfigBean.getCaCommDevice()
							.equalsIgnoreCase("JSJY05B_LIB"))) {

				this.addFieldError(this.rootKeyID + "",
						getText("errAction.caCommKeyIDWrong"));

				long endTime = System.currentTimeMillis() - beginTime;
				log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
						+ "input");

				return INPUT;
			}
		}

		// 获取系统根证书
		try {
			// The root certificate is fetched again here; oldinfo() later reads it to build the
			// display fields.
			rootCert = SystemAdminMgr.getRootCert();
		} catch (IDAException e) {
			log.error("", e);

			ConsoleErrBean consoleErrBean = dealException(e);
			addActionError(getText("errMsgFormat", consoleErrBean.getErrStr2()));
			this.errList = getErr(consoleErrBean.getError());
			consoleOptLogger.saveOptLog(consoleErrBean.getErrStr2()[0],
					consoleErrBean.getErrStr2()[1], this.servletRequest
							.getRemoteAddr());

			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
					+ "input");

			return INPUT;
		}

		// 扩展字段限定状态重新设为false
		subjectChangeStatus2 = "false";

		// 立即变更根证书
		if (CAType.equals("rootCA")) {

			// Validity must be 365 to 10950 days inclusive, so 364 and 10951 are both rejected
			// with "validityInt".
			if ((365 > validity) || (validity > 10950)) {

				this.addActionError(getText("validityInt"));
				consoleOptLogger.saveOptLog(null, getText("validityInt"),
						this.servletRequest.getRemoteAddr());

				long endTime = System.currentTimeMillis() - beginTime;
				log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
						+ "input");

				return INPUT;
			}

			CAKeyStoreConfigBean caKeyStoreConfigBean = CAKeyStoreConfigBean
					.getInstance();

			// 获取密钥口令
			this.setKeystorePassword(caKeyStoreConfigBean
					.getSigningKeyStorePassword());

			// 获取密钥库路径
			this.setKeystorePath(caKeyStoreConfigBean.getSigningKeyStore());

			try {

				// Uses the keystore password and path just set, plus signingKeyType, rootDevice,
				// rootKeyID, validity and the key sizes from the fields.
				this.performUpdateRootCert();

			} catch (IDAException e) {
				log.error("", e);

				ConsoleErrBean consoleErrBean = dealException(e);
				addActionError(getText("errMsgFormat", consoleErrBean
						.getErrStr2()));
				this.errList = getErr(consoleErrBean.getError());
				consoleOptLogger.saveOptLog(consoleErrBean.getErrStr2()[0],
						consoleErrBean.getErrStr2()[1], this.servletRequest
								.getRemoteAddr());

				long endTime = System.currentTimeMillis() - beginTime;
				log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
						+ "input");

				return INPUT;
			}

			// The config bean is updated first so that saveConfig() below writes the new device,
			// key id, key type, size, algorithm and validity.
			this.saveInfoToXML();

			// 保存文件
			try {

				// A failure here is logged and reported, and returns to the input page without
				// reloading the keystore.
				ConfigFileMgr.saveConfig();
			} catch (IDAException e) {
				log.error("", e);

				ConsoleErrBean consoleErrBean = dealException(e);
				addActionError(getText("errMsgFormat", consoleErrBean
						.getErrStr2()));
				this.errList = getErr(consoleErrBean.getError());
				consoleOptLogger.saveOptLog(consoleErrBean.getErrStr2()[0],
						consoleErrBean.getErrStr2()[1], this.servletRequest
								.getRemoteAddr());

				long endTime = System.currentTimeMillis() - beginTime;
				log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
						+ "input");

				return INPUT;
			}

			try {

				// 把系统配置文件重新读入到内存中
				RootCertConfig rootCertConfig = RootCertConfig.getInstance();
				// Runs after saveConfig() so it reads the values just written; it catches any
				// Exception, not just IDAException.
				rootCertConfig.readSigningCertKeyStore();
			} catch (Exception e) {
				log.error("", e);

				ConsoleErrBean consoleErrBean = dealException(e);
				addActionError(getText("errMsgFormat", consoleErrBean
						.getErrStr2()));
				this.errList = getErr(consoleErrBean.getError());
				consoleOptLogger.saveOptLog(consoleErrBean.getErrStr2()[0],
						consoleErrBean.getErrStr2()[1], this.servletRequest
								.getRemoteAddr());

				long endTime = System.currentTimeMillis() - beginTime;
				log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
						+ "input");

				return INPUT;
			}

			try {

				// 重新读取根证书信息
				rootCert = SystemAdminMgr.getRootCert();
				
			} catch (IDAException e) {
				// Unlike the failures above, this one writes no operation log entry.
				log.error("", e);

				ConsoleErrBean consoleErrBean = dealException(e);
				addActionError(getText("errMsgFormat", consoleErrBean
						.getErrStr2()));
				this.errList = getErr(consoleErrBean.getError());

				long endTime = System.currentTimeMillis() - beginTime;
				log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
						+ "input");
				return INPUT;
			}
			
			// 保存新根证书主题到哈希表中
			subjectMap.put(caSubjectKey, newrootDN);
			// Refreshes the old-certificate fields from the reloaded rootCert, so the result page
			// shows the new certificate's subject and dates.
			this.oldinfo();
			
			refreshPage = false;

			// Marks the immediate regeneration as done; the request route leaves result unset.
			result = "success";

		} else { // 生成根证书请求

			// 进入下一步
			if ((next != null) && (next.equals("next"))) {

				// 证书类型为 根证书
				certType = "root";

				// 设置操作类型
				this.setActionType("updateCA");

				long endTime = System.currentTimeMillis() - beginTime;
				log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
						+ "next");

				// The "next" step generates nothing; it only sets certType and actionType for the
				// page that handles the returned "next" result.
				return "next";

			} else if ((next != null) && (next.equals("save"))) {

				// On the "save" step, P10req must hold the request text from the earlier generate
				// step.
				reqcon = new ByteArrayInputStream(P10req.getBytes());

				long endTime = System.currentTimeMillis() - beginTime;
				log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
						+ "reqSuccess");

				return "reqSuccess";

			} else {

				// This is the default step, taken when next is null or any value other than "next"
				// or "save": save the temporary keystore settings, then generate the request and
				// the temporary keystore.
				CAKeyStoreConfigTempBeanSetter setter = new CAKeyStoreConfigTempBeanSetter();

				try {
					// load() fills the temporary bean singleton before single fields are
					// overwritten below, so settings not touched here keep their loaded values
					// when saveConfig() runs.
					setter.load();
				} catch (IDAException e) {
					log.error("", e);

					ConsoleErrBean consoleErrBean = dealException(e);
					addActionError(getText("errMsgFormat", consoleErrBean
							.getErrStr2()));
					this.errList = getErr(consoleErrBean.getError());

					long endTime = System.currentTimeMillis() - beginTime;
					log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
							+ "input");

					return INPUT;
				}

				CAKeyStoreConfigTempBean caKeyStoreConfigTempBean = CAKeyStoreConfigTempBean
						.getInstance();

				CAKeyStoreConfigBean caKeyStoreConfigBean = CAKeyStoreConfigBean
						.getInstance();

				// 获取密钥口令
				this.setKeystorePassword(caKeyStoreConfigBean
						.getSigningKeyStorePassword());

				// 获取密钥库路径
				this.setKeystorePath(caKeyStoreConfigBean.getSigningKeyStore());

				// 获取有效期
				this.setValidity(caKeyStoreConfigBean.getSigningCertValidity());

				// 设置密码设备类型
				caKeyStoreConfigTempBean.setCaSigningDevice(getRootDevice());

				// When next is null, the checks at the top of execute() have already made sure the
				// hardware key id parses; for other next values they did not run.
				if (getRootDevice().equals("JSJY05B_LIB")) {

					caKeyStoreConfigTempBean.setCaSigningKeyID(Integer
							.parseInt(getRootKeyID()));
				}

				// 设置密钥类型
				caKeyStoreConfigTempBean.setSigningKeyType(getSigningKeyType());

				// 设置密钥强度和算法
				if ("RSA".equals(getSigningKeyType())) {
					// "RSA" uses signingKeySize and every other key type uses signingECCKeySize;
					// the algorithm is the same field in both branches. saveInfoToXML() uses the
					// same rule.
					caKeyStoreConfigTempBean
							.setSigningKeySize(getSigningKeySize());
					caKeyStoreConfigTempBean.setCaSigningAlg(this
							.getCaSigningAlg());

				} else {
					caKeyStoreConfigTempBean
							.setSigningKeySize(getSigningECCKeySize());
					caKeyStoreConfigTempBean.setCaSigningAlg(this
							.getCaSigningAlg());
				}

				try {
					// Saved before generation, so the temporary settings are kept even if
					// generating the request fails below.
					setter.saveConfig();
				} catch (IDAException e) {
					log.error("", e);

					ConsoleErrBean consoleErrBean = dealException(e);
					addActionError(getText("errMsgFormat", consoleErrBean
							.getErrStr2()));
					this.errList = getErr(consoleErrBean.getError());

					long endTime = System.currentTimeMillis() - beginTime;
					log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
							+ "input");

					return INPUT;
				}

				try {
					// 生成请求
					String req = this.genReqAndJKS();

					// Stored so the result page can show the request and a later "save" step can
					// stream it.
					this.setP10req(req);

				} catch (Exception e) {
					log.error("", e);

					ConsoleErrBean consoleErrBean = dealException(e);
					addActionError(getText("errMsgFormat", consoleErrBean
							.getErrStr2()));
					this.errList = getErr(consoleErrBean.getError());
					consoleOptLogger.saveOptLog(consoleErrBean.getErrStr2()[0],
							consoleErrBean.getErrStr2()[1],
							this.servletRequest.getRemoteAddr());

					long endTime = System.currentTimeMillis() - beginTime;
					log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
							+ "input");
					return INPUT;
				}

				// Refreshes the display fields; for rootCA it also resets rootDevice and soft.
				this.oldinfo();
				message = "Reqsuccess";
			}

		}

		// Success is logged with a null code and message.
		consoleOptLogger.saveOptLog(null, null, this.servletRequest
				.getRemoteAddr());

		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" + "success");

		return SUCCESS;
	}

	/**
	 * 生成请求文件和密钥
	 * @return String
	 * @throws IDAException
	 */
	private String genReqAndJKS() throws IDAException {
		
		// The subject comes from ./license_bak.lce when that file exists, otherwise from
		// ./license.lce. A missing main license throws "8210", and read failures are wrapped as
		// "8217" for the backup file or "8211" for the main file.
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		
		String subject = null;
		String tempStr = null;

		File file_bak = new File("./license_bak.lce");

		if (file_bak.exists()) {
			try {
				IDAFormula license_bak = IDAFormula
						.getInstance("./license_bak.lce");
				subject = license_bak.getSystemValue2();
				subject = X509NameParser.dealSTofLicense(subject);
			} catch (Exception e) {
				log.error("", e);

				throw new IDAException("8217", e);
			}
		} else {

			File file = new File("./license.lce");
			if (!file.exists()) {
				throw new IDAException("8210");
			}

			try {
				IDAFormula licenseAPI = IDAFormula
						.getInstance("./license.lce");
				subject = licenseAPI.getSystemValue2();
				subject = X509NameParser.dealSTofLicense(subject);
			} catch (Exception e) {
				log.error("", e);

				throw new IDAException("8211", e);
			}
		}

		String path = this.getKeystorePath();
		String password = this.getKeystorePassword();
		String signingKeyType = this.getSigningKeyType();
		// Key size follows the key type, matched without regard to case here: "RSA" takes
		// signingKeySize and anything else takes signingECCKeySize.
		int signingKeySize = 0;
		if (signingKeyType.equalsIgnoreCase("RSA")) {
			signingKeySize = this.getSigningKeySize();
		} else {
			signingKeySize = this.getSigningECCKeySize();
		}

		// Same temporary keystore name as in input(); the request is generated into this file, not
		// into the live keystore.
		String temp = path.substring(0, path.length() - 4) + "_Temp" + ".jks";

		// "JSOFT_LIB" goes to the soft-lib call; every other device value goes to the hard-lib
		// call, which also receives rootKeyID.
		if (this.getRootDevice().equals("JSOFT_LIB")) {
			tempStr = CommonCertMgr.genP10RequestWithSoftLib(temp, password,
					subject, signingKeyType, String.valueOf(signingKeySize));
			Session session = null;
			try {
				session = SessionPool.getInstance().getSession("SOFT");
			} catch (Exception e) {
				log.error("", e);

				e.printStackTrace();
			}
		} else {
			tempStr = CommonCertMgr.genP10RequestWithHardLib(this
					.getRootKeyID(), temp, password, subject, signingKeyType,
					String.valueOf(signingKeySize));
			Session session = null;
			try {
				session = SessionPool.getInstance().getSession(
						signingKeyType);
			} catch (Exception e) {
				log.error("", e);

				e.printStackTrace();
			}

		}
		
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" + tempStr);
		
		// Returns whatever text the CommonCertMgr call produced; execute() stores it in P10req.
		return tempStr;
	}

	/**
	 * 获取新的CA主题的方法
	 */
	public void getNewCaSubject() throws IDAException {

		// With a backup license, the new subject comes from it after dealSTofLicense; otherwise it
		// stays the current root subject, so the subject changes only when ./license_bak.lce
		// exists. Failures are rethrown as "8217".
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		
		File file = new File("./license_bak.lce");

		if (file.exists()) {

			try {
				IDAFormula licence = IDAFormula
						.getInstance("./license_bak.lce");
				newrootDN = licence.getSystemValue2();
				newrootDN = X509NameParser.dealSTofLicense(newrootDN);

			} catch (Exception e) {
				log.error("", e);

				throw new IDAException("8217", e);
			}

		} else {

			newrootDN = rootCert.getSubject();
		}
		
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
	}

	/**
	 * 获取原有证书的方法
	 */
	public void oldinfo() {

		// Rebuilds the old-certificate display fields from rootCert and CAConfigBean; rootCert and
		// rootDevice must already be non-null.
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");

		// 辅助函数
		new DateUtil();

		// 读取数据
		CAConfigBean cAConfigBean = CAConfigBean.getInstance();

		if (!getRootDevice().equals("JSOFT_LIB")) {

			setRootKeyID(rootKeyID);
		}

		// 获取CA证书类型
		setCAType(cAConfigBean.getCaType());

		// Same date arithmetic and formatting as initUpdateRootCertOld().
		String oldRootDN = rootCert.getSubject();
		Date dNotBefore = DateTools.parseDate(rootCert.getNotBefore()
				.longValue());

		// 转换long型 得到毫秒
		long lnotBefore = dNotBefore.getTime();

		// 获取有效期
		int oldvalidity = rootCert.getValidity();

		// Casting to long before multiplying avoids int overflow: 3650 days times 86,400,000 ms is
		// 315,360,000,000, far above the int maximum of 2,147,483,647.
		long lnotAfter = lnotBefore + (long) oldvalidity * 24 * 60 * 60 * 1000;

		Date dNotAfter = new Date(lnotAfter);

		// The pattern comes from a text resource, so the displayed format depends on the active
		// resource bundle.
		SimpleDateFormat formatter = new SimpleDateFormat(
				getText("action.yyyymmddhhmmss"));

		String notbeforeTemp = formatter.format(dNotBefore);
		String notafterTemp = formatter.format(dNotAfter);
		rootCert.getDeviceId();

		setUnvalidity(notafterTemp);
		setValidityOld(notbeforeTemp);
		setOldrootDN(oldRootDN);

		// For rootCA the display follows the current rootDevice: software gives key id "0" and
		// soft "true", and any other value becomes "JSJY05B_LIB" with the current rootKeyID. Other
		// CA types leave these fields unchanged.
		if (CAType.equals("rootCA")) {
			if (rootDevice.equals("JSOFT_LIB")) {
				setOldRootDevice(getText("action.softlib"));
				setOldRootKeyID("0");
				setRootDevice("JSOFT_LIB");
				soft = "true";

			} else {
				setOldRootDevice(getText("action.hardlib"));
				setOldRootKeyID(rootKeyID);
				setRootDevice("JSJY05B_LIB");
				soft = "false";

			}
		}
		
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
	}

	/**
	 * 单证书操作初始化旧证书的方法
	 */
	private void initUpdateRootCertOld() {

		// Called from input() after rootCert is loaded; it sets the keystore settings, the CA type
		// and the old-certificate display fields, and picks rootDevice from the stored device id.
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		
		CAKeyStoreConfigBean caKeyStoreConfigBean = CAKeyStoreConfigBean
				.getInstance();
		CAConfigBean cAConfigBean = CAConfigBean.getInstance();

		// 获取密钥口令
		this.setKeystorePassword(caKeyStoreConfigBean
				.getSigningKeyStorePassword());

		// 获取密钥库路径
		this.setKeystorePath(caKeyStoreConfigBean.getSigningKeyStore());

		// 获取CA证书类型
		this.setCAType(cAConfigBean.getCaType());

		// 辅助函数
		new DateUtil();

		// 获取原有证书信息

		String oldRootDN = rootCert.getSubject();
		Date dNotBefore = DateTools.parseDate(rootCert.getNotBefore()
				.longValue());

		long lnotBefore = dNotBefore.getTime();

		// 获取有效期
		int oldvalidity = rootCert.getValidity();

		// The long cast keeps days-to-milliseconds from overflowing, as in oldinfo().
		long lnotAfter = lnotBefore + (long) oldvalidity * 24 * 60 * 60 * 1000;

		Date dNotAfter = new Date(lnotAfter);

		SimpleDateFormat formatter = new SimpleDateFormat(
				getText("action.yyyymmddhhmmss"));

		String notbeforeTemp = formatter.format(dNotBefore);
		String notafterTemp = formatter.format(dNotAfter);
		String oldRootKeyIDTemp = rootCert.getDeviceId();

		// The device id is compared case-sensitively with "NULL" here, while input() compares it
		// case-insensitively with "null". A null device id is taken as a hardware key id.
		if ("NULL".equals(oldRootKeyIDTemp)) {

			setOldRootDevice(getText("action.softlib"));
			setOldRootKeyID("0");
			setRootDevice("JSOFT_LIB");
			soft = "true";

		} else {

			// Every id other than "NULL", including null, is treated as a hardware key id; soft is
			// not touched here, so on a new instance it stays null.
			setOldRootDevice(getText("action.hardlib"));
			setOldRootKeyID(oldRootKeyIDTemp);
			setRootDevice("JSJY05B_LIB");
		}

		setUnvalidity(notafterTemp);
		setValidityOld(notbeforeTemp);
		setOldrootDN(oldRootDN);
		
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
	}

	/**
	 * 将签名证书配置写入配置对象
	 */
	public void saveInfoToXML() {
		
		// Copies the form values into the CAKeyStoreConfigBean singleton; execute() follows it
		// with ConfigFileMgr.saveConfig() and then reloads the keystore.
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");

		CAKeyStoreConfigBean caKeyStoreConfigBean = CAKeyStoreConfigBean
				.getInstance();

		caKeyStoreConfigBean.setCaSigningDevice(getRootDevice());

		if (getRootDevice().equals("JSJY05B_LIB")) {

			// For the software device the stored signing key id is left as it was.
			caKeyStoreConfigBean.setCaSigningKeyID(Integer
					.parseInt(getRootKeyID()));
		}
		
		caKeyStoreConfigBean.setSigningKeyType(getSigningKeyType());
		// In the rootCA route this is the value already checked against 365 to 10950 days.
		caKeyStoreConfigBean.setSigningCertValidity(getValidity());

		// 设置密钥强度和算法
		if ("RSA".equals(getSigningKeyType())) {
			caKeyStoreConfigBean.setSigningKeySize(getSigningKeySize());
			caKeyStoreConfigBean.setCaSigningAlg(this.getCaSigningAlg());

		} else {
			caKeyStoreConfigBean.setSigningKeySize(getSigningECCKeySize());
			caKeyStoreConfigBean.setCaSigningAlg(this.getCaSigningAlg());
		}
		
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
	}

	/**
	 * 生成新根证书的方法
	 * @throws IDAException
	 */
	private void performUpdateRootCert() throws IDAException {

		// Builds an UpdateRootCertOpt from the trimmed fields and runs doUpdate(); signingKeyType
		// is trimmed before the RSA test, unlike in the other methods.
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		
		UpdateRootCertOpt update = null;

		int size = 0;

		if ("RSA".equals(signingKeyType.trim())) {
			size = this.getSigningKeySize();
		} else {
			size = this.getSigningECCKeySize();
		}

		String keystorePathtrim = null;
		String rootDevicetrim = null;
		String keystorePasswordtrim = null;

		try {

			keystorePathtrim = keystorePath.trim();
			rootDevicetrim = rootDevice.trim();
			keystorePasswordtrim = keystorePassword.trim();

			// The constructor is positional: validity in days, key id, device, keystore path, key
			// type, key size, keystore password, algorithm. The argument order must match it.
			update = new UpdateRootCertOpt(Integer.toString(validity), rootKeyID
					.trim(), rootDevicetrim, keystorePathtrim, signingKeyType
					.trim(), Integer.toString(size), keystorePasswordtrim,
					caSigningAlg);

			update.doUpdate();
		} catch (Exception e) {
			log.error("", e);

			// An IDAException is rethrown with its own code; any other exception, including a
			// NullPointerException from a null field inside the try, is wrapped as "8214".
			if (e instanceof IDAException) {
				IDAException idaEx = (IDAException) e;
				throw idaEx;
			} else {
				throw new IDAException("8214", e);
			}
		}
		
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
	}

	// Getter And Setter

	public SystemCert getRootCert() {
		return rootCert;
	}

	public void setRootCert(SystemCert rootCert) {
		this.rootCert = rootCert;
	}

	public String getNext() {
		return next;
	}

	public void setNext(String next) {
		this.next = next;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getKeystorePath() {
		return keystorePath;
	}

	public void setKeystorePath(String keystorePath) {
		this.keystorePath = keystorePath;
	}

	public String getKeystorePassword() {
		return keystorePassword;
	}

	public void setKeystorePassword(String keystorePassword) {
		this.keystorePassword = keystorePassword;
	}

	public int getSigningKeySize() {
		return signingKeySize;
	}

	public void setSigningKeySize(int signingKeySize) {
		this.signingKeySize = signingKeySize;
	}

	public String getSigningKeyType() {
		return signingKeyType;
	}

	public void setSigningKeyType(String signingKeyType) {
		this.signingKeyType = signingKeyType;
	}

	public String getP10req() {
		return P10req;
	}

	public void setP10req(String p10req) {
		P10req = p10req;
	}

	public String getCAType() {
		return CAType;
	}

	public void setCAType(String type) {
		CAType = type;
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

	public int getValidity() {
		return validity;
	}

	public void setValidity(int validity) {
		// In the rootCA route execute() accepts only 365 to 10950 days; the request route
		// overwrites this value from the config.
		this.validity = validity;
	}

	public String getRootKeyID() {
		return rootKeyID;
	}

	public void setRootKeyID(String rootKeyID) {
		// Stays text; Integer.parseInt is applied only for "JSJY05B_LIB", in execute() and
		// saveInfoToXML().
		this.rootKeyID = rootKeyID;
	}

	public String getRootDevice() {
		return rootDevice;
	}

	public void setRootDevice(String rootDevice) {
		this.rootDevice = rootDevice;
	}

	public String getOldrootDN() {
		return oldrootDN;
	}

	public void setOldrootDN(String oldrootDN) {
		this.oldrootDN = oldrootDN;
	}

	public String getOldRootDevice() {
		return oldRootDevice;
	}

	public void setOldRootDevice(String oldRootDevice) {
		this.oldRootDevice = oldRootDevice;
	}

	public String getOldRootKeyID() {
		return oldRootKeyID;
	}

	public void setOldRootKeyID(String oldRootKeyID) {
		this.oldRootKeyID = oldRootKeyID;
	}

	public String getValidityOld() {
		return validityOld;
	}

	public void setValidityOld(String validityOld) {
		this.validityOld = validityOld;
	}

	public String getUnvalidity() {
		return unvalidity;
	}

	public void setUnvalidity(String unvalidity) {
		this.unvalidity = unvalidity;
	}

	public int getSigningECCKeySize() {
		return signingECCKeySize;
	}

	public void setSigningECCKeySize(int signingECCKeySize) {
		this.signingECCKeySize = signingECCKeySize;
	}

	public String getCaSigningAlg() {
		return caSigningAlg;
	}

	public void setCaSigningAlg(String caSigningAlg) {
		this.caSigningAlg = caSigningAlg;
	}

	public InputStream getReqcon() {
		return reqcon;
	}

	public void setReqcon(InputStream reqcon) {
		// Normally built by execute() on the "save" step rather than set from outside.
		this.reqcon = reqcon;
	}

	public String getSoft() {
		return soft;
	}

	public void setSoft(String soft) {
		this.soft = soft;
	}

	public String getNewrootDN() {
		return newrootDN;
	}

	public void setNewrootDN(String newrootDN) {
		this.newrootDN = newrootDN;
	}

	public String getCertType() {
		return certType;
	}

	public void setCertType(String certType) {
		this.certType = certType;
	}

	public String getExtSubjectChangeStatus() {
		return extSubjectChangeStatus;
	}

	public void setExtSubjectChangeStatus(String extSubjectChangeStatus) {
		this.extSubjectChangeStatus = extSubjectChangeStatus;
	}

	public boolean isRefreshPage() {
		return refreshPage;
	}

	public void setRefreshPage(boolean refreshPage) {
		this.refreshPage = refreshPage;
	}

	public String getSubjectChangeStatus2() {
		return subjectChangeStatus2;
	}

	public void setSubjectChangeStatus2(String subjectChangeStatus2) {
		this.subjectChangeStatus2 = subjectChangeStatus2;
	}

	public String getCaSubjectKey() {
		return caSubjectKey;
	}

	public void setCaSubjectKey(String caSubjectKey) {
		this.caSubjectKey = caSubjectKey;
	}

	public Map<String, String> getSubjectMap() {
		return subjectMap;
	}

	public void setSubjectMap(Map<String, String> subjectMap) {
		// Both input() and execute() replace this with CASubjectTool.getInitedSubjectMap(), so a
		// map set here is not the one they use.
		this.subjectMap = subjectMap;
	}
}
