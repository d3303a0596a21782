/*
 * Shows and saves the key-management server settings held on the KMConfigBean instance. With
 * actionType "init", execute only copies the stored values into its fields through showConfigInfo
 * and returns INPUT for display. Otherwise it defaults and range-checks the archive settings,
 * copies every field onto the bean as strings and calls ConfigFileMgr.saveConfig. When the
 * initialisation status is "true", a ConsoleOptLogger is prepared, and saves made under
 * configStatus "init" record each outcome through it, failures included. input delegates to
 * execute, so both entry points follow the same path.
 */
package cn.com.talvevo.pki.web.km.console.initconfig;

import cn.com.talvevo.pki.km.config.beans.KMConfigBean;
import cn.com.talvevo.pki.web.km.console.ConsoleBaseAction;
import cn.com.talvevo.pki.web.km.console.ConsoleErrBean;
import cn.com.talvevo.pki.web.km.console.mgr.ConfigFileMgr;
import cn.com.talvevo.pki.web.km.optlog.ConsoleOptLogger;
import cn.com.talvevo.pki.web.km.optlog.ConsoleOptLoggerManager;

public class KMConfig extends ConsoleBaseAction {

	private static final long serialVersionUID = 2483995548706521222L;
	/**
	 * actionType "init" selects display mode; any other value, or null, runs the save path.
	 */
	private String actionType;
	private String status;
	/**
	 * configStatus "init" switches the breadcrumb to the configuration-management path and
	 * redirects to "noinited" when the initialisation status is "false". It also turns on
	 * operation logging and makes a successful save return INPUT with result set to SUCCESS.
	 */
	private String configStatus;
	private int webPort;
	private int servicePort;
	private int auditPort;
	private int elisorCountN;
	private int elisorCountM;
	private String useAutoKeyArchive;
	private int autoKeyArchiveInterval;
	private String useAutoLogArchive;
	private int autoLogArchiveInterval;
	private int logBeforeDays;
	private int maxCountPerPage;

	private String remoteIp;
	private int remotePort;
	private String checkSpecifyContainerName;

	/**
	 * Set to SUCCESS only after a successful save under configStatus "init", since that path
	 * returns INPUT rather than SUCCESS.
	 */
	private String result;

