/*
 * Web console action that imports an uploaded certificate file into the CA's JKS keystores: the
 * signing keystore when certType is "root", the communication keystore otherwise. execute copies
 * keystore paths and passwords from CAKeyStoreConfigBean into fields that saveMutiRootCert later
 * reads, orders any PKCS#7 chain with orderCert, and writes either straight into the live keystore
 * after a backup copy or into a "_Temp.jks" keystore that replaces the live one. Failed steps add
 * an action error, mostly with an operation-log entry, and return "input". The license helpers
 * compare license.lce with license_bak.lce and rewrite subjects of extension CAs not yet
 * initialised.
 */
package cn.com.talvevo.pki.web.ca.console.servercontrol;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.pkcs.P7B;
import cn.com.talvevo.license.IDAFormula;
import cn.com.talvevo.pki.ca.CAApplicationContext;
import cn.com.talvevo.pki.ca.Tool;
import cn.com.talvevo.pki.ca.config.AddCASubjectPool;
import cn.com.talvevo.pki.ca.config.InternalConfig;
import cn.com.talvevo.pki.ca.config.RootCertConfig;
import cn.com.talvevo.pki.ca.config.beans.CAConfigBean;
import cn.com.talvevo.pki.ca.config.beans.CAKeyStoreConfigBean;
import cn.com.talvevo.pki.ca.config.extBeans.ExtCAConfigBean;
import cn.com.talvevo.pki.ca.config.extBeans.ExtCAKeyStoreConfigBean;
import cn.com.talvevo.pki.ca.config.tempBeans.CAKeyStoreConfigTempBean;
import cn.com.talvevo.pki.ca.config.tempBeans.CAKeyStoreConfigTempBeanSetter;
import cn.com.talvevo.pki.ca.mutiroot.dao.model.RootCert;
import cn.com.talvevo.pki.ca.mutiroot.manager.IRootCertManager;
import cn.com.talvevo.pki.config.ConfigBeanSetter;
import cn.com.talvevo.pki.core.IDAException;
import cn.com.talvevo.pki.web.ca.console.ConsoleBaseAction;
import cn.com.talvevo.pki.web.ca.console.ConsoleErrBean;
import cn.com.talvevo.pki.web.ca.console.mgr.CommonCertMgr;
import cn.com.talvevo.pki.web.ca.console.mgr.ConfigFileMgr;
import cn.com.talvevo.pki.web.ca.console.util.CASubjectTool;
import cn.com.talvevo.pki.web.ca.optlog.ConsoleOptLogger;
import cn.com.talvevo.pki.web.ca.optlog.ConsoleOptLoggerManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;

