/*
 * Backs a CA console page for how certificates and CRLs are published: input() loads the shared
 * DistributeConfigBean singleton into form fields, and execute() validates the submitted fields
 * and writes them back. In execute(), field checks run first and collect action errors. Then come
 * the LDAP user check, an optional AD trust-certificate upload that is written into the AD
 * keystore, saveConfigInfo() copying fields into the bean, and ConfigFileMgr.saveConfig()
 * persisting it. When configStatus is "init", an operation log record is kept for each outcome.
 * The static subjectMap is shared by every instance of the action.
 */
package cn.com.talvevo.pki.web.ca.console.initconfig;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.pki.ca.cert.request.RequestUtil;
import cn.com.talvevo.pki.ca.config.InternalConfig;
import cn.com.talvevo.pki.ca.config.beans.DistributeConfigBean;
import cn.com.talvevo.pki.ca.util.FileKit;
import cn.com.talvevo.pki.core.IDAException;
import cn.com.talvevo.pki.util.X509NameParser;
import cn.com.talvevo.pki.web.ca.console.ConsoleBaseAction;
import cn.com.talvevo.pki.web.ca.console.ConsoleErrBean;
import cn.com.talvevo.pki.web.ca.console.mgr.ConfigFileMgr;
import cn.com.talvevo.pki.web.ca.console.util.CASubjectTool;
import cn.com.talvevo.pki.web.ca.optlog.ConsoleOptLogger;
import cn.com.talvevo.pki.web.ca.optlog.ConsoleOptLoggerManager;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Form-backed action whose fields are mirrored to and from DistributeConfigBean by
 * showConfigInfo() and saveConfigInfo().
 */
public class DistributeConfig extends ConsoleBaseAction {
	private static final Logger log = LoggerFactory.getLogger(DistributeConfig.class);
	private static final long serialVersionUID = 6576439891297515206L;
	//error message string
	private String message;
	//add save
	private String actionType;
	//init status
	private boolean initStatus;
	/**
	 * Mode switch: "init" selects the config-admin breadcrumb, the not-initialised check in
	 * input(), operation logging in execute(), and a redisplay of the page on success.
	 */
	private String configStatus;
	//LDAP Schema init
	private boolean initLdapSchema;
	//LDAPServer address
	private String ldapServerAddress;
	//LDAPServer port
	private int ldapPort;
	//LDAPServer directory UserName
	private String ldapUser;
	//LDAPServer directory password
	private String ldapPassword;
	//AD BaseDN
	private String adBaseDN;
	//uploaded AD trust certificate
	private File filePath;
	/**
	 * Compared case-insensitively with "false" in execute() to select the AD branch (keystore,
	 * base DN and trust certificate checks).
	 */
	private String LDAPType;
	
	/**
	 * Recomputed on every input() and execute() from internal config key R31: true only when that
	 * value equals "true" ignoring case.
	 */
	private boolean useCrlPeriods;

	/**
	 * CRL period captured by input() right after showConfigInfo(); execute() writes it back into
	 * the bean in init mode after a successful save.
	 */
	private int old_crlPeriods;

	public boolean isUseCrlPeriods() {
		return useCrlPeriods;
	}

	public void setUseCrlPeriods(boolean useCrlPeriods) {
		this.useCrlPeriods = useCrlPeriods;
	}

	// crl设定时间间隔
	private int crlPeriods;
	// CRL发布目标
	private boolean crlFilePublish;
	
	private boolean crlLdapPublish;
	
	private boolean pubAllCrl;
	//crl publish file path
	private String crlFilePath;
	//crl publish ldap path
	private String crlLdapPath;
	//CDP DN ;
	private boolean cdpDNPublish;
	private String cdpDNPath;
	//CDP URL;
	private boolean cdpUriPublish;
	private String cdpUri;
	//CDP LDAP URL;
	private boolean cdpLdapUriPublish;
	private String cdpLdapUri;
	//CRT publish periods
	private int certPubPeriods;
	//crt publish file path
	private String certFilePath;
	//root cert publish file target
	private boolean rootCertFilePublish;
	//root cert publish ldap target
	private boolean rootCertLdapPublish;
	
	/**
	 * Loaded from the bean's CRL LDAP path by showConfigInfo() but not written back by
	 * saveConfigInfo().
	 */
	private String crlLdapPathDN;
	private String crlLdapPathSigning;
	private String crlFilePathSigning;
	/**
	 * 发布全部CRL
	 */
	private boolean allCrlLdapPublish;//false 不发布,true 发布
	private String allCrlLdapPath;//发布全部CRL的ldap路径
	private boolean allCrlFilePublish;
	private String allCrlFilePath;
	/**
	 * Filled by setFilePathContentType and setFilePathFileName, which take their names from the
	 * filePath upload field.
	 */
	private String contentType;
	private String fileName;
	private boolean rootCertADPublish;
	private boolean crlADPublish;
	private String crlADPath;
	private boolean allCrlADPublish;
	private String allCrlADPath;
	//页面提示信息
	private String result;
	
	//每张CRL中包含证书的最大值
	private int crlIssCertCount;
	
	// 自动签发CRL的布尔值
	private boolean autoIssCRLBoolean;
	
	/**
	 * Overlap flag and length; when the flag is on, execute() requires the length to be within 1
	 * to 525600.
	 */
	private boolean overlapCrl;
	private int overlapCrlLen;
	
