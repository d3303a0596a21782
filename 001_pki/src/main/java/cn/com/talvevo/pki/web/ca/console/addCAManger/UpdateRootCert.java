/*
 * Console action that replaces the signing certificate of an additional CA, addressed by an
 * "ADD"+n subject key. input() picks the key, loads the stored certificate and the keystore
 * settings into the form fields, and notes whether a temporary keystore already exists. execute()
 * checks the new subject DN. For a CA whose configured type is "rootCA" it reissues the
 * certificate through UpdateRootCertOpt, stores the new settings and reloads the keystore. For
 * other types it writes a temporary keystore configuration and builds a P10 request, which a later
 * "save" submission streams back. Several failure paths and the final success are recorded through
 * ConsoleOptLogger.
 */
package cn.com.talvevo.pki.web.ca.console.addCAManger;

import cn.com.talvevo.ida.util.pki.cert.dn.DNTool;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import cn.com.talvevo.license.IDAFormula;
import cn.com.talvevo.pki.ca.addInitserver.UpdateRootCertOpt;
import cn.com.talvevo.pki.ca.config.AddCASubjectPool;
import cn.com.talvevo.pki.ca.config.ExtRootCertConfig;
import cn.com.talvevo.pki.ca.config.addCAtempBeans.AddCAKeyStoreConfigTempBeanSetter;
import cn.com.talvevo.pki.ca.config.addCAtempBeans.ExtCAKeyStoreConfigTempBean;
import cn.com.talvevo.pki.ca.config.beans.CAConfigBean;
import cn.com.talvevo.pki.ca.config.extBeans.ExtCAConfigBean;
import cn.com.talvevo.pki.ca.config.extBeans.ExtCAKeyStoreConfigBean;
import cn.com.talvevo.pki.ca.config.tool.DateTools;
import cn.com.talvevo.pki.ca.config.tool.DateUtil;
import cn.com.talvevo.pki.ca.sysinfo.dao.model.SystemCert;
import cn.com.talvevo.pki.ca.sysinfo.manager.ISystemCertManager;
import cn.com.talvevo.pki.ca.sysinfo.manager.SystemCertManagerFactory;
import cn.com.talvevo.pki.core.IDAException;
import cn.com.talvevo.pki.core.SessionPool;
import cn.com.talvevo.pki.util.X509NameParser;
import cn.com.talvevo.pki.web.ca.console.ConsoleBaseAction;
import cn.com.talvevo.pki.web.ca.console.ConsoleErrBean;
import cn.com.talvevo.pki.web.ca.console.addCAMgr.ExtCommonCertMgr;
import cn.com.talvevo.pki.web.ca.console.addCAMgr.ExtConfigFileMgr;
import cn.com.talvevo.pki.web.ca.console.mgr.SystemAdminMgr;
import cn.com.talvevo.pki.web.ca.console.util.CASubjectTool;
import cn.com.talvevo.pki.web.ca.optlog.ConsoleOptLogger;
import cn.com.talvevo.pki.web.ca.optlog.ConsoleOptLoggerManager;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Fields hold both what input() fills in for display and what execute() reads. execute() needs
 * caSubjectKey, newrootDN, rootDevice, rootKeyID and the key settings to be set before it runs.
 */
public class UpdateRootCert extends ConsoleBaseAction{
	private static final Logger log = LoggerFactory.getLogger(UpdateRootCert.class);
	private static final long serialVersionUID = -1090442096241342898L;
	private  String message;
	private String actionType;
	
	
	//从前台获得的参数
	private int validity;					//目标证书有效期
	private String rootKeyID;				//密钥库钥索引号
	private String rootDevice;				//密钥介质类型
	private String oldRootDevice;				//旧证书密钥介质类型
	private String oldRootKeyID;				//旧证书密钥库索引号
	private String validityOld;					//旧证书开始日期
	private String unvalidity;					//旧证书终止日期
	private String oldrootDN;					//旧证书DN
	private String CAType;					//证书类型
	private String P10req;					//p10请求数据
	
	private int signingKeySize;
	private String signingKeyType;			//密钥类型
	private int signingECCKeySize;
	private String keystorePassword;		//密钥库保护口令
	private String keystorePath;			//密钥库保存路径
	private String caSigningAlg;			//签名证书签名算法
	
	//跳转页面
	private String result;
	/**
	 * Only matters for CAs that are not "rootCA": "next" and "save" pick special branches in
	 * execute(), and null means a first submission that generates the request.
	 */
	private String next;
	/**
	 * Holds the bytes of P10req and is only set when execute() returns "reqSuccess".
	 */
	private InputStream reqcon;
	/**
	 * Loaded through SystemAdminMgr.getAddRootCert. oldinfo() and initUpdateRootCertOld() read its
	 * subject, dates and device id, so it must be loaded before either is called.
	 */
	private SystemCert rootCert;
	/**
	 * Holds the new subject DN: checked in execute(), then written to the keystore config, the
	 * subject pool and the operation log.
	 */
	private String newrootDN;  			//新证书DN
	/**
	 * Set to "root" only on the "next" branch of execute().
	 */
	private String certType; 
	
	//已初始化的CA列表
	private Map<String,String> subjectMap;
	//产生的CA机构码
	private String caSubjectKey = "ADD" + "1";
	
	//是否为软件密钥库
	private String soft;
	
	//临时密钥库文件是否已生成
	private String isGen="false";
	
