/*
 * Imports either a CA signing certificate chain or trusted certificates into JKS keystores, for
 * the primary CA (key PRI) or for an additional CA chosen by caSubjectKey. input() prepares the
 * page by filling the static subjectMap and choosing a CA key. execute() then reads the uploaded
 * file, orders a PKCS#7 chain with orderCert, and writes the certificates through CommonCertMgr or
 * ExtCommonCertMgr. Keystore updates go either into a _Temp.jks copy or into the live file after a
 * timestamped backup; the rootCertManager bean is told about archived files and new root entries.
 * Signing imports that find a _Temp keystore also save the config beans, and on the primary path
 * they reconcile the license files through updateLicense, getLicenseInfo, checkSubject and
 * changeSubject.
 */
package cn.com.talvevo.pki.web.ca.console.addCAManger;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.pkcs.P7B;
import cn.com.talvevo.license.IDAFormula;
import cn.com.talvevo.pki.ca.CAApplicationContext;
import cn.com.talvevo.pki.ca.Tool;
import cn.com.talvevo.pki.ca.config.AddCASubjectPool;
import cn.com.talvevo.pki.ca.config.InternalConfig;
import cn.com.talvevo.pki.ca.config.RootCertConfig;
import cn.com.talvevo.pki.ca.config.addCAtempBeans.AddCAKeyStoreConfigTempBeanSetter;
import cn.com.talvevo.pki.ca.config.addCAtempBeans.ExtCAKeyStoreConfigTempBean;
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
import cn.com.talvevo.pki.web.ca.console.addCAMgr.ExtCommonCertMgr;
import cn.com.talvevo.pki.web.ca.console.addCAMgr.ExtConfigFileMgr;
import cn.com.talvevo.pki.web.ca.console.mgr.CommonCertMgr;
import cn.com.talvevo.pki.web.ca.console.mgr.ConfigFileMgr;
import cn.com.talvevo.pki.web.ca.console.servercontrol.ImportLicense;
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

/**
 * session, servletRequest, curPath, errList, copy, dealException, getErr, getInitStatus and
 * isDnEqual_Ext are used here without being declared in this class, so they come from
 * ConsoleBaseAction or its ancestors.
 */
public class ImportKMCert extends ConsoleBaseAction{
	private final static Logger log = LoggerFactory.getLogger(ImportKMCert.class);
	private static final long serialVersionUID = -1548809076619862839L;
	private String message;
	private String actionType;
	private String messageSuccess;
	/**
	 * The uploaded certificate file. On the .p7b paths execute() checks it for null and for
	 * existence before reading it.
	 */
	private File filePath;
	private String contentType;
	/**
	 * The name of the upload as sent by the client. execute() uses only the part from the last dot
	 * onward, to decide whether the file is handled as a .p7b chain.
	 */
	private String fileName;
	private File kmckeystoreFile ;
	/**
	 * The value "root" selects the signing-certificate import. Any other value, including null,
	 * takes the trust-certificate path. savePriOldJKSFile and saveOldJKSFile also read this field
	 * to decide whether a root-cert record is updated.
	 */
	private String certType;
	private boolean initstatus;
	
	/**
	 * execute() sets this to signsuccess or trustsuccess on the matching success path. Error
	 * returns leave it unchanged.
	 */
	private String result;
	
	/**
	 * execute() fills the selected CA's signing keystore path and password. savePriMutiRootCert
	 * and saveMutiRootCert copy both into the RootCert record, so they must run after execute()
	 * has set them.
	 */
	private String rootKeyStorePath;
	private String rootKeyStorePassword;


	/**
	 * The common keystore taken from the primary CAKeyStoreConfigBean. Trust imports target it on
	 * both the PRI and the additional-CA paths.
	 */
	private String keyStorePath;
	private String keyStorePassword;//密码
	
	private String next;
	
	private String fileType = "p7b";
	
	/**
	 * Set to "true" or "false" from isDnEqual_Ext on ./license_bak.lce. It is set only on the
	 * primary signing-import path.
	 */
	private String subjectChangeStatus2;
	/**
	 * A form value. When it equals "true" after a primary import completes, execute() sets
	 * refreshPage.
	 */
	private String extSubjectChangeStatus;
	private boolean refreshPage = false;
	

	/**
	 * Returns the static map, so every instance of this action sees the same contents.
	 */
	public Map<String, String> getSubjectMap() {
		return subjectMap;
	}


	/**
	 * Writes the static field, so the new map replaces the one seen by all instances.
	 */
	public void setSubjectMap(Map<String, String> subjectMap) {
		ImportKMCert.subjectMap = subjectMap;
	}

	/**
	 * Static, so one map is shared by every instance. input() replaces it with
	 * CASubjectTool.getInitedSubjectMap(), and ImportChildCACert updates its entries. execute()
	 * reads the PRI entry for the log admin name, so input() must have filled the map first.
	 */
	private static Map<String, String> subjectMap;
	/**
	 * The base directory for per-CA XML files. changeSubject appends a lowercased key folder and
	 * file name to it.
	 */
	private static final String addCAconfigPath = "./config/ca/addCAconfigs/";
	/**
	 * "PRI" selects the primary CA's beans and managers. Any other value, such as ADD1 or ADD2, is
	 * passed as the key to the Ext* beans.
	 */
	private String caSubjectKey = "PRI";

	public String getCaSubjectKey() {
		return caSubjectKey;
	}
	public void setCaSubjectKey(String caSubjectKey) {
		this.caSubjectKey = caSubjectKey;
	}