	/**
	 * Delta CRL settings; the period is checked against crlPeriods and is only accepted while
	 * automatic CRL issuing is on.
	 */
	private int deltaCrlPubPeriods;
	private boolean pubDeltaCrl;
	private String deltaCrlPrefix;
	private String deltaCrlUriPath;
	private String caSubjectKey;
	
	/**
	 * Static, so a reload by any instance replaces the map that every instance returns from
	 * getSubjectMap().
	 */
	private static Map<String, String> subjectMap = new HashMap<String, String>();
	
	/**
	 * Prepares the form: returns "noinited" in init mode when the base class reports no
	 * initialisation, otherwise loads current values and returns "input".
	 */
	public String input() {
		Long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		
		InternalConfig internalConfig = InternalConfig.getInstance();
		// Read before any branch; useCrlPeriods mirrors whether this value is "true".
		String mutiRootCert = internalConfig.getValue("R31");
		
		
		// Fixed key; execute() looks up the same "PRI" entry to decorate the admin name in the
		// operation log.
		this.caSubjectKey = "PRI";
		subjectMap = CASubjectTool.getInitedSubjectMap();
		
		if(mutiRootCert.equalsIgnoreCase("true")){
			useCrlPeriods = true;
		}else{
			useCrlPeriods = false;
		}
		// "init" mode shows the config-admin breadcrumb and requires prior initialisation; any
		// other value, null included, shows the initialisation-wizard breadcrumb.
		if ("init".equals(configStatus)) {
			if (!this.getInitStatus()) {
				this.curPath = getText("lab.configAdmin") + ">>"
						+ getText("lab.issConfig");
				Long endTime = System.currentTimeMillis() - beginTime;
				log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
						+ "noinited");
				return "noinited";
			}
			this.curPath = getText("lab.configAdmin") + ">>"
					+ getText("lab.issConfig");
		} else {
			this.curPath = getText("lab.init") + ">>"
					+ getText("lab.caInit") + ">>"
					+ getText("lab.issConfig");
		}
		
		showConfigInfo();
		
		// Must follow showConfigInfo(), which is what sets crlPeriods from the bean.
		this.old_crlPeriods = this.crlPeriods;
		