	/**
	 * Holds the string "true" once input() has found the temporary keystore file beside the
	 * configured keystore; otherwise it stays "false".
	 */
	public String getIsGen() {
		return isGen;
	}
	public void setIsGen(String isGen) {
		this.isGen = isGen;
	}
	/**
	 * Returns "noinited" when no additional CA is initialised; otherwise it fills the form and
	 * returns "input", including when loading the certificate fails.
	 */
	public String input(){
		long beginTime=System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		setCurPath(getText("lab.addCaManager")+">>"+getText("lab.updateCASigleCert"));
		
		// The initialisation status is only checked when the page is entered with actionType
		// "jump".
		if("jump".equals(actionType)){
			if(!getInitStatus()){
				long endTime =System.currentTimeMillis()-beginTime;
				log.info("END TOTALTIME:"+endTime+" OUTPARAM:String="+"noinited");
				return "noinited";
			}
		}
		
		// A null or empty map of initialised subjects takes the else branch and returns
		// "noinited".
		subjectMap = CASubjectTool.getInitedSubjectMap();
		if(subjectMap!=null && subjectMap.size()>0){
			Map<String,String> subjectMap1 = AddCASubjectPool.getInstance().getSubjectMap();
			int size = subjectMap1.size();
			// If the default key is not initialised, scans ADD1..ADDn, where n is the pool size,
			// and takes the first key present. Example: only ADD3 exists and the pool holds 3
			// entries, so i=3 matches and caSubjectKey becomes "ADD3". If nothing matches, k stays
			// 1.
			if(subjectMap.get(caSubjectKey)==null){
				int k=1;
				for(int i=1;i<=size;i++){
					if(subjectMap.get("ADD"+i)!=null){
						k=i;
						break;
					}
				}
				caSubjectKey = "ADD" + k;
			}
		
			// Preset the form's key type, size and device from the stored keystore configuration.
			// initUpdateRootCertOld below may replace the device again.
			ExtCAKeyStoreConfigBean caKeyStoreConfigBean = ExtCAKeyStoreConfigBean.getInstance(caSubjectKey);
			setSigningKeyType(caKeyStoreConfigBean.getExtSigningKeyType());
			setSigningKeySize(caKeyStoreConfigBean.getExtSigningKeySize());
			setRootDevice(caKeyStoreConfigBean.getExtCaSigningDevice());
		
			try {
				rootCert = SystemAdminMgr.getAddRootCert(caSubjectKey);
			} catch (IDAException e){
				log.error("",e);
				ConsoleErrBean consoleErrBean = dealException(e);
				addActionError(getText("errMsgFormat",consoleErrBean.getErrStr2()));
				errList = getErr(consoleErrBean.getError());
				long endTime =System.currentTimeMillis()-beginTime;
				log.info("END TOTALTIME:"+endTime+" OUTPARAM:String="+"input");
				return "input";
			}
		
			// Must run after rootCert is loaded above. It sets rootDevice from the certificate's
			// device id, replacing the configured value set just before.
			initUpdateRootCertOld(caSubjectKey);
			validity = rootCert.getValidity();
			setCaSigningAlg(caKeyStoreConfigBean.getExtCaSigningAlg());
		
			// A missing device id (null, or the text "null" in any case) falls back to the key
			// index in the keystore configuration.
			rootKeyID = rootCert.getDeviceId();
			if (rootKeyID==null || rootKeyID.equalsIgnoreCase("null")){
				rootKeyID="";
				rootKeyID=Integer.toString(caKeyStoreConfigBean.getExtCaSigningKeyID());
			}
			newrootDN = ExtCAKeyStoreConfigBean.getInstance(caSubjectKey).getExtCaSubject();
			setActionType("perform");
		
			// The temporary keystore path drops the last four characters of the configured path,
			// assumed to be ".jks". Example: "ks/add1.jks" becomes "ks/add1_Temp.jks".
			// genReqAndJKS writes to the same derived path.
			String path = ExtCAKeyStoreConfigBean.getInstance(caSubjectKey).getExtSigningKeyStore();
			String temp=path.substring(0,path.length()-4) + "_Temp" + ".jks";
			File file=new File(temp);
		
			if(file.exists()){
				isGen="true";
				
			}
			long endTime =System.currentTimeMillis()-beginTime;
			log.info("END TOTALTIME:"+endTime+" OUTPARAM:String="+"input");
			return "input";
		} else {
			curPath = getText("lab.addCaManager")+">>"+getText("lab.updateCASigleCert");
			long endTime =System.currentTimeMillis()-beginTime;
			log.info("END TOTALTIME:"+endTime+" OUTPARAM:String="+"noinited");
			return "noinited";
		}
	}
	
