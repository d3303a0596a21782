/*
 * Backs the console page where an administrator views and edits the CA server settings, both
 * during initialization and in later configuration. input() checks the license file, reads the CA
 * subject from it, and then copies the current values of the shared ServerConfigBean, CAConfigBean
 * and KMConfigBean singletons into this action's fields through showConfigInfo. execute()
 * range-checks the submitted fields and checks the base DN. It then writes the fields back into
 * those singletons through saveConfigInfo, which also requires the default certificate template to
 * exist and not be revoked. Only after that does it persist them with ConfigFileMgr.saveConfig.
 * getSysCtmlList refills the template dropdown whenever the form may be shown again, and getR35
 * reads a switch from the internal properties file that governs the serial number prefix.
 */
package cn.com.talvevo.pki.web.ca.console.initconfig;

import cn.com.talvevo.license.IDAFormula;
import cn.com.talvevo.license.LicenseException;
import cn.com.talvevo.pki.ca.CAApplicationContext;
import cn.com.talvevo.pki.ca.cert.request.RequestUtil;
import cn.com.talvevo.pki.ca.config.InternalConfig;
import cn.com.talvevo.pki.ca.config.beans.CAConfigBean;
import cn.com.talvevo.pki.ca.config.beans.KMConfigBean;
import cn.com.talvevo.pki.ca.config.beans.ServerConfigBean;
import cn.com.talvevo.pki.ca.ctml.manager.ICtmlManager;
import cn.com.talvevo.pki.ca.util.SelectBeanComparator;
import cn.com.talvevo.pki.ca.util.X509NameParser;
import cn.com.talvevo.pki.core.IDAException;
import cn.com.talvevo.pki.core.entity.Ctml;
import cn.com.talvevo.pki.web.ca.console.ConsoleBaseAction;
import cn.com.talvevo.pki.web.ca.console.ConsoleErrBean;
import cn.com.talvevo.pki.web.ca.console.mgr.ConfigFileMgr;
import cn.com.talvevo.pki.web.ca.optlog.ConsoleOptLogger;
import cn.com.talvevo.pki.web.ca.optlog.ConsoleOptLoggerManager;
import cn.com.talvevo.pki.web.util.SelectBean;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;

/**
 * CA服务端配置
 */
public class ServerConfig extends ConsoleBaseAction {
	private static final Logger log = LoggerFactory
			.getLogger(ServerConfig.class);

	private static final long serialVersionUID = -3864385243953401388L;

	private String message;// 页面标识消息

	private String actionType;

	private boolean initstatus;

	/**
	 * Compared only with "init". That value selects the configuration-admin breadcrumb, the
	 * initialization check in input() and operation logging in execute(). Any other value,
	 * including null, follows the initialization path.
	 */
	private String configStatus;

	private String baseDN; // 部门dn

	private int checkUpdateServiceInterval; // 客户端检测更新服务间隔
	// 第一个单选按钮点中,为true;否为false
	private String useAutoCertArchive;

	private int autoCertArchiveInterval; // 自动证书归档间隔

	private int certAfterDays; // 证书到期后多少天自动归档；

	// 第二个单选按钮点中,为true;否为false
	private String useAutoLogArchive;

	private int autoLogArchiveInterval; // 自动日志归档间隔

	private int logBeforeDays; // 日志到期多少天前开始归档；

	private String over;

	// 管理工具中显示CSP类型 ，全部为ALL,部分为SPECIFY
	private String cspAdminShowType;

	//专用型证书key保护
	private String checkSpecifyContainerName;
	
	// 显示的CSP类型
	private String cspAdminSpecify;

	// 点中，为true，否为false。
	private String synchrointervalboolean;

	/**
	 * A blank address, after trimming, skips the KM port check in execute(). A non-blank one
	 * requires kmServerPort to lie from 1 to 65535.
	 */
	private String kmServerAddress;

	private int kmServerPort;

	// 点中，为true，否为false。
	private String checkUpdateCertboolean;
	
	private String authorityInfoAccess;

	/**
	 * Range-checked from 0 to 1440 only when synchrointervalboolean is "true". saveConfigInfo ends
	 * by storing this value in CAConfigBean whatever that flag says.
	 */
	private int synchrointerval;

	/**
	 * execute() accepts only even values from 6 to 40: 16 passes, 15 fails as odd, 42 fails as too
	 * large. When R35 is off, half of this value is the longest prefix allowed.
	 */
	private int certSNLength; // 证书序列号长度

	/**
	 * When non-empty, it must start with a digit from 1 to 7 followed only by hex digits. For
	 * example, "3A0F" passes, while "8A" and "0F" fail. It is stored upper-cased, and only when
	 * R35 is off.
	 */
	private String certSNPrefix; // 证书批次号

	private int authCodeLength; // 证书吊销授权码默认长度

	private int authCodeValidity; // 证书吊销授权码默认有效期

	private boolean enableUpdatePeriod; // 是否启用自动更新周期

	/**
	 * Set to "success" only after a save in "init" mode. In that mode execute() returns INPUT
	 * rather than a different result, so this field is what lets the page show that the save
	 * worked.
	 */
	private String result;

