/*
 * Runs a two-step console flow that prepares a subordinate CA's signing request. input() checks
 * the license file, takes the subject and key algorithm from it, and fills the form from the
 * shared CAKeyStoreConfigBean singleton. It also notes whether ./keystore/ca_temp.req already
 * exists. execute() writes the form back into the CA config singletons and persists them, then
 * builds a request string through CommonCertMgr on the software or hardware path and saves it to
 * ca_temp.req. If p10content arrives already filled, execute() skips all of that and only exposes
 * the text as a stream. Every failure adds an action error and returns INPUT.
 */
package cn.com.talvevo.pki.web.ca.console.initconfig;

import cn.com.talvevo.license.IDAFormula;
import cn.com.talvevo.license.LicenseException;
import cn.com.talvevo.pki.ca.config.beans.CAConfigBean;
import cn.com.talvevo.pki.ca.config.beans.CAKeyStoreConfigBean;
import cn.com.talvevo.pki.ca.config.extBeans.ExtCAConfigBean;
import cn.com.talvevo.pki.ca.util.X509NameParser;
import cn.com.talvevo.pki.core.IDAException;
import cn.com.talvevo.pki.web.ca.console.ConsoleBaseAction;
import cn.com.talvevo.pki.web.ca.console.ConsoleErrBean;
import cn.com.talvevo.pki.web.ca.console.mgr.CommonCertMgr;
import cn.com.talvevo.pki.web.ca.console.mgr.ConfigFileMgr;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds the form state shared by input() and execute(), along with the helpers that copy it to and
 * from the CA config singletons.
 */
public class InitChildCAReq extends ConsoleBaseAction
{
	private static final Logger log = LoggerFactory.getLogger(InitChildCAReq.class);
	private static final long serialVersionUID = -3986646506737822741L;
	
	
	private String actionType;

	private String reqType;
	private String rootSubject;	
	private String signingKeyType;
	private String caRootDevice;	
	/**
	 * For device JSJY05B_LIB this must be at least 1. The hardware path receives it as a decimal
	 * string.
	 */
	private int caRootKeyID;	
	private String signingKeySize;
	/**
	 * Key store path. The backup in execute() drops its last four characters and appends "_" plus
	 * a timestamp and ".jks".
	 */
	private String rootKeyStore;
	private String rootKeyStorePassword;
	
	/**
	 * A non-empty value on entry to execute() short-circuits generation. After a successful
	 * generation it holds the new request text.
	 */
	private String p10content;	

	private String message;
	
	/**
	 * Key size used for ECC and SM2 in saveInfoToXML, and for ECC in execute().
	 */
	private int signingECCKeySize;
	private String result;
	
	/**
	 * Byte stream over p10content, encoded with the platform default charset. Only the
	 * short-circuit branch of execute() sets it.
	 */
	private InputStream reqcon;
	
	/**
	 * Filled by input() before showConfigInfo() copies it into rootSubject, so that order must be
	 * kept.
	 */
	private String licenseSubject; 
	
	/**
	 * Holds the string "true" when input() finds a pending ca_temp.req, otherwise "false".
	 */
	private String isGen = "false";
	
	public String getIsGen() {
		return isGen;
	}

	public void setIsGen(String isGen) {
		this.isGen = isGen;
	}

