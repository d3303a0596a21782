/*
 * Console action that checks the main, backup and archive databases and any configured RSA and SM2
 * crypto devices. Each check leaves a status text and a red flag on the action for the view to
 * show. execute() first requires initialisation, then uses the Spring bean "deviceTestManager"
 * unless the KM init status is exactly "false", in which case it builds a DeviceTestManager
 * directly. Only the bean path creates and saves an operation log. Each test runs in its own try
 * block, so one failing device does not stop the later checks.
 */
package cn.com.talvevo.pki.web.km.console.servercontrol;

import cn.com.talvevo.pki.km.KMApplicationContext;
import cn.com.talvevo.pki.km.config.beans.CryptoDevicesBean;
import cn.com.talvevo.pki.km.config.beans.KMConfigBean;
import cn.com.talvevo.pki.km.config.beans.KeyStoreConfigBean;
import cn.com.talvevo.pki.km.devicecheck.manager.IDeviceTestManager;
import cn.com.talvevo.pki.km.devicecheck.manager.impl.DeviceTestManager;
import cn.com.talvevo.pki.web.km.console.ConsoleBaseAction;
import cn.com.talvevo.pki.web.km.optlog.ConsoleOptLogger;
import cn.com.talvevo.pki.web.km.optlog.ConsoleOptLoggerManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;

public class DeviceStatusInfoAction extends ConsoleBaseAction {
	private static final Logger log = LoggerFactory.getLogger(DeviceStatusInfoAction.class);
	private String deviceDBStatus;
	private String deviceBackDBStatus;
	private String deviceArcDBStatus;
	private String deviceLDAPStatus;
	private String deviceCDStatus;
	private String actionType;
	/**
	 * Red flags are true when the matching test threw and false when it passed.
	 */
	private boolean deviceDBStatusRed;
	private boolean deviceBackDBStatusRed;
	private boolean deviceArcDBStatusRed;
	private boolean deviceLDAPStatusRed;
	private boolean deviceCDStatusRed;
	
	private String RSAdeviceCDStatus;//RSA设备状态
	private String SM2deviceCDStatus;//SM2设备状态
	