	/**
	 * Returns "input" on any failure. For a "rootCA" it returns "success" after the certificate is
	 * replaced; otherwise it returns "success" after a request is generated, "next" or
	 * "reqSuccess".
	 */
	public String execute(){
		long beginTime=System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		// Reloaded here because a successful root update records the new DN in it further down.
		subjectMap = CASubjectTool.getInitedSubjectMap();
		//调用log方法，记录当前操作
		ConsoleOptLogger consoleOptLogger = null;
		consoleOptLogger = ConsoleOptLoggerManager.newInstance();
		String adminName = (String)session.get("adminName");
		// The operation log entry carries the administrator name joined with the requested DN.
		adminName = adminName + "   --" + newrootDN;
		consoleOptLogger.setAdminName(adminName);
		consoleOptLogger.setReqType("UPDATEROOTCERT");
		
		// Errors recorded before the action body runs stop the request before any key or
		// certificate work.
		if(hasErrors()){
			long endTime =System.currentTimeMillis()-beginTime;
			log.info("END TOTALTIME:"+endTime+" OUTPARAM:String="+"input");
			return "input";
		}
		
		// The key index is only checked on a first submission with device "JSJY05B_LIB". It must
		// be non-blank and parse as an int, because saveInfoToXML and the temporary bean later
		// call Integer.parseInt on it.
		if((getNext() == null) && (getRootDevice() !=null) && (getRootDevice().trim().equals("JSJY05B_LIB"))){
			if(getRootKeyID().trim().equals("")){
				addActionError(getText("keyIDCheck"));
				consoleOptLogger.saveOptLog(null,getText("keyIDCheck"),servletRequest.getRemoteAddr());
				long endTime =System.currentTimeMillis()-beginTime;
				log.info("END TOTALTIME:"+endTime+" OUTPARAM:String="+"input");
				return "input";
			}
			try{
				 Integer.parseInt(getRootKeyID());
			}catch(Exception e){
				log.error("",e);
				addFieldError(String.valueOf(getRootKeyID()),getText("keyIDChecknotNumber"));
				consoleOptLogger.saveOptLog(null,getText("keyIDCheck"),servletRequest.getRemoteAddr());
				long endTime =System.currentTimeMillis()-beginTime;
				log.info("END TOTALTIME:"+endTime+" OUTPARAM:String="+"input");
				return "input";
			}
		}
		String subject;
		try {
			// Reloads the stored certificate, since oldinfo() reads it when building the page
			// after a change.
			rootCert = SystemAdminMgr.getAddRootCert(caSubjectKey);
			subject = "";
		} catch (IDAException e){
			log.error("",e);
			ConsoleErrBean consoleErrBean = dealException(e);
			addActionError(getText("errMsgFormat",consoleErrBean.getErrStr2()));
			errList = getErr(consoleErrBean.getError());
			
			consoleOptLogger.saveOptLog(
					consoleErrBean.getErrStr2()[0],
					consoleErrBean.getErrStr2()[1],
					servletRequest.getRemoteAddr());
			long endTime =System.currentTimeMillis()-beginTime;
			log.info("END TOTALTIME:"+endTime+" OUTPARAM:String="+"input");
			return "input";
		}

		try {
			// The DN is first normalised by X509NameParser. The DNTool conversion below is best
			// effort: if it fails, the normalised value is kept.
			subject = X509NameParser.getFormatedName(newrootDN);
		} catch (Exception e) {
			log.error("",e);
			addActionError(getText("act.subjecterr"));
			errList=cn.com.talvevo.pki.core.Error.getErrorList("错误历史：", new Exception(e.getMessage()), 0);
			// On a bad subject the form is rebuilt through input(), and its result ("input" or
			// "noinited") is returned.
			String returnString = input();
			long endTime =System.currentTimeMillis()-beginTime;
			log.info("END TOTALTIME:"+endTime+" OUTPARAM:String="+returnString);
			return returnString;
		}
		try {
			subject = new DNTool().DNConvert(subject);
		} catch (Exception e) {
			log.error("",e);
		}
		
		boolean f = X509NameParser.validate(subject);
		if (f!=true){
			addActionError(getText("act.subjecterr"));
			errList=cn.com.talvevo.pki.core.Error.getErrorList("错误历史：", new Exception(new IDAException(getText("act.DNRightRule"))), 0);
			String returnString = input();
			long endTime =System.currentTimeMillis()-beginTime;
			log.info("END TOTALTIME:"+endTime+" OUTPARAM:String="+returnString);
			return returnString;
		}
		try {
			// validateSubject adds length, common-name and conflict checks. Its exception message
			// becomes the action error.
			validateSubject(subject);
		} catch (Exception e){
			log.error("",e);
			addActionError(e.getMessage());
			String returnString = input();
			long endTime =System.currentTimeMillis()-beginTime;
			log.info("END TOTALTIME:"+endTime+" OUTPARAM:String="+returnString);
			return returnString;
		}		
		// The configured CA type picks the branch: "rootCA" reissues the certificate directly, and
		// any other type goes through a request.
		setCAType(ExtCAConfigBean.getInstance(caSubjectKey).getExtCaType());
		if(CAType.equals("rootCA")){
			// 判断用户新申请的主题项是否与主CA相同
			File file1 = new File("./license_bak.lce");
			String caSubject="";
			if(file1.exists()){
				try {
					IDAFormula licence = IDAFormula.getInstance("./license_bak.lce");
					caSubject = licence.getSystemValue2();
				} catch (Exception e) {
					log.error("",e);
				}
			} else{
				try {
					IDAFormula licence = IDAFormula.getInstance("./license.lce");
					caSubject = licence.getSystemValue2();
				} catch (Exception e) {
					log.error("",e);
				}
			}
			caSubject = cn.com.talvevo.pki.ca.util.X509NameParser.dealSTofLicense(caSubject);
		    
		    // A matching subject only adds an error. It is acted on by the hasErrors() check after
		    // the validity range test.
		    if(newrootDN.equalsIgnoreCase(caSubject)){
		    	addActionError(getText("subjectCanNotEqualThePriCaSubject"));
		    }
			// 判断 用户指定有效期是否是 1年 ~ 30年
			if (365 > getValidity() || getValidity() > 10950){
				addActionError(getText("validityInt"));
				consoleOptLogger.saveOptLog(null,getText("validityInt"),servletRequest.getRemoteAddr());
				long endTime =System.currentTimeMillis()-beginTime;
				log.info("END TOTALTIME:"+endTime+" OUTPARAM:String="+"input");
				return "input";
			}
			if(hasErrors()){
				long endTime =System.currentTimeMillis()-beginTime;
				log.info("END TOTALTIME:"+endTime+" OUTPARAM:String="+"input");
				return "input";
			}
			// Keystore path and password come from the stored configuration, not from the form.
			ExtCAKeyStoreConfigBean caKeyStoreConfigBean = ExtCAKeyStoreConfigBean.getInstance(caSubjectKey);
			setKeystorePassword(caKeyStoreConfigBean.getExtSigningKeyStorePassword());
			setKeystorePath(caKeyStoreConfigBean.getExtSigningKeyStore());
			try {
				// Any failure here returns before the configuration is touched, so the stored
				// settings still describe the old certificate.
				performUpdateRootCert(caSubjectKey, newrootDN);
			} catch (IDAException e){
				log.error("",e);
				ConsoleErrBean consoleErrBean = dealException(e);
				addActionError(getText("errMsgFormat",consoleErrBean.getErrStr2()));
				errList = getErr(consoleErrBean.getError());
				consoleOptLogger.saveOptLog(consoleErrBean.getErrStr2()[0],consoleErrBean.getErrStr2()[1],servletRequest.getRemoteAddr());
				long endTime =System.currentTimeMillis()-beginTime;
				log.info("END TOTALTIME:"+endTime+" OUTPARAM:String="+"input");
				return "input";
			}
			
			// The configuration bean is updated in memory first and then persisted. A failure
			// while persisting returns with the error, before the pool update and keystore
			// reload below.
			saveInfoToXML(caSubjectKey);
			try {
				ExtConfigFileMgr.saveConfig(caSubjectKey);
			} catch (IDAException e) {
				log.error("",e);
				ConsoleErrBean consoleErrBean = dealException(e);
				addActionError(getText("errMsgFormat",consoleErrBean.getErrStr2()));
				errList = getErr(consoleErrBean.getError());
				consoleOptLogger.saveOptLog(consoleErrBean.getErrStr2()[0],consoleErrBean.getErrStr2()[1],servletRequest.getRemoteAddr());
				long endTime =System.currentTimeMillis()-beginTime;
				log.info("END TOTALTIME:"+endTime+" OUTPARAM:String="+"input");
				return "input";
			}
			// The pool is only updated after the configuration is saved. The signing keystore is
			// then reloaded so the new certificate and key are used.
			AddCASubjectPool.getInstance().getSubjectMap().put(caSubjectKey, newrootDN);
			try {
				ExtRootCertConfig rootCertConfig = ExtRootCertConfig.getInstance(caSubjectKey);
				rootCertConfig.readSigningCertKeyStore(caSubjectKey);
			} catch (Exception e) {
				log.error("",e);
				ConsoleErrBean consoleErrBean = dealException(e);
				addActionError(getText("errMsgFormat",consoleErrBean.getErrStr2()));
				errList = getErr(consoleErrBean.getError());
				consoleOptLogger.saveOptLog(consoleErrBean.getErrStr2()[0],consoleErrBean.getErrStr2()[1],servletRequest.getRemoteAddr());
				long endTime =System.currentTimeMillis()-beginTime;
				log.info("END TOTALTIME:"+endTime+" OUTPARAM:String="+"input");
				return "input";
			}
			
			try {
				// Re-reads the certificate so that oldinfo() shows the new subject and dates.
				rootCert = SystemAdminMgr.getAddRootCert(caSubjectKey);
			} catch (IDAException e){
				log.error("",e);
				ConsoleErrBean consoleErrBean = dealException(e);
				addActionError(getText("errMsgFormat",consoleErrBean.getErrStr2()));
				errList = getErr(consoleErrBean.getError());
				long endTime =System.currentTimeMillis()-beginTime;
				log.info("END TOTALTIME:"+endTime+" OUTPARAM:String="+"input");
				return "input";
			}
			
			subjectMap.put(caSubjectKey, newrootDN);
			oldinfo(caSubjectKey);
			result="success";
		} else{//非主CA申请
			// "next" sends the user on to the next step with actionType "updateCA", carrying no
			// new state.
			if (getNext() != null && getNext().equals("next")){
				certType = "root";
				setActionType("updateCA");
				long endTime =System.currentTimeMillis()-beginTime;
				log.info("END TOTALTIME:"+endTime+" OUTPARAM:String=next");
				return "next";
			}else if(getNext()!= null && getNext().equals("save")){
				// Streams the P10req posted back by the form, encoded with the platform default
				// charset, as the download for "reqSuccess".
				reqcon = new ByteArrayInputStream(P10req.getBytes());
				long endTime =System.currentTimeMillis()-beginTime;
				log.info("END TOTALTIME:"+endTime+" OUTPARAM:String=reqSuccess");
				return "reqSuccess";
			} else{
				// The temporary bean must be loaded before its fields are set, and saved before
				// genReqAndJKS runs.
				AddCAKeyStoreConfigTempBeanSetter setter = new AddCAKeyStoreConfigTempBeanSetter();
				try { 
					setter.load(caSubjectKey);
				} catch (IDAException e2) {
					log.error("",e2);
					ConsoleErrBean consoleErrBean = dealException(e2);
					addActionError(getText("errMsgFormat",consoleErrBean.getErrStr2()));
					errList = getErr(consoleErrBean.getError());
					long endTime =System.currentTimeMillis()-beginTime;
					log.info("END TOTALTIME:"+endTime+" OUTPARAM:String="+"input");
					return "input";
				}
				
				
				ExtCAKeyStoreConfigTempBean caKeyStoreConfigTempBean = ExtCAKeyStoreConfigTempBean.getInstance(caSubjectKey);
				ExtCAKeyStoreConfigBean caKeyStoreConfigBean = ExtCAKeyStoreConfigBean.getInstance(caSubjectKey);
				setKeystorePassword(caKeyStoreConfigBean.getExtSigningKeyStorePassword());
				setKeystorePath(caKeyStoreConfigBean.getExtSigningKeyStore());
				// For a request the validity shown comes from the stored configuration, and the
				// form value is ignored.
				setValidity(caKeyStoreConfigBean.getExtSigningCertValidity());
				caKeyStoreConfigTempBean.setExtSigningSubject(newrootDN);
				caKeyStoreConfigTempBean.setExtCaSigningDevice(getRootDevice());
				// The key index is only stored for device "JSJY05B_LIB". Other devices keep
				// whatever index the temporary bean already had.
				if (getRootDevice().equals("JSJY05B_LIB")) {
					caKeyStoreConfigTempBean.setExtCaSigningKeyID(Integer.parseInt(getRootKeyID()));
				}
				caKeyStoreConfigTempBean.setExtSigningKeyType(getSigningKeyType());
				// "RSA" takes signingKeySize; any other type takes signingECCKeySize. The
				// algorithm is copied the same way in both cases.
				if ("RSA".equals(getSigningKeyType())) {
					caKeyStoreConfigTempBean.setExtSigningKeySize(getSigningKeySize());
					caKeyStoreConfigTempBean.setExtCaSigningAlg(getCaSigningAlg());
				} else {
					caKeyStoreConfigTempBean.setExtSigningKeySize(getSigningECCKeySize());
					caKeyStoreConfigTempBean.setExtCaSigningAlg(getCaSigningAlg());
				}
				try {
					setter.saveConfig(caSubjectKey);
				} catch (IDAException e2) {
					log.error("",e2);
					ConsoleErrBean consoleErrBean = dealException(e2);
					addActionError(getText("errMsgFormat",consoleErrBean.getErrStr2()));
					errList = getErr(consoleErrBean.getError());
					long endTime =System.currentTimeMillis()-beginTime;
					log.info("END TOTALTIME:"+endTime+" OUTPARAM:String="+"input");
					return "input";
				}

				try {
					// The returned request text becomes P10req so the page can show it and post it
					// back for a "save".
					String req = genReqAndJKS(newrootDN);
					setP10req(req);
				} catch (Exception e) {
					log.error("",e);
					ConsoleErrBean consoleErrBean = dealException(e);
					addActionError(getText("errMsgFormat",consoleErrBean.getErrStr2()));
					errList = getErr(consoleErrBean.getError());
					consoleOptLogger.saveOptLog(consoleErrBean.getErrStr2()[0],consoleErrBean.getErrStr2()[1],servletRequest.getRemoteAddr());
					long endTime =System.currentTimeMillis()-beginTime;
					log.info("END TOTALTIME:"+endTime+" OUTPARAM:String="+"input");
					return "input";
				}
				oldinfo(caSubjectKey);
				message="Reqsuccess";
			}
		}
		// Reached only on the two success paths, and logged with null code and message.
		consoleOptLogger.saveOptLog(null,null,servletRequest.getRemoteAddr());
		long endTime =System.currentTimeMillis()-beginTime;
		log.info("END TOTALTIME:"+endTime+" OUTPARAM:String="+"success");
		return "success";
	}
	