	public String input()
	{
		long beginTime = System.currentTimeMillis();
    	log.info("BEGIN INPARAM:");
    	// The license path is relative to the working directory. A missing file stops here, before
    	// any config value is read or changed.
    	File file = new File("./license.lce");		
    	if (file.exists() == false) {
    		String[] errMsg = new String[2];
    		errMsg[0] = "80009996";
    		errMsg[1] = getText("errAction.6");
			addActionError(getText("errMsgFormat", errMsg));
			curPath = getText("lab.init") + ">>" + getText("lab.caInit") + ">>" + getText("lab.genReq");
			long endTime = System.currentTimeMillis() - beginTime;
    		log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" + INPUT);
			return INPUT;
    	}		
		IDAFormula license_api = null;
		boolean contain = true;    	
    	try {
    		license_api = IDAFormula.getInstance("./license.lce");    		
    		licenseSubject = license_api.getSystemValue2();
    		// The raw subject from the license is normalised by X509NameParser before it becomes
    		// the form's subject.
    		licenseSubject = X509NameParser.dealSTofLicense(licenseSubject);
    	} catch(LicenseException le) {
    		log.error("", le);
    		String[] errMsg = new String[2];
    		errMsg[0] = "80009995";
    		errMsg[1] = getText("errAction.5");
			addActionError(getText("errMsgFormat", errMsg));
			curPath = getText("lab.init") + ">>" + getText("lab.caInit") + ">>" + getText("lab.genReq");
			long endTime = System.currentTimeMillis() - beginTime;
    		log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" + INPUT);
			return INPUT;
    	}
    	// Probe whether the license defines the CA key algorithm
    	try {
    		// This first read serves only as a test: an exception clears contain, and
    		// signingKeyType then keeps whatever value it already held.
    		license_api.getCustomValue("CA\u5bc6\u94a5\u7b97\u6cd5");    		
    	} catch(Exception e) {
    		log.error("", e);
    		contain = false;
    	}
    	if (contain == true) {
    		try {
				signingKeyType = license_api.getCustomValue("CA\u5bc6\u94a5\u7b97\u6cd5");
			} catch (Exception e) {
				log.error("", e);
			}    		
    	}    		
    	CAKeyStoreConfigBean caKeyStoreConfigBean = CAKeyStoreConfigBean.getInstance();
        // A null or empty algorithm falls back to "RSA". The singleton is updated first because
        // showConfigInfo() below copies the singleton's type back into the field.
        if ((null != signingKeyType) && (!signingKeyType.equals("")))
        {
        	caKeyStoreConfigBean.setSigningKeyType(signingKeyType);
        } else {
        	this.setSigningKeyType("RSA");
        	caKeyStoreConfigBean.setSigningKeyType("RSA");
        }
        showConfigInfo();
        // Sets the action type to "save" every time the form is prepared.
        setActionType("save");
        try {
        	// An existing request file from an earlier run sets isGen to "true".
        	File file1 = new File("./keystore/ca_temp.req");
            if (file1.exists() == true) {
            	isGen ="true";
            }
    	} catch(Exception e) {
    		log.error("", e);
    		String[] errMsg = new String[2];
    		errMsg[0] = "80009994";
    		errMsg[1] = getText("errAction.4");
			addActionError(getText("errMsgFormat", errMsg));
			long endTime = System.currentTimeMillis() - beginTime;
    		log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" + INPUT);
    		return INPUT;
    	}	        	
		curPath = getText("lab.init") + ">>" + getText("lab.caInit") + ">>" + getText("lab.genReq");
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" + INPUT);
		return INPUT;
	}

