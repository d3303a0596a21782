/*
 * A Struts2 console action that renews the CA communication certificate in two steps and offers
 * the resulting PKCS#10 request for download. input() fills the form from the current
 * communication certificate: its subject, validity window and key device. execute() takes the
 * chosen device and algorithm, copies the communication keystore to a temporary file and has
 * CommonCertMgr generate a request from it. It then saves the temporary keystore configuration and
 * sets actionType to "save". A later execute() with actionType "save" writes the submitted p10
 * text to the response as a file attachment.
 */
package cn.com.talvevo.pki.web.ca.console.servercontrol;

import cn.com.talvevo.pki.ca.config.beans.CAKeyStoreConfigBean;
import cn.com.talvevo.pki.ca.config.tempBeans.CACommCertConfigTempBean;
import cn.com.talvevo.pki.ca.config.tempBeans.CAKeyStoreConfigTempBeanSetter;
import cn.com.talvevo.pki.ca.config.tool.DateTools;
import cn.com.talvevo.pki.ca.sysinfo.dao.model.SystemCert;
import cn.com.talvevo.pki.ca.sysinfo.manager.ISystemCertManager;
import cn.com.talvevo.pki.ca.sysinfo.manager.SystemCertManagerFactory;
import cn.com.talvevo.pki.core.IDAException;
import cn.com.talvevo.pki.web.ca.console.ConsoleBaseAction;
import cn.com.talvevo.pki.web.ca.console.ConsoleErrBean;
import cn.com.talvevo.pki.web.ca.console.mgr.CommonCertMgr;
import cn.com.talvevo.pki.web.ca.console.mgr.SystemAdminMgr;
import cn.com.talvevo.pki.web.ca.optlog.ConsoleOptLogger;
import cn.com.talvevo.pki.web.ca.optlog.ConsoleOptLoggerManager;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.servlet.http.HttpServletResponse;