	/**
	 * Checks run in order and the first failure throws. The checks are: non-empty, at most 512
	 * bytes, valid format, common name at most 128 bytes, not the main or EXT root subject, and
	 * not another ADD CA's subject.
	 */
	public  void validateSubject(String subject) throws IDAException {
		long beginTime=System.currentTimeMillis();
		log.info("BEGIN INPARAM:String subject="+subject);
		if((subject == null) || (subject.equals(""))){
			throw new IDAException(getText("error.subject_DN_NULL_ERR"));
		}
		
		// Byte lengths use the platform default charset, so a DN with multi-byte characters
		// reaches the 512 limit in fewer characters.
		byte[] subjectdata = subject.getBytes();
		if(subjectdata.length > 512){
			throw new IDAException(getText("error.subject.DN_LENGTH_ERR"));
		}
		
		if(!X509NameParser.validate(subject)){
			throw new IDAException(getText("error.subject.DN_FORMAT_ERR"));
		}
		
		if(X509NameParser.getCN(subject).getBytes().length > 128){
			throw new IDAException(getText("error.subject.COMMONNAME_ERR"));
		}
		
		ISystemCertManager systemCertManager = SystemCertManagerFactory.newInstance();
		// Each comparison against an existing root subject is made only when that CA is
		// initialised, and it ignores case.
		if(CAConfigBean.getInstance().isCaInit() && 
				subject.equalsIgnoreCase(systemCertManager.getRootCert().getSubject())){
			throw new IDAException(getText("error.subject.DN_IS_ROOTDN"));
		}
		if(ExtCAConfigBean.getInstance("EXT").isExtCAinit() &&
				subject.equalsIgnoreCase(systemCertManager.getExtrootCert().getSubject())){
			throw new IDAException(getText("error.subject.DN_IS_EXTROOTDN"));
		}
		
		//检验其他所有的ADD机构与当前机构主题项是否存在冲突
		Map<String,String> subjectMap = AddCASubjectPool.getInstance().getSubjectMap();
		// Scans ADD1..ADDn, where n is the pool size. A match only fails if it belongs to a
		// different index. Example: with caSubjectKey "ADD2", substring(3) gives 2, so the same DN
		// on ADD1 throws and on ADD2 passes.
		for(int i=1;i<=subjectMap.size();i++){
			if(subjectMap.get("ADD"+i)!=null){
				if(subjectMap.get("ADD"+i).equalsIgnoreCase(subject)){
					if(i!=Integer.valueOf(caSubjectKey.substring(3)).intValue()){
						throw new IDAException(getText("error.subject.DN_IS_otherADDROOTDN"));
					}
				}
			}
		}
		long endTime =System.currentTimeMillis()-beginTime;
		log.info("END TOTALTIME:"+endTime+" ");
	}
	