public class ImportKMCert extends ConsoleBaseAction {
	private static final Logger log = LoggerFactory.getLogger(ImportKMCert.class);
	private static final long serialVersionUID = -1548809076619862839L;
	private String message;
	private String actionType;
	private String messageSuccess;
	/**
	 * Uploaded file; execute reads it whole and parses it as a PKCS#7 bundle or, on the trust
	 * path, as a single certificate.
	 */
	private File filePath;
	private String contentType;
	/**
	 * Original upload name; execute takes its suffix from the last dot, so it must contain one,
	 * and that suffix alone picks the parsing route.
	 */
	private String fileName;
	private File kmckeystoreFile;
	/**
	 * "root" sends execute down the signing-certificate path and makes saveOldJKSFile update the
	 * root history; any other value, null included, means a trust-certificate import.
	 */
	private String certType;
	private boolean initstatus;//判断是否初始化
	private String result;
	/**
	 * Overwritten by execute from CAKeyStoreConfigBean before use; saveMutiRootCert copies this
	 * path and password into the RootCert record, so it must run after execute has set them.
	 */
	private String rootKeyStorePath; // 签名密钥库的路径
	private String rootKeyStorePassword; // 签名密钥库的口令
	/**
	 * Communication keystore path and password, likewise filled by execute and used on the trust
	 * path.
	 */
	private String  keyStorePath;
	private String  keyStorePassword;
	private String next;
	private String fileType="p7b";
	/**
	 * Request value; "true" makes execute set refreshPage after a successful import.
	 */
	private String extSubjectChangeStatus;
	private boolean refreshPage=false;
	/**
	 * Set by the signing path to the string "true" or "false" from isDnEqual_Ext on
	 * license_bak.lce, for the view.
	 */
	private String  subjectChangeStatus2;
	private Map<String,String> subjectMap;
	/**
	 * Initial value, and the one input() resets it to.
	 */
	private String caSubjectKey = "PRI";
	
	
	/**
	 * 按签发关系对证书链排序，自签名的根证书放在最后
	 */
	private X509Cert[] orderCert(X509Cert[] Certs){
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN" + " INPARAM:" + "X509Cert[] Certs=" + Certs);
		
		X509Cert newCerts[]=new X509Cert[Certs.length];
		String DN=null;
		for(int i=0;i<newCerts.length;i++){
			if(Certs[i].getSubject().equalsIgnoreCase(Certs[i].getIssuer())){
				DN=Certs[i].getSubject();
				break;
			}
		}
		// Pass i writes slot length-1-i; only the first pass accepts a self-signed certificate, so
		// the root lands last and the leaf first. When two certificates share an issuer, the
		// earlier one in input order wins.
		for(int i=0;i<newCerts.length;i++){
			for(int j=0;j<newCerts.length;j++){
				if(i==0){
					if(Certs[j].getIssuer().equalsIgnoreCase(DN)&&Certs[j].getSubject().equalsIgnoreCase(DN)){
						newCerts[newCerts.length-i-1]=Certs[j];
						DN=Certs[j].getSubject();
						break;
					}
				}else{
					if((Certs[j].getIssuer().equalsIgnoreCase(DN))&&!(Certs[j].getSubject().equalsIgnoreCase(DN))){
						newCerts[newCerts.length-i-1]=Certs[j];
						DN=Certs[j].getSubject();
						break;
					}
				}
			}		
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END"+" " + "TOTALTIME:" + endTime + " " +"OUTPARAM:" + "X509Cert[]="+newCerts);
		return newCerts;
	}
	
	/**
	 * 保存根证书信息到数据库
	 * @param x509Cert
	 * @param id
	 * @throws IDAException
	 */
	void saveMutiRootCert(X509Cert x509Cert, int id) throws IDAException {
		// Builds a RootCert row for the newly imported signing certificate and stores it through
		// the rootCertManager bean. Device type, key ID and key algorithm come from the temporary
		// keystore configuration, loaded just before; keystore path and password come from the
		// fields execute filled.
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN" + " INPARAM:" + "X509Cert x509Cert="+x509Cert+", int id="+id);
		
		new Tool();
		ApplicationContext context = CAApplicationContext.getInstance();
	    IRootCertManager rootCertManager = (IRootCertManager)context.getBean("rootCertManager");
		RootCert rootCertInfo = new RootCert();
		CAKeyStoreConfigTempBeanSetter caKeyStoreConfigTempBeanSetter = new CAKeyStoreConfigTempBeanSetter();
	    caKeyStoreConfigTempBeanSetter.load();
	    CAKeyStoreConfigTempBean caKeyStoreConfigTempBean = CAKeyStoreConfigTempBean.getInstance();
	    
	    rootCertManager.refresh(); //刷新配置
	    
	    InternalConfig internalConfig = InternalConfig.getInstance();
	    // The two branches below differ only in the caid: when this value equals "true" ignoring
	    // case the record gets the manager's current id plus one, otherwise the id passed in,
	    // which saveOldJKSFile returned; both pass the incoming id as addRootCert's second
	    // argument.
	    String mutiRootCert = internalConfig.getValue("R31");
	    
	    int currentCaId_extNow = id;
	    if(mutiRootCert.equalsIgnoreCase("true")){
	    	int currentCaId = rootCertManager.getCurrentCaId();
	    	String deviceType = caKeyStoreConfigTempBean.getCaSigningDevice(); //获取签名密钥的类型；JSJY05B_LIB/JSOFT_LIB
	    	// A key ID is stored only for JSJY05B_LIB; other devices leave it unset.
	    	if(deviceType.equalsIgnoreCase("JSJY05B_LIB")){
	    		String keyId = Integer.toString(caKeyStoreConfigTempBean.getCaSigningKeyID());
	    		rootCertInfo.setKeyId(keyId);
	    	}
	    	rootCertInfo.setDeviceType(deviceType);
	    	rootCertInfo.setKeystorePath(rootKeyStorePath);
	        rootCertInfo.setKeystorePassword(rootKeyStorePassword);
	        // notAfter is stored as a 17-digit number by formatting it as yyyyMMddHHmmssSSS and
	        // parsing the digits, which stays well below the 19-digit range of a long and, for
	        // four-digit years, compares in the same order as the dates.
	        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS");
	        Date notAfter = x509Cert.getNotAfter();
	        String str = sdf.format(notAfter);
	        long notAfterLong = Long.parseLong(str);
	        rootCertInfo.setNotafter(notAfterLong);
	        // Example: if getCurrentCaId() returns 3, the new record gets caid 4.
	        rootCertInfo.setCaid(currentCaId+1);
	        rootCertInfo.setKeyAlg(caKeyStoreConfigTempBean.getSigningKeyType());
	        String subject = x509Cert.getSubject();
	        rootCertInfo.setSubject(subject);
	        rootCertInfo.setCertStatus("USING");
	        rootCertInfo.setCaType("PRI");
	        rootCertManager.addRootCert(rootCertInfo,currentCaId_extNow);
	    }else{
	    	String deviceType = caKeyStoreConfigTempBean.getCaSigningDevice(); //获取签名密钥的类型；JSJY05B_LIB/JSOFT_LIB
	    	if(deviceType.equalsIgnoreCase("JSJY05B_LIB")){
	    		String keyId = Integer.toString(caKeyStoreConfigTempBean.getCaSigningKeyID());
	    		rootCertInfo.setKeyId(keyId);
	    	}
	    	rootCertInfo.setDeviceType(deviceType);
	    	rootCertInfo.setKeystorePath(rootKeyStorePath);
	        rootCertInfo.setKeystorePassword(rootKeyStorePassword);
	        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS");
	        Date notAfter = x509Cert.getNotAfter();
	        String str = sdf.format(notAfter);
	        long notAfterLong = Long.parseLong(str);
	        rootCertInfo.setNotafter(notAfterLong);
	        rootCertInfo.setCaid(currentCaId_extNow);
	        rootCertInfo.setKeyAlg(caKeyStoreConfigTempBean.getSigningKeyType());
	        String subject = x509Cert.getSubject();
	        rootCertInfo.setSubject(subject);
	        rootCertInfo.setCertStatus("USING");
	        rootCertInfo.setCaType("PRI");
	        rootCertManager.addRootCert(rootCertInfo,currentCaId_extNow);
	    }
	    long endTime = System.currentTimeMillis() - beginTime;
	    log.info("END"+" " + "TOTALTIME:" + endTime + " " );	    
	}
	/**
	 * 备份旧的jks文件，根证书时同时更新历史证书
	 * @param filePath
	 * @return 根证书时返回最新的根证书id，否则返回0
	 * @throws Exception
	 */
	private int saveOldJKSFile(String filePath) throws Exception{
		// Copies the keystore to a timestamped sibling and then deletes the original, so the live
		// path is empty until the caller copies the new keystore onto it. For a "root" import the
		// backup path is also recorded against the current PRI root id, which is returned; any
		// other certType returns 0.
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN" + " INPARAM:" + "String filePath="+filePath);
		
		//保存老的证书到新的文件中
		Date date  = new Date();
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS");
		String dateStr = dateFormat.format(date);
		// Drops the last four characters, expecting a ".jks" suffix: "ca/sign.jks" becomes
		// "ca/sign" plus the 17-digit timestamp plus ".jks".
		String newFilePath = filePath.substring(0,filePath.length()-4) + dateStr + ".jks";
		File file = new File(filePath);
		File filenew = new File(newFilePath);
		copy(file, filenew);
		//更新历史证书
		ApplicationContext context = CAApplicationContext.getInstance();
	    IRootCertManager rootCertManager = (IRootCertManager)context.getBean("rootCertManager");
	    rootCertManager.refresh();
	    // If copy throws, the method exits before this delete, so the original keystore survives a
	    // failed backup.
	    file.delete();
	    if("root".equals(certType)) {//根CA证书	    	
		    int currentCaId_priNow = rootCertManager.getExtOrRootCurrentCaId("PRI");//获取当前根证书ID
		    rootCertManager.updateRootCert(Integer.toString(currentCaId_priNow),newFilePath); //更新历史根证书
		    long endTime = System.currentTimeMillis() - beginTime;
		    log.info("END"+" " + "TOTALTIME:" + endTime + " " +"OUTPARAM:" + "int="+currentCaId_priNow);
		    return currentCaId_priNow; //返回现在最新的根证书id
	    }else{
	    	long endTime = System.currentTimeMillis() - beginTime;
		    log.info("END"+" " + "TOTALTIME:" + endTime + " " +"OUTPARAM:" + "int="+0);
	    	return 0; //非根证书返回0
	    }
	}
	
	/**
	 * Display entry point: when actionType is "init" and the base class reports the CA as not
	 * initialised it returns "noinited"; otherwise it loads the map of initialised subjects,
	 * resets caSubjectKey to "PRI" and returns "input". Both outcomes set the breadcrumb curPath.
	 */
	public String input(){
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN" + " INPARAM:");
		
		// The three tests reduce to "init".equals(actionType); any other value, null included,
		// skips the initialisation check.
		if (("init".equals(actionType)) && (actionType != null) && (actionType.equals("init"))) {
			if(!getInitStatus()) {
				curPath = getText("lab.serverWeihu") + ">>" + getText("lab.importCert");
				long endTime = System.currentTimeMillis() - beginTime;
			    log.info("END"+" " + "TOTALTIME:" + endTime + " " +"OUTPARAM:" + "String="+"noinited");
				return "noinited";
			}
		}
		caSubjectKey = "PRI";
		subjectMap = CASubjectTool.getInitedSubjectMap();
		curPath = getText("lab.serverWeihu") + ">>" + getText("lab.importCert");
		long endTime = System.currentTimeMillis() - beginTime;
	    log.info("END"+" " + "TOTALTIME:" + endTime + " " +"OUTPARAM:" + "String="+"input");
		return "input";
	}
	
	
    /**
     * Handles the submitted upload; returns "success" with result set to "signsuccess" or
     * "trustsuccess", or "input" with action errors. Keystore settings must be read before
     * anything else, and on both replacement routes the old keystore is backed up and deleted
     * before the temporary one is copied onto its path.
     */
    public String execute(){
    	long beginTime = System.currentTimeMillis();
		log.info("BEGIN" + " INPARAM:");
		
    	// The suffix keeps the dot and is compared ignoring case, e.g. "chain.P7B" gives ".P7B";
    	// fileName must be non-null and contain a dot.
    	String filehouzui= fileName.substring(fileName.lastIndexOf("."), fileName.length());
    	ConsoleOptLogger consoleOptLogger=null; 		
		consoleOptLogger=ConsoleOptLoggerManager.newInstance();
		// The session's admin name is attached to every operation-log entry this request writes.
		String adminName=(String) session.get("adminName");
		String newAdminName=adminName;
		consoleOptLogger.setAdminName(newAdminName);
		// The request type recorded in the log depends only on certType.
		if("root".equals(certType)){
    		consoleOptLogger.setReqType("IMPORTCASIGNCERT");
    	}else{
    		consoleOptLogger.setReqType("IMPORTKMCERT");
    	}
    	//获取密钥信息时，都是获取生成的配置文件里的，即Init时候生成的文件
		CAKeyStoreConfigBean keyStoreConfigBean = CAKeyStoreConfigBean.getInstance();
		keyStorePath = keyStoreConfigBean.getCommKeyStore();//keyStore的路径
		keyStorePassword = keyStoreConfigBean.getCommKeyStorePassword();//keyStore的password
		rootKeyStorePath = keyStoreConfigBean.getSigningKeyStore(); // 签名密钥库的路径
		rootKeyStorePassword = keyStoreConfigBean.getSigningKeyStorePassword(); // 签名密钥库的口令
    	if("root".equals(certType)){	//导入签名证书
    		// Signing path accepts only .p7b bundles; any other suffix is rejected before the file
    		// is read.
    		if(!".p7b".equalsIgnoreCase(filehouzui)){
    			String [] errMsg = new String[2];
    			errMsg[0] = "80009998";
    			errMsg[1] = getText("errAction.8");
    			addActionError(getText("errMsgFormat", errMsg)); 
    			consoleOptLogger.saveOptLog(errMsg[0], errMsg[1], servletRequest.getRemoteAddr());
    			long endTime = System.currentTimeMillis() - beginTime;
    		    log.info("END"+" " + "TOTALTIME:" + endTime + " " +"OUTPARAM:" + "String="+"input");
    			return "input";
    		}
    		X509Cert keyCert = null; //签名证书
			X509Cert[] certs = null; //证书链
			X509Cert[] trustCerts = null; //信任证书(证书链去掉签名证书剩下的那部分)
    		if (filePath == null || !filePath.exists()) {//上传的证书文件不存在
    			String [] errMsg = new String[2];
    			errMsg[0] = "80009996";
    			errMsg[1] = getText("errAction.6");
    			addActionError(getText("errMsgFormat", errMsg));
    			consoleOptLogger.saveOptLog(errMsg[0], errMsg[1], servletRequest.getRemoteAddr());
    			long endTime = System.currentTimeMillis() - beginTime;
    		    log.info("END"+" " + "TOTALTIME:" + endTime + " " +"OUTPARAM:" + "String="+"input");
    			return "input";
    		}
    		try {
				FileInputStream fin = new FileInputStream(filePath);
				byte[] data = new byte[fin.available()];
				fin.read(data);
				fin.close();
				P7B p7b = new P7B();
				// After ordering, certs[0] is the leaf signing certificate and the self-signed
				// root is last.
				certs = p7b.parseP7b(data); //将p7b拆分出来
                certs=orderCert(certs);
                keyCert=certs[0];
                // Null here means orderCert could not link the bundle from a self-signed root all
                // the way down to slot 0.
                if(keyCert==null){
                	String [] errMsg = new String[2];
                	errMsg[0] = "80009995";
                	errMsg[1] = getText("errAction.5");
                	addActionError(getText("errMsgFormat", errMsg));
                	consoleOptLogger.saveOptLog(errMsg[0], errMsg[1], servletRequest.getRemoteAddr());
                	long endTime = System.currentTimeMillis() - beginTime;
                	log.info("END"+" " + "TOTALTIME:" + endTime + " " +"OUTPARAM:" + "String="+"input");
                	return "input";
                }
                //拆分出信任证书
                if(certs.length!=1){
                	trustCerts=new X509Cert[certs.length-1];
                    for(int i=0;i<trustCerts.length;i++){
                    	trustCerts[i]=certs[i+1];
                    }                	
                }else{
                	trustCerts=new X509Cert[1];
                    trustCerts[0]=certs[0];
                }
			} catch (IOException e1) {
				log.error("", e1);
				String [] errMsg = new String[2];
    			errMsg[0] = "80009997";
    			errMsg[1] = getText("errAction.7");
				addActionError(getText("errMsgFormat", errMsg));
				consoleOptLogger.saveOptLog(errMsg[0], errMsg[1], servletRequest.getRemoteAddr());
				long endTime = System.currentTimeMillis() - beginTime;
			    log.info("END"+" " + "TOTALTIME:" + endTime + " " +"OUTPARAM:" + "String="+"input");
				return "input";
			} catch (PKIException e2) {
				log.error("", e2);
				String [] errMsg = new String[2];
    			errMsg[0] = "80009995";
    			errMsg[1] = getText("errAction.5");
				addActionError(getText("errMsgFormat", errMsg));
				consoleOptLogger.saveOptLog(errMsg[0], errMsg[1], servletRequest.getRemoteAddr());
				long endTime = System.currentTimeMillis() - beginTime;
			    log.info("END"+" " + "TOTALTIME:" + endTime + " " +"OUTPARAM:" + "String="+"input");
				return "input";
			}
    		
    		// Temporary signing keystore beside the live one: "ca/sign.jks" maps to
    		// "ca/sign_Temp.jks". Whether this file exists, not any flag, chooses between the two
    		// import routes below.
    		String newFilePath = rootKeyStorePath.substring(0,rootKeyStorePath.length()-4) + "_Temp" + ".jks";
    			try {
    				//判断license是否可能修改了DN
					if(isDnEqual_Ext("./license_bak.lce")){
						subjectChangeStatus2="true";
					}else{
						subjectChangeStatus2="false";
					}
				} catch (Exception e) {
					log.error("",e);
					 String [] errMsg = new String[2];
	    			errMsg[0] ="80009995";
			         errMsg[1] = getText("errAction.5");
			         addActionError(getText("errMsgFormat", errMsg)); 
			         long endTime = System.currentTimeMillis() - beginTime;
				     log.info("END"+" " + "TOTALTIME:" + endTime + " " +"OUTPARAM:" + "String="+"input");
			         return "input";
				}
    			//判断临时keyStore文件是否存在，不存在就直接将p7b中的证书导入签名密钥库中
    			File tempFile  = new File(newFilePath);
    			if(!tempFile.exists()){//临时keyStore不存在，直接导入证书
    				// Direct route: the key certificate's subject must already appear in the live
    				// signing keystore, found by scanning every alias; with several matches the
    				// last alias enumerated wins. A load failure is only logged, so the scan fails
    				// inside its own try and the missing alias produces the error below.
    				KeyStore keyStore = null;
    				try {
    					keyStore = KeyStore.getInstance("JKS");
						FileInputStream fin =  new FileInputStream(keyStoreConfigBean.getSigningKeyStore());
						keyStore.load(fin, rootKeyStorePassword.toCharArray());
					} catch (Exception e) {
						log.error("",e);
					}
    							
					String rootCertAlias = null;
					Vector<String> vt=new Vector<String>();
					
		            try {
						 Enumeration enmueration=keyStore.aliases();
					          while(enmueration.hasMoreElements()){			            	 
					        	  String alias=(String)enmueration.nextElement();
					        	  Certificate tmpCert=keyStore.getCertificate(alias);
					              X509Cert x509Cert=new X509Cert(tmpCert.getEncoded());
					        	  
					                  // Subjects are compared ignoring case, as orderCert compares
					                  // DNs.
					                  if(x509Cert.getSubject().equalsIgnoreCase(keyCert.getSubject())){
							                 rootCertAlias = alias;
					                  }
	                     }
						} catch (Exception e) {
							log.error("",e);
						}
					// No certificate in the keystore has the same subject, so the import stops and
					// shows that subject in lower case.
					if(rootCertAlias == null){
							addActionError(getText("keystoreNotContainThisEntry")+"["+keyCert.getSubject().toLowerCase()+"]");
							long endTime = System.currentTimeMillis() - beginTime;
						    log.info("END"+" " + "TOTALTIME:" + endTime + " " +"OUTPARAM:" + "String="+"input");
							return "input";
					}
					//存在证书的话就需要备份密钥库文件
					//保存老的证书到新的文件中
					Date date  = new Date();
					SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS");
					String dateStr = dateFormat.format(date);
					// This backup leaves the live keystore in place; unlike saveOldJKSFile it
					// neither deletes the original nor records root history.
					String newPath = rootKeyStorePath.substring(0,rootKeyStorePath.length()-4) + dateStr + ".jks";
					File file = new File(rootKeyStorePath);
					File filenew = new File(newPath);
					try {
						copy(file, filenew);
					} catch (IDAException e) {
						log.error("",e);
				       	 ConsoleErrBean consoleErrBean = dealException(e);
			            addActionError(getText("errMsgFormat", consoleErrBean.getErrStr2()));
			            errList = getErr(consoleErrBean.getError());
			            consoleOptLogger.saveOptLog(consoleErrBean.getErrStr2()[0], consoleErrBean.getErrStr2()[1], servletRequest.getRemoteAddr());
			            long endTime = System.currentTimeMillis() - beginTime;
			    	    log.info("END"+" " + "TOTALTIME:" + endTime + " " +"OUTPARAM:" + "String="+"input");
			            return "input";
					}
					try {
						// Writes the key certificate and chain straight into the live signing
						// keystore, then marks the CA type "childCA" and saves the configuration;
						// this route adds no RootCert record and leaves the license files alone.
						ImportCert(rootKeyStorePath,keyCert,trustCerts);	
						CAConfigBean caConfigBean = CAConfigBean.getInstance();
			    		caConfigBean.setCaType("childCA");
			    		try {
			    			ConfigFileMgr.saveConfig();
						} catch (IDAException e1) {
							log.error("",e1);
				       	 	ConsoleErrBean consoleErrBean = dealException(e1);
				            addActionError(getText("errMsgFormat", consoleErrBean.getErrStr2()));
				            errList = getErr(consoleErrBean.getError());
					         long endTime = System.currentTimeMillis() - beginTime;
				    			log.info("END"+" " + "TOTALTIME:" + endTime + " " +"OUTPARAM:" + "String="+"input");
				            return "input";
						}
					} catch (Exception e1) {
						log.error("",e1);
						String [] errMsg = new String[2];
		    			errMsg[0] = "80009990";
		    			errMsg[1] = getText("errAction.0");
						addActionError(getText("errMsgFormat", errMsg));
						consoleOptLogger.saveOptLog(errMsg[0], errMsg[1], servletRequest.getRemoteAddr());
						long endTime = System.currentTimeMillis() - beginTime;
					    log.info("END"+" " + "TOTALTIME:" + endTime + " " +"OUTPARAM:" + "String="+"input");
						return "input";
					}
				}else {//文件存在的话就直接导入证书
	    			
					try {
						// Temp route: certificates go into the _Temp keystore using the temporary
						// key settings, and license_bak.lce, if present, replaces license.lce
						// before the live keystore is swapped.
						ImportChildCACert(newFilePath,keyCert,trustCerts);	
						updateLicense();
					} catch (Exception e1) {
						log.error("",e1);
						 ConsoleErrBean consoleErrBean = dealException(e1);
				         addActionError(getText("errMsgFormat", consoleErrBean.getErrStr2()));
				         errList = getErr(consoleErrBean.getError());
				         consoleOptLogger.saveOptLog(consoleErrBean.getErrStr2()[0], consoleErrBean.getErrStr2()[1], servletRequest.getRemoteAddr());	
				         long endTime = System.currentTimeMillis() - beginTime;
				    	 log.info("END"+" " + "TOTALTIME:" + endTime + " " +"OUTPARAM:" + "String="+"input");
				         return "input";
					}
	    			
					int id=0; //这个id主要是用于更新历史证书用的，如果不需要更新历史证书，就传0进去 不更新
					File fileold = new File(rootKeyStorePath);
					// saveOldJKSFile deletes the live file, so the temp keystore must be copied
					// onto rootKeyStorePath afterwards; when the live file is absent, id stays 0.
					if(fileold.exists()){
						try {
							id = saveOldJKSFile(rootKeyStorePath); //返回值为现在最新的id: 1.keyCert为根证书 2.keyCert非根证书 = 0
						} catch (Exception e) {
							log.error("",e);
							ConsoleErrBean consoleErrBean = dealException(e);
					        addActionError(getText("errMsgFormat", consoleErrBean.getErrStr2()));
					        errList = getErr(consoleErrBean.getError());
					        consoleOptLogger.saveOptLog(consoleErrBean.getErrStr2()[0], consoleErrBean.getErrStr2()[1], servletRequest.getRemoteAddr());
					        long endTime = System.currentTimeMillis() - beginTime;
					    	log.info("END"+" " + "TOTALTIME:" + endTime + " " +"OUTPARAM:" + "String="+"input");
					        return "input";
						}
					}
					File newFile = new File(rootKeyStorePath);
					File file = new File(newFilePath);
					try {
						copy(file, newFile);
					} catch (Exception e) {
						log.error("",e);
					 	ConsoleErrBean consoleErrBean = dealException(e);
				        addActionError(getText("errMsgFormat", consoleErrBean.getErrStr2()));
				        errList = getErr(consoleErrBean.getError());
				        consoleOptLogger.saveOptLog(consoleErrBean.getErrStr2()[0], consoleErrBean.getErrStr2()[1], servletRequest.getRemoteAddr());
				        long endTime = System.currentTimeMillis() - beginTime;
				    	log.info("END"+" " + "TOTALTIME:" + endTime + " " +"OUTPARAM:" + "String="+"input");
				        return "input";
					}
					// Removing the temp keystore makes the next signing import take the direct
					// route.
					if(file.exists()){
						file.delete();
					}
					
					try {
						ConfigFileMgr.saveConfig();
						// Runs after the swap so the RootCert record describes the keystore now at
						// rootKeyStorePath.
						saveMutiRootCert(keyCert,id);
					} catch (IDAException e1) {
						log.error("",e1);
				       	ConsoleErrBean consoleErrBean = dealException(e1);
			            addActionError(getText("errMsgFormat", consoleErrBean.getErrStr2()));
			            errList = getErr(consoleErrBean.getError());
			            consoleOptLogger.saveOptLog(consoleErrBean.getErrStr2()[0], consoleErrBean.getErrStr2()[1], servletRequest.getRemoteAddr());
			            long endTime = System.currentTimeMillis() - beginTime;
			    	    log.info("END"+" " + "TOTALTIME:" + endTime + " " +"OUTPARAM:" + "String="+"input");
			            return "input";
					}
					try {
						RootCertConfig rootCertConfig = RootCertConfig.getInstance();
						// Rereads the signing keystore now on disk; a failure here still returns
						// "input" although the files and records have already been replaced.
						rootCertConfig.readSigningCertKeyStore();
					} catch (Exception e) {
						log.error("",e);
						ConsoleErrBean consoleErrBean = dealException(e);
				        addActionError(getText("errMsgFormat", consoleErrBean.getErrStr2()));
				        errList = getErr(consoleErrBean.getError());
				        consoleOptLogger.saveOptLog(consoleErrBean.getErrStr2()[0], consoleErrBean.getErrStr2()[1], servletRequest.getRemoteAddr());
				        long endTime = System.currentTimeMillis() - beginTime;
				    	log.info("END"+" " + "TOTALTIME:" + endTime + " " +"OUTPARAM:" + "String="+"input");
				        return "input";
					}						
				}
    		result="signsuccess";
    	}else{//导入信任证书
    		X509Cert[] trustCerts = null; //信任证书
			X509Cert trustCert = null; //信任证书
    		// Trust path: any extension other than .p7b is read as a single DER/PEM certificate; a
    		// .p7b goes through the chain parsing. On the single-certificate route a missing file,
    		// or none chosen, ends up in the IOException handler.
    		if(!".p7b".equalsIgnoreCase(filehouzui)){	
    			try {
    				if (filePath == null) {
    					throw new IOException("no certificate file uploaded");
    				}
    				FileInputStream fin = new FileInputStream(filePath);
    				byte[] data = new byte[fin.available()];
    				fin.read(data);
    				fin.close();
    				// Parse failures surface as PKIException and get the same code and message as
    				// a missing file.
    				trustCert = new X509Cert(data);  		
    			} catch (IOException e1) {
					log.error("",e1);
					String [] err = new String[2];
    				err[0] = "8399997";
    				err[1] = getText("v.nofindfile");
					addActionError(getText("errMsgFormat", err));
					consoleOptLogger.saveOptLog(err[0], err[1], servletRequest.getRemoteAddr());
					long endTime = System.currentTimeMillis() - beginTime;
				    log.info("END"+" " + "TOTALTIME:" + endTime + " " +"OUTPARAM:" + "String="+"input");
					return "input";
				}  catch (PKIException e2) {
					log.error("",e2);
					String [] err = new String[2];
    				err[0] = "8399997";
    				err[1] = getText("v.nofindfile");
					addActionError(getText("errMsgFormat", err));
					consoleOptLogger.saveOptLog(err[0], err[1], servletRequest.getRemoteAddr());	
					long endTime = System.currentTimeMillis() - beginTime;
				    log.info("END"+" " + "TOTALTIME:" + endTime + " " +"OUTPARAM:" + "String="+"input");
					return "input";
				}
    		}else{
    			X509Cert keyCert = null;
    			X509Cert[] certs = null;
    			// A missing upload on the .p7b trust path has its own code, unlike the
    			// single-certificate route.
    			if (filePath == null || !filePath.exists()){
	    			String [] errMsg = new String[2];
	    			errMsg[0] = "80009994";
	    			errMsg[1] = getText("errAction.4");
	    			addActionError(getText("errMsgFormat", errMsg));
	    			consoleOptLogger.saveOptLog(errMsg[0], errMsg[1], servletRequest.getRemoteAddr());
	    			long endTime = System.currentTimeMillis() - beginTime;
				    log.info("END"+" " + "TOTALTIME:" + endTime + " " +"OUTPARAM:" + "String="+"input");
	    			return "input";
    			}
    			try {
    				FileInputStream fin = new FileInputStream(filePath);
    				byte[] data = new byte[fin.available()];
    				fin.read(data);
    				fin.close();
    				P7B p7b = new P7B();
    				certs = p7b.parseP7b(data);
    				certs=orderCert(certs);
                   keyCert=certs[0];
                    if(keyCert==null){
                    	String [] errMsg = new String[2];
                    	errMsg[0] = "80009992";
                    	errMsg[1] = getText("errAction.2");
                    	addActionError(getText("errMsgFormat", errMsg));
                    	consoleOptLogger.saveOptLog(errMsg[0], errMsg[1], servletRequest.getRemoteAddr());
                    	long endTime = System.currentTimeMillis() - beginTime;
                    	log.info("END"+" " + "TOTALTIME:" + endTime + " " +"OUTPARAM:" + "String="+"input");
                    	return "input";
                    }
                    if(certs.length!=1){                	                	                               
                    	List tempList = new ArrayList();
                    	for(int i=0;i<certs.length;i++){
                    		if(certs[i].getBasicConstraints()==null){
                    			continue;
                    		}
                    		
                    		if(certs[i].getBasicConstraints().getIsCA()){
                    			tempList.add(certs[i]) ;     	
                    		}
                    	}
                    
                    	trustCerts=new X509Cert[tempList.size()];
                    	
                        for(int i=0;i<tempList.size();i++){
                        	trustCerts[i] = (X509Cert)tempList.get(i);                    	
                        }                	
                    }else{
                    	// A one-certificate bundle is kept as is, without checking its CA flag.
                    	trustCerts=new X509Cert[1];
                       trustCerts[0]=certs[0];
                    }
    			} catch (IOException e1) {
					log.error("",e1);
					String [] errMsg = new String[2];
    			    errMsg[0] = "80009993";
    			    errMsg[1] = getText("errAction.3");
					addActionError(getText("errMsgFormat", errMsg));
					consoleOptLogger.saveOptLog(errMsg[0], errMsg [1], servletRequest.getRemoteAddr());
					long endTime = System.currentTimeMillis() - beginTime;
				    log.info("END"+" " + "TOTALTIME:" + endTime + " " +"OUTPARAM:" + "String="+"input");
					return "input";
				} catch (PKIException e2) {
					log.error("",e2);
					String [] errMsg = new String[2];
    			    errMsg[0] = "80009992";
    			    errMsg[1] = getText("errAction.2");
					addActionError(getText("errMsgFormat", errMsg));
					consoleOptLogger.saveOptLog(errMsg[0], errMsg[1], servletRequest.getRemoteAddr());
					long endTime = System.currentTimeMillis() - beginTime;
				    log.info("END"+" " + "TOTALTIME:" + endTime + " " +"OUTPARAM:" + "String="+"input");
					return "input";
				}
    		}
    		// Trust certificates go into a copy of the communication keystore, "comm.jks" becoming
    		// "comm_Temp.jks"; the live keystore changes only when that copy is moved back.
    		String newFilePath = keyStorePath.substring(0,keyStorePath.length()-4) + "_Temp" + ".jks";
    		String filepath = "";
    		filepath = newFilePath;
    		File tempFile = new File(filepath);
			File file = new File(keyStorePath);
			try {
				copy(file, tempFile);
			} catch (Exception e) {
				log.error("",e);
				ConsoleErrBean consoleErrBean = dealException(e);
	       	 	addActionError(getText("errMsgFormat", consoleErrBean.getErrStr2()));
	       	 	errList = getErr(consoleErrBean.getError());
	       	 	consoleOptLogger.saveOptLog(consoleErrBean.getErrStr2()[0], consoleErrBean.getErrStr2()[1], servletRequest.getRemoteAddr());
	       	 	long endTime = System.currentTimeMillis() - beginTime;
			    log.info("END"+" " + "TOTALTIME:" + endTime + " " +"OUTPARAM:" + "String="+"input");
				return "input";
			}
			//将信任证书导入临时密钥库
			try {
				// The suffix picks the single-certificate or list call; both open the copy with
				// the communication keystore password.
				if(!".p7b".equalsIgnoreCase(filehouzui)){
					CommonCertMgr.setTrustCert(filepath,
						this.keyStorePassword, trustCert);
				}else{
					CommonCertMgr.setTrustCerts(filepath,
						this.keyStorePassword, trustCerts);
				}
			} catch (Exception e) {
				log.error("",e);
				 ConsoleErrBean consoleErrBean = dealException(e);
		         addActionError(getText("errMsgFormat", consoleErrBean.getErrStr2()));
		         errList = getErr(consoleErrBean.getError());
		         consoleOptLogger.saveOptLog(consoleErrBean.getErrStr2()[0], consoleErrBean.getErrStr2()[1], servletRequest.getRemoteAddr());
		         long endTime = System.currentTimeMillis() - beginTime;
			     log.info("END"+" " + "TOTALTIME:" + endTime + " " +"OUTPARAM:" + "String="+"input");
		         return "input";
			}
			File fileold = new File(keyStorePath);
			if(fileold.exists()){
				try {
					// certType is not "root" here, so the call returns 0 and records no root
					// history; it still deletes the live keystore, which the next copy recreates
					// from the temp file.
					saveOldJKSFile(keyStorePath);
				} catch (Exception e) {
					log.error("",e);
					ConsoleErrBean consoleErrBean = dealException(e);
		        	addActionError(getText("errMsgFormat", consoleErrBean.getErrStr2()));
		        	errList = getErr(consoleErrBean.getError());
		        	consoleOptLogger.saveOptLog(consoleErrBean.getErrStr2()[0], consoleErrBean.getErrStr2()[1], servletRequest.getRemoteAddr());
		        	long endTime = System.currentTimeMillis() - beginTime;
			        log.info("END"+" " + "TOTALTIME:" + endTime + " " +"OUTPARAM:" + "String="+"input");
		        	return "input";
				}
			}
			File newFile = new File(keyStorePath);
			File file1 = new File(newFilePath);
			try {
				copy(file1, newFile);
			} catch (Exception e) {
				log.error("",e);
			   	ConsoleErrBean consoleErrBean = dealException(e);
		       	addActionError(getText("errMsgFormat", consoleErrBean.getErrStr2()));
		       	errList = getErr(consoleErrBean.getError());
		       	consoleOptLogger.saveOptLog(consoleErrBean.getErrStr2()[0], consoleErrBean.getErrStr2()[1], servletRequest.getRemoteAddr());
		       	long endTime = System.currentTimeMillis() - beginTime;
			    log.info("END"+" " + "TOTALTIME:" + endTime + " " +"OUTPARAM:" + "String="+"input");
		       	return "input";
			}
			if(file1.exists()){
				file1.delete();
			}
    		result="trustsuccess";
    	}
		// A log entry with null code and message records the success.
		consoleOptLogger.saveOptLog(null, null, servletRequest.getRemoteAddr());
		if(extSubjectChangeStatus!=null&&extSubjectChangeStatus.equals("true")){//扩展CA改变证书，刷新页面
			refreshPage=true;
		}
    	long endTime = System.currentTimeMillis() - beginTime;
	    log.info("END"+" " + "TOTALTIME:" + endTime + " " +"OUTPARAM:" + "String="+"success");
    	return "success";
    }
    
    
    /**
     * Writes the key certificate into the keystore at path using the device settings of the
     * temporary configuration, adds the trust chain, then copies those device settings into the
     * live CAKeyStoreConfigBean and saves the configuration. The keystore at path is opened with
     * the live signing keystore password, so the temporary keystore must share it. A device value
     * other than the two named leaves the key certificate unwritten but still adds the trust
     * certificates.
     */
    public void ImportChildCACert(String path, X509Cert keyCert, X509Cert[] trustCerts)throws IDAException{
    	long beginTime = System.currentTimeMillis();
		log.info("BEGIN" + " INPARAM:" + "String path="+path+", X509Cert keyCert="+keyCert+", X509Cert[] trustCerts="+trustCerts);
		
    	CAKeyStoreConfigTempBeanSetter temp=new CAKeyStoreConfigTempBeanSetter();
		temp.load();
		CAKeyStoreConfigTempBean ksTempBean = CAKeyStoreConfigTempBean.getInstance();
		CAKeyStoreConfigBean ksBean = CAKeyStoreConfigBean.getInstance();
		if ("JSJY05B_LIB".equals(ksTempBean.getCaSigningDevice())) {//硬件
			CommonCertMgr.setKeyCertWithHardLibOfRoot(String
					.valueOf(ksTempBean.getCaSigningKeyID()), path, ksBean
					.getSigningKeyStorePassword(), keyCert);
		} else if ("JSOFT_LIB".equals(ksTempBean.getCaSigningDevice())) {//软件
			CommonCertMgr.setKeyCertWithSoftLibOfRoot(path, ksBean
					.getSigningKeyStorePassword(), keyCert);
		}
		
		CommonCertMgr.setTrustCerts(path, ksBean.getSigningKeyStorePassword(),trustCerts);
		ksBean.setCaSigningDevice(ksTempBean.getCaSigningDevice());
		ksBean.setCaSigningAlg(ksTempBean.getCaSigningAlg());
		ksBean.setCaSigningKeyID(ksTempBean.getCaSigningKeyID());
		ksBean.setSigningKeySize(ksTempBean.getSigningKeySize());
	    ksBean.setSigningKeyType(ksTempBean.getSigningKeyType());
	    ConfigFileMgr.saveConfig();
	    long endTime = System.currentTimeMillis() - beginTime;
	    log.info("END"+" " + "TOTALTIME:" + endTime + " " );
	}
    

	public void ImportCert(String path, X509Cert keyCert,
			X509Cert[] trustCerts) throws Exception {
		// Same key and trust writes as ImportChildCACert, but device and key ID come from the live
		// configuration and no configuration is saved.
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN" + " INPARAM:" + "String path="+path+", X509Cert keyCert="+keyCert+", X509Cert[] trustCerts="+trustCerts);
		
		CAKeyStoreConfigBean ksBean = CAKeyStoreConfigBean.getInstance();
		if ("JSJY05B_LIB".equals(ksBean.getCaSigningDevice())) {
			CommonCertMgr.setKeyCertWithHardLibOfRoot(String.valueOf(ksBean
					.getCaSigningKeyID()), path, ksBean
					.getSigningKeyStorePassword(), keyCert);
		} else if ("JSOFT_LIB".equals(ksBean.getCaSigningDevice())) {
			CommonCertMgr.setKeyCertWithSoftLibOfRoot(path, ksBean
					.getSigningKeyStorePassword(), keyCert);
		}
		CommonCertMgr.setTrustCerts(path, ksBean.getSigningKeyStorePassword(),
				trustCerts);
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END" + " " + "TOTALTIME:" + endTime + " ");
	}

	/**
	 * 更新Liscense文件
	 * @throws IDAException
	 */
	public void updateLicense()throws IDAException{
		// Promotes ./license_bak.lce to ./license.lce when the backup exists, then deletes the
		// backup; paths resolve against the working directory, and with no backup nothing changes.
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN" + " INPARAM:");
		
		File fileLocal = new File("./license_bak.lce");
		if(fileLocal.exists()){
			File fileNew = new File("./license.lce");
			copy(fileLocal, fileNew);		
			fileLocal.delete();
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END" + " " + "TOTALTIME:" + endTime + " "); 
		
	}
	  /**
	   * 获取liscense信息
	 * @throws Exception 
	   */
	public void getLicenseInfo()throws Exception{
		// Compares license.lce with license_bak.lce: the old extension-CA subject decides whether
		// ADD numbering is offset, ADD1 is rewritten only when not yet initialised and its subject
		// changed, and checkSubject then walks the numbered CA entries.
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN" + " INPARAM:");
		
		IDAFormula license = IDAFormula.getInstance("./license.lce");
		IDAFormula newLicense = IDAFormula.getInstance("./license_bak.lce");
		// Read failures are logged and leave the empty string, so an unreadable old value takes
		// the else branch below.
		String oldExtSubject = "";
		String newExtSubject = "";
		try {
			oldExtSubject = license.getCustomValue("扩展CA主题");//获取原license中的扩展CA主题
		} catch (Exception e) {
			log.error("",e);
		}
		try {
			newExtSubject = newLicense.getCustomValue("扩展CA主题");//获取新license中的扩展CA主题
		} catch (Exception e1) {
			log.error("",e1);
		}
		// Non-empty old value means ADD1 holds that subject, so checkSubject maps CAi to ADD(i+1)
		// through exit=true; otherwise CAi maps to ADDi.
		if(!oldExtSubject.equalsIgnoreCase("")&&oldExtSubject!=null){//需要比较LICENSE里的CA主题		
			Boolean flag=ExtCAConfigBean.getInstance("ADD1").isExtCAinit();
			if(!flag){
				if(!oldExtSubject.equalsIgnoreCase(newExtSubject)){
					changeSubject("ADD1",newExtSubject);
				}
			}
			checkSubject(license,newLicense,true);
		}else{
			checkSubject(license,newLicense,false);	
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END" + " " + "TOTALTIME:" + endTime + " ");
	}
	
	/**
	 * Sets the new subject in the shared AddCASubjectPool and in the ExtCAKeyStoreConfigBean for
	 * falg, then writes that bean to its XML file; e.g. falg "ADD2" writes
	 * ./config/ca/addCAconfigs/add2/add2.xml. A failed write is logged and not rethrown, so the
	 * pool and bean keep the new subject.
	 */
	private void changeSubject(String falg, String subject)throws Exception {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN" + " INPARAM:" + "String falg="+falg+", String subject="+subject);
		
		AddCASubjectPool.getInstance().setSebject(falg, subject); 
		String falgfile = falg.toLowerCase();
		String newFilePath1 = "./config/ca/addCAconfigs/" + falgfile
				+ "/" + falgfile + ".xml";
		ExtCAKeyStoreConfigBean config = ExtCAKeyStoreConfigBean
				.getInstance(falg);
		config.setExtCaSubject(subject);
		ConfigBeanSetter setter = new ConfigBeanSetter();
		setter.setPackageName("cn.com.talvevo.pki.ca.config.extBeans");
		try {
			setter.set(newFilePath1, falg);	
		}catch (Exception e1) {
			log.error("",e1);
			e1.printStackTrace();
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END" + " " + "TOTALTIME:" + endTime + " ");
	}
	
	private void checkSubject(IDAFormula license,IDAFormula newLicense,boolean exit)throws Exception{
		// Walks CA1, CA2, ... in both licenses until a read or update throws, calling
		// changeSubject for each extension CA that is not initialised and whose subject differs
		// ignoring case.
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN" + " INPARAM:" + "IDAFormula license="+license+", IDAFormula newLicense="+newLicense+", boolean exit="+exit);
		
		// count is the number of pool subjects past the first-level one; the catch block compares
		// the failing index against it.
		int count = AddCASubjectPool.getInstance().getSubjectMap().size()-1;	//不需要一级ca主题
        String newaddsubject=null;
        int i=1;
		while (true){	
			String subject = "";
			String newSubject = "";
			try {
				subject = license.getCustomValue("CA"+i);//原license中的CA主题
				newSubject = newLicense.getCustomValue("CA"+i);
				Boolean flag=true;//exit为true的时候，其中的oldsubject是已经初始化了的扩展CA主题，exit为false时候，oldsubject为从license.lce当中获取出来的且未初始化的扩展CA主题。
				// With exit true the ADD numbers run one ahead of the CA numbers, e.g. CA1 maps to
				// ADD2.
				if(exit){
					flag=ExtCAConfigBean.getInstance("ADD"+(i+1)).isExtCAinit();
					if(!flag){
						if(!subject.equalsIgnoreCase(newSubject)){
							changeSubject("ADD"+(i+1),newSubject);
						}
					}
				}else{
					flag=ExtCAConfigBean.getInstance("ADD"+i).isExtCAinit();
					if(!flag){
						if(!subject.equalsIgnoreCase(newSubject)){
							changeSubject("ADD"+i,newSubject);
						}
					}
				}				
			} catch (Exception e) {
				log.error("",e);
				// The first exception ends the walk. If its index is at or past count (count-1
				// when exit is true), the new license's CAi values from the failing i on each get
				// a config file through makeConfigFile until a read throws. Example, exit false
				// with three pool entries: count is 2, and a failure at i=2 creates ADD2, ADD3 and
				// so on for as long as the new license has CA2, CA3.
				ImportLicense importlicense = new ImportLicense();
	    	    if(exit){//在此大于不太准确，因为是参考前面，在最新的license中，CA主题总数目可能会变，
	    	    	if(i>=count-1){//此时newsubject存放的某一个扩展CA主题
		    	    	  while (true){
		    	    		  try {
		    	    			  newaddsubject = newLicense.getCustomValue("CA"+i);
								} catch (Exception e2) {
									log.error("",e2);
									break;
								}
		    	    		  importlicense.makeConfigFile("ADD"+(i+1), newaddsubject);
		    	    		  i++;
		    	    		  }
		    	       }
	    	    }else{
	    	    	if(i>=count){	
		    	    	  while (true){
		    	    		  try {
		    	    			  newaddsubject = newLicense.getCustomValue("CA"+i);
								} catch (Exception e2) {
									log.error("",e2);
									break;
								}
		    	    		  importlicense.makeConfigFile("ADD"+i, newaddsubject);
		    	    		  i++;
		    	    		  }
		    	    }    	    	
	    	    }		        	
	           break;	                
			}	
			i++;
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END" + " " + "TOTALTIME:" + endTime + " ");
	    
     }
	
	public boolean isInitstatus() {
		return initstatus;
	}
	public void setInitstatus(boolean initstatus) {
		this.initstatus = initstatus;
	}
	public String getCertType() {
		return certType;
	}
	public void setCertType(String certType) {
		this.certType = certType;
	}
	/**
     * @param actionType The actionType to set.
     */
    public void setActionType(String actionType) {
        this.actionType = actionType;
    }
    
    /**
     * @return Returns the message.
     */
    public String getMessage() {
        return message;
    }

    /**
     * @param message The message to set.
     */
    public void setMessage(String message) {
        this.message = message;
    }
    
    public String getContentType() {
		return contentType;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	public File getKmckeystoreFile() {
		return kmckeystoreFile;
	}

	public void setKmckeystoreFile(File kmckeystoreFile) {
		this.kmckeystoreFile = kmckeystoreFile;
	}
	/**
     * @return Returns the actionType.
     */
    public String getActionType() {
        return actionType;
    }

	public File getFilePath() {
		return filePath;
	}

	public void setFilePath(File filePath) {
		this.filePath = filePath;
	}
	
	/**
	 * Upload metadata setters named after the filePath property; they fill the same contentType
	 * and fileName fields as setContentType and setFileName, and execute needs fileName set by one
	 * of them.
	 */
	public void setFilePathContentType(String contentType) {
		this.contentType = contentType;
	}

	public void setFilePathFileName(String fileName) {
		this.fileName = fileName;
	}
    
	public String getMessageSuccess() {
		return messageSuccess;
	}

	public void setMessageSuccess(String messageSuccess) {
		this.messageSuccess = messageSuccess;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}
	public String getNext() {
		return next;
	}

	public void setNext(String next) {
		this.next = next;
	}
	public String getFileType() {
		return fileType;
	}

	public void setFileType(String fileType) {
		this.fileType = fileType;
	}
	public String getExtSubjectChangeStatus() {
		return extSubjectChangeStatus;
	}

	public void setExtSubjectChangeStatus(String extSubjectChangeStatus) {
		this.extSubjectChangeStatus = extSubjectChangeStatus;
	}
	public boolean isRefreshPage() {
		return refreshPage;
	}

	public void setRefreshPage(boolean refreshPage) {
		this.refreshPage = refreshPage;
	}

	public String getSubjectChangeStatus2() {
		return subjectChangeStatus2;
	}

	public void setSubjectChangeStatus2(String subjectChangeStatus2) {
		this.subjectChangeStatus2 = subjectChangeStatus2;
	}
	
	public Map<String, String> getSubjectMap() {
		return subjectMap;
	}
	public void setSubjectMap(Map<String, String> subjectMap) {
		this.subjectMap = subjectMap;
	}
	public String getCaSubjectKey() {
		return caSubjectKey;
	}
	public void setCaSubjectKey(String caSubjectKey) {
		this.caSubjectKey = caSubjectKey;
	}
}