import org.apache.struts2.ServletActionContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UpdateCommCert2 extends ConsoleBaseAction {
	private static final Logger log = LoggerFactory.getLogger(UpdateCommCert2.class);

	private static final long serialVersionUID = -5956753532549542372L;

	
	/**
	 * Only the value "save" is tested; it switches execute() from request generation to streaming
	 * the p10 download.
	 */
	private String actionType;

	/**
	 * 原通信证书的使用者
	 */
	private String oldCommDN;

	/**
	 * 原通信证书密钥使用的密钥设备
	 */
	private String oldCommKeyDevice;
	
	/**原通信证书密钥使用的密钥设备的ID*/
	private String oldCommKeyID;

	/**
	 * 原通信证书的有效起始时间
	 */
	private String oldStartTime;

	/**
	 * 原通信证书的有效结束时间
	 */
	private String oldEndTime;
	
	

	/**
	 * 通信证书密钥的设备类型
	 */
	private String commKeyDevice;

	/**
	 * 通信证书密钥的硬件的密钥ID
	 */
	private String hardKeyId;

	/**
	 * 通信证书密钥的的算法
	 */
	private String keyAlg;

	/**
	 * 选择RSA后通信证书密钥的的长度
	 */
	private String keyRSASize;

	/**
	 * 选择ECC后通信证书密钥的的长度
	 */
	private String keyECCSize;

	/**
	 * 通信证书密钥的的长度
	 */
	private String keySize;
	
	

	/**
	 * 通信证书的使用者
	 */
	private String commDN;
	
	/**
	 * 生成的P10请求
	 */
	private String p10;
	
	/**
	 * Set to "true" by getOldCommInfo when the old certificate's device ID is "NULL"; nothing here
	 * resets it to another value.
	 */
	private String soft;

	
	/**
	 * Returns "noinited" when checkIsInited throws. Otherwise it returns "input" whether or not
	 * the lookups below succeed.
	 */
	public String input(){
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		curPath = getText("lab.systemkeep")+">>"+getText("lab.updatecommcert");
		
		try {
			this.checkIsInited();
		} catch (Exception e1) {
			log.error("", e1);
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + (endTime) + " OUTPARAM:String=" + "noinited");
			return "noinited";			
		}
		try {
			// getOldCommInfo catches its own exceptions, so the catch below only handles failures
			// from the keystore config lookup.
			this.getOldCommInfo();
			
			// The new subject starts as the old one, so the form proposes the same DN unless the
			// admin edits it.
			this.commDN=this.oldCommDN;
			CAKeyStoreConfigBean caKeyStoreConfigBean = CAKeyStoreConfigBean.getInstance();
			// An ID already submitted is kept; only a missing or empty one falls back to the
			// configured communication key ID.
			if(hardKeyId==null || hardKeyId.equals(""))
				hardKeyId=String.valueOf(caKeyStoreConfigBean.getCaCommKeyID());
		} catch (Exception e) {
			
			log.error("",  e);
			ConsoleErrBean errBean = dealException(e);
			this.addActionError(this.getText("errMsgFormat", errBean.getErrStr2()));
			this.errList = getErr(errBean.getError());
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + (endTime) + " OUTPARAM:String=" + "input");
			return "input";
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + (endTime) + " OUTPARAM:String=" + "input");
		return "input";
	}

	/**
	 * Returns "input" with action errors on any handled failure and "success" after a request is
	 * generated. It returns null after the download, so Struts renders no further view.
	 */
	public String execute() {

		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		ConsoleOptLogger consoleOptLogger = null;
		consoleOptLogger = ConsoleOptLoggerManager.newInstance();
		String adminName = (String)this.session.get("adminName");
		consoleOptLogger.setAdminName(adminName);
		consoleOptLogger.setReqType("UPDATECOMMCERT");
		
		
		if ("save".equals(actionType)) {
			// With an empty or missing p10 nothing is written, but the method still returns null.
			if (p10 != null && ! p10.equals("")) {
				// The length header is taken from these encoded bytes, not from the string length,
				// so the two always agree.
				byte[] p10date=p10.getBytes();
				HttpServletResponse response = ServletActionContext.getResponse();
				response.addHeader("content-type", "application/x-x509-ca-cer;");
				response.addHeader("Content-Disposition", "attachment; filename=commCert.req");
				response.addHeader("content-length", Integer.toString(p10date.length));
				try {
					response.getOutputStream().write(p10date);
				} catch (IOException e) {
					log.error("", e);
					this.addActionError(this.getText(e.getMessage()));
					consoleOptLogger.saveOptLog(null, this.getText(e.getMessage()), 
							this.servletRequest.getRemoteAddr());
					long endTime = System.currentTimeMillis() - beginTime;
					log.info("END TOTALTIME:" + (endTime) + " OUTPARAM:String=" + "input");
					return "input";
				}
			}
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + (endTime) + " OUTPARAM:String=" + (String)null);
			return null;
		}
		
		
		CAKeyStoreConfigTempBeanSetter setter = new CAKeyStoreConfigTempBeanSetter();
		try {
			// The temporary configuration is loaded before the beans below are modified and is
			// only saved once a request has been produced.
			setter.load();
		} catch (IDAException e1) {
			log.error("", e1);
			ConsoleErrBean errBean = dealException(e1);
			this.addActionError(this.getText("errMsgFormat", errBean.getErrStr2()));
			this.errList = getErr(errBean.getError());
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + (endTime) + " OUTPARAM:String=" + "input");
			return "input";
		}
		
		
		String fileName;
		CACommCertConfigTempBean commCertConfigTempBean = CACommCertConfigTempBean.getInstance();
		CAKeyStoreConfigBean keyStoreConfigBean = CAKeyStoreConfigBean.getInstance();
		String keyStorePath = keyStoreConfigBean.getCommKeyStore();
		String keyStorePassword = keyStoreConfigBean.getCommKeyStorePassword();
		// Device and algorithm are recorded on the temp bean for every branch; key ID or key size
		// is added by the branch taken below.
		commCertConfigTempBean.setCaCommDevice(commKeyDevice);
		commCertConfigTempBean.setCommKeyType(keyAlg);
		
		
		// The hardware branch runs three checks in order: an ID is present, it differs from the
		// root certificate's device ID (ignoring case), and it parses as an int.
		if ("JSJY05B_LIB".equals(commKeyDevice)) {
			if(hardKeyId==null || hardKeyId.equals("")){
				this.addActionError(this.getText("keyidnotnull"));
				long endTime = System.currentTimeMillis() - beginTime;
				log.info("END TOTALTIME:" + (endTime) + " OUTPARAM:String=" + "input");
				return "input";
			}
			
			ISystemCertManager smgr=SystemCertManagerFactory.newInstance();
			String rootKeyID=smgr.getRootCert().getDeviceId();
			if(rootKeyID.equalsIgnoreCase(hardKeyId)){
				this.addActionError(this.getText("errAction.caCommKeyIDWrong"));
				long endTime = System.currentTimeMillis() - beginTime;
				log.info("END TOTALTIME:" + (endTime) + " OUTPARAM:String=" + "input");
				return "input";
			}
			
			// the hardware key ID must be numeric
			try {
				// The parsed value is discarded here. Only whether parsing throws matters; the
				// value is parsed again below.
				Integer.parseInt(hardKeyId);
			} catch (Exception e) {
				log.error("", e);
				// The field error is keyed by the entered ID text; String.valueOf turns a null ID
				// into "null".
				this.addFieldError(new StringBuilder(String.valueOf(hardKeyId)).toString(), this
						.getText("keyIDChecknotNumber"));
				consoleOptLogger.saveOptLog(null, this.getText("keyIDCheck"), 
						this.servletRequest.getRemoteAddr());
				long endTime = System.currentTimeMillis() - beginTime;
				log.info("END TOTALTIME:" + (endTime) + " OUTPARAM:String=" + "input");
				return "input";
			}
			
			
			commCertConfigTempBean.setCaCommKeyID(Integer.parseInt(hardKeyId));
			// The hardware branch does not read a size from the form; it passes the fixed value
			// "1" on to the request generator.
			keySize="1";
		} else if ("RSA".equals(keyAlg)) {
			commCertConfigTempBean.setCommKeySize(Integer.parseInt(keyRSASize));
			keySize=this.keyRSASize;
		} else {
			commCertConfigTempBean.setCommKeySize(Integer.parseInt(keyECCSize));
			keySize=this.keyECCSize;
		}
		
		//生成P10请求
		fileName = keyStorePath.substring(0, keyStorePath.length() - 4) + "Temp" + ".jks";
		File file = new File(keyStorePath);
		File filenew = new File(fileName);
		try {
			copy(file, filenew);
		} catch (Exception e) {
			log.error("", e);			
			ConsoleErrBean errBean = dealException(e);
			this.addActionError(this.getText("errMsgFormat", errBean.getErrStr2()));
			this.errList = getErr(errBean.getError());			
			consoleOptLogger.saveOptLog(errBean.getErrStr2()[0], 
					errBean.getErrStr2()[1], 
					this.servletRequest.getRemoteAddr());
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + (endTime) + " OUTPARAM:String=" + "input");
			return "input";
		}
		// Devices other than the two named values generate no request, leave p10 as submitted and
		// go on to save the configuration.
		if ("JSJY05B_LIB".equals(commKeyDevice)) {
			try {
				p10 = CommonCertMgr.genP10Request4UpdateWithHardLib(hardKeyId, fileName, keyStorePassword, commDN, keyAlg,
						keySize);
			} catch (Exception e) {
				log.error("", e);
				ConsoleErrBean errBean = dealException(e);
				this.addActionError(this.getText("errMsgFormat", errBean.getErrStr2()));
				this.errList = getErr(errBean.getError());		
				// Only this branch guards the operation-log write itself, so a logging failure
				// does not replace the "input" result.
				try {
					consoleOptLogger.saveOptLog(errBean.getErrStr2()[0], 
					errBean.getErrStr2()[1], 
					this.servletRequest.getRemoteAddr());					
				} catch (Exception ee) {						
					log.error("", ee);		
				}
				long endTime = System.currentTimeMillis() - beginTime;
				log.info("END TOTALTIME:" + (endTime) + " OUTPARAM:String=" + "input");
				return "input";
			} 
		} else {
			if ("JSOFT_LIB".equals(commKeyDevice)) {
				try {
					p10 = CommonCertMgr.genP10Request4UpdateWithSoftLib(fileName, keyStorePassword, commDN,
							keyAlg, keySize);
				} catch (Exception e) {
					log.error("", e);			
					ConsoleErrBean errBean = dealException(e);
					this.addActionError(this.getText("errMsgFormat", errBean.getErrStr2()));
					
					this.errList = getErr(errBean.getError());			
					consoleOptLogger.saveOptLog(errBean.getErrStr2()[0], 
							errBean.getErrStr2()[1], 
							this.servletRequest.getRemoteAddr());
					long endTime = System.currentTimeMillis() - beginTime;
					log.info("END TOTALTIME:" + (endTime) + " OUTPARAM:String=" + "input");
					return "input";
				}
			}
		}
		try {
			// Reached only after a successful copy and, for the two known devices, a successful
			// request generation.
			setter.saveConfig();
		} catch (IDAException e1) {			
			log.error("", e1);
			ConsoleErrBean errBean = dealException(e1);
			this.addActionError(this.getText("errMsgFormat", errBean.getErrStr2()));
			this.errList = getErr(errBean.getError());
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + (endTime) + " OUTPARAM:String=" + "input");
			return "input";
		}	
		
		// Refreshes the old-certificate display fields. It also resets commKeyDevice from the old
		// certificate, which the next line overrides.
		this.getOldCommInfo();
		// Restores the device chosen for the new key from the temp bean, so the result page shows
		// the new choice rather than the old one.
		this.commKeyDevice=commCertConfigTempBean.getCaCommDevice();
		// Makes the next submission of the result page take the download branch at the top of
		// execute().
		this.actionType = "save";
		
		consoleOptLogger.saveOptLog(null, null, 
				this.servletRequest.getRemoteAddr());
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + (endTime) + " OUTPARAM:String=" + "success");
		return "success";
		
	}
	
	
	

	/**
	 * Failures are not thrown. They become action errors, and the fields not yet reached keep
	 * their previous values.
	 */
	public void getOldCommInfo() {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		try {
			SystemCert oldcommCert=SystemAdminMgr.getCommCert();
			
			oldCommDN=oldcommCert.getSubject();
			
			Date dNotBefore=DateTools.parseDate(oldcommCert.getNotBefore().longValue());
			long lnotBefore=dNotBefore.getTime();
			int validity=oldcommCert.getValidity();
			// The end time is derived by adding validity in days, using long arithmetic; int
			// arithmetic would overflow past about 24 days. For example, a validity of 365 adds
			// 31,536,000,000 ms to the start time.
			long lnotAfter=lnotBefore+validity * 24L * 60L * 60L * 1000L;
			Date dNotAfter = new Date(lnotAfter);
			// The date pattern comes from the resource bundle, so the displayed format follows the
			// current locale's text.
			SimpleDateFormat formatter = new SimpleDateFormat(this.getText("action.yyyymmddhhmmss"));
			oldStartTime=formatter.format(dNotBefore);
			oldEndTime=formatter.format(dNotAfter);
			oldCommKeyID=oldcommCert.getDeviceId();
			// A device ID equal to the literal string "NULL" marks a software-held key. Any other
			// value is treated as the hardware device, and a null ID throws into the catch below.
			if(oldCommKeyID.equals("NULL")){
				oldCommKeyDevice=getText("action.softlib");
				commKeyDevice = "JSOFT_LIB";
				soft="true";
			}else{
				oldCommKeyDevice=getText("action.hardlib");
				commKeyDevice = "JSJY05B_LIB";				
			}
			
		} catch (Exception e) {
			
			log.error("", e);
			ConsoleErrBean errBean = dealException(e);
			this.addActionError(this.getText("errMsgFormat", errBean.getErrStr2()));
			
			this.errList = getErr(errBean.getError());			

		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + (endTime) + " ");
	}
	
	

	public String getKeyAlg() {
		return keyAlg;
	}

	public void setKeyAlg(String keyAlg) {
		this.keyAlg = keyAlg;
	}

	public String getKeySize() {
		return keySize;
	}

	public void setKeySize(String keySize) {
		this.keySize = keySize;
	}

	public String getCommDN() {
		return commDN;
	}

	public void setCommDN(String commDN) {
		this.commDN = commDN;
	}

	public String getOldCommDN() {
		return oldCommDN;
	}

	public void setOldCommDN(String oldCommDN) {
		this.oldCommDN = oldCommDN;
	}

	public String getOldCommKeyDevice() {
		return oldCommKeyDevice;
	}

	public void setOldCommKeyDevice(String oldCommKeyDevice) {
		this.oldCommKeyDevice = oldCommKeyDevice;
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

	public String getCommKeyDevice() {
		return commKeyDevice;
	}

	public void setCommKeyDevice(String commKeyDevice) {
		this.commKeyDevice = commKeyDevice;
	}

	public String getHardKeyId() {
		return hardKeyId;
	}

	public void setHardKeyId(String hardKeyId) {
		this.hardKeyId = hardKeyId;
	}

	public String getKeyRSASize() {
		return keyRSASize;
	}

	public void setKeyRSASize(String keyRSASize) {
		this.keyRSASize = keyRSASize;
	}

	public String getKeyECCSize() {
		return keyECCSize;
	}

	public void setKeyECCSize(String keyECCSize) {
		this.keyECCSize = keyECCSize;
	}


	public String getP10() {
		return p10;
	}

	public void setP10(String p10) {
		this.p10 = p10;
	}

	public String getOldCommKeyID() {
		return oldCommKeyID;
	}


	public void setOldCommKeyID(String oldCommKeyID) {
		this.oldCommKeyID = oldCommKeyID;
	}


	public String getActionType() {
		return actionType;
	}

	public void setActionType(String actionType) {
		this.actionType = actionType;
	}

	public String getSoft() {
		return soft;
	}

	public void setSoft(String soft) {
		this.soft = soft;
	}


}