	public String execute() {

		String errDesc = "";
		ConsoleOptLogger consoleOptLogger = null;
		// 判断是否初始化
		if ("true".equals(getInitStatus())) {
			// 系统实例化日志对象
			consoleOptLogger = ConsoleOptLoggerManager.newInstance();
			String adminName = (String) session.get("adminName");
			consoleOptLogger.setAdminName(adminName);
			consoleOptLogger.setReqType("SERVERCONFIG");

		}
		if (actionType != null && actionType.equals("init")) {
			// 如果是初始化，curpath定位到系统配置
			curPath = getText("lab.systeminit") + ">>" + getText("lab.kminit") + ">>" + getText("lab.systemconfig");

			if ("init".equals(configStatus)) {
				// 如果是单独配置系统配置的话
				curPath = getText("lab.configmanage") + ">>" + getText("lab.systemconfig");
				// 如果未初始化，转向没有开通的页面
				if ("false".equals(getInitStatus())) {
					return "noinited";
				}
			}
			// 显示已经配置好的信息
			showConfigInfo();

			// Display mode returns INPUT with the fields filled, skipping all validation and
			// saving.
			return INPUT;
		}

		KMConfigBean kmConfigBean = KMConfigBean.getInstance();

		// A null flag is treated as disabled and the interval is reset to 365; with the flag
		// "false", the interval is stored unchecked.
		if (useAutoKeyArchive == null) {
			useAutoKeyArchive = "false";
			autoKeyArchiveInterval = 365;
		}
		// An enabled interval must be within 1..3650 days; e.g. 0 or 4000 adds a field error and
		// appends its message to errDesc for the log.
		if (useAutoKeyArchive.equals("true") && (autoKeyArchiveInterval < 1 || autoKeyArchiveInterval > 3650)) {
			addFieldError("autoKeyArchiveInterval", getText("v.keyarchinterval"));
			errDesc += getText("v.keyarchinterval");
		}
		if (useAutoLogArchive == null) {
			useAutoLogArchive = "false";
			autoLogArchiveInterval = 365;
			logBeforeDays = 365;
		}
		// Both log settings are checked independently, so errDesc can hold two messages; e.g.
		// interval 0 with logBeforeDays 30 records only the v.logarchinterval message.
		if (useAutoLogArchive.equals("true")) {
			if (autoLogArchiveInterval < 1 || autoLogArchiveInterval > 3650) {
				addFieldError("autoLogArchiveInterval", getText("v.logarchinterval"));
				errDesc += getText("v.logarchinterval");
			}
			if (logBeforeDays < 1 || logBeforeDays > 3650) {
				addFieldError("logBeforeDays", getText("v.logarchcond"));
				errDesc += getText("v.logarchcond");
			}
		}

		// 如果有错误的话，转向input
		if (this.hasErrors()) {
			// Failed validation is logged only under configStatus "init", with a null first
			// argument and the concatenated error messages.
			if (configStatus != null && configStatus.equals("init")) {
				// 保存系统实例化日志
				consoleOptLogger.saveOptLog(null, errDesc, this.servletRequest.getRemoteAddr());
			}
			return INPUT;
		}

		// ConfigFileMgr.saveConfig takes no arguments, so every value is first placed on the
		// KMConfigBean instance, converted to its string form.
		kmConfigBean.setKmServicePort(Integer.toString(servicePort));
		kmConfigBean.setKmWebPort(Integer.toString(webPort));
		kmConfigBean.setAuditPort(Integer.toString(auditPort));
		kmConfigBean.setElisorCountM(Integer.toString(elisorCountM));
		kmConfigBean.setElisorCountN(Integer.toString(elisorCountN));
		kmConfigBean.setUseAutoKeyArchive(useAutoKeyArchive);
		kmConfigBean.setAutoKeyArchiveInterval(Integer.toString(autoKeyArchiveInterval));
		kmConfigBean.setUseAutoLogArchive(useAutoLogArchive);
		kmConfigBean.setAutoLogArchiveInterval(Integer.toString(autoLogArchiveInterval));
		kmConfigBean.setLogBeforeDays(Integer.toString(logBeforeDays));
		kmConfigBean.setMaxCountPerPage(Integer.toString(maxCountPerPage));
		// remoteIp and checkSpecifyContainerName must be non-null here; the flag becomes true only
		// for the exact string "true".
		kmConfigBean.setRemoteIp(getRemoteIp().trim());
		kmConfigBean.setRemotePort(Integer.toString(getRemotePort()).trim());
		if (getCheckSpecifyContainerName().equals("true")) {
			kmConfigBean.setCheckSpecifyContainerName(true);
		} else {
			kmConfigBean.setCheckSpecifyContainerName(false);
		}

		try {
			// 将配置信息更新
			ConfigFileMgr.saveConfig();
		} catch (Exception e) {
			// dealException translates a save failure; its getErrStr2 pair fills the action error
			// message and, under configStatus "init", the two log arguments.
			ConsoleErrBean consoleErrBean = dealException(e);
			addActionError(getText("errMsgFormat", consoleErrBean.getErrStr2()));
			errList = getErr(consoleErrBean.getError());
			if (configStatus != null && configStatus.equals("init")) {
				// 保存系统实例化日志
				consoleOptLogger.saveOptLog(consoleErrBean.getErrStr2()[0], consoleErrBean.getErrStr2()[1], this.servletRequest.getRemoteAddr());
			}
			return INPUT;
		}
		// Under configStatus "init", a successful save stays on the input page with result set to
		// SUCCESS; otherwise SUCCESS is returned.
		if ("init".equals(configStatus)) {
			this.result = SUCCESS;
			// 保存系统实例化日志
			consoleOptLogger.saveOptLog(null, null, this.servletRequest.getRemoteAddr());
			return INPUT;
		}
		return SUCCESS;
	}

