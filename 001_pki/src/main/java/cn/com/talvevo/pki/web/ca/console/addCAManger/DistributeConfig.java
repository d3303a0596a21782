/*
 * Shows and saves the CRL, CDP, certificate and directory (LDAP or AD) publishing settings of one
 * CA, chosen by caSubjectKey as the primary CA ("PRI") or an added CA ("ADDn"). input picks which
 * CA to show from the initialized subjects and copies its stored settings into this action's
 * properties, through showPriCAConfigInfo for PRI and showConfigInfo for any other key. execute
 * reads the submitted properties back, validates them, can store an uploaded AD trust certificate
 * in a keystore, copies everything into the per-CA ExtDistributeConfigBean through saveConfigInfo
 * and then writes it to disk with ExtConfigFileMgr. When configStatus is "init", execute also
 * records an operation log entry for each outcome. The subject map is static, so every instance of
 * the action shares it.
 */
package cn.com.talvevo.pki.web.ca.console.addCAManger;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.pki.ca.cert.request.RequestUtil;
import cn.com.talvevo.pki.ca.config.AddCASubjectPool;
import cn.com.talvevo.pki.ca.config.beans.DistributeConfigBean;
import cn.com.talvevo.pki.ca.config.extBeans.ExtCAConfigBean;
import cn.com.talvevo.pki.ca.config.extBeans.ExtCAKeyStoreConfigBean;
import cn.com.talvevo.pki.ca.config.extBeans.ExtDistributeConfigBean;
import cn.com.talvevo.pki.ca.util.FileKit;
import cn.com.talvevo.pki.core.IDAException;
import cn.com.talvevo.pki.util.X509NameParser;
import cn.com.talvevo.pki.web.ca.console.ConsoleBaseAction;
import cn.com.talvevo.pki.web.ca.console.ConsoleErrBean;
import cn.com.talvevo.pki.web.ca.console.addCAMgr.ExtConfigFileMgr;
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
import java.util.LinkedHashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Action whose public getters and setters carry form values both ways: the show methods fill them
 * for the page, and execute reads them after the form is submitted.
 */
public class DistributeConfig extends ConsoleBaseAction {

	private static final Logger log = LoggerFactory.getLogger(DistributeConfig.class);

	private static final long serialVersionUID = 6576439891297515206L;

	private String message;

	/**
	 * Both show methods set this to "save"; nothing else here reads it.
	 */
	private String actionType;

	// 是否已经初始化(CA系统配置)
	private boolean initStatus;

	/**
	 * Only the exact, case-sensitive value "init" turns on init behaviour: input may then return
	 * "noinited", and execute logs operations and returns to the input view even after a
	 * successful save.
	 */
	private String configStatus;

	private boolean initLdapSchema;

	private String ldapServerAddress;

	private int ldapPort;

	private String ldapUser;

	private String ldapPassword;

	/**
	 * Base DN for AD publishing; when LDAPType is "false", execute requires it to be non-blank and
	 * replaces it with X509NameParser's formatted form before it is saved.
	 */
	private String adBaseDN;

	/**
	 * Uploaded AD trust certificate. When it is present in the AD branch, execute parses it and
	 * writes it as the only entry of a new keystore at the CA's AD keystore path.
	 */
	private File filePath;

	/**
	 * The value "false", compared ignoring case, sends execute into the AD branch; any other value
	 * skips the keystore and base DN checks.
	 */
	private String LDAPType;

	/**
	 * Copy of crlPeriods taken at the end of input and carried through the form by its getter and
	 * setter, so that execute in init mode can put it back into the bean after the file is saved.
	 */
	private int old_crlPeriods;

	// cdp_start
	private int crlPeriods;

	private boolean crlFilePublish;

	private boolean crlLdapPublish;

	private boolean pubAllCrl;

	private String crlFilePath;

	private String crlLdapPath;

	private boolean cdpDNPublish;

	/**
	 * Checked with X509NameParser when cdpDNPublish is on; saveConfigInfo stores it in formatted
	 * form.
	 */
	private String cdpDNPath;

	private boolean cdpUriPublish;

	private String cdpUri;

	private boolean cdpLdapUriPublish;

	private String cdpLdapUri;

	// cdp_end
	private int certPubPeriods;

	/**
	 * Required whatever the publish flags are: execute rejects an empty value, and checkFilePath
	 * also tests it with FileKit.
	 */
	private String certFilePath;

	/**
	 * When true, crlFilePathSigning must be non-empty.
	 */
	private boolean rootCertFilePublish;

	private boolean rootCertLdapPublish;

	/**
	 * Both show methods fill this from the same CRL LDAP path as crlLdapPath; saveConfigInfo does
	 * not write it back.
	 */
	private String crlLdapPathDN;

	private String crlLdapPathSigning;

	/**
	 * Holds the CA certificate file path. The show methods load it from the bean's CA cert file
	 * path, and saveConfigInfo stores it back there.
	 */
	private String crlFilePathSigning;

	private boolean allCrlLdapPublish;

	private String allCrlLdapPath;

	private boolean allCrlFilePublish;

	private String allCrlFilePath;

	private String contentType;

	private String fileName;

	private boolean rootCertADPublish;

	private boolean crlADPublish;

	private String crlADPath;

	private boolean allCrlADPublish;

	private String allCrlADPath;

	/**
	 * Set to "success" only when a save in init mode completes, the case in which execute returns
	 * "input" rather than SUCCESS.
	 */
	private String result;

	/**
	 * Count of certificates per CRL. The bean keeps it as a long, and it is converted to int and
	 * back through its decimal string.
	 */
	private int crlIssCertCount;

	/**
	 * Set on display from the stored period, where 0 means false. On save, false writes 0 back as
	 * the period, so the flag and the period move together in both directions.
	 */
	private boolean autoIssCRLBoolean;

	// 支持增量crl
	private boolean overlapCrl;

	/**
	 * Checked to lie in the range 1..525600 inclusive, but only when overlapCrl is on.
	 */
	private int overlapCrlLen;

	/**
	 * When pubDeltaCrl is on, this must be at least 1 and strictly less than crlPeriods. The show
	 * methods cast the bean's value down to int.
	 */
	private int deltaCrlPubPeriods;

	private boolean pubDeltaCrl;

	/**
	 * Both this and deltaCrlUriPath must be non-blank after trimming when pubDeltaCrl is on.
	 */
	private String deltaCrlPrefix;

	private String deltaCrlUriPath;

	/**
	 * Returns the static map, so the view sees whatever the most recent input or execute call put
	 * there.
	 */
	public Map<String, String> getSubjectMap() {
		return subjectMap;
	}

