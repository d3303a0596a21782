/*
 * Console action that lists the primary CA and the additional "ADD"+n CA subjects held in
 * AddCASubjectPool, and registers a new additional CA subject. input() prunes the pool, rebuilds
 * the display maps and records the slot count in static addcaCount. execute() reads that count, so
 * it depends on an earlier input() call. execute() picks the lowest free ADD slot, normalizes and
 * validates the submitted DN, and stores it in the pool. It then creates the slot's config files
 * from model XML, fills the ext config beans and writes them back. Finally it logs the operation
 * and re-renders through input().
 */
package cn.com.talvevo.pki.web.ca.console.addCAManger;

import cn.com.talvevo.ida.util.pki.cert.dn.DNTool;
import cn.com.talvevo.pki.ca.config.AddCASubjectPool;
import cn.com.talvevo.pki.ca.config.beans.CAConfigBean;
import cn.com.talvevo.pki.ca.config.beans.CAKeyStoreConfigBean;
import cn.com.talvevo.pki.ca.config.extBeans.ExtCAConfigBean;
import cn.com.talvevo.pki.ca.config.extBeans.ExtCAKeyStoreConfigBean;
import cn.com.talvevo.pki.ca.config.extBeans.ExtDistributeConfigBean;
import cn.com.talvevo.pki.ca.sysinfo.manager.ISystemCertManager;
import cn.com.talvevo.pki.ca.sysinfo.manager.SystemCertManagerFactory;
import cn.com.talvevo.pki.config.ConfigBeanLoader;
import cn.com.talvevo.pki.config.ConfigBeanSetter;
import cn.com.talvevo.pki.core.IDAException;
import cn.com.talvevo.pki.util.X509NameParser;
import cn.com.talvevo.pki.web.ca.console.ConsoleBaseAction;
import cn.com.talvevo.pki.web.ca.console.ConsoleErrBean;
import cn.com.talvevo.pki.web.ca.optlog.ConsoleOptLogger;
import cn.com.talvevo.pki.web.ca.optlog.ConsoleOptLoggerManager;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.LinkedHashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AddCASubjectsConfig extends ConsoleBaseAction {
	private static final Logger log = LoggerFactory
			.getLogger(AddCASubjectsConfig.class);
	
	/**
	 * Package prefix that ConfigBeanLoader uses to resolve the ext config classes; the
	 * ConfigBeanSetter in execute() is given the same prefix as a literal.
	 */
	public static final String CONFIG_BEAN_PACKAGE = "cn.com.talvevo.pki.ca.config.extBeans";

	/**
	 * Relative to the working directory. Slot n keeps its config in addn/addn.xml and
	 * addn/addnTemp.xml, and the two templates live in model/.
	 */
	private static final String addCAconfigPath = "./config/ca/addCAconfigs/";
	/**
	 * Count is static. execute() sets it to the lowest slot number with no pooled ADD subject, so
	 * each submission targets a free slot.
	 */
	private static int  Count = 1;
	
	/**
	 * Static: the pool size after input() has pruned the pool, exposed to the view through
	 * getSubjectCount().
	 */
	private static int  subjectCount = 0;
	private String addCASubject;
	
	/**
	 * Static: the pool size before pruning, set by input(). execute() registers a subject only
	 * when the free slot number is at most this value.
	 */
	private static int  addcaCount;
	
	
	
	/**
	 * Static, so every instance sees the map stored by the most recent input() call.
	 */
	private static Map<String, String> subjectMap;
	/**
	 * Static, unlike the other display maps, so setCaidIsInitMap also changes the value seen by
	 * every instance.
	 */
	private static Map<String, String> caidIsInitMap;
	/**
	 * Keyed by subject DN. Holds the signing key type of each listed additional CA, or "" when
	 * that CA is not initialized.
	 */
	private Map<String, String> caSignKeyTypeMap;
	private Map<String, String> caidTypeMap;
	
	
	/**
	 * The four PRI maps hold only the primary CA entry; subjectMapExcludePRI maps each listed ADD
	 * key to its subject.
	 */
	private  Map<String, String> subjectMapPRI;
	private  Map<String, String> caidIsInitMapPRI;
	private  Map<String, String> caSignKeyTypeMapPRI;
	private  Map<String, String> caidTypeMapPRI;
	
	private  Map<String, String> subjectMapExcludePRI;
	/**
	 * Returns "noinited" without touching the pool when getInitStatus() is false, otherwise
	 * "input" after rebuilding every display map.
	 */
	public String input() {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		if(!getInitStatus()){
			String returnString = "noinited";
			curPath = getText("lab.addCaManager") + ">>" + getText("lab.addCaSubjects");
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" + returnString);
			return returnString;
		}
		
		Map<String, String> subjectMap1 =AddCASubjectPool.getInstance().getSubjectMap();
		
		caidIsInitMap = new LinkedHashMap<String, String>();
		caidTypeMap = new LinkedHashMap<String, String>();
		caSignKeyTypeMap = new LinkedHashMap<String, String>();
	
		subjectMapPRI = new LinkedHashMap<String, String>();
		caidIsInitMapPRI = new LinkedHashMap<String, String>();
		caidTypeMapPRI = new LinkedHashMap<String, String>();
		
		subjectMapExcludePRI = new LinkedHashMap<String, String>();
		caSignKeyTypeMapPRI = new LinkedHashMap<String, String>();
		
		
		// Example: a pool of PRI, ADD1 and ADD2 gives 3, so the loop below checks ADD1 to ADD3. An
		// absent ADD3 leads only to a remove of a missing key before the break.
		addcaCount = AddCASubjectPool.getInstance().getSubjectMap().size();
		// drop the first additional CA whose subject or config file is missing
		for (int i = 1; i <= addcaCount ; i++) {
			String newFilePath = addCAconfigPath + "add"+ i + "/" + "add"+ i + ".xml";
		    File newFile = new File(newFilePath);
			
			// Because of the break, at most one slot is removed per call, and later slots keep
			// their numbers.
			if (subjectMap1.get("ADD"+i) == null|| !newFile.exists()) {
				AddCASubjectPool.getInstance().getSubjectMap().remove("ADD"+i);
				break;
			}		
		}	

		subjectCount = AddCASubjectPool.getInstance().getSubjectMap().size();	
		   if(subjectCount > 0){
			   // Visits ADD1 up to ADD(addcaCount-1); with addcaCount 3 that is ADD1 and ADD2.
			   for (int o = 1; o <= (addcaCount-1); o++) {
				   if(subjectMap1.get("ADD"+o) != null){
					   String flag = Boolean.toString(ExtCAConfigBean.getInstance("ADD"+o).isExtCAinit());
					   caidIsInitMap.put(subjectMap1.get("ADD"+o), flag);
					   // Additional CAs are tagged "false" in the type map, while the primary CA
					   // is tagged "true" in caidTypeMapPRI.
					   caidTypeMap.put(subjectMap1.get("ADD"+o), "false");
					   ExtCAKeyStoreConfigBean extCAKeyStoreConfigBean = ExtCAKeyStoreConfigBean.getInstance("ADD"+o);
						// For an uninitialized CA the keystore bean is fetched but not read, and
						// its key type is shown as empty.
						if("false".equals(flag)) {
							caSignKeyTypeMap.put(subjectMap1.get("ADD"+o), "");
						} else {
							String signKeyType = extCAKeyStoreConfigBean.getExtSigningKeyType();
							caSignKeyTypeMap.put(subjectMap1.get("ADD"+o), signKeyType);
						}					   
					   subjectMapExcludePRI.put("ADD"+o,subjectMap1.get("ADD"+o));
				   }						  
			   }			   
		   }
		
		// Stores the count taken before pruning, not subjectCount.
		AddCASubjectPool.getInstance().setAddCaCount(addcaCount);		
	    subjectMap =AddCASubjectPool.getInstance().getSubjectMap();
	
	    subjectMapPRI.put("PRI", subjectMap.get("PRI"));
	    // the primary CA is always reported as initialized
		caidIsInitMapPRI.put(subjectMap1.get("PRI"),"true");
		CAKeyStoreConfigBean caKeyStoreConfigBean = CAKeyStoreConfigBean.getInstance();
		String signKeyType = caKeyStoreConfigBean.getSigningKeyType();
		caSignKeyTypeMapPRI.put(subjectMap1.get("PRI"),signKeyType);
		caidTypeMapPRI.put(subjectMap1.get("PRI"),"true");		

		curPath = getText("lab.addCaManager") + ">>" + getText("lab.addCaSubjects");
		
		String returnString = "input";
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" + returnString);
		return returnString;
	}

	/**
	 * Expects addCASubject to be bound (non-null); equalsIgnoreCase is called on it before any
	 * null check.
	 */
	public String execute() {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		File fileLocal = new File(addCAconfigPath+"model/addModel.xml");
		File fileTempLocal = new File(addCAconfigPath+"model/addTempModel.xml");		
		// Reset, then scan upward for the first missing key. With ADD1 and ADD2 pooled and ADD3
		// absent, Count ends at 3. Count is static, so it is shared by every instance.
		Count = 1;
		while (AddCASubjectPool.getInstance().getSubjectMap().get("ADD"+Count) != null) {
			Count++;
		}
		// When no slot up to addcaCount is free, nothing is registered, but the operation log and
		// the input() re-render below still run.
		if(Count <= addcaCount){
		if (addCASubject.equalsIgnoreCase("")) {

			addActionError(getText("error.subject_null"));
			addCASubject = "";
			String returnString = input();
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" + returnString);
			return returnString;
		}
		
		// 1.格式化DN
		String subject = "";
		try {
			// A parse failure returns to the form with the error history set; addCASubject keeps
			// the submitted text.
			subject = X509NameParser.getFormatedName(addCASubject);
		} catch (Exception e) {
			log.error("",e);
			addActionError(getText("act.subjecterr"));
			errList = cn.com.talvevo.pki.core.Error.getErrorList("错误历史：", new Exception(e.getMessage()), 0);
			String returnString = input();
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" + returnString);
			return returnString;
		}

		// 2.转换DN
		try {
			// A failed conversion is only logged, and the formatted DN from step 1 is used
			// unchanged.
			subject = new DNTool().DNConvert(subject);
		} catch (Exception e) {
			log.error("",e);
		}

		// 3.校验DN的格式
		boolean f = false;
		f = X509NameParser.validate(subject);
		if (!f) {
			addActionError(getText("act.subjecterr"));
			errList = cn.com.talvevo.pki.core.Error.getErrorList("错误历史：", new Exception(new IDAException(getText("act.DNRightRule"))), 0);
			String returnString = input();
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" + returnString);
			return returnString;
		}

		try {
			// Adds the length, common-name and duplicate checks. A failure clears the input and
			// re-renders with the exception message as the error.
			validateSubject(subject);

		} catch (Exception e) {
			log.error("",e);
			addActionError(e.getMessage());
			addCASubject = "";
			String returnString = input();
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" + returnString);
			return returnString;
		}
		
		//设置好相应配置文件的配置
		AddCASubjectPool.getInstance().setSebject("ADD"+Count, subject);
		String newFilePath = addCAconfigPath + "add" + Count;				
		String newFilePath1 = addCAconfigPath + "add" + Count+ "/" +"add"+Count+".xml";
		File newFile = new File(newFilePath);
		File newFile1 = new File(newFilePath1);
		
		// copy addModel.xml

		if (!newFile1.exists()) {
			try {
				newFile.mkdir();
				newFile1.createNewFile();
				copy(fileLocal, newFile1);
			} catch (IOException e) {
				log.error("",e);

			}
		}
		// On failure this returns "input" directly instead of calling input(), so the display maps
		// are not rebuilt for that response.
		ConfigBeanLoader loader2 = new ConfigBeanLoader();
		try {
			// 设置配置类包前缀
			loader2.setPackageName(CONFIG_BEAN_PACKAGE);
			// 通过配置文件路径，对配置类赋值
			loader2.load(newFilePath1,"ADD"+Count);

		} catch (Exception e) {
			log.error("",e);
			ConsoleErrBean consoleErrBean = dealException(e);
			addActionError(getText("errMsgFormat",
					consoleErrBean.getErrStr2()));
			errList = getErr(consoleErrBean.getError());
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" + "input");
			return "input";
		}
		// The getInstance lookups for this key read the beans that load() just filled from the
		// slot file.
		ExtCAKeyStoreConfigBean config = ExtCAKeyStoreConfigBean.getInstance("ADD"+Count);
		config.setExtCaSubject(subject);
		
		
		ExtDistributeConfigBean distributeConfig = ExtDistributeConfigBean.getInstance("ADD"+Count);
		// Paths are derived from the slot number. For Count 3 the cert file is
		// ./addPub/add3/add3Cert and the CRL LDAP path is OU=ADD3CRL.
		distributeConfig.setExtCaCertFilePath("./addPub/add"+Count+"/add"+"RootCert");
		distributeConfig.setExtCertFilePath("./addPub/add"+Count+"/add"+Count+"Cert");
		distributeConfig.setExtCrlLdapPath("OU=ADD"+Count+"CRL");
		distributeConfig.setExtCrlADPath("OU=ADD"+Count+"CRL");
		distributeConfig.setExtAllCrlFilePath("./addPub/add"+Count+"/add"+Count+"_allcrl");
		distributeConfig.setExtAllCrlLdapPath("OU=ADD"+Count+"CRL");
		distributeConfig.setExtAllCrlADPath("OU=ADD"+Count+"CRL");
		distributeConfig.setExtCrlFilePath("./addPub/add"+Count+"/add"+Count+"_crl");
		distributeConfig.setExtCdpDNPath("OU=ADD"+Count+"CRL");
		distributeConfig.setExtAdKeyStore("./keystore/add"+Count+"/add"+Count+"_adTrust.jks");	     
		
		ConfigBeanSetter setter = new ConfigBeanSetter();
		setter.setPackageName("cn.com.talvevo.pki.ca.config.extBeans");
		try {
			// Writes the updated bean values back into addn.xml. Failure is only logged and flow
			// continues.
			setter.set(newFilePath1,"ADD"+Count);
		} catch (Exception e) {
			log.error("",e);
			e.printStackTrace();
		}
		
		String newFileTempPath = addCAconfigPath +"add"+Count + "/"+"add"+Count+"Temp.xml";
		File newTempFile = new File(newFileTempPath);
	
		// copy addTempModel.xml
		if (!newTempFile.exists()) {
			try {
			
				// Created in the directory made above; an existing temp file is kept.
				newTempFile.createNewFile();
				copy(fileTempLocal, newTempFile);
			} catch (IOException e) {
				log.error("",e);
				e.printStackTrace();
			}
		}			
										
	}
		//操作日志
		ConsoleOptLogger consoleOptLogger = null;
		// Runs on every path that reaches here, whether or not a slot was registered.
		consoleOptLogger = ConsoleOptLoggerManager.newInstance();
		String adminName = (String)session.get("adminName");
		consoleOptLogger.setAdminName(adminName);
		consoleOptLogger.setReqType("ADDCASUBJECTCONFIG");
		consoleOptLogger.saveOptLog(null,null,servletRequest.getRemoteAddr());
	
		// Clears the field so the form renders empty, and input() rebuilds the maps so the new
		// slot is listed.
		addCASubject = "";		
		String returnString = input();
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" + returnString);
		return returnString;

	}

			
	/**
	 * Checks in order: empty DN, more than 512 bytes, format, a common name over 128 bytes, and a
	 * match with the root subject or the EXT root subject when that CA is initialized. It ends
	 * with a match against any pooled ADD subject. Comparisons ignore case, and byte counts use
	 * the platform default charset.
	 */
	public void validateSubject(String subject) throws IDAException {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:" + "String subject=" + subject);
		if (subject == null || subject.equals("")) {
			throw new IDAException(getText("error.subject_DN_NULL_ERR"));
		} else {
			byte[] subjectdata = subject.getBytes();// 获得主体DN的Byte,用来判断长度
			if (subjectdata.length > 512) {
				throw new IDAException(getText("error.subject.DN_LENGTH_ERR"));
			}
			if (!X509NameParser.validate(subject))
				throw new IDAException(getText("error.subject.DN_FORMAT_ERR"));

			// 通用名长度验证
			String cn = X509NameParser.getCN(subject);
			if (cn.getBytes().length > 128)
				throw new IDAException(getText("error.subject.COMMONNAME_ERR"));
			
			ISystemCertManager systemCertManager = SystemCertManagerFactory.newInstance();
			
			if(CAConfigBean.getInstance().isCaInit()&& subject.equalsIgnoreCase(systemCertManager.getRootCert().getSubject())){
				throw new IDAException(getText("error.subject.DN_IS_ROOTDN"));
			}
			if(ExtCAConfigBean.getInstance("EXT").isExtCAinit()&& subject.equalsIgnoreCase(systemCertManager.getExtrootCert().getSubject())){
				throw new IDAException(getText("error.subject.DN_IS_EXTROOTDN"));
			}
			
			 Map<String,String> subjectMap = AddCASubjectPool.getInstance().getSubjectMap();
			 // Checks keys ADD1 to ADD(size). With PRI, ADD1 and ADD2 pooled, size is 3 and ADD1
			 // to ADD3 are looked up, with null entries skipped.
			 for(int i =1;i <= subjectMap.size();i++ ){
				 if(subjectMap.get("ADD"+i) != null && subjectMap.get("ADD"+i).equalsIgnoreCase(subject))
					 throw new IDAException(getText("error.subject.DN_IS_otherADDROOTDN"));
			 }
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " ");
			return;
		}
	}

	/**
	 * copy file
	 * @param src	the source file
	 * @param dst	the dest file
	 */
	@Override
	public void copy(File src, File dst){
		// The buffer is sized from in.available(), and each read writes the whole buffer. Any
		// exception is logged and not thrown, so callers' IOException handlers never see copy
		// failures.
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:" + "File src=" + src + ", File dst=" + dst);	
		try {
			InputStream in = null;
			OutputStream out = null;

			try {
				in = new BufferedInputStream(new FileInputStream(src));
				out = new BufferedOutputStream(new FileOutputStream(dst));

				byte[] buffer = new byte[in.available()];
				while (in.read(buffer) > 0) {
					out.write(buffer);
				}
			} finally {
				if (null != in) {
					in.close();
				}
				if (null != out) {
					out.close();
				}
			}
		} catch (Exception ex) {
			log.error("",ex);
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
	}

	/**
	 * @return the addCASubject
	 */
	public String getAddCASubject() {
		return addCASubject;
	}

	/**
	 * @param addCASubject the addCASubject to set
	 */
	public void setAddCASubject(String addCASubject) {
		this.addCASubject = addCASubject;
	}

	public  int getAddcaCount() {
		return addcaCount;
	}

	/**
	 * Writes the static field, so the change affects every instance and the bound checked by
	 * execute().
	 */
	public void setAddcaCount(int addcaCount) {
		AddCASubjectsConfig.addcaCount = addcaCount;
	}

	/**
	 * Returns the slot number chosen by the most recent execute() on any instance.
	 */
	public int getCount() {
		return Count;
	}


	public int getSubjectCount() {
		return subjectCount;
	}

	public void setSubjectCount(int subjectCount) {
		AddCASubjectsConfig.subjectCount = subjectCount;
	}

	public  Map<String, String> getSubjectMap() {
		return subjectMap;
	}

	/**
	 * Writes the static field shared by all instances.
	 */
	public  void setSubjectMap(Map<String, String> subjectMap) {
		AddCASubjectsConfig.subjectMap = subjectMap;
	}

		public Map<String, String> getCaidIsInitMap() {
		return caidIsInitMap;
	}

	public void setCaidIsInitMap(Map<String, String> caidIsInitMap) {
		AddCASubjectsConfig.caidIsInitMap = caidIsInitMap;
	}

	public Map<String, String> getCaidTypeMap() {
		return caidTypeMap;
	}

	public void setCaidTypeMap(Map<String, String> caidTypeMap) {
		this.caidTypeMap = caidTypeMap;
	}

	public Map<String, String> getCaSignKeyTypeMap() {
		return caSignKeyTypeMap;
	}

	public void setCaSignKeyTypeMap(Map<String, String> caSignKeyTypeMap) {
		this.caSignKeyTypeMap = caSignKeyTypeMap;
	}

	public  Map<String, String> getSubjectMapPRI() {
		return subjectMapPRI;
	}

	public  void setSubjectMapPRI(Map<String, String> subjectMapPRI) {
		this.subjectMapPRI = subjectMapPRI;
	}

	public Map<String, String> getCaidIsInitMapPRI() {
		return caidIsInitMapPRI;
	}

	public void setCaidIsInitMapPRI(Map<String, String> caidIsInitMapPRI) {
		this.caidIsInitMapPRI = caidIsInitMapPRI;
	}


	public Map<String, String> getCaSignKeyTypeMapPRI() {
		return caSignKeyTypeMapPRI;
	}

	public void setCaSignKeyTypeMapPRI(Map<String, String> caSignKeyTypeMapPRI) {
		this.caSignKeyTypeMapPRI = caSignKeyTypeMapPRI;
	}

	public Map<String, String> getCaidTypeMapPRI() {
		return caidTypeMapPRI;
	}

	public void setCaidTypeMapPRI(Map<String, String> caidTypeMapPRI) {
		this.caidTypeMapPRI = caidTypeMapPRI;
	}

	public Map<String, String> getSubjectMapExcludePRI() {
		return subjectMapExcludePRI;
	}

	public void setSubjectMapExcludePRI(Map<String, String> subjectMapExcludePRI) {
		this.subjectMapExcludePRI = subjectMapExcludePRI;
	}
	

}