	/**
	 * Taken from the license's system value and passed through X509NameParser.dealSTofLicense in
	 * input(). Nothing in this class writes it back to the configuration beans.
	 */
	private String CASubject;

	/**
	 * Filled only when the license carries the extended CA subject custom value. Otherwise it
	 * keeps its previous value, which is null for a new action.
	 */
	private String extCASubject;

	private int timeDifAllow;

	// 各种端口
	private int webPort;// web管理台端口

	private int servicePort;// 服务端口

	private int service502RaPort;// 502 RA服务端口

	private int auditPort;// 审计服务器端口

	// 是否使用周期自动更新
	private String useUpdatePeriod;

	// 远程服务地址
	private String remoteIp;

	private int remotePort;

	// 以下为自动更新密钥信息	
	// 是否启用自动更新密钥信息
	private String useAutoUpdateKeyStatus;

	// 自动更新密钥信息间隔
	private int audoUpateInterval;

	/**
	 * Dropdown items as SelectBean(name, name). getSysCtmlList replaces the whole list each time
	 * it runs.
	 */
	private List ctmlList = new ArrayList();

	/**
	 * Name of the default certificate template. saveConfigInfo rejects it if no template with that
	 * name is found or if the template's status is REVOKED.
	 */
	private String ctmlName;// 证书模板名

	/**
	 * Acts only when errors are already recorded: it reloads the template list so the form shown
	 * again with those errors still has its dropdown. The begin/end log pair reports the elapsed
	 * milliseconds, as in the other methods here.
	 */
	public void validate() {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		// 进行验证错误后反显状态
		if (super.hasErrors()) {
			this.getSysCtmlList();
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
	}

	/**
	 * Prepares the form for display. In "init" mode it stops with "noinited" when the inherited
	 * getInitStatus() is false. In every mode it stops with INPUT and an error message if the
	 * license file is missing or cannot be read. Only when the license is read does showConfigInfo
	 * load the stored values, so on those error paths the settings fields stay unset.
	 */
	public String input() {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		// 默认启用周期自动更新
		useUpdatePeriod = "true";
		if (!useUpdatePeriod.equals("true")) {
			checkUpdateCertboolean = "false";
		}
		if (configStatus != null && configStatus.equals("init")) {
			// 系统尚未初始化
			if (!this.getInitStatus()) {
				curPath = this.getText("lab.configAdmin") + ">>"
						+ getText("lab.serverConfig");
				long endTime = System.currentTimeMillis() - beginTime;
				log.info("END TOTALTIME:" + endTime
						+ " OUTPARAM:String=noinited");
				return "noinited";
			}
			curPath = this.getText("lab.configAdmin") + ">>"
					+ getText("lab.serverConfig");
		} else {
			// Any other configStatus, including null, is the initialization path, whose breadcrumb
			// has one more level than the configuration-admin one.
			curPath = this.getText("lab.init") + ">>"
					+ getText("lab.caInit") + ">>"
					+ getText("lab.serverConfig");
		}

		// 如果没有授权文件,输出提示
		File file = new File("./license.lce");
		// The path is relative, so the file is looked up in the process working directory. Without
		// it, an error with code 80009996 is shown and no stored configuration is displayed.
		if (!file.exists()) {
			String[] errMsg = { "80009996",
					getText("errAction.6") };
			addActionError(getText("errMsgFormat", errMsg));

			// The breadcrumb is rebuilt on this error path. In the initialization case it drops
			// the leading lab.init level that was set above.
			if (configStatus != null && configStatus.equals("init")) {
				curPath = this.getText("lab.configAdmin") + ">>"
						+ getText("lab.serverConfig");
			} else {
				curPath = getText("lab.caInit") + ">>"
						+ getText("lab.serverConfig");
			}
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
					+ INPUT);
			return INPUT;
		}
		// 读取授权信息
		IDAFormula licenseAPI = null;
		boolean contain = true;
		try {
			// Any LicenseException from opening the file or reading the system value lands in the
			// catch below. That catch shows error 80009995 and returns INPUT without loading the
			// stored settings.
			licenseAPI = IDAFormula.getInstance("./license.lce");
			CASubject = licenseAPI.getSystemValue2();
			CASubject = X509NameParser.dealSTofLicense(CASubject);
		} catch (LicenseException e) {
			log.error("", e);
			String[] errMsg = { "80009995",
					getText("errAction.5") };
			addActionError(getText("errMsgFormat", errMsg));

			if (configStatus != null && configStatus.equals("init")) {
				curPath = this.getText("lab.configAdmin") + ">>"
						+ getText("lab.serverConfig");
			} else {
				curPath = this.getText("lab.caInit") + ">>"
						+ getText("lab.serverConfig");
			}
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
					+ INPUT);
			return INPUT;
		}

		try {
			// This first read only probes whether the custom value exists. Any exception clears
			// contain so the extended subject is skipped; when the value is present, it is read
			// again below and normalized like the main subject.
			licenseAPI.getCustomValue("扩展CA主题");
		} catch (Exception e) {
			log.error("", e);
			contain = false;
		}

