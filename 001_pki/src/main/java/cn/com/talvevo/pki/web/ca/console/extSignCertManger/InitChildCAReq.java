/*
 * Web console action that prepares and produces a certificate signing request for an extension CA
 * whose key type must differ from the primary CA's. input fills the form: it checks the license
 * file, reads the extension and primary subjects and the primary key algorithm from it, loads the
 * stored extension keystore settings, and picks the opposite key type. execute either hands back a
 * request that was already generated, or validates the form, backs up the keystore file, writes
 * the settings through saveInfoToXML and ExtConfigFileMgr.saveConfig, and then generates the
 * request on the software or hardware path. Each path returns a result name: "input", "success" or
 * "reqSuccess".
 */
package cn.com.talvevo.pki.web.ca.console.extSignCertManger;

import cn.com.talvevo.license.IDAFormula;
import cn.com.talvevo.license.LicenseException;
import cn.com.talvevo.pki.ca.config.beans.CAKeyStoreConfigBean;
import cn.com.talvevo.pki.ca.config.extBeans.ExtCAConfigBean;
import cn.com.talvevo.pki.ca.config.extBeans.ExtCAKeyStoreConfigBean;
import cn.com.talvevo.pki.ca.util.X509NameParser;
import cn.com.talvevo.pki.core.IDAException;
import cn.com.talvevo.pki.web.ca.console.ConsoleBaseAction;
import cn.com.talvevo.pki.web.ca.console.ConsoleErrBean;
import cn.com.talvevo.pki.web.ca.console.extMgr.ExtCommonCertMgr;
import cn.com.talvevo.pki.web.ca.console.extMgr.ExtConfigFileMgr;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class InitChildCAReq extends ConsoleBaseAction
{
	private static final Logger log = LoggerFactory.getLogger(InitChildCAReq.class);
	private static final long serialVersionUID = -3986646506737822741L;
	private String actionType;
	private String reqType;
	private String rootSubject;
	private String signingKeyType;
	private String caRootDevice;
	private int caRootKeyID;
	private String signingKeySize;
	private String rootKeyStore;
	private String rootKeyStorePassword;
	private String p10content;
	private String message;
	private int  signingECCKeySize;
	private String result;
	/**
	 * Request text as a byte stream; only execute's download branch sets it, and getReqcon reads
	 * it.
	 */
	private InputStream reqcon;
	private String licenseSubject;
	/**
	 * input sets this to true when the inherited isExtInitStatus check holds; otherwise it stays
	 * false.
	 */
	private boolean extinit=false;
	/**
	 * Static, so every instance of this action shares one map, and setList replaces it for all of
	 * them.
	 */
	private static Map<String, String> list = new HashMap<String, String>();

	public String input()
	{
		long beginTime = System.currentTimeMillis();
		 log.info("BEGIN INPARAM:");
		// The path is relative, so it resolves against the JVM working directory. A missing file
		// sends the user back to the form with its own error code.
		File file = new File("./license.lce");
		if(!file.exists()){
			String[] errMsg = new String[2]; 
			errMsg[0] = "80009996";
			errMsg[1] = getText("errAction.6");
			addActionError(getText("errMsgFormat", errMsg));
			curPath = getText("lab.caInit") + ">>" + getText("lab.genReq");
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" + "input");
			return "input";
		}
		IDAFormula licenseAPI = null;
		String caKeyType = "";
		String caSubject = "";
		try {
			licenseAPI = IDAFormula.getInstance("./license.lce");
		} catch (LicenseException e) {
			log.error("", e);
			String[] errMsg = new String[2]; 
			errMsg[0] = "80009995";
			errMsg[1] = getText("errAction.5");
			addActionError(getText("errMsgFormat", errMsg));
			curPath = getText("lab.caInit") + ">>" + getText("lab.genReq");
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" + "input");
			return "input";
		}
		try{
			// Both subjects go through dealSTofLicense, so the equality check below compares them
			// in the same form. An exception while reading either one leaves the action on the
			// form.
			licenseSubject = licenseAPI.getCustomValue("扩展CA主题");
			licenseSubject = X509NameParser.dealSTofLicense(licenseSubject);
			caSubject = licenseAPI.getSystemValue2();
			caSubject = X509NameParser.dealSTofLicense(caSubject);
		}
		catch(Exception e){
			log.error("", e);
			addActionError(getText("extSubjectNull"));
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" + "input");
			return "input";
		}
		CAKeyStoreConfigBean config = CAKeyStoreConfigBean.getInstance();
		try{
			// If the license gives no key algorithm, the signing key type from the primary CA
			// keystore config is used instead.
			caKeyType = licenseAPI.getCustomValue("CA密钥算法");
		}
		catch(Exception e){
			log.error("", e);
			caKeyType = config.getSigningKeyType();
		}
		// This must run after licenseSubject is read, because it copies that value into
		// rootSubject. It also sets signingKeyType from the stored config, and the branch below
		// then overwrites it.
		showConfigInfo();
		// The extension key type is the opposite of the primary's, ignoring case. An RSA primary
		// gives SM2, and any other value, for example SM2, gives RSA.
		if (caKeyType.equalsIgnoreCase("RSA")) {
			this.setSigningKeyType("SM2");
		} else {
			this.setSigningKeyType("RSA");
		}
		// The comparison ignores case. When both CAs would have the same subject the form is
		// refused, before actionType is set.
		if (licenseSubject.equalsIgnoreCase(caSubject)) {
			addActionError(getText("subjectCanNotEqualThePriCaSubject"));
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" + "input");
			return "input";
		}
		
		if(isExtInitStatus()){
			extinit = true;
		}
		// Only this path, reached after every check passes, sets actionType to save.
		setActionType("save");
		curPath = getText("lab.caInit") + ">>" + getText("lab.genReq");
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" + "input");
		return "input";
	}

	public String execute()
	{
		long beginTime = System.currentTimeMillis();
		 log.info("BEGIN INPARAM:");
		String tempStr = "";
		// A non-empty p10content means a request was already generated, since execute stores it at
		// the end. It is wrapped with the platform default charset and returned at once, so the
		// key ID, password and config steps are skipped.
		if ((this.p10content != null) && (!this.p10content.equals(""))) {
			   this.reqcon = new ByteArrayInputStream(this.p10content.getBytes());
			   long endTime = System.currentTimeMillis() - beginTime;
			   log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" + "reqSuccess");
			   return "reqSuccess";
		}
		// The JSJY05B_LIB device needs a key ID of at least 1. caRootDevice must be non-null here.
		if((caRootDevice.equalsIgnoreCase("JSJY05B_LIB"))&&(caRootKeyID<1))
		{
		   addFieldError(String.valueOf(caRootKeyID),getText("errAction.caRootKeyID"));
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" + "input");
		   return "input";
		}

		// Writing config and generating keys both need a non-empty keystore password. Without one,
		// control falls through to the error at the end of the method.
		if ((rootKeyStorePassword != null) && (!rootKeyStorePassword.equals("")))
		{
			
			File file = null;
			try 
			{  
				// back up the existing keystore before it is overwritten
				file = new File(rootKeyStore);
				if(file.exists()){
					Date date = new Date();
					SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS");
					String dateStr = dateFormat.format(date);
					// Drops the last four characters, assuming an extension such as .jks, and adds
					// a millisecond timestamp. For example, keys/ext.jks becomes keys/ext_
					// followed by 17 digits and .jks. A path shorter than four characters throws
					// and is reported as error 80009994.
					String newFilePath = rootKeyStore.substring(0, rootKeyStore.length() - 4) + "_"+dateStr+".jks";
					File newFile = new File(newFilePath);
					copy(file, newFile);
				}
			}
			catch (Exception e) {
				log.error("", e);
				String[] errMsg = new String[2]; 
				errMsg[0] = "80009994";
				errMsg[1] = getText("errAction.4");
				addActionError(getText("errMsgFormat", errMsg));
				long endTime = System.currentTimeMillis() - beginTime;
				log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" + "input");
				return "input";
			}
			file = null;
			CAKeyStoreConfigBean config = CAKeyStoreConfigBean.getInstance();
			// The extension key type must differ from the primary CA's configured type. It is
			// compared trimmed and ignoring case.
			if (signingKeyType.trim().equalsIgnoreCase(config.getSigningKeyType())) {
				addActionError(getText("keyTypeCanNotEqualThePriCakeyType"));
				long endTime = System.currentTimeMillis() - beginTime;
				log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" + "input");
				return "input";
			}
			// Settings are saved before the request is generated. A later generation failure
			// therefore still leaves the new device, keystore and key type in the saved config,
			// with extension init marked false.
			saveInfoToXML();
			try {
				ExtConfigFileMgr.saveConfig();
			} catch (IDAException e2) {
				log.error("", e2);
				ConsoleErrBean consoleErrBean = dealException(e2);
				addActionError(getText("errMsgFormat", consoleErrBean.getErrStr2()));
				errList = getErr(consoleErrBean.getError());
				long endTime = System.currentTimeMillis() - beginTime;
				log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" + "input");
				return "input";
			}
			String size=null;
			// Only an exact, trimmed RSA uses the text key size. Every other type, including SM2
			// and ECC, uses the integer ECC size, so 256 is passed as "256".
			if("RSA".equals(signingKeyType.trim()))
			{
			  size=getSigningKeySize();
			}
			else
			{
			   size=Integer.toString(getSigningECCKeySize());
			}
			// Only JSOFT_LIB takes the software path, which uses the keystore file and password.
			// Any other device value takes the hardware path, which also receives the key ID as
			// text.
			if(getCaRootDevice().equals("JSOFT_LIB"))
			{
				try{
					 tempStr = ExtCommonCertMgr.genP10RequestWithSoftLib(rootKeyStore,
							rootKeyStorePassword, rootSubject,
							 signingKeyType, size);
			   }
			   catch (Exception eee) {
			   	   log.error("", eee);
			       ConsoleErrBean consoleErrBean= dealException(eee);
			       addActionError(getText("errMsgFormat",consoleErrBean.getErrStr2()));
			       errList = getErr(consoleErrBean.getError());
			       long endTime = System.currentTimeMillis() - beginTime;
			       log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" + "input");
			       return "input";
			   }
			}
			else
			{
				try {
					tempStr = ExtCommonCertMgr.genP10RequestWithHardLib(Integer.toString(caRootKeyID), rootKeyStore,
							rootKeyStorePassword, rootSubject,
							signingKeyType, size);
	            }
	            catch(Exception e)
	            {
	            	log.error("", e);
	         		ConsoleErrBean consoleErrBean= dealException(e);
	         		addActionError(getText("errMsgFormat",consoleErrBean.getErrStr2()));
	         		errList = getErr(consoleErrBean.getError());
	         		long endTime = System.currentTimeMillis() - beginTime;
	         		log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" + "input");
	         		return "input";
	            }
			}
			 // p10content now holds the generated request, so a following execute that submits it
			 // takes the download branch at the top.
			 result = "successOK";
			 setP10content(tempStr);
			 long endTime = System.currentTimeMillis() - beginTime;
			 log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" + "success");
			 return "success";
		}

		addActionError(getText("KeyStorePasswordisnull"));
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" + "input");
		return "input";
	}

	/**
	 * Copies the stored extension keystore settings into the form fields, but rootSubject comes
	 * from licenseSubject rather than from config. The key size is turned into text by string
	 * concatenation.
	 */
	private void showConfigInfo()
	{
		long beginTime = System.currentTimeMillis();
		 log.info("BEGIN INPARAM:");
		ExtCAKeyStoreConfigBean caKeyStoreConfigBean=ExtCAKeyStoreConfigBean.getInstance("EXT");
		setRootSubject(licenseSubject);
		setCaRootDevice(caKeyStoreConfigBean.getExtCaSigningDevice());
		setCaRootKeyID(caKeyStoreConfigBean.getExtCaSigningKeyID());
		setRootKeyStore(caKeyStoreConfigBean.getExtSigningKeyStore());
		setRootKeyStorePassword(caKeyStoreConfigBean.getExtSigningKeyStorePassword());
		setSigningKeySize(caKeyStoreConfigBean.getExtSigningKeySize()+"");
		setSigningKeyType(caKeyStoreConfigBean.getExtSigningKeyType());
		long endTime = System.currentTimeMillis() - beginTime;
		 log.info("END TOTALTIME:" + endTime + " " );
	}

	/**
	 * Writes the form fields into the shared extension keystore config bean in memory; execute
	 * persists them afterwards with saveConfig. Only RSA, ECC and SM2 set an algorithm and a size,
	 * so any other type keeps the bean's previous values. The RSA case parses signingKeySize, so
	 * non-numeric text throws NumberFormatException. At the end the extension CA is marked as not
	 * initialized.
	 */
	public void saveInfoToXML()
	{
		long beginTime = System.currentTimeMillis();
		 log.info("BEGIN INPARAM:");
		ExtCAKeyStoreConfigBean caKeyStoreConfigBean=ExtCAKeyStoreConfigBean.getInstance("EXT");
		caKeyStoreConfigBean.setExtCaSigningDevice(getCaRootDevice());
		caKeyStoreConfigBean.setExtCaSigningKeyID(getCaRootKeyID());
		caKeyStoreConfigBean.setExtSigningKeyStore(getRootKeyStore());
		caKeyStoreConfigBean.setExtSigningKeyStorePassword(getRootKeyStorePassword());
		caKeyStoreConfigBean.setExtSigningKeyType(getSigningKeyType());
		caKeyStoreConfigBean.setExtCaSubject(getRootSubject());
	    if("RSA".equals(getSigningKeyType()))
	    {
	    	caKeyStoreConfigBean.setExtSigningKeySize(Integer.parseInt(getSigningKeySize()));
	    	caKeyStoreConfigBean.setExtCaSigningAlg("SHA256withRSAEncryption");
	    }
	    else if("ECC".equals(getSigningKeyType()))
	    {
	    	caKeyStoreConfigBean.setExtCaSigningAlg("SHA256withECDSA");
	    	caKeyStoreConfigBean.setExtSigningKeySize(getSigningECCKeySize());
	    } else if("SM2".equals(getSigningKeyType()))  
	    {  
	    	caKeyStoreConfigBean.setExtCaSigningAlg("SM3withSM2Encryption");  
	    	caKeyStoreConfigBean.setExtSigningKeySize(getSigningECCKeySize());
	    }
		ExtCAConfigBean cAConfigBean = ExtCAConfigBean.getInstance("EXT");
		cAConfigBean.setExtCAinit(false);
		long endTime = System.currentTimeMillis() - beginTime;
		 log.info("END TOTALTIME:" + endTime + " " );
	}


	/**
	 * Stream for the download result. It is null unless execute took the branch that returns
	 * reqSuccess.
	 */
	public InputStream getReqcon()
	{
		return this.reqcon;
	}

	public void setReqcon(InputStream reqcon) {
		this.reqcon = reqcon;
	}

	public String getResult() {
		return this.result;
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

	public void setP10content(String p10content) {
		this.p10content = p10content;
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

	public void setList(Map<String, String> list) {
		InitChildCAReq.list = list;
	}

	public boolean isExtinit() {
		return extinit;
	}

	public void setExtinit(boolean extinit) {
		this.extinit = extinit;
	}
}