	/**
	 * Writes the temporary keystore and returns the generated request text. Path, password and key
	 * settings must already be set on the fields.
	 */
	private String genReqAndJKS(String newrootDN) throws IDAException{
		long beginTime=System.currentTimeMillis();
		log.info("BEGIN INPARAM:String newrootDN="+newrootDN);
		
		String subject = newrootDN;
		String tempStr = null;

		String path = getKeystorePath();
		String password = getKeystorePassword();			
		String signingKeyType = getSigningKeyType();
		int signingKeySize = 0;
		// Key type is compared ignoring case here: "rsa" also picks signingKeySize.
		if(signingKeyType.equalsIgnoreCase("RSA")){
			signingKeySize = getSigningKeySize();
		}else{
			signingKeySize = getSigningECCKeySize();
		}
		String temp=path.substring(0,path.length()-4) + "_Temp" + ".jks";
		Session session = null;

		// "JSOFT_LIB" creates the key in the temporary keystore. Any other device uses the
		// hardware path with rootKeyID.
		if(getRootDevice().equals("JSOFT_LIB")){

			tempStr = ExtCommonCertMgr.genP10RequestWithSoftLib(temp,password,subject,signingKeyType,String.valueOf(signingKeySize));

			// A failure to get the session only adds an action error; the request string is still
			// returned.
			try {
				session = SessionPool.getInstance().getSession("SOFT");
			} catch (Exception e) {
				log.error("",e);
				this.addActionError(e.getMessage());
			}
		}else{
			tempStr = ExtCommonCertMgr.genP10RequestWithHardLib(getRootKeyID(),temp,password,subject,signingKeyType,String.valueOf(signingKeySize));
			
			try {
				// For the hardware path the session pool is keyed by the key type.
				session = SessionPool.getInstance().getSession(signingKeyType);
			} catch (Exception e) {
				log.error("",e);
				this.addActionError(e.getMessage());
			}
		}
		
		long endTime =System.currentTimeMillis()-beginTime;
		log.info("END TOTALTIME:"+endTime+" OUTPARAM:String="+tempStr);
		return tempStr;
	}
	