		// 授权中有扩展的CAName
		if (contain) {
			try {
				extCASubject = licenseAPI.getCustomValue("扩展CA主题");
				extCASubject = X509NameParser.dealSTofLicense(extCASubject);
			} catch (Exception e) {
				log.error("", e);
			}
		}
		// Reached only with a readable license. Fills every form field from the shared
		// configuration beans and rebuilds the template list.
		showConfigInfo();
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
				+ INPUT);
		return INPUT;
	}

	/**
	 * Validates, saves and persists the form. Each failed check adds an action error and appends
	 * its text to errDesc, and all range checks run before the first hasErrors() test, so every
	 * problem is reported at once. After that the order is fixed: base DN check, then
	 * saveConfigInfo, then ConfigFileMgr.saveConfig, and any failure returns INPUT. In "init" mode
	 * each outcome, success or failure, is also recorded through the operation logger with the
	 * client address.
	 */
	public String execute() {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		// 获取数据库中存放的证书模板，并显示在Select下拉列表中。
		this.getSysCtmlList();
		ConsoleOptLogger consoleOptLogger = null;
		String errDesc = "";
		// The logger exists only in "init" mode. Every saveOptLog call below sits behind the same
		// configStatus test, which keeps it from being used while null.
		if (configStatus != null && configStatus.equals("init")) {
			consoleOptLogger = ConsoleOptLoggerManager.newInstance();
			String adminName = (String) this.session.get("adminName");
			consoleOptLogger.setAdminName(adminName);
			consoleOptLogger.setReqType("SERVERCONFIG");
		}
		useUpdatePeriod = "true";
		if (!useUpdatePeriod.equals("true")) {
			checkUpdateCertboolean = "false";
		}

		// 证书序列号长度不合格
		if (certSNLength < 6 || certSNLength > 40 || certSNLength % 2 != 0) {
			addActionError(getText("certSNLengthInt"));
			errDesc += getText("certSNLengthInt");
		}
		if (certSNPrefix != null && !certSNPrefix.equals("")) {

			// The match covers the whole string: the first character must be 1 to 7, followed by
			// zero or more hex digits of either case. A single digit such as "5" is therefore
			// valid.
			boolean b = Pattern.matches("(^[1-7])([0-9a-fA-F]*)", certSNPrefix);

			if (!b) {
				// 证书批次号输入不合法
				addActionError(getText("certSNPrefixErr1"));
				errDesc += getText("certSNPrefixErr1");
			}
		}
		// 若不使用内部密钥管理系统时，提示正确配置
		if (!kmServerAddress.trim().equals("")) {
			if (1 > kmServerPort || kmServerPort > 65535) {
				addActionError(getText("kmServerPortMaxMin"));
				errDesc += getText("kmServerPortMaxMin");
			}
		}
		// 客户端检测更新服务间隔
		if (checkUpdateCertboolean != null
				&& checkUpdateCertboolean.trim().equals("true")) {
			// Checked only when the client update check is switched on. The interval must lie from
			// 1 to 525600.
			if (1 > checkUpdateServiceInterval
					|| checkUpdateServiceInterval > 525600) {

				addActionError(getText("checkUpdateServiceIntervalInt"));
				errDesc += getText("checkUpdateServiceIntervalInt");
			}
		}
		// 同步微端
		if (synchrointervalboolean != null
				&& synchrointervalboolean.trim().equals("true")) {
			// 0 is accepted here, unlike the client check interval, whose minimum is 1.
			if (synchrointerval < 0 || synchrointerval > 1440) {
				addActionError(getText("synchrointervalInt"));
				errDesc += getText("synchrointervalInt");
			}
		}
		// 证书自动归档间隔
		if (useAutoCertArchive != null && useAutoCertArchive.trim().equals("true")) {
			if (autoCertArchiveInterval < 0 || autoCertArchiveInterval > 3650) 
			{
				addActionError(getText("autoCertArchiveIntervalInt"));
				errDesc += getText("autoCertArchiveIntervalInt");
			}
			// 证书自动归档：到期之后 x天自动归档
			if (certAfterDays < 0 || certAfterDays > 3650) {
				addActionError(getText("certAfterDaysInt"));
				errDesc += getText("certAfterDaysInt");
			}
		}
		// The archive interval allows 0 to 365, but the days value allows 0 to 3650. errDesc
		// entries for the log and key intervals end with a line break, while the other entries do
		// not.
		if (useAutoLogArchive != null && useAutoLogArchive.trim().equals("true")) {// 自动归档
			if (autoLogArchiveInterval < 0 || autoLogArchiveInterval > 365) {
				addActionError(getText("autoLogArchiveIntervalInt"));
				errDesc += getText("autoLogArchiveIntervalInt")
						+ "\r\n";
			}
			// 日志文件到期之后 x天自动归档
			if (logBeforeDays < 0 || logBeforeDays > 3650) {
				addActionError(getText("logBeforeDaysInt"));
				errDesc += getText("logBeforeDaysInt");
			}
		}
		// 自动更新密钥信息间隔
		if (useAutoUpdateKeyStatus != null
				&& useAutoUpdateKeyStatus.trim().equals("true")) {
			if (audoUpateInterval < 0 || audoUpateInterval > 3650) {
				addActionError(getText("autoUpdateKeyStatusIntervalInt"));
				errDesc += getText("autoUpdateKeyStatusIntervalInt")
						+ "\r\n";
			}
		}
		// 证书批次号不能比证书序列号长度的一半大
		if (this.getInitStatus()) {
			if (!this.getR35()) {
				if (certSNPrefix.length() > certSNLength / 2) {
					addActionError(getText("certSNPrefixErr"));
					errDesc += getText("certSNPrefixErr");
				}
			}
		} else {
			if (!this.getR35()) {
				if (certSNPrefix.length() > certSNLength / 2) {
					addActionError(getText("certSNPrefixErr"));
					errDesc += getText("certSNPrefixErr");
				}
			}
		}

		// Range errors return before the base DN check, so RequestUtil.checkSubject only sees
		// forms that passed every check above. In "init" mode those errors are logged with a null
		// code and the joined descriptions.
		if (hasErrors()) {
			if (configStatus != null && configStatus.equals("init")) {
				consoleOptLogger.saveOptLog(null, errDesc, servletRequest
						.getRemoteAddr());
			}
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
					+ INPUT);
			return INPUT;
		} else {
			new RequestUtil();
			// A rejected base DN is logged with 80009994 as its error code and the localized text
			// as its description.
			if (!RequestUtil.checkSubject(baseDN)) {
				String[] errMsg = { "80009994",
						getText("errAction.4") };
				addActionError(getText("errMsgFormat", errMsg));

				if (configStatus != null && configStatus.equals("init")) {
					consoleOptLogger.saveOptLog(errMsg[0], errMsg[1],
							servletRequest.getRemoteAddr());
				}
				long endTime = System.currentTimeMillis() - beginTime;
				log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
						+ INPUT);
				return INPUT;
			}
		}
		// saveConfigInfo changes only the in-memory beans. A false result means the default
		// template check failed; the specific template message is already an action error, and
		// errDesc is replaced with a generic save-failure text for the log.
		boolean statu = saveConfigInfo();
		if (!statu) {
			errDesc = "保存配置文件信息失败";
			if (configStatus != null && configStatus.equals("init")) {
				consoleOptLogger.saveOptLog(null, errDesc, servletRequest
						.getRemoteAddr());
			}
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
					+ INPUT);
			return INPUT;
		}
		// 将当前配置保存到配置文件中。
		try {
			// Persists the beans' current values. On IDAException, dealException turns the
			// exception into the displayed message pair and errList, and in "init" mode that code
			// and text are also logged.
			ConfigFileMgr.saveConfig();
		} catch (IDAException e) {
			log.error("", e);
			ConsoleErrBean consoleErrBean = dealException(e);
			this.addActionError(getText("errMsgFormat", consoleErrBean
					.getErrStr2()));
			errList = this.getErr(consoleErrBean.getError());
			if (configStatus != null && configStatus.equals("init")) {
				consoleOptLogger.saveOptLog(consoleErrBean.getErrStr2()[0],
						consoleErrBean.getErrStr2()[1], servletRequest
								.getRemoteAddr());
			}

			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
					+ INPUT);
			return INPUT;
		}

		// In "init" mode success keeps the user on the same page with result "success". The
		// initialization path instead moves on, choosing the next step by the internal R15 value.
		if (configStatus != null && configStatus.equals("init")) {
			this.result = "success";
			consoleOptLogger.saveOptLog(null, null, servletRequest
					.getRemoteAddr());
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
					+ INPUT);
			return INPUT;
		} else {
			InternalConfig internalConfig = InternalConfig.getInstance();
			// Only exactly "V6" yields SUCCESS; every other value leads to the "usekey" result.
			if (!internalConfig.getValue("R15").equals("V6")) {
				long endTime = System.currentTimeMillis() - beginTime;
				log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
						+ "usekey");
				return "usekey";
			} else {
				long endTime = System.currentTimeMillis() - beginTime;
				log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
						+ SUCCESS);
				return SUCCESS;
			}
		}
	}

	/**
	 * 显示配置的数据
	 */
	private void showConfigInfo() {
		// Copies the stored settings into the form. Stored booleans become the strings "true" and
		// "false", which execute() and saveConfigInfo compare against. Port strings and the remote
		// port go through Integer.parseInt, so a non-numeric stored value throws
		// NumberFormatException out of input().
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		ServerConfigBean serverConfigBean = ServerConfigBean.getInstance();
		CAConfigBean caConfigBean = CAConfigBean.getInstance();
		KMConfigBean kmConfigBean = KMConfigBean.getInstance();

		setTimeDifAllow(caConfigBean.getTimeDifAllow());

		setKmServerAddress(kmConfigBean.getKmServerAddress());

		setKmServerPort(kmConfigBean.getKmServerPort());

		// 自动归档标志
		if (serverConfigBean.isUseAutoCertArchive()) {
			setUseAutoCertArchive("true");
		} else {
			setUseAutoCertArchive("false");
		}

		setBaseDN(caConfigBean.getBaseDN());

		setAutoCertArchiveInterval(serverConfigBean
				.getAutoCertArchiveInterval());

		setCertAfterDays(serverConfigBean.getCertAfterDays());

		// 自动归档标志
		if (serverConfigBean.isUseAutoLogArchive()) {
			setUseAutoLogArchive("true");
		} else {
			setUseAutoLogArchive("false");
		}
		// 自动更新密钥信息标志

		if (serverConfigBean.isUseAutoUpdateKeyStatus()) {
			setUseAutoUpdateKeyStatus("true");
		} else {
			setUseAutoUpdateKeyStatus("false");
		}

		setAudoUpateInterval(serverConfigBean.getAudoUpateInterval());

		setAutoLogArchiveInterval(serverConfigBean.getAutoLogArchiveInterval());

		setLogBeforeDays(serverConfigBean.getLogBeforeDays());		
		
		// Trimmed for display; saveConfigInfo writes the submitted address back as given.
		setRemoteIp(serverConfigBean.getRemoteIp().trim());
		
		setRemotePort(Integer.parseInt(serverConfigBean.getRemotePort().trim()));

		//专用型证书key保护
		if(serverConfigBean.isCheckSpecifyContainerName()){
			setCheckSpecifyContainerName("true");
		}else{
			setCheckSpecifyContainerName("false");
		}
		
		// Only the exact stored value "ALL" sets the field to "true"; saveConfigInfo maps it back
		// to "ALL" or "SPECIFY".
		if (serverConfigBean.getCspAdminShowType().equals("ALL")) {
			this.setCspAdminShowType("true");
		} else {
			this.setCspAdminShowType("false");
		}

		setCspAdminSpecify(serverConfigBean.getCspAdminSpecify());

		if (caConfigBean.isSynchrointervalArchive()) {
			setSynchrointervalboolean("true");
		} else {
			setSynchrointervalboolean("false");
		}

		setSynchrointerval(caConfigBean.getSynchrointerval());
		
		if (serverConfigBean.isCheckUpdateServiceArchive()){
			setCheckUpdateCertboolean("true");
		} else {
			setCheckUpdateCertboolean("false");
		}
		
		setCheckUpdateServiceInterval(serverConfigBean.getCheckUpdateServiceInterval());

		setCertSNLength(caConfigBean.getCertSNLength());// 证书序列号长度

		setCertSNPrefix(caConfigBean.getCertSNPrefix());// 证书批次号

		setAuthCodeLength(caConfigBean.getAuthCodeLength());// 证书吊销授权码默认长度

		setAuthCodeValidity(caConfigBean.getAuthCodeValidity());// 证书吊销授权码默认有效期

		setEnableUpdatePeriod(caConfigBean.isEnableUpdatePeriod());// 是否启用自动更新周期

		setWebPort(Integer.parseInt(caConfigBean.getCaWebPort()));

		setServicePort(Integer.parseInt(caConfigBean.getCaServicePort()));
		
		setService502RaPort(Integer.parseInt(caConfigBean.getCaService502RaPort()));

		setAuditPort(Integer.parseInt(caConfigBean.getAuditPort()));

		setCtmlName(caConfigBean.getDefaultCtml());

		// 获取数据库中存放的证书模板，并显示在Select下拉列表中。
		this.getSysCtmlList();

		this.setActionType("save");
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
	}

	/*
	 *  保存配置文件信息
	 */
	private boolean saveConfigInfo() {
		// Writes every form field into the shared singletons and returns whether the default
		// template passed its check. Disabled features get fixed values instead of the submitted
		// ones: 365 for both certificate and log archive settings, 1 for the key status interval
		// and 240 for the client check interval. The template is checked last, so on a false
		// result the other settings are already changed in memory. Nothing is persisted in that
		// case, because execute() returns before ConfigFileMgr.saveConfig.
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		ServerConfigBean serverConfigBean = ServerConfigBean.getInstance();
		CAConfigBean caConfigBean = CAConfigBean.getInstance();
		KMConfigBean kmConfigBean = KMConfigBean.getInstance();
		kmConfigBean.setKmServerAddress(this.getKmServerAddress());
		kmConfigBean.setKmServerPort(this.getKmServerPort());
		caConfigBean.setTimeDifAllow(this.getTimeDifAllow());

		// 自动归档
		if (this.getUseAutoCertArchive() != null
				&& this.getUseAutoCertArchive().equals("true")) {
			serverConfigBean.setUseAutoCertArchive(true);
			serverConfigBean.setAutoCertArchiveInterval(this
					.getAutoCertArchiveInterval());
			serverConfigBean.setCertAfterDays(this.getCertAfterDays());
		} else {
			serverConfigBean.setUseAutoCertArchive(false);
			serverConfigBean.setAutoCertArchiveInterval(365);
			serverConfigBean.setCertAfterDays(365);
		}
		
		// 自动更新密钥状态
		if (this.getUseAutoUpdateKeyStatus() != null
				&& this.getUseAutoUpdateKeyStatus().equals("true")) {
			serverConfigBean.setUseAutoUpdateKeyStatus(true);
			serverConfigBean.setAudoUpateInterval(this
					.getAudoUpateInterval());
		} else {
			serverConfigBean.setUseAutoUpdateKeyStatus(false);
			serverConfigBean.setAudoUpateInterval(1);
		}

		// 自动归档
		if (this.getUseAutoLogArchive() != null
				&& this.getUseAutoLogArchive().equals("true")) {
			serverConfigBean.setUseAutoLogArchive(true);
			serverConfigBean.setAutoLogArchiveInterval(this
					.getAutoLogArchiveInterval());
			serverConfigBean.setLogBeforeDays(this.getLogBeforeDays());
		} else {
			serverConfigBean.setUseAutoLogArchive(false);
			serverConfigBean.setAutoLogArchiveInterval(365);
			serverConfigBean.setLogBeforeDays(365);
		}

		if (this.getSynchrointervalboolean() != null
				&& this.getSynchrointervalboolean().equals("true")) {
			caConfigBean.setSynchrointerval(this.getSynchrointerval());
		} else {
			caConfigBean.setSynchrointerval(240);
		}
		
		// 设置远程服务地址
		serverConfigBean.setRemoteIp(this.getRemoteIp());
		serverConfigBean.setRemotePort(Integer.toString(this.getRemotePort()));
		
		// 设置客户端检测服务相关设置
		if (this.getCheckUpdateCertboolean() != null
				&& this.getCheckUpdateCertboolean().equals("true")){
			serverConfigBean.setCheckUpdateServiceArchive(true);
			serverConfigBean.setCheckUpdateServiceInterval(this
					.getCheckUpdateServiceInterval());
		} else {
			serverConfigBean.setCheckUpdateServiceArchive(false);
			serverConfigBean.setCheckUpdateServiceInterval(240);
		}
		
		//专用型证书key保护
		if(this.getCheckSpecifyContainerName().equals("true")){
			serverConfigBean.setCheckSpecifyContainerName(true);
		}else{
			serverConfigBean.setCheckSpecifyContainerName(false);
		}

		// 管理工具中显示的CSP类型值：
		if (this.getCspAdminShowType().equals("true")) {
			serverConfigBean.setCspAdminShowType("ALL");
			serverConfigBean.setCspAdminSpecify(this.getCspAdminSpecify());
		} else {
			serverConfigBean.setCspAdminShowType("SPECIFY");
			serverConfigBean.setCspAdminSpecify(this.getCspAdminSpecify());
		}

		// 部门dn
		caConfigBean.setBaseDN(this.getBaseDN());

		// This runs after the synchronisation branch above, so the stored interval is always the
		// submitted one, including when synchronisation is off.
		caConfigBean.setSynchrointerval(this.getSynchrointerval());// 同步微端时间间隔

		caConfigBean.setCertSNLength(this.getCertSNLength());// 证书序列号长度

		// With R35 on, the stored prefix stays as it was. Otherwise it is upper-cased, so "3a0f"
		// is saved as "3A0F".
		if (!this.getR35()) {
			caConfigBean.setCertSNPrefix(this.getCertSNPrefix().toUpperCase());// 证书批次号
		}

		caConfigBean.setAuthCodeLength(this.getAuthCodeLength());// 证书吊销授权码默认长度

		caConfigBean.setAuthCodeValidity(this.getAuthCodeValidity());// 证书吊销授权码默认有效期

		caConfigBean.setEnableUpdatePeriod(this.isEnableUpdatePeriod());// 是否启用自动更新周期

		// Ports are kept as strings in CAConfigBean; showConfigInfo parses them back with
		// Integer.parseInt.
		caConfigBean.setCaServicePort(Integer.toString(servicePort));// 服务端口

		caConfigBean.setCaService502RaPort(Integer.toString(service502RaPort));// 502 RA服务端口

		caConfigBean.setCaWebPort(Integer.toString(webPort));// web服务端口

		caConfigBean.setAuditPort(Integer.toString(auditPort));// 审计服务端口

		// 证书模版校验
		ApplicationContext context = CAApplicationContext.getInstance();
		// Looks up the template manager bean named "ctmlBizz" from the CA Spring context, the same
		// bean getSysCtmlList uses.
		ICtmlManager ctmlBusiness = (ICtmlManager) context.getBean("ctmlBizz");
		Ctml ctml = null;
		try {
			// A lookup exception and a missing template both report defaultCtmlAlreadyDelete and
			// return false. A REVOKED status reports defaultCtmlAlreadyRevoke. The default
			// template name is stored only after all three checks pass.
			ctml = ctmlBusiness.getCtmlByName(getCtmlName());
		} catch (IDAException e) {
			log.error("", e);
			this.addActionError(getText("defaultCtmlAlreadyDelete"));
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " OUTPARAM:boolean="
					+ false);
			return false;
		}
		if (ctml == null) {
			this.addActionError(getText("defaultCtmlAlreadyDelete"));
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " OUTPARAM:boolean="
					+ false);
			return false;
		}
		if (ctml.getStatus().equals("REVOKED")) {
			this.addActionError(getText("defaultCtmlAlreadyRevoke"));
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " OUTPARAM:boolean="
					+ false);
			return false;
		}
		caConfigBean.setDefaultCtml(getCtmlName());
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:boolean="
				+ true);
		return true;
	}

	/**
	 * 读取内部配置中的R35开关，未配置时为false
	 */
	public boolean getR35() {
		// Reads the properties file on every call, relative to the working directory, so one
		// execute() request may read it twice. Only the string "1" gives true. "0", any other
		// value, a missing key, a missing file or an IOException all give false, and read errors
		// are only logged.
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		boolean HasR35 = false;
		Properties pro = new Properties();

		File file = new File("./config/ca/internalConfig.properties");
		try {
			if (file.exists()) {
				pro.load(new FileInputStream(file));
				if (pro.containsKey("R35")) {
					if (pro.get("R35").equals("0")) {
						HasR35 = false;
					} else if (pro.get("R35").equals("1")) {
						HasR35 = true;
					}
				}
			}

		} catch (FileNotFoundException e) {
			log.error("", e);
		} catch (IOException e) {
			log.error("", e);
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:boolean="
				+ HasR35);
		return HasR35;
	}

	public int getAuditPort() {
		return auditPort;
	}

	public void setAuditPort(int auditPort) {
		this.auditPort = auditPort;
	}

	public int getServicePort() {
		return servicePort;
	}

	public void setServicePort(int servicePort) {
		this.servicePort = servicePort;
	}

	public int getWebPort() {
		return webPort;
	}

	public void setWebPort(int webPort) {
		this.webPort = webPort;
	}

	public int getTimeDifAllow() {
		return timeDifAllow;
	}

	public void setTimeDifAllow(int timeDifAllow) {
		this.timeDifAllow = timeDifAllow;
	}

	public String getCASubject() {
		return CASubject;
	}

	public void setCASubject(String subject) {
		CASubject = subject;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getAuthorityInfoAccess() {
		return authorityInfoAccess;
	}

	public void setAuthorityInfoAccess(String authorityInfoAccess) {
		this.authorityInfoAccess = authorityInfoAccess;
	}

	public int getSynchrointerval() {
		return synchrointerval;
	}

	public void setSynchrointerval(int synchrointerval) {
		this.synchrointerval = synchrointerval;
	}

	public int getCertSNLength() {
		return certSNLength;
	}

	public void setCertSNLength(int certSNLength) {
		this.certSNLength = certSNLength;
	}

	public int getAuthCodeLength() {
		return authCodeLength;
	}

	public void setAuthCodeLength(int authCodeLength) {
		this.authCodeLength = authCodeLength;
	}

	public int getAuthCodeValidity() {
		return authCodeValidity;
	}

	public void setAuthCodeValidity(int authCodeValidity) {
		this.authCodeValidity = authCodeValidity;
	}

	public String getActionType() {
		return actionType;
	}

	public void setActionType(String actionType) {
		this.actionType = actionType;
	}

	public int getAutoCertArchiveInterval() {
		return autoCertArchiveInterval;
	}

	public void setAutoCertArchiveInterval(int autoCertArchiveInterval) {
		this.autoCertArchiveInterval = autoCertArchiveInterval;
	}

	public int getAutoLogArchiveInterval() {
		return autoLogArchiveInterval;
	}

	public void setAutoLogArchiveInterval(int autoLogArchiveInterval) {
		this.autoLogArchiveInterval = autoLogArchiveInterval;
	}

	public int getCertAfterDays() {
		return certAfterDays;
	}

	public void setCertAfterDays(int certAfterDays) {
		this.certAfterDays = certAfterDays;
	}

	public int getCheckUpdateServiceInterval() {
		return checkUpdateServiceInterval;
	}

	public void setCheckUpdateServiceInterval(
			int checkUpdateServiceInterval) {
		this.checkUpdateServiceInterval = checkUpdateServiceInterval;
	}

	public String getCspAdminShowType() {
		return cspAdminShowType;
	}

	public void setCspAdminShowType(String cspAdminShowType) {
		this.cspAdminShowType = cspAdminShowType;
	}

	public String getCspAdminSpecify() {
		return cspAdminSpecify;
	}

	public void setCspAdminSpecify(String cspAdminSpecify) {
		this.cspAdminSpecify = cspAdminSpecify;
	}

	public boolean isInitstatus() {
		return initstatus;
	}

	public void setInitstatus(boolean initstatus) {
		this.initstatus = initstatus;
	}

	public int getLogBeforeDays() {
		return logBeforeDays;
	}

	public void setLogBeforeDays(int logBeforeDays) {
		this.logBeforeDays = logBeforeDays;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	/**
	 * Null or any value other than "true" disables certificate archiving when saveConfigInfo
	 * stores the form.
	 */
	public String getUseAutoCertArchive() {
		return useAutoCertArchive;
	}

	public void setUseAutoCertArchive(String useAutoCertArchive) {
		this.useAutoCertArchive = useAutoCertArchive;
	}

	public String getUseAutoLogArchive() {
		return useAutoLogArchive;
	}

	public void setUseAutoLogArchive(String useAutoLogArchive) {
		this.useAutoLogArchive = useAutoLogArchive;
	}

	public String getConfigStatus() {
		return configStatus;
	}

	public void setConfigStatus(String configStatus) {
		this.configStatus = configStatus;
	}

	public String getOver() {
		return over;
	}

	public void setOver(String over) {
		this.over = over;
	}

	public boolean isEnableUpdatePeriod() {
		return enableUpdatePeriod;
	}

	public void setEnableUpdatePeriod(boolean enableUpdatePeriod) {
		this.enableUpdatePeriod = enableUpdatePeriod;
	}

	public String getBaseDN() {
		return baseDN;
	}

	public void setBaseDN(String baseDN) {
		this.baseDN = baseDN;
	}

	public String getSynchrointervalboolean() {
		return synchrointervalboolean;
	}

	public void setSynchrointervalboolean(String synchrointervalboolean) {
		this.synchrointervalboolean = synchrointervalboolean;
	}

	public String getCertSNPrefix() {
		return certSNPrefix;
	}

	public void setCertSNPrefix(String certSNPrefix) {
		this.certSNPrefix = certSNPrefix;
	}

	public String getKmServerAddress() {
		return kmServerAddress;
	}

	public void setKmServerAddress(String kmServerAddress) {
		this.kmServerAddress = kmServerAddress;
	}

	public int getKmServerPort() {
		return kmServerPort;
	}

	public void setKmServerPort(int kmServerPort) {
		this.kmServerPort = kmServerPort;
	}

	public String getCheckUpdateCertboolean() {
		return checkUpdateCertboolean;
	}

	public void setCheckUpdateCertboolean(String checkUpdateCertboolean) {
		this.checkUpdateCertboolean = checkUpdateCertboolean;
	}

	public String getUseUpdatePeriod() {
		return useUpdatePeriod;
	}

	public void setUseUpdatePeriod(String useUpdatePeriod) {
		this.useUpdatePeriod = useUpdatePeriod;
	}

	public String getCtmlName() {
		return ctmlName;
	}

	public void setCtmlName(String ctmlName) {
		this.ctmlName = ctmlName;
	}

	/**
	 * Empty until getSysCtmlList runs, which happens in validate() after errors, in execute() and
	 * in showConfigInfo().
	 */
	public List getCtmlList() {
		return ctmlList;
	}

	public void setCtmlList(List ctmlList) {
		this.ctmlList = ctmlList;
	}

	public String getRemoteIp() {
		return remoteIp;
	}

	public void setRemoteIp(String remoteIp) {
		this.remoteIp = remoteIp;
	}

	public int getRemotePort() {
		return remotePort;
	}

	public void setRemotePort(int remotePort) {
		this.remotePort = remotePort;
	}

	public String getUseAutoUpdateKeyStatus() {
		return useAutoUpdateKeyStatus;
	}

	public void setUseAutoUpdateKeyStatus(String useAutoUpdateKeyStatus) {
		this.useAutoUpdateKeyStatus = useAutoUpdateKeyStatus;
	}

	public int getAudoUpateInterval() {
		return audoUpateInterval;
	}

	public void setAudoUpateInterval(int audoUpateInterval) {
		this.audoUpateInterval = audoUpateInterval;
	}

	private void getSysCtmlList() {
		// Builds the template dropdown. Every template is fetched from the "ctmlBizz" manager; if
		// that throws, the error is logged and the list stays empty. Templates with status REVOKED
		// are collected and removed. Each remaining template becomes a SelectBean whose label and
		// value are both its name, and the result is sorted with SelectBeanComparator.
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		// 获取数据库中存放的证书模板，并显示在Select下拉列表中。
		ApplicationContext context = CAApplicationContext.getInstance();
		ICtmlManager ctmlBusiness = (ICtmlManager) context.getBean("ctmlBizz");
		List allCtmlList = new ArrayList();
		try {
			allCtmlList = ctmlBusiness.getCtmlList();
		} catch (IDAException e) {
			log.error("", e);
		}
		List revokeCtmlList = new ArrayList();
		for (int i = 0; i < allCtmlList.size(); i++) {
			Ctml ctml = (Ctml) allCtmlList.get(i);
			if (ctml.getStatus().equals("REVOKED")) {
				revokeCtmlList.add(ctml);
			}
		}
		// 从整个列表中删除已注销的证书模版
		allCtmlList.removeAll(revokeCtmlList);
		// A fresh list replaces the field rather than clearing it, so a list obtained earlier
		// through getCtmlList is not altered.
		ctmlList = new ArrayList();
		for (int i = 0; i < allCtmlList.size(); i++) {
			Ctml ctml = (Ctml) allCtmlList.get(i);
			String name = ctml.getName();
			ctmlList.add(new SelectBean(name, name));
		}
		Collections.sort(ctmlList, new SelectBeanComparator());
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
	}

	public String getExtCASubject() {
		return extCASubject;
	}

	public void setExtCASubject(String extCASubject) {
		this.extCASubject = extCASubject;
	}

	public String getCheckSpecifyContainerName() {
		return checkSpecifyContainerName;
	}

	public void setCheckSpecifyContainerName(String checkSpecifyContainerName) {
		this.checkSpecifyContainerName = checkSpecifyContainerName;
	}


	public int getService502RaPort() {
		return service502RaPort;
	}

	public void setService502RaPort(int service502RaPort) {
		this.service502RaPort = service502RaPort;
	}
}
