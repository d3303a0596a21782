/*
 * Struts action for the third-party device check page. It tests the database, the LDAP connection
 * and the RSA and/or SM2 crypto devices through an IDeviceTestManager, and stores each outcome as
 * a display text plus a red flag for the page. Custom values in ./license.lce decide which crypto
 * devices are tested. Whether the CA is initialized decides where the manager comes from (the
 * Spring bean deviceTestManager or a new DeviceTestManager) and whether an operator log entry is
 * saved at the end. Each test is wrapped on its own, so one failing check does not stop the
 * others.
 */
package cn.com.talvevo.pki.web.ca.console.servercontrol;

import cn.com.talvevo.license.IDAFormula;
import cn.com.talvevo.license.LicenseException;
import cn.com.talvevo.pki.ca.CAApplicationContext;
import cn.com.talvevo.pki.ca.config.beans.CAConfigBean;
import cn.com.talvevo.pki.ca.devicecheck.manager.IDeviceTestManager;
import cn.com.talvevo.pki.ca.devicecheck.manager.impl.DeviceTestManager;
import cn.com.talvevo.pki.core.IDAException;
import cn.com.talvevo.pki.web.ca.console.ConsoleBaseAction;
import cn.com.talvevo.pki.web.ca.optlog.ConsoleOptLogger;
import cn.com.talvevo.pki.web.ca.optlog.ConsoleOptLoggerManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;

/**
 * 三方设备状况action类
 * 
 */

public class DeviceStatusInfoAction extends ConsoleBaseAction {
	
	private static final Logger log = LoggerFactory
	.getLogger(DeviceStatusInfoAction.class);
	
	/**
	 * 数据库连接状态
	 */
	private String                     deviceDBStatus;
	
	/**
	 * LDAP连接状态
	 */
	private String                     deviceLDAPStatus;
	
	/**
	 * 设备状态
	 */
	private String                     deviceCDStatus;
	
	/**
	 * ACTION类型
	 */
	private String                     actionType;
	
	
	/**
	 * 数据库状态是否为红色
	 */
	private boolean deviceDBStatusRed;
	
	/**
	 * LDAP状态是否为红色
	 */
	private boolean deviceLDAPStatusRed;
	
	/**
	 * 设备状态是否为红色
	 */
	private boolean deviceCDStatusRed;
	
	/**
	 * RSA and SM2 results are kept apart because each device is tested only when its flag is
	 * "true"; the fields of a skipped device stay unset.
	 */
	private String RSAdeviceCDStatus;
	
	private String SM2deviceCDStatus;
	
	private boolean RSAdeviceCDStatusRed;
	
	private boolean SM2deviceCDStatusRed;
	
	//声明RSA SM2标识符
	public String  RSA_Flag;
	/**
	 * Both flags hold the strings "true" or "false" rather than booleans, and execute compares
	 * them ignoring case.
	 */
	public String  SM2_Flag;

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

