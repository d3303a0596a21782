/*
 * Drives the console steps that create a P10 certificate request for a second-level CA. input()
 * finds the first uninitialised CA slot (such as "ADD1"), loads that slot's key store settings
 * into the form fields and chooses the page to show. execute() checks the submitted form and backs
 * up any existing keystore file. It then writes the form into the cached config beans for caType,
 * saves the config, and produces the request through a software or hardware key library, logging
 * the operation. Every public getter and setter pair exposes one form value, and list and
 * subjectMap are static, so all instances share them.
 */
package cn.com.talvevo.pki.web.ca.console.addCAManger;

import cn.com.talvevo.pki.ca.config.AddCASubjectPool;
import cn.com.talvevo.pki.ca.config.extBeans.ExtCAConfigBean;
import cn.com.talvevo.pki.ca.config.extBeans.ExtCAKeyStoreConfigBean;
import cn.com.talvevo.pki.core.IDAException;
import cn.com.talvevo.pki.web.ca.console.ConsoleBaseAction;
import cn.com.talvevo.pki.web.ca.console.ConsoleErrBean;
import cn.com.talvevo.pki.web.ca.console.addCAMgr.ExtCommonCertMgr;
import cn.com.talvevo.pki.web.ca.console.addCAMgr.ExtConfigFileMgr;
import cn.com.talvevo.pki.web.ca.console.util.CASubjectTool;
import cn.com.talvevo.pki.web.ca.optlog.ConsoleOptLogger;
import cn.com.talvevo.pki.web.ca.optlog.ConsoleOptLoggerManager;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 二级CA初始化
 */
public class InitChildCAReq extends ConsoleBaseAction {
    private static final Logger log = LoggerFactory
    .getLogger(InitChildCAReq.class);
    private static final long serialVersionUID = -3986646506737822741L;
    
    private String actionType;
    
    private String reqType;
    
    private String rootSubject;

    private String signingKeyType;

    private String caRootDevice;

    /**
     * For device "JSJY05B_LIB", execute() requires this to be 1 or more. It is also the key ID
     * passed to the hardware request generator.
     */
    private int caRootKeyID;

    private String signingKeySize;

    private String rootKeyStore;

    private String rootKeyStorePassword;

    private String p10content;
    
    private String message;
    
    private int signingECCKeySize;
    
    private String result;
    
    /**
     * Holds the bytes of p10content when execute() is asked to hand back an existing request
     * instead of making a new one.
     */
    private InputStream reqcon;

	private String licenseSubject;
	
	/**
	 * Set by input() from isAddInitStatus(caType).
	 */
	private boolean addinit = false;
	
	/**
	 * Static, so it is shared by every instance and request. setList replaces it for all of them.
	 */
	private static Map<String,String> list = new HashMap<String,String>();
	
	/**
	 * Static and shared across requests. input() replaces it with the uninitialised subjects,
	 * keyed by slot names of the form "ADD" plus a number.
	 */
	private static Map<String,String> subjectMap = new LinkedHashMap<String,String>();
	
	/**
	 * Selects which slot's ExtCAKeyStoreConfigBean and ExtCAConfigBean every method reads and
	 * writes.
	 */
	private String caType = "ADD1";

