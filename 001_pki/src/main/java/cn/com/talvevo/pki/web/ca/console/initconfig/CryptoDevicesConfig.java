/*
 * A web console action that lets an administrator choose the hardware crypto devices used for RSA
 * and SM2, shows each device's settings, and opens library sessions on the chosen devices. input()
 * picks which page to show from configStatus, init and the CA's init status, then fills
 * deviceNameMap and deviceConfigMap from CryptoDeviceConfigManager for the selection form.
 * execute() compares the submitted device numbers with those held in the shared CryptoDevicesBean
 * and opens JCrypto sessions when the choice changed. It stores those sessions in SessionPool and
 * saves the choice through ConfigFileMgr. On each caught failure execute() sets init to "true" and
 * calls input(), so the form is rebuilt without repeating the license check.
 */
package cn.com.talvevo.pki.web.ca.console.initconfig;

import cn.com.talvevo.ida.util.pki.cipher.JCrypto;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import cn.com.talvevo.license.IDAFormula;
import cn.com.talvevo.license.LicenseException;
import cn.com.talvevo.pki.ca.config.beans.CryptoDevicesBean;
import cn.com.talvevo.pki.ca.config.cryptoDevice.CryptoDeviceConfigManager;
import cn.com.talvevo.pki.ca.config.cryptoDevice.vo.ConfigInfo;
import cn.com.talvevo.pki.ca.config.cryptoDevice.vo.CryptoDeviceConfig;
import cn.com.talvevo.pki.ca.config.cryptoDevice.vo.DeviceInfo;
import cn.com.talvevo.pki.ca.config.cryptoDevice.vo.FtlConfig;
import cn.com.talvevo.pki.core.IDAException;
import cn.com.talvevo.pki.core.SessionPool;
import cn.com.talvevo.pki.web.ca.console.ConsoleBaseAction;
import cn.com.talvevo.pki.web.ca.console.ConsoleErrBean;
import cn.com.talvevo.pki.web.ca.console.mgr.ConfigFileMgr;
import cn.com.talvevo.pki.web.ca.optlog.ConsoleOptLogger;
import cn.com.talvevo.pki.web.ca.optlog.ConsoleOptLoggerManager;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CryptoDevicesConfig extends ConsoleBaseAction {
	private static final Logger log = LoggerFactory.getLogger(CryptoDevicesConfig.class);
	private static final long serialVersionUID = 8403178751644598027L;
	/**
	 * Device number chosen for RSA, or null when none was submitted; inside CryptoDevicesBean the
	 * string "NULL" stands for no device.
	 */
	public String RSADeviceNumber;
	public String SM2DeviceNumber;
	/**
	 * Holds "reset", "config", "init" or null; input() rewrites it and branches on it.
	 */
	private String configStatus;
	/**
	 * Any non-null value makes input() skip the license check; execute() sets "true" before
	 * redisplaying the form.
	 */
	public String init;
	/**
	 * Outcome name returned by execute(): "config" when the CA is already initialized, otherwise
	 * "success".
	 */
	public String result;
	/**
	 * Both flags are set to "true" by input() once the license file has been read.
	 */
	public String RSA_Flag;
	public String SM2_Flag;
	/**
	 * Insertion-ordered, so the "NULL" entry that input() adds first is listed first, followed by
	 * devices in configuration order.
	 */
	public Map<String, String> deviceNameMap = new LinkedHashMap();
	/**
	 * Maps each device name to its settings text, built as one "showName：value" line per numbered
	 * entry.
	 */
	public Map<String, String> deviceConfigMap = new LinkedHashMap();

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	@SuppressWarnings("deprecation")
	public String input() {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");

		// The license check runs only on a first visit, when no status was posted and execute()
		// has not flagged a redisplay.
		if (configStatus == null && init == null) {
			// 检查是否需要重新输入license
			try {
				// An IDAException here is treated as meaning a license must be imported.
				checkIsInited();
			} catch (IDAException e) {
				log.error("", e);
				// 重新输入license
				curPath = new StringBuilder(String.valueOf(getText("lab.caInit"))).append(">>")
						.append(getText("lab.cryptoDevicesConfig")).append(">>").append(getText("lab.importLicense"))
						.toString();
				long endTime = System.currentTimeMillis() - beginTime;
				log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" OUTPARAM:String=importlicence")
						.toString());

				return "importlicence";
			}
		}

		// "reset" becomes "config" if the CA is initialized, or null so the code below takes the
		// init path.
		if ((configStatus != null) && (configStatus.equalsIgnoreCase("reset"))) {
			if (getInitStatus()) {
				configStatus = "config";
			} else {
				configStatus = null;
			}
		}

		curPath = new StringBuilder(String.valueOf(getText("lab.configAdmin"))).append(">>")
				.append(getText("lab.cryptoDevicesConfig")).toString();
		// 判断是初始化还是修改配置
		if (!getInitStatus()) {// 初始化
			// 尚未初始化时不能修改配置
			if ((configStatus != null) && (configStatus.equalsIgnoreCase("config"))) {
				return "noinited";
			}

			curPath = new StringBuilder(String.valueOf(getText("lab.init"))).append(">>").append(getText("lab.caInit"))
					.append(">>").append(getText("lab.cryptoDevicesConfig")).toString();
			configStatus = "init";
		} else {
			// Once initialized, only an explicit "config" status reaches the form; anything else
			// shows the success page.
			if ((configStatus == null) || (!configStatus.equalsIgnoreCase("config"))) {
				curPath = new StringBuilder(String.valueOf(getText("lab.init"))).append(">>")
						.append(getText("lab.caInit")).append(">>").append(getText("lab.caInitSuccess")).toString();

				return "inited";
			}
		}

		// Loads the stored selections into the fields so the form preselects them.
		showConfigInfo();
		IDAFormula licence = null;
		try {
			// A read failure returns the form with an error before the device lists are rebuilt.
			licence = IDAFormula.getInstance("./license.lce");
		} catch (LicenseException e) {
			log.error("", e);
			addActionError(getText("readLicenseFailed"));
			long endTime = System.currentTimeMillis() - beginTime;
			log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" OUTPARAM:String=").append("input")
					.toString());

			return "input";
		}
		RSA_Flag = "true";
		SM2_Flag = "true";
		try {
			CryptoDeviceConfigManager manager = CryptoDeviceConfigManager.getInstance();
			CryptoDeviceConfig config = manager.getCryptoDeviceConfig();
			List<DeviceInfo> deviceInfos = config.getDeviceInfos();
			// Both maps are cleared first, because execute() may call input() again on the same
			// action.
			deviceConfigMap.clear();
			deviceNameMap.clear();
			deviceNameMap.put("NULL", getText("action.pkitool_null"));
			for (DeviceInfo deviceInfo : deviceInfos) {
				String deviceName = deviceInfo.getDeviceName();
				String deviceShowName = deviceInfo.getDeviceShowName();
				deviceNameMap.put(deviceName, deviceShowName);
				List<FtlConfig> ftlConfigs = deviceInfo.getFtlConfigs();
				// One string gathers text from every FtlConfig of the current device.
				String info = "";
				for (FtlConfig ftlConfig : ftlConfigs) {
					List<ConfigInfo> configInfos = ftlConfig.getConfigInfos();
					if (configInfos == null){
						continue;
					}
					// Keyed by the entry's number, so a later entry with the same number replaces
					// the earlier one, and entries with a null number are left out.
					Map<Integer, String> OrderConfig = new HashMap<Integer, String>();
					for (ConfigInfo configInfo : configInfos) {
						try {
							if (configInfo.getNumber() != null) {// 转换number
								// A non-numeric number throws NumberFormatException and ends the
								// whole method through the catch below. Example: number "2",
								// showName "Port", value "1818" gives key 2 and "Port：1818 \n".
								OrderConfig.put(new Integer(configInfo.getNumber()), configInfo.getShowName()+"："+configInfo.getValue() + " \n");
							}
						} catch (Exception ex) {
							log.error("", ex);
							deviceConfigMap.clear();
							deviceNameMap.clear();
							addActionError(getText("CyptoDeviceConfigErr"));
							long endTime = System.currentTimeMillis() - beginTime;
							log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" OUTPARAM:String=")
									.append("input").toString());
							return "input";
						}

					}
					// Keys are sorted ascending, so entries numbered 3, 1, 2 are appended as 1, 2,
					// 3; sorting happens within each FtlConfig, not across them.
					Object[] key = OrderConfig.keySet().toArray();
					Arrays.sort(key); //排序输出
					for (int i = 0; i < key.length; i++) {
					info+=OrderConfig.get(key[i]);
					}
				}
				// A device with no numbered entries maps to an empty string.
				deviceConfigMap.put(deviceName, info);
			}
		} catch (Exception ex) {

			log.error("", ex);
			deviceConfigMap.clear();
			deviceNameMap.clear();
			addActionError(getText("readCyptoDeviceFailed"));
			long endTime = System.currentTimeMillis() - beginTime;
			log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" OUTPARAM:String=").append("input")
					.toString());

			return "input";
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" OUTPARAM:String=").append("input")
				.toString());

		return "input";
	}

	/**
	 * Copies the stored RSA and SM2 device numbers from the shared bean into this action's fields.
	 */
	private void showConfigInfo() {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		CryptoDevicesBean cryptoDevicesBean = CryptoDevicesBean.getInstance();

		setRSADeviceNumber(cryptoDevicesBean.getRSADeviceNumber());
		setSM2DeviceNumber(cryptoDevicesBean.getSM2DeviceNumber());
		long endTime = System.currentTimeMillis() - beginTime;
		log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" ").toString());
	}

	/**
	 * Returns null for an unknown name, or when input() has not filled the map.
	 */
	public String getDeviceShowName(String deviceName) {
		long beginTime = System.currentTimeMillis();
		log.info(new StringBuilder("BEGIN INPARAM:String deviceName=").append(deviceName).toString());

		String returnString = deviceNameMap.get(deviceName);
		long endTime = System.currentTimeMillis() - beginTime;
		log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" OUTPARAM:String=").append(returnString)
				.toString());

		return returnString;
	}

	/**
	 * Writes the submitted numbers into the shared bean, storing "NULL" for any that is null; it
	 * does not save them to file.
	 */
	private void saveConfigInfo() {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		CryptoDevicesBean cryptoDevicesBean = CryptoDevicesBean.getInstance();

		if (getRSADeviceNumber() != null)
			cryptoDevicesBean.setRSADeviceNumber(getRSADeviceNumber());
		else {
			cryptoDevicesBean.setRSADeviceNumber("NULL");
		}
		if (getSM2DeviceNumber() != null)
			cryptoDevicesBean.setSM2DeviceNumber(getSM2DeviceNumber());
		else {
			cryptoDevicesBean.setSM2DeviceNumber("NULL");
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" ").toString());
	}

	/**
	 * Sessions are opened and the bean is updated only when the submitted selection differs from
	 * the stored one.
	 */
	public String execute() {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");

		// The result name is fixed before any work, so every successful path returns the same
		// value.
		if (getInitStatus())
			result = "config";
		else {
			result = "success";
		}

		JCrypto jCrypto = JCrypto.getInstance();
		SessionPool sessionPool = SessionPool.getInstance();
		Session session_rsa = null;
		Session session_sm2 = null;
		Session session_soft = null;

		CryptoDevicesBean cryptoDevicesBean = CryptoDevicesBean.getInstance();
		// 未选择设备时按NULL处理
		if (getRSADeviceNumber() == null) {
			cryptoDevicesBean.setRSADeviceNumber("NULL");
			sessionPool.setSession("RSA", null);
			try {
				ConfigFileMgr.saveConfig();
			} catch (Exception e) {
				log.error("", e);
				ConsoleErrBean consoleErrBean = dealException(e);
				addActionError(getText("errMsgFormat", consoleErrBean.getErrStr2()));
				errList = getErr(consoleErrBean.getError());
				this.init = "true";
				String returnString = input();

				long endTime = System.currentTimeMillis() - beginTime;
				log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" OUTPARAM:String=")
						.append(returnString).toString());

				return returnString;
			}

			if ((getSM2DeviceNumber() != null)
					&& (getSM2DeviceNumber().equalsIgnoreCase(cryptoDevicesBean.getSM2DeviceNumber()))) {
				this.init = "true";
				long endTime = System.currentTimeMillis() - beginTime;
				log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" OUTPARAM:String=").append(result)
						.toString());

				return result;
			}
		}

		// Mirrors the RSA block. When both choices are null, both blocks run and the flow goes on
		// to open only the software session.
		if (getSM2DeviceNumber() == null) {
			cryptoDevicesBean.setSM2DeviceNumber("NULL");
			sessionPool.setSession("SM2", null);
			try {
				ConfigFileMgr.saveConfig();
			} catch (Exception e) {
				log.error("", e);
				ConsoleErrBean consoleErrBean = dealException(e);
				addActionError(getText("errMsgFormat", consoleErrBean.getErrStr2()));
				errList = getErr(consoleErrBean.getError());
				this.init = "true";
				String returnString = input();

				long endTime = System.currentTimeMillis() - beginTime;
				log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" OUTPARAM:String=")
						.append(returnString).toString());

				return returnString;
			}

			if ((getRSADeviceNumber() != null)
					&& (getRSADeviceNumber().equalsIgnoreCase(cryptoDevicesBean.getRSADeviceNumber()))) {
				this.init = "true";
				long endTime = System.currentTimeMillis() - beginTime;
				log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" OUTPARAM:String=").append(result)
						.toString());

				return result;
			}
		}

		// 设备配置未变化则直接返回
		if ((getRSADeviceNumber() != null)
				&& (getRSADeviceNumber().equalsIgnoreCase(cryptoDevicesBean.getRSADeviceNumber()))
				&& (getSM2DeviceNumber() != null)
				&& (getSM2DeviceNumber().equalsIgnoreCase(cryptoDevicesBean.getSM2DeviceNumber()))) {
			this.init = "true";
			long endTime = System.currentTimeMillis() - beginTime;
			log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" OUTPARAM:String=").append("success")
					.toString());

			return result;
		}

		try {
			// 如果设备不是NULL那么就生成会话
			if ((getRSADeviceNumber() != null) && (!getRSADeviceNumber().equalsIgnoreCase("NULL"))) {
				if (session_rsa == null) {
					jCrypto.initialize("JSJY05B_LIB", getRSADeviceNumber());
					session_rsa = jCrypto.openSession("JSJY05B_LIB", getRSADeviceNumber());
				}
			}

			if ((getSM2DeviceNumber() != null) && (!getSM2DeviceNumber().equalsIgnoreCase("NULL"))) {
				// For a device other than the RSA one, an open is tried first and the library is
				// initialized only if that open fails. The open on the next line then runs in
				// every case; when SM2 and RSA share a device, it relies on the initialization
				// done for RSA above.
				if (!getSM2DeviceNumber().equalsIgnoreCase(getRSADeviceNumber())) {
					try {
						session_sm2 = jCrypto.openSession("JSJY05B_LIB", getSM2DeviceNumber());
					} catch (Exception e) {
						log.error("", e);
						session_sm2 = null;
					}
					if (session_sm2 == null) {
						jCrypto.initialize("JSJY05B_LIB", getSM2DeviceNumber());
					}
				}
				session_sm2 = jCrypto.openSession("JSJY05B_LIB", getSM2DeviceNumber());
			}
			// A software-library session, with no device number, is opened on every pass that
			// reaches this point.
			jCrypto.initialize("JSOFT_LIB", null);
			session_soft = jCrypto.openSession("JSOFT_LIB", null);
			// Only non-null choices are written to the pool; null ones were cleared earlier.
			if (getRSADeviceNumber() != null) {
				sessionPool.setSession("RSA", session_rsa);
			}
			if (getSM2DeviceNumber() != null) {
				sessionPool.setSession("SM2", session_sm2);
			}
			sessionPool.setSession("SOFT", session_soft);
		} catch (Throwable e) {
			log.error("", e);
			addActionError(e.getMessage());
			this.init = "true";
			String returnString = input();

			long endTime = System.currentTimeMillis() - beginTime;
			log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" OUTPARAM:String=")
					.append(returnString).toString());

			return returnString;
		}

		try {
			// Runs only after every session opened, so a failed open leaves the stored non-null
			// selections unchanged.
			saveConfigInfo();
			ConfigFileMgr.saveConfig();
		} catch (Exception e) {
			log.error("", e);
			ConsoleErrBean consoleErrBean = dealException(e);
			addActionError(getText("errMsgFormat", consoleErrBean.getErrStr2()));
			this.init = "true";
			errList = getErr(consoleErrBean.getError());
			String returnString = input();

			long endTime = System.currentTimeMillis() - beginTime;
			log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" OUTPARAM:String=")
					.append(returnString).toString());

			return returnString;
		}

		// An operation log entry is written only after initialization, using the session's
		// adminName and the client address.
		if (getInitStatus()) {
			ConsoleOptLogger consoleOptLogger = null;
			consoleOptLogger = ConsoleOptLoggerManager.newInstance();
			String adminName = (String) session.get("adminName");
			consoleOptLogger.setAdminName(adminName);
			consoleOptLogger.setReqType("CRYPTODEVICESCONFIG");
			consoleOptLogger.saveOptLog(null, null, servletRequest.getRemoteAddr());
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" OUTPARAM:String=").append("success")
				.toString());

		return result;
	}

	public String getRSADeviceNumber() {
		return RSADeviceNumber;
	}

	public void setRSADeviceNumber(String deviceNumber) {
		RSADeviceNumber = deviceNumber;
	}

	public String getSM2DeviceNumber() {
		return SM2DeviceNumber;
	}

	public void setSM2DeviceNumber(String deviceNumber) {
		SM2DeviceNumber = deviceNumber;
	}

	public String getConfigStatus() {
		return configStatus;
	}

	public void setConfigStatus(String configStatus) {
		this.configStatus = configStatus;
	}

	public String getInit() {
		return init;
	}

	public void setInit(String init) {
		this.init = init;
	}

	public String getRSA_Flag() {
		return RSA_Flag;
	}

	public void setRSA_Flag(String flag) {
		RSA_Flag = flag;
	}

	public String getSM2_Flag() {
		return SM2_Flag;
	}

	public void setSM2_Flag(String flag) {
		SM2_Flag = flag;
	}

	public Map<String, String> getDeviceNameMap() {
		return deviceNameMap;
	}

	/**
	 * input() clears and refills whichever map instance is current, so a replacement map is filled
	 * in place.
	 */
	public void setDeviceNameMap(Map<String, String> deviceNameMap) {
		this.deviceNameMap = deviceNameMap;
	}

	public Map<String, String> getDeviceConfigMap() {
		return deviceConfigMap;
	}

	public void setDeviceConfigMap(Map<String, String> deviceConfigMap) {
		this.deviceConfigMap = deviceConfigMap;
	}
}
