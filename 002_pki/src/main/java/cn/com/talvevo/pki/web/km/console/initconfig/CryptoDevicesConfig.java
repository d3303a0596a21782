/*
 * Backs the console page where an administrator picks the device numbers for the RSA and SM2
 * crypto devices. input() chooses the navigation path from the KM init status and configStatus. It
 * then fills deviceNameMap and deviceConfigMap from CryptoDeviceConfigManager for the selection
 * page. execute() compares the submitted numbers with those held in the shared CryptoDevicesBean
 * and opens JCrypto sessions for the chosen devices plus a software session. It publishes the
 * sessions in the SessionPool under "RSA", "SM2" and "SOFT", then writes the numbers back and
 * persists them with ConfigFileMgr. Each failure path in execute() calls input() again, so the
 * page is rebuilt alongside the error messages.
 */
package cn.com.talvevo.pki.web.km.console.initconfig;

import cn.com.talvevo.ida.util.pki.cipher.JCrypto;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import cn.com.talvevo.pki.core.SessionPool;
import cn.com.talvevo.pki.km.config.beans.CryptoDevicesBean;
import cn.com.talvevo.pki.km.config.beans.KMConfigBean;
import cn.com.talvevo.pki.km.config.cryptoDevice.CryptoDeviceConfigManager;
import cn.com.talvevo.pki.km.config.cryptoDevice.vo.ConfigInfo;
import cn.com.talvevo.pki.km.config.cryptoDevice.vo.CryptoDeviceConfig;
import cn.com.talvevo.pki.km.config.cryptoDevice.vo.DeviceInfo;
import cn.com.talvevo.pki.km.config.cryptoDevice.vo.FtlConfig;
import cn.com.talvevo.pki.web.km.console.ConsoleBaseAction;
import cn.com.talvevo.pki.web.km.console.ConsoleErrBean;
import cn.com.talvevo.pki.web.km.console.mgr.ConfigFileMgr;
import cn.com.talvevo.pki.web.km.optlog.ConsoleOptLogger;
import cn.com.talvevo.pki.web.km.optlog.ConsoleOptLoggerManager;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 密码设备配置的操作处理类.
 */
public class CryptoDevicesConfig extends ConsoleBaseAction {

	private static final Logger log = LoggerFactory
			.getLogger(CryptoDevicesConfig.class);
	private static final long serialVersionUID = 1859837436046374443L; 

	/**
	 * 设备号:RSA_Device
	 */
	public String RSADeviceNumber;
	/**
	 * 设备号:SM2_Device
	 */
	public String SM2DeviceNumber;
	/**
	 * 配置状态
	 */
	private String configStatus;
	public String init;
	/**
	 * View name that execute() returns on its normal paths: "config" once KM init is done,
	 * "success" while still in the init flow.
	 */
	public String result;
	/**
	 * RSA_Flag
	 */
	public String RSA_Flag;
	/**
	 * SM2_Flag
	 */
	public String SM2_Flag;

	/**
	 * deviceNameMap
	 */
	public Map<String, String> deviceNameMap = new LinkedHashMap<String, String>();
	/**
	 * deviceConfigMap
	 */
	public Map<String, String> deviceConfigMap = new LinkedHashMap<String, String>();

	/**
	 * @return Returns the result.
	 */
	public String getResult() {
		return result;
	}

	/**
	 * @param result
	 *            The result to set.
	 */
	public void setResult(String result) {
		this.result = result;
	}

