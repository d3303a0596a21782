/*
 * Drives a console page that sets up an added CA, identified by a key of the form ADD<n>, from its
 * signing key-store settings and certificate extension flags. input() picks which CA key to show
 * and which view to return. showConfigInfo then copies that CA's stored key-store and extension
 * beans into the form fields. execute() validates the posted fields, writes them back through
 * saveConfigInforoot and ExtConfigFileMgr, and then does one of two things: for a child CA it
 * imports an uploaded PKCS#7 chain (ordered by orderCert and recorded by saveMutiRootCert); for a
 * root CA it backs up the key store and creates a self-signed root. Only then does it flag the CA
 * initialised, save the config again and write an operation log.
 */
package cn.com.talvevo.pki.web.ca.console.addCAManger;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.pkcs.P7B;
import cn.com.talvevo.pki.ca.CAApplicationContext;
import cn.com.talvevo.pki.ca.addInitserver.InitServer;
import cn.com.talvevo.pki.ca.config.AddCASubjectPool;
import cn.com.talvevo.pki.ca.config.ExtRootCertConfig;
import cn.com.talvevo.pki.ca.config.extBeans.ExtCAConfigBean;
import cn.com.talvevo.pki.ca.config.extBeans.ExtCAKeyStoreConfigBean;
import cn.com.talvevo.pki.ca.mutiroot.dao.model.RootCert;
import cn.com.talvevo.pki.ca.mutiroot.manager.IRootCertManager;
import cn.com.talvevo.pki.ca.sysinfo.dao.model.SystemCert;
import cn.com.talvevo.pki.core.IDAException;
import cn.com.talvevo.pki.web.ca.console.ConsoleBaseAction;
import cn.com.talvevo.pki.web.ca.console.ConsoleErrBean;
import cn.com.talvevo.pki.web.ca.console.addCAMgr.ExtCommonCertMgr;
import cn.com.talvevo.pki.web.ca.console.addCAMgr.ExtConfigFileMgr;
import cn.com.talvevo.pki.web.ca.console.mgr.SystemAdminMgr;
import cn.com.talvevo.pki.web.ca.console.util.CASubjectTool;
import cn.com.talvevo.pki.web.ca.optlog.ConsoleOptLogger;
import cn.com.talvevo.pki.web.ca.optlog.ConsoleOptLoggerManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;

/**
 * The instance fields serve as the form model: showConfigInfo fills them from the stored beans for
 * display, and saveConfigInforoot copies them back into those beans before execute() persists
 * them.
 */
public class CAKeyStoreConfig extends ConsoleBaseAction {
    private static final Logger log = LoggerFactory.getLogger(CAKeyStoreConfig.class);
	private static final long serialVersionUID = 7290863964896257000L;
	private String message;
	/**
	 * Steers input(). With no configStatus, "init" returns "noinited" while getInitStatus() is
	 * false. "addCAKeyStoreConfigManage" lists initialised CAs, and any other value or null lists
	 * uninitialised ones. showConfigInfo always resets it to "save".
	 */
	private String actionType;
	/**
	 * When "init", input() returns the "inputmanage", "addnoinit" or "noinited" views, and a
	 * successful execute() ends on "inputmanage" instead of SUCCESS.
	 */
	private String configStatus;
	/**
	 * Only "childCA" selects the chain-import path in execute() and skips its field validation;
	 * any other value, including this default, is handled as a root CA. showConfigInfo overwrites
	 * it with the stored CA type.
	 */
	private String caType = "rootCA";
	//当前ca的subjectDN
	private String caSubject;
	private String caSubjectdis;
	private String caSigningDevice;
	/**
	 * Rejected when negative for the JSJY05B_LIB device on a non-child CA; saveMutiRootCert
	 * records it as text for any device other than JSOFT_LIB.
	 */
	private int caSigningKeyID;
	private String signingKeyStore;
	private String signingKeyStorePassword;
	/**
	 * execute() accepts it for non-child CAs only from 365 to 10950 inclusive; for example 364 or
	 * 10951 adds an action error and returns INPUT.
	 */
	private int signingCertValidity;
	private String signingKeyType;
	private int signingKeySize;
	/**
	 * Shown when the stored key type is not RSA, but saveConfigInforoot ignores it and stores 256
	 * for any non-RSA type.
	 */
	private int signingECCKeySize;
	/**
	 * Any non-null value makes execute() save the settings and flag the CA initialised without
	 * importing a chain or creating a root certificate.
	 */
	private String onlyWriteXML;
	
	/**
	 * Filled by showConfigInfo with the stored base DN behind a leading comma, e.g. "O=X" becomes
	 * ",O=X".
	 */
	private String baseDN;

	/**
	 * Uploaded PKCS#7 chain file. It is read only for a child CA, and a null or non-existent file
	 * yields error code 80009994.
	 */
	private File caCertChainPath;
	private String caCertChainPathContentType;
	private String caCertChainPathFileName;
	
	private String caSigningAlg;

	//扩展项配置
	private String rootSubject;
	private String authorityInfoAccess;
	private String certificatePolicies;
	private boolean authorityKeyIdentifier_IsExist;
	private boolean authorityKeyIdentifier_IsCritical;
	private boolean subjectKeyIdentifier_IsExist;
	private boolean subjectKeyIdentifier_IsCritical;
	private boolean keyUsage_IsExist;
	private boolean keyUsage_IsCritical;
	private boolean keyUsage_DIGITAL_SIGNATURE;
	private boolean keyUsage_NON_REPUDIATION;
	private boolean keyUsage_KEY_ENCIPHERMENT;
	private boolean keyUsage_DATA_ENCIPHERMENT;
	private boolean keyUsage_KEY_AGREEMENT;
	private boolean keyUsage_KEY_CERT_SIGN;
	private boolean keyUsage_CRL_SIGN;
	private boolean cDP_IsExist;
	private boolean cDP_IsCritical;
	private boolean basicConstraints_IsExist;
	private boolean basicConstraints_IsCritical;
	/**
	 * An empty string means no path length. showConfigInfo sets LengIsExist only for a non-empty
	 * value, and saveConfigInforoot stores "" whenever basic constraints are absent.
	 */
	private String basicConstraints_PathLength;
	private boolean LengthIsCritical;
	/**
	 * showConfigInfo sets this true for a non-empty stored path length and never clears it, so a
	 * value from an earlier state stays.
	 */
	private boolean LengIsExist;
	private boolean certificatePolicy_IsExist;
	private boolean certificatePolicy_IsCritical;
    /**
     * After input() it mirrors isAddInitStatus for the selected key. True means the CA is already
     * set up, and in that case saveConfigInforoot updates only the key-store password.
     */
    private boolean addinit = false;   
	/**
	 * Set to "success" only when execute() completes with configStatus "init".
	 */
	private String result;
	private String status;
	private Map<String, String> list = new HashMap<String, String>();
	
	public Map<String, String> getList() {
		return list;
	}
	public void setList(Map<String, String> list) {
		this.list = list;
	}