	/**
	 * 设置ACTION类型
	 * @param actionType
	 */
	public void setActionType(String actionType) {
		this.actionType = actionType;
	}
	/**
	 * 测试数据库连接、LDAP连接和加密设备
	 * @return	执行成功返回success，未初始化返回noinited
	 * @throws IDAException 
	 *
	 */
	public String execute() throws IDAException {
		
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN " + "INPARAM:");
		// Only actionType "init" sends an uninitialized system to the noinited view; with any
		// other value this check is skipped and the tests run.
		if (actionType != null && actionType.equals("init")) {
			boolean initStatus = getInitStatus();
			if (!initStatus) {
				curPath = getText("lab.systemkeep") + ">>"
						+ getText("lab.deviceCheck");
				long endTime = System.currentTimeMillis() - beginTime;
				log.info("END " + "TOTALTIME:" + endTime + " OUTPARAM:"
						+ "String=" + "noinited");
				return "noinited";
			}
			curPath = getText("lab.systemkeep") + ">>"
					+ getText("lab.deviceCheck");
		}		
		CAConfigBean cAConfigBean = CAConfigBean.getInstance();
		// This flag decides the manager source and the logging below. consoleOptLogger stays null
		// when it is false, which is why the final save is guarded by the same flag.
		boolean initStatus = cAConfigBean.isCaInit();
		ConsoleOptLogger consoleOptLogger = null;
		IDeviceTestManager manager=null;
		if(initStatus){
			consoleOptLogger = ConsoleOptLoggerManager
					.newInstance();
			String adminName = (String) session.get("adminName");
			consoleOptLogger.setAdminName(adminName);
			consoleOptLogger.setReqType("THIRDPARTDEVICECHECK");
			ApplicationContext context = CAApplicationContext.getInstance();
			manager = (IDeviceTestManager) context
					.getBean("deviceTestManager");
		}else{
			manager = new DeviceTestManager();
		}
		
		/**
		 * 验证设备，DB，LDAP连接状态
		 */
		try {
			// On success the lab.Status text is shown. On failure the exception message is
			// appended to lab.DBError and the row is marked red. The LDAP and device tests follow
			// the same pattern.
			manager.testDB();
			setDeviceDBStatus(getText("lab.Status"));
			setDeviceDBStatusRed(false);	
		} catch (Exception ex) {
			log.error("", ex);
			setDeviceDBStatus(getText("lab.DBError")
					+ ex.getMessage());
			setDeviceDBStatusRed(true);
		}
		
		try {
			manager.testLDAP();
			setDeviceLDAPStatus(getText("lab.Status"));
			setDeviceLDAPStatusRed(false);
		} catch (Exception ex) {
			log.error("", ex);
			setDeviceLDAPStatus(getText("lab.LDAPError")
					+ ex.getMessage());
			setDeviceLDAPStatusRed(true);
		}
		
		//以下是三方设备的检测
		IDAFormula licence = null;
		try {
			// If the license cannot be read, licence stays null and an action error is added, but
			// the checks go on. The next getCustomValue call then throws and is caught like a
			// missing value.
			licence = IDAFormula.getInstance("./license.lce");
		} catch (LicenseException e) {
			log.error("", e);
			addActionError(getText("readLicenseFailed"));
		}
		
		//授权中存在扩展标识“扩展CA主题”时，RSA和SM2都要检测
		boolean contain = true;
		try {
			// Only whether the lookup throws matters; the returned value is ignored, and any
			// exception counts as the extension mark being absent.
			licence.getCustomValue("扩展CA主题".trim());
		} catch (Exception e) {
			log.error("", e);
			contain = false;
		}
		if(contain){//扩展CA主题
			RSA_Flag = "true";
			SM2_Flag = "true";
		}else{//非扩展CA主题
			String signingKeyType ="";
			contain = true;
			try {
				// Example: a value of " sm2 " trims to "sm2" and matches SM2 ignoring case, giving
				// RSA_Flag "false" and SM2_Flag "true".
				signingKeyType = licence.getCustomValue("CA密钥算法").trim();
			} catch (Exception e) {//获取标识失败
				log.error("", e);
				// When the key type cannot be read, including when no license was loaded, only the
				// RSA device is tested.
				RSA_Flag = "true";
				SM2_Flag = "false";
				contain = false;//告知下面的不需要再判断了
			}
			if(contain){
				if(signingKeyType.equalsIgnoreCase("RSA")){
					RSA_Flag = "true";
					SM2_Flag = "false";
				}else if(signingKeyType.equalsIgnoreCase("SM2")){
					RSA_Flag = "false";
					SM2_Flag = "true";
				}
			}
		}
		if(RSA_Flag.equalsIgnoreCase("true")){
			
			try {
				manager.testRSACryptDevice();
				setRSAdeviceCDStatus(getText("lab.Status"));
				setRSAdeviceCDStatusRed(false);
			} catch (Exception ex) {
				log.error("", ex);
				setRSAdeviceCDStatus(getText("lab.CDError")
						+ ex.getMessage());
				setRSAdeviceCDStatusRed(true);
			}
		}
		if(SM2_Flag.equalsIgnoreCase("true")){
			try {
				manager.testSM2CryptDevice();
				setSM2deviceCDStatus(getText("lab.Status"));
				setSM2deviceCDStatusRed(false);
			} catch (Exception ex) {
				log.error("", ex);
				setSM2deviceCDStatus(getText("lab.CDError")
						+ ex.getMessage());
				setSM2deviceCDStatusRed(true);
			}
		}
		/**
		 * 日志入库
		 */
		if(initStatus)
			consoleOptLogger.saveOptLog(null, null,
					servletRequest.getRemoteAddr());

		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END " + "TOTALTIME:" + endTime + " OUTPARAM:" + "String="
				+ "success");
		return "success";

	}
	
	public String getDeviceDBStatus() {
		return deviceDBStatus;
	}

	public void setDeviceDBStatus(String deviceDBStatus) {
		this.deviceDBStatus = deviceDBStatus;
	}

	public boolean isDeviceDBStatusRed() {
		return deviceDBStatusRed;
	}

	public void setDeviceDBStatusRed(boolean deviceDBStatusRed) {
		this.deviceDBStatusRed = deviceDBStatusRed;
	}

	public String getDeviceCDStatus() {
		return deviceCDStatus;
	}

	public void setDeviceCDStatus(String deviceCDStatus) {
		this.deviceCDStatus = deviceCDStatus;
	}

	public String getDeviceLDAPStatus() {
		return deviceLDAPStatus;
	}

	public void setDeviceLDAPStatus(String deviceLDAPStatus) {
		this.deviceLDAPStatus = deviceLDAPStatus;
	}

	public boolean isDeviceCDStatusRed() {
		return deviceCDStatusRed;
	}

	public void setDeviceCDStatusRed(boolean deviceCDStatusRed) {
		this.deviceCDStatusRed = deviceCDStatusRed;
	}
	public boolean isDeviceLDAPStatusRed() {
		return deviceLDAPStatusRed;
	}

	public void setDeviceLDAPStatusRed(boolean deviceLDAPStatusRed) {
		this.deviceLDAPStatusRed = deviceLDAPStatusRed;
	}

	public String getRSAdeviceCDStatus() {
		return RSAdeviceCDStatus;
	}

	public void setRSAdeviceCDStatus(String adeviceCDStatus) {
		RSAdeviceCDStatus = adeviceCDStatus;
	}

	public String getSM2deviceCDStatus() {
		return SM2deviceCDStatus;
	}

	public void setSM2deviceCDStatus(String status) {
		SM2deviceCDStatus = status;
	}

	public boolean isRSAdeviceCDStatusRed() {
		return RSAdeviceCDStatusRed;
	}

	public void setRSAdeviceCDStatusRed(boolean adeviceCDStatusRed) {
		RSAdeviceCDStatusRed = adeviceCDStatusRed;
	}

	public boolean isSM2deviceCDStatusRed() {
		return SM2deviceCDStatusRed;
	}

	public void setSM2deviceCDStatusRed(boolean statusRed) {
		SM2deviceCDStatusRed = statusRed;
	}

	
}