	/**
	 * Reorders a certificate chain so it ends with the self-signed root. The output array is
	 * filled from its last slot backwards, root first, then each cert issued by the previous
	 * subject, so index 0 ends up as the leaf. Example: a chain {leaf, root, mid} becomes {leaf,
	 * mid, root}. A slot left null when no link matches, e.g. when the chain is broken or has no
	 * self-signed cert, throws a PKIException. DN comparison ignores case.
	 */
	private X509Cert[] orderCert(X509Cert[] Certs) throws PKIException{
		long beginTime = System.currentTimeMillis();
		log.info(new StringBuilder("BEGIN INPARAM:X509Cert[] Certs=").append(Certs).toString());
		X509Cert[] newCerts = new X509Cert[Certs.length];
		String DN = null;
		// Only the first self-signed certificate found becomes the anchor. If there is none, DN
		// stays null, no issuer compares equal to null, every slot stays empty and the null check
		// below throws.
		for(int i=0;i<newCerts.length;i++){
			if(Certs[i].getSubject().equalsIgnoreCase(Certs[i].getIssuer())){
				DN = Certs[i].getSubject();
				break;
			}
		}
		// Output slots are filled from the back. Pass 0 puts the root in the last slot; each later
		// pass takes the first certificate, in input order, that was issued by the previous
		// subject and is not self-signed. When two certificates share an issuer, only the first is
		// placed; the other never lands, so a slot stays null and the method throws.
		for(int i=0;i<newCerts.length;i++){
			for(int j=0;j<newCerts.length;j++){
				if(i==0){
					if(Certs[j].getIssuer().equalsIgnoreCase(DN) && Certs[j].getSubject().equalsIgnoreCase(DN)){
						newCerts[newCerts.length-i-1] = Certs[j];
						DN = Certs[j].getSubject();
						break;
					}
				}else{
					if(Certs[j].getIssuer().equalsIgnoreCase(DN) && !Certs[j].getSubject().equalsIgnoreCase(DN)){
						newCerts[newCerts.length-i-1] = Certs[j];
						DN = Certs[j].getSubject();
						break;
					}
				}
			}
		}
		// An empty input array gives an empty result without throwing, because both loops are
		// skipped.
		for(int i=0;i<newCerts.length;i++){
			if(newCerts[i]==null){
				throw new PKIException("certificate chain is incomplete");
			}
		}
		long endTime = System.currentTimeMillis()-beginTime;
		log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" OUTPARAM:X509Cert[]=").append(newCerts).toString());
		return newCerts;
	}

	/**
	 * Adds a RootCert record through the rootCertManager bean for the primary CA's newly imported
	 * signing certificate. Device, key id and key type come from CAKeyStoreConfigTempBean after
	 * its setter reloads it from file. The keystore path and password come from fields set by
	 * execute(). id, usually the archived CA id returned by savePriOldJKSFile, is always the
	 * second argument to addRootCert.
	 */
	void savePriMutiRootCert(X509Cert x509Cert,int id) throws IDAException{
		long beginTime = System.currentTimeMillis();
		log.info(new StringBuilder("BEGIN INPARAM:X509Cert x509Cert=").append(x509Cert).append(", int id=").append(id).toString());
	
		new Tool();
		//获取当前对象
		ApplicationContext context = CAApplicationContext.getInstance();
		IRootCertManager rootCertManager = (IRootCertManager)context.getBean("rootCertManager");
		RootCert rootCertInfo = new RootCert();

		CAKeyStoreConfigTempBeanSetter caKeyStoreConfigTempBeanSetter = new CAKeyStoreConfigTempBeanSetter();
		/**
		 * 获取配置文件内容
		 * */
		caKeyStoreConfigTempBeanSetter.load();
		CAKeyStoreConfigTempBean caKeyStoreConfigTempBean = CAKeyStoreConfigTempBean.getInstance();
		//更新根证书管理器里的数据
		rootCertManager.refresh();
		InternalConfig internalConfig = InternalConfig.getInstance();
		// When the internal value under key R31 equals true (any case), the record's CA id is the
		// manager's current id plus one, so a current id of 3 gives 4. Otherwise the record reuses
		// id. Apart from that, both branches fill the same fields.
		String mutiRootCert = internalConfig.getValue("R31");
		int currentCaId_extNow = id;
		if (mutiRootCert.equalsIgnoreCase("true")) {
			int currentCaId = rootCertManager.getCurrentCaId();

			String deviceType = caKeyStoreConfigTempBean.getCaSigningDevice();
			// A key id is recorded only for the JSJY05B_LIB device. Other devices leave it unset
			// on the record.
			if (deviceType.equalsIgnoreCase("JSJY05B_LIB")) {
				String keyId =  Integer.toString(caKeyStoreConfigTempBean.getCaSigningKeyID());
				rootCertInfo.setKeyId(keyId);
			}
			rootCertInfo.setDeviceType(deviceType);
			rootCertInfo.setKeystorePath(rootKeyStorePath);
			rootCertInfo.setKeystorePassword(rootKeyStorePassword);
			// notAfter is stored as a long built from its 17 yyyyMMddHHmmssSSS digits in the JVM
			// default time zone. Because the fields run from year down to millisecond, numeric
			// order matches time order.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS");
			Date notAfter = x509Cert.getNotAfter();
			String str = sdf.format(notAfter);
			long notAfterLong = Long.parseLong(str);
			rootCertInfo.setNotafter(notAfterLong);
			rootCertInfo.setCaid(currentCaId+1);
			rootCertInfo.setKeyAlg(caKeyStoreConfigTempBean.getSigningKeyType());
			String subject = x509Cert.getSubject();
			rootCertInfo.setSubject(subject);
			rootCertInfo.setCertStatus("USING");
			rootCertInfo.setCaType("PRI");
			rootCertManager.addRootCert(rootCertInfo,currentCaId_extNow);
		} else {
			String deviceType = caKeyStoreConfigTempBean.getCaSigningDevice();
			if (deviceType.equalsIgnoreCase("JSJY05B_LIB")) {
				String keyId =  Integer.toString(caKeyStoreConfigTempBean.getCaSigningKeyID());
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
		long endTime = System.currentTimeMillis()-beginTime;
		log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" ").toString());
	}


	/**
	 * Builds the same record as savePriMutiRootCert, but for an additional CA. The temp bean is
	 * loaded for caType through AddCAKeyStoreConfigTempBeanSetter, and caType is written as the
	 * record's CA type instead of PRI.
	 */
	void saveMutiRootCert(X509Cert x509Cert,int id,String caType) throws IDAException{
		long beginTime = System.currentTimeMillis();
		log.info(new StringBuilder("BEGIN INPARAM:X509Cert x509Cert=").append(x509Cert).append(", int id=").append(id).append(", String caType=").append(caType).toString());
	
		new Tool();
		//获取当前对象
		ApplicationContext context = CAApplicationContext.getInstance();
		IRootCertManager rootCertManager = (IRootCertManager)context.getBean("rootCertManager");
		// refresh() runs before getCurrentCaId so the id is read from reloaded data.
		rootCertManager.refresh();
		InternalConfig internalConfig = InternalConfig.getInstance();
		String mutiRootCert = internalConfig.getValue("R31");
		
		AddCAKeyStoreConfigTempBeanSetter caKeyStoreConfigTempBeanSetter = new AddCAKeyStoreConfigTempBeanSetter();
		/**
		 * 获取配置文件内容
		 * */
		caKeyStoreConfigTempBeanSetter.load(caType);
		// Device, key id and key type are read from the temp bean that the setter has just loaded
		// for caType.
		ExtCAKeyStoreConfigTempBean caKeyStoreConfigTempBean = ExtCAKeyStoreConfigTempBean.getInstance(caType);
		
		String deviceType = caKeyStoreConfigTempBean.getExtCaSigningDevice();

		int currentCaId_extNow = id;
		// The same R31 rule as the primary version: the current id plus one when it is true, the
		// passed id otherwise.
		if (mutiRootCert.equalsIgnoreCase("true")) {
			int currentCaId = rootCertManager.getCurrentCaId();
			RootCert rootCertInfo = new RootCert();
			if (deviceType.equalsIgnoreCase("JSJY05B_LIB")) {
				String keyId =  Integer.toString(caKeyStoreConfigTempBean.getExtCaSigningKeyID());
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
			rootCertInfo.setCaid(currentCaId+1);
			rootCertInfo.setKeyAlg(caKeyStoreConfigTempBean.getExtSigningKeyType());
			String subject = x509Cert.getSubject();
			rootCertInfo.setSubject(subject);
			rootCertInfo.setCertStatus("USING");
			rootCertInfo.setCaType(caType);
			rootCertManager.addRootCert(rootCertInfo,currentCaId_extNow);
		} else {
			RootCert rootCertInfo = new RootCert();
			if (deviceType.equalsIgnoreCase("JSJY05B_LIB")) {
				String keyId =  Integer.toString(caKeyStoreConfigTempBean.getExtCaSigningKeyID());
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
			rootCertInfo.setKeyAlg(caKeyStoreConfigTempBean.getExtSigningKeyType());
			String subject = x509Cert.getSubject();
			rootCertInfo.setSubject(subject);
			rootCertInfo.setCertStatus("USING");
			rootCertInfo.setCaType(caType);
			rootCertManager.addRootCert(rootCertInfo,currentCaId_extNow);
		}

		long endTime = System.currentTimeMillis()-beginTime;
		log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" ").toString());
	}


	/**
	 * Archives a keystore by copying it to a timestamped name and then deleting the original; the
	 * caller later copies the new keystore into the freed path. If certType is root, the current
	 * PRI CA record is pointed at the archive and its id is returned; otherwise the method returns
	 * 0.
	 */
	private int savePriOldJKSFile(String filePath) throws Exception{
		long beginTime = System.currentTimeMillis();
		log.info(new StringBuilder("BEGIN INPARAM:String filePath=").append(filePath).toString());
		
		Date date = new Date();  
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS");  
		String dateStr=dateFormat.format(date);
		// The new name drops the last four characters of the path, expected to be .jks, and
		// appends the 17-digit yyyyMMddHHmmssSSS stamp plus .jks. For example, root.jks becomes
		// root<stamp>.jks.
		String newFilePath = filePath.substring(0,filePath.length()-4)+dateStr+".jks";
		File file = new File(filePath);
		File filenew = new File(newFilePath);
		copy(file, filenew);
		//获取当前对象
		ApplicationContext context = CAApplicationContext.getInstance();
		//更新根证书管理器里的数据
		IRootCertManager rootCertManager = (IRootCertManager)context.getBean("rootCertManager");
		// The manager is refreshed and the original file deleted in both cases. Only the record
		// update and the returned id depend on certType.
		rootCertManager.refresh();
		file.delete();
		if ("root".equals(certType)) {
			int currentCaId_priNow = rootCertManager.getExtOrRootCurrentCaId("PRI");
			rootCertManager.updateRootCert(Integer.toString(currentCaId_priNow), newFilePath);
			long endTime = System.currentTimeMillis()-beginTime;
			log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" OUTPARAM:int=").append(currentCaId_priNow).toString());
			return currentCaId_priNow;
		}
		long endTime = System.currentTimeMillis()-beginTime;
		log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" OUTPARAM:int=").append(0).toString());
		return 0;
	}

	/**
	 * The additional-CA archive step. The name puts an underscore before the stamp, so sign.jks
	 * becomes sign_<stamp>.jks, and the record looked up is the current id for caType. Because the
	 * copy comes first, a copy that throws leaves the original file in place.
	 */
	private int saveOldJKSFile(String filePath,String caType) throws Exception{
		long beginTime = System.currentTimeMillis();
		log.info(new StringBuilder("BEGIN INPARAM:String filePath=").append(filePath).append(", String caType=").append(caType).toString());
		
		Date date = new Date();  
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS");  
		String dateStr=dateFormat.format(date);
		String newFilePath = filePath.substring(0,filePath.length()-4)+"_"+dateStr+".jks";
		File file = new File(filePath);
		File filenew = new File(newFilePath);
		copy(file, filenew);
		if ("root".equals(certType)) {
			//获取当前对象
			ApplicationContext context = CAApplicationContext.getInstance();
			//更新根证书管理器里的数据
			IRootCertManager rootCertManager = (IRootCertManager)context.getBean("rootCertManager");
			rootCertManager.refresh();
			int currentCaId_extNow = rootCertManager.getExtOrRootCurrentCaId(caType);
			rootCertManager.updateRootCert(Integer.toString(currentCaId_extNow), newFilePath);
			file.delete();
			long endTime = System.currentTimeMillis()-beginTime;
			log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" OUTPARAM:int=").append(currentCaId_extNow).toString());
			return currentCaId_extNow;
		}
		file.delete();
		long endTime = System.currentTimeMillis()-beginTime;
		log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" OUTPARAM:int=").append(0).toString());
		return 0; 
	}

	/**
	 * Chooses the page to show. It returns noinited for an init request when getInitStatus() is
	 * false, and addnoinit when the subject pool is empty or no initialized subject exists.
	 * Otherwise it returns INPUT after making sure caSubjectKey names an initialized CA.
	 */
	public String input(){
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		
		// Only a request whose actionType is init, with getInitStatus() false, stops here.
		if ("init".equals(actionType) && actionType !=null && actionType.equals("init") && !getInitStatus()) {
			curPath = getText("lab.addCaManager") +">>" + getText("lab.importCert");
			long endTime = System.currentTimeMillis()-beginTime;
			log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" OUTPARAM:String=").append("noinited").toString());
			return "noinited";
		}
		// The static subjectMap is replaced only when the subject pool has at least one entry.
		Map<String,String> subjectMap1 = AddCASubjectPool.getInstance().getSubjectMap();
		if(subjectMap1.size()>0){
			subjectMap = CASubjectTool.getInitedSubjectMap();
			if(subjectMap.size()<=0){
				curPath = getText("lab.addCaManager") +">>" + getText("lab.importCert");
				long endTime = System.currentTimeMillis()-beginTime;
				log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" OUTPARAM:String=").append("addnoinit").toString());
				return "addnoinit";
			}
			// If the current key has no initialized subject, the first of ADD1..ADDn that is
			// present is chosen, where n is the pool size. For example, pool size 3 with ADD2 and
			// ADD3 present but not PRI gives ADD2. If none is present, k stays 1 and ADD1 is used.
			if(subjectMap.get(caSubjectKey)==null){
				int k = 1;
				for(int i=1;i<=subjectMap1.size();i++){
					if(subjectMap.get("ADD"+i)!=null){
						k=i;
						break;
					}
				}
				caSubjectKey="ADD"+k;
			}
			// The success path sets a different breadcrumb from the two addnoinit/noinited
			// returns.
			curPath = getText("lab.serverWeihu")+">>"+getText("lab.importCert");
			long endTime = System.currentTimeMillis()-beginTime;
			log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" OUTPARAM:String=").append("input").toString());
			return INPUT;
		}
		curPath = getText("lab.addCaManager")+">>"+getText("lab.importCert");
		long endTime = System.currentTimeMillis()-beginTime;
		log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" OUTPARAM:String=").append("addnoinit").toString());
		return "addnoinit";
	}
	/**
	 * Imports the uploaded certificate or certificates. With caSubjectKey PRI it works on
	 * CAKeyStoreConfigBean; other keys take the signing keystore from ExtCAKeyStoreConfigBean,
	 * while trust imports still go to the common keystore. Each failure adds an action error,
	 * writes an operation-log entry with a code and message, and returns INPUT. A complete run
	 * writes a success log entry, sets result and returns SUCCESS.
	 */
	public String execute() {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		
		// fileName must contain a dot. The suffix keeps the dot, so chain.P7B gives .P7B, which
		// the case-insensitive checks below accept.
		String filehouzui = fileName.substring(fileName.lastIndexOf("."),fileName.length());
		ConsoleOptLogger consoleOptLogger = null; 
		consoleOptLogger = ConsoleOptLoggerManager.newInstance();
		String adminName = (String)session.get("adminName");
		// The log admin name appends the PRI subject from the static subjectMap, so input() must
		// have filled that map. The additional-CA branch later replaces this name with that CA's
		// subject.
		String newAdminName = adminName+"   --"+subjectMap.get("PRI");
		consoleOptLogger.setAdminName(newAdminName);
		if(caSubjectKey.equals("PRI")){
			// The log request type is IMPORTCASIGNCERT for root imports and IMPORTKMCERT for every
			// other certType.
			if ("root".equals(certType)) {
				consoleOptLogger.setReqType("IMPORTCASIGNCERT");
			}else{
				consoleOptLogger.setReqType("IMPORTKMCERT");
			}
			CAKeyStoreConfigBean keyStoreConfigBean = CAKeyStoreConfigBean.getInstance();
			this.keyStorePath = keyStoreConfigBean.getCommKeyStore();
			this.keyStorePassword = keyStoreConfigBean.getCommKeyStorePassword();
			this.rootKeyStorePath = keyStoreConfigBean.getSigningKeyStore();
			this.rootKeyStorePassword = keyStoreConfigBean.getSigningKeyStorePassword();
			// Signing imports accept only .p7b files. Any other suffix fails before the file is
			// read.
			if("root".equals(certType)){
				if (!".p7b".equalsIgnoreCase(filehouzui)) {
					String[] errMsg = new String[2];
					errMsg[0] = "80009998";
					errMsg[1] = getText("errAction.8");
					this.addActionError(getText("errMsgFormat",errMsg));
					consoleOptLogger.saveOptLog(errMsg[0], errMsg[1], servletRequest.getRemoteAddr());
					long endTime = System.currentTimeMillis()-beginTime;
					log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" OUTPARAM:String=").append("input").toString());
					return INPUT;
				}
			}
			X509Cert keyCert =  null;
			X509Cert[] certs = null;
			X509Cert[] trustCerts = null;
			X509Cert trustCert =  null;
			if("root".equals(certType)){
				if(filePath == null || !filePath.exists()){
					String[] errMsg = new String[2];
					errMsg[0] = "80009996";
					errMsg[1] = getText("errAction.6");
					addActionError(getText("errMsgFormat",errMsg));
					consoleOptLogger.saveOptLog(errMsg[0], errMsg[1], servletRequest.getRemoteAddr());
					long endTime = System.currentTimeMillis()-beginTime;
					log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" OUTPARAM:String=").append("input").toString());
					return INPUT;
				}
				try{
						FileInputStream fin1 = new FileInputStream(filePath);
						// The whole upload is read with a single read sized by available(), the
						// stream is closed, and the bytes are passed to P7B.parseP7b.
						byte[] data=new byte[fin1.available()];
						fin1.read(data);
						fin1.close();
						P7B p7b = new P7B();
						certs= p7b.parseP7b(data);
						// After ordering, index 0 is the leaf and becomes the key certificate; the
						// rest, up to the root, become trust certificates. For example, {leaf,
						// mid, root} gives keyCert leaf and trustCerts {mid, root}. A single
						// certificate, which orderCert accepts only when it is self-signed, is
						// used as both.
						certs = orderCert(certs);
						keyCert = certs[0];
						if(certs.length!=1){
							trustCerts = new X509Cert[certs.length-1];
							for(int i=0;i<trustCerts.length;i++){
								trustCerts[i] = certs[i+1];
							}
						}else{
							trustCerts = new X509Cert[1];
							trustCerts[0] = certs[0];
						}
				}catch(IOException e1){
					log.error("", e1);
					String[] errMsg = new String[2];
					errMsg[0] = "80009997";
					errMsg[1] = getText("errAction.7");
					addActionError(getText("errMsgFormat",errMsg));
					consoleOptLogger.saveOptLog(errMsg[0], errMsg[1], servletRequest.getRemoteAddr());
					long endTime = System.currentTimeMillis()-beginTime;
					log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" OUTPARAM:String=").append("input").toString());
					return INPUT;
				}catch (PKIException e2) {
					log.error("", e2);
					String[] errMsg = new String[2];
					errMsg[0] = "80009995";
					errMsg[1] = getText("errAction.5");
					addActionError(getText("errMsgFormat",errMsg));
					consoleOptLogger.saveOptLog(errMsg[0], errMsg[1], servletRequest.getRemoteAddr());
					long endTime = System.currentTimeMillis()-beginTime;
					log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" OUTPARAM:String=").append("input").toString());
					return INPUT;
				}
				// The _Temp keystore decides the route. Its path is rootKeyStorePath minus the
				// last four characters plus _Temp.jks, so sign.jks gives sign_Temp.jks. When the
				// file is absent, the certificate goes straight into the live signing keystore
				// after a backup. When it is present, the certificate goes into the temp file,
				// which then replaces the live one.
				String newFilePath = rootKeyStorePath.substring(0,rootKeyStorePath.length()-4)+"_Temp"+".jks";
				try {
					// The comparison result only sets subjectChangeStatus2 for the page. Any
					// exception from it aborts the import.
					boolean dnIsEqual = isDnEqual_Ext("./license_bak.lce");
					if(dnIsEqual){
						subjectChangeStatus2 = "true";
					}else{
						subjectChangeStatus2 = "false";
					}
				} catch (Exception e1) {
					log.error("", e1);
					String[] errMsg = new String[2];
					errMsg[0] = "80009995";
					errMsg[1] = getText("errAction.5");
					addActionError(getText("errMsgFormat",errMsg));
					consoleOptLogger.saveOptLog(errMsg[0], errMsg[1], servletRequest.getRemoteAddr());
					long endTime = System.currentTimeMillis()-beginTime;
					log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" OUTPARAM:String=").append("input").toString());
					return INPUT;
				}
				File tempFile = new File(newFilePath);
				if(!tempFile.exists()){
					KeyStore keyStore = null;					
					try{
						keyStore = KeyStore.getInstance("JKS");
						FileInputStream fin1 = new FileInputStream(keyStoreConfigBean.getSigningKeyStore());
						// rootKeyStorePassword is the signing keystore password, used here to
						// open the signing keystore. If loading fails, keyStore stays null and the
						// alias loop below throws; that exception is only logged.
						keyStore.load(fin1,rootKeyStorePassword.toCharArray());
					} catch (Exception ex){
						log.error("", ex);
					}
					// Scans every alias and keeps the last one whose certificate subject equals
					// the key certificate's subject, ignoring case. If nothing matches, the
					// signing keystore lacks the entry and the import stops with that subject
					// shown in lower case.
					String rootCertAlias = null;
					new Vector<String>();
					try{
						Enumeration enmueration = keyStore.aliases();
						while (enmueration.hasMoreElements()) {
							String alias = (String) enmueration.nextElement();
							Certificate tmpCert = keyStore.getCertificate(alias);
							X509Cert x509Cert = new X509Cert(tmpCert.getEncoded());
							if (x509Cert.getSubject().equalsIgnoreCase(keyCert.getSubject())) {
								rootCertAlias = alias;
							}
						}
					} catch (Exception ex){
						log.error("", ex);
					}
					if(rootCertAlias==null){
						addActionError(getText("keystoreNotContainThisEntry")+"["+keyCert.getSubject().toLowerCase()+"]");
						consoleOptLogger.saveOptLog("", getText("keystoreNotContainThisEntry")+"["+keyCert.getSubject().toLowerCase()+"]", servletRequest.getRemoteAddr());
						long endTime = System.currentTimeMillis()-beginTime;
						log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" OUTPARAM:String=").append("input").toString());
						return INPUT;
					}
					// The backup gets a 17-digit stamp with no underscore, for example
					// sign<stamp>.jks. It is made before the live keystore is modified.
					Date date = new Date();
					SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS");
					String dateStr=dateFormat.format(date);
					String newPath = rootKeyStorePath.substring(0,rootKeyStorePath.length()-4)+dateStr+".jks";
					File file = new File(rootKeyStorePath);
					File filenew = new File(newPath);
					try {
						copy(file, filenew);
					} catch (IDAException e) {
						log.error("", e);
						// dealException turns the IDAException into a code and message pair, which
						// is used for the action error, errList and the log entry. The later copy
						// and config failures follow the same pattern.
						ConsoleErrBean consoleErrBean = dealException(e);
						addActionError(getText("errMsgFormat", consoleErrBean.getErrStr2()) );
						errList= getErr(consoleErrBean.getError());
						consoleOptLogger.saveOptLog(consoleErrBean.getErrStr2()[0], consoleErrBean.getErrStr2()[1], servletRequest.getRemoteAddr());
						long endTime = System.currentTimeMillis()-beginTime;
						log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" OUTPARAM:String=").append("input").toString());
						return INPUT;
					}
					try{
						// Writes into the live keystore, then marks the CA as childCA and saves
						// the config. A failed save is reported through dealException. Any other
						// exception, including one from ImportPriCert, is reported under a single
						// fixed error code.
						ImportPriCert(rootKeyStorePath,keyCert,trustCerts);
						CAConfigBean caConfigBean = CAConfigBean.getInstance();
						caConfigBean.setCaType("childCA");
						try {
							ConfigFileMgr.saveConfig();
						} catch (IDAException e) {
							log.error("", e);
							ConsoleErrBean consoleErrBean = dealException(e);
							addActionError(getText("errMsgFormat", consoleErrBean.getErrStr2()) );
							errList= getErr(consoleErrBean.getError());
							consoleOptLogger.saveOptLog(consoleErrBean.getErrStr2()[0], consoleErrBean.getErrStr2()[1], servletRequest.getRemoteAddr());
							long endTime = System.currentTimeMillis()-beginTime;
							log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" OUTPARAM:String=").append("input").toString());
							return INPUT;
						}
					}catch(Exception e1){
						log.error("", e1);
						String[] errMsg = new String[2];
						errMsg[0] = "80009990";
						errMsg[1] = getText("errAction.0");
						addActionError(getText("errMsgFormat",errMsg));
						consoleOptLogger.saveOptLog(errMsg[0], errMsg[1], servletRequest.getRemoteAddr());
						long endTime = System.currentTimeMillis()-beginTime;
						log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" OUTPARAM:String=").append("input").toString());
						return INPUT;
					}
				} else {
					try{
						// The temp keystore is filled and the license reconciled before the live
						// file is touched, so a failure here leaves the live keystore as it was.
						ImportPriChildCACert(newFilePath,keyCert,trustCerts);
						updateLicense();
					}catch(Exception e1){
						log.error("", e1);
						ConsoleErrBean consoleErrBean = dealException(e1);
						addActionError(getText("errMsgFormat", consoleErrBean.getErrStr2()) );
						errList= getErr(consoleErrBean.getError());
						consoleOptLogger.saveOptLog(consoleErrBean.getErrStr2()[0], consoleErrBean.getErrStr2()[1], servletRequest.getRemoteAddr());
						long endTime = System.currentTimeMillis()-beginTime;
						log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" OUTPARAM:String=").append("input").toString());
						return INPUT;
					}
					// id stays 0 when the live keystore is missing. Otherwise it is whatever
					// savePriOldJKSFile returns: the PRI CA id whose record now points at the
					// archive.
					int id = 0;
					File fileold = new File(rootKeyStorePath);
					if(fileold.exists()){
						try {
							id = savePriOldJKSFile(rootKeyStorePath);
						} catch (Exception e1) {
							log.error("", e1);
							ConsoleErrBean consoleErrBean = dealException(e1);
							addActionError(getText("errMsgFormat", consoleErrBean.getErrStr2()) );
							errList= getErr(consoleErrBean.getError());
							consoleOptLogger.saveOptLog(consoleErrBean.getErrStr2()[0], consoleErrBean.getErrStr2()[1], servletRequest.getRemoteAddr());
							long endTime = System.currentTimeMillis()-beginTime;
							log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" OUTPARAM:String=").append("input").toString());
							return INPUT;
						}
					}
					// Copies the temp keystore into the live path that the archive step freed,
					// then deletes the temp file, so the next signing import takes the direct
					// route again.
					File newFile = new File(rootKeyStorePath);
					File file = new File(newFilePath);
					try {
						copy(file, newFile);
					} catch (Exception e1) {
						log.error("", e1);
						ConsoleErrBean consoleErrBean = dealException(e1);
						addActionError(getText("errMsgFormat", consoleErrBean.getErrStr2()) );
						errList= getErr(consoleErrBean.getError());
						consoleOptLogger.saveOptLog(consoleErrBean.getErrStr2()[0], consoleErrBean.getErrStr2()[1], servletRequest.getRemoteAddr());
						long endTime = System.currentTimeMillis()-beginTime;
						log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" OUTPARAM:String=").append("input").toString());
						return INPUT;
					}
					if(file.exists()){
						file.delete();
					}
					// Failures here add an error and a log entry but do not return. The signing
					// keystore is still reloaded, and execution can reach SUCCESS.
					try{
						ConfigFileMgr.saveConfig();
						savePriMutiRootCert(keyCert,id);
					}catch(IDAException e1){
						log.error("", e1);
						ConsoleErrBean consoleErrBean = dealException(e1);
						addActionError(getText("errMsgFormat", consoleErrBean.getErrStr2()) );
						errList= getErr(consoleErrBean.getError());
						consoleOptLogger.saveOptLog(consoleErrBean.getErrStr2()[0], consoleErrBean.getErrStr2()[1], servletRequest.getRemoteAddr());
					}
					try {
						// Reloads the signing certificate keystore through RootCertConfig once the
						// files are in place. A failure here returns INPUT.
						RootCertConfig rootCertConfig = RootCertConfig.getInstance();
						rootCertConfig.readSigningCertKeyStore();
					} catch (Exception e) {
						log.error("", e);
						ConsoleErrBean consoleErrBean = dealException(e);
						addActionError(getText("errMsgFormat", consoleErrBean.getErrStr2()) );
						errList= getErr(consoleErrBean.getError());
						consoleOptLogger.saveOptLog(consoleErrBean.getErrStr2()[0], consoleErrBean.getErrStr2()[1], servletRequest.getRemoteAddr());
						long endTime = System.currentTimeMillis()-beginTime;
						log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" OUTPARAM:String=").append("input").toString());
						return INPUT;
					}
				}
				result = "signsuccess";
			}else{
				// Trust import. A file without the .p7b suffix is parsed as one certificate. A
				// null filePath is turned into an IOException so that it gets the same
				// file-not-found message as an unreadable file.
				if (!".p7b".equalsIgnoreCase(filehouzui)) {
					try {
						if (filePath == null) {
							throw new IOException("no certificate file uploaded");
						}
						FileInputStream fin1 = new FileInputStream(filePath);
						byte[] data=new byte[fin1.available()];
						fin1.read(data);
						fin1.close();
						trustCert = new X509Cert(data);
					}catch (IOException e1){
						log.error("", e1);
						String[] err = new String[2];
						err[0] = "8399997";
						err[1] = getText("v.nofindfile");
						addActionError(getText("errMsgFormat",err));
						consoleOptLogger.saveOptLog(err[0], err[1], servletRequest.getRemoteAddr());
						long endTime = System.currentTimeMillis()-beginTime;
						log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" OUTPARAM:String=").append("input").toString());
						return INPUT;
					}catch (PKIException e2) {
						log.error("", e2);
						String[] err = new String[2];
						err[0] = "8399997";
						err[1] = getText("v.nofindfile");
						addActionError(getText("errMsgFormat",err));
						consoleOptLogger.saveOptLog(err[0], err[1], servletRequest.getRemoteAddr());
						long endTime = System.currentTimeMillis()-beginTime;
						log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" OUTPARAM:String=").append("input").toString());
						return INPUT;
					}
				}else{
					if(filePath == null || !filePath.exists()){
						String[] errMsg = new String[2];
						errMsg[0] = "80009994";
						errMsg[1] = getText("errAction.4");
						addActionError(getText("errMsgFormat",errMsg));
						consoleOptLogger.saveOptLog(errMsg[0], errMsg[1], servletRequest.getRemoteAddr());
						long endTime = System.currentTimeMillis()-beginTime;
						log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" OUTPARAM:String=").append("input").toString());
						return INPUT;
					}
					try{
						FileInputStream fin1 = new FileInputStream(filePath);
						byte[] data=new byte[fin1.available()];
						fin1.read(data);
						fin1.close();
						P7B p7b = new P7B();
						certs= p7b.parseP7b(data);
						certs = orderCert(certs);
						keyCert = certs[0];
						if(certs.length!=1){
							// Keeps only certificates whose basic constraints mark them as a CA,
							// which drops an end-entity leaf. For example, {leaf, mid, root} with
							// the CA flag on mid and root gives {mid, root}. A single certificate
							// is kept whatever its flags.
							List tempList = new ArrayList();
							for(int i = 0;i<certs.length;i++){
								if(certs[i].getBasicConstraints()!=null && certs[i].getBasicConstraints().getIsCA()){
									tempList.add(certs[i]);
								}
							}
							trustCerts = new X509Cert[tempList.size()];
							for(int i=0;i<tempList.size();i++){
								trustCerts[i] = (X509Cert) tempList.get(i);
							}
						}else{
							trustCerts = new X509Cert[1];
							trustCerts[0] = certs[0];
						}
					}catch(IOException e1){
						log.error("", e1);
						String[] errMsg = new String[2];
						errMsg[0] = "80009993";
						errMsg[1] = getText("errAction.3");
						addActionError(getText("errMsgFormat",errMsg));
						consoleOptLogger.saveOptLog(errMsg[0], errMsg[1], servletRequest.getRemoteAddr());
						long endTime = System.currentTimeMillis()-beginTime;
						log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" OUTPARAM:String=").append("input").toString());
						return INPUT;
					}catch (PKIException e2) {
						log.error("", e2);
						String[] errMsg = new String[2];
						errMsg[0] = "80009992";
						errMsg[1] = getText("errAction.2");
						addActionError(getText("errMsgFormat",errMsg));
						consoleOptLogger.saveOptLog(errMsg[0], errMsg[1], servletRequest.getRemoteAddr());
						long endTime = System.currentTimeMillis()-beginTime;
						log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" OUTPARAM:String=").append("input").toString());
						return INPUT;
					}
				}
				// Trust certificates are added to a _Temp copy of the common keystore, which is
				// then swapped in, so a failed write leaves the live keystore intact.
				String newFilePath = keyStorePath.substring(0,keyStorePath.length()-4)+"_Temp"+".jks";
				String filepath = "";
				filepath = newFilePath;
				File tempFile = new File(filepath);
				File file = new File(keyStorePath);
				try {
					copy(file, tempFile);
				} catch (Exception e1) {
					log.error("", e1);
					ConsoleErrBean consoleErrBean = dealException(e1);
					addActionError(getText("errMsgFormat", consoleErrBean.getErrStr2()) );
					errList= getErr(consoleErrBean.getError());
					consoleOptLogger.saveOptLog(consoleErrBean.getErrStr2()[0], consoleErrBean.getErrStr2()[1], servletRequest.getRemoteAddr());
					long endTime = System.currentTimeMillis()-beginTime;
					log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" OUTPARAM:String=").append("input").toString());
					return INPUT;
				}
				try {
					if (!".p7b".equalsIgnoreCase(filehouzui)) {
						// A single certificate and a chain go through different CommonCertMgr
						// methods, chosen by the same suffix test used when parsing.
						CommonCertMgr.setTrustCert(filepath,keyStorePassword,trustCert);
					}else{
						CommonCertMgr.setTrustCerts(filepath,keyStorePassword, trustCerts);
					}
				}  catch (Exception e) {
					log.error("", e);
					ConsoleErrBean consoleErrBean = dealException(e);
					addActionError(getText("errMsgFormat", consoleErrBean.getErrStr2()) );
					errList= getErr(consoleErrBean.getError());
					consoleOptLogger.saveOptLog(consoleErrBean.getErrStr2()[0], consoleErrBean.getErrStr2()[1], servletRequest.getRemoteAddr());
					long endTime = System.currentTimeMillis()-beginTime;
					log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" OUTPARAM:String=").append("input").toString());
					return INPUT;
				}
				// Archives the live common keystore. With a certType other than root,
				// savePriOldJKSFile updates no record and returns 0, and that value is ignored
				// here.
				File fileold = new File(keyStorePath);
				if(fileold.exists()){
					try {
						savePriOldJKSFile(keyStorePath);
					} catch (Exception e) {
						log.error("", e);
						ConsoleErrBean consoleErrBean = dealException(e);
						addActionError(getText("errMsgFormat", consoleErrBean.getErrStr2()) );
						errList= getErr(consoleErrBean.getError());
						consoleOptLogger.saveOptLog(consoleErrBean.getErrStr2()[0], consoleErrBean.getErrStr2()[1], servletRequest.getRemoteAddr());
						long endTime = System.currentTimeMillis()-beginTime;
						log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" OUTPARAM:String=").append("input").toString());
						return INPUT;
					}
				}
				File newFile = new File(keyStorePath);
				File file1 = new File(newFilePath);
				try {
					copy(file1, newFile);
				} catch (Exception e1) {
					log.error("", e1);
					ConsoleErrBean consoleErrBean = dealException(e1);
					addActionError(getText("errMsgFormat", consoleErrBean.getErrStr2()) );
					errList= getErr(consoleErrBean.getError());
					consoleOptLogger.saveOptLog(consoleErrBean.getErrStr2()[0], consoleErrBean.getErrStr2()[1], servletRequest.getRemoteAddr());
					long endTime = System.currentTimeMillis()-beginTime;
					log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" OUTPARAM:String=").append("input").toString());
					return INPUT;
				}
				if(file1.exists()){
					file1.delete();
				}
				result = "trustsuccess";
			}
			// A log entry with a null code and message is written only here, after one of the
			// primary paths has finished.
			consoleOptLogger.saveOptLog(null, null, servletRequest.getRemoteAddr());
			// refreshPage is set only on the primary path, and only when the form sent
			// extSubjectChangeStatus as "true".
			if(extSubjectChangeStatus!=null&&extSubjectChangeStatus.equals("true")){
				refreshPage=true;
			}
		}else{
			// The additional-CA path runs the same steps as the primary path, using the Ext* beans
			// and managers keyed by caSubjectKey. Unlike the primary path, it does no license
			// check or license update.
			newAdminName = adminName+"   --"+ExtCAKeyStoreConfigBean.getInstance(caSubjectKey).getExtCaSubject();
			consoleOptLogger.setAdminName(newAdminName);
			if ("root".equals(certType)) {
				consoleOptLogger.setReqType("IMPORTCASIGNCERT");
			}else{
				consoleOptLogger.setReqType("IMPORTKMCERT");
			}
			CAKeyStoreConfigBean keyStoreConfigBean = CAKeyStoreConfigBean.getInstance();
			ExtCAKeyStoreConfigBean keyStoreConfigBean1 = ExtCAKeyStoreConfigBean
					.getInstance(caSubjectKey);
			this.keyStorePath = keyStoreConfigBean.getCommKeyStore();
			this.keyStorePassword = keyStoreConfigBean.getCommKeyStorePassword();
			// Only the signing keystore comes from the additional CA's bean. keyStorePath and
			// keyStorePassword still come from the primary common keystore.
			this.rootKeyStorePath = keyStoreConfigBean1.getExtSigningKeyStore();
			this.rootKeyStorePassword = keyStoreConfigBean1.getExtSigningKeyStorePassword();
			if("root".equals(certType)){
				if (!".p7b".equalsIgnoreCase(filehouzui)) {
					String[] errMsg = new String[2];
					errMsg[0] = "80009998";
					errMsg[1] = getText("errAction.8");
					this.addActionError(getText("errMsgFormat",errMsg));
					consoleOptLogger.saveOptLog(errMsg[0], errMsg[1], servletRequest.getRemoteAddr());
					long endTime = System.currentTimeMillis()-beginTime;
					log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" OUTPARAM:String=").append("input").toString());
					return INPUT;
				}
				X509Cert keyCert =  null;
				X509Cert[] certs = null;
				X509Cert[] trustCerts = null;
				if(filePath == null || !filePath.exists()){
					String[] errMsg = new String[2];
					errMsg[0] = "80009996";
					errMsg[1] = getText("errAction.6");
					addActionError(getText("errMsgFormat",errMsg));
					consoleOptLogger.saveOptLog(errMsg[0], errMsg[1], servletRequest.getRemoteAddr());
					long endTime = System.currentTimeMillis()-beginTime;
					log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" OUTPARAM:String=").append("input").toString());
					return INPUT;
				}
				try{
						FileInputStream fin1 = new FileInputStream(filePath);
						byte[] data=new byte[fin1.available()];
						fin1.read(data);
						fin1.close();
						P7B p7b = new P7B();
						certs= p7b.parseP7b(data);
						certs = orderCert(certs);
						keyCert = certs[0];
						if(certs.length!=1){
							trustCerts = new X509Cert[certs.length-1];
							for(int i=0;i<trustCerts.length;i++){
								trustCerts[i] = certs[i+1];
							}
						}else{
							trustCerts = new X509Cert[1];
							trustCerts[0] = certs[0];
						}
				}catch(IOException e1){
					log.error("", e1);
					String[] errMsg = new String[2];
					errMsg[0] = "80009997";
					errMsg[1] = getText("errAction.7");
					addActionError(getText("errMsgFormat",errMsg));
					consoleOptLogger.saveOptLog(errMsg[0], errMsg[1], servletRequest.getRemoteAddr());
					long endTime = System.currentTimeMillis()-beginTime;
					log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" OUTPARAM:String=").append("input").toString());
					return INPUT;
				}catch (PKIException e2) {
					log.error("", e2);
					String[] errMsg = new String[2];
					errMsg[0] = "80009995";
					errMsg[1] = getText("errAction.5");
					addActionError(getText("errMsgFormat",errMsg));
					consoleOptLogger.saveOptLog(errMsg[0], errMsg[1], servletRequest.getRemoteAddr());
					long endTime = System.currentTimeMillis()-beginTime;
					log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" OUTPARAM:String=").append("input").toString());
					return INPUT;
				}
				// The same _Temp decision as on the primary path, applied to the additional CA's
				// signing keystore.
				String newFilePath = rootKeyStorePath.substring(0,rootKeyStorePath.length()-4)+"_Temp"+".jks";
				File tempFile = new File(newFilePath);
				if(!tempFile.exists()){
					KeyStore keyStore = null;					
					try{
						keyStore = KeyStore.getInstance("JKS");
						FileInputStream fin1 = new FileInputStream(keyStoreConfigBean1.getExtSigningKeyStore());
						// This uses the additional CA's signing keystore password to open its
						// signing keystore.
						keyStore.load(fin1,rootKeyStorePassword.toCharArray());
					} catch (Exception ex){
						log.error("", ex);
					}
					String rootCertAlias = null;
					new Vector<String>();
					try{
						Enumeration enmueration = keyStore.aliases();
						while (enmueration.hasMoreElements()) {
							String alias = (String) enmueration.nextElement();
							Certificate tmpCert = keyStore.getCertificate(alias);
							X509Cert x509Cert = new X509Cert(tmpCert.getEncoded());
							if (x509Cert.getSubject().equalsIgnoreCase(keyCert.getSubject())) {
								rootCertAlias = alias;
							}
						}
					} catch (Exception ex){
						log.error("", ex);
					}
					if(rootCertAlias==null){
						addActionError(getText("keystoreNotContainThisEntry")+"["+keyCert.getSubject().toLowerCase()+"]");
						consoleOptLogger.saveOptLog("", getText("keystoreNotContainThisEntry")+"["+keyCert.getSubject().toLowerCase()+"]", servletRequest.getRemoteAddr());
						long endTime = System.currentTimeMillis()-beginTime;
						log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" OUTPARAM:String=").append("input").toString());
						return INPUT;
					}
					Date date = new Date();
					SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS");
					String dateStr=dateFormat.format(date);
					String newPath = rootKeyStorePath.substring(0,rootKeyStorePath.length()-4)+dateStr+".jks";
					File file = new File(rootKeyStorePath);
					File filenew = new File(newPath);
					try {
						copy(file, filenew);
					} catch (IDAException e) {
						log.error("", e);
						ConsoleErrBean consoleErrBean = dealException(e);
						addActionError(getText("errMsgFormat", consoleErrBean.getErrStr2()) );
						errList= getErr(consoleErrBean.getError());
						consoleOptLogger.saveOptLog(consoleErrBean.getErrStr2()[0], consoleErrBean.getErrStr2()[1], servletRequest.getRemoteAddr());
						long endTime = System.currentTimeMillis()-beginTime;
						log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" OUTPARAM:String=").append("input").toString());
						return INPUT;
					}
					try{
						// ImportCert looks up its bean through the caSubjectKey field rather than
						// a parameter.
						ImportCert(rootKeyStorePath,keyCert,trustCerts);
						ExtCAConfigBean caConfigBean = ExtCAConfigBean.getInstance(caSubjectKey);
						caConfigBean.setExtCaType("childCA");
						try {
							ExtConfigFileMgr.saveConfig(caSubjectKey);
						} catch (IDAException e) {
							log.error("", e);
							ConsoleErrBean consoleErrBean = dealException(e);
							addActionError(getText("errMsgFormat", consoleErrBean.getErrStr2()) );
							errList= getErr(consoleErrBean.getError());
							errList= getErr(consoleErrBean.getError());
							consoleOptLogger.saveOptLog(consoleErrBean.getErrStr2()[0], consoleErrBean.getErrStr2()[1], servletRequest.getRemoteAddr());
							long endTime = System.currentTimeMillis()-beginTime;
							log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" OUTPARAM:String=").append("input").toString());
							return INPUT;
						}
					}catch(Exception e1){
						log.error("", e1);
						String[] errMsg = new String[2];
						errMsg[0] = "80009990";
						errMsg[1] = getText("errAction.0");
						addActionError(getText("errMsgFormat",errMsg));
						consoleOptLogger.saveOptLog(errMsg[0], errMsg[1], servletRequest.getRemoteAddr());
						long endTime = System.currentTimeMillis()-beginTime;
						log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" OUTPARAM:String=").append("input").toString());
						return INPUT;
					}
				} else {
					try{
						// Writes into the temp keystore. It may also rename this CA's entry in
						// subjectMap and in the subject pool.
						ImportChildCACert(newFilePath,keyCert,trustCerts,caSubjectKey);
					}catch(Exception e1){
						log.error("", e1);
						ConsoleErrBean consoleErrBean = dealException(e1);
						addActionError(getText("errMsgFormat", consoleErrBean.getErrStr2()) );
						errList= getErr(consoleErrBean.getError());
						consoleOptLogger.saveOptLog(consoleErrBean.getErrStr2()[0], consoleErrBean.getErrStr2()[1], servletRequest.getRemoteAddr());
						long endTime = System.currentTimeMillis()-beginTime;
						log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" OUTPARAM:String=").append("input").toString());
						return INPUT;
					}
					File fileold = new File(rootKeyStorePath);
					int id =0;
					if(fileold.exists()){
						try {
							id = saveOldJKSFile(rootKeyStorePath ,caSubjectKey );
						} catch (Exception e) {
							log.error("", e);
							ConsoleErrBean consoleErrBean = dealException(e);
							addActionError(getText("errMsgFormat", consoleErrBean.getErrStr2()) );
							errList= getErr(consoleErrBean.getError());
							consoleOptLogger.saveOptLog(consoleErrBean.getErrStr2()[0], consoleErrBean.getErrStr2()[1], servletRequest.getRemoteAddr());
							long endTime = System.currentTimeMillis()-beginTime;
							log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" OUTPARAM:String=").append("input").toString());
							return INPUT;
						}
					}
					File newFile = new File(rootKeyStorePath);
					File file = new File(newFilePath);
					try {
						copy(file, newFile);
					} catch (Exception e1) {
						log.error("", e1);
						ConsoleErrBean consoleErrBean = dealException(e1);
						addActionError(getText("errMsgFormat", consoleErrBean.getErrStr2()) );
						errList= getErr(consoleErrBean.getError());
						consoleOptLogger.saveOptLog(consoleErrBean.getErrStr2()[0], consoleErrBean.getErrStr2()[1], servletRequest.getRemoteAddr());
						long endTime = System.currentTimeMillis()-beginTime;
						log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" OUTPARAM:String=").append("input").toString());
						return INPUT;
					}
					if(file.exists()){
						file.delete();
					}
					// Here a failure to save the config or to record the root returns INPUT,
					// unlike the primary path.
					try{
						ExtConfigFileMgr.saveConfig(caSubjectKey);
						saveMutiRootCert(keyCert,id,caSubjectKey);
					}catch(IDAException e1){
						log.error("", e1);
						ConsoleErrBean consoleErrBean = dealException(e1);
						addActionError(getText("errMsgFormat", consoleErrBean.getErrStr2()) );
						errList= getErr(consoleErrBean.getError());
						consoleOptLogger.saveOptLog(consoleErrBean.getErrStr2()[0], consoleErrBean.getErrStr2()[1], servletRequest.getRemoteAddr());
						long endTime = System.currentTimeMillis()-beginTime;
						log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" OUTPARAM:String=").append("input").toString());
						return INPUT;
					}
				}
				result = "signsuccess";
			}else{
				X509Cert[] certs = null;
				X509Cert[] trustCerts = null;
				X509Cert trustCert =  null;
				if (!".p7b".equalsIgnoreCase(filehouzui)) {
					try {
						if (filePath == null) {
							throw new IOException("no certificate file uploaded");
						}
						FileInputStream fin1 = new FileInputStream(filePath);
						byte[] data=new byte[fin1.available()];
						fin1.read(data);
						fin1.close();
						trustCert = new X509Cert(data);
					}catch (IOException e1){
						log.error("", e1);
						String[] err = new String[2];
						err[0] = "8399997";
						err[1] = getText("v.nofindfile");
						addActionError(getText("errMsgFormat",err));
						consoleOptLogger.saveOptLog(err[0], err[1], servletRequest.getRemoteAddr());
						long endTime = System.currentTimeMillis()-beginTime;
						log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" OUTPARAM:String=").append("input").toString());
						return INPUT;
					}catch (PKIException e2) {
						log.error("", e2);
						String[] err = new String[2];
						err[0] = "8399997";
						err[1] = getText("v.nofindfile");
						addActionError(getText("errMsgFormat",err));
						consoleOptLogger.saveOptLog(err[0], err[1], servletRequest.getRemoteAddr());
						long endTime = System.currentTimeMillis()-beginTime;
						log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" OUTPARAM:String=").append("input").toString());
						return INPUT;
					}
				}else{
					X509Cert keyCert =  null;
					if(filePath == null || !filePath.exists()){
						String[] errMsg = new String[2];
						errMsg[0] = "80009994";
						errMsg[1] = getText("errAction.4");
						addActionError(getText("errMsgFormat",errMsg));
						consoleOptLogger.saveOptLog(errMsg[0], errMsg[1], servletRequest.getRemoteAddr());
						long endTime = System.currentTimeMillis()-beginTime;
						log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" OUTPARAM:String=").append("input").toString());
						return INPUT;
					}
					try{
						FileInputStream fin1 = new FileInputStream(filePath);
						byte[] data=new byte[fin1.available()];
						fin1.read(data);
						fin1.close();
						P7B p7b = new P7B();
						certs= p7b.parseP7b(data);
						certs = orderCert(certs);
						keyCert = certs[0];
						if(certs.length!=1){
							List tempList = new ArrayList();
							for(int i = 0;i<certs.length;i++){
								if(certs[i].getBasicConstraints()!=null && certs[i].getBasicConstraints().getIsCA()){
									tempList.add(certs[i]);
								}
							}
							trustCerts = new X509Cert[tempList.size()];
							for(int i=0;i<tempList.size();i++){
								trustCerts[i] = (X509Cert) tempList.get(i);
							}
						}else{
							trustCerts = new X509Cert[1];
							trustCerts[0] = certs[0];
						}
					}catch(IOException e1){
						log.error("", e1);
						String[] errMsg = new String[2];
						errMsg[0] = "80009993";
						errMsg[1] = getText("errAction.3");
						addActionError(getText("errMsgFormat",errMsg));
						consoleOptLogger.saveOptLog(errMsg[0], errMsg[1], servletRequest.getRemoteAddr());
						long endTime = System.currentTimeMillis()-beginTime;
						log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" OUTPARAM:String=").append("input").toString());
						return INPUT;
					}catch (PKIException e2) {
						log.error("", e2);
						String[] errMsg = new String[2];
						errMsg[0] = "80009992";
						errMsg[1] = getText("errAction.2");
						addActionError(getText("errMsgFormat",errMsg));
						consoleOptLogger.saveOptLog(errMsg[0], errMsg[1], servletRequest.getRemoteAddr());
						long endTime = System.currentTimeMillis()-beginTime;
						log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" OUTPARAM:String=").append("input").toString());
						return INPUT;
					}
				}
				// Trust certificates for an additional CA still go into the common keystore, but
				// through ExtCommonCertMgr.
				String newFilePath = keyStorePath.substring(0,keyStorePath.length()-4)+"_Temp"+".jks";
				String filepath = "";
				filepath = newFilePath;
				File tempFile = new File(filepath);
				File file = new File(keyStorePath);
				try {
					copy(file, tempFile);
				} catch (Exception e1) {
					log.error("", e1);
					ConsoleErrBean consoleErrBean = dealException(e1);
					addActionError(getText("errMsgFormat", consoleErrBean.getErrStr2()) );
					errList= getErr(consoleErrBean.getError());
					consoleOptLogger.saveOptLog(consoleErrBean.getErrStr2()[0], consoleErrBean.getErrStr2()[1], servletRequest.getRemoteAddr());
					long endTime = System.currentTimeMillis()-beginTime;
					log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" OUTPARAM:String=").append("input").toString());
					return INPUT;
				}
				try {
					if (!".p7b".equalsIgnoreCase(filehouzui)) {
						ExtCommonCertMgr.setTrustCert(filepath,keyStorePassword,trustCert);
					}else{
						ExtCommonCertMgr.setTrustCerts(filepath,keyStorePassword, trustCerts);
					}
				}  catch (Exception e) {
					log.error("", e);
					ConsoleErrBean consoleErrBean = dealException(e);
					addActionError(getText("errMsgFormat", consoleErrBean.getErrStr2()) );
					errList= getErr(consoleErrBean.getError());
					consoleOptLogger.saveOptLog(consoleErrBean.getErrStr2()[0], consoleErrBean.getErrStr2()[1], servletRequest.getRemoteAddr());
					long endTime = System.currentTimeMillis()-beginTime;
					log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" OUTPARAM:String=").append("input").toString());
					return INPUT;
				}
				File fileold = new File(keyStorePath);
				if(fileold.exists()){
					try {
						// The archive uses the underscore naming from saveOldJKSFile, and its
						// return value is ignored.
						saveOldJKSFile(keyStorePath ,caSubjectKey);
					} catch (Exception e) {
						log.error("", e);
						ConsoleErrBean consoleErrBean = dealException(e);
						addActionError(getText("errMsgFormat", consoleErrBean.getErrStr2()) );
						errList= getErr(consoleErrBean.getError());
						consoleOptLogger.saveOptLog(consoleErrBean.getErrStr2()[0], consoleErrBean.getErrStr2()[1], servletRequest.getRemoteAddr());
						long endTime = System.currentTimeMillis()-beginTime;
						log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" OUTPARAM:String=").append("input").toString());
						return INPUT;
					}
				}
				File newFile = new File(keyStorePath);
				File file1 = new File(newFilePath);
				try {
					copy(file1, newFile);
				} catch (Exception e1) {
					log.error("", e1);
					ConsoleErrBean consoleErrBean = dealException(e1);
					addActionError(getText("errMsgFormat", consoleErrBean.getErrStr2()) );
					errList= getErr(consoleErrBean.getError());
					consoleOptLogger.saveOptLog(consoleErrBean.getErrStr2()[0], consoleErrBean.getErrStr2()[1], servletRequest.getRemoteAddr());
					long endTime = System.currentTimeMillis()-beginTime;
					log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" OUTPARAM:String=").append("input").toString());
					return INPUT;
				}
				if(file1.exists()){
					file1.delete();
				}
				result = "trustsuccess";
			}
			consoleOptLogger.saveOptLog(null, null, servletRequest.getRemoteAddr());
		}
		long endTime = System.currentTimeMillis()-beginTime;
		log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" OUTPARAM:String=").append("success").toString());
		return SUCCESS;
	}

	/**
	 * Writes the key certificate into the keystore at path, using the device settings read from
	 * the temp config file rather than the live bean. Devices other than JSJY05B_LIB and JSOFT_LIB
	 * get no key certificate, only the trust certificates. The temp signing settings are then
	 * copied into CAKeyStoreConfigBean and saved, so the live config describes the imported key.
	 * The live signing keystore password is used for the file at path.
	 */
	public void ImportPriChildCACert(String path,X509Cert keyCert,X509Cert[] trustCerts) throws IDAException{
		long beginTime = System.currentTimeMillis();
		log.info(new StringBuilder("BEGIN INPARAM:String path=").append(path).append(", X509Cert keyCert=").append(keyCert).append(", X509Cert[] trustCerts=").append(trustCerts).toString());
		
		CAKeyStoreConfigTempBeanSetter caKeyStoreConfigTempBeanSetter = new CAKeyStoreConfigTempBeanSetter();
		/**
		 * 获取配置文件内容
		 * */
		caKeyStoreConfigTempBeanSetter.load();
		CAKeyStoreConfigTempBean caKeyStoreConfigTempBean = CAKeyStoreConfigTempBean.getInstance();
		CAKeyStoreConfigBean ksBean = CAKeyStoreConfigBean.getInstance();
		if("JSJY05B_LIB".equals(caKeyStoreConfigTempBean.getCaSigningDevice())){
			CommonCertMgr.setKeyCertWithHardLibOfRoot(String.valueOf(caKeyStoreConfigTempBean.getCaSigningKeyID())
					, path, ksBean.getSigningKeyStorePassword(), keyCert);
		}else if("JSOFT_LIB".equals(caKeyStoreConfigTempBean.getCaSigningDevice())){
			CommonCertMgr.setKeyCertWithSoftLibOfRoot(path, ksBean.getSigningKeyStorePassword(), keyCert);
		}
		CommonCertMgr.setTrustCerts(path, ksBean.getSigningKeyStorePassword(), trustCerts);
		ksBean.setCaSigningDevice(caKeyStoreConfigTempBean.getCaSigningDevice());
		ksBean.setCaSigningAlg(caKeyStoreConfigTempBean.getCaSigningAlg());
		ksBean.setCaSigningKeyID(caKeyStoreConfigTempBean.getCaSigningKeyID());
		ksBean.setSigningKeySize(caKeyStoreConfigTempBean.getSigningKeySize());
		ksBean.setSigningKeyType(caKeyStoreConfigTempBean.getSigningKeyType());
		ConfigFileMgr.saveConfig();
		long endTime = System.currentTimeMillis()-beginTime;
		log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" ").toString());
	}

	/**
	 * The additional-CA form of ImportPriChildCACert, keyed by caSubjectKey, which also copies the
	 * temp subject into the live bean. subjectMap must already hold caSubjectKey. When the saved
	 * subject differs from the mapped one, ignoring case, both the static map and the shared
	 * subject pool are updated.
	 */
	public void ImportChildCACert(String path,X509Cert keyCert,X509Cert[] trustCerts,String caSubjectKey) throws IDAException{
		long beginTime = System.currentTimeMillis();
		log.info(new StringBuilder("BEGIN INPARAM:String path=").append(path).append(", X509Cert keyCert=").append(keyCert).append(", X509Cert[] trustCerts=").append(trustCerts).append(", String caSubjectKey=").append(caSubjectKey).toString());			
		AddCAKeyStoreConfigTempBeanSetter caKeyStoreConfigTempBeanSetter = new AddCAKeyStoreConfigTempBeanSetter();
		/**
		 * 获取配置文件内容
		 * */
		caKeyStoreConfigTempBeanSetter.load(caSubjectKey);
		ExtCAKeyStoreConfigTempBean caKeyStoreConfigTempBean = ExtCAKeyStoreConfigTempBean.getInstance(caSubjectKey);
		ExtCAKeyStoreConfigBean ksBean = ExtCAKeyStoreConfigBean.getInstance(caSubjectKey);
		if("JSJY05B_LIB".equals(caKeyStoreConfigTempBean.getExtCaSigningDevice())){
			ExtCommonCertMgr.setKeyCertWithHardLibOfRoot(String.valueOf(caKeyStoreConfigTempBean.getExtCaSigningKeyID())
					, path, ksBean.getExtSigningKeyStorePassword(), keyCert,caSubjectKey);
		}else if("JSOFT_LIB".equals(caKeyStoreConfigTempBean.getExtCaSigningDevice())){
			ExtCommonCertMgr.setKeyCertWithSoftLibOfRoot(path, ksBean.getExtSigningKeyStorePassword(), keyCert,caSubjectKey);
		}
		ExtCommonCertMgr.setTrustCerts(path, ksBean.getExtSigningKeyStorePassword(), trustCerts);
		ksBean.setExtCaSigningDevice(caKeyStoreConfigTempBean.getExtCaSigningDevice());
		ksBean.setExtCaSigningAlg(caKeyStoreConfigTempBean.getExtCaSigningAlg());
		ksBean.setExtCaSigningKeyID(caKeyStoreConfigTempBean.getExtCaSigningKeyID());
		ksBean.setExtSigningKeySize(caKeyStoreConfigTempBean.getExtSigningKeySize());
		ksBean.setExtSigningKeyType(caKeyStoreConfigTempBean.getExtSigningKeyType());
		ksBean.setExtCaSubject(caKeyStoreConfigTempBean.getExtSigningSubject());
		ExtConfigFileMgr.saveConfig(caSubjectKey);
		// The comparison uses the subject only after the config has been saved, so the maps change
		// only once the new subject is stored.
		if(!subjectMap.get(caSubjectKey).equalsIgnoreCase(ksBean.getExtCaSubject())){
			subjectMap.put(caSubjectKey, ksBean.getExtCaSubject());
			AddCASubjectPool.getInstance().getSubjectMap().put(caSubjectKey, ksBean.getExtCaSubject());
		}
		long endTime = System.currentTimeMillis()-beginTime;
		log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" ").toString());
	}

	/**
	 * Imports directly into path using the live CAKeyStoreConfigBean device and key id. No config
	 * value is changed here.
	 */
	public void ImportPriCert(String path,X509Cert keyCert,X509Cert[] trustCerts) throws Exception{
		long beginTime = System.currentTimeMillis();
		log.info(new StringBuilder("BEGIN INPARAM:String path=").append(path).append(", X509Cert keyCert=").append(keyCert).append(", X509Cert[] trustCerts=").append(trustCerts).toString());
		
		CAKeyStoreConfigBean ksBean = CAKeyStoreConfigBean.getInstance();
		if("JSJY05B_LIB".equals(ksBean.getCaSigningDevice())){
			CommonCertMgr.setKeyCertWithHardLibOfRoot(String.valueOf(ksBean.getCaSigningKeyID()), path,ksBean.getSigningKeyStorePassword(), keyCert);
		}else if("JSOFT_LIB".equals(ksBean.getCaSigningDevice())){
			CommonCertMgr.setKeyCertWithSoftLibOfRoot(path, ksBean.getSigningKeyStorePassword(), keyCert);
		}		
		CommonCertMgr.setTrustCerts(path, ksBean.getSigningKeyStorePassword(), trustCerts);
		long endTime = System.currentTimeMillis()-beginTime;
		log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" ").toString());
	}
	/**
	 * The additional-CA form of ImportPriCert. The bean is chosen by the caSubjectKey field, so
	 * that field must be set before the call.
	 */
	public void ImportCert(String path,X509Cert keyCert,X509Cert[] trustCerts) throws Exception{
		long beginTime = System.currentTimeMillis();
		log.info(new StringBuilder("BEGIN INPARAM:String path=").append(path).append(", X509Cert keyCert=").append(keyCert).append(", X509Cert[] trustCerts=").append(trustCerts).toString());
		
		ExtCAKeyStoreConfigBean ksBean = ExtCAKeyStoreConfigBean.getInstance(caSubjectKey);
		if("JSJY05B_LIB".equals(ksBean.getExtCaSigningDevice())){
			ExtCommonCertMgr.setKeyCertWithHardLibOfRoot(String.valueOf(ksBean.getExtCaSigningKeyID()), path,ksBean.getExtSigningKeyStorePassword(), keyCert,caSubjectKey);
		}else if("JSOFT_LIB".equals(ksBean.getExtCaSigningDevice())){
			ExtCommonCertMgr.setKeyCertWithSoftLibOfRoot(path, ksBean.getExtSigningKeyStorePassword(), keyCert,caSubjectKey);
		}		
		ExtCommonCertMgr.setTrustCerts(path, ksBean.getExtSigningKeyStorePassword(), trustCerts);
		long endTime = System.currentTimeMillis()-beginTime;
		log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" ").toString());
	}
	/**
	 * Promotes ./license_bak.lce to ./license.lce when the backup exists. getLicenseInfo runs
	 * first because it compares the current license with the backup; copying first would make both
	 * the same. Its errors are only logged, while a failed copy propagates as IDAException.
	 */
	public void updateLicense() throws IDAException{
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		
		File fileLocal = new File("./license_bak.lce");
		if(fileLocal.exists()){
			File fileNew = new File("./license.lce");
			try {
				getLicenseInfo();
			} catch (Exception e) {
				log.error("", e);
				e.printStackTrace();
			}
			// The backup is deleted only after the copy returns, so a failed copy leaves it in
			// place.
			copy(fileLocal, fileNew);
			fileLocal.delete();
		}
		long endTime = System.currentTimeMillis()-beginTime;
		log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" ").toString());
	}

	/**
	 * Syncs CA subjects from the backup license into the subject pool and the per-CA configs. It
	 * reads the current and backup licenses and hands them to checkSubject, with ADD1 handled
	 * first when the current license has an extended subject.
	 */
	public void getLicenseInfo() throws Exception{
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		
		IDAFormula license = IDAFormula.getInstance("./license.lce");		
		IDAFormula newLicense = IDAFormula.getInstance("./license_bak.lce");
		String newSubject = "";
		try {
			newSubject = newLicense.getSystemValue2();
		} catch (Exception e) {
			log.error("", e);
		}
		// The PRI subject in the pool becomes the backup license's system value, or an empty
		// string if reading it throws.
		AddCASubjectPool.getInstance().setSebject("PRI", newSubject);

		String oldExtSubject ="";
		String newExtSubject = "";
		try {
			oldExtSubject = license.getCustomValue("扩展CA主题");
		} catch (Exception e) {
			log.error("", e);
		}		
		try {
			newExtSubject = newLicense.getCustomValue("扩展CA主题");
		} catch (Exception e) {
			log.error("", e);
		}
		// If the current license has a non-empty custom value under 扩展CA主题, ADD1 is tied to it. An
		// uninitialized ADD1 takes the new value when it differs, and checkSubject then pairs CAi
		// with ADD(i+1). Otherwise CAi pairs with ADDi.
		if(oldExtSubject!=null&&!oldExtSubject.equalsIgnoreCase("")){
			Boolean flag = ExtCAConfigBean.getInstance("ADD1").isExtCAinit();
			if(!flag){
				if(!oldExtSubject.equalsIgnoreCase(newExtSubject)){
					changeSubject("ADD1", newExtSubject);
				}
			}
			checkSubject(license,newLicense,true);			
		}else{
			checkSubject(license,newLicense,false);
		}
		long endTime = System.currentTimeMillis()-beginTime;
		log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" ").toString());
	}

	/**
	 * Renames an additional CA. It updates the subject pool and that CA's ExtCAKeyStoreConfigBean,
	 * then passes the XML path and key to a ConfigBeanSetter bound to the extBeans package. Errors
	 * from the write are only logged.
	 */
	private void changeSubject(String falg,String subject) throws Exception{
		long beginTime = System.currentTimeMillis();
		log.info(new StringBuilder("BEGIN INPARAM:String falg=").append(falg).append(", String subject=").append(subject).toString());
		AddCASubjectPool.getInstance().setSebject(falg, subject);
		falg.toLowerCase();
		// The key is lowercased for both the folder and the file name, so ADD2 gives
		// ./config/ca/addCAconfigs/add2/add2.xml.
		String newFilePath1 = addCAconfigPath+falg.toLowerCase()+"/"+falg.toLowerCase()+".xml";
		ExtCAKeyStoreConfigBean config = ExtCAKeyStoreConfigBean.getInstance(falg);
		config.setExtCaSubject(subject);
		ConfigBeanSetter setter = new ConfigBeanSetter();
		setter.setPackageName("cn.com.talvevo.pki.ca.config.extBeans");
		try {
			setter.set(newFilePath1, falg);
		} catch (Exception e) {
			log.error("", e);
			e.printStackTrace();
		}
		long endTime = System.currentTimeMillis()-beginTime;
		log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" ").toString());
	}
	/**
	 * Walks CA1, CA2 and onward in both licenses until a lookup, a bean access or a rename throws.
	 * Each target ADD key that is not yet initialized is renamed when its subject changed.
	 * Afterwards, i is the first index that failed.
	 */
	private void checkSubject(IDAFormula license,IDAFormula newLicense,boolean exit) throws Exception{
		long beginTime = System.currentTimeMillis();
		log.info(new StringBuilder("BEGIN INPARAM:IDAFormula license=").append(license).append(", IDAFormula newLicense=").append(newLicense).append(", boolean exit=").append(exit).toString());
		// count is the pool size minus one, so a pool of 4 entries gives 3. It decides below
		// whether new entries are created.
		int count = AddCASubjectPool.getInstance().getSubjectMap().size()-1;
		int i = 1;
		while(true){
			String subject = "";
			String newSubject = "";
			try {
				subject = license.getCustomValue("CA"+i);
				newSubject = newLicense.getCustomValue("CA"+i);
				Boolean flag = true;
				if(exit){
					// With exit true, CAi pairs with ADD(i+1), because ADD1 was already handled
					// against the extended subject in getLicenseInfo.
					flag = ExtCAConfigBean.getInstance("ADD"+(i+1)).isExtCAinit();
					if(!flag){
						if(!subject.equalsIgnoreCase(newSubject)){
							changeSubject("ADD"+(i+1),newSubject);
						}
					}
				}else{
					flag = ExtCAConfigBean.getInstance("ADD"+i).isExtCAinit();
					if(!flag){
						if(!subject.equalsIgnoreCase(newSubject)){
							changeSubject("ADD"+i,newSubject);
						}
					}
				}
				i++;
			} catch (Exception e) {
				log.error("", e);
				break;
			}
		}

		ImportLicense importLicense = null;
		importLicense = new ImportLicense();
		// If i reached count (or count - 1 when exit is true), entries from index i onward are
		// read from the new license alone, and a config file is made for each until a read throws.
		// For example: exit false, pool size 3 so count is 2, and CA2 missing from the old license
		// stops the first loop at i = 2. Since 2 >= 2, CA2, CA3 and so on from the new license
		// create ADD2, ADD3 and so on.
		if(exit){
			if(i>=count-1){
				while(true){
					String newaddsubject = "";
					try {
						newaddsubject = newLicense.getCustomValue("CA"+i);
					} catch (Exception e) {
						log.error("", e);
						break;
					}

					importLicense.makeConfigFile("ADD"+(i+1),newaddsubject);
					i++;
				}
			}
		}else{
			if(i>=count){
				while(true){
					String newaddsubject = "";
					try {
						newaddsubject = newLicense.getCustomValue("CA"+i);
					} catch (Exception e) {
						log.error("", e);
						break;
					}
					importLicense.makeConfigFile("ADD"+(i),newaddsubject);
					i++;
				}
			}
		}
		long endTime = System.currentTimeMillis()-beginTime;
		log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" ").toString());
	}

	/**
	 * @return the initstatus
	 */
	public boolean isInitstatus() {
		return initstatus;
	}


	/**
	 * @param initstatus the initstatus to set
	 */
	public void setInitstatus(boolean initstatus) {
		this.initstatus = initstatus;
	}
	/**
	 * @return the certType
	 */
	public String getCertType() {
		return certType;
	}


	/**
	 * @param certType the certType to set
	 */
	public void setCertType(String certType) {
		this.certType = certType;
	}
	/**
	 * @param actionType the actionType to set
	 */
	public void setActionType(String actionType) {
		this.actionType = actionType;
	}


	/**
	 * @return the message
	 */
	public String getMessage() {
		return message;
	}


	/**
	 * @param message the message to set
	 */
	public void setMessage(String message) {
		this.message = message;
	}


	/**
	 * @return the contentType
	 */
	public String getContentType() {
		return contentType;
	}


	/**
	 * @param contentType the contentType to set
	 */
	public void setContentType(String contentType) {
		this.contentType = contentType;
	}


	/**
	 * @return the fileName
	 */
	public String getFileName() {
		return fileName;
	}


	/**
	 * @param fileName the fileName to set
	 */
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}


	/**
	 * @return the kmckeystoreFile
	 */
	public File getKmckeystoreFile() {
		return kmckeystoreFile;
	}


	/**
	 * @param kmckeystoreFile the kmckeystoreFile to set
	 */
	public void setKmckeystoreFile(File kmckeystoreFile) {
		this.kmckeystoreFile = kmckeystoreFile;
	}

	/**
	 * @return the actionType
	 */
	public String getActionType() {
		return actionType;
	}


	/**
	 * @return the filePath
	 */
	public File getFilePath() {
		return filePath;
	}


	/**
	 * @param filePath the filePath to set
	 */
	public void setFilePath(File filePath) {
		this.filePath = filePath;
	}


	/**
	 * @param contentType the contentType to set
	 */
	public void setFilePathContentType(String contentType) {
		// Writes the same contentType field as setContentType. This name pairs with the filePath
		// upload property.
		this.contentType = contentType;
	}


	/**
	 * @param fileName the fileName to set
	 */
	public void setFilePathFileName(String fileName) {
		// Writes fileName, the field execute() reads to find the suffix. This name pairs with the
		// filePath upload property.
		this.fileName = fileName;
	}


	/**
	 * @return the messageSuccess
	 */
	public String getMessageSuccess() {
		return messageSuccess;
	}


	/**
	 * @param messageSuccess the messageSuccess to set
	 */
	public void setMessageSuccess(String messageSuccess) {
		this.messageSuccess = messageSuccess;
	}


	/**
	 * @return the result
	 */
	public String getResult() {
		return result;
	}


	/**
	 * @param result the result to set
	 */
	public void setResult(String result) {
		this.result = result;
	}


	/**
	 * @return the next
	 */
	public String getNext() {
		return next;
	}


	/**
	 * @param next the next to set
	 */
	public void setNext(String next) {
		this.next = next;
	}


	/**
	 * @return the fileType
	 */
	public String getFileType() {
		return fileType;
	}


	/**
	 * @param fileType the fileType to set
	 */
	public void setFileType(String fileType) {
		this.fileType = fileType;
	}


	public String getSubjectChangeStatus2() {
		return subjectChangeStatus2;
	}


	public void setSubjectChangeStatus2(String subjectChangeStatus2) {
		this.subjectChangeStatus2 = subjectChangeStatus2;
	}


	public String getExtSubjectChangeStatus() {
		return extSubjectChangeStatus;
	}


	public void setExtSubjectChangeStatus(String extSubjectChangeStatus) {
		this.extSubjectChangeStatus = extSubjectChangeStatus;
	}


	/**
	 * True only after a primary import finishes with extSubjectChangeStatus equal to "true".
	 */
	public boolean isRefreshPage() {
		return refreshPage;
	}


	public void setRefreshPage(boolean refreshPage) {
		this.refreshPage = refreshPage;
	}

}
