/*
 * Struts-style console action that replaces the signing certificate of the extension CA, whose
 * settings are all read under the "EXT" key. input() loads the current extension root certificate
 * and keystore settings, fills the form and reads the new subject from the license file. execute()
 * reloads that certificate and branches on CAType. A "rootCA" update validates the form, runs
 * UpdateRootCertOpt, writes and saves the config, reloads the signing keystore and refreshes the
 * display. Any other CA type generates, downloads or moves past a PKCS#10 request. The
 * request-bound fields carry the state between the two calls, and rootCert must be loaded before
 * initUpdateRootCertOld() or oldinfo() runs.
 */
package cn.com.talvevo.pki.web.ca.console.extSignCertManger;

import cn.com.talvevo.ida.util.pki.cipher.Session;
import cn.com.talvevo.license.IDAFormula;
import cn.com.talvevo.pki.ca.config.ExtRootCertConfig;
import cn.com.talvevo.pki.ca.config.beans.CAKeyStoreConfigBean;
import cn.com.talvevo.pki.ca.config.extBeans.ExtCAConfigBean;
import cn.com.talvevo.pki.ca.config.extBeans.ExtCAKeyStoreConfigBean;
import cn.com.talvevo.pki.ca.config.tempBeans.CAKeyStoreConfigTempBeanSetter;
import cn.com.talvevo.pki.ca.config.tempBeans.ExtCAKeyStoreConfigTempBean;
import cn.com.talvevo.pki.ca.config.tool.DateTools;
import cn.com.talvevo.pki.ca.config.tool.DateUtil;
import cn.com.talvevo.pki.ca.extInitserver.UpdateRootCertOpt;
import cn.com.talvevo.pki.ca.sysinfo.dao.model.SystemCert;
import cn.com.talvevo.pki.ca.util.X509NameParser;
import cn.com.talvevo.pki.core.IDAException;
import cn.com.talvevo.pki.core.SessionPool;
import cn.com.talvevo.pki.web.ca.console.ConsoleBaseAction;
import cn.com.talvevo.pki.web.ca.console.ConsoleErrBean;
import cn.com.talvevo.pki.web.ca.console.extMgr.ExtCommonCertMgr;
import cn.com.talvevo.pki.web.ca.console.extMgr.ExtConfigFileMgr;
import cn.com.talvevo.pki.web.ca.console.mgr.SystemAdminMgr;
import cn.com.talvevo.pki.web.ca.optlog.ConsoleOptLogger;
import cn.com.talvevo.pki.web.ca.optlog.ConsoleOptLoggerManager;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Bound to the request. Fields are filled from form parameters, read by the view through the
 * getters, and rewritten by input(), execute() and the helpers below.
 */
public class UpdateRootCert extends ConsoleBaseAction {

	private final static Logger log = LoggerFactory
			.getLogger(UpdateRootCert.class);
	private static final long serialVersionUID = -1090442096241342898L;
	/**
	 * Set to "Reqsuccess" once a certificate request has been generated in the non-rootCA branch.
	 */
	private String message;

	/**
	 * Compared against "init" and "jump" in input(), which then sets it to "perform". execute()
	 * sets it to "updateCA" when moving to the next step.
	 */
	private String actionType;

	/**
	 * Lifetime in days. For a rootCA update execute() accepts only 365 to 10950, that is one to
	 * thirty years of 365 days.
	 */
	private int validity;
	private String rootKeyID;
	/**
	 * Compared against "JSOFT_LIB" (software key) and "JSJY05B_LIB" (hardware key with a numeric
	 * key id in rootKeyID).
	 */
	private String rootDevice;
	private String oldRootDevice;
	private String oldRootKeyID;
	/**
	 * Despite its name, holds the formatted notBefore time of the current certificate. unvalidity
	 * holds the formatted computed notAfter time.
	 */
	private String validityOld;
	private String unvalidity;

	private String oldrootDN;
	/**
	 * "rootCA" selects the in-place update path in execute(). Any other value selects the
	 * certificate request path.
	 */
	private String CAType;

	/**
	 * Base64 or PEM text of the generated request is not decoded here. The field is only stored,
	 * shown, and wrapped as a download stream when next is "save".
	 */
	private String P10req;

	/**
	 * Which of the two sizes is used depends on signingKeyType: signingKeySize for "RSA",
	 * signingECCKeySize for anything else.
	 */
	private int signingKeySize;
	private String signingKeyType;
	private int signingECCKeySize;

