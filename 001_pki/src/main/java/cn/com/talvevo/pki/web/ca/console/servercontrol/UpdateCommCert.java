/*
 * Web console action that replaces the CA's communication certificate. input() loads the current
 * certificate through SystemAdminMgr and fills the form from it and from CAKeyStoreConfigBean. It
 * also lists the initialized additional CAs that can act as signers. execute() checks the posted
 * values, backs up the keystore, runs UpdateCommCertOpt.doUpdate and writes the new settings back
 * to the configuration. caidIsInitMap, subjectMap, subjectCount and caSubjectKey are static, so
 * their values are shared by every instance and request; each outcome is a returned view name:
 * "noinited", "input" or "success".
 */
package cn.com.talvevo.pki.web.ca.console.servercontrol;

import cn.com.talvevo.ida.util.pki.cert.dn.DNTool;
import cn.com.talvevo.pki.ca.CAConstant;
import cn.com.talvevo.pki.ca.cert.request.RequestUtil;
import cn.com.talvevo.pki.ca.config.AddCASubjectPool;
import cn.com.talvevo.pki.ca.config.beans.CAConfigBean;
import cn.com.talvevo.pki.ca.config.beans.CAKeyStoreConfigBean;
import cn.com.talvevo.pki.ca.config.extBeans.ExtCAConfigBean;
import cn.com.talvevo.pki.ca.config.extBeans.ExtCAKeyStoreConfigBean;
import cn.com.talvevo.pki.ca.config.tool.DateTools;
import cn.com.talvevo.pki.ca.initserver.UpdateCommCertOpt;
import cn.com.talvevo.pki.ca.sysinfo.dao.model.SystemCert;
import cn.com.talvevo.pki.core.IDAException;
import cn.com.talvevo.pki.util.X509NameParser;
import cn.com.talvevo.pki.util.keystore.KeyStoreManager;
import cn.com.talvevo.pki.web.ca.console.ConsoleBaseAction;
import cn.com.talvevo.pki.web.ca.console.ConsoleErrBean;
import cn.com.talvevo.pki.web.ca.console.mgr.ConfigFileMgr;
import cn.com.talvevo.pki.web.ca.console.mgr.SystemAdminMgr;
import cn.com.talvevo.pki.web.ca.console.util.CASubjectTool;
import cn.com.talvevo.pki.web.ca.optlog.ConsoleOptLogger;
import cn.com.talvevo.pki.web.ca.optlog.ConsoleOptLoggerManager;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UpdateCommCert extends ConsoleBaseAction {
	private static final Logger log = LoggerFactory
		.getLogger(UpdateCommCert.class);
	private static final long serialVersionUID = -1191045138796358936L;
	private String message;
	private String actionType;
	private String oldCommDevice;
	private String commDevice;
	private String commKeyID;
	/**
	 * Requested certificate lifetime in days; input() preloads it from the current certificate,
	 * and execute() passes it to UpdateCommCertOpt as a decimal string.
	 */
	private int validity;
	/**
	 * Formatted not-after time of the current certificate, computed in initUpdateCommCertOld for
	 * display only.
	 */
	private String unvalidity;
	/**
	 * Formatted not-before time of the current certificate, set together with unvalidity.
	 */
	private String validityOld;
	private String oldCommKeyID;
	private String oldCommDN;
	private String CommDN;
	private String keyStorePath;

	/**
	 * RSA key size kept as text because execute and saveInfoToXML parse it with Integer.parseInt;
	 * non-RSA key types use signingECCKeySize instead.
	 */
	private String keySize;
	private int signingECCKeySize;
	private String keyType;

	private String password;

	private String baseDN;

	private String result;

	private SystemCert commCert;

	/**
	 * Set to "true" only when the current certificate's device ID is "NULL" (software library);
	 * otherwise it stays null unless the form sets it.
	 */
	private String soft;
	
	/**
	 * Static, so the map built by one request's input() is what every other instance sees; it
	 * holds only initialized RSA-signing additional CAs, keyed "ADD1", "ADD2" and so on.
	 */
	private static Map<String, String> caidIsInitMap ;
	private static Map<String, String> subjectMap;
	
	private String DNSName;
	
	/**
	 * Static count of entries in caidIsInitMap, refreshed by each input() call.
	 */
	private static int subjectCount = 0;
	/**
	 * Static subject key chosen on the form; execute copies it into CAConstant.caKey, and an empty
	 * value blocks an RSA certificate under an SM2 main CA.
	 */
	private static String caSubjectKey ="";
	
	private String signKeyType;
	
	public String getCaSubjectKey() {
		return caSubjectKey;
	}
	
	public String getSignKeyType() {
		return signKeyType;
	}

	public void setSignKeyType(String signKeyType) {
		this.signKeyType = signKeyType;
	}

	/**
	 * Writes the static field, so the value chosen by one request replaces it for all instances.
	 */
	public void setCaSubjectKey(String caSubjectKey) {
		UpdateCommCert.caSubjectKey = caSubjectKey;
	}

	public int getSubjectCount() {
		return subjectCount;
	}

	public void setSubjectCount(int subjectCount) {
		UpdateCommCert.subjectCount = subjectCount;
	}

	public Map<String, String> getCaidIsInitMap() {
		return caidIsInitMap;
	}

	public void setCaidIsInitMap(Map<String, String> caidIsInitMap) {
		UpdateCommCert.caidIsInitMap = caidIsInitMap;
	}

	public String input() {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		setCurPath(getText("lab.serverWeihu") + ">>"
				+ getText("lab.updateCASigleCert"));

		// When called with actionType "init" before the system is initialized, the form is not
		// shown and the "noinited" view is returned.
		if ("init".equals(actionType)) {
			if (actionType != null && actionType.equals("init")
				&& !getInitStatus()) {
				long endTime = System.currentTimeMillis() - beginTime;
				log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
					+ "noinited");
				return "noinited";
			}
		}

		try {
			// The current certificate must load first because initUpdateCommCertOld reads its
			// subject, dates and device ID; on failure the error list is filled and the form is
			// returned without those values.
			this.commCert = SystemAdminMgr.getCommCert();
		}catch(IDAException e) {
			log.error("", e);
			ConsoleErrBean consoleErrBean = dealException(e);
			this.addActionError(getText("errMsgFormat", consoleErrBean
					.getErrStr2()));
			errList = this.getErr(consoleErrBean.getError());
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
				+ "input");
			return "input";
		}
		
		CAKeyStoreConfigBean caKeyStoreConfigBean = CAKeyStoreConfigBean.getInstance();
		
		setDNSName(caKeyStoreConfigBean.getDnsName());
		
		initUpdateCommCertOld();
		
	    this.signKeyType = caKeyStoreConfigBean.getSigningKeyType();
		Map<String, String> subjectMap1 = AddCASubjectPool.getInstance().getSubjectMap();
		// A new map is built on every call, replacing the one left by earlier requests.
		caidIsInitMap = new LinkedHashMap<String, String>();
		// With an SM2 main CA, collect the initialized additional CAs that sign with RSA
		if (signKeyType.equalsIgnoreCase("SM2") && subjectMap1.size() > 0) {
			subjectMap = CASubjectTool.getInitedSubjectMap();
			// Checks keys ADD1 up to ADD(n-1), where n is the pool size; with three pool entries
			// only ADD1 and ADD2 are examined, and each must also appear in the initialized
			// subject map.
			for(int i=1;i<=subjectMap1.size()-1;i++){
				if (subjectMap.get("ADD"+i) != null ) {
					String flag = Boolean.toString(ExtCAConfigBean.getInstance("ADD"+i).isExtCAinit());
					ExtCAKeyStoreConfigBean extCAKeyStoreConfigBean =ExtCAKeyStoreConfigBean.getInstance("ADD"+i);
					String signKeyType = extCAKeyStoreConfigBean.getExtSigningKeyType();
					// An additional CA is offered only when it is initialized and its own signing
					// key type is RSA.
					if (flag.equalsIgnoreCase("true")&&signKeyType.equalsIgnoreCase("RSA")) {
						caidIsInitMap.put("ADD"+i,subjectMap.get("ADD"+i));
					}
				}
			}
		}
		subjectCount = caidIsInitMap.size();
		
		// Prefills the new subject and validity from the current certificate, and switches
		// actionType to "perform" so the next submit is handled as the update.
		setCommDN(oldCommDN);
		validity = commCert.getValidity();
		setActionType("perform");
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
			+ "input");
		return "input";
	}

	/**
	 * Checks run in a fixed order, and each rejection returns "input"; all except the
	 * missing-subject-key case and the validity-check exception also write an operation-log entry.
	 * Every check before the backup step leaves the keystore untouched.
	 */
	public String execute() {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		ConsoleOptLogger consoleOptLogger = null;
		consoleOptLogger = ConsoleOptLoggerManager.newInstance();
		String adminName = (String) session.get("adminName");
		consoleOptLogger.setAdminName(adminName);
		consoleOptLogger.setReqType("UPDATECOMMCERT");
		// The static subject key is copied into the global CAConstant.caKey before any check, so
		// even a rejected request changes it.
		CAConstant.caKey = caSubjectKey;
		
		CAKeyStoreConfigBean keyStoreConfig =CAKeyStoreConfigBean
		.getInstance();
		// The posted DNS name is written into the shared config bean here, before any check;
		// saveInfoToXML writes it again after a successful update.
		keyStoreConfig.setDnsName(DNSName);
		
		// An RSA communication certificate under an SM2-signing main CA needs a signing subject
		// chosen from the list that input() built.
		if ("RSA".equals(keyType.trim())&&keyStoreConfig.getSigningKeyType().equalsIgnoreCase("SM2")) {
			if (CAConstant.caKey.equalsIgnoreCase("")) {
				addActionError("\u8bf7\u9009\u7b7e\u540d\u8bc1\u4e66\u4e3b\u9898");
				long endTime = System.currentTimeMillis() - beginTime;
				log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
					+ "input");
				return "input";
			}
			
		}
		String aa = null;
		boolean checkRootCert = false;
		try {
			// checkRootValidity receives the requested validity; a false result rejects the field,
			// and a thrown exception fails the request with the database error text.
			checkRootCert = checkRootValidity(validity);
		} catch (Exception e) {
			log.error("", e);
			addActionError(getText("dberror"));
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
				+ "input");
			return "input";
		}
		if (!checkRootCert) {
			addFieldError(validity + "", getText("errAction.caroot"));
			consoleOptLogger.saveOptLog(null, getText("errAction.caroot"),
					this.servletRequest.getRemoteAddr());
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
				+ "input");
			return "input";
		}

		// The hardware device needs a key ID that parses as an int: "12" passes, while "" or "a1"
		// is rejected. The software library skips these checks.
		if (commDevice.trim().equals("JSJY05B_LIB")) {
			if (commKeyID.trim().equals("")) {
				addActionError(getText("keyIDCheck"));
				consoleOptLogger.saveOptLog(null, getText("keyIDCheck"),
						this.servletRequest.getRemoteAddr());
				long endTime = System.currentTimeMillis() - beginTime;
				log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
					+ "input");
				return "input";
			} else {
				try {
					Integer.parseInt(commKeyID);
				} catch (Exception e) {
					log.error("", e);
					addFieldError(commKeyID + "",
							getText("keyIDChecknotNumber"));
					consoleOptLogger.saveOptLog(null, getText("keyIDCheck"),
							this.servletRequest.getRemoteAddr());
					long endTime = System.currentTimeMillis() - beginTime;
					log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
						+ "input");
					return "input";
				}

			}
		}
		try {
			// A failure to load the current certificate stops the update before the keystore is
			// touched.
			this.commCert = SystemAdminMgr.getCommCert();
		} catch (IDAException e) {
			log.error("", e);
			ConsoleErrBean consoleErrBean = dealException(e);
			this.addActionError(getText("errMsgFormat", consoleErrBean
					.getErrStr2()));
			errList = this.getErr(consoleErrBean.getError());
			consoleOptLogger.saveOptLog(consoleErrBean.getErrStr2()[0],
					consoleErrBean.getErrStr2()[1], this.servletRequest.getRemoteAddr());
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
				+ "input");
			return "input";
		}
		
		CAKeyStoreConfigBean caKeyStoreConfigBean = CAKeyStoreConfigBean.getInstance();

		// Keystore path and password come from the configuration, replacing whatever the form
		// posted.
		setKeyStorePath(caKeyStoreConfigBean.getCommKeyStore());
		setPassword(caKeyStoreConfigBean.getCommKeyStorePassword());

		UpdateCommCertOpt update = null;
		int size = 0;
		// RSA takes its size from the keySize text; every other key type takes it from
		// signingECCKeySize.
		if ("RSA".equals(keyType.trim())) {
			size = Integer.parseInt(this.getKeySize());
		} else {
			size = this.getSigningECCKeySize();
		}
		
		// commTemp keeps the trimmed input as typed. commSubject is normalized by X509NameParser
		// and DNTool; a DNTool failure is only logged, and the formatted name goes on to
		// validation.
		String commSubject = this.CommDN.trim();
		String commTemp = this.CommDN.trim();
		commSubject = X509NameParser.getFormatedName(commSubject);
		try {
			commSubject = new DNTool().DNConvert(commSubject);
		} catch (Exception e1) {
			log.error("", e1);
		}
		boolean f = X509NameParser.validate(commSubject);
		if (!f) {
			addFieldError(commSubject, getText("errAction.subjecterr"));
			consoleOptLogger.saveOptLog(null, getText("errAction.subjecterr"),
					this.servletRequest.getRemoteAddr());
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
				+ "input");
			return "input";
		}
		String commName = X509NameParser.getCN(commSubject);
		// A common name longer than 128 characters is rejected, so a 129-character CN returns the
		// form while exactly 128 passes; a missing CN passes this check.
		if (commName != null && !commName.equals("") && commName.length() > 128) {
			addFieldError(commSubject, getText("errAction.subjectcntoolang"));
			consoleOptLogger.saveOptLog(null, getText("errAction.subjectcntoolang"),
					this.servletRequest.getRemoteAddr());
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
				+ "input");
			return "input";
		}
		RequestUtil requestUtil = new RequestUtil();
		// RequestUtil.checkSubject is a further subject check, reported with its own error code
		// 80009994.
		if (!RequestUtil.checkSubject(commSubject)) {
			String[] errMsg = { "80009994", getText("errAction.4") };
			this.addActionError(getText("errMsgFormat", errMsg));
			commSubject = commTemp;
			consoleOptLogger.saveOptLog(errMsg[0], errMsg[1], this.servletRequest
					.getRemoteAddr());
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
				+ "input");
			return "input";
		}
		boolean isExsitFile = false;
		try {
			// All string arguments are trimmed; a constructor failure is reported through
			// dealException like the other IDA errors.
			update = new UpdateCommCertOpt(Integer.toString(validity),
					commKeyID.trim(), this.commDevice.trim(), commSubject,
					keyStorePath.trim(), password.trim(),
					Integer.toString(size), this.keyType.trim());
		} catch (Exception e1) {
			log.error("", e1);
			ConsoleErrBean consoleErrBean = dealException(e1);
			this.addActionError(getText("errMsgFormat", consoleErrBean
					.getErrStr2()));
			errList = this.getErr(consoleErrBean.getError());
			consoleOptLogger.saveOptLog(consoleErrBean.getErrStr2()[0],
					consoleErrBean.getErrStr2()[1], this.servletRequest.getRemoteAddr());
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
				+ "input");
			return "input";
		}
		
		try {
			File file = new File(keyStorePath);
			if (file.exists()) {
				isExsitFile = true;
			}

			// The backup runs before doUpdate, so the previous keystore survives as a timestamped
			// copy; an exception here aborts with code 80009995 and doUpdate never runs.
			saveOldJKSFile(keyStorePath);

		} catch (Exception e) {
			log.error("", e);
			String[] errMsg = { "80009995", getText("errAction.5") };
			this.addActionError(getText("errMsgFormat", errMsg));
			consoleOptLogger.saveOptLog(errMsg[0], errMsg[1], this.servletRequest
					.getRemoteAddr());
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
				+ "input");
			return "input";
		}
		try {
			
			// By this point the backup exists and deletion of the old entry has been attempted, so
			// a failure here returns the form with those keystore changes already made.
			update.doUpdate();
		} catch (IDAException e) {
			log.error("", e);
			ConsoleErrBean consoleErrBean = dealException(e);
			this.addActionError(getText("errMsgFormat", consoleErrBean
					.getErrStr2()));
			errList = this.getErr(consoleErrBean.getError());
			consoleOptLogger.saveOptLog(consoleErrBean.getErrStr2()[0],
					consoleErrBean.getErrStr2()[1], this.servletRequest.getRemoteAddr());
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
				+ "input");
			return "input";
		}
		// New settings go into the config bean first, then saveConfig is called to store the
		// configuration. A saveConfig failure adds an error and a log entry, but the method still
		// writes the final operation-log entry and returns "success".
		this.saveInfoToXML();
		try {
			ConfigFileMgr.saveConfig();
		} catch (IDAException e1) {
			log.error("", e1);
			ConsoleErrBean consoleErrBean = dealException(e1);
			this.addActionError(getText("errMsgFormat", consoleErrBean
					.getErrStr2()));
			errList = this.getErr(consoleErrBean.getError());
			consoleOptLogger.saveOptLog(consoleErrBean.getErrStr2()[0],
					consoleErrBean.getErrStr2()[1], this.servletRequest.getRemoteAddr());
		}
		consoleOptLogger.saveOptLog(null, null, this.servletRequest
				.getRemoteAddr());
		this.result = "success";
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
			+ "success");
		return "success";
	}

	/**
	 * Copies the submitted device, key type, validity, key size and DNS name into
	 * CAKeyStoreConfigBean; execute calls it only after doUpdate succeeds.
	 */
	public void saveInfoToXML() {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		CAKeyStoreConfigBean keyStoreConfig = CAKeyStoreConfigBean
		.getInstance();
		keyStoreConfig.setCaCommDevice(getCommDevice());
		// The key ID is stored only for the hardware device, where execute has already checked
		// that it parses as an int.
		if (this.getCommDevice().equals("JSJY05B_LIB")) {
			keyStoreConfig.setCaCommKeyID(Integer.parseInt(getCommKeyID()));
		}
		keyStoreConfig.setCommKeyType(getKeyType());
		keyStoreConfig.setCommCertValidity(getValidity());
		// Compares the untrimmed key type with "RSA"; a match stores the parsed keySize, and
		// anything else stores the ECC size.
		if ("RSA".equals(this.getKeyType())) {
			keyStoreConfig.setCommKeySize(Integer.parseInt(this.getKeySize()));
		} else {
			keyStoreConfig.setCommKeySize(this.getSigningECCKeySize());
		}
		keyStoreConfig.setDnsName(this.getDNSName());
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
	}

	/*
	 * Fills the form with the current communication certificate's settings.
	 */
	private void initUpdateCommCertOld() {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		CAKeyStoreConfigBean keyStoreConfig =CAKeyStoreConfigBean
		.getInstance();
		CAConfigBean caConfigBean = CAConfigBean.getInstance();

		// Form defaults come from the stored keystore configuration, while subject, dates and
		// device come from commCert, which input() must load before calling this.
		setKeySize(Integer.toString((keyStoreConfig.getCommKeySize())));
		setKeyStorePath(keyStoreConfig.getCommKeyStore());
		setKeyType(keyStoreConfig.getCommKeyType());
		setPassword(keyStoreConfig.getCommKeyStorePassword());

		String oldCommDN = commCert.getSubject();
		Date dNotBefore = DateTools.parseDate(commCert.getNotBefore()
				.longValue());
		long lnotBefore = (dNotBefore).getTime();
		int oldvalidity = commCert.getValidity();
		// validity is in days
		long lnotAfter = lnotBefore + oldvalidity * 24l * 60 * 60 * 1000;
		Date dNotAfter = new Date(lnotAfter);
		// The pattern comes from the localized text "action.yyyymmddhhmmss", so the displayed
		// dates follow the resource bundle.
		SimpleDateFormat formatter = new SimpleDateFormat(
				getText("action.yyyymmddhhmmss"));
		String notbeforeTemp = formatter.format(dNotBefore);
		String notafterTemp = formatter.format(dNotAfter);
		String oldCommKeyIDTemp = commCert.getDeviceId();

		// A device ID of "NULL" marks a software-library key; any other value is treated as a
		// hardware key ID and preselects the hardware device.
		if (oldCommKeyIDTemp.equals("NULL")) {
			this.setOldCommDevice(getText("action.softlib"));
			this.commDevice = "JSOFT_LIB";
			this.soft = "true";
		} else {
			this.setOldCommKeyID(oldCommKeyIDTemp);
			this.setOldCommDevice(getText("action.hardlib"));
			this.commDevice = "JSJY05B_LIB";
			this.commKeyID = oldCommKeyIDTemp;
		}
		// For a software key no ID was set above, so the form falls back to the key ID stored in
		// the configuration, converted to text.
		if(commKeyID==null||commKeyID.equals("")){
			this.setCommKeyID(Integer.toString(keyStoreConfig.getCaCommKeyID()));
		}
		this.setUnvalidity(notafterTemp);
		this.setValidityOld(notbeforeTemp);
		this.setOldCommDN(oldCommDN);
		this.setBaseDN(caConfigBean.getBaseDN());
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
	}

	/*
	 * Copies the keystore to a timestamped backup, then removes the old
	 * communication certificate entry from it.
	 */
	private void saveOldJKSFile(String filePath) throws IDAException {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:String filePath=" + filePath);
		Date d = new Date();
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS");
		String dateStr = dateFormat.format(d);
		// The last four characters are taken as the extension and replaced, so "comm.jks" is
		// backed up as "comm" followed by a 17-digit millisecond timestamp and ".jks".
		String newFilePath = filePath.substring(0, filePath.length() - 4)
				+ dateStr + ".jks";

		File file = new File(filePath);
		File filenew = new File(newFilePath);
		copy(file, filenew);
		try {
			// The current subject in lower case serves as the keystore alias to delete; any
			// failure in this block is logged and ignored, so the method still returns normally.
			SystemCert tempCommCert = SystemAdminMgr.getCommCert();
			String subject = tempCommCert.getSubject();
			KeyStoreManager ksm = new KeyStoreManager();
			ksm.delEntry(filePath, this.getPassword(), subject.toLowerCase());
		} catch (Exception e) {
			log.error("", e);
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
	}

	public String getDNSName() {
		return DNSName;
	}

	/**
	 * Set from CAKeyStoreConfigBean in input() and posted back for execute to store.
	 */
	public void setDNSName(String name) {
		DNSName = name;
	}

	public SystemCert getCommCert() {
		return commCert;
	}

	public void setCommCert(SystemCert commCert) {
		this.commCert = commCert;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getBaseDN() {
		return baseDN;
	}

	public void setBaseDN(String baseDN) {
		this.baseDN = baseDN;
	}

	public String getKeyStorePath() {
		return keyStorePath;
	}

	public void setKeyStorePath(String keyStorePath) {
		this.keyStorePath = keyStorePath;
	}

	public String getKeySize() {
		return keySize;
	}

	public void setKeySize(String keySize) {
		this.keySize = keySize;
	}

	public String getKeyType() {
		return keyType;
	}

	public void setKeyType(String keyType) {
		this.keyType = keyType;
	}

	/**
	 * Keystore password; execute replaces the posted value with the configured one, and
	 * saveOldJKSFile uses it to open the keystore.
	 */
	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getCommDN() {
		return CommDN;
	}

	public void setCommDN(String commDN) {
		CommDN = commDN;
	}

	public String getOldCommDN() {
		return oldCommDN;
	}

	public void setOldCommDN(String oldCommDN) {
		this.oldCommDN = oldCommDN;
	}

	public String getOldCommKeyID() {
		return oldCommKeyID;
	}

	public void setOldCommKeyID(String oldCommKeyID) {
		this.oldCommKeyID = oldCommKeyID;
	}

	public String getActionType() {
		return actionType;
	}

	public void setActionType(String actionType) {
		this.actionType = actionType;
	}

	public String getCommDevice() {
		return commDevice;
	}

	public void setCommDevice(String commDevice) {
		this.commDevice = commDevice;
	}

	public String getCommKeyID() {
		return commKeyID;
	}

	public void setCommKeyID(String commKeyID) {
		this.commKeyID = commKeyID;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	/**
	 * Days, as used in the not-after calculation and passed to UpdateCommCertOpt.
	 */
	public int getValidity() {
		return validity;
	}

	public void setValidity(int validity) {
		this.validity = validity;
	}

	public String getOldCommDevice() {
		return oldCommDevice;
	}

	public void setOldCommDevice(String oldCommDevice) {
		this.oldCommDevice = oldCommDevice;
	}

	public String getUnvalidity() {
		return unvalidity;
	}

	public void setUnvalidity(String unvalidity) {
		this.unvalidity = unvalidity;
	}

	public String getValidityOld() {
		return validityOld;
	}

	public void setValidityOld(String validityOld) {
		this.validityOld = validityOld;
	}

	public int getSigningECCKeySize() {
		return signingECCKeySize;
	}

	public void setSigningECCKeySize(int signingECCKeySize) {
		this.signingECCKeySize = signingECCKeySize;
	}

	/**
	 * "true" for a software-library certificate, otherwise null unless set by the form.
	 */
	public String getSoft() {
		return soft;
	}

	public void setSoft(String soft) {
		this.soft = soft;
	}
}