	/**
	 * Refreshes the display fields after a change: the old DN, the start and end dates, and for a
	 * "rootCA" the device labels. rootCert and rootDevice must be non-null.
	 */
	public void oldinfo(String caType){
		long beginTime=System.currentTimeMillis();
		log.info("BEGIN INPARAM:String caType="+caType);
		
		new DateUtil();
		ExtCAConfigBean cAConfigBean = ExtCAConfigBean.getInstance(caType);
		if(!getRootDevice().equals("JSOFT_LIB")){
			setRootKeyID(rootKeyID);
		}
		setCAType(cAConfigBean.getExtCaType());
		String oldRootDN=rootCert.getSubject();		
		//取出证书的生效和失效日期
		Date dNotBefore = DateTools.parseDate(rootCert.getNotBefore().longValue());
		long lnotBefore= dNotBefore.getTime();
		int oldvalidity=rootCert.getValidity();
		// The long literals keep the multiplication in long. Example: 3650 days is 3650 ×
		// 86,400,000 = 315,360,000,000 ms, which is more than an int can hold.
		long lnotAfter = lnotBefore + oldvalidity * 24L * 60L * 60L * 1000L;
		Date dNotAfter = new Date(lnotAfter);
		// The date pattern is read from the resource key action.yyyymmddhhmmss, so the shown
		// format follows the locale resources.
		SimpleDateFormat formatter = new SimpleDateFormat (getText("action.yyyymmddhhmmss"));
		String notbeforeTemp = formatter.format(dNotBefore);
		String notafterTemp = formatter.format(dNotAfter);
		rootCert.getDeviceId();
		setUnvalidity(notafterTemp);
		setValidityOld(notbeforeTemp);
		setOldrootDN(oldRootDN);
		// For a "rootCA" the device labels follow the currently selected rootDevice, not the
		// certificate's device id.
		if (CAType.equals("rootCA")){
			if (rootDevice.equals("JSOFT_LIB")){
				setOldRootDevice(getText("action.softlib"));
				setOldRootKeyID("0");
				setRootDevice("JSOFT_LIB");
				soft="true";
			} else {
				setOldRootDevice(getText("action.hardlib"));
				setOldRootKeyID(rootKeyID);
				setRootDevice("JSJY05B_LIB");
				soft="false";
			}
		}
		long endTime =System.currentTimeMillis()-beginTime;
		log.info("END TOTALTIME:"+endTime+" ");
		return;
	}
	