		Long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
				+ "input");
		return "input";
	}
	
	/**
	 * Validates the submitted form and saves it. It returns "input" on any error, "input" with
	 * result "success" in init mode, and "success" otherwise.
	 */
	public String execute() {
		Long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		
		subjectMap = CASubjectTool.getInitedSubjectMap();
		
		
		
		ConsoleOptLogger consoleOptLogger = null;
		String errDesc = "";
		
		InternalConfig internalConfig = InternalConfig.getInstance();
		String mutiRootCert = internalConfig.getValue("R31");
		if(mutiRootCert.equalsIgnoreCase("true")){
			useCrlPeriods = true;
		}else{
			useCrlPeriods = false;
		}
		
		// The logger exists only in init mode; every later saveOptLog call repeats this same test,
		// so it is never reached with a null logger.
		if (configStatus != null
				&& configStatus.equals("init")) {
			consoleOptLogger = ConsoleOptLoggerManager.newInstance();
			String adminName = (String)session.get("adminName");
			// The log's admin name is the session's adminName followed by three spaces, "--" and
			// the subject label stored under "PRI".
			String newAdminName = adminName + "   --" + subjectMap.get("PRI");
			consoleOptLogger.setAdminName(newAdminName);
			consoleOptLogger
					.setReqType("DISTRIBUTECONFIG");
		}
		// Range applies only when automatic issuing is on; for example 0 or 525601 is rejected and
		// 60 is accepted. When issuing is off, saveConfigInfo stores 0 whatever was entered.
		if(this.autoIssCRLBoolean){
			if(this.crlPeriods<1 || this.crlPeriods>525600){
				addActionError(getText("crlPeriodsInt"));
				errDesc = errDesc+getText("crlPeriodsInt")+";";
			}
		}
		
		// A delta CRL needs automatic issuing, and its period must be at least 1 and strictly
		// below crlPeriods. With crlPeriods 60, a delta of 60 is rejected and 30 passes. The
		// prefix and URI path must be non-blank in either case.
		if(this.pubDeltaCrl){
			if(!this.autoIssCRLBoolean){
				addActionError(getText("autoIssCRLBooleannottrue"));
				errDesc = errDesc+getText("autoIssCRLBooleannottrue")+";";
			}else{
				if(this.deltaCrlPubPeriods<1){
					addActionError(getText("deltaCrlPubPeriodsxiaoyu1"));
					errDesc = errDesc+getText("deltaCrlPubPeriodsxiaoyu1")+";";
				}else if(this.deltaCrlPubPeriods >= this.crlPeriods){
					addActionError(getText("autoIssCRLBooleandayucrlPeriods"));
					errDesc = errDesc+getText("autoIssCRLBooleandayucrlPeriods")+";";
				}
			}
			
			if(deltaCrlPrefix == null || deltaCrlPrefix.trim().equals("")){
				addActionError(getText("deltaCrlPrefixnull"));
				errDesc = errDesc + getText("deltaCrlPrefixnull")+";";
			}
			
			if(deltaCrlUriPath == null || deltaCrlUriPath.trim().equals("")){
				addActionError(getText("deltaCrlUriPathnull"));
				errDesc = errDesc + getText("deltaCrlUriPathnull")+";";
			}
			
		}
		
		if(this.overlapCrl){
			if(this.overlapCrlLen < 1 || this.overlapCrlLen > 525600){
				addActionError(getText("overlapCrlLenInt"));
				errDesc = errDesc + getText("overlapCrlLenInt") + ";";
			}
		}
		// 验证根证书发布目标文件，而路径并没有输入
		if (rootCertFilePublish) {
			// crlFilePathSigning carries the CA certificate file path (see showConfigInfo). These
			// length checks assume non-null fields and report only an empty string.
			if (crlFilePathSigning.length() == 0) {
				addActionError(getText("crlFilePathSigningRequried"));
				errDesc = errDesc + getText("crlFilePathSigningRequried")
						+ ";";
			}
		}
		// 验证CRL发布目标LDAP，而路径并没有输入
		if (crlLdapPublish) {
			if ( crlLdapPath.length() == 0) {
				addActionError(getText("crlLdapPathNot"));
				errDesc = errDesc + getText("crlLdapPathNot") + ";";
			}
		}
		
		// The AD CRL path reuses the LDAP path message key.
		if (crlADPublish) {
			if ( crlADPath.length() == 0) {
				addActionError(getText("crlLdapPathNot"));
				errDesc = errDesc + getText("crlLdapPathNot") + ";";
			}
		}
		// 验证证书发布文件地址为空
		if (certFilePath.length() == 0) {
			addActionError(getText("certFilePathRequried"));
			errDesc = errDesc + getText("certFilePathRequried") + ";";
		}
		// crl发布目标文件，而路径并没有输入
		if (crlFilePublish) {
			if (crlFilePath.length() == 0) {
				addActionError(getText("crlFilePathRequried"));
				errDesc = errDesc + getText("crlFilePathRequried") + ";";
			}
		}
		if (allCrlFilePublish) {
			if (allCrlFilePath.length() == 0) {
				addActionError(getText("allCrlFilePathRequried"));
				errDesc = errDesc + getText("allCrlFilePathRequried") + ";";
			}
		}
		if (allCrlADPublish) {
			if (allCrlADPath.length() == 0) {
				addActionError(getText("allCrlLdapPathNot"));
				errDesc = errDesc + getText("allCrlLdapPathNot") + ";";
			}
		}
		if (allCrlLdapPublish) {
			if (allCrlLdapPath.length() == 0) {
				addActionError(getText("allCrlLdapPathNot"));
				errDesc = errDesc + getText("allCrlLdapPathNot") + ";";
			}
		}
		if (cdpUriPublish) {
			if (cdpUri == null || cdpUri.equals("")) {
				addActionError(getText("cdpUrirequiredstring"));
				errDesc = errDesc + getText("cdpUrirequiredstring") + ";";
			}
		}
		if (cdpLdapUriPublish) {
			if (cdpLdapUri == null || cdpLdapUri.equals("")) {
				addActionError(getText("cdpUriLDAPrequiredstring"));
				errDesc = errDesc + getText("cdpUriLDAPrequiredstring") + ";";
			}
		}
		// The DN is normalised before validation. An invalid DN adds an action error but adds
		// nothing to errDesc, so the operation log text omits it.
		if (cdpDNPublish) {
			if (cdpDNPath == null || cdpDNPath.equals("")) {
				addActionError(getText("cdpDNPathrequiredstring"));
				errDesc = errDesc + getText("cdpDNPathrequiredstring") + ";";
			} else {
				String tempcdpDNPath = X509NameParser
						.getFormatedName(cdpDNPath);
				boolean f = X509NameParser.validate(tempcdpDNPath);
				if (!f) {
					this.addActionError(getText("act.cdpDNPatherr"));
				}
			}

		}
		// With automatic issuing on, at least one of the six CRL targets must be chosen. This
		// branch returns at once, before checkFilePath and without writing an operation log;
		// errors added above are still shown.
		if(this.isAutoIssCRLBoolean()){
			if ((!allCrlLdapPublish) && (!allCrlADPublish) && (!allCrlFilePublish)
					&& (!crlLdapPublish) && (!crlADPublish) && (!crlFilePublish)) {
				addActionError(getText("allSendTypeNotNull"));
				Long endTime = System.currentTimeMillis() - beginTime;
				log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
						+ "input");
				return "input";
			}
		}
		
		// Adds its own action errors, which the hasErrors() test below picks up.
		checkFilePath(errDesc);
		// All field errors gathered so far are reported together; the log entry has a null code
		// and the concatenated errDesc as its text.
		if (this.hasErrors()) {
			if (configStatus != null
					&& configStatus.equals("init")) {

				consoleOptLogger.saveOptLog(null, errDesc,
						servletRequest.getRemoteAddr());
			}
			Long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
					+ "input");
			return "input";
		}
		new RequestUtil();
		DistributeConfigBean distributeConfigBean = DistributeConfigBean.getInstance();
		// Rejects the LDAP user when RequestUtil.checkSubject returns false, using code 80009993
		// and the errAction.3 text as format arguments.
		if (!RequestUtil.checkSubject(this.ldapUser)) {
			String errMsg[] = new String[2];
			errMsg[0] = "80009993";
			errMsg[1] = (this.getText("errAction.3"));
			addActionError(getText("errMsgFormat", errMsg));
			if (configStatus != null
					&& configStatus.equals("init")) {

				consoleOptLogger.saveOptLog(errMsg[0], errMsg[1], servletRequest.getRemoteAddr());
			}
			Long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
					+ "input");
			return "input";
		}
		if ("false".equalsIgnoreCase(LDAPType)) {
			File tempfile = new File(distributeConfigBean.getAdKeyStore());
			// An upload is required only while the AD keystore file is absent; once it exists, the
			// certificate upload is optional.
			if(!tempfile.exists()){
				if(this.filePath == null){
					String err[] = new String[2];
					err[0] = "80009997";
					err[1] = (this.getText("errAction1"));
					addActionError(getText("errMsgFormat", err));
					if (configStatus != null
							&& configStatus.equals("init")) {
						consoleOptLogger.saveOptLog(err[0], err[1], servletRequest.getRemoteAddr());
					}
					Long endTime = System.currentTimeMillis() - beginTime;
					log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
							+ "input");
					return "input";
				}
			}
			
			// A blank or whitespace-only base DN is rejected before any parsing.
			if(this.adBaseDN.trim().equalsIgnoreCase("")){
				String err[] = new String[2];
				err[0] = "80009997";
				err[1] = (this.getText("errAction2"));
				addActionError(getText("errMsgFormat", err));
				if (configStatus != null
						&& configStatus.equals("init")) {
					consoleOptLogger.saveOptLog(err[0], err[1], servletRequest.getRemoteAddr());
				}
				Long endTime = System.currentTimeMillis() - beginTime;
				log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
						+ "input");
				return "input";
			}
			// The normalised DN is kept in the field, so saveConfigInfo persists the formatted
			// form rather than the raw input.
			this.adBaseDN = X509NameParser.getFormatedName(this.adBaseDN);
			boolean f = X509NameParser.validate(this.adBaseDN);
			if(!f){
				String err[] = new String[2];
				err[0] = "80009997";
				err[1] = this.getText("errAction3");
				addActionError(getText("errMsgFormat", err));
				if (configStatus != null
						&& configStatus.equals("init")) {
					consoleOptLogger.saveOptLog(err[0], err[1], servletRequest.getRemoteAddr());
				}
				Long endTime = System.currentTimeMillis() - beginTime;
				log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
						+ "input");
				return "input";
			}
			
			// Reads the uploaded file into a buffer sized by available() and parses it as an
			// X509Cert. I/O failure maps to code 80009997 and a parse failure to 80009996.
			if(this.filePath!= null){
				X509Cert trustCert = null;
				try {
					FileInputStream fin = new FileInputStream(this.filePath);
					byte[] data = new byte[fin.available()];
					fin.read(data);
					fin.close();
					trustCert = new X509Cert(data);
				} catch (IOException e1) {
					log.error("",e1);
					String err[] = new String[2];
					err[0] = "80009997";
					err[1] =this.getText("v.nofindfile");
					addActionError(getText("errMsgFormat", err));
					if (configStatus != null
							&& configStatus.equals("init")) {
						consoleOptLogger.saveOptLog(err[0], err[1], servletRequest.getRemoteAddr());
					}
					Long endTime = System.currentTimeMillis() - beginTime;
					log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
							+ "input");
					return "input";
				} catch (PKIException e2) {
					log.error("",e2);
					String err[] = new String[2];
					err[0] = "80009996";
					err[1] =this.getText("v.certerr");
					addActionError(getText("errMsgFormat", err));
					if (configStatus != null
							&& configStatus.equals("init")) {
						consoleOptLogger.saveOptLog(err[0], err[1], servletRequest.getRemoteAddr());
					}
					Long endTime = System.currentTimeMillis() - beginTime;
					log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
							+ "input");
					return "input";
				}
				
				// write the uploaded certificate into the AD trust keystore
				try{
					// Creates missing parent directories and the file before the keystore is
					// stored into it.
					File file = new File(distributeConfigBean.getAdKeyStore());
					if(!file.getParentFile().exists()){
						file.getParentFile().mkdirs();
					}
					file.createNewFile();
					
					KeyStore keyStore = KeyStore.getInstance("JKS");
					// load(null, null) starts an empty JKS, so the stored file holds only this one
					// certificate and replaces whatever the keystore held before.
					keyStore.load(null , null);
					ByteArrayInputStream inputStream = new ByteArrayInputStream(trustCert.getEncoded());
					CertificateFactory certFac = CertificateFactory.getInstance("X.509");
					// Re-parses the encoded bytes through the JCA X.509 factory, because KeyStore
					// needs a java.security.cert.Certificate.
					Certificate tmpCert = certFac.generateCertificate(inputStream);
					// The alias is the certificate subject in lower case.
					keyStore.setCertificateEntry(trustCert.getSubject().toLowerCase(), tmpCert);
					FileOutputStream fous = new FileOutputStream(file);
					keyStore.store(fous,distributeConfigBean.getAdKeyStorePassword().toCharArray());
					fous.flush();
					fous.close();
				}catch (Exception e) {
					log.error("",e);
					String err[] = new String[2];
					err[0] = "80009995";
					err[1] = this.getText("errAction.adjkserr");
					addActionError(getText("errMsgFormat", err));
					if (configStatus != null
							&& configStatus.equals("init")) {
						consoleOptLogger.saveOptLog(err[0], err[1], servletRequest.getRemoteAddr());
					}
					Long endTime = System.currentTimeMillis() - beginTime;
					log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
							+ "input");
					return "input";
				}
			}
		}
		// Copies the fields into the singleton first; the save that follows persists the bean, so
		// these values are already in memory if saveConfig throws.
		saveConfigInfo(distributeConfigBean);
		try {
			ConfigFileMgr.saveConfig();
			if (configStatus != null
					&& configStatus.equals("init")) {

				// In init mode, after the file is written, the in-memory CRL period is put back to
				// the value captured by input().
				distributeConfigBean.setCrlPeriods(old_crlPeriods);
			}
		} catch (IDAException e) {
			log.error("",e);
			// dealException turns the exception into a ConsoleErrBean; getErrStr2() supplies the
			// code and message used both as format arguments and as the log entry.
			ConsoleErrBean consoleErrBean = dealException(e);
			addActionError(getText("errMsgFormat", consoleErrBean.getErrStr2()));
			errList = getErr(consoleErrBean.getError());
			if (configStatus != null
					&& configStatus.equals("init")) {

				consoleOptLogger.saveOptLog(
						consoleErrBean.getErrStr2()[0],
						consoleErrBean.getErrStr2()[1],
						servletRequest.getRemoteAddr());
			}
			Long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
					+ "input");
			return "input";
		}
		// Init mode stays on the same page and signals success through result instead of returning
		// "success".
		if (configStatus != null && configStatus.equals("init")) {
			this.result = "success";
			consoleOptLogger.saveOptLog(null, null, servletRequest.getRemoteAddr());
			Long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
					+ "input");
			return "input";
		}
		Long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
				+ "success");
		return "success";
	}
	
	/**
	 * Copies each DistributeConfigBean value into the matching form field. It derives the
	 * automatic-issuing flag from the stored CRL period and marks actionType as "save".
	 */
	private void showConfigInfo() {
		Long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		
		DistributeConfigBean distributeConfigBean = DistributeConfigBean.getInstance();
		
		this.overlapCrl = distributeConfigBean.isOverlapCrl();
		this.overlapCrlLen = distributeConfigBean.getOverlapCrlLen();
		this.deltaCrlPubPeriods = (int)distributeConfigBean.getDeltaCrlPubPeriods();
		this.pubDeltaCrl = distributeConfigBean.isPubDeltaCrl();
		this.deltaCrlPrefix = distributeConfigBean.getDeltaCrlPrefix();
		this.deltaCrlUriPath = distributeConfigBean.getDeltaCrlUriPath();
		
		// Converts the bean's long count to int through its decimal string; a value outside the
		// int range would throw NumberFormatException.
		this.setCrlIssCertCount(Integer.parseInt(String.valueOf(distributeConfigBean.getCertCountInCrl())));
		this.setInitLdapSchema(distributeConfigBean.isInitLdapSchema());
		this.setLdapServerAddress(distributeConfigBean.getLdapServerAddress());
		this.setLdapPort(distributeConfigBean.getLdapPort());
		this.setLdapUser(distributeConfigBean.getLdapUser());
		this.setLdapPassword(distributeConfigBean.getLdapPassword());
		this.setCrlFilePublish(distributeConfigBean.isCrlFilePublish());
		this.setCrlLdapPublish(distributeConfigBean.isCrlLdapPublish());
		this.setPubAllCrl(distributeConfigBean.isPubAllCrl());
		this.setCrlFilePath(distributeConfigBean.getCrlFilePath());
		this.setCrlLdapPath(distributeConfigBean.getCrlLdapPath());
		// The CA certificate file path is shown in the crlFilePathSigning field, and
		// saveConfigInfo maps it back to setCaCertFilePath.
		this.setCrlFilePathSigning(distributeConfigBean.getCaCertFilePath());
		this.setAllCrlFilePath(distributeConfigBean.getAllCrlFilePath());
		this.setAllCrlFilePublish(distributeConfigBean.isAllCrlFilePublish());
		this.setAllCrlLdapPath(distributeConfigBean.getAllCrlLdapPath());
		this.setAllCrlLdapPublish(distributeConfigBean.isAllCrlLdapPublish());
		// Holds the same CRL LDAP path as crlLdapPath.
		this.setCrlLdapPathDN(distributeConfigBean.getCrlLdapPath());
		this.setCdpDNPublish(distributeConfigBean.isCdpDNPublish());
		this.setCdpDNPath(distributeConfigBean.getCdpDNPath());
		this.setCdpUriPublish(distributeConfigBean.isCdpUriPublish());
		this.setCdpUri(distributeConfigBean.getCdpUri());
		this.setCdpLdapUriPublish(distributeConfigBean.isCdpLdapUriPublish());
		this.setCdpLdapUri(distributeConfigBean.getCdpLdapUri());
		// Same long-to-int conversion through a string as the CRL certificate count: for example
		// 1440 becomes "1440" and then 1440.
		this.setCertPubPeriods(Integer.parseInt(Long.toString(distributeConfigBean.getCertPubPeriods())));
		this.setCertFilePath(distributeConfigBean.getCertFilePath());
		this.setRootCertFilePublish(distributeConfigBean.isCaCertFilePublish());
		this.setRootCertLdapPublish(distributeConfigBean.isCaCertLdapPublish());
		this.setLDAPType(distributeConfigBean.getLDAPType());
		this.setRootCertADPublish(distributeConfigBean.isCaCertADPublish());
		this.setCrlADPath(distributeConfigBean.getCrlADPath());
		this.setCrlADPublish(distributeConfigBean.isCrlADPublish());
		this.setAllCrlADPath(distributeConfigBean.getAllCrlADPath());
		this.setAllCrlADPublish(distributeConfigBean.isAllCrlADPublish());
		this.setAdBaseDN(distributeConfigBean.getAdBaseDN());
		// a CRL period of 0 means automatic CRL issuing is off
		if(distributeConfigBean.getCrlPeriods() == 0){
			this.setAutoIssCRLBoolean(false);
			// The period is copied in both branches; only the flag differs. A stored 0 yields
			// autoIssCRLBoolean false with crlPeriods 0.
			this.setCrlPeriods(Integer.parseInt(Long.toString(distributeConfigBean.getCrlPeriods()))); 
		}else{
			this.setAutoIssCRLBoolean(true);
			this.setCrlPeriods(Integer.parseInt(Long.toString(distributeConfigBean.getCrlPeriods()))); 
		}
		this.setActionType("save");
		
		
		
		Long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
	}
	
	/**
	 * Writes the form fields into the given bean, the inverse of showConfigInfo(). It normalises
	 * the CDP DN and encodes "automatic issuing off" as a CRL period of 0.
	 */
	private void saveConfigInfo(DistributeConfigBean distributeConfigBean) {
		Long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:"
				+ "DistributeConfigBean distributeConfigBean=" + distributeConfigBean);
		
		
		distributeConfigBean.setOverlapCrl(this.overlapCrl);
		distributeConfigBean.setOverlapCrlLen(this.overlapCrlLen);
		distributeConfigBean.setPubDeltaCrl(this.pubDeltaCrl);
		distributeConfigBean.setDeltaCrlPubPeriods(this.deltaCrlPubPeriods);
		distributeConfigBean.setDeltaCrlPrefix(this.deltaCrlPrefix);
		distributeConfigBean.setDeltaCrlUriPath(this.deltaCrlUriPath);
		
		
		// int to long through its decimal string, for example 500 becomes "500" and then 500L.
		distributeConfigBean.setCertCountInCrl(Long.parseLong((String
				.valueOf(this.crlIssCertCount))));
		distributeConfigBean.setInitLdapSchema(this.isInitLdapSchema());
		distributeConfigBean.setLdapServerAddress(this.getLdapServerAddress());
		distributeConfigBean.setLdapPort(this.getLdapPort());
		distributeConfigBean.setLdapUser(this.getLdapUser());
		distributeConfigBean.setLdapPassword(this.getLdapPassword());
		
		distributeConfigBean.setAdBaseDN(this.adBaseDN);
		
		distributeConfigBean.setCrlFilePublish(this.isCrlFilePublish());
		distributeConfigBean.setCrlLdapPublish(this.isCrlLdapPublish());
		distributeConfigBean.setPubAllCrl(this.isPubAllCrl());
		distributeConfigBean.setCrlFilePath(this.getCrlFilePath());
		distributeConfigBean.setCrlLdapPath(this.getCrlLdapPath());
		distributeConfigBean.setCaCertFilePath(this.getCrlFilePathSigning());
		distributeConfigBean.setAllCrlFilePath(this.getAllCrlFilePath());
		distributeConfigBean.setAllCrlFilePublish(this.isAllCrlFilePublish());
		distributeConfigBean.setAllCrlLdapPath(this.getAllCrlLdapPath());
		distributeConfigBean.setAllCrlLdapPublish(this.isAllCrlLdapPublish());

		distributeConfigBean.setCdpDNPublish(this.isCdpDNPublish());
		// The CDP DN is stored normalised even when CDP DN publishing is off.
		distributeConfigBean.setCdpDNPath(X509NameParser
				.getFormatedName(this.cdpDNPath));
		distributeConfigBean.setCdpUriPublish(this.isCdpUriPublish());
		distributeConfigBean.setCdpUri(this.getCdpUri());
		distributeConfigBean.setCdpLdapUriPublish(this.isCdpLdapUriPublish());
		distributeConfigBean.setCdpLdapUri(this.getCdpLdapUri());
		distributeConfigBean.setCertPubPeriods(this.getCertPubPeriods());
		distributeConfigBean.setCertFilePath(this.getCertFilePath());
		distributeConfigBean.setCaCertFilePublish(this.isRootCertFilePublish());
		distributeConfigBean
				.setCaCertLdapPublish(this.isRootCertLdapPublish());
		distributeConfigBean.setCaCertADPublish(this.isRootCertADPublish());
		distributeConfigBean.setCrlADPath(this.getCrlADPath());
		distributeConfigBean.setCrlADPublish(this.isCrlADPublish());
		distributeConfigBean.setAllCrlADPath(this.getAllCrlADPath());
		distributeConfigBean.setAllCrlADPublish(this.isAllCrlADPublish());
		distributeConfigBean.setLDAPType(this.getLDAPType());
		
		
		// Example: with automatic issuing off and 60 entered, 0 is stored, so the next
		// showConfigInfo() shows issuing off.
		if(this.isAutoIssCRLBoolean()){
			distributeConfigBean.setCrlPeriods(this.getCrlPeriods());
		}else{
			distributeConfigBean.setCrlPeriods(0);
		}
		
		
		
		Long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
	}
	
	 /**
	  * Checks four paths with FileKit.checkFilePath whatever the publish flags, adding an action
	  * error for each rejected one. The appends go to the method's own copy of errDesc, so the
	  * caller's string is unchanged.
	  */
	 private void checkFilePath(String errDesc){
		 // Guards the concatenations below against a null argument.
		 if(errDesc == null){
			 errDesc = "";
		 }
		 boolean flag = FileKit.checkFilePath(crlFilePathSigning);
		 if(!flag){
			 String errMessage = this.getText("crlFilePathSigningIsError");
			 addActionError(errMessage);
			 errDesc = errDesc + errMessage;
		 }
		 
		 flag = FileKit.checkFilePath(certFilePath);
		 if(!flag){
			 String errMessage = this.getText("certFilePathIsError");
			 addActionError(errMessage);
			 errDesc = errDesc + errMessage;
		 }
		 
		 flag = FileKit.checkFilePath(allCrlFilePath);
		 if(!flag){
			 String errMessage = this.getText("allCrlFilePathIsError");
			 addActionError(errMessage);
			 errDesc = errDesc + errMessage;
		 }
		 
		 flag = FileKit.checkFilePath(crlFilePath);
		 if(!flag){
			 String errMessage = this.getText("crlFilePathIsError");
			 addActionError(errMessage);
			 errDesc = errDesc + errMessage;
		 }
	 }

	public String getAdBaseDN() {
		return adBaseDN;
	}

	public void setAdBaseDN(String adBaseDN) {
		this.adBaseDN = adBaseDN;
	}

	public boolean isAutoIssCRLBoolean() {
		return autoIssCRLBoolean;
	}

	public void setAutoIssCRLBoolean(boolean autoIssCRLBoolean) {
		this.autoIssCRLBoolean = autoIssCRLBoolean;
	}

	public int getCrlIssCertCount() {
		return crlIssCertCount;
	}

	public void setCrlIssCertCount(int crlIssCertCount) {
		this.crlIssCertCount = crlIssCertCount;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public boolean isAllCrlLdapPublish() {
		return allCrlLdapPublish;
	}

	public void setAllCrlLdapPublish(boolean allCrlLdapPublish) {
		this.allCrlLdapPublish = allCrlLdapPublish;
	}

	public String getAllCrlLdapPath() {
		return allCrlLdapPath;
	}

	public void setAllCrlLdapPath(String allCrlLdapPath) {
		this.allCrlLdapPath = allCrlLdapPath;
	}

	public boolean isAllCrlFilePublish() {
		return allCrlFilePublish;
	}

	public void setAllCrlFilePublish(boolean allCrlFilePublish) {
		this.allCrlFilePublish = allCrlFilePublish;
	}

	public String getAllCrlFilePath() {
		return allCrlFilePath;
	}

	public void setAllCrlFilePath(String allCrlFilePath) {
		this.allCrlFilePath = allCrlFilePath;
	}

	public String getCrlLdapPathDN() {
		return crlLdapPathDN;
	}

	public void setCrlLdapPathDN(String crlLdapPathDN) {
		this.crlLdapPathDN = crlLdapPathDN;
	}

	public String getCrlLdapPathSigning() {
		return crlLdapPathSigning;
	}

	public void setCrlLdapPathSigning(String crlLdapPathSigning) {
		this.crlLdapPathSigning = crlLdapPathSigning;
	}

	public String getCrlFilePathSigning() {
		return crlFilePathSigning;
	}

	public void setCrlFilePathSigning(String crlFilePathSigning) {
		this.crlFilePathSigning = crlFilePathSigning;
	}

	public boolean isRootCertFilePublish() {
		return rootCertFilePublish;
	}

	public void setRootCertFilePublish(boolean rootCertFilePublish) {
		this.rootCertFilePublish = rootCertFilePublish;
	}

	public boolean isRootCertLdapPublish() {
		return rootCertLdapPublish;
	}

	public void setRootCertLdapPublish(boolean rootCertLdapPublish) {
		this.rootCertLdapPublish = rootCertLdapPublish;
	}

	public String getActionType() {
		return actionType;
	}

	public void setActionType(String actionType) {
		this.actionType = actionType;
	}

	public boolean isCdpDNPublish() {
		return cdpDNPublish;
	}

	public void setCdpDNPublish(boolean cdpDNPublish) {
		this.cdpDNPublish = cdpDNPublish;
	}

	public String getCdpLdapUri() {
		return cdpLdapUri;
	}

	public void setCdpLdapUri(String cdpLdapUri) {
		this.cdpLdapUri = cdpLdapUri;
	}

	public boolean isCdpLdapUriPublish() {
		return cdpLdapUriPublish;
	}

	public void setCdpLdapUriPublish(boolean cdpLdapUriPublish) {
		this.cdpLdapUriPublish = cdpLdapUriPublish;
	}

	public String getCdpUri() {
		return cdpUri;
	}

	public void setCdpUri(String cdpUri) {
		this.cdpUri = cdpUri;
	}

	public boolean isCdpUriPublish() {
		return cdpUriPublish;
	}

	public void setCdpUriPublish(boolean cdpUriPublish) {
		this.cdpUriPublish = cdpUriPublish;
	}

	public String getCertFilePath() {
		return certFilePath;
	}

	public void setCertFilePath(String certFilePath) {
		this.certFilePath = certFilePath;
	}

	public int getCertPubPeriods() {
		return certPubPeriods;
	}

	public void setCertPubPeriods(int certPubPeriods) {
		this.certPubPeriods = certPubPeriods;
	}

	public String getCrlFilePath() {
		return crlFilePath;
	}

	public void setCrlFilePath(String crlFilePath) {
		this.crlFilePath = crlFilePath;
	}

	public boolean isCrlFilePublish() {
		return crlFilePublish;
	}

	public void setCrlFilePublish(boolean crlFilePublish) {
		this.crlFilePublish = crlFilePublish;
	}

	public String getCrlLdapPath() {
		return crlLdapPath;
	}

	public void setCrlLdapPath(String crlLdapPath) {
		this.crlLdapPath = crlLdapPath;
	}

	public boolean isCrlLdapPublish() {
		return crlLdapPublish;
	}

	public void setCrlLdapPublish(boolean crlLdapPublish) {
		this.crlLdapPublish = crlLdapPublish;
	}

	public int getCrlPeriods() {
		return crlPeriods;
	}

	public void setCrlPeriods(int crlPeriods) {
		this.crlPeriods = crlPeriods;
	}

	public boolean isInitLdapSchema() {
		return initLdapSchema;
	}

	public void setInitLdapSchema(boolean initLdapSchema) {
		this.initLdapSchema = initLdapSchema;
	}

	public boolean isInitStatus() {
		return initStatus;
	}

	/**
	 * Overrides the base class setter and keeps the flag in this class's own field.
	 */
	@Override
	public void setInitStatus(boolean initStatus) {
		this.initStatus = initStatus;
	}

	public String getLdapPassword() {
		return ldapPassword;
	}

	public void setLdapPassword(String ldapPassword) {
		this.ldapPassword = ldapPassword;
	}

	public int getLdapPort() {
		return ldapPort;
	}

	public void setLdapPort(int ldapPort) {
		this.ldapPort = ldapPort;
	}

	public String getLdapServerAddress() {
		return ldapServerAddress;
	}

	public void setLdapServerAddress(String ldapServerAddress) {
		this.ldapServerAddress = ldapServerAddress;
	}

	public String getLdapUser() {
		return ldapUser;
	}

	public void setLdapUser(String ldapUser) {
		this.ldapUser = ldapUser;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public boolean isPubAllCrl() {
		return pubAllCrl;
	}

	public void setPubAllCrl(boolean pubAllCrl) {
		this.pubAllCrl = pubAllCrl;
	}

	public String getConfigStatus() {
		return configStatus;
	}

	public void setConfigStatus(String configStatus) {
		this.configStatus = configStatus;
	}

	public boolean isRootCertADPublish() {
		return rootCertADPublish;
	}

	public void setRootCertADPublish(boolean rootCertADPublish) {
		this.rootCertADPublish = rootCertADPublish;
	}

	public File getFilePath() {
		return filePath;
	}

	public void setFilePath(File filePath) {
		this.filePath = filePath;
	}

	/**
	 * Named after the filePath field so the upload's content type lands in contentType.
	 */
	public void setFilePathContentType(String contentType) {
		this.contentType = contentType;
	}

	/**
	 * Same convention as above for the uploaded file name.
	 */
	public void setFilePathFileName(String fileName) {
		this.fileName = fileName;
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

	public String getAllCrlADPath() {
		return allCrlADPath;
	}

	public void setAllCrlADPath(String allCrlADPath) {
		this.allCrlADPath = allCrlADPath;
	}

	public boolean isAllCrlADPublish() {
		return allCrlADPublish;
	}

	public void setAllCrlADPublish(boolean allCrlADPublish) {
		this.allCrlADPublish = allCrlADPublish;
	}

	public boolean isCrlADPublish() {
		return crlADPublish;
	}

	public void setCrlADPublish(boolean crlADPublish) {
		this.crlADPublish = crlADPublish;
	}

	public String getCrlADPath() {
		return crlADPath;
	}

	public void setCrlADPath(String crlADPath) {
		this.crlADPath = crlADPath;
	}

	public String getLDAPType() {
		return LDAPType;
	}

	/**
	 * Writes the LDAPType field that execute() compares with "false".
	 */
	public void setLDAPType(String type) {
		LDAPType = type;
	}

	public String getCdpDNPath() {
		return cdpDNPath;
	}

	public void setCdpDNPath(String cdpDNPath) {
		this.cdpDNPath = cdpDNPath;
	}

	/**
	 * Exposes the CRL period snapshot like the other form properties.
	 */
	public int getOld_crlPeriods() {
		return old_crlPeriods;
	}

	public void setOld_crlPeriods(int old_crlPeriods) {
		this.old_crlPeriods = old_crlPeriods;
	}

	public boolean isOverlapCrl() {
		return overlapCrl;
	}

	public void setOverlapCrl(boolean overlapCrl) {
		this.overlapCrl = overlapCrl;
	}

	public int getOverlapCrlLen() {
		return overlapCrlLen;
	}

	public void setOverlapCrlLen(int overlapCrlLen) {
		this.overlapCrlLen = overlapCrlLen;
	}

	public int getDeltaCrlPubPeriods() {
		return deltaCrlPubPeriods;
	}

	public void setDeltaCrlPubPeriods(int deltaCrlPubPeriods) {
		this.deltaCrlPubPeriods = deltaCrlPubPeriods;
	}

	public boolean isPubDeltaCrl() {
		return pubDeltaCrl;
	}

	public void setPubDeltaCrl(boolean pubDeltaCrl) {
		this.pubDeltaCrl = pubDeltaCrl;
	}

	public String getDeltaCrlPrefix() {
		return deltaCrlPrefix;
	}

	public void setDeltaCrlPrefix(String deltaCrlPrefix) {
		this.deltaCrlPrefix = deltaCrlPrefix;
	}

	public String getDeltaCrlUriPath() {
		return deltaCrlUriPath;
	}

	public void setDeltaCrlUriPath(String deltaCrlUriPath) {
		this.deltaCrlUriPath = deltaCrlUriPath;
	}

	public String getCaSubjectKey() {
		return caSubjectKey;
	}

	public void setCaSubjectKey(String caSubjectKey) {
		this.caSubjectKey = caSubjectKey;
	}

	public Map<String, String> getSubjectMap() {
		return subjectMap;
	}

	/**
	 * Assigns the static map, which changes what every instance of this action sees.
	 */
	public void setSubjectMap(Map<String, String> subjectMap) {
		DistributeConfig.subjectMap = subjectMap;
	}

	

	

	 
}