    /**
     * 显示生成P10请求页面
     */
    public String input(){
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		
		// subjectMap1 is the whole subject pool, and subjectMap holds only the slots not yet
		// initialised. The scan below uses the pool size as the upper bound.
		Map<String,String> subjectMap1 = AddCASubjectPool.getInstance().getSubjectMap();
		subjectMap = CASubjectTool.getUnInitedSubjectMap();
		int size = subjectMap1.size();
		if(size > 0){
			
			// When the current caType is already initialised, the first free slot from ADD1 upward
			// is chosen. Example: the pool has 3 slots and only ADD2 is free, so k becomes 2 and
			// caType becomes "ADD2". If no slot matches, k stays 1.
			if(subjectMap.get(caType)==null){
				int k = 1;
				for(int i = 1;i<=subjectMap1.size();i++){
					if(subjectMap.get("ADD"+i)!=null){
						k = i;
						break;
					}
				}
				caType = "ADD" + k;

			}
			
			rootSubject = subjectMap.get(caType);	
			
			// Fills the form from the chosen slot's bean, and also sets the keystore path derived
			// from caType.
			showConfigInfo(caType);
		}
		
		
		// When getInitStatus() is false, "noinited" is returned before the empty-slot check is
		// reached.
		if(!getInitStatus()){
			curPath = getText("lab.addCaManager")+">>"+getText("lab.genReq");
			
			long endTime=System.currentTimeMillis()-beginTime;
			log.info("END TOTALTIME:"+endTime+" OUTPARAM:String=noinited");
			return "noinited";
		}
		
		//检测是否还有未初始化的二级CA
		if(subjectMap.size() ==0){
			addActionError(getText("lab.addCAnumberIsNULL"));
			curPath = getText("lab.addCaManager")+">>"+getText("lab.genReq");
			
			long endTime=System.currentTimeMillis()-beginTime;
			log.info("END TOTALTIME:"+endTime+" OUTPARAM:String="+"input");
			return INPUT;
		}
		if(!getInitStatus()){
			curPath = getText("lab.addCaManager")+">>"+getText("lab.genReq");
			
			long endTime=System.currentTimeMillis()-beginTime;
			log.info("END TOTALTIME:"+endTime+" OUTPARAM:String=noinited");
			return "noinited";
		}
		if(!isAddInitStatus(caType)){
			addinit = false;
		}else {
			addinit = true;
		}
		
		
		// Clearing p10content makes the next submit generate a new request. A non-empty value
		// would send execute() down the early "reqSuccess" path.
		setActionType("save");
		this.p10content = "";
		curPath = getText("lab.addCaManager")+">>"+getText("lab.genReq");
		
		long endTime=System.currentTimeMillis()-beginTime;
		log.info("END TOTALTIME:"+endTime+" OUTPARAM:String="+"input");
		return INPUT;
    }
    