	/**
	 * Prepares the form from the stored certificate before editing. rootCert must be set first,
	 * and getDeviceId may be null.
	 */
	private void initUpdateRootCertOld(String caType){
		long beginTime=System.currentTimeMillis();
		log.info("BEGIN INPARAM:String caType="+caType);
		
		ExtCAKeyStoreConfigBean caKeyStoreConfigBean = ExtCAKeyStoreConfigBean.getInstance(caType);
		ExtCAConfigBean cAConfigBean = ExtCAConfigBean.getInstance(caType);
		setKeystorePassword(caKeyStoreConfigBean.getExtSigningKeyStorePassword());
		setKeystorePath(caKeyStoreConfigBean.getExtSigningKeyStore());
		setCAType(cAConfigBean.getExtCaType());		
		new DateUtil();
		// The end date is derived from the stored start plus validity days, in the same way as
		// oldinfo().
		String oldRootDN=rootCert.getSubject();	
	
		//取出证书的生效和失效日期
		Date dNotBefore = DateTools.parseDate(rootCert.getNotBefore().longValue());
		long lnotBefore= dNotBefore.getTime();
		int oldvalidity=rootCert.getValidity();
		long lnotAfter = lnotBefore + oldvalidity * 24L * 60L * 60L * 1000L;
		Date dNotAfter = new Date(lnotAfter);
		SimpleDateFormat formatter = new SimpleDateFormat (getText("action.yyyymmddhhmmss"));
		String notbeforeTemp = formatter.format(dNotBefore);
		String notafterTemp = formatter.format(dNotAfter);
		String oldRootKeyIDTemp = rootCert.getDeviceId();
		// Only the exact text "NULL" marks the software store. Any other id, including null, takes
		// the hardware branch and is shown as the old key index.
		if ("NULL".equals(oldRootKeyIDTemp)){
			setOldRootDevice(getText("action.softlib"));
			setOldRootKeyID("0");
			setRootDevice("JSOFT_LIB");
			soft="true";
		} else{
			setOldRootDevice(getText("action.hardlib"));
			setOldRootKeyID(oldRootKeyIDTemp);
			setRootDevice("JSJY05B_LIB");
		}
		
		setUnvalidity(notafterTemp);
		setValidityOld(notbeforeTemp);
		setOldrootDN(oldRootDN);
		long endTime =System.currentTimeMillis()-beginTime;
		log.info("END TOTALTIME:"+endTime+" ");
		return;
	}
	
	/** 
	 * <p>Description:将修改过的信息写入密钥库配置</p>
	 * @param caType 机构码
	 */
	public void saveInfoToXML(String caType){
		long beginTime=System.currentTimeMillis();
		log.info("BEGIN INPARAM:String caType="+caType);
		ExtCAKeyStoreConfigBean caKeyStoreConfigBean = ExtCAKeyStoreConfigBean.getInstance(caType);
		caKeyStoreConfigBean.setExtCaSigningDevice(getRootDevice());
		// Integer.parseInt throws on a non-numeric index. execute() checks the index beforehand
		// only when next is null.
		if (getRootDevice().equals("JSJY05B_LIB")) {
			caKeyStoreConfigBean.setExtCaSigningKeyID(Integer.parseInt(getRootKeyID()));
		}
		caKeyStoreConfigBean.setExtSigningKeyType(getSigningKeyType());
		caKeyStoreConfigBean.setExtSigningCertValidity(getValidity());
		if ("RSA".equals(getSigningKeyType())) {
			caKeyStoreConfigBean.setExtSigningKeySize(getSigningKeySize());
			caKeyStoreConfigBean.setExtCaSigningAlg(getCaSigningAlg());
		} else {
			caKeyStoreConfigBean.setExtSigningKeySize(getSigningECCKeySize());
			caKeyStoreConfigBean.setExtCaSigningAlg(getCaSigningAlg());
		}
		caKeyStoreConfigBean.setExtCaSubject(getNewrootDN());
		long endTime =System.currentTimeMillis()-beginTime;
		log.info("END TOTALTIME:"+endTime+" ");
	}
	