	//ca主题和ca编号的map
	private static Map<String, String> subjectMap = new LinkedHashMap<String, String>();

	
	private static final String addCAconfigPath = "./config/ca/addCAconfigs/";
	/**
	 * Key of the CA being configured. When this key is missing from the listed subjects, input()
	 * replaces it with the lowest ADD<i> present.
	 */
	private String caSubjectKey = "ADD1";
	
	
	/**
	 * Returns the static map shared by every instance of this action, as last replaced by input()
	 * or setSubjectMap.
	 */
	public Map<String, String> getSubjectMap() {
		return subjectMap;
	}
	/**
	 * Writes the static field, so every instance sees the new map, not just this one.
	 */
	public void setSubjectMap(Map<String, String> subjectMap) {
		CAKeyStoreConfig.subjectMap = subjectMap;
	}


	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}

	

	private X509Cert[] orderCert(X509Cert certs[]) throws PKIException {	
		long beginTime=System.currentTimeMillis();			 	
		log.info("BEGIN INPARAM:"+"X509Cert[] Certs="+certs);
		X509Cert[] newCerts = new X509Cert[certs.length];
		String DN = null;

		// With no self-signed certificate, DN stays null, no issuer matches it in the passes
		// below, and the completeness check throws.
		for (int i = 0; i < newCerts.length; i++) {
			if (certs[i].getSubject().equalsIgnoreCase(certs[i].getIssuer())) {
				DN = certs[i].getSubject();
				break;
			}
		}

		for (int i = 0; i < newCerts.length; i++) {
			for (int j = 0; j < newCerts.length; j++) {
				// Pass 0 can only pick the self-signed root itself, which goes into the last slot.
				if (i == 0) {
					if (certs[j].getIssuer().equalsIgnoreCase(DN)) {
						if (certs[j].getSubject().equalsIgnoreCase(DN)) {
							newCerts[newCerts.length - i - 1] = certs[j];
							DN = certs[j].getSubject();
							break;
						}
					}
				} else {
					// Later passes require a different subject so the root is not picked again. If
					// two certificates share an issuer, the first in input order wins and the
					// other is never placed.
					if (certs[j].getIssuer().equalsIgnoreCase(DN)) {
						if (!(certs[j].getSubject().equalsIgnoreCase(DN))) {
							newCerts[newCerts.length - i - 1] = certs[j];
							DN = certs[j].getSubject();
							break;
						}
					}
				}
			}
		}
		// Any null slot means the walk stopped before using every certificate, as with a gap, a
		// branch or an unrelated extra certificate, so the whole chain is rejected.
		for (int i = 0; i < newCerts.length; i++) {
			if (newCerts[i] == null) {
				throw new PKIException("certificate chain is incomplete");
			}
		}
		long endTime=System.currentTimeMillis()-beginTime;
		log.info("END TOTALTIME:"+endTime+" OUTPARAM:X509Cert[]="+newCerts);
		return newCerts;
	}
	
	
	/**
	 * Chooses the CA key and view for the configuration page and loads that CA's settings into the
	 * form. Each return path logs its elapsed time before returning. An empty subject list gives
	 * INPUT with an action error; otherwise the method returns INPUT after loading the selected
	 * CA.
	 */
	public String input() {
		long beginTime=System.currentTimeMillis();
		log.info("BEGIN " + "INPARAM:");			
		if (actionType != null) {
			if (actionType.equals("init")&&configStatus==null) {
				if(!this.getInitStatus()){	
				curPath = getText("lab.addCaManager") + ">>"
						+ getText("lab.extcaInit");
				long endTime=System.currentTimeMillis()-beginTime;
				log.info("END TOTALTIME:"+ endTime+" OUTPARAM:String=noinited");
				return "noinited";
				}
			}
		}
		if (configStatus != null) {
			if (configStatus.equals("init") && !this.getInitStatus()) {
				curPath = getText("lab.addCaManager") + ">>"
						+ getText("lab.caSigleCertConfig");
				long endTime=System.currentTimeMillis()-beginTime;
				log.info("END TOTALTIME:"+ endTime+" OUTPARAM:String=noinited");
				return "noinited";
			}
		}  

		// subjectMap1 is the whole pool of added-CA subjects; its size bounds the ADD1..ADDn
		// search used to pick a fallback key.
		Map<String ,String>subjectMap1 = AddCASubjectPool.getInstance().getSubjectMap();
		int size = subjectMap1.size();
		
		if (configStatus != null) {
			if (configStatus.equals("init")) {	
			    curPath = getText("lab.addCaManager") + ">>"+ getText("lab.caSigleCertConfig");
			   // An empty pool yields "addnoinit" at once; otherwise only uninitialised subjects
			   // are offered, and an empty result also gives "addnoinit".
			   if (size > 0) {
				   //获取未初始化的CA主题
				   subjectMap = CASubjectTool.getUnInitedSubjectMap();
				   if (subjectMap.size() <= 0) { 
					 curPath = getText("lab.addCaManager") + ">>"
							 + getText("lab.caSigleCertConfig");
					 long endTime=System.currentTimeMillis()-beginTime;
					 log.info("END TOTALTIME:"+ endTime+" OUTPARAM:String=addnoinit");
					 return "addnoinit";
				   }
	   
				   // If the requested key is not offered, the lowest ADD<i> present is used, for i
				   // from 1 to the pool size. For example, pool size 3 with ADD2 and ADD3 offered
				   // gives ADD2. If none is found, k stays 1 and rootSubject becomes null.
				   if (subjectMap.get(caSubjectKey) == null) {
				      int k=1;	       

	            for (int i = 1; i <= subjectMap1.size(); i++) {
   		             String subjectKey = "ADD"+i;
   		             if(subjectMap.get(subjectKey) != null){
   		             k=i;
   		             break;
   		             }
   		             
   	   }
		   caSubjectKey = "ADD"+k;
				   }                                    
					  rootSubject = subjectMap.get(caSubjectKey);
				      // Records whether this key is already in the added-init state, which later
				      // limits what saveConfigInforoot writes.
				      if (!isAddInitStatus(caSubjectKey)) {
					      addinit=false;
	        }else{
	            	  addinit=true;
	        } 					  
					  // Must follow the rootSubject assignment, because showConfigInfo copies
					  // rootSubject into caSubject and caSubjectdis.
					  showConfigInfo(caSubjectKey);
					  long endTime=System.currentTimeMillis()-beginTime;
					  log.info("END TOTALTIME:"+ endTime+" OUTPARAM:String=inputmanage");
				      return "inputmanage";
				} else {
					curPath = getText("lab.addCaManager") + ">>"
							+ getText("lab.caSigleCertConfig");
					long endTime=System.currentTimeMillis()-beginTime;
					log.info("END TOTALTIME:"+ endTime+" OUTPARAM:String=addnoinit");
					return "addnoinit";
				}
			}	
		} 
		
		if (actionType!=null){
			// Managing configured CAs lists initialised subjects. The first curPath assignment is
			// overwritten by the second, which adds the query label.
			if(actionType.equals("addCAKeyStoreConfigManage")&&configStatus==null){
				subjectMap = CASubjectTool.getInitedSubjectMap();
				curPath=getText("lab.addCaManager") + ">>"
				+getText("lab.caSigleCertConfig");
				curPath = getText("lab.addCaManager") + ">>"
				        + getText("lab.caquery") + ">>" 
					    + getText("lab.caSigleCertConfig");
			}else{
				// Any other action lists uninitialised subjects, and so does a missing action
				// below.
				subjectMap = CASubjectTool.getUnInitedSubjectMap();
				curPath = getText("lab.addCaManager") + ">>"
						+ getText("lab.extcaInit");
			}
		} else{
			subjectMap = CASubjectTool.getUnInitedSubjectMap();
			curPath = getText("lab.addCaManager") + ">>"
					+ getText("lab.extcaInit");
		}
		
       // With nothing to select, the page reports the empty list instead of loading a bean.
       if(subjectMap.size()==0){
    	   addActionError(getText("lab.addCAnumberIsNULL"));
    	   curPath = getText("lab.addCaManager") + ">>"
			+ getText("lab.extcaInit");
    	   long endTime=System.currentTimeMillis()-beginTime;
		   log.info("END TOTALTIME:"+ endTime+" OUTPARAM:String="+"input");
    	   return INPUT;    	   
       }
              
       // Same lowest-ADD<i> fallback as in the configStatus "init" branch, bounded by the pool
       // size.
       if (subjectMap.get(caSubjectKey) == null) {
    	    int k=1;
    	
           for (int i = 1; i <= subjectMap1.size(); i++) {
  		String subjectKey = "ADD"+i;
  		if(subjectMap.get(subjectKey) != null){
  			k=i;
  			break;
  		}
  		
  	}

		   caSubjectKey = "ADD"+k;
       }
       rootSubject = subjectMap.get(caSubjectKey);
	   // This first load uses the subject from the listed map; it runs again below once the final
	   // subject is known.
	   showConfigInfo(caSubjectKey);
	  
       if(!isAddInitStatus(caSubjectKey)){
    	   addinit=false;
       }else{
    	   addinit=true;
       } 
       // For a CA already in the added-init state, the subject comes from the initialised map
       // instead, so the repeated showConfigInfo call shows that subject.
       Map<String,String> initsubjectMap = CASubjectTool.getInitedSubjectMap();
       
       if(!isAddInitStatus(caSubjectKey)){
    	   rootSubject = subjectMap.get(caSubjectKey);
    	  addinit=false;
       }else{
    	  addinit=true; 
    	  rootSubject=initsubjectMap.get(caSubjectKey);
       }
       // Reloads every field so that caSubject and caSubjectdis match the final rootSubject.
       showConfigInfo(caSubjectKey);
       long endTime=System.currentTimeMillis()-beginTime;
	   log.info("END TOTALTIME:"+ endTime+" OUTPARAM:String="+"input");
	   return INPUT;
	       
	}

	/**
	 * Validates and saves the posted configuration, then installs key material and flags the CA
	 * initialised. Most failures add an action error and return INPUT. A failure of the final save
	 * returns "noinited" instead. On success the method writes an operation log, then returns
	 * "inputmanage" for configStatus "init" and SUCCESS otherwise.
	 */
	public String execute() {	
		long beginTime=System.currentTimeMillis();			 	
		log.info("BEGIN " + "INPARAM:");
		curPath = getText("lab.addCaManager") + ">>"
				+ getText("lab.extcaInit");		

		// Validation applies only to non-child CAs, whose keys are generated here; a child CA's
		// key certificate comes from the uploaded chain.
		if (!caType.equals("childCA")) {
			if (caSigningDevice.equalsIgnoreCase("JSJY05B_LIB")
					&& caSigningKeyID < 0) {				
				
				addFieldError(caSigningKeyID + "", getText("errAction.caSigningKeyID"));
		  }
		     if(signingCertValidity>10950||signingCertValidity<365){
				addActionError(getText("signingCertValidityInt"));
		     }

			// Both checks run before this test, so the page shows all validation errors together.
			if (this.hasErrors()) {
				long endTime=System.currentTimeMillis()-beginTime;
				log.info("END TOTALTIME:"+ endTime+" OUTPARAM:String="+"input");
				return INPUT;
			}

		}

		// Copies the form into the config beans for caSubjectKey. The child-CA branch below then
		// reads its device and key-store settings back from the same bean.
		saveConfigInforoot(caSubjectKey);

		try {
			// This first save persists the settings while the CA is not yet flagged initialised.
			// The flag is set and saved only after the key material below succeeds.
			ExtConfigFileMgr.saveConfig(caSubjectKey);
		} catch (IDAException e1) {
	        log.error("", e1);
			ConsoleErrBean consoleErrBean = dealException(e1);
			addActionError(getText("errMsgFormat", consoleErrBean.getErrStr2()));
			this.errList = this.getErr(consoleErrBean.getError());			
			long endTime=System.currentTimeMillis()-beginTime;
			log.info("END TOTALTIME:"+ endTime+" OUTPARAM:String="+"input");
			return INPUT;
		}

		// 不是仅写入配置文件时，才处理证书
		if (this.getOnlyWriteXML() == null) {
			// 如果CA类型为二级，则直接导入证书链
			if (caType.equals("childCA")) {
				X509Cert keyCert = null;
				X509Cert[] certs = null;
				X509Cert[] trustCerts = null;
				P7B p7b = null;
				if (caCertChainPath == null || !caCertChainPath.exists()) {
					String[] errMsg = new String[2];
					errMsg[0] = "80009994";
					errMsg[1] = getText("errAction.4");
					addActionError(getText("errMsgFormat", errMsg));
					long endTime=System.currentTimeMillis()-beginTime;
		            log.info("END TOTALTIME:"+ endTime+" OUTPARAM:String="+"input");
		            return INPUT;
				}
				// The whole file is parsed as PKCS#7 and ordered leaf first. The leaf becomes the
				// key certificate, and the remaining certificates become the trust certificates.
				try {
					FileInputStream fin = new FileInputStream(caCertChainPath);
					byte[] data = new byte[fin.available()];
					fin.read(data);
					fin.close();
					p7b = new P7B();
					certs = p7b.parseP7b(data);
					certs=this.orderCert(certs);
					keyCert = certs[0];
					// A one-certificate chain has passed orderCert only if it is self-signed, so
					// that certificate serves as both key certificate and sole trust certificate.
					if(certs.length !=1){
						trustCerts = new X509Cert[certs.length - 1];
						for (int i = 0; i < trustCerts.length; i++) {
							trustCerts[i] = certs[i + 1];
						}
					}else{
						trustCerts = new X509Cert[1];
						trustCerts[0] = certs[0];
						
					}
				} catch (IOException e) {
	                log.error("", e);
					String[] errMsg = new String[2];
					errMsg[0] = "80009993";
					errMsg[1] = getText("errAction.3");
					addActionError(getText("errMsgFormat", errMsg));
					long endTime=System.currentTimeMillis()-beginTime;
		            log.info("END TOTALTIME:"+ endTime+" OUTPARAM:String="+"input");
		            return INPUT;
				} catch (PKIException e) {
	                log.error("", e);
					// Parse failures and ordering failures, such as an incomplete chain from
					// orderCert, end up here.
					String[] errMsg = new String[2];
					errMsg[0] = "80009992";
					errMsg[1] = getText("errAction.2");
					addActionError(getText("errMsgFormat", errMsg));
					long endTime=System.currentTimeMillis()-beginTime;
		            log.info("END TOTALTIME:"+ endTime+" OUTPARAM:String="+"input");
		            return INPUT;
				}

				// Device and key-store values come from the stored bean rather than the form
				// fields, because saveConfigInforoot writes them only for root CAs.
				ExtCAKeyStoreConfigBean ksBean = ExtCAKeyStoreConfigBean
						.getInstance(caSubjectKey);

				// The hardware device JSJY05B_LIB takes the key ID as text, and JSOFT_LIB uses the
				// key store alone. Any other device value installs no key certificate but still
				// goes on to the trust chain.
				if ("JSJY05B_LIB".equals(ksBean.getExtCaSigningDevice())) {
					// 选择硬件
					try {
						ExtCommonCertMgr.setKeyCertWithHardLibOfRoot(String.valueOf(ksBean.getExtCaSigningKeyID()), ksBean.getExtSigningKeyStore(),ksBean.getExtSigningKeyStorePassword(), keyCert, caSubjectKey);
					} catch (Exception e) {
			                log.error("", e);
							ConsoleErrBean consoleErrBean = dealException(e);
							addActionError(getText("errMsgFormat", consoleErrBean.getErrStr2()));
							this.errList = this.getErr(consoleErrBean.getError());
							signingKeyType = ksBean.getExtSigningKeyType();
							long endTime=System.currentTimeMillis()-beginTime;
				            log.info("END TOTALTIME:"+ endTime+" OUTPARAM:String="+"input");
							return INPUT;
						
					}
					
				} else if ("JSOFT_LIB".equals(ksBean.getExtCaSigningDevice())) {
					// 选择软件
					try {
						ExtCommonCertMgr.setKeyCertWithSoftLibOfRoot(ksBean.getExtSigningKeyStore(),ksBean.getExtSigningKeyStorePassword(), keyCert, caSubjectKey);
					} catch (Exception e) {
		                log.error("", e);
						ConsoleErrBean consoleErrBean = dealException(e);
						addActionError(getText("errMsgFormat", consoleErrBean
								.getErrStr2()));
						this.errList = this.getErr(consoleErrBean.getError());
						signingKeyType = ksBean.getExtSigningKeyType();
						long endTime=System.currentTimeMillis()-beginTime;
			            log.info("END TOTALTIME:"+ endTime+" OUTPARAM:String="+"input");
						return INPUT;
					}
				}

				// 将信任链写入keystore------------
				try {
					// Trust certificates are written to the same key store and password as the key
					// certificate.
					ExtCommonCertMgr.setTrustCerts(ksBean.getExtSigningKeyStore(),
							ksBean.getExtSigningKeyStorePassword(), trustCerts);
				} catch (Exception e) {
	                log.error("", e);
					ConsoleErrBean consoleErrBean = dealException(e);
					addActionError(getText("errMsgFormat", consoleErrBean
							.getErrStr2()));
					this.errList = this.getErr(consoleErrBean.getError());
					signingKeyType = ksBean.getExtSigningKeyType();
					long endTime=System.currentTimeMillis()-beginTime;
		            log.info("END TOTALTIME:"+ endTime+" OUTPARAM:String="+"input");
					return INPUT;
				}

				// readSigningCertKeyStore runs after both key-store writes and before
				// saveMutiRootCert. A failure in either returns INPUT without setting the init
				// flag.
				ExtRootCertConfig rootCertConfig = ExtRootCertConfig.getInstance(caSubjectKey);
				try {
					rootCertConfig.readSigningCertKeyStore(caSubjectKey);
					this.saveMutiRootCert(keyCert);
				} catch (Exception e) {
		                log.error("", e);
						ConsoleErrBean consoleErrBean = dealException(e);
						addActionError(getText("errMsgFormat", consoleErrBean.getErrStr2()));
						this.errList = this.getErr(consoleErrBean.getError());
						signingKeyType = ksBean.getExtSigningKeyType();
						long endTime=System.currentTimeMillis()-beginTime;
			            log.info("END TOTALTIME:"+ endTime+" OUTPARAM:String="+"input");
						return INPUT;

				}

				System.out.println("load root cert [OK]");

			}

			else {// 如果CA类型为一级，则在ks文件中生成自签名证书
				// Root CA: any existing key store is copied aside before a new self-signed root is
				// created for this key.
				File file = null;
				try {
						// 备份已存在的keystore文件
						file = new File(signingKeyStore);
						if (file.exists()) {
							Date date = new Date();
							SimpleDateFormat dateFormat = new SimpleDateFormat(
									"yyyyMMddHHmmssSSS");
							String dateStr = dateFormat.format(date);
							// The backup name drops the last four characters of the path, then
							// appends an underscore, a yyyyMMddHHmmssSSS timestamp and ".jks". For
							// example, ./keystore/add1/add1.jks becomes
							// ./keystore/add1/add1_<timestamp>.jks in the same folder. A path
							// shorter than four characters throws and is reported as 80009991.
							String newFilePath = signingKeyStore.substring(0,
									signingKeyStore.length() - 4)
									+ "_" + dateStr + ".jks";
							File newFile = new File(newFilePath);
							copy(file, newFile);
						}
					

					 } catch (Exception e) {
		                 log.error("", e);
				         String[] errMsg = new String[2];
					     errMsg[0] = "80009991";
					     errMsg[1] = getText("errAction.1");
					     addActionError(getText("errMsgFormat", errMsg));
					     long endTime=System.currentTimeMillis()-beginTime;
			             log.info("END TOTALTIME:"+ endTime+" OUTPARAM:String="+"input");
			             return INPUT;
					 }
				
				try {
								
					file = null;
					InitServer initServer = null;
					
						// Built for a root using the form's subject and the CA key; initRootCert
						// then creates the root certificate for that key.
						initServer = new InitServer("root",this.getCaSubject(),caSubjectKey);
						
					
						
					initServer.initRootCert(caSubjectKey);
				} catch (Exception e) {
					          log.error("", e);
							  // IDAException is translated through dealException; any other
							  // exception becomes code 80009990.
							  if (e instanceof IDAException) {
								    ConsoleErrBean consoleErrBean = dealException(e);
								    addActionError(getText("errMsgFormat", consoleErrBean.getErrStr2()));
								    this.errList = this.getErr(consoleErrBean.getError());
							  }else{ 
								     String[] errMsg = new String[2];
							         errMsg[0] = "80009990";
							         errMsg[1] = getText("errAction.0");
							         addActionError(getText("errMsgFormat", errMsg));
							  }
					signingKeyType = signingKeyType;
				    long endTime=System.currentTimeMillis()-beginTime;
			        log.info("END TOTALTIME:"+ endTime+" OUTPARAM:String="+"input");
				    return INPUT;
				}
			}
		}

		// Reached after key material succeeds or when onlyWriteXML is set. This flag is what
		// showConfigInfo later reads through isExtCAinit.
		ExtCAConfigBean cAConfigBean=ExtCAConfigBean.getInstance(caSubjectKey);
		cAConfigBean.setExtCAinit(true);
		try {
			ExtConfigFileMgr.saveConfig(caSubjectKey);		
		} catch (Exception e) {
			          log.error("", e);
				      // The in-memory bean is already flagged initialised when this save fails,
				      // yet the method returns "noinited" rather than INPUT.
				      ConsoleErrBean consoleErrBean = dealException(e);
				      addActionError(getText("errMsgFormat", consoleErrBean.getErrStr2()));
				      this.errList = this.getErr(consoleErrBean.getError());
				      long endTime=System.currentTimeMillis()-beginTime;
			         log.info("END TOTALTIME:"+ endTime+" OUTPARAM:String=noinited");
				  return "noinited";
						}
		
		ConsoleOptLogger consoleOptLogger = null;
		consoleOptLogger = ConsoleOptLoggerManager.newInstance();
		String adminName = (String)session.get("adminName");
		// The logged admin name is the session admin followed by "   --" and the stored CA
		// subject, e.g. "admin   --CN=Root".
		String newAdminName = adminName+"   --"+ExtCAKeyStoreConfigBean.getInstance(caSubjectKey).getExtCaSubject();
	    consoleOptLogger.setAdminName(newAdminName);
	    consoleOptLogger.setReqType("ADDSINGEDCERTINITIALIZATION");
		consoleOptLogger.saveOptLog(null, null, servletRequest.getRemoteAddr());
		
		if (configStatus != null) {
			if (configStatus.equals("init")) {			
				this.result="success";
				long endTime=System.currentTimeMillis()-beginTime;
				log.info("END TOTALTIME:"+ endTime+" OUTPARAM:String="+"inputmanage");
				return "inputmanage";
		     
			}
		}

		long endTime=System.currentTimeMillis()-beginTime;
		log.info("END TOTALTIME:"+ endTime+" OUTPARAM:String="+"success");
		return SUCCESS;

	}
	
	
  /**
   * Records the imported key certificate as a new root-certificate entry with status USING.
   * Device, key ID, key-store path and password, and key type come from the stored bean; the
   * subject comes from caSubject. execute() calls it only after the chain has been written to the
   * key store.
   */
  void saveMutiRootCert(X509Cert x509Cert) throws IDAException {
        long beginTime=System.currentTimeMillis();			 	
		log.info("BEGIN INPARAM:"+"X509Cert x509Cert="+x509Cert);
		ApplicationContext context =CAApplicationContext.getInstance();
		ExtCAKeyStoreConfigBean ksBean = ExtCAKeyStoreConfigBean.getInstance(caSubjectKey);
		IRootCertManager rootCertManager = (IRootCertManager) context.getBean("rootCertManager");
		
		RootCert rootCertInfo = new RootCert();
		String deviceName = ksBean.getExtCaSigningDevice();
		rootCertInfo.setDeviceType(deviceName);
		// JSOFT_LIB entries carry no key ID; every other device stores the numeric key ID as text.
		if(!deviceName.equalsIgnoreCase("JSOFT_LIB")){
		    int tmp = ksBean.getExtCaSigningKeyID();
		    String keyId = Integer.toString(tmp);
		    rootCertInfo.setKeyId(keyId);
		}
		String fileName = ksBean.getExtSigningKeyStore();
		rootCertInfo.setKeystorePath(fileName);
		rootCertInfo.setKeystorePassword(ksBean.getExtSigningKeyStorePassword());

		// Formatted as yyyyMMddHHmmssSSS in the JVM's default time zone and parsed as a 17-digit
		// decimal long. Because the width is fixed, numeric order follows time order, and the
		// value fits well within a long.
		Date notAfter = x509Cert.getNotAfter();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS");
	    String str = sdf.format(notAfter);
	    long notAfterLong = Long.parseLong(str);
		rootCertInfo.setNotafter(notAfterLong);
		rootCertInfo.setSubject(caSubject);
		rootCertInfo.setKeyAlg(ksBean.getExtSigningKeyType());
		rootCertInfo.setCertStatus("USING");
		// The entry's CA type is the ADD<n> key itself, not "rootCA" or "childCA".
		rootCertInfo.setCaType(caSubjectKey);
		// refresh() runs before getCurrentCaId(), and the new entry takes the next id, e.g. a
		// current id of 4 gives caid 5.
		rootCertManager.refresh();
		int currentCaId = rootCertManager.getCurrentCaId();
		rootCertInfo.setCaid(currentCaId+1);
        rootCertManager.addRootCert(rootCertInfo);
        long endTime=System.currentTimeMillis()-beginTime;
		log.info("END TOTALTIME:"+ endTime+" ");
	}

	/**
	 * Loads the stored key-store and extension settings for one CA key into the form fields.
	 * rootSubject must already be set, since it becomes caSubject and caSubjectdis here.
	 */
	private void showConfigInfo(String caSubjectKey) {
	    long beginTime=System.currentTimeMillis();			 	
		log.info("BEGIN INPARAM:"+"String caSubjectKey="+caSubjectKey);
		
		ExtCAKeyStoreConfigBean caKeyStoreConfigBean = ExtCAKeyStoreConfigBean.getInstance(caSubjectKey); 
		ExtCAConfigBean caConfigBean=ExtCAConfigBean.getInstance(caSubjectKey); 
		
		// An initialised root CA shows its configured validity, and an initialised child CA shows
		// the validity of its recorded root certificate. If that lookup fails, error 80009990 is
		// added but the remaining fields are still filled.
		if (caConfigBean.isExtCAinit()) {

			if (caConfigBean.getExtCaType().equals("rootCA")) {
				this.setSigningCertValidity(caKeyStoreConfigBean.getExtSigningCertValidity());
			}else{
				SystemAdminMgr systemAdminMgr=new SystemAdminMgr();
				try {
					SystemCert systemCert=systemAdminMgr.getAddRootCert(caSubjectKey);
					this.setSigningCertValidity(systemCert.getValidity());
				} catch (IDAException e) {
					log.error("", e);
					String[] errMsg=new String[2];
					errMsg[0]="80009990";
					errMsg[1]=getText("errAction.getcarootfailed");
					addActionError(getText("errMsgFormat",errMsg));
				}
			}
			this.setSigningKeyStore(caKeyStoreConfigBean.getExtSigningKeyStore());
		} else {
			// An uninitialised CA gets the default key-store path ./keystore/<key>/<key>.jks in
			// lower case, e.g. ADD2 gives ./keystore/add2/add2.jks. That path is written back into
			// the bean so saveConfigInforoot and execute() see it.
			this.setSigningCertValidity(caKeyStoreConfigBean.getExtSigningCertValidity());
			this.setSigningKeyStore("./keystore/"
					+ caSubjectKey.toLowerCase() + "/"
					+ caSubjectKey.toLowerCase() + ".jks");
			caKeyStoreConfigBean.setExtSigningKeyStore(this.getSigningKeyStore());
		}

		this.setCaSigningDevice(caKeyStoreConfigBean.getExtCaSigningDevice());
		this.setCaSigningKeyID(caKeyStoreConfigBean.getExtCaSigningKeyID());
		this.setSigningKeyStorePassword(caKeyStoreConfigBean.getExtSigningKeyStorePassword());
		this.setSigningKeyType(caKeyStoreConfigBean.getExtSigningKeyType());
		
		// The stored key size feeds the RSA field for RSA, and the ECC field for any other key
		// type, including null.
		if ("RSA".equals(this.getSigningKeyType())) {
			this.setSigningKeySize(caKeyStoreConfigBean.getExtSigningKeySize());
		} else {
			this.setSigningECCKeySize(caKeyStoreConfigBean.getExtSigningKeySize());
		}
		
		this.setAuthorityInfoAccess(caConfigBean.getAuthorityInfoAccess());
		
		this.setAuthorityKeyIdentifier_IsExist(caConfigBean.isAuthorityKeyIdentifier_IsExist());
		this.setAuthorityKeyIdentifier_IsCritical(caConfigBean.isAuthorityKeyIdentifier_IsCritical());
		this.setSubjectKeyIdentifier_IsExist(caConfigBean.isSubjectKeyIdentifier_IsExist());
		this.setSubjectKeyIdentifier_IsCritical(caConfigBean.isSubjectKeyIdentifier_IsCritical());
		this.setKeyUsage_IsExist(caConfigBean.isKeyUsage_IsExist());
		this.setKeyUsage_IsCritical(caConfigBean.isKeyUsage_IsCritical());
		this.setKeyUsage_CRL_SIGN(caConfigBean.isKeyUsage_CRL_SIGN());
		this.setKeyUsage_DATA_ENCIPHERMENT(caConfigBean.isKeyUsage_DATA_ENCIPHERMENT());
		this.setKeyUsage_DIGITAL_SIGNATURE(caConfigBean.isKeyUsage_DIGITAL_SIGNATURE());
		this.setKeyUsage_KEY_AGREEMENT(caConfigBean.isKeyUsage_KEY_AGREEMENT());
		this.setKeyUsage_KEY_CERT_SIGN(caConfigBean.isKeyUsage_KEY_CERT_SIGN());
		this.setKeyUsage_KEY_ENCIPHERMENT(caConfigBean.isKeyUsage_KEY_ENCIPHERMENT());
		this.setKeyUsage_NON_REPUDIATION(caConfigBean.isKeyUsage_NON_REPUDIATION());
		this.setCDP_IsExist(caConfigBean.isCdp_IsExist());
		this.setCDP_IsCritical(caConfigBean.isCdp_IsCritical());
		this.setBasicConstraints_IsExist(caConfigBean.isBasicConstraints_IsExist());
		this.setBasicConstraints_IsCritical(caConfigBean.isBasicConstraints_IsCritical());
		this.setCertificatePolicy_IsExist(caConfigBean.isCertificatePolicy_IsExist());
		this.setCertificatePolicy_IsCritical(caConfigBean.isCertificatePolicy_IsCritical());
		
		this.setBasicConstraints_PathLength(caConfigBean.getBasicConstraints_PathLength());
		this.setLengthIsCritical(caConfigBean.isBasicConstraintsPathLength_IsCritical());
		this.setCertificatePolicies(caConfigBean.getCertificatePolicies());
		this.setCaType(caConfigBean.getExtCaType());
		
		// An empty stored path length leaves LengIsExist at its current value.
		if(!caConfigBean.getBasicConstraints_PathLength().equals("")){
			this.setLengIsExist(true);
		}
		
        this.setCaSubjectdis(rootSubject);
		this.setCaSubject(rootSubject);
		
		this.setCaSigningAlg(caKeyStoreConfigBean.getExtCaSigningAlg());
		
		this.setBaseDN(","+caConfigBean.getBaseDN());
		
		// Overwrites whatever actionType the request carried.
		this.setActionType("save");
		long endTime=System.currentTimeMillis()-beginTime;
		log.info("END TOTALTIME:"+ endTime+" ");
	}

	/**
	 * Copies the form fields back into the config beans for one CA key using bean setters only;
	 * execute() persists them afterwards with ExtConfigFileMgr.saveConfig.
	 */
	private void saveConfigInforoot(String caSubjectKey) {
        long beginTime=System.currentTimeMillis();			 	
		log.info("BEGIN INPARAM:"+"String caSubjectKey="+caSubjectKey);
	
		ExtCAKeyStoreConfigBean caKeyStoreConfigBean = ExtCAKeyStoreConfigBean.getInstance(caSubjectKey); 
		ExtCAConfigBean caConfigBean=ExtCAConfigBean.getInstance(caSubjectKey); 
		
	// For a CA already in the added-init state, only the key-store password changes; key settings
	// and extension flags keep their stored values.
	if(isAddInitStatus(caSubjectKey)){
			
			caKeyStoreConfigBean.setExtSigningKeyStorePassword(this.getSigningKeyStorePassword());
	    	
		}else{
		
		// Key settings are copied only for a root CA. A child CA keeps its stored device and key
		// store, which execute() then uses for the chain import.
		if (getCaType().equals("rootCA")) {
			caKeyStoreConfigBean.setExtCaSigningDevice(this.getCaSigningDevice());
			caKeyStoreConfigBean.setExtSigningKeyType(this.getSigningKeyType());
			caKeyStoreConfigBean.setExtCaSigningAlg(this.getCaSigningAlg());
			
			
			// Every non-RSA key type is stored with size 256, whatever signingECCKeySize holds.
			if ("RSA".equals(this.getSigningKeyType())) {
				caKeyStoreConfigBean.setExtSigningKeySize(this.getSigningKeySize());
			} else {
				caKeyStoreConfigBean.setExtSigningKeySize(256);
			}
			caKeyStoreConfigBean.setExtCaSigningKeyID(this.getCaSigningKeyID());
			
	    	
	    	
			caKeyStoreConfigBean.setExtSigningCertValidity(this.getSigningCertValidity());
			caKeyStoreConfigBean.setExtSigningKeyStore(this.getSigningKeyStore());
			caKeyStoreConfigBean.setExtSigningKeyStorePassword(this.getSigningKeyStorePassword());
			caKeyStoreConfigBean.setExtCaSubject(this.getCaSubject());
		}
		caConfigBean.setAuthorityKeyIdentifier_IsExist(this.isAuthorityKeyIdentifier_IsExist());
		caConfigBean.setAuthorityKeyIdentifier_IsCritical(this.isAuthorityKeyIdentifier_IsCritical());
		caConfigBean.setSubjectKeyIdentifier_IsCritical(this.isSubjectKeyIdentifier_IsCritical());
		caConfigBean.setSubjectKeyIdentifier_IsExist(this.isSubjectKeyIdentifier_IsExist());
		caConfigBean.setKeyUsage_IsCritical(this.isKeyUsage_IsCritical());
		caConfigBean.setKeyUsage_IsExist(this.isKeyUsage_IsExist());
		caConfigBean.setKeyUsage_CRL_SIGN(this.isKeyUsage_CRL_SIGN());
		caConfigBean.setKeyUsage_DATA_ENCIPHERMENT(this.isKeyUsage_DATA_ENCIPHERMENT());
		caConfigBean.setKeyUsage_DIGITAL_SIGNATURE(this.isKeyUsage_DIGITAL_SIGNATURE());
		caConfigBean.setKeyUsage_KEY_AGREEMENT(this.isKeyUsage_KEY_AGREEMENT());
		caConfigBean.setKeyUsage_KEY_CERT_SIGN(this.isKeyUsage_KEY_CERT_SIGN());
		caConfigBean.setKeyUsage_KEY_ENCIPHERMENT(this.isKeyUsage_KEY_ENCIPHERMENT());
		caConfigBean.setKeyUsage_NON_REPUDIATION(this.isKeyUsage_NON_REPUDIATION());
		caConfigBean.setCdp_IsCritical(this.isCDP_IsCritical());
		caConfigBean.setCdp_IsExist(this.isCDP_IsExist());
		caConfigBean.setBasicConstraints_IsCritical(this.isBasicConstraints_IsCritical());
		caConfigBean.setBasicConstraints_IsExist(this.isBasicConstraints_IsExist());
		caConfigBean.setCertificatePolicy_IsCritical(this.isCertificatePolicy_IsCritical());
		caConfigBean.setCertificatePolicy_IsExist(this.isCertificatePolicy_IsExist());
		caConfigBean.setExtCaType(this.getCaType());
		caConfigBean.setCertificatePolicies(this.getCertificatePolicies());
		caConfigBean.setAuthorityInfoAccess(this.getAuthorityInfoAccess());
		// Without basic constraints, the path length is cleared to "" and its criticality flag is
		// left unchanged.
		if(this.isBasicConstraints_IsExist()){
			caConfigBean.setBasicConstraints_PathLength(this.getBasicConstraints_PathLength());
			caConfigBean.setBasicConstraintsPathLength_IsCritical(this.isLengthIsCritical());
		}else{
			caConfigBean.setBasicConstraints_PathLength("");
		}
		
		
	}
	long endTime=System.currentTimeMillis()-beginTime;
	log.info("END TOTALTIME:"+ endTime+" ");
}
public String getResult() {
	return result;
}
public void setResult(String result) {
	this.result = result;
}
public String getAuthorityInfoAccess() {
	return authorityInfoAccess;
}
public void setAuthorityInfoAccess(String authorityInfoAccess) {
	this.authorityInfoAccess = authorityInfoAccess;
}
public File getCaCertChainPath() {
	return caCertChainPath;
}
/**
 * Read only by execute(), and only for a child CA when onlyWriteXML is null.
 */