	/**
	 * Assigns the static map, so a value bound on one request replaces the map that every instance
	 * reads.
	 */
	public void setSubjectMap(Map<String, String> subjectMap) {
		DistributeConfig.subjectMap = subjectMap;
	}

	/**
	 * Keyed by CA subject keys such as "PRI" and "ADDn". Both input and execute replace this empty
	 * initial map with CASubjectTool.getInitedSubjectMap().
	 */
	private static Map<String, String> subjectMap = new LinkedHashMap<String, String>();

	private static final String addCAconfigPath = "./config/ca/addCAconfigs/";

	public String getCaSubjectKey() {
		return caSubjectKey;
	}

	public void setCaSubjectKey(String caSubjectKey) {
		this.caSubjectKey = caSubjectKey;
	}

	// 记录当期的CA机构
	private String caSubjectKey = "PRI";// 默认主CA

	// 添加新CA param

	private String ladpBaseDN;

	/*
	 * (non-Javadoc)
	 *
	 * @see com.opensymphony.xwork2.ActionSupport#input()
	 */
	@Override
	public String input() {
		// Every return path of input logs its elapsed time and its result string.
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		// In init mode, a system that has not finished initialization goes to "noinited" before
		// any CA lookup; otherwise only the breadcrumb curPath is set.
		if ("init".equals(configStatus)) {
			if (!this.getInitStatus()) {
				// 初始化没完成，重定向到系统初始化跟界面
				curPath = getText("lab.configAdmin") + ">>"+ getText("lab.issConfig");
				long endTime = System.currentTimeMillis()-beginTime;
				log.info("END TOTALTIME:"+endTime+" OUTPARAM:String=noinited");
				return "noinited";
			} else {
				curPath = getText("lab.configAdmin") + ">>"+ getText("lab.issConfig");
			}
		}
		/**
		 * 检测是否有子CA 如果没有显示提示信息not init . 如果有子ca(不管是否有主ca),保存当前所有ca到缓存
		 **/
		/**
		 * 根据传入CASubjectKey判断机构类型 1.机构为主CA则使 DisributeConfigBean单例取值
		 * 2.机构为子CA则使用ExtDisributeConfigBean类对应取值
		 **/
		Map<String, String> addCASubjectMap = AddCASubjectPool.getInstance()
				.getSubjectMap();
		// Counts added CAs in the pool, initialized or not. Zero means there is nothing to show,
		// and the method returns "addnoinit".
		int size = addCASubjectMap.size();
		if (size > 0) {
			// 子ca数量大于0
			subjectMap = CASubjectTool.getInitedSubjectMap();
			if (subjectMap.size() <= 0) {
				curPath = getText("lab.configAdmin") + ">>"+ getText("lab.issConfig");
				long endTime = System.currentTimeMillis()-beginTime;
				log.info("END TOTALTIME:"+endTime+" OUTPARAM:String=addnoinit");
				return "addnoinit";
			}
			// 如果当前的key的值为空，则取第一个，
			// 如果换过key,显示对应key
			if (subjectMap.get(caSubjectKey) == null) {
				// Scans ADD1 up to ADD<size>, where size is the pool count, and keeps the first
				// key found in the initialized map; if none is found, k stays 1. Example: map
				// {PRI, ADD2} and requested key ADD5: ADD1 is missing, ADD2 is found, so ADD2 is
				// selected.
				int k = 1;
				for (int i = 1; i <= size; i++) {
					if (subjectMap.get("ADD" + i) != null) {
						k = i;
						break;
					}
				}
				caSubjectKey = "ADD" + k;
			}
			// If the chosen key is still absent and PRI is initialized, PRI is used instead.
			// Example: with map {PRI} only, the scan finds nothing, ADD1 is tried and is absent,
			// so PRI is shown. Without PRI in the map, the key stays as chosen.
			if (subjectMap.containsKey("PRI")) {
				if (subjectMap.get(caSubjectKey) == null) {
					caSubjectKey = "PRI";
				}
			}

			// PRI, matched ignoring case, reads the primary CA's singleton bean; any other key
			// reads that CA's Ext beans.
			if (caSubjectKey.equalsIgnoreCase("PRI")) {
				this.showPriCAConfigInfo();
			} else {
				showConfigInfo(caSubjectKey);
			}
			// Snapshot of the period just shown, sent with the form so that execute can restore it
			// in init mode.
			old_crlPeriods = crlPeriods;
			long endTime = System.currentTimeMillis()-beginTime;
			log.info("END TOTALTIME:"+endTime+" OUTPARAM:String="+"input");
			return "input";
		} else {
			// 没有子ca
			curPath = getText("lab.configAdmin") + ">>"+ getText("lab.issConfig");
			long endTime = System.currentTimeMillis()-beginTime;
			log.info("END TOTALTIME:"+endTime+" OUTPARAM:String=addnoinit");
			return "addnoinit";
		}

	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.opensymphony.xwork2.ActionSupport#execute()
	 */
	@Override
	public String execute() {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		// Refreshes the shared subject map from the initialized CAs before any validation runs.
		subjectMap = CASubjectTool.getInitedSubjectMap();

		// Created only in init mode. Every later use sits behind the same configStatus test, so
		// outside init mode it stays null and is never touched.
		ConsoleOptLogger consoleOptLogger = null;
		String errDesc = "";
		if (this.configStatus != null && this.configStatus.equals("init")) {
			consoleOptLogger = ConsoleOptLoggerManager.newInstance();
			String adminName = (String) session.get("adminName");
			// The logged admin name is the session's adminName followed by the subject of the CA
			// being configured.
			String newAdminName = adminName + "   --"+ ExtCAKeyStoreConfigBean.getInstance(this.caSubjectKey).getExtCaSubject();
			consoleOptLogger.setAdminName(newAdminName);
			consoleOptLogger.setReqType("DISTRIBUTECONFIG");
		}

		// The period must be in the range 1..525600 inclusive, but only while automatic CRL
		// issuing is on; when issuing is off, the period is ignored here and saved as 0.
		if (this.autoIssCRLBoolean && (this.crlPeriods < 1|| this.crlPeriods > 525600)) {
			this.addActionError(getText("crlPeriodsInt"));
			errDesc += getText("crlPeriodsInt")+";";
		}

		// Delta CRL rules: automatic issuing must be on, and the delta period must be at least 1
		// and below the full period. Example: crlPeriods 1440 with a delta of 1440 fails, while a
		// delta of 60 passes. The prefix and URI checks run whatever the period checks decided.
		if (this.pubDeltaCrl){
			if (!this.autoIssCRLBoolean) {
				this.addActionError(getText("autoIssCRLBooleannottrue"));
				errDesc += getText("autoIssCRLBooleannottrue")+";";
			}else if (this.deltaCrlPubPeriods < 1) {
				this.addActionError(getText("deltaCrlPubPeriodsxiaoyu1"));
				errDesc += getText("deltaCrlPubPeriodsxiaoyu1")+";";
			}else if(this.deltaCrlPubPeriods >= this.crlPeriods){
				this.addActionError(getText("autoIssCRLBooleandayucrlPeriods"));
				errDesc += getText("autoIssCRLBooleandayucrlPeriods")+";";
			}
			if (null == this.deltaCrlPrefix|| this.deltaCrlPrefix.trim().equals("")) {
				this.addActionError(getText("deltaCrlPrefixnull"));
				errDesc += getText("deltaCrlPrefixnull")+";";
			}
			if (null == this.deltaCrlUriPath|| this.deltaCrlUriPath.trim().equals("")) {
				this.addActionError(getText("deltaCrlUriPathnull"));
				errDesc += getText("deltaCrlUriPathnull")+";";
			}

		}

		if (this.overlapCrl && (this.overlapCrlLen < 1|| this.overlapCrlLen > 525600)) {
			this.addActionError(getText("overlapCrlLenInt"));
			errDesc += getText("overlapCrlLenInt")+";";
		}

		// Each required-path check below fires only when its publish option is on, except the
		// certFilePath check. Errors accumulate and none of these checks returns early.
		if (this.rootCertFilePublish && this.crlFilePathSigning.length() == 0) {
			this.addActionError(getText("crlFilePathSigningRequried"));
			errDesc += getText("crlFilePathSigningRequried")+";";
		}

		// CRL LDAP publishing and CRL AD publishing report under the same message key, and so do
		// the two full-CRL directory checks.
		if (this.crlLdapPublish && this.crlLdapPath.length() == 0) {
			this.addActionError(getText("crlLdapPathNot"));// 如果选择了
			errDesc += getText("crlLdapPathNot")+";";
		}
		if (this.crlADPublish && this.crlADPath.length() == 0) {
			this.addActionError(getText("crlLdapPathNot"));// 如果选择了
			errDesc += getText("crlLdapPathNot")+";";
		}

		if (this.certFilePath.length() == 0) {
			this.addActionError(getText("certFilePathRequried"));
			errDesc += getText("certFilePathRequried")+";";
		}

		if (this.crlFilePublish && this.crlFilePath.length() == 0) {
			this.addActionError(getText("crlFilePathRequried"));
			errDesc += getText("crlFilePathRequried")+";";
		}
		if (this.allCrlFilePublish && this.allCrlFilePath.length() == 0) {
			this.addActionError(getText("allCrlFilePathRequried"));
			errDesc += getText("allCrlFilePathRequried")+";";
		}
		if (this.allCrlADPublish && this.allCrlADPath.length() == 0) {
			this.addActionError(getText("allCrlLdapPathNot"));
			errDesc += getText("allCrlLdapPathNot")+";";
		}
		if (this.allCrlLdapPublish && this.allCrlLdapPath.length() == 0) {
			this.addActionError(getText("allCrlLdapPathNot"));
			errDesc += getText("allCrlLdapPathNot")+";";
		}
		// The two CDP URI checks reject null as well as empty values.
		if (this.cdpUriPublish && (this.cdpUri == null || this.cdpUri.equals(""))) {
			this.addActionError(getText("cdpUrirequiredstring"));
			errDesc += getText("cdpUrirequiredstring")+";";
		}
		if (this.cdpLdapUriPublish&& (this.cdpLdapUri == null || this.cdpLdapUri.equals(""))) {
			this.addActionError(getText("cdpUriLDAPrequiredstring"));
			errDesc += getText("cdpUriLDAPrequiredstring")+";";
		}
		if (this.cdpDNPublish) {
			if ((this.cdpDNPath == null || this.cdpDNPath.equals(""))) {
				this.addActionError(getText("cdpDNPathrequiredstring"));
				errDesc += getText("cdpDNPathrequiredstring")+";";
			} else {

				// The DN is normalized by X509NameParser before it is validated; a DN that fails
				// adds an action error.
				String tempcdpDNPath = X509NameParser.getFormatedName(this.cdpDNPath);
				boolean f = X509NameParser.validate(tempcdpDNPath);

				if (!f) {
					this.addActionError(getText("act.cdpDNPatherr"));
				}
			}
		}

		// With automatic issuing on, at least one of the six CRL publish targets must be chosen.
		// This check returns at once, before checkFilePath runs and without an operation log
		// entry.
		if (this.isAutoIssCRLBoolean() && !this.allCrlLdapPublish
				&& !this.allCrlADPublish && !this.allCrlFilePublish
				&& !this.crlLdapPublish && !this.crlADPublish
				&& !this.crlFilePublish) {
			this.addActionError(getText("allSendTypeNotNull"));
			long endTime = System.currentTimeMillis()-beginTime;
			log.info("END TOTALTIME:"+endTime+" OUTPARAM:String="+"input");
			return "input";
		}
		// Checks four file paths with FileKit. Each failure becomes an action error, which
		// hasErrors below picks up.
		checkFilePath(errDesc);

		// Any error so far ends here, with one log entry whose description joins the collected
		// messages, each followed by a semicolon.
		if (this.hasErrors()) {
			if (this.configStatus != null && this.configStatus.equals("init")) {
				consoleOptLogger.saveOptLog(null, errDesc,
						servletRequest.getRemoteAddr());
			}
			long endTime = System.currentTimeMillis()-beginTime;
			log.info("END TOTALTIME:"+endTime+" OUTPARAM:String="+"input");
			return "input";
		}

		new RequestUtil();
		// execute always writes through the Ext bean of the selected key, PRI included.
		ExtDistributeConfigBean distributeConfigBean = ExtDistributeConfigBean
				.getInstance(caSubjectKey);

		// The LDAP user must pass RequestUtil.checkSubject; if it fails, the method returns with
		// error code 80009993.
		if (!RequestUtil.checkSubject(this.ldapUser)) {
			String[] errMsg = new String[2];
			errMsg[0] = "80009993";
			errMsg[1] = getText("errAction.3");
			this.addActionError(getText("errMsgFormat", errMsg));

			if (this.configStatus != null
					&& this.configStatus.equals("init")) {
				consoleOptLogger
				.saveOptLog(errMsg[0], errMsg[1],servletRequest.getRemoteAddr());
			}
			long endTime = System.currentTimeMillis()-beginTime;
			log.info("END TOTALTIME:"+endTime+" OUTPARAM:String="+"input");
			return "input";

		}

		// AD branch: it needs either an existing keystore file at the bean's AD keystore path or
		// an uploaded certificate, and then a valid base DN.
		if ("false".equalsIgnoreCase(this.LDAPType)) {
			File tempfile = new File(distributeConfigBean.getExtAdKeyStore());
			// Rejects only when both are missing; an existing keystore with no upload is left
			// untouched.
			if (!tempfile.exists() && this.filePath == null) {

				String[] err = new String[2];
				err[0] = "80009997";
				err[1] = getText("errAction1");
				this.addActionError(getText("errMsgFormat", err));

				if (this.configStatus != null
						&& this.configStatus.equals("init")) {
					consoleOptLogger.saveOptLog(err[0], err[1],
							servletRequest.getRemoteAddr());
				}
				long endTime = System.currentTimeMillis()-beginTime;
				log.info("END TOTALTIME:"+endTime+" OUTPARAM:String="+"input");
				return "input";

			}
			// check ad baseDN
			if (this.adBaseDN.trim().equalsIgnoreCase("")) {
				String[] err = new String[2];
				err[0] = "80009997";
				err[1] = getText("errAction2");
				this.addActionError(getText("errMsgFormat", err));

				if (this.configStatus != null
						&& this.configStatus.equals("init")) {
					consoleOptLogger.saveOptLog(err[0], err[1],
							servletRequest.getRemoteAddr());
				}
				long endTime = System.currentTimeMillis()-beginTime;
				log.info("END TOTALTIME:"+endTime+" OUTPARAM:String="+"input");
				return "input";

			}
			// The formatted DN replaces the submitted one, so saveConfigInfo stores the normalized
			// form.
			this.adBaseDN = X509NameParser.getFormatedName(this.adBaseDN);
			boolean f = X509NameParser.validate(this.adBaseDN);

			if (!f) {
				String[] err = new String[2];
				err[0] = "80009997";
				err[1] = getText("errAction3");
				this.addActionError(getText("errMsgFormat", err));

				if (this.configStatus != null
						&& this.configStatus.equals("init")) {
					consoleOptLogger.saveOptLog(err[0], err[1],
							servletRequest.getRemoteAddr());
				}
				long endTime = System.currentTimeMillis()-beginTime;
				log.info("END TOTALTIME:"+endTime+" OUTPARAM:String="+"input");
				return "input";

			}
			// The upload is parsed first, so an unreadable file (80009997) or a bad certificate
			// (80009996) is reported before the keystore file is touched.
			if (this.filePath != null) {

				X509Cert trustCert = null;
				try {
					FileInputStream fin = new FileInputStream(this.filePath);
					byte[] data = new byte[fin.available()];
					fin.read(data);
					fin.close();
					trustCert = new X509Cert(data);
				} catch (IOException e1) {
					log.error("",e1);
					String[] err = new String[2];
					err[0] = "80009997";
					err[1] = getText("v.nofindfile");
					this.addActionError(getText("errMsgFormat", err));
					if (this.configStatus != null&& this.configStatus.equals("init")) {
						consoleOptLogger.saveOptLog(err[0], err[1],servletRequest.getRemoteAddr());
					}
					long endTime = System.currentTimeMillis()-beginTime;
					log.info("END TOTALTIME:"+endTime+" OUTPARAM:String="+"input");
					return "input";
				} catch (PKIException e2) {
					log.error("",e2);
					String[] err = new String[2];
					err[0] = "80009996";
					err[1] = getText("v.certerr");
					this.addActionError(getText("errMsgFormat", err));
					if (this.configStatus != null && this.configStatus.equals("init")) {
						consoleOptLogger.saveOptLog(err[0], err[1],servletRequest.getRemoteAddr());
					}
					long endTime = System.currentTimeMillis()-beginTime;
					log.info("END TOTALTIME:"+endTime+" OUTPARAM:String="+"input");
					return "input";
				}

				try {
					// 保存AD信任证书到keystore文件
					File file = new File(distributeConfigBean.getExtAdKeyStore());
					if (!file.getParentFile().exists())
						file.getParentFile().mkdirs();
					file.createNewFile();
					// 加载keysotre工具
					KeyStore keyStore = KeyStore
							.getInstance("JKS");
					// Loading with null starts an empty keystore, so the written file holds just
					// this certificate and replaces whatever the file held before.
					keyStore.load(null, null);
					// Re-encodes the X509Cert into a standard java.security Certificate that
					// KeyStore can hold.
					ByteArrayInputStream bytein = new ByteArrayInputStream(
							trustCert.getEncoded());
					CertificateFactory certf = CertificateFactory
							.getInstance("X.509");
					Certificate tmpCert = certf
							.generateCertificate(bytein);
					// The alias is the certificate subject in lower case.
					keyStore.setCertificateEntry(
							trustCert.getSubject().toLowerCase(), tmpCert);

					FileOutputStream fous = new FileOutputStream(file);
					// The keystore is protected with the AD keystore password held in the Ext
					// bean.
					keyStore.store(fous,distributeConfigBean.getExtAdKeyStorePassword().toCharArray());
					fous.flush();

					fous.close();
				} catch (Exception e) {
					// Any failure while creating directories, converting the certificate or
					// writing the file returns with code 80009995.
					log.error("",e);
					String[] err = new String[2];
					err[0] = "80009995";
					err[1] = getText("errAction.adjkserr");
					this.addActionError(getText("errMsgFormat", err));
					if (this.configStatus != null&& this.configStatus.equals("init")) {
						consoleOptLogger.saveOptLog(err[0], err[1],servletRequest.getRemoteAddr());
					}
					long endTime = System.currentTimeMillis()-beginTime;
					log.info("END TOTALTIME:"+endTime+" OUTPARAM:String="+"input");
					return "input";

				}
			}
		}
		// 保存信息
		saveConfigInfo(distributeConfigBean, caSubjectKey);
		// 保存配置文件
		try {

			// Writes the Ext settings for this key to disk. saveConfigInfo must run first so the
			// file receives the submitted values.
			ExtConfigFileMgr.saveConfig(caSubjectKey);
			// 恢复原值
			if (this.configStatus != null && this.configStatus.equals("init")) {
				// Runs after the file is written, so the new period is on disk while the in-memory
				// bean gets back the value from old_crlPeriods.
				distributeConfigBean.setExtCrlPeriods(old_crlPeriods);
			}
		} catch (IDAException e) {
			log.error("",e);
			// dealException turns the IDAException into a code and message pair, which is used for
			// both the action error and the operation log.
			ConsoleErrBean consoleErrBean = this.dealException(e);
			this.addActionError(getText("errMsgFormat", consoleErrBean
					.getErrStr2()));
			errList = getErr(consoleErrBean.getError());
			if (this.configStatus != null
					&& this.configStatus.equals("init")) {
				consoleOptLogger
						.saveOptLog(consoleErrBean.getErrStr2()[0],
								consoleErrBean.getErrStr2()[1],
								servletRequest.getRemoteAddr());
			}
			long endTime = System.currentTimeMillis()-beginTime;
			log.info("END TOTALTIME:"+endTime+" OUTPARAM:String="+"input");
			return "input";

		}
		// In init mode the method returns to the input view with result set to "success" and a log
		// entry with no error code; otherwise it returns SUCCESS.
		if (this.configStatus != null && this.configStatus.equals("init")) {
			this.result = "success";
			// 保存日志
			consoleOptLogger.saveOptLog(null, null,
					servletRequest.getRemoteAddr());
			long endTime = System.currentTimeMillis()-beginTime;
			log.info("END TOTALTIME:"+endTime+" OUTPARAM:String="+"input");
			return "input";


		}
		long endTime = System.currentTimeMillis()-beginTime;
		log.info("END TOTALTIME:"+endTime+" OUTPARAM:String="+"success");
		return SUCCESS;
	}

	/**
	 * 显示主CA配置信息
	 */
	private void showPriCAConfigInfo() {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		// Copies each setting of the primary CA's DistributeConfigBean singleton into this
		// action's properties.
		DistributeConfigBean distributeConfigBean = DistributeConfigBean.getInstance();
		this.overlapCrl=distributeConfigBean.isOverlapCrl();
		this.overlapCrlLen=distributeConfigBean.getOverlapCrlLen();
		this.deltaCrlPubPeriods=(int) distributeConfigBean.getDeltaCrlPubPeriods();
		this.pubDeltaCrl = distributeConfigBean.isPubDeltaCrl();
		this.deltaCrlPrefix = distributeConfigBean.getDeltaCrlPrefix();
		this.deltaCrlUriPath = distributeConfigBean.getDeltaCrlUriPath();

		// The long count goes through its decimal string into int; Integer.parseInt throws
		// NumberFormatException if the value lies outside the int range.
		this
				.setCrlIssCertCount(Integer.parseInt(String
						.valueOf(distributeConfigBean
								.getCertCountInCrl())));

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

		this.setCrlFilePathSigning(distributeConfigBean.getCaCertFilePath());

		this.setAllCrlFilePath(distributeConfigBean.getAllCrlFilePath());
		this.setAllCrlFilePublish(distributeConfigBean.isAllCrlFilePublish());
		this.setAllCrlLdapPath(distributeConfigBean.getAllCrlLdapPath());
		this.setAllCrlLdapPublish(distributeConfigBean.isAllCrlLdapPublish());

		// crlLdapPathDN receives the same value as crlLdapPath.
		this.setCrlLdapPathDN(distributeConfigBean.getCrlLdapPath());

		this.setCdpDNPublish(distributeConfigBean.isCdpDNPublish());
		this.setCdpDNPath(distributeConfigBean.getCdpDNPath());
		this.setCdpUriPublish(distributeConfigBean.isCdpUriPublish());
		this.setCdpUri(distributeConfigBean.getCdpUri());
		this.setCdpLdapUriPublish(distributeConfigBean
				.isCdpLdapUriPublish());
		this.setCdpLdapUri(distributeConfigBean.getCdpLdapUri());

		// Same string-based long-to-int conversion as the count above, and the same exception for
		// out-of-range values.
		this.setCertPubPeriods(Integer.parseInt(Long
				.toString(distributeConfigBean.getCertPubPeriods())));
		this.setCertFilePath(distributeConfigBean.getCertFilePath());
		this.setRootCertFilePublish(distributeConfigBean
				.isCaCertFilePublish());
		this.setRootCertLdapPublish(distributeConfigBean
				.isCaCertLdapPublish());

		this.setLDAPType(distributeConfigBean.getLDAPType());

		this.setRootCertADPublish(distributeConfigBean
				.isCaCertADPublish());

		this.setCrlADPath(distributeConfigBean.getCrlADPath());
		this.setCrlADPublish(distributeConfigBean.isCrlADPublish());
		this.setAllCrlADPath(distributeConfigBean.getAllCrlADPath());
		this.setAllCrlADPublish(distributeConfigBean.isAllCrlADPublish());

		this.setAdBaseDN(distributeConfigBean.getAdBaseDN());
		// A stored period of 0 means automatic CRL issuing is off. Both branches copy the period
		// itself, 0 included.
		if (distributeConfigBean.getCrlPeriods() == 0) {
			this.setAutoIssCRLBoolean(false);
			this.setCrlPeriods(Integer.parseInt(Long
					.toString(distributeConfigBean.getCrlPeriods())));
		} else {
			this.setAutoIssCRLBoolean(true);
			this.setCrlPeriods(Integer.parseInt(Long
					.toString(distributeConfigBean.getCrlPeriods())));
		}

		this.setActionType("save");
		long endTime = System.currentTimeMillis()-beginTime;
		log.info("END TOTALTIME:"+endTime+" ");
	}

	/**
	 * 显示子CA配置信息
	 */
	private void showConfigInfo(String caType) {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:String caType="+caType);
		// Same mapping as showPriCAConfigInfo, but read from caType's Ext beans, plus the LDAP
		// base DN from ExtCAConfigBean.
		ExtDistributeConfigBean distributeConfigBean = ExtDistributeConfigBean
				.getInstance(caType);
		ExtCAConfigBean extCAConfigBean = ExtCAConfigBean.getInstance(caType);
		this.overlapCrl=distributeConfigBean.isExtOverlapCrl();
		this.overlapCrlLen=distributeConfigBean.getExtOverlapCrlLen();
		this.deltaCrlPubPeriods=(int) distributeConfigBean.getExtDeltaCrlPubPeriods();
		this.pubDeltaCrl = distributeConfigBean.isExtPubDeltaCrl();
		this.deltaCrlPrefix = distributeConfigBean.getExtDeltaCrlPrefix();
		this.deltaCrlUriPath = distributeConfigBean.getExtDeltaCrlUriPath();

		// Kept so that saveConfigInfo can write it back to ExtCAConfigBean.
		this.ladpBaseDN = extCAConfigBean.getBaseDN();

		this.setCrlIssCertCount(Integer.parseInt(String.valueOf(distributeConfigBean.getExtCertCountInCrl())));

		this.setInitLdapSchema(distributeConfigBean.isExtInitLdapSchema());
		this.setLdapServerAddress(distributeConfigBean.getExtLdapServerAddress());
		this.setLdapPort(distributeConfigBean.getExtLdapPort());
		this.setLdapUser(distributeConfigBean.getExtLdapUser());
		this.setLdapPassword(distributeConfigBean.getExtLdapPassword());
		this.setCrlFilePublish(distributeConfigBean.isExtCrlFilePublish());
		this.setCrlLdapPublish(distributeConfigBean.isExtCrlLdapPublish());
		this.setPubAllCrl(distributeConfigBean.isExtPubAllCrl());
		this.setCrlFilePath(distributeConfigBean.getExtCrlFilePath());
		this.setCrlLdapPath(distributeConfigBean.getExtCrlLdapPath());

		this.setCrlFilePathSigning(distributeConfigBean
				.getExtCaCertFilePath());

		this.setAllCrlFilePath(distributeConfigBean.getExtAllCrlFilePath());
		this.setAllCrlFilePublish(distributeConfigBean
				.isExtAllCrlFilePublish());
		this.setAllCrlLdapPath(distributeConfigBean.getExtAllCrlLdapPath());
		this.setAllCrlLdapPublish(distributeConfigBean
				.isExtAllCrlLdapPublish());

		this.setCrlLdapPathDN(distributeConfigBean.getExtCrlLdapPath());

		this.setCdpDNPublish(distributeConfigBean.isExtCdpDNPublish());
		this.setCdpDNPath(distributeConfigBean.getExtCdpDNPath());

		this.setCdpUriPublish(distributeConfigBean.isExtCdpUriPublish());
		this.setCdpUri(distributeConfigBean.getExtCdpUri());
		this.setCdpLdapUriPublish(distributeConfigBean.isExtCdpLdapUriPublish());
		this.setCdpLdapUri(distributeConfigBean.getExtCdpLdapUri());

		this.setCertPubPeriods(Integer.parseInt(Long
				.toString(distributeConfigBean.getExtCertPubPeriods())));
		this.setCertFilePath(distributeConfigBean.getExtCertFilePath());
		this.setRootCertFilePublish(distributeConfigBean
				.isExtCaCertFilePublish());
		this.setRootCertLdapPublish(distributeConfigBean
				.isExtCaCertLdapPublish());
		this.setLDAPType(distributeConfigBean.getExtLDAPType());

		this.setRootCertADPublish(distributeConfigBean
				.isExtCaCertADPublish());
		this.setCrlADPath(distributeConfigBean.getExtCrlADPath());
		this.setCrlADPublish(distributeConfigBean.isExtCrlADPublish());
		this.setAllCrlADPath(distributeConfigBean.getExtAllCrlADPath());
		this.setAllCrlADPublish(distributeConfigBean.isExtAllCrlADPublish());

		this.setAdBaseDN(distributeConfigBean.getExtAdBaseDN());
		// As for the primary CA, a period of 0 maps to automatic issuing off.
		if (distributeConfigBean.getExtCrlPeriods() == 0) {

			this.setAutoIssCRLBoolean(false);
			this.setCrlPeriods(Integer.parseInt(Long
					.toString(distributeConfigBean.getExtCrlPeriods())));
		} else {
			this.setAutoIssCRLBoolean(true);
			this.setCrlPeriods(Integer.parseInt(Long
					.toString(distributeConfigBean.getExtCrlPeriods())));
		}

		this.setActionType("save");
		long endTime = System.currentTimeMillis()-beginTime;
		log.info("END TOTALTIME:"+endTime+" ");
	}

	/**
	 * 保存配置信息
	 *
	 * @param distributeConfigBean
	 * @param caType
	 */
	private void saveConfigInfo(ExtDistributeConfigBean distributeConfigBean,String caType) {
		// Updates only the in-memory beans; execute writes them to disk afterwards with
		// ExtConfigFileMgr.saveConfig.
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:ExtDistributeConfigBean distributeConfigBean="+distributeConfigBean+", String caType="+caType);
		ExtCAConfigBean extCAConfigBean = ExtCAConfigBean.getInstance(caType);
		// The base DN makes a round trip: showConfigInfo loads it into ladpBaseDN, and it is
		// written back here before the distribute settings.
		extCAConfigBean.setBaseDN(ladpBaseDN);
		// 更新配置信息
		distributeConfigBean.setExtOverlapCrl(this.overlapCrl);
		distributeConfigBean.setExtOverlapCrlLen(this.overlapCrlLen);
		distributeConfigBean.setExtPubDeltaCrl(this.pubDeltaCrl);
		distributeConfigBean.setExtDeltaCrlPubPeriods(this.deltaCrlPubPeriods);
		distributeConfigBean.setExtDeltaCrlPrefix(this.deltaCrlPrefix);
		distributeConfigBean.setExtDeltaCrlUriPath(this.deltaCrlUriPath);
		// The int count is widened to long through its decimal string, the reverse of the
		// conversion in the show methods.
		distributeConfigBean
				.setExtCertCountInCrl(Long.parseLong(String
						.valueOf(this.crlIssCertCount)));

		distributeConfigBean.setExtInitLdapSchema(this.isInitLdapSchema());
		distributeConfigBean.setExtLdapServerAddress(this
				.getLdapServerAddress());
		distributeConfigBean.setExtLdapPort(this.getLdapPort());
		distributeConfigBean.setExtLdapUser(this.getLdapUser());
		distributeConfigBean.setExtLdapPassword(this.getLdapPassword());
		// set adBaseDN
		distributeConfigBean.setExtAdBaseDN(this.adBaseDN);
		distributeConfigBean.setExtCrlFilePublish(this.isCrlFilePublish());
		distributeConfigBean.setExtCrlLdapPublish(this.isCrlLdapPublish());
		distributeConfigBean.setExtPubAllCrl(this.isPubAllCrl());
		distributeConfigBean.setExtCrlFilePath(this.getCrlFilePath());
		distributeConfigBean.setExtCrlLdapPath(this.getCrlLdapPath());
		distributeConfigBean.setExtCaCertFilePath(this
				.getCrlFilePathSigning());
		distributeConfigBean.setExtAllCrlFilePath(this
				.getAllCrlFilePath());
		distributeConfigBean.setExtAllCrlFilePublish(this
				.isAllCrlFilePublish());
		distributeConfigBean.setExtAllCrlLdapPath(this.getAllCrlLdapPath());
		distributeConfigBean.setExtAllCrlLdapPublish(this
				.isAllCrlLdapPublish());
		distributeConfigBean.setExtCdpDNPublish(this.isCdpDNPublish());
		// The CDP DN is stored in X509NameParser's formatted form, the same form execute
		// validated.
		distributeConfigBean.setExtCdpDNPath(X509NameParser
				.getFormatedName(this.cdpDNPath));

		distributeConfigBean.setExtCdpUriPublish(this.isCdpUriPublish());
		distributeConfigBean.setExtCdpUri(this.getCdpUri());
		distributeConfigBean.setExtCdpLdapUriPublish(this.isCdpLdapUriPublish());
		distributeConfigBean.setExtCdpLdapUri(this.getCdpLdapUri());

		distributeConfigBean.setExtCertPubPeriods(this.getCertPubPeriods());
		distributeConfigBean.setExtCertFilePath(this.getCertFilePath());
		distributeConfigBean.setExtCaCertFilePublish(this
				.isRootCertFilePublish());
		distributeConfigBean.setExtCaCertLdapPublish(this
				.isRootCertLdapPublish());
		distributeConfigBean.setExtCaCertADPublish(this.isRootCertADPublish());
		distributeConfigBean.setExtCrlADPath(this.getCrlADPath());
		distributeConfigBean.setExtCrlADPublish(this.isCrlADPublish());
		distributeConfigBean.setExtAllCrlADPath(this.getAllCrlADPath());
		distributeConfigBean.setExtAllCrlADPublish(this.isAllCrlADPublish());

		distributeConfigBean.setExtLDAPType(this.getLDAPType());
		// Automatic issuing off is saved as period 0, the value the show methods read back as off.
		// Example: issuing off with crlPeriods 1440 stores 0.
		if (this.isAutoIssCRLBoolean()) {
			distributeConfigBean.setExtCrlPeriods(this.getCrlPeriods());
		} else {
			distributeConfigBean.setExtCrlPeriods(0);
		}
		long endTime = System.currentTimeMillis()-beginTime;
		log.info("END TOTALTIME:"+endTime+" ");
	}

	/**
	 * Tests the CA certificate path, certificate path, full CRL path and CRL path with
	 * FileKit.checkFilePath whatever the publish flags are, and adds one action error for each
	 * path that fails.
	 */
	private void checkFilePath(String errDesc) {
		if (errDesc == null)
			errDesc = "";
		boolean flag = FileKit.checkFilePath(crlFilePathSigning);
		if (!flag) {
			String errMessage = getText("crlFilePathSigningIsError");
			this.addActionError(errMessage);
			errDesc += errMessage;
		}
		flag = FileKit.checkFilePath(certFilePath);
		if (!flag) {
			String errMessage = getText("certFilePathIsError");
			this.addActionError(errMessage);
			errDesc += errMessage;
		}
		flag = FileKit.checkFilePath(allCrlFilePath);
		if (!flag) {
			String errMessage = getText("allCrlFilePathIsError");
			this.addActionError(errMessage);
			errDesc += errMessage;
		}
		flag = FileKit.checkFilePath(crlFilePath);
		if (!flag) {
			String errMessage = getText("crlFilePathIsError");
			this.addActionError(errMessage);
			errDesc += errMessage;
		}

	}

	public String getAdBaseDN() {
		return adBaseDN;
	}

	public void setAdBaseDN(String adBaseDN) {
		this.adBaseDN = adBaseDN;
	}

	/**
	 * execute calls this getter in its publish-target check, so it must reflect the submitted
	 * flag.
	 */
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

	/**
	 * @return the allCrlLdapPublish
	 */
	public boolean isAllCrlLdapPublish() {
		return allCrlLdapPublish;
	}

	/**
	 * @param allCrlLdapPublish
	 *            the allCrlLdapPublish to set
	 */
	public void setAllCrlLdapPublish(boolean allCrlLdapPublish) {
		this.allCrlLdapPublish = allCrlLdapPublish;
	}

	/**
	 * @return the allCrlLdapPath
	 */
	public String getAllCrlLdapPath() {
		return allCrlLdapPath;
	}

	/**
	 * @param allCrlLdapPath
	 *            the allCrlLdapPath to set
	 */
	public void setAllCrlLdapPath(String allCrlLdapPath) {
		this.allCrlLdapPath = allCrlLdapPath;
	}

	/**
	 * @return the allCrlFilePublish
	 */
	public boolean isAllCrlFilePublish() {
		return allCrlFilePublish;
	}

	/**
	 * @param allCrlFilePublish
	 *            the allCrlFilePublish to set
	 */
	public void setAllCrlFilePublish(boolean allCrlFilePublish) {
		this.allCrlFilePublish = allCrlFilePublish;
	}

	/**
	 * @return the allCrlFilePath
	 */
	public String getAllCrlFilePath() {
		return allCrlFilePath;
	}

	/**
	 * @param allCrlFilePath
	 *            the allCrlFilePath to set
	 */
	public void setAllCrlFilePath(String allCrlFilePath) {
		this.allCrlFilePath = allCrlFilePath;
	}

	/**
	 * @return the crlLdapPathDN
	 */
	public String getCrlLdapPathDN() {
		return crlLdapPathDN;
	}

	/**
	 * @param crlLdapPathDN
	 *            the crlLdapPathDN to set
	 */
	public void setCrlLdapPathDN(String crlLdapPathDN) {
		this.crlLdapPathDN = crlLdapPathDN;
	}

	/**
	 * @return the crlLdapPathSigning
	 */
	public String getCrlLdapPathSigning() {
		return crlLdapPathSigning;
	}

	/**
	 * @param crlLdapPathSigning
	 *            the crlLdapPathSigning to set
	 */
	public void setCrlLdapPathSigning(String crlLdapPathSigning) {
		this.crlLdapPathSigning = crlLdapPathSigning;
	}

	/**
	 * @return the crlFilePathSigning
	 */
	public String getCrlFilePathSigning() {
		return crlFilePathSigning;
	}

	/**
	 * @param crlFilePathSigning
	 *            the crlFilePathSigning to set
	 */
	public void setCrlFilePathSigning(String crlFilePathSigning) {
		this.crlFilePathSigning = crlFilePathSigning;
	}

	/**
	 * @return the rootCertFilePublish
	 */
	public boolean isRootCertFilePublish() {
		return rootCertFilePublish;
	}

	/**
	 * @param rootCertFilePublish
	 *            the rootCertFilePublish to set
	 */
	public void setRootCertFilePublish(boolean rootCertFilePublish) {
		this.rootCertFilePublish = rootCertFilePublish;
	}

	/**
	 * @return the rootCertLdapPublish
	 */
	public boolean isRootCertLdapPublish() {
		return rootCertLdapPublish;
	}

	/**
	 * @param rootCertLdapPublish
	 *            the rootCertLdapPublish to set
	 */
	public void setRootCertLdapPublish(boolean rootCertLdapPublish) {
		this.rootCertLdapPublish = rootCertLdapPublish;
	}

	/**
	 * @return the actionType
	 */
	public String getActionType() {
		return actionType;
	}

	/**
	 * @param actionType
	 *            the actionType to set
	 */
	public void setActionType(String actionType) {
		this.actionType = actionType;
	}

	/**
	 * @return the cdpDNPublish
	 */
	public boolean isCdpDNPublish() {
		return cdpDNPublish;
	}

	/**
	 * @param cdpDNPublish
	 *            the cdpDNPublish to set
	 */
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

	/**
	 * @return the certFilePath
	 */
	public String getCertFilePath() {
		return certFilePath;
	}

	/**
	 * @param certFilePath
	 *            the certFilePath to set
	 */
	public void setCertFilePath(String certFilePath) {
		this.certFilePath = certFilePath;
	}

	/**
	 * @return the certPubPeriods
	 */
	public int getCertPubPeriods() {
		return certPubPeriods;
	}

	/**
	 * @param certPubPeriods
	 *            the certPubPeriods to set
	 */
	public void setCertPubPeriods(int certPubPeriods) {
		this.certPubPeriods = certPubPeriods;
	}

	/**
	 * @return the crlFilePath
	 */
	public String getCrlFilePath() {
		return crlFilePath;
	}

	/**
	 * @param crlFilePath
	 *            the crlFilePath to set
	 */
	public void setCrlFilePath(String crlFilePath) {
		this.crlFilePath = crlFilePath;
	}

	/**
	 * @return the crlFilePublish
	 */
	public boolean isCrlFilePublish() {
		return crlFilePublish;
	}

	/**
	 * @param crlFilePublish
	 *            the crlFilePublish to set
	 */
	public void setCrlFilePublish(boolean crlFilePublish) {
		this.crlFilePublish = crlFilePublish;
	}

	/**
	 * @return the crlLdapPath
	 */
	public String getCrlLdapPath() {
		return crlLdapPath;
	}

	/**
	 * @param crlLdapPath
	 *            the crlLdapPath to set
	 */
	public void setCrlLdapPath(String crlLdapPath) {
		this.crlLdapPath = crlLdapPath;
	}

	/**
	 * @return the crlLdapPublish
	 */
	public boolean isCrlLdapPublish() {
		return crlLdapPublish;
	}

	/**
	 * @param crlLdapPublish
	 *            the crlLdapPublish to set
	 */
	public void setCrlLdapPublish(boolean crlLdapPublish) {
		this.crlLdapPublish = crlLdapPublish;
	}

	/**
	 * @return the crlPeriods
	 */
	public int getCrlPeriods() {
		return crlPeriods;
	}

	/**
	 * @param crlPeriods
	 *            the crlPeriods to set
	 */
	public void setCrlPeriods(int crlPeriods) {
		this.crlPeriods = crlPeriods;
	}

	/**
	 * @return the initLdapSchema
	 */
	public boolean isInitLdapSchema() {
		return initLdapSchema;
	}

	/**
	 * @param initLdapSchema
	 *            the initLdapSchema to set
	 */
	public void setInitLdapSchema(boolean initLdapSchema) {
		this.initLdapSchema = initLdapSchema;
	}

	public boolean isInitStatus() {
		return this.initStatus;
	}

	/**
	 * Overrides the base action's setter, so the initialization flag is kept in this class.
	 */
	@Override
	public void setInitStatus(boolean initStatus) {
		this.initStatus = initStatus;
	}

	/**
	 * @return the ldapPassword
	 */
	public String getLdapPassword() {
		return ldapPassword;
	}

	/**
	 * @param ldapPassword
	 *            the ldapPassword to set
	 */
	public void setLdapPassword(String ldapPassword) {
		this.ldapPassword = ldapPassword;
	}

	/**
	 * @return the ldapPort
	 */
	public int getLdapPort() {
		return ldapPort;
	}

	/**
	 * @param ldapPort
	 *            the ldapPort to set
	 */
	public void setLdapPort(int ldapPort) {
		this.ldapPort = ldapPort;
	}

	/**
	 * @return the ldapServerAddress
	 */
	public String getLdapServerAddress() {
		return ldapServerAddress;
	}

	/**
	 * @param ldapServerAddress
	 *            the ldapServerAddress to set
	 */
	public void setLdapServerAddress(String ldapServerAddress) {
		this.ldapServerAddress = ldapServerAddress;
	}

	/**
	 * @return the ldapUser
	 */
	public String getLdapUser() {
		return ldapUser;
	}

	/**
	 * @param ldapUser
	 *            the ldapUser to set
	 */
	public void setLdapUser(String ldapUser) {
		this.ldapUser = ldapUser;
	}

	/**
	 * @return the message
	 */
	public String getMessage() {
		return message;
	}

	/**
	 * @param message
	 *            the message to set
	 */
	public void setMessage(String message) {
		this.message = message;
	}

	/**
	 * @return the pubAllCrl
	 */
	public boolean isPubAllCrl() {
		return pubAllCrl;
	}

	/**
	 * @param pubAllCrl
	 *            the pubAllCrl to set
	 */
	public void setPubAllCrl(boolean pubAllCrl) {
		this.pubAllCrl = pubAllCrl;
	}

	public String getConfigStatus() {
		return configStatus;
	}

	/**
	 * Receives the mode from the request; only the exact string "init" enables init behaviour.
	 */
	public void setConfigStatus(String status) {
		this.configStatus = status;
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
	 * Upload metadata for filePath is bound by name, as the filePath property followed by
	 * ContentType and FileName, the pattern Struts 2 file upload uses; it ends up in contentType
	 * and fileName.
	 */
	public void setFilePathContentType(String contentType) {
		this.contentType = contentType;
	}

	public void setFilePathFileName(String fileName) {

		this.fileName = fileName;
	}

	public String getContentType() {
		return contentType;
	}

	/**
	 * A second setter that writes the same contentType value under its plain property name.
	 */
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

	public void setLDAPType(String type) {
		this.LDAPType = type;
	}

	public String getCdpDNPath() {
		return cdpDNPath;
	}

	public void setCdpDNPath(String cdpDNPath) {
		this.cdpDNPath = cdpDNPath;
	}

	public int getOld_crlPeriods() {
		return old_crlPeriods;
	}

	/**
	 * Receives the snapshot back from the submitted form, so execute can restore it in init mode.
	 */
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

	public String getLadpBaseDN() {
		return ladpBaseDN;
	}

	/**
	 * Receives the submitted base DN, which saveConfigInfo writes to ExtCAConfigBean.
	 */
	public void setLadpBaseDN(String ladpBaseDN) {
		this.ladpBaseDN = ladpBaseDN;
	}

}