	/**
	 * Returns "noinited" when init is not done but the config link was used, and "inited" when
	 * init is done and configStatus is neither "config" nor "init". Every other path, including
	 * errors, returns "input" after building the device maps.
	 */
	public String input() {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");

		// "reset" is turned into "config" or null here, so the branches below only have to handle
		// "config", "init" or null.
		if (configStatus != null
				&& configStatus.equalsIgnoreCase("reset")) { // 重新配置

			if (getInitStatus().equalsIgnoreCase("true")) { // kmInit已初始化
				configStatus = "config";
			} else { // KMInit未初始化
				configStatus = null;
			}
		}
		curPath = getText("lab.configmanage") + ">>"
				+ getText("lab.cryptoDevicesConfig"); // 普通操作部分的导航名称
		if (getInitStatus().equalsIgnoreCase("false")) { // kmInit未初始化
			if (configStatus != null
					&& configStatus.equalsIgnoreCase("config")) { // 配置状态，即kmInit初始化完成后，点击配置链接
				return "noinited";
			}
			curPath = getText("lab.kmInit") + ">>" + getText("lab.kminit")
					+ ">>" + getText("lab.cryptoDevicesConfig"); // 初始化操作部分的导航名称
			// Marks the page as part of the init flow, so the status is carried back in the next
			// request.
			configStatus = "init";
		} else { // kmInit初始化完成
			if (configStatus != null
					&& configStatus.equalsIgnoreCase("config")) {
				// 配置状态，直接显示配置页面
			} else if (configStatus != null
					&& configStatus.equalsIgnoreCase("init")) {

				curPath = getText("lab.kmInit") + ">>" + getText("lab.kminit")
						+ ">>" + getText("lab.cryptoDevicesConfig");// 初始化操作部分的导航名称

				// Re-entering the init flow on an initialised system clears the kmInit flag and
				// persists it. A save failure is only reported, and the page is still built.
				KMConfigBean kmConfigBean = KMConfigBean.getInstance();
				kmConfigBean.setKmInit("false");
				try {
					ConfigFileMgr.saveConfig();
				} catch (Exception e1) {
					ConsoleErrBean consoleErrBean = dealException(e1);
					addActionError(getText("errMsgFormat",
							consoleErrBean.getErrStr2()));
					errList = getErr(consoleErrBean.getError());
				}
			} else {
				curPath = getText("lab.kmInit") + ">>" + getText("lab.kminit")
						+ ">>" + getText("lab.caInitSuccess");
				return "inited";
			}
		}

		SessionPool sessionPool = SessionPool.getInstance();
		showConfigInfo();
		// With openFlag set to "true", SM2_Flag becomes "true" and the SM2 session in the pool is
		// left untouched.
		String openFlag = "true";
		if (openFlag.equalsIgnoreCase("true")) {
			SM2_Flag = "true";
		} else {
			SM2_Flag = "false";
			sessionPool.setSession("SM2", null);
		}

		try {
			CryptoDeviceConfigManager manager = CryptoDeviceConfigManager
					.getInstance();
			CryptoDeviceConfig config = manager.getCryptoDeviceConfig();

			List<DeviceInfo> deviceInfos = config.getDeviceInfos();
			// Clearing first keeps entries from an earlier call on the same action from lingering.
			deviceConfigMap.clear();
			deviceNameMap.clear();

			// LinkedHashMap keeps insertion order, so the "NULL" choice is listed first. "NULL" is
			// the same value saveConfigInfo stores when no device is picked.
			deviceNameMap.put("NULL", getText("action.pkitool_null"));
			for (DeviceInfo deviceInfo : deviceInfos) {
				String deviceName = deviceInfo.getDeviceName();
				String deviceShowName = deviceInfo.getDeviceShowName();
				deviceNameMap.put(deviceName, deviceShowName);

				List<FtlConfig> ftlConfigs = deviceInfo.getFtlConfigs();

				// Collects the entries of all FtlConfigs of one device into a single text block.
				String info = "";

				for (FtlConfig ftlConfig : ftlConfigs) {
					List<ConfigInfo> configInfos = ftlConfig.getConfigInfos();
					if (configInfos == null) {
						continue;
					}

					// Keyed by the numeric order number, so entries print in number order. A
					// repeated number overwrites the earlier entry, and entries with a null number
					// are skipped.
					Map<Integer, String> OrderConfig = new HashMap<Integer, String>();

					for (ConfigInfo configInfo : configInfos) {
						try {
							if (configInfo.getNumber() != null) {
								// new Integer throws NumberFormatException for a non-numeric
								// number. The catch below then empties both maps and returns
								// "input" with an error.
								OrderConfig.put(new Integer(configInfo
										.getNumber()),
										configInfo.getShowName() + "：" + configInfo.getValue()
												+ " \n");
							}
						} catch (Exception ex) {
							log.error("", ex);
							deviceConfigMap.clear();
							deviceNameMap.clear();
							addActionError(getText("CyptoDeviceConfigErr"));
							long endTime = System.currentTimeMillis()
									- beginTime;
							log
									.info("END TOTALTIME:" + endTime
											+ " OUTPARAM:String=" + "input");
							return "input";
						}
					}

					// Keys are Integers, so the sort is numeric. For example, numbers "10", "2"
					// and "1" print in the order 1, 2, 10, not as strings.
					Object[] key = OrderConfig.keySet().toArray();
					Arrays.sort(key);
					for (int i = 0; i < key.length; i++) {
						info += OrderConfig.get(key[i]);
					}
				}

				// A device whose configs have no numbered entries maps to "".
				deviceConfigMap.put(deviceName, info);
			}

		} catch (Exception ex) {
			// Any failure while reading the device configuration leaves both maps empty, so the
			// page shows no choices.
			log.error("", ex);
			deviceConfigMap.clear();
			deviceNameMap.clear();
			addActionError(getText("readCyptoDeviceFailed"));
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
					+ "input");
			return "input";
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" + "input");
		return "input";
	}

