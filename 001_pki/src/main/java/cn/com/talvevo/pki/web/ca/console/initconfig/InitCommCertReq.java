/*
 * Runs the initialisation page that creates a PKCS#10 certificate request for the CA's
 * communication key. input() fills the form with defaults and the stored key-store settings.
 * execute() either returns a request already held in p10content through reqcon, or does three
 * steps in order: it backs up the existing key-store file, copies the form values into the shared
 * CAKeyStoreConfigBean singleton and persists them through ConfigFileMgr, then generates the
 * request with the software or hardware library. A successful generation leaves the request text
 * in p10content and sets result.
 */
package cn.com.talvevo.pki.web.ca.console.initconfig;

import cn.com.talvevo.pki.ca.config.beans.CAConfigBean;
import cn.com.talvevo.pki.ca.config.beans.CAKeyStoreConfigBean;
import cn.com.talvevo.pki.core.IDAException;
import cn.com.talvevo.pki.web.ca.console.ConsoleBaseAction;
import cn.com.talvevo.pki.web.ca.console.ConsoleErrBean;
import cn.com.talvevo.pki.web.ca.console.mgr.CommonCertMgr;
import cn.com.talvevo.pki.web.ca.console.mgr.ConfigFileMgr;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class InitCommCertReq extends ConsoleBaseAction {

	private static final Logger log = LoggerFactory.getLogger(InitCommCertReq.class);
	
	private static final long serialVersionUID = -3986646506737822741L;

	//----------------jsp页面需要的部分变量---------------------
	//操作类型
	private String actionType;
	//请求类型
	private String reqType;
	
	//CA的通信证书的主体
	private String commCertSubject;
	
	//CA的通信证书的密钥类型
	private String commCertKeyType;
	
	//CA的通信证书设备类型
	private String commCertDevice;
	
	//CA的通信证书设备ID
	private int commCertKeyID;
	
	//CA的通信证书的密钥长度
	private String commCertKeySize;
	
	/**
	 * Key size used when the key type is not RSA; the RSA size arrives as the string
	 * commCertKeySize instead.
	 */
	private int commCertECCKeySize;
	
	//CA的通信证书密钥仓库
	private String commCertKeyStore;
	
	//CA的通信证书密钥仓库的密码
	private String commCertKeyStorePassword;
	
	/**
	 * PKCS#10 request text; it is an input that switches execute() into its return-only branch,
	 * and also the output of a generation.
	 */
	private String p10content;
	
	private String message;
	
	private String result;
	
	/**
	 * Stream over the bytes of p10content, built only in the "reqSuccess" branch of execute().
	 */
	private InputStream reqcon;
	//----------------jsp页面需要的部分变量---------------------
	
	/**
	 * 进入页面
	 */
	public String input(){
		// Prepares the form only; nothing is written to configuration until execute() runs.
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		
		showConfigInfo();
		
		actionType="save";
		curPath = getText("lab.init")+">>"+getText("lab.gencommReq");
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:"+endTime+" OUTPARAM:String="+INPUT);
		return INPUT;
	}
	
	public String execute(){
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		String tempStr="";
		
		// A non-empty submitted request skips backup, config saving and key generation entirely.
		// String.getBytes() encodes with the platform default charset.
		if(p10content!=null&&!(p10content.equals(""))){
			reqcon=new ByteArrayInputStream(p10content.getBytes());
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:"+endTime+" OUTPARAM:String="+"reqSuccess");
			return "reqSuccess";
		}

		//备份已有的密钥仓库文件，文件名后加时间戳
		try{
		// The key-store file is backed up before generation, since generation may write to the
		// same path.
		File OldFile = new File(commCertKeyStore);
		if(OldFile.exists()){
				Date now_time = new Date();
				SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmssSSS");
				String now =format.format(now_time);
				String oldFileName = commCertKeyStore;
				// Assumes the path ends in a four-character extension such as ".jks", which is cut
				// off before the timestamp is added, e.g. "comm.jks" becomes "comm_" plus 17
				// timestamp digits plus ".jks".
				oldFileName = oldFileName.substring(0, oldFileName.length()-4);
				oldFileName += "_"+now+".jks";
				
				File OldFileName = new File(oldFileName);
				copy(OldFile, OldFileName);
		}
			
		}catch(Exception e){
			log.error("",e);
            String[] errMsg = new String[2];
            errMsg[0] = "80009994";
            errMsg[1] = getText("errAction.4");
            addActionError(getText("errMsgFormat", errMsg));
            long endTime = System.currentTimeMillis() - beginTime;
    		log.info("END TOTALTIME:"+endTime+" OUTPARAM:String="+INPUT);
			return INPUT;
		}
		
		//先把页面信息保存到配置文件
		saveInfoToXML();
		//同时立刻写配置文件
		try {
			ConfigFileMgr.saveConfig();
		} catch (IDAException e) {
			log.error("",e);
			ConsoleErrBean consoleErrBean=dealException(e);
			addActionError(getText("errMsgFormat", consoleErrBean.getErrStr2()));
			errList = getErr(consoleErrBean.getError());
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:"+endTime+" OUTPARAM:String="+INPUT);
			return INPUT;
		}
		
		String size = null;
		// Picks the size string for the generator: for "RSA" the form text is passed as given;
		// otherwise the ECC int is converted, e.g. 256 becomes "256".
		if ("RSA".equals(commCertKeyType.trim())) {
			size = commCertKeySize;
		} else {
			size = Integer.toString(commCertECCKeySize);
		}
		
		//生成pkcs10请求
		if (commCertDevice.equals("JSOFT_LIB")) {
			//软证书方式
			try {
				tempStr=CommonCertMgr.genP10RequestWithSoftLib(commCertKeyStore,
					commCertKeyStorePassword, commCertSubject, commCertKeyType,size);
			} catch (Exception e) {
				log.error("",e);
				ConsoleErrBean consoleErrBean=dealException(e);
				addActionError(getText("errMsgFormat", consoleErrBean.getErrStr2()));
				errList = getErr(consoleErrBean.getError());
				long endTime = System.currentTimeMillis() - beginTime;
				log.info("END TOTALTIME:"+endTime+" OUTPARAM:String="+INPUT);
				return INPUT;
			}
		} else {
			//硬证书方式
			try {
				tempStr=CommonCertMgr.genP10RequestWithHardLib(Integer
					.toString(commCertKeyID), commCertKeyStore,
					commCertKeyStorePassword, commCertSubject, commCertKeyType,
					 size);
			} catch (Exception e) {
				log.error("",e);
				ConsoleErrBean consoleErrBean=dealException(e);
				addActionError(getText("errMsgFormat", consoleErrBean.getErrStr2()));
				errList = getErr(consoleErrBean.getError());
				long endTime = System.currentTimeMillis() - beginTime;
				log.info("END TOTALTIME:"+endTime+" OUTPARAM:String="+INPUT);
				return INPUT;
			}
		}
		
		// result and p10content are set only after a successful generation, so every error path
		// returns INPUT with them unchanged.
		result = "successOK";
		p10content = tempStr;
		
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:"+endTime+" OUTPARAM:String=success");
		return SUCCESS;
	}
	
	/**
	 * Fills the form fields for input(). The key type and size are always reset to RSA and "2048"
	 * rather than read from the stored config.
	 */
	private void showConfigInfo() {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		
		CAKeyStoreConfigBean configBean = CAKeyStoreConfigBean.getInstance();
		String baseDN=CAConfigBean.getInstance().getBaseDN();
		commCertSubject="CN=127.0.0.1,"+baseDN;
		
		commCertDevice = configBean.getCaCommDevice();
		commCertKeyID = configBean.getCaCommKeyID();
		commCertKeyStore = configBean.getCommKeyStore();
		commCertKeyStorePassword = configBean.getCommKeyStorePassword();
		commCertKeySize = "2048";
		commCertKeyType = "RSA";
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:"+endTime+" ");
	}
	
	/**
	 * Writes the form values into the singleton config bean in memory only;
	 * ConfigFileMgr.saveConfig() must run afterwards to persist them.
	 */
	public void saveInfoToXML() {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		
		CAKeyStoreConfigBean configBean = CAKeyStoreConfigBean.getInstance();
		configBean.setCaCommDevice(commCertDevice);
		configBean.setCaCommKeyID(commCertKeyID);
		configBean.setCommKeyStore(commCertKeyStore);
		configBean.setCommKeyStorePassword(commCertKeyStorePassword);
		// For RSA the size string is parsed, so commCertKeySize must hold a decimal integer then;
		// other key types store the ECC int directly.
		configBean.setCommKeySize("RSA".equals(commCertKeyType.trim()) ? Integer.parseInt(commCertKeySize) : commCertECCKeySize);
		configBean.setCommKeyType(commCertKeyType);
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:"+endTime+" ");
	}

	public String getActionType() {
		return actionType;
	}

	public void setActionType(String actionType) {
		this.actionType = actionType;
	}

	public String getReqType() {
		return reqType;
	}

	public void setReqType(String reqType) {
		this.reqType = reqType;
	}

	public String getCommCertSubject() {
		return commCertSubject;
	}

	public void setCommCertSubject(String commCertSubject) {
		this.commCertSubject = commCertSubject;
	}

	public String getCommCertKeyType() {
		return commCertKeyType;
	}

	public void setCommCertKeyType(String commCertKeyType) {
		this.commCertKeyType = commCertKeyType;
	}

	public String getCommCertDevice() {
		return commCertDevice;
	}

	public void setCommCertDevice(String commCertDevice) {
		this.commCertDevice = commCertDevice;
	}

	public int getCommCertKeyID() {
		return commCertKeyID;
	}

	public void setCommCertKeyID(int commCertKeyID) {
		this.commCertKeyID = commCertKeyID;
	}

	public String getCommCertKeySize() {
		return commCertKeySize;
	}

	public void setCommCertKeySize(String commCertKeySize) {
		this.commCertKeySize = commCertKeySize;
	}

	public int getCommCertECCKeySize() {
		return commCertECCKeySize;
	}

	public void setCommCertECCKeySize(int commCertECCKeySize) {
		this.commCertECCKeySize = commCertECCKeySize;
	}

	public String getCommCertKeyStore() {
		return commCertKeyStore;
	}

	public void setCommCertKeyStore(String commCertKeyStore) {
		this.commCertKeyStore = commCertKeyStore;
	}

	public String getCommCertKeyStorePassword() {
		return commCertKeyStorePassword;
	}

	public void setCommCertKeyStorePassword(String commCertKeyStorePassword) {
		this.commCertKeyStorePassword = commCertKeyStorePassword;
	}

	public String getP10content() {
		return p10content;
	}

	public void setP10content(String p10content) {
		this.p10content = p10content;
	}
	
	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public InputStream getReqcon() {
		return reqcon;
	}

	public void setReqcon(InputStream reqcon) {
		this.reqcon = reqcon;
	}

}