    public String execute() {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		String tempStr = "";
		//获取P10
		if(p10content!=null&&!p10content.equals("")){
			reqcon = new ByteArrayInputStream(p10content.getBytes());
			
			long endTime=System.currentTimeMillis()-beginTime;
			log.info("END TOTALTIME:"+endTime+" OUTPARAM:String=reqSuccess");
			return "reqSuccess"; 
		}
		
		// The error for the hardware device is registered under the key ID's own value as the
		// field name.
		if (caRootDevice.equalsIgnoreCase("JSJY05B_LIB")
		&&caRootKeyID<1 ) {
			addFieldError(new StringBuilder(String.valueOf(caRootKeyID)).toString(),
			getText("errAction.caRootKeyID"));
			
			long endTime=System.currentTimeMillis()-beginTime;
			log.info("END TOTALTIME:"+endTime+" OUTPARAM:String="+"input");
			return INPUT;
		}
		
	    if(rootKeyStorePassword == null || rootKeyStorePassword.equals("")){
			 addActionError(getText("KeyStorePasswordisnull"));	
			 
			 long endTime=System.currentTimeMillis()-beginTime;
			 log.info("END TOTALTIME:"+endTime+" OUTPARAM:String="+"input");
			 return INPUT;
		}
	    // 生成P10之前备份已有的密钥库文件
    	File file;
		// The path must resolve inside ./keystore, otherwise an IllegalArgumentException is
		// thrown. It is caught below together with any copy failure and reported as error
		// 80009994.
		try {
			if (!isInKeyStoreDir(rootKeyStore)) {
				throw new IllegalArgumentException("keystore path outside keystore directory: " + rootKeyStore);
			}
			file = new File(rootKeyStore);
			
			if (file.exists()) {
				Date date = new Date();
				SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS");
				String dateStr = dateFormat.format(date);
				// The last four characters are dropped and "_", a 17-digit yyyyMMddHHmmssSSS stamp
				// and ".jks" are appended. Example: "./keystore/add1/add1.jks" gives
				// "./keystore/add1/add1_" followed by the stamp and ".jks".
				String newFilePath = rootKeyStore.substring(0,rootKeyStore.length()-4) + "_" +dateStr +".jks";
				File newFile = new File(newFilePath);
				copy(file,newFile);
			}
		} catch (Exception e) {
			log.error("", e);
			String[] errMsg = new String[] { "80009994", getText("errAction.4") };
		    addActionError(getText("errMsgFormat", errMsg));
		    long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:"+endTime+" OUTPARAM:String="+"input");
			return INPUT;
		}
		file = null;
		
		// Must run before saveConfig. It puts the form values into the cached beans for caType and
		// marks the slot as not initialised.
		saveInfoToXML(caType);
		
		// 保存配置文件
		try {
			ExtConfigFileMgr.saveConfig(caType);
		} catch (IDAException e) {
			log.error("", e);
			ConsoleErrBean consoleErrBean = dealException(e);
			addActionError(getText("errMsgFormat", consoleErrBean.getErrStr2()));
			
			errList=getErr(consoleErrBean.getError());
			
			long endTime=System.currentTimeMillis()-beginTime;
			log.info("END TOTALTIME:"+endTime+" OUTPARAM:String="+"input");
			return INPUT;
		}
		
		String size = null;
		// RSA uses the string size from the form, and every other type uses the integer ECC size.
		// Example: type "SM2" with signingECCKeySize 256 gives "256".
		if ("RSA".equals(signingKeyType.trim())) {
			size = getSigningKeySize();
		} else {
			size = Integer.toString(getSigningECCKeySize() );
		}
		
		// Only "JSOFT_LIB" uses the software library, which works from the keystore file. Any
		// other device uses the hardware library with the key ID as a string.
		if(getCaRootDevice().equals("JSOFT_LIB")){
			try {
				tempStr = ExtCommonCertMgr.genP10RequestWithSoftLib(rootKeyStore, rootKeyStorePassword, rootSubject,
				signingKeyType, size);
			} catch (Exception e) {
				log.error("", e);
				ConsoleErrBean consoleErrBean = dealException(e);
				addActionError(getText("errMsgFormat", consoleErrBean.getErrStr2()));
				
				errList=getErr(consoleErrBean.getError());
				
				long endTime=System.currentTimeMillis()-beginTime;
				log.info("END TOTALTIME:"+endTime+" OUTPARAM:String="+"input");
				return INPUT;
			}
		}else{
			try {
				tempStr = ExtCommonCertMgr.genP10RequestWithHardLib(Integer.toString(caRootKeyID), rootKeyStore,
				rootKeyStorePassword, rootSubject, signingKeyType, size);
			} catch (Exception e) {
				log.error("", e);
				ConsoleErrBean consoleErrBean = dealException(e);
				addActionError(getText("errMsgFormat", consoleErrBean.getErrStr2()));
				
				errList=getErr(consoleErrBean.getError());
				
				long endTime=System.currentTimeMillis()-beginTime;
				log.info("END TOTALTIME:"+endTime+" OUTPARAM:String="+"input");
				return INPUT;
			}
		}
		
		
		ConsoleOptLogger consoleOptLogger = null;
		consoleOptLogger = ConsoleOptLoggerManager.newInstance();
		// The admin name from the session gets the slot's subject appended, which saveInfoToXML
		// has just set from rootSubject.
		String adminName = (String) session.get("adminName");
		adminName += "   --"+ExtCAKeyStoreConfigBean.getInstance(caType).getExtCaSubject();
		consoleOptLogger.setAdminName(adminName);
		consoleOptLogger.setReqType("ADDGENERATESUBCAAPPLICATION");
		consoleOptLogger.saveOptLog(null, null,servletRequest.getRemoteAddr());
		// The generated request text goes into p10content so the success page can display it.
		result = "successOK";
		setP10content(tempStr);
		
		long endTime=System.currentTimeMillis()-beginTime;
		log.info("END TOTALTIME:"+endTime+" OUTPARAM:String="+"success");
		return SUCCESS;    	
    }
    