	private boolean RSAdeviceCDStatusRed;//RSA设备状态是否为红色
	private boolean SM2deviceCDStatusRed;//SM2设备状态是否为红色
	
	
    public void setActionType(String actionType) {
		this.actionType = actionType;
	}
	/**
     * 检测设备的状态
     */
	public String execute() {
		// Start time for the elapsed-milliseconds figure logged on each return.
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		curPath = getText("lab.systemkeep") + ">>" + getText("lab.deviceCheck");
		try {
			checkIsInited();
		} catch (Exception e) {
			log.error("",e);
			long endTime = (System.currentTimeMillis() - beginTime) ;
			log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=noinited");
			return "noinited";
		}
		String initStatus = "false";
		// A null init status also counts as initialised, because only the exact string "false"
		// takes the standalone branch.
		initStatus = KMConfigBean.getInstance().getKmInit();
		ConsoleOptLogger consoleOptLogger = null;
		IDeviceTestManager manager = null;
		// Initialised systems get the shared manager from the application context and an operation
		// log of type THIRDPARTDEVICECHECK.
		if(!"false".equals(initStatus)){
			consoleOptLogger = ConsoleOptLoggerManager.newInstance();
			String adminName = (String) session
					.get("adminName");
			consoleOptLogger.setAdminName(adminName);
			consoleOptLogger.setReqType("THIRDPARTDEVICECHECK");
			ApplicationContext context = KMApplicationContext.getInstance();
			manager = (IDeviceTestManager) context
					.getBean("deviceTestManager");
		}else{
			// Before initialisation there is no application context to use, so a manager is built
			// directly and nothing is logged.
			manager = new DeviceTestManager();
		}
		try {
			manager.testDB();
			// On success the status is the plain lab.Status label.
			this.setDeviceDBStatus(getText("lab.Status"));
			this.setDeviceDBStatusRed(false);
		} catch (Exception ex) {
			log.error("", ex);
			// On failure the status is the lab.DBError label followed directly by the exception
			// message, and the row is flagged red.
			this.setDeviceDBStatus(getText("lab.DBError") + ex.getMessage());
			this.setDeviceDBStatusRed(true);
		}
		try {
			manager.testStoreDB();
			this.setDeviceBackDBStatus(getText("lab.Status"));
			this.setDeviceBackDBStatusRed(false);
		} catch (Exception ex) {
			log.error("", ex);
			this.setDeviceBackDBStatus(getText("lab.BACKDBError") + ex.getMessage());
			this.setDeviceBackDBStatusRed(true);
		}
		
		try {
			manager.testArcDB();
			this.setDeviceArcDBStatus(getText("lab.Status"));
			this.setDeviceArcDBStatusRed(false);
		} catch (Exception ex) {
			log.error("", ex);
			this.setDeviceArcDBStatus(getText("lab.ARCDBError") + ex.getMessage());
			this.setDeviceArcDBStatusRed(true);
		}
		
		//密码机相关代码
		KeyStoreConfigBean.getInstance();
		CryptoDevicesBean cryptoDevicesBean = CryptoDevicesBean.getInstance();
		//判断RSA密码机是否为空
		if(cryptoDevicesBean.getRSADeviceNumber().equalsIgnoreCase("NULL")){
			RSA_Flag="false";
		}else{
			RSA_Flag="true";
		}
		
		// openFlag is fixed at "true", so the SM2 check depends only on the device number.
		String openFlag="true";
		
		//判断SM2密码机是否为空
		if(!cryptoDevicesBean.getSM2DeviceNumber().equalsIgnoreCase("NULL") && openFlag.equalsIgnoreCase("true")){
			SM2_Flag="true";

		}else{
			SM2_Flag="false";
		}
		
		// When a flag is "false" the matching status and red fields are not touched and keep their
		// previous values, which are null and false on a new object.
		if(RSA_Flag.equalsIgnoreCase("true")){
			try {
				manager.testRSACryptDevice();
				this.setRSAdeviceCDStatus(getText("lab.Status"));
				this.setRSAdeviceCDStatusRed(false);
			} catch (Exception ex) {
				log.error("", ex);
				this.setRSAdeviceCDStatus(getText("lab.CDError") + ex.getMessage());
				this.setRSAdeviceCDStatusRed(true);
			}	
		}
		
		
		if(SM2_Flag.equalsIgnoreCase("true")){
			try {
				manager.testSM2CryptDevice();
				this.setSM2deviceCDStatus(getText("lab.Status"));
				this.setSM2deviceCDStatusRed(false);
			} catch (Exception ex) {
				log.error("", ex);
				this.setSM2deviceCDStatus(getText("lab.CDError") + ex.getMessage());
				this.setSM2deviceCDStatusRed(true);
			}
		}
		
		// Same condition as the branch that created consoleOptLogger, so the logger is never null
		// here.
		if(!"false".equals(initStatus)){
			consoleOptLogger.saveOptLog(null,null,servletRequest.getRemoteAddr());
		}
		// Elapsed time is logged only for the "noinited" and "success" exits.
		long endTime = (System.currentTimeMillis() - beginTime) ;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" + "success");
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

	public String getDeviceArcDBStatus() {
		return deviceArcDBStatus;
	}

	public void setDeviceArcDBStatus(String deviceArcDBStatus) {
		this.deviceArcDBStatus = deviceArcDBStatus;
	}

	public boolean isDeviceArcDBStatusRed() {
		return deviceArcDBStatusRed;
	}

	public void setDeviceArcDBStatusRed(boolean deviceArcDBStatusRed) {
		this.deviceArcDBStatusRed = deviceArcDBStatusRed;
	}

	public String getDeviceBackDBStatus() {
		return deviceBackDBStatus;
	}

	public void setDeviceBackDBStatus(String deviceBackDBStatus) {
		this.deviceBackDBStatus = deviceBackDBStatus;
	}

	public boolean isDeviceBackDBStatusRed() {
		return deviceBackDBStatusRed;
	}

	public void setDeviceBackDBStatusRed(boolean deviceBackDBStatusRed) {
		this.deviceBackDBStatusRed = deviceBackDBStatusRed;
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
	//RSA/SM2密码机是否已配置
	public String RSA_Flag;
	public String SM2_Flag;
	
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
	
}