	/** 
	 * <p>Description:修改根证，修改界面将修改后的数据传给UpdateRootCertOpt 进行操作</p>
	 * @param caType 机构码
	 * @param newrootDN 新主题项
	 * @throws IDAException
	 */
	private void performUpdateRootCert(String caType,String newrootDN) throws IDAException{
		long beginTime=System.currentTimeMillis();
		log.info("BEGIN INPARAM:String caType="+caType+", String newrootDN="+newrootDN);
		UpdateRootCertOpt update = null;
		int size = 0;
		if ("RSA".equals(signingKeyType.trim())) {
			size = getSigningKeySize();
		} else {
			size = getSigningECCKeySize();
		}
		String keystorePathtrim = null;
		String rootDevicetrim = null;
		String keystorePasswordtrim = null;
		try {
			keystorePathtrim = keystorePath.trim();
			rootDevicetrim = rootDevice.trim();
			keystorePasswordtrim = keystorePassword.trim();
			// Numbers are passed as strings, and the path, device, password, key id and key type
			// are trimmed. caSigningAlg and newrootDN are passed unchanged.
			update = new UpdateRootCertOpt(Integer.toString(validity),rootKeyID.trim(),rootDevicetrim,keystorePathtrim,signingKeyType.trim(),Integer.toString(size),keystorePasswordtrim,caSigningAlg,caType,newrootDN);
			update.doUpdate(caType);
		} catch (Exception e){
			log.error("",e);
			// An IDAException is rethrown as is; any other exception is wrapped in an IDAException
			// with code "8214".
			if(e instanceof IDAException){
				IDAException idaEx = (IDAException)e;
				throw idaEx;
			}
			throw new IDAException("8214",e);
		}
		long endTime =System.currentTimeMillis()-beginTime;
		log.info("END TOTALTIME:"+endTime+" ");
		return ;
	}
	
	public SystemCert getRootCert() {
		return rootCert;
	}
	public void setRootCert(SystemCert rootCert) {
		this.rootCert = rootCert;
	}	
	
	public String getNext() {
		return next;
	}
	public void setNext(String next) {
		this.next = next;
	}
	
	public String getResult() {
		return result;
	}
	public void setResult(String result) {
		this.result = result;
	}

	public String getKeystorePath() {
		return keystorePath;
	}
	public void setKeystorePath(String keystorePath) {
		this.keystorePath = keystorePath;
	}
	public String getKeystorePassword() {
		return keystorePassword;
	}
	public void setKeystorePassword(String keystorePassword) {
		this.keystorePassword = keystorePassword;
	}
	
	public int getSigningKeySize() {
		return signingKeySize;
	}
	public void setSigningKeySize(int signingKeySize) {
		this.signingKeySize = signingKeySize;
	}
	public String getSigningKeyType() {
		return signingKeyType;
	}
	public void setSigningKeyType(String signingKeyType) {
		this.signingKeyType = signingKeyType;
	}
	public String getP10req() {
		return P10req;
	}
	public void setP10req(String p10req) {
		P10req = p10req;
	}
	public String getCAType() {
		return CAType;
	}
	public void setCAType(String type) {
		CAType = type;
	}
	public String getActionType() {
		return actionType;
	}
	public void setActionType(String actionType) {
		this.actionType = actionType;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public int getValidity() {
		return validity;
	}
	public void setValidity(int validity) {
		this.validity = validity;
	}
	public String getRootKeyID() {
		return rootKeyID;
	}
	public void setRootKeyID(String rootKeyID) {
		this.rootKeyID = rootKeyID;
	}
	public String getRootDevice() {
		return rootDevice;
	}
	public void setRootDevice(String rootDevice) {
		this.rootDevice = rootDevice;
	}

	public String getOldrootDN() {
		return oldrootDN;
	}
	public void setOldrootDN(String oldrootDN) {
		this.oldrootDN = oldrootDN;
	}
	public String getOldRootDevice() {
		return oldRootDevice;
	}
	public void setOldRootDevice(String oldRootDevice) {
		this.oldRootDevice = oldRootDevice;
	}
	public String getOldRootKeyID() {
		return oldRootKeyID;
	}
	public void setOldRootKeyID(String oldRootKeyID) {
		this.oldRootKeyID = oldRootKeyID;
	}
	public String getValidityOld() {
		return validityOld;
	}
	public void setValidityOld(String validityOld) {
		this.validityOld = validityOld;
	}
	public String getUnvalidity() {
		return unvalidity;
	}
	public void setUnvalidity(String unvalidity) {
		this.unvalidity = unvalidity;
	}

	public int getSigningECCKeySize() {
		return signingECCKeySize;
	}

	public void setSigningECCKeySize(int signingECCKeySize) {
		this.signingECCKeySize = signingECCKeySize;
	}

	public String getCaSigningAlg() {
		return caSigningAlg;
	}

	public void setCaSigningAlg(String caSigningAlg) {
		this.caSigningAlg = caSigningAlg;
	}

	/**
	 * Read by the "reqSuccess" result to send the request bytes.
	 */
	public InputStream getReqcon() {
		return reqcon;
	}

	public void setReqcon(InputStream reqcon) {
		this.reqcon = reqcon;
	}
	public String getSoft() {
		return soft;
	}
	public void setSoft(String soft) {
		this.soft = soft;
	}

	public String getNewrootDN() {
		return newrootDN;
	}

	public void setNewrootDN(String newrootDN) {
		this.newrootDN = newrootDN;
	}

	public String getCertType() {
		return certType;
	}

	public void setCertType(String certType) {
		this.certType = certType;
	}

	public Map<String, String> getSubjectMap() {
		return subjectMap;
	}

	public void setSubjectMap(Map<String, String> subjectMap) {
		this.subjectMap = subjectMap;
	}

	/**
	 * Defaults to "ADD1" until input() picks the initialised key. execute() relies on the value
	 * coming back from the form.
	 */
	public String getCaSubjectKey() {
		return caSubjectKey;
	}

	public void setCaSubjectKey(String caSubjectKey) {
		this.caSubjectKey = caSubjectKey;
	}
}