public void setCaCertChainPath(File caCertChainPath) {
	this.caCertChainPath = caCertChainPath;
}
public String getCaSigningAlg() {
	return caSigningAlg;
}
public void setCaSigningAlg(String caSigningAlg) {
	this.caSigningAlg = caSigningAlg;
}

public String getActionType() {
	return actionType;
}
public void setActionType(String actionType) {
	this.actionType = actionType;
}

public String getCaSigningDevice() {
	return caSigningDevice;
}
public void setCaSigningDevice(String caSigningDevice) {
	this.caSigningDevice = caSigningDevice;
}
public int getCaSigningKeyID() {
	return caSigningKeyID;
}
public void setCaSigningKeyID(int caSigningKeyID) {
	this.caSigningKeyID = caSigningKeyID;
}
public String getMessage() {
	return message;
}
public void setMessage(String message) {
	this.message = message;
} 

public int getSigningCertValidity() {
	return signingCertValidity;
}

public void setSigningCertValidity(int signingCertValidity) {
	this.signingCertValidity = signingCertValidity;
}

public int getSigningKeySize() {
	return signingKeySize;
}

public void setSigningKeySize(int signingKeySize) {
	this.signingKeySize = signingKeySize;
}
public String getSigningKeyStore() {
	return signingKeyStore;
}
/**
 * For a root CA this path is copied to a timestamped backup before a new root is created;
 * showConfigInfo replaces it with the stored or default path.
 */