	/**
	 * 显示已有密码设备信息
	 */
	private void showConfigInfo() {
		// Copies the stored device numbers into the action's fields so the page shows the current
		// selection.
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");

		// 获得两个密码设备的配置信息的“设备号”,并与Action相关成员变量绑定
		CryptoDevicesBean cryptoDevicesBean = CryptoDevicesBean.getInstance();
		setRSADeviceNumber(cryptoDevicesBean.getRSADeviceNumber());
		setSM2DeviceNumber(cryptoDevicesBean.getSM2DeviceNumber());

		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
	}

	/**
	 * 根据传入的参数获得显示设备名称
	 * 
	 * @param deviceName
	 * @return
	 */
	public String getDeviceShowName(String deviceName) {
		// Plain lookup in deviceNameMap. It gives null for an unknown name or when input() has not
		// filled the map.
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:String deviceName=" + deviceName);

		String returnString = deviceNameMap.get(deviceName);

		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
				+ returnString);

		return returnString;
	}

	/**
	 * 保存两个密码设备的配置信息
	 */
	private void saveConfigInfo() {
		// Stores null selections as "NULL", the same value the page offers for "no device".
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");

		CryptoDevicesBean cryptoDevicesBean = CryptoDevicesBean.getInstance();
		// 密码设备配置信息
		if (getRSADeviceNumber() != null) {
			cryptoDevicesBean.setRSADeviceNumber(getRSADeviceNumber());
		} else {
			cryptoDevicesBean.setRSADeviceNumber("NULL");
		}
		if (getSM2DeviceNumber() != null) {
			cryptoDevicesBean.setSM2DeviceNumber(getSM2DeviceNumber());
		} else {
			cryptoDevicesBean.setSM2DeviceNumber("NULL");
		}

		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
	}

	public String execute() {
		// Sessions are opened before the CryptoDevicesBean is updated. If a device fails to open,
		// the stored numbers stay as they were.
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");

		if (getInitStatus().equalsIgnoreCase("true")) { // KMInit初始化完成
			result = "config";
		} else { // KMInit未初始化
			result = "success";
		}

		JCrypto jCrypto = JCrypto.getInstance();
		SessionPool sessionPool = SessionPool.getInstance();

		// Real crypt device open
		Session session_rsa = null;
		Session session_sm2 = null;
		Session session_soft = null;

		// 获取密码设备配置信息，由于涉及到两张密码卡，仅仅获取相关密码设备的配置信息的“设备号”
		CryptoDevicesBean cryptoDevicesBean = CryptoDevicesBean.getInstance();

		// 1. 未选择RSA设备：RSA设备号置为NULL并清除RSA会话
		if (getRSADeviceNumber() == null) {
			// The bean and config file are updated here right away, before any device work.
			cryptoDevicesBean.setRSADeviceNumber("NULL");
			sessionPool.setSession("RSA", null);

			try {
				ConfigFileMgr.saveConfig(); // 持久化配置
			} catch (Exception e) {
				log.error("", e);
				ConsoleErrBean consoleErrBean = dealException(e);
				addActionError(getText("errMsgFormat",
						consoleErrBean.getErrStr2()));
				errList = getErr(consoleErrBean.getError());
				String returnString = this.input();
				long endTime = System.currentTimeMillis() - beginTime;
				log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
						+ returnString);
				return returnString;
			}
			// If SM2 is also unchanged, nothing more needs opening and the method returns early.
			// Comparison ignores case, so "a1" matches a stored "A1".
			if (getSM2DeviceNumber() != null
					&& this.getSM2DeviceNumber().equalsIgnoreCase(
							cryptoDevicesBean.getSM2DeviceNumber())) {
				long endTime = System.currentTimeMillis() - beginTime;
				log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
						+ result);
				return result;
			}

		}
		// 2. 未选择SM2设备：SM2设备号置为NULL并清除SM2会话
		if (this.getSM2DeviceNumber() == null) {
			// When both numbers are null, both of these blocks run and neither returns early. Step
			// 3 is skipped, only the software session is opened below, and saveConfigInfo stores
			// "NULL" for both.
			cryptoDevicesBean.setSM2DeviceNumber("NULL");
			sessionPool.setSession("SM2", null);

			try {
				ConfigFileMgr.saveConfig(); // 持久化配置
			} catch (Exception e) {
				log.error("", e);
				ConsoleErrBean consoleErrBean = dealException(e);
				addActionError(getText("errMsgFormat",
						consoleErrBean.getErrStr2()));
				errList = getErr(consoleErrBean.getError());
				String returnString = this.input();
				long endTime = System.currentTimeMillis() - beginTime;
				log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
						+ returnString);
				return returnString;
			}
			if (getRSADeviceNumber() != null
					&& this.getRSADeviceNumber().equalsIgnoreCase(
							cryptoDevicesBean.getRSADeviceNumber())) {
				long endTime = System.currentTimeMillis() - beginTime;
				log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
						+ result);
				return result;
			}
		}

		// 3. 设备号都没发生改变，直接返回
		if (this.getRSADeviceNumber() != null && getSM2DeviceNumber() != null) {
			// Example: submitted RSA "1" and SM2 "2", with "1" and "2" stored. The method returns
			// here without reopening any session.
			if (getRSADeviceNumber().equalsIgnoreCase(
					cryptoDevicesBean.getRSADeviceNumber())
					&& this.getSM2DeviceNumber().equalsIgnoreCase(
							cryptoDevicesBean.getSM2DeviceNumber())) {
				long endTime = System.currentTimeMillis() - beginTime;
				log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
						+ result);
				return result;
			}
		}

		// 根据情况进行密码设备的初始化
		try {
			// 4. RSA设备号不为NULL时，加载RSA密码设备
			if (this.getRSADeviceNumber() != null
					&& !getRSADeviceNumber().equalsIgnoreCase("NULL")) {

				{
					// session_rsa is still null here, so the chosen RSA device is initialised and
					// a session is opened on it.
					if (session_rsa == null) {
						jCrypto.initialize("JSJY05B_LIB",
								this.getRSADeviceNumber());
						session_rsa = jCrypto.openSession(
								"JSJY05B_LIB", this.getRSADeviceNumber());
					}
				}
			}

			if (this.getSM2DeviceNumber() != null
					&& !this.getSM2DeviceNumber().equalsIgnoreCase("NULL")) {

				{
					// SM2设备与RSA设备不同时，打开会话失败则先初始化该设备
					if (!getSM2DeviceNumber().equalsIgnoreCase(
							this.getRSADeviceNumber())) {
						try {
							session_sm2 = jCrypto.openSession(
									"JSJY05B_LIB", this.getSM2DeviceNumber());
						} catch (Exception e) {
							log.error("", e);
							session_sm2 = null;
						}
						if (session_sm2 == null) {
							jCrypto.initialize("JSJY05B_LIB",
									this.getSM2DeviceNumber());
						}
					}
					// The session stored for SM2 is the one opened here.
					session_sm2 = jCrypto.openSession(
							"JSJY05B_LIB", this.getSM2DeviceNumber());
				}
			}

			// The software library takes a null device number and gets a fresh session on every
			// call that reaches this point.
			jCrypto.initialize("JSOFT_LIB", null);
			session_soft = jCrypto.openSession("JSOFT_LIB",
					null);
			// A "NULL" number leaves its session variable null, so setting it here clears that
			// pool entry.
			if (this.getRSADeviceNumber() != null) {
				sessionPool.setSession("RSA", session_rsa);
			}
			if (this.getSM2DeviceNumber() != null) {
				sessionPool.setSession("SM2", session_sm2);
			}
			sessionPool.setSession("SOFT",
					session_soft);
		} catch (Throwable e) {
			// Catches Throwable, so errors raised by the device libraries also lead back to
			// input(). The raw exception message is shown as the action error.
			log.error("", e);
			addActionError(e.getMessage());
			String returnString = this.input();
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
					+ returnString);
			return returnString;
		}

		try {
			// saveConfigInfo must run before saveConfig so the file is written with the new
			// numbers.
			saveConfigInfo(); // 保存密码设备的配置信息
			ConfigFileMgr.saveConfig(); // 持久化配置
		} catch (Exception e) {
			log.error("", e);
			ConsoleErrBean consoleErrBean = dealException(e);
			addActionError(getText("errMsgFormat",
					consoleErrBean.getErrStr2()));
			errList = getErr(consoleErrBean.getError());
			String returnString = this.input();
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
					+ returnString);
			return returnString;
		}

		ConsoleOptLogger consoleOptLogger = null;
		// 如果是KmInit初始化后的配置
		if (getInitStatus().equalsIgnoreCase("true")) {
			// An operation log entry is written only after KM init, with the admin name from the
			// web session and the client's remote address.
			consoleOptLogger = ConsoleOptLoggerManager.newInstance();
			String adminName = (String) this.session.get("adminName");
			consoleOptLogger.setAdminName(adminName);
			consoleOptLogger.setReqType("CRYPTODEVICESCONFIG");
			consoleOptLogger
					.saveOptLog(null, null, servletRequest.getRemoteAddr());
		}

		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
				+ "success");
		return result;
	}

	/**
	 * @return Returns the RSADeviceNumber.
	 */
	public String getRSADeviceNumber() {

		return RSADeviceNumber;

	}

	public void setRSADeviceNumber(String deviceNumber) {
		RSADeviceNumber = deviceNumber;
	}

	/**
	 * @return Returns the SM2DeviceNumber.
	 */
	public String getSM2DeviceNumber() {
		return SM2DeviceNumber;

	}

	public void setSM2DeviceNumber(String deviceNumber) {
		SM2DeviceNumber = deviceNumber;
	}

	/**
	 * @return Returns the configStatus.
	 */
	public String getConfigStatus() {
		return configStatus;
	}

	/**
	 * @param configStatus
	 *            The configStatus to set.
	 */
	public void setConfigStatus(String configStatus) {
		this.configStatus = configStatus;
	}

	/**
	 * @return Returns the init.
	 */
	public String getInit() {
		return init;
	}

	/**
	 * @param init
	 *            The init to set.
	 */
	public void setInit(String init) {
		this.init = init;
	}

	/**
	 * @return the sM2_Flag
	 */
	public String getSM2_Flag() {
		return SM2_Flag;
	}

	/**
	 * @param flag
	 *            the sM2_Flag to set
	 */
	public void setSM2_Flag(String flag) {
		SM2_Flag = flag;
	}

	/**
	 * @return the RSA_Flag
	 */
	public String getRSA_Flag() {
		return RSA_Flag;
	}

	/**
	 * @param rsaFlag
	 *            the RSA_Flag to set
	 */
	public void setRSA_Flag(String rsaFlag) {
		RSA_Flag = rsaFlag;
	}

	/**
	 * Read by the page to list device choices and their configuration text. Both maps are filled
	 * by input().
	 */
	public Map<String, String> getDeviceNameMap() {
		return deviceNameMap;
	}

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