	private String keystorePassword;
	private String keystorePath;

	private String caSigningAlg;
	private String result;

	/**
	 * Chooses the step in the request path: null generates a request, "next" moves on, "save"
	 * returns the stored request for download.
	 */
	private String next;

	/**
	 * Stream over the P10req bytes, read when the "reqSuccess" result is rendered.
	 */
	private InputStream reqcon;

	private SystemCert rootCert;

	/**
	 * New subject DN, read from the license's custom value by getNewCaSubject().
	 */
	private String newrootDN;

	private String certType;
	/**
	 * "true" or "false" for the view, telling whether the current key is software based.
	 */
	private String soft;

	/**
	 * 
	 * Input方法
	 */
	public String input() {
		// Returns "noinited" when the required init status is missing. Otherwise returns "input",
		// with or without errors, after filling the form.
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		this.setCurPath(getText("lab.serverWeihu")+">>"+getText("lab.updateCASigleCert"));

		// For "init" only the extension init status is required. For "jump" the main init status
		// must also be set.
		if (("init").equals(this.actionType)) {

			if (this.actionType != null) {

				if (this.actionType.equals("init") && !this.isExtInitStatus()) {

					long endTime = System.currentTimeMillis() - beginTime;
					log.info("END TOTALTIME:" + endTime
							+ " OUTPARAM:String=" + "noinited");
					return "noinited";
				}
			}
		} else if (("jump").equals(this.actionType)) {

			if (!this.isExtInitStatus() || !this.getInitStatus()) {

				long endTime = System.currentTimeMillis() - beginTime;
				log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
						+ "noinited");
				return "noinited";
			}
		}

		// Defaults come from the stored extension keystore config. initUpdateRootCertOld() below
		// may replace rootDevice based on the certificate's stored device id.
		ExtCAKeyStoreConfigBean caKeyStoreConfigBean = ExtCAKeyStoreConfigBean
				.getInstance("EXT");
		this.setSigningKeyType(caKeyStoreConfigBean.getExtSigningKeyType());
		this.setSigningKeySize(caKeyStoreConfigBean.getExtSigningKeySize());
		this.setRootDevice(caKeyStoreConfigBean.getExtCaSigningDevice());