	public String execute()
	{
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		String tempStr="";
		// When request text is already present, no keys or config are touched and the reqSuccess
		// result is returned with reqcon set.
		if((p10content!=null)&&(!p10content.equals(""))){
			reqcon = new ByteArrayInputStream((p10content).getBytes());
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" + "reqSuccess");
			return "reqSuccess";
		}
		
		if (caRootDevice.equalsIgnoreCase("JSJY05B_LIB")) 
		{
			// A zero or negative key ID is rejected for JSJY05B_LIB. The field error is keyed by
			// the ID value itself.
			if(caRootKeyID < 1) 
			{
    			addFieldError("" + caRootKeyID, getText("errAction.caRootKeyID"));
    			long endTime = System.currentTimeMillis() - beginTime;
    			log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" + INPUT);
				return INPUT;
			}
		}
		
		File file;
		try { 
	    		// Keep a timestamped copy of an existing key store
	    		file = new File(rootKeyStore);
	    		if(file.exists() == true){
	    			Date date = new Date();
	    			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS");
	    			String dateStr = dateFormat.format(date);
	    			// Example: "ca.jks" becomes "ca_" plus a 17-digit yyyyMMddHHmmssSSS stamp plus
	    			// ".jks". The old store is copied, not moved.
	    			String newFilePath = rootKeyStore.substring(0, rootKeyStore.length() - 4) + "_" + dateStr + ".jks";
	    			File newFile = new File(newFilePath);
	    			copy(file, newFile);
	    		}		
		} catch(Exception e) {
			log.error("", e);
			String[] errMsg = new String[2];
			errMsg[0] = "80009994";
			errMsg[1] = getText("errAction.4");
			addActionError(getText("errMsgFormat", errMsg));
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" + INPUT);
			return INPUT;
		}

		file = null;

		// Updates the config singletons in memory. saveConfig() then persists them, and a failure
		// there does not undo the in-memory values.
		saveInfoToXML();

		try
		{
			ConfigFileMgr.saveConfig();
		} catch (IDAException e) 
		{
			log.error("", e);
			ConsoleErrBean consoleErrBean = this.dealException(e);
			addActionError(getText("errMsgFormat", consoleErrBean.getErrStr2()));
			this.errList = getErr(consoleErrBean.getError());
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" + INPUT);
			return INPUT;
		}

		String size = null;
		// Example: RSA uses the submitted string such as "2048", ECC uses signingECCKeySize, and
		// any other type (for instance SM2) sends "256".
		if ("RSA".equals(signingKeyType.trim()))
		{
			size = getSigningKeySize();
		} else if ("ECC".equals(signingKeyType.trim()))
		{
			size = Integer.toString(getSigningECCKeySize());
		} else
		{
			size = Integer.toString(256);
		}
		
		// The JSOFT_LIB device uses the key store file. Any other device goes to the hardware
		// call, which also takes the key ID.
		if (getCaRootDevice().equals("JSOFT_LIB")) 
		{
			try
			{
				tempStr=CommonCertMgr.genP10RequestWithSoftLib(rootKeyStore,
						rootKeyStorePassword, rootSubject, signingKeyType, size);
			} catch (Exception e)
			{
				log.error("", e);
				ConsoleErrBean consoleErrBean = dealException(e);
				addActionError(getText("errMsgFormat", consoleErrBean.getErrStr2()));
				errList = getErr(consoleErrBean.getError());
				long endTime = System.currentTimeMillis() - beginTime;
				log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" + INPUT);
				return INPUT;
			}
		} else
		{
			try
			{
				tempStr=CommonCertMgr.genP10RequestWithHardLib(Integer
								.toString(caRootKeyID), rootKeyStore,
								rootKeyStorePassword, rootSubject,
								signingKeyType, size);

			} catch (Exception e)
			{
				log.error("", e);
				ConsoleErrBean consoleErrBean = dealException(e);
				addActionError(getText("errMsgFormat", consoleErrBean.getErrStr2()));
				errList = getErr(consoleErrBean.getError());
				long endTime = System.currentTimeMillis() - beginTime;
				log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" + INPUT);
				return INPUT;
			}
		}
		// result and p10content are set before the file write, so they stay set even if the write
		// below fails and INPUT is returned.
		this.result = "successOK";
		this.setP10content(tempStr);
		try {
	    		// Deleting and recreating the file leaves only the new request in it. input()
	    		// later checks this same file to set isGen.
	    		File file1 = new File("./keystore/ca_temp.req");
	    		if(file1.exists() == true){
	            	file1.delete();
	    		}
	    		
	            file1.createNewFile();

	    		FileOutputStream out = new FileOutputStream(file1);
	    		try {
					// Written with the platform default charset, the same encoding used for
					// reqcon.
					out.write(tempStr.getBytes());
	    		} finally {
	    			out.close();
	    		}
		} catch(Exception e) {
			log.error("", e);
			String[] errMsg = new String[2];
			errMsg[0] = "80009994";
			errMsg[1] = getText("errAction.4");
			addActionError(getText("errMsgFormat", errMsg));
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" + INPUT);
			return INPUT;			
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" + SUCCESS);
		return SUCCESS;		
	}

	/**
	 * Copies the singleton's device, key ID, store, password and key type into the form. The
	 * subject comes from licenseSubject instead.
	 */
	private void showConfigInfo()
	{
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		CAKeyStoreConfigBean caKeyStoreConfigBean = CAKeyStoreConfigBean.getInstance();

		setRootSubject(licenseSubject);
		setCaRootDevice(caKeyStoreConfigBean.getCaSigningDevice());
		setCaRootKeyID(caKeyStoreConfigBean.getCaSigningKeyID());
		setRootKeyStore(caKeyStoreConfigBean.getSigningKeyStore());
		setRootKeyStorePassword(caKeyStoreConfigBean.getSigningKeyStorePassword());
		setSigningKeyType(caKeyStoreConfigBean.getSigningKeyType());
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
	}

	/**
	 * For RSA, signingKeySize must parse as a decimal integer, or parseInt throws. The type maps
	 * to an algorithm name and key size only for RSA, ECC and SM2; any other type leaves both
	 * unchanged. The CA is then marked uninitialised with type "childCA", and the "EXT" config is
	 * marked uninitialised.
	 */
	public void saveInfoToXML()
	{
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		CAKeyStoreConfigBean caKeyStoreConfigBean = CAKeyStoreConfigBean.getInstance();
		caKeyStoreConfigBean.setCaSigningDevice(getCaRootDevice());
		caKeyStoreConfigBean.setCaSigningKeyID(getCaRootKeyID());
		caKeyStoreConfigBean.setSigningKeyStore(getRootKeyStore());
		caKeyStoreConfigBean.setSigningKeyStorePassword(getRootKeyStorePassword());
		caKeyStoreConfigBean.setSigningKeyType(getSigningKeyType());
		if ("RSA".equals(getSigningKeyType())) 
		{	
			caKeyStoreConfigBean.setSigningKeySize(Integer.parseInt(getSigningKeySize()));
			caKeyStoreConfigBean.setCaSigningAlg("SHA256withRSAEncryption");
		} else if ("ECC".equals(getSigningKeyType())) 
		{
			caKeyStoreConfigBean.setCaSigningAlg("SHA256withECDSA");
			caKeyStoreConfigBean.setSigningKeySize(getSigningECCKeySize());
		} else if ("SM2".equals(getSigningKeyType()))
		{
			caKeyStoreConfigBean.setCaSigningAlg("SM3withSM2Encryption");
			caKeyStoreConfigBean.setSigningKeySize(getSigningECCKeySize());
		}
		CAConfigBean cAConfigBean = CAConfigBean.getInstance();
		cAConfigBean.setCaInit(false);
		cAConfigBean.setCaType("childCA");
		ExtCAConfigBean extCAConfigBean = ExtCAConfigBean.getInstance("EXT");
		extCAConfigBean.setExtCAinit(false);
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");		
	}

	/**
	 * Returns null unless the short-circuit branch of execute() ran or a caller set the stream.
	 */
	public InputStream getReqcon()
	{
		return reqcon;
	}

	public void setReqcon(InputStream reqcon)
	{
		this.reqcon = reqcon;
	}

	public String getResult()
	{
		return result;
	}

	public void setResult(String result)
	{
		this.result = result;
	}

	public int getSigningECCKeySize()
	{
		return signingECCKeySize;
	}

	public void setSigningECCKeySize(int signingECCKeySize)
	{
		this.signingECCKeySize = signingECCKeySize;
	}

	public String getMessage()
	{
		return message;
	}

	public void setMessage(String message)
	{
		this.message = message;
	}

	public String getReqType()
	{
		return reqType;
	}

	public void setReqType(String reqType)
	{
		this.reqType = reqType;
	}

	public String getRootSubject()
	{
		return rootSubject;
	}

	public void setRootSubject(String rootSubject)
	{
		this.rootSubject = rootSubject;
	}

	public String getSigningKeyType()
	{
		return signingKeyType;
	}

	public void setSigningKeyType(String signingKeyType)
	{
		this.signingKeyType = signingKeyType;
	}

	public String getCaRootDevice()
	{
		return caRootDevice;
	}

	public void setCaRootDevice(String caRootDevice)
	{
		this.caRootDevice = caRootDevice;
	}

	public int getCaRootKeyID()
	{
		return caRootKeyID;
	}

	public void setCaRootKeyID(int caRootKeyID)
	{
		this.caRootKeyID = caRootKeyID;
	}

	public String getSigningKeySize()
	{
		return signingKeySize;
	}

	public void setSigningKeySize(String signingKeySize)
	{
		this.signingKeySize = signingKeySize;
	}

	public String getRootKeyStore()
	{
		return rootKeyStore;
	}

	public void setRootKeyStore(String rootKeyStore)
	{
		this.rootKeyStore = rootKeyStore;
	}

	public String getRootKeyStorePassword()
	{
		return rootKeyStorePassword;
	}

	public void setRootKeyStorePassword(String rootKeyStorePassword)
	{
		this.rootKeyStorePassword = rootKeyStorePassword;
	}

	public String getP10content()
	{
		return p10content;
	}

	public void setP10content(String p10content)
	{
		this.p10content = p10content;
	}

	public String getActionType()
	{
		return actionType;
	}

	public void setActionType(String actionType)
	{
		this.actionType = actionType;
	}
}