    /**
     * Canonical paths resolve "." and "..", so "./keystore/../x.jks" does not pass. Appending the
     * separator rejects a sibling such as "./keystore2/a.jks" and the directory itself. Both paths
     * are resolved against the working directory, and an IOException goes to the caller.
     */
    private static boolean isInKeyStoreDir(String path) throws IOException {
    	String base = new File("./keystore").getCanonicalPath();
    	String target = new File(path).getCanonicalPath();
    	return target.startsWith(base + File.separator);
    }
    
    /**
     * Reads the slot's stored settings into the form fields. The keystore path is always rebuilt
     * from caType in lower case and written back to the bean, so "ADD2" gives
     * "./keystore/add2/add2.jks".
     */
    private void showConfigInfo(String caType) {
    	long beginTime = System.currentTimeMillis();
    	log.info("BEGIN INPARAM:String caType="+caType);
    	ExtCAKeyStoreConfigBean caKeyStoreConfigBean = ExtCAKeyStoreConfigBean.getInstance(caType);
		setCaRootDevice(caKeyStoreConfigBean.getExtCaSigningDevice());
		setCaRootKeyID(caKeyStoreConfigBean.getExtCaSigningKeyID());
		setRootKeyStore("./keystore/"+caType.toLowerCase()+"/"+caType.toLowerCase()+".jks");
		caKeyStoreConfigBean.setExtSigningKeyStore(getRootKeyStore());
		setRootKeyStorePassword(caKeyStoreConfigBean.getExtSigningKeyStorePassword());
		setSigningKeySize(caKeyStoreConfigBean.getExtSigningKeySize()+"");
		setSigningKeyType(caKeyStoreConfigBean.getExtSigningKeyType());		
		
		long endTime=System.currentTimeMillis()-beginTime;
		log.info("END TOTALTIME:"+endTime+" ");
	}
    
    /**
     * 将页面配置保存到缓存Bean
     */
    public void saveInfoToXML(String caType) {
		// Copies the form fields into the cached beans for caType. The signing algorithm and key
		// size are chosen from the key type.
		long beginTime = System.currentTimeMillis();
    	log.info("BEGIN INPARAM:String caType="+caType);
    	// 设置Bean缓存数据----KeyStoreConfigBean，把修改后的保存到缓存中
		ExtCAKeyStoreConfigBean caKeyStoreConfigBean = ExtCAKeyStoreConfigBean.getInstance(caType);
		caKeyStoreConfigBean.setExtCaSigningDevice(getCaRootDevice());
		caKeyStoreConfigBean.setExtCaSigningKeyID(getCaRootKeyID());
		caKeyStoreConfigBean.setExtSigningKeyStore(getRootKeyStore());
		caKeyStoreConfigBean.setExtSigningKeyStorePassword(getRootKeyStorePassword());
		caKeyStoreConfigBean.setExtSigningKeyType(getSigningKeyType());
		caKeyStoreConfigBean.setExtCaSubject(getRootSubject());
		// RSA parses signingKeySize, which throws NumberFormatException on a non-numeric value.
		// ECC and SM2 take signingECCKeySize instead. Any other type leaves the stored algorithm
		// and size unchanged.
		if ("RSA".equals(this.getSigningKeyType())) {
			caKeyStoreConfigBean.setExtSigningKeySize(Integer.parseInt(this.getSigningKeySize()));
			caKeyStoreConfigBean.setExtCaSigningAlg("SHA256withRSAEncryption");
			
		} else if ("ECC".equals(this.getSigningKeyType())) {
			caKeyStoreConfigBean.setExtCaSigningAlg("SHA256withECDSA");
			caKeyStoreConfigBean.setExtSigningKeySize(this.getSigningECCKeySize());
		}else if ("SM2".equals(this.getSigningKeyType())) {
			caKeyStoreConfigBean.setExtCaSigningAlg("SM3withSM2Encryption");
			caKeyStoreConfigBean.setExtSigningKeySize(this.getSigningECCKeySize());
		}
		ExtCAConfigBean cAConfigBean = ExtCAConfigBean.getInstance(caType);
		// Marks this slot's CA as not initialised in the cached config bean.
		cAConfigBean.setExtCAinit(false);
		
		long endTime=System.currentTimeMillis()-beginTime;
		log.info("END TOTALTIME:"+endTime+" ");
	}