		// Main CA keystore config. It is consulted only to choose the proposed key type.
		CAKeyStoreConfigBean KeyStoreConfigBean = CAKeyStoreConfigBean
				.getInstance();
		try {
			// rootCert must be loaded here because initUpdateRootCertOld() reads its subject,
			// dates and device id.
			rootCert = SystemAdminMgr.getExtRootCert();
		} catch (IDAException e1) {
			log.error("", e1);
			ConsoleErrBean consoleErrBean = this.dealException(e1);
			this.addActionError(getText("errMsgFormat", consoleErrBean
					.getErrStr2()));
			//添加错误信息
			errList = this.getErr(consoleErrBean.getError());
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
					+ "input");
			return "input";
		}
		
		this.initUpdateRootCertOld();
		// Proposes the key type opposite to the main CA's: "RSA" there proposes "SM2", anything
		// else proposes "RSA". execute() rejects a type equal to the main CA's.
		if(KeyStoreConfigBean.getSigningKeyType().equalsIgnoreCase("RSA")){
			this.setSigningKeyType("SM2");
    	}else{
    		this.setSigningKeyType("RSA");
    	}
		this.validity = rootCert.getValidity();
		this.setCaSigningAlg(caKeyStoreConfigBean.getExtCaSigningAlg());

		this.rootKeyID = rootCert.getDeviceId();
		// A missing id, as a null value or the text "null", falls back to the configured extension
		// key id, so the form always shows a number there.
		if (this.rootKeyID == null
				|| this.rootKeyID.equalsIgnoreCase("null")) {
			this.rootKeyID = "";

			this.rootKeyID = Integer.toString(caKeyStoreConfigBean
					.getExtCaSigningKeyID());
		}
		try {
			// Fills newrootDN from the license. A failure shows the error on the same input page.
			this.getNewCaSubject();
		} catch (IDAException e) {
			log.error("", e);
			ConsoleErrBean consoleErrBean = this.dealException(e);
			this.addActionError(getText("errMsgFormat", consoleErrBean
					.getErrStr2()));
			//添加错误信息
			errList = this.getErr(consoleErrBean.getError());
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
					+ "input");
			return "input";
		}
		// Marks the form state as ready to perform before the page is shown.
		this.setActionType("perform");
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
				+ "input");
		return "input";
	}

	/**
	 * 
	 * Execute方法
	 */
	public String execute() {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		// Each outcome that reaches saveOptLog records the admin from the session, the request
		// type and the client address.
		ConsoleOptLogger consoleOptLogger = null;
		consoleOptLogger = ConsoleOptLoggerManager.newInstance();
		String adminName = (String) session.get("adminName");
		consoleOptLogger.setAdminName(adminName);
		consoleOptLogger.setReqType("EXTUPDATEROOTCERT");
		CAKeyStoreConfigBean config = CAKeyStoreConfigBean.getInstance();
		// Errors raised during parameter binding or validation stop the request before any work is
		// done.
		if (this.hasErrors()) {
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
					+ "input");
			return "input";
		}
		// Only the initial submit (next is null) checks the hardware key id. It must be non-blank
		// and parse as an int, for example "3" passes and "a3" fails.
		if(next==null){
			if(rootDevice!=null&&rootDevice.trim().equals("JSJY05B_LIB")){
				if(rootKeyID.trim().equals("")){
					this.addActionError(getText("keyIDCheck"));
					consoleOptLogger.saveOptLog(null, getText("keyIDCheck"), servletRequest.getRemoteAddr()); 
					long endTime = System.currentTimeMillis() - beginTime;
					log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
							+ "input");
					return "input";
				}else{
					try{
					Integer.parseInt(rootKeyID);
					}catch(Exception e){
						log.error("", e);
						this.addFieldError(rootKeyID+"",getText("keyIDChecknotNumber"));
						consoleOptLogger.saveOptLog(null, getText("keyIDCheck"), servletRequest.getRemoteAddr()); 
						long endTime = System.currentTimeMillis() - beginTime;
						log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
								+ "input");
						return "input";
					}
				}
			}
		}

			try {
				// Reloaded on every submit so that the checks and oldinfo() work on the stored
				// certificate, not on data from an earlier request.
				rootCert = SystemAdminMgr.getExtRootCert();
			} catch (IDAException e) {
				log.error("", e);
				ConsoleErrBean consoleErrBean = this.dealException(e);
				this.addActionError(getText("errMsgFormat", consoleErrBean
						.getErrStr2()));
				//添加错误信息
				errList = this.getErr(consoleErrBean.getError());
				consoleOptLogger.saveOptLog(consoleErrBean.getErrStr2()[0],
						consoleErrBean.getErrStr2()[1], servletRequest
								.getRemoteAddr());
				long endTime = System.currentTimeMillis() - beginTime;
				log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
						+ "input");
				return "input";
			}

			if (CAType.equals("rootCA")) {
				// These checks only add errors. They are reported together by the hasErrors() test
				// below, except when validity fails, which returns at once.
				if (getSigningKeyType().equalsIgnoreCase(
						config.getSigningKeyType())) {

					this.addActionError(getText("keyTypeCanNotEqualThePriCakeyType"));
				}
				// The backup license file takes priority over license.lce. A read failure is only
				// logged and leaves caSubject empty, so the subject check below finds no match.
				File file = new File("./license_bak.lce");
				String caSubject="";
				if (file.exists()) {
					
					try {
						IDAFormula licence = IDAFormula.getInstance("./license_bak.lce");
						caSubject = licence.getSystemValue2();
					} catch (Exception e) {
						log.error("", e);
					}
				} else {
					
					
					try {
						IDAFormula licence = IDAFormula.getInstance("./license.lce");
						caSubject = licence.getSystemValue2();
					} catch (Exception e) {
						log.error("", e);
					}
				}
				// The license value is normalized by dealSTofLicense before the case-insensitive
				// comparison with the new subject.
				caSubject = X509NameParser.dealSTofLicense(caSubject);
				if (newrootDN.equalsIgnoreCase(caSubject)) {
					this.addActionError(getText("subjectCanNotEqualThePriCaSubject"));
				}
				
				// Example: 3650 passes, while 300 or 11000 fails and returns straight away with
				// only this message logged.
				if (365 > validity || validity > 10950) {
					this.addActionError(getText("validityInt"));
					consoleOptLogger.saveOptLog(null, getText("validityInt"),
							servletRequest.getRemoteAddr());
					long endTime = System.currentTimeMillis() - beginTime;
					log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
							+ "input");
					return "input";
				}
				if (this.hasErrors()) {
					long endTime = System.currentTimeMillis() - beginTime;
					log.info("END TOTALTIME:" + endTime
							+ " OUTPARAM:String=" + "input");
					return "input";
				}
				// The keystore path and password come from the stored config, not from the form,
				// before performUpdateRootCert() uses them.
				ExtCAKeyStoreConfigBean caKeyStoreConfigBean = ExtCAKeyStoreConfigBean
						.getInstance("EXT");
				this.setKeystorePassword(caKeyStoreConfigBean
						.getExtSigningKeyStorePassword());
				this.setKeystorePath(caKeyStoreConfigBean
						.getExtSigningKeyStore());

				try {
					this.performUpdateRootCert();
				} catch (IDAException e) {
					log.error("", e);
					ConsoleErrBean consoleErrBean = this.dealException(e);
					this.addActionError(getText("errMsgFormat",
							consoleErrBean.getErrStr2()));
					//添加错误信息
					errList = this.getErr(consoleErrBean.getError());

					consoleOptLogger.saveOptLog(consoleErrBean.getErrStr2()[0],
							consoleErrBean.getErrStr2()[1], servletRequest
									.getRemoteAddr());
					long endTime = System.currentTimeMillis() - beginTime;
					log.info("END TOTALTIME:" + endTime
							+ " OUTPARAM:String=" + "input");
					return "input";
				}
				// Config is written only after the update succeeds, so a failed update leaves the
				// stored settings unchanged. A failure while saving the config file returns with
				// the error, before the keystore is reloaded.
				this.saveInfoToXML();
				
				// Writes the config file. A failure here returns "input" after the bean was
				// changed by saveInfoToXML().
				try {
					ExtConfigFileMgr.saveConfig();
				} catch (IDAException e1) {
					log.error("", e1);
					ConsoleErrBean consoleErrBean = this.dealException(e1);
					this.addActionError(getText("errMsgFormat", consoleErrBean
							.getErrStr2()));
					//添加错误信息
					errList = this.getErr(consoleErrBean.getError());
					consoleOptLogger.saveOptLog(consoleErrBean.getErrStr2()[0],
							consoleErrBean.getErrStr2()[1], servletRequest
									.getRemoteAddr());
					long endTime = System.currentTimeMillis() - beginTime;
					log.info("END TOTALTIME:" + endTime
							+ " OUTPARAM:String=" + "input");
					return "input";
				}
				
				// Reloads the extension signing keystore so that later operations in this process
				// use the new key and certificate.
				try {
					ExtRootCertConfig rootCertConfig = null;
					rootCertConfig = ExtRootCertConfig.getInstance("EXT");
					rootCertConfig.readSigningCertKeyStore("EXT");
				} catch (Exception e) {
					log.error("", e);
					ConsoleErrBean consoleErrBean = this.dealException(e);
					this.addActionError(getText("errMsgFormat", consoleErrBean
							.getErrStr2()));
					//添加错误信息
					errList = this.getErr(consoleErrBean.getError());
					consoleOptLogger.saveOptLog(consoleErrBean.getErrStr2()[0],
							consoleErrBean.getErrStr2()[1], servletRequest
									.getRemoteAddr());
					long endTime = System.currentTimeMillis() - beginTime;
					log.info("END TOTALTIME:" + endTime
							+ " OUTPARAM:String=" + "input");
					return "input";
				}

				
				try {
						 // Fetches the updated certificate so that oldinfo() shows its new subject
						 // and dates.
						 this.rootCert=SystemAdminMgr.getExtRootCert();
				} catch (IDAException e) {
					log.error("", e);
					ConsoleErrBean consoleErrBean = this.dealException(e);
					this.addActionError(getText("errMsgFormat", consoleErrBean
							.getErrStr2()));
					//添加错误信息
					errList = this.getErr(consoleErrBean.getError());
					long endTime = System.currentTimeMillis() - beginTime;
					log.info("END TOTALTIME:" + endTime
							+ " OUTPARAM:String=" + "input");
					return "input";
				}
				
				this.oldinfo();

				result = "success";
			} else {
				// A "next" step sets certType and actionType for the following page without
				// touching the config or the keys.
				if (this.next != null && this.next.equals("next")) {
					this.certType = "root";
					this.setActionType("updateCA");

					long endTime = System.currentTimeMillis() - beginTime;
					log.info("END TOTALTIME:" + endTime
							+ " OUTPARAM:String=" + "next");
					return "next";
				}
				if (this.next != null && this.next.equals("save")) {
					// Converts with the platform default charset. The string was produced by an
					// earlier generate step and posted back with the form.
					this.reqcon = new ByteArrayInputStream(this.P10req
							.getBytes());
					long endTime = System.currentTimeMillis() - beginTime;
					log.info("END TOTALTIME:" + endTime
							+ " OUTPARAM:String=" + "reqSuccess");
					return "reqSuccess";
				}
				// Request path: load the temporary config, copy the form values into it, save it,
				// then create the request and keystore.
				CAKeyStoreConfigTempBeanSetter setter = new CAKeyStoreConfigTempBeanSetter();
				try {
					setter.load();
				} catch (IDAException e) {
					log.error("", e);
					ConsoleErrBean consoleErrBean = this.dealException(e);
					this.addActionError(getText("errMsgFormat", consoleErrBean
							.getErrStr2()));
					//添加错误信息
					errList = this.getErr(consoleErrBean.getError());
					long endTime = System.currentTimeMillis() - beginTime;
					log.info("END TOTALTIME:" + endTime
							+ " OUTPARAM:String=" + "input");
					return "input";
				}
				ExtCAKeyStoreConfigTempBean caKeyStoreConfigTempBean = ExtCAKeyStoreConfigTempBean
						.getInstance();
				ExtCAKeyStoreConfigBean caKeyStoreConfigBean = ExtCAKeyStoreConfigBean
						.getInstance("EXT");
				this.setKeystorePassword(caKeyStoreConfigBean
						.getExtSigningKeyStorePassword());
				this.setKeystorePath(caKeyStoreConfigBean
						.getExtSigningKeyStore());
				// The validity comes from the stored extension config, not from the form, in this
				// path.
				this.setValidity(caKeyStoreConfigBean
						.getExtSigningCertValidity());

				caKeyStoreConfigTempBean.setExtCaSigningDevice(this
						.getRootDevice());
				// The key id is parsed only for the hardware device. A non-numeric id here throws
				// NumberFormatException, which is not caught.
				if (this.getRootDevice().equals("JSJY05B_LIB")) {
					caKeyStoreConfigTempBean.setExtCaSigningKeyID(Integer
							.parseInt(this.getRootKeyID()));
				}
				caKeyStoreConfigTempBean.setExtSigningKeyType(this
						.getSigningKeyType());
						// The key size follows the key type, as elsewhere. The signing algorithm
						// is copied unchanged in both cases.
						if ("RSA".equals(this.getSigningKeyType())) {
							caKeyStoreConfigTempBean.setExtSigningKeySize(this
									.getSigningKeySize());
									caKeyStoreConfigTempBean.setExtCaSigningAlg(this.getCaSigningAlg());
				}else{
					caKeyStoreConfigTempBean.setExtSigningKeySize(this
									.getSigningECCKeySize());
					caKeyStoreConfigTempBean.setExtCaSigningAlg(this.getCaSigningAlg());
					}
				try {
					setter.saveConfig();
				} catch (IDAException e) {
					log.error("", e);
					ConsoleErrBean consoleErrBean = this.dealException(e);
					this.addActionError(getText("errMsgFormat", consoleErrBean
							.getErrStr2()));
					//添加错误信息
					errList = this.getErr(consoleErrBean.getError());
					long endTime = System.currentTimeMillis() - beginTime;
					log.info("END TOTALTIME:" + endTime
							+ " OUTPARAM:String=" + "input");
					return "input";
				}

				try {
					// genReqAndJKS() reads keystorePath, keystorePassword, signingKeyType, the
					// sizes, rootDevice and rootKeyID, so they must be set above.
					String req = this.genReqAndJKS();
					this.setP10req(req);
				} catch (Exception e) {
					log.error("", e);
					ConsoleErrBean consoleErrBean = this.dealException(e);
					this.addActionError(getText("errMsgFormat", consoleErrBean
							.getErrStr2()));
					//添加错误信息
					errList = this.getErr(consoleErrBean.getError());
					consoleOptLogger.saveOptLog(consoleErrBean.getErrStr2()[0],
							consoleErrBean.getErrStr2()[1], servletRequest
									.getRemoteAddr());
					long endTime = System.currentTimeMillis() - beginTime;
					log.info("END TOTALTIME:" + endTime
							+ " OUTPARAM:String=" + "input");
					return "input";
				}
				this.oldinfo();
				message = "Reqsuccess";
			}
		
		// Shared success log for both branches. The null code and message mean no error.
		consoleOptLogger.saveOptLog(null, null, servletRequest.getRemoteAddr());
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
				+ "success");
		return "success";
	}

	/**
	 * 
	 * 生成P10形式的请求和JKS密钥库
	 */
	private String genReqAndJKS() throws IDAException {
		// Returns the PKCS#10 request text produced by ExtCommonCertMgr and writes the new key to
		// a temporary keystore file next to the configured one.
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		String subject = null;
		String tempStr = null;
		// 从License中读取扩展CA主题
		File file_bak = new File("./license_bak.lce");
		// The subject comes from the license, with license_bak.lce taking priority. A missing
		// license.lce gives code 8210, and read errors give 8217 (backup) or 8211 (main).
		if (file_bak.exists()) {
			
			try {
				IDAFormula license_bak = IDAFormula
						.getInstance("./license_bak.lce");
				subject = license_bak.getCustomValue("扩展CA主题");
			} catch (Exception e) {
				log.error("", e);
				throw new IDAException("8217", e);
			}
		} else {
			File file = new File("./license.lce");
			if (!file.exists()) {
				throw new IDAException("8210");
			}
			
			try {
				IDAFormula licenseAPI = IDAFormula
						.getInstance("./license.lce");
				subject = licenseAPI.getCustomValue("扩展CA主题");
			} catch (Exception e) {
				log.error("", e);
				throw new IDAException("8211", e);
			}
		}
		String path = this.getKeystorePath();
		String password = this.getKeystorePassword();
		String signingKeyType = this.getSigningKeyType();
		int signingKeySize = 0;
		if (signingKeyType.equalsIgnoreCase("RSA")) {
			signingKeySize = this.getSigningKeySize();
		} else {
			signingKeySize = this.getSigningECCKeySize();
		}
		// Drops the last four characters, assumed to be ".jks", and adds "_Temp.jks". For example
		// "./ext.jks" becomes "./ext_Temp.jks". A path shorter than four characters throws
		// StringIndexOutOfBoundsException.
		String temp = path.substring(0, path.length() - 4) + "_Temp" + ".jks";

		Session session = null;
		// "JSOFT_LIB" uses the software library with no key id. Any other device uses the hardware
		// library with rootKeyID.
		if (this.getRootDevice().equals(
				"JSOFT_LIB")) {
			
			tempStr = ExtCommonCertMgr.genP10RequestWithSoftLib(temp, password,
					subject, signingKeyType, String.valueOf(signingKeySize));
			try {
				// A failure to get a session only adds an action error. The request text is still
				// returned, and execute() goes on to report success.
				session = SessionPool.getInstance().getSession(
						"SOFT");
			} catch (Exception e) {
				log.error("", e);
				this.addActionError(e.getMessage());
			}
		} else {
			tempStr = ExtCommonCertMgr.genP10RequestWithHardLib(this
					.getRootKeyID(), temp, password, subject, signingKeyType,
					String.valueOf(signingKeySize));

			try {
				session = SessionPool.getInstance().getSession(signingKeyType);
			} catch (Exception e) {
				log.error("", e);
				this.addActionError(e.getMessage());
			}
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" + tempStr);
		return tempStr;
	}

	
	
	/**
	 * Sets newrootDN from the license's custom subject value, taking license_bak.lce first. Any
	 * exception from either file becomes IDAException "8217".
	 */
	public void getNewCaSubject() throws IDAException {
		// 从License中读取扩展CA主题
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		File file = new File("./license_bak.lce");
		if (file.exists()) {
			
			try {
				IDAFormula licence = IDAFormula
						.getInstance("./license_bak.lce");
				this.newrootDN = licence.getCustomValue("扩展CA主题");
			} catch (Exception e) {
				log.error("", e);
				throw new IDAException("8217", e);
			}
		} else {
			try {
				IDAFormula licence = IDAFormula
						.getInstance("./license.lce");
				this.newrootDN = licence.getCustomValue("扩展CA主题");
			} catch (Exception e) {
				log.error("", e);
				throw new IDAException("8217", e);
			}
		}
		
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
	}

	/**
	 * Refreshes the read-only display fields from rootCert after an update or request. rootCert,
	 * rootDevice and the CA type from config must be non-null.
	 */
	public void oldinfo() {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");

		DateUtil dateUtil = new DateUtil();
		ExtCAConfigBean cAConfigBean = ExtCAConfigBean
				.getInstance("EXT");
		if (this.getRootDevice().equals(
				"JSOFT_LIB")) {
			;
		} else
			this.setRootKeyID(this.rootKeyID);
		this.setCAType(cAConfigBean.getExtCaType());
		String oldRootDN = rootCert.getSubject();
		Date dNotBefore = DateTools.parseDate(rootCert.getNotBefore()
				.longValue());
		long lnotBefore = dNotBefore.getTime();
		int oldvalidity = rootCert.getValidity();
		// The 24L forces long arithmetic so that large day counts do not overflow int. For example
		// 3650 days adds 3650 × 86,400,000 = 315,360,000,000 ms to notBefore.
		long lnotAfter = lnotBefore + oldvalidity * 24L * 60L * 60L * 1000L;
		Date dNotAfter = new Date(lnotAfter);
		// The date pattern comes from the resource text "action.yyyymmddhhmmss", so the display
		// format follows the locale bundle.
		SimpleDateFormat formatter = new SimpleDateFormat(
				getText("action.yyyymmddhhmmss"));
		String notbeforeTemp = formatter.format(dNotBefore);
		String notafterTemp = formatter.format(dNotAfter);
		String oldRootKeyIDTemp = rootCert.getDeviceId();
		// 配置信息列表中，显示析出档之后证书的有效期
		this.setUnvalidity(notafterTemp);
		this.setValidityOld(notbeforeTemp);
		this.setOldrootDN(oldRootDN);
		// Unlike initUpdateRootCertOld(), the device labels are derived from the current
		// rootDevice rather than from the certificate's stored id, and only for a rootCA.
		if (this.CAType.equals("rootCA")) {
			if (this.rootDevice
					.equals("JSOFT_LIB")) {
				this.setOldRootDevice(getText("action.softlib"));
				this.setOldRootKeyID("0");
				this.setRootDevice("JSOFT_LIB");
				this.soft = "true";
			} else {
				this.setOldRootDevice(getText("action.hardlib"));
				this.setOldRootKeyID(rootKeyID);
				this.setRootDevice("JSJY05B_LIB");

				this.soft = "false";
			}
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
	}

	/***********************************************************************
	 * 功能 ：给oldrootSubject oldStartTime
	 * oldValidity validityOld unvalidity oldRootKeyID oldRootDevice CAType
	 * KeystorePassword KeystorePath赋值
	 **********************************************************************
	 */

	private void initUpdateRootCertOld() {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		ExtCAKeyStoreConfigBean caKeyStoreConfigBean = ExtCAKeyStoreConfigBean
				.getInstance("EXT");
		ExtCAConfigBean cAConfigBean = ExtCAConfigBean
				.getInstance("EXT");
		this.setKeystorePassword(caKeyStoreConfigBean
				.getExtSigningKeyStorePassword());
		this.setKeystorePath(caKeyStoreConfigBean.getExtSigningKeyStore());
		// CAType is set here from config, and execute() later branches on it once the form is
		// posted back.
		this.setCAType(cAConfigBean.getExtCaType());
		DateUtil dateUtil = new DateUtil();
		String oldRootDN = rootCert.getSubject();

		Date dNotBefore = DateTools.parseDate(rootCert.getNotBefore()
				.longValue());
		long lnotBefore = dNotBefore.getTime();
		int oldvalidity = rootCert.getValidity();
		// Same notAfter derivation as oldinfo(): notBefore plus validity days in milliseconds,
		// computed in long.
		long lnotAfter = lnotBefore + oldvalidity * 24L * 60L * 60L * 1000L;
		Date dNotAfter = new Date(lnotAfter);
		SimpleDateFormat formatter = new SimpleDateFormat(
				getText("action.yyyymmddhhmmss"));
		String notbeforeTemp = formatter.format(dNotBefore);
		String notafterTemp = formatter.format(dNotAfter);
		String oldRootKeyIDTemp = rootCert.getDeviceId();

		// A stored device id of exactly "NULL" marks a software-library key; any other value,
		// including null, is taken as a hardware key id.
		if ("NULL".equals(oldRootKeyIDTemp)) {
			this.setOldRootDevice(getText("action.softlib"));
			this.setOldRootKeyID("0");
			this.setRootDevice("JSOFT_LIB");

			this.soft = "true";
		} else {
			// 配置信息列表中显示设备类型boolean
			this.setOldRootDevice(getText("action.hardlib"));
			this.setOldRootKeyID(oldRootKeyIDTemp);
			this.setRootDevice("JSJY05B_LIB");
		}
		this.setUnvalidity(notafterTemp);
		this.setValidityOld(notbeforeTemp);
		this.setOldrootDN(oldRootDN);
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
	}

	/************************************************************************************************
	 * 功能 ：execute时，将用户输入的值写入扩展CA密钥库配置
	 ***********************************************************************************************
	 */
	public void saveInfoToXML() {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		ExtCAKeyStoreConfigBean caKeyStoreConfigBean = ExtCAKeyStoreConfigBean
				.getInstance("EXT");
		caKeyStoreConfigBean.setExtCaSigningDevice(this.getRootDevice());
		if (this.getRootDevice().equals("JSJY05B_LIB")) {
			// The key id is stored only for the hardware device. execute() checks it is numeric
			// only when next is null.
			caKeyStoreConfigBean.setExtCaSigningKeyID(Integer
					.parseInt(this.getRootKeyID()));
		}
		caKeyStoreConfigBean.setExtSigningKeyType(this.getSigningKeyType());
		// Unlike the request path, the validity saved here is the one entered on the form.
		caKeyStoreConfigBean.setExtSigningCertValidity(this.getValidity());
		if ("RSA".equals(this.getSigningKeyType())) {
			caKeyStoreConfigBean.setExtSigningKeySize(this.getSigningKeySize());
			caKeyStoreConfigBean.setExtCaSigningAlg(this.getCaSigningAlg());
		} else {
			caKeyStoreConfigBean.setExtSigningKeySize(this
					.getSigningECCKeySize());
			caKeyStoreConfigBean.setExtCaSigningAlg(this.getCaSigningAlg());
		}
		caKeyStoreConfigBean.setExtCaSubject(this.getNewrootDN());
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
	}

	/**************************************************************************************************
	 * 功能 ：调用UpdateRootCertOpt的析出档
	 * keystorePath 密钥库路径 rootKeyID 根密钥对在HSM中的唯一标识 rootDevice 设备标识符
	 * type：设备类型 validity：有效期 keystorePassword密钥库密钥
	 *************************************************************************************************
	 */
	private void performUpdateRootCert() throws IDAException {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");

		UpdateRootCertOpt update = null;
		int size = 0;
		// The key size follows the key type, the same rule used in saveInfoToXML() and
		// genReqAndJKS().
		if ("RSA".equals(this.signingKeyType.trim())) {
			size = this.getSigningKeySize();
		} else {
			size = this.getSigningECCKeySize();
		}

		String keystorePathtrim = null;
		String rootDevicetrim = null;
		String keystorePasswordtrim = null;

		try {
			keystorePathtrim = this.keystorePath.trim();
			rootDevicetrim = this.rootDevice.trim();
			keystorePasswordtrim = this.keystorePassword.trim();
			// Numbers are passed as decimal strings. caSigningAlg is passed without trimming,
			// unlike the other strings.
			update = new UpdateRootCertOpt(Integer.toString(this.validity),
					this.rootKeyID.trim(), rootDevicetrim, keystorePathtrim,
					this.signingKeyType.trim(), Integer.toString(size),
					keystorePasswordtrim, this.caSigningAlg);
			update.doUpdate();
		} catch (Exception e) {
			log.error("", e);
			if (e instanceof IDAException) {

				IDAException idaEx = (IDAException) e;
				throw idaEx;
			} else {
				throw new IDAException("8214", e);
			}
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
	}

	/**
	 * Set by input() and execute(). Read by initUpdateRootCertOld() and oldinfo() for the display
	 * fields.
	 */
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

	/**
	 * Used instead of signingKeySize whenever the key type is not "RSA".
	 */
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
	 * Exposes the download stream built from P10req when next is "save".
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

	/**
	 * Compared with the license-derived main CA subject in execute() and written as the extension
	 * CA subject by saveInfoToXML().
	 */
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

}