public void setSigningKeyStore(String signingKeyStore) {
	this.signingKeyStore = signingKeyStore;
}
public String getSigningKeyStorePassword() {
	return signingKeyStorePassword;
}
public void setSigningKeyStorePassword(String signingKeyStorePassword) {
	this.signingKeyStorePassword = signingKeyStorePassword;
}
public String getSigningKeyType() {
	return signingKeyType;
}
public void setSigningKeyType(String signingKeyType) {
	this.signingKeyType = signingKeyType;
}
public String getConfigStatus() {
	return configStatus;
}
public void setConfigStatus(String configStatus) {
	this.configStatus = configStatus;
}
public String getOnlyWriteXML() {
	return onlyWriteXML;
}
public void setOnlyWriteXML(String onlyWriteXML) {
	this.onlyWriteXML = onlyWriteXML;
}
public String getCaSubject() {
	return caSubject;
}
/**
 * Passed to InitServer as the root subject and stored on the RootCert entry; showConfigInfo
 * overwrites it with rootSubject.
 */
public void setCaSubject(String caSubject) {
	this.caSubject = caSubject;
}
public String getCaType() {
	return caType;
}
public void setCaType(String caType) {
	this.caType = caType;
}
public String getCaSubjectdis() {
	return caSubjectdis;
}
public void setCaSubjectdis(String caSubjectdis) {
	this.caSubjectdis = caSubjectdis;
}
public String getCaCertChainPathContentType() {
	return caCertChainPathContentType;
}
public void setCaCertChainPathContentType(String caCertChainPathContentType) {
	this.caCertChainPathContentType = caCertChainPathContentType;
}
public String getCaCertChainPathFileName() {
	return caCertChainPathFileName;
}
public void setCaCertChainPathFileName(String caCertChainPathFileName) {
	this.caCertChainPathFileName = caCertChainPathFileName;
}
public boolean isAuthorityKeyIdentifier_IsExist() {
	return authorityKeyIdentifier_IsExist;
}
public void setAuthorityKeyIdentifier_IsExist(
		boolean authorityKeyIdentifierIsExist) {
	authorityKeyIdentifier_IsExist = authorityKeyIdentifierIsExist;
}
public boolean isAuthorityKeyIdentifier_IsCritical() {
	return authorityKeyIdentifier_IsCritical;
}
public void setAuthorityKeyIdentifier_IsCritical(
		boolean authorityKeyIdentifierIsCritical) {
	authorityKeyIdentifier_IsCritical = authorityKeyIdentifierIsCritical;
}
public boolean isSubjectKeyIdentifier_IsExist() {
	return subjectKeyIdentifier_IsExist;
}
public void setSubjectKeyIdentifier_IsExist(boolean subjectKeyIdentifierIsExist) {
	subjectKeyIdentifier_IsExist = subjectKeyIdentifierIsExist;
}
public boolean isSubjectKeyIdentifier_IsCritical() {
	return subjectKeyIdentifier_IsCritical;
}
public void setSubjectKeyIdentifier_IsCritical(
		boolean subjectKeyIdentifierIsCritical) {
	subjectKeyIdentifier_IsCritical = subjectKeyIdentifierIsCritical;
}
public boolean isKeyUsage_IsExist() {
	return keyUsage_IsExist;
}
public void setKeyUsage_IsExist(boolean keyUsageIsExist) {
	keyUsage_IsExist = keyUsageIsExist;
}
public boolean isKeyUsage_IsCritical() {
	return keyUsage_IsCritical;
}
public void setKeyUsage_IsCritical(boolean keyUsageIsCritical) {
	keyUsage_IsCritical = keyUsageIsCritical;
}
public boolean isKeyUsage_DIGITAL_SIGNATURE() {
	return keyUsage_DIGITAL_SIGNATURE;
}
public void setKeyUsage_DIGITAL_SIGNATURE(boolean keyUsageDIGITALSIGNATURE) {
	keyUsage_DIGITAL_SIGNATURE = keyUsageDIGITALSIGNATURE;
}
public boolean isKeyUsage_NON_REPUDIATION() {
	return keyUsage_NON_REPUDIATION;
}
public void setKeyUsage_NON_REPUDIATION(boolean keyUsageNONREPUDIATION) {
	keyUsage_NON_REPUDIATION = keyUsageNONREPUDIATION;
}
public boolean isKeyUsage_KEY_ENCIPHERMENT() {
	return keyUsage_KEY_ENCIPHERMENT;
}
public void setKeyUsage_KEY_ENCIPHERMENT(boolean keyUsageKEYENCIPHERMENT) {
	keyUsage_KEY_ENCIPHERMENT = keyUsageKEYENCIPHERMENT;
}
public boolean isKeyUsage_DATA_ENCIPHERMENT() {
	return keyUsage_DATA_ENCIPHERMENT;
}
public void setKeyUsage_DATA_ENCIPHERMENT(boolean keyUsageDATAENCIPHERMENT) {
	keyUsage_DATA_ENCIPHERMENT = keyUsageDATAENCIPHERMENT;
}
public boolean isKeyUsage_KEY_AGREEMENT() {
	return keyUsage_KEY_AGREEMENT;
}
public void setKeyUsage_KEY_AGREEMENT(boolean keyUsageKEYAGREEMENT) {
	keyUsage_KEY_AGREEMENT = keyUsageKEYAGREEMENT;
}
public boolean isKeyUsage_KEY_CERT_SIGN() {
	return keyUsage_KEY_CERT_SIGN;
}
public void setKeyUsage_KEY_CERT_SIGN(boolean keyUsageKEYCERTSIGN) {
	keyUsage_KEY_CERT_SIGN = keyUsageKEYCERTSIGN;
}
public boolean isKeyUsage_CRL_SIGN() {
	return keyUsage_CRL_SIGN;
}
public void setKeyUsage_CRL_SIGN(boolean keyUsageCRLSIGN) {
	keyUsage_CRL_SIGN = keyUsageCRLSIGN;
}
public boolean isCDP_IsExist() {
	return cDP_IsExist;
}
public void setCDP_IsExist(boolean isExist) {
	cDP_IsExist = isExist;
}
public boolean isCDP_IsCritical() {
	return cDP_IsCritical;
}
public void setCDP_IsCritical(boolean isCritical) {
	cDP_IsCritical = isCritical;
}
public boolean isBasicConstraints_IsExist() {
	return basicConstraints_IsExist;
}
public void setBasicConstraints_IsExist(boolean basicConstraintsIsExist) {
	basicConstraints_IsExist = basicConstraintsIsExist;
}
public boolean isBasicConstraints_IsCritical() {
	return basicConstraints_IsCritical;
}
public void setBasicConstraints_IsCritical(boolean basicConstraintsIsCritical) {
	basicConstraints_IsCritical = basicConstraintsIsCritical;
}
public String getBasicConstraints_PathLength() {
	return basicConstraints_PathLength;
}
public void setBasicConstraints_PathLength(String basicConstraintsPathLength) {
	basicConstraints_PathLength = basicConstraintsPathLength;
}
public boolean isCertificatePolicy_IsExist() {
	return certificatePolicy_IsExist;
}
public void setCertificatePolicy_IsExist(boolean certificatePolicyIsExist) {
	certificatePolicy_IsExist = certificatePolicyIsExist;
}
public boolean isCertificatePolicy_IsCritical() {
	return certificatePolicy_IsCritical;
}
public void setCertificatePolicy_IsCritical(boolean certificatePolicyIsCritical) {
	certificatePolicy_IsCritical = certificatePolicyIsCritical;
}
public String getCertificatePolicies() {
	return certificatePolicies;
}
public void setCertificatePolicies(String certificatePolicies) {
	this.certificatePolicies = certificatePolicies;
}
public boolean isLengthIsCritical() {
	return LengthIsCritical;
}
public void setLengthIsCritical(boolean lengthIsCritical) {
	LengthIsCritical = lengthIsCritical;
}
public boolean isLengIsExist() {
	return LengIsExist;
}
public void setLengIsExist(boolean lengIsExist) {
	LengIsExist = lengIsExist;
}
public String getBaseDN() {
	return baseDN;
}
public void setBaseDN(String baseDN) {
	this.baseDN = baseDN;
}
public int getSigningECCKeySize() {
	return signingECCKeySize;
}
public void setSigningECCKeySize(int signingECCKeySize) {
	this.signingECCKeySize = signingECCKeySize;
}
/**
 * Holds the subject input() chose for caSubjectKey; it is null when the fallback key is absent
 * from the listed map.
 */
public String getRootSubject() {
	return rootSubject;
}
public void setRootSubject(String rootSubject) {
	this.rootSubject = rootSubject;
}


public String getCaSubjectKey() {
	return caSubjectKey;
}
/**
 * input() replaces a key missing from the listed subjects, while execute() uses the key exactly as
 * given.
 */
public void setCaSubjectKey(String caSubjectKey) {
	this.caSubjectKey = caSubjectKey;
}

public boolean isAddinit() {
	return addinit;
}

public void setAddinit(boolean addinit) {
	this.addinit = addinit;
}
}