	public InputStream getReqcon() {
		return reqcon;
	}
	
	public void setReqcon(InputStream reqcon) {
		this.reqcon = reqcon;
	}
	public String getResult() {
		return result;
	}
	
	public void setResult(String result) {
		this.result = result;
	}
	public int getSigningECCKeySize() {
		return signingECCKeySize;
	}

	public void setSigningECCKeySize(int signingECCKeySize) {
		this.signingECCKeySize = signingECCKeySize;
	}

	

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	

	public String getReqType() {
		return reqType;
	}

	public void setReqType(String reqType) {
		this.reqType = reqType;
	}

	public String getRootSubject() {
	    return rootSubject;
	}

	public void setRootSubject(String rootSubject) {
	    this.rootSubject = rootSubject;
	}

	public String getSigningKeyType() {
	    return signingKeyType;
	}

	public void setSigningKeyType(String signingKeyType) {
	    this.signingKeyType = signingKeyType;
	}

	public String getCaRootDevice() {
	    return caRootDevice;
	}

	public void setCaRootDevice(String caRootDevice) {
	    this.caRootDevice = caRootDevice;
	}

	public int getCaRootKeyID() {
	    return caRootKeyID;
	}

	public void setCaRootKeyID(int caRootKeyID) {
	    this.caRootKeyID = caRootKeyID;
	}

	public String getSigningKeySize() {
	    return signingKeySize;
	}

	public void setSigningKeySize(String signingKeySize) {
	    this.signingKeySize = signingKeySize;
	}

	public String getRootKeyStore() {
	    return rootKeyStore;
	}

	public void setRootKeyStore(String rootKeyStore) {
	    this.rootKeyStore = rootKeyStore;
	}

	public String getRootKeyStorePassword() {
	    return rootKeyStorePassword;
	}

	public void setRootKeyStorePassword(String rootKeyStorePassword) {
	    this.rootKeyStorePassword = rootKeyStorePassword;
	}

	

	public String getP10content() {
		return p10content;
	}

	public void setP10content(String content) {
		p10content = content;
	}
	public String getActionType() {
		return actionType;
	}
	
	public void setActionType(String actionType) {
		this.actionType = actionType;
	}

	public Map<String, String> getList() {
		return list;
	}

	/**
	 * Assigns the static field, so the new map is seen by every instance.
	 */
	public void setList(Map<String, String> list) {
		InitChildCAReq.list = list;
	}

	public boolean isAddinit() {
		return addinit;
	}

	public void setAddinit(boolean addinit) {
		this.addinit = addinit;
	}

	public String getCaType() {
		return caType;
	}

	public void setCaType(String caType) {
		this.caType = caType;
	}

	public Map<String, String> getSubjectMap() {
		return subjectMap;
	}

	/**
	 * Assigns the static field, so the new map is seen by every instance and by the next input()
	 * until it reloads the map.
	 */
	public void setSubjectMap(Map<String, String> subjectMap) {
		InitChildCAReq.subjectMap = subjectMap;
	}
	
}