	/**
	 * Reverses the save path: each numeric string on the bean is parsed with Integer.parseInt, so
	 * a non-numeric stored value throws NumberFormatException out of execute. The boolean
	 * container-name check is turned back into "true" or "false", and actionType is left as "save"
	 * instead of "init".
	 */
	private void showConfigInfo() {
		KMConfigBean kmConfigBean = KMConfigBean.getInstance();
		setWebPort(Integer.parseInt(kmConfigBean.getKmWebPort()));
		setServicePort(Integer.parseInt(kmConfigBean.getKmServicePort()));
		setAuditPort(Integer.parseInt(kmConfigBean.getAuditPort()));
		setElisorCountM(Integer.parseInt(kmConfigBean.getElisorCountM()));
		setElisorCountN(Integer.parseInt(kmConfigBean.getElisorCountN()));
		setUseAutoKeyArchive(kmConfigBean.getUseAutoKeyArchive());
		setAutoKeyArchiveInterval(Integer.parseInt(kmConfigBean.getAutoKeyArchiveInterval()));
		setUseAutoLogArchive(kmConfigBean.getUseAutoLogArchive());
		setAutoLogArchiveInterval(Integer.parseInt(kmConfigBean.getAutoLogArchiveInterval()));
		setLogBeforeDays(Integer.parseInt(kmConfigBean.getLogBeforeDays()));
		setMaxCountPerPage(Integer.parseInt(kmConfigBean.getMaxCountPerPage()));
		setRemoteIp(kmConfigBean.getRemoteIp());
		setRemotePort(Integer.parseInt(kmConfigBean.getRemotePort()));
		if (kmConfigBean.isCheckSpecifyContainerName()) {
			setCheckSpecifyContainerName("true");
		} else {
			setCheckSpecifyContainerName("false");
		}
		setActionType("save");
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	/**
	 * Shares the whole flow of execute, including both its display and save branches.
	 */
	public String input() {
		return execute();
	}

	public String getActionType() {
		return actionType;
	}

	public String getUseAutoKeyArchive() {
		return useAutoKeyArchive;
	}

	public void setUseAutoKeyArchive(String useAutoKeyArchive) {
		this.useAutoKeyArchive = useAutoKeyArchive;
	}

	public String getUseAutoLogArchive() {
		return useAutoLogArchive;
	}

	public void setUseAutoLogArchive(String useAutoLogArchive) {
		this.useAutoLogArchive = useAutoLogArchive;
	}

	/**
	 * Trims the value, so passing a null actionType throws NullPointerException.
	 */
	public void setActionType(String actionType) {
		this.actionType = actionType.trim();
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getConfigStatus() {
		return configStatus;
	}

	public void setConfigStatus(String configStatus) {
		this.configStatus = configStatus;
	}

	public int getElisorCountN() {
		return elisorCountN;
	}

	public void setElisorCountN(int elisorCountN) {
		this.elisorCountN = elisorCountN;
	}

	public int getElisorCountM() {
		return elisorCountM;
	}

	public void setElisorCountM(int elisorCountM) {
		this.elisorCountM = elisorCountM;
	}

	public int getWebPort() {
		return webPort;
	}

	public void setWebPort(int webPort) {
		this.webPort = webPort;
	}

	public int getServicePort() {
		return servicePort;
	}

	public void setServicePort(int servicePort) {
		this.servicePort = servicePort;
	}

	public int getAuditPort() {
		return auditPort;
	}

	public void setAuditPort(int auditPort) {
		this.auditPort = auditPort;
	}

	public int getLogBeforeDays() {
		return logBeforeDays;
	}

	public void setLogBeforeDays(int logBeforeDays) {
		this.logBeforeDays = logBeforeDays;
	}

	public int getMaxCountPerPage() {
		return maxCountPerPage;
	}

	public void setMaxCountPerPage(int maxCountPerPage) {
		this.maxCountPerPage = maxCountPerPage;
	}

	public int getAutoKeyArchiveInterval() {
		return autoKeyArchiveInterval;
	}

	public void setAutoKeyArchiveInterval(int autoKeyArchiveInterval) {
		this.autoKeyArchiveInterval = autoKeyArchiveInterval;
	}

	public int getAutoLogArchiveInterval() {
		return autoLogArchiveInterval;
	}

	public void setAutoLogArchiveInterval(int autoLogArchiveInterval) {
		this.autoLogArchiveInterval = autoLogArchiveInterval;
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

	public String getCheckSpecifyContainerName() {
		return checkSpecifyContainerName;
	}

	public void setCheckSpecifyContainerName(String checkSpecifyContainerName) {
		this.checkSpecifyContainerName = checkSpecifyContainerName;
	}

}
