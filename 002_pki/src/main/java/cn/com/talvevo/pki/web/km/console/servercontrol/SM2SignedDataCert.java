/*
 * Struts 2 console action that creates or renews the key pair and PKCS#10 certificate request used
 * for SM2 signed data. The mode comes from the shared SM2SignedDataConfigBean's isGen value:
 * "false" means first-time creation, and anything else means an update. input() fills the form
 * from the saved configuration and, in update mode, from the current system certificate. execute()
 * checks the subject DN and prepares the keystore, then builds the request through CommonCertMgr
 * on a hardware or software library. It saves the settings, writes the request to a temporary file
 * and sets actionType to "save". A later submission carrying "save" makes execute() stream the
 * bound p10 text back as a file download.
 */
package cn.com.talvevo.pki.web.km.console.servercontrol;

import cn.com.talvevo.ida.util.pki.cert.dn.DNTool;
import cn.com.talvevo.pki.core.IDAException;
import cn.com.talvevo.pki.km.config.sm2signeddata.SM2SignedDataConfigBean;
import cn.com.talvevo.pki.km.config.tempBeans.SM2SignedDataTempConfigBean;
import cn.com.talvevo.pki.km.sysinfo.dao.model.SystemCert;
import cn.com.talvevo.pki.km.util.DateTools;
import cn.com.talvevo.pki.util.X509NameParser;
import cn.com.talvevo.pki.web.km.console.ConsoleBaseAction;
import cn.com.talvevo.pki.web.km.console.ConsoleErrBean;
import cn.com.talvevo.pki.web.km.console.mgr.CommonCertMgr;
import cn.com.talvevo.pki.web.km.console.mgr.ConfigFileMgr;
import cn.com.talvevo.pki.web.km.console.mgr.SystemAdminMgr;
import cn.com.talvevo.pki.web.km.optlog.ConsoleOptLogger;
import cn.com.talvevo.pki.web.km.optlog.ConsoleOptLoggerManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.servlet.http.HttpServletResponse;

import org.apache.struts2.ServletActionContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SM2SignedDataCert extends ConsoleBaseAction{

	private static final long serialVersionUID = 6286164647982939744L;
	private static final Logger log = LoggerFactory
			.getLogger(SM2SignedDataCert.class);
	/**
	 * Device selector: "JSJY05B_LIB" takes the hardware-library path and "JSOFT_LIB" the
	 * software-library path; any other value generates no request.
	 */
	private String sm2SigndedDataKeyDevice;
	private String keySize;
	private String sm2SignedDataDN;
	private String keyAlg;
	/**
	 * Hardware key index, "1" unless the request or config supplies one; on the hardware device in
	 * create mode it must be non-empty, not "0" and parse as an int.
	 */
	private String hardKeyId="1";
	private String keyStorePath;
	private String keyStorePassword;
	private String p10;
	/**
	 * Filled by showConfigInfo when the key type is not SM2; execute copies it into keySize for a
	 * non-hardware device whose key type is "SM2".
	 */
	private String keyECCSize;
	private String keySM2Size;
	/**
	 * "false" selects create mode; execute and showConfigInfo overwrite it with the config bean's
	 * value whenever that value is non-null.
	 */
	private String isGen = "false";
	/**
	 * "save" makes execute stream p10 as a download instead of generating a new request.
	 */
	private String actionType;
	private String oldsm2SignedDataDN;
	private String oldsm2SignedDataKeyDevice;
	private String oldsm2SignedDataKeyID;
	/**
	 * Start and end of the current certificate's validity, formatted for display by
	 * getOldSM2SignedDataInfo.
	 */
	private String oldStartTime;
	private String oldEndTime;
	/**
	 * Update mode only: a copy of the configured keystore that the update request is generated
	 * against, so the live keystore file is left as it was.
	 */
	private String newFilePath;
	
	public SM2SignedDataCert() {
		super();
	}

	/**
	 * Shows the management form; returns INPUT on every path, including when loading the old
	 * certificate fails.
	 */
	public String input() {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		curPath = getText("lab.systemkeep")
				+ ">>" + getText("lab.SM2SignedDataCertManage");
		// Must run before the isGen check below, because it refreshes isGen from the saved config.
		showConfigInfo();
		if (this.isGen.equals("true")) {
			try {
				getOldSM2SignedDataInfo();
				// In update mode the form starts with the current certificate's subject instead of
				// the configured DN.
				this.sm2SignedDataDN = oldsm2SignedDataDN;
				// The literal "NULL" marks a certificate with no hardware key. If the
				// old-certificate lookup failed, this ID is still null and the call throws, which
				// lands in the handler below.
				if (!this.oldsm2SignedDataKeyID.equals("NULL")) {
					this.sm2SigndedDataKeyDevice = "JSJY05B_LIB";
					this.hardKeyId = oldsm2SignedDataKeyID;
				}
			} catch (Exception e) {
				log.error("", e);
				ConsoleErrBean consoleErrBean = dealException(e);
				addActionError(getText("errMsgFormat", consoleErrBean
						.getErrStr2()));
				errList = getErr(consoleErrBean.getError());
				long endTime = System.currentTimeMillis() - beginTime;
				log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
						+ "input");
				return INPUT;
			}
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" + "input");
		return INPUT;
	}

	/**
	 * Main form handler; returns INPUT after generation and on every error, and null only after
	 * writing the download itself.
	 */
	public String execute() {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		// Same singleton that showConfigInfo reads; its isGen wins over any value bound from the
		// request.
		SM2SignedDataConfigBean sm2SignedDataBean = SM2SignedDataConfigBean.getInstance();
		if (sm2SignedDataBean.getIsGen() != null) {
			this.isGen = sm2SignedDataBean.getIsGen();
		}
		ConsoleOptLogger consoleOptLogger = null;
		consoleOptLogger = ConsoleOptLoggerManager.newInstance();
		// The admin name recorded with every operation log entry written below.
		String adminName = (String) session.get("adminName");
		consoleOptLogger.setAdminName(adminName);
		String errDesc = "";
		if (this.isGen.equals("false")) {
			consoleOptLogger.setReqType("CREATUPDATESM2SIGNEDDATACERT");
			curPath = getText("lab.systeminit")
					+ ">>" + getText("lab.createSM2SignedDataCert");
		} else {
			consoleOptLogger.setReqType("UPDATESM2SIGNEDDATACERT");
			curPath = getText("lab.systeminit")
					+ ">>" + getText("lab.updteSM2SignedDataCert");
		}
		// Download branch. null tells Struts to render no result, because the response body has
		// already been written; an empty or missing p10 still returns null with no body.
		if ("save".equals(actionType)) {
			if (p10 != null && !p10.equals("")) {
				// Uses the platform default charset, and content-length counts those bytes, not
				// characters.
				byte[] p10date = p10.getBytes();
				HttpServletResponse response = ServletActionContext
						.getResponse();
				response.addHeader("content-type", "application/x-x509-ca-cer;");
				response.addHeader("Content-Disposition",
						"attachment; filename=sm2SigndedDataCert.req");
				response.addHeader("content-length", Integer
						.toString(p10date.length));
				try {
					response.getOutputStream().write(p10date);
				} catch (IOException e) {
					log.error("", e);
					addActionError(getText(e.getMessage()));
					long endTime = System.currentTimeMillis() - beginTime;
					log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
							+ INPUT);
					return INPUT;
				}
			}
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" + null);
			return null;
		}
		// An invalid DN is rejected before any keystore file is touched.
		boolean f = X509NameParser.validate(sm2SignedDataDN);
		if (f == false) {
			addFieldError(sm2SignedDataDN, getText("a.certsubject-err"));
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" + INPUT);
			return INPUT;
		} else {
			// The DN is normalized twice, first by X509NameParser and then by DNTool; the length
			// checks below measure the converted form.
			sm2SignedDataDN = X509NameParser.getFormatedName(sm2SignedDataDN);
			try {
				sm2SignedDataDN = new DNTool()
						.DNConvert(sm2SignedDataDN);
			} catch (Exception e) {
				log.error("", e);
				addFieldError(sm2SignedDataDN, getText("a.certsubject-err"));
				long endTime = System.currentTimeMillis() - beginTime;
				log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
						+ INPUT);
				return INPUT;
			}
			String commName = X509NameParser.getCN(sm2SignedDataDN);
			if (commName != null && !commName.equals("")) {
				// Byte limit, not character limit: under UTF-8, 50 Chinese characters are 150
				// bytes and fail the 128-byte cap.
				if (commName.getBytes().length > 128) {
					addFieldError(sm2SignedDataDN, getText("a.certcntoolang"));
					long endTime = System.currentTimeMillis() - beginTime;
					log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
							+ INPUT);
					return INPUT;
				}
			}
			// Same byte measure applied to the whole DN, capped at 512.
			if (sm2SignedDataDN.getBytes().length > 512) {
				addFieldError(sm2SignedDataDN, getText("a.certsubjecttoolang"));
				long endTime = System.currentTimeMillis() - beginTime;
				log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
						+ INPUT);
				return INPUT;
			}
			// Create mode: an existing keystore file at keyStorePath is backed up before a new key
			// is generated into it.
			if (isGen.equals("false")) {
				try {
					File file = new File(keyStorePath);
					if (file.exists()) {
						Date date = new Date();
						SimpleDateFormat dateFormat=new SimpleDateFormat("yyyyMMddHHmmssSSS");
						String dateStr = dateFormat.format(date);
						// Drops the last four characters and appends a millisecond timestamp, e.g.
						// "ks/sign.jks" becomes "ks/sign_<17 digits>.jks". This assumes the path
						// ends in a four-character extension such as ".jks".
						String newFilePath=keyStorePath.substring(0, keyStorePath.length()-4)+"_"+dateStr+".jks";
						File newFile = new File(newFilePath);
						this.copy(file, newFile);
					}
					file=null;
				} catch (Exception e) {
					log.error("", e);
					String[] errMsg = new String[2];
					// Fixed error code and message pair, shown to the admin and written to the
					// operation log.
					errMsg[0] = "80009995";
					errMsg[1] = getText("a.keystorepath-err");
					addActionError(getText("errMsgFormat", errMsg));
					consoleOptLogger.saveOptLog(errMsg[0], errMsg[1],
							servletRequest.getRemoteAddr());
					long endTime = System.currentTimeMillis() - beginTime;
					log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
							+ INPUT);
					return INPUT;
				}
				// Hardware key index checks. Null or empty gives "nonull", while "0" or a
				// non-integer gives "mustint". A negative number such as "-1" passes. Messages
				// build up in errDesc for the single log entry at the hasErrors check.
				if ("JSJY05B_LIB".equals(sm2SigndedDataKeyDevice)) {
					if (hardKeyId == null || hardKeyId.equals("")) {
						addFieldError(hardKeyId, getText("a.hardKeyId-nonull"));
						errDesc += getText("a.hardKeyId-nonull");
					} else {
						if (hardKeyId.equals("0")) {
							addFieldError(hardKeyId, getText("a.hardKeyId-mustint"));
							errDesc += getText("a.hardKeyId-mustint");
						} else {
							try {
								Integer.parseInt(hardKeyId);
							} catch (Exception e) {
								log.error("", e);
								addFieldError(hardKeyId, getText("a.hardKeyId-mustint"));
								errDesc += getText("a.hardKeyId-mustint");
							}
						}
					}
				}else{
					// For any device other than the hardware one, an "SM2" key type takes its size
					// from keyECCSize. For other types keySize stays as bound from the request.
					if ("SM2".equals(keyAlg)) {
						keySize = keyECCSize;
					} 
				}
				// Also counts field errors added by the DN checks of this request, but those have
				// already returned, so in practice only the key index errors reach here.
				if (hasErrors() == true) {
					consoleOptLogger.saveOptLog(null, errDesc, servletRequest
							.getRemoteAddr());
					long endTime = System.currentTimeMillis() - beginTime;
					log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
							+ INPUT);
					return INPUT;
				}
			} else {
				// Update mode ignores the keystore path and password from the request and reuses
				// the saved ones.
				setKeyStorePath(sm2SignedDataBean.getSm2SignedDataKeyStore());
				setKeyStorePassword(sm2SignedDataBean.getSm2SignedDataKeyStorePassword());
				try {
					// Loads the temporary config so the singleton filled below starts from its
					// stored state.
					ConfigFileMgr.loadSM2SignedDataConfigTemp();
				} catch (IDAException e) {
					log.error("", e);
					ConsoleErrBean consoleErrBean = dealException(e);
					addActionError(getText("errMsgFormat", consoleErrBean
							.getErrStr2()));
					errList = getErr(consoleErrBean.getError());
					consoleOptLogger.saveOptLog(consoleErrBean
							.getErrStr2()[0], consoleErrBean.getErrStr2()[1],
							servletRequest.getRemoteAddr());
					long endTime = System.currentTimeMillis() - beginTime;
					log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
							+ INPUT);
					return INPUT;
				}
				SM2SignedDataTempConfigBean sm2SignedDataConfigTempBean = SM2SignedDataTempConfigBean.getInstance();
				sm2SignedDataConfigTempBean.setSm2SignedDataDevice(sm2SigndedDataKeyDevice);
				sm2SignedDataConfigTempBean.setSm2SignedDataDN(sm2SignedDataDN);
				sm2SignedDataConfigTempBean.setSm2SignedDataKeyType(keyAlg);
				sm2SignedDataConfigTempBean.setSm2SignedDataKeyID(hardKeyId);
				// The key size in update mode comes from the saved configuration, not from the
				// form.
				sm2SignedDataConfigTempBean.setSm2SignedDataKeySize(sm2SignedDataBean.getSm2SignedDataKeySize());
				sm2SignedDataConfigTempBean.setSm2SignedDataKeyStore(keyStorePath);
				sm2SignedDataConfigTempBean.setSm2SignedDataKeyStorePassword(
						keyStorePassword);
				// Same four-character suffix rule as the backup name, e.g. "ks/sign.jks" becomes
				// "ks/signTemp.jks"; the update request is generated against this copy.
				this.newFilePath=keyStorePath.substring(0, keyStorePath.length()-4)+"Temp"+".jks";
				File file = new File(keyStorePath);
				File filenew = new File(newFilePath);
				try {
					this.copy(file, filenew);
				} catch (Exception e) {
					log.error("", e);
					ConsoleErrBean consoleErrBean = dealException(e);
					addActionError(getText("errMsgFormat", consoleErrBean
							.getErrStr2()));
					errList = getErr(consoleErrBean.getError());
					consoleOptLogger.saveOptLog(consoleErrBean.getErrStr2()[0],
							consoleErrBean.getErrStr2()[1], servletRequest.getRemoteAddr());
					long endTime = System.currentTimeMillis() - beginTime;
					log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
							+ INPUT);
					return INPUT;
				}
			}
			// Create mode generates into keyStorePath with the chosen keySize. Update mode uses
			// the Temp copy with the fixed size "256". Neither call runs for an unrecognized
			// device, and p10 then keeps whatever the request bound.
			if ("JSJY05B_LIB".equals(sm2SigndedDataKeyDevice)) {
				try {
					if (this.isGen.equals("false")){
						this.p10 = CommonCertMgr.genP10RequestWithHardLib(this.hardKeyId,
								this.keyStorePath, this.keyStorePassword,
								this.sm2SignedDataDN, this.keyAlg, keySize);
					}else {
						this.p10 = CommonCertMgr.genP10Request4UpdateWithHardLib(this.hardKeyId,
								this.newFilePath, this.keyStorePassword,
								this.sm2SignedDataDN, this.keyAlg, "256");
					}
				} catch (Exception e) {
					log.error("", e);
					ConsoleErrBean consoleErrBean = dealException(e);
					addActionError(getText("errMsgFormat", consoleErrBean
							.getErrStr2()));
					errList = getErr(consoleErrBean.getError());
					long endTime = System.currentTimeMillis() - beginTime;
					log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
							+ INPUT);
					return INPUT;
				}
			} else if ("JSOFT_LIB".equals(sm2SigndedDataKeyDevice)) {
				try {
					if (this.isGen.equals("false")){
						this.p10 = CommonCertMgr.genP10RequestWithSoftLib(
								this.keyStorePath, this.keyStorePassword,
								this.sm2SignedDataDN, this.keyAlg, keySize);
					}else {
						this.p10 = CommonCertMgr.genP10Request4UpdateWithSoftLib(
								this.newFilePath, this.keyStorePassword,
								this.sm2SignedDataDN, this.keyAlg, "256");
					}
				} catch (Exception e) {
					log.error("", e);
					ConsoleErrBean consoleErrBean = dealException(e);
					addActionError(getText("errMsgFormat", consoleErrBean
							.getErrStr2()));
					errList = getErr(consoleErrBean.getError());
					long endTime = System.currentTimeMillis() - beginTime;
					log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
							+ INPUT);
					return INPUT;
				}
			}
			// The in-memory main bean takes the new settings in both modes; only the file that is
			// saved differs.
			sm2SignedDataBean.setSm2SignedDataDN(sm2SignedDataDN);
			sm2SignedDataBean.setSm2SignedDataKeyStore(keyStorePath);
			sm2SignedDataBean.setSm2SignedDataKeyStorePassword(keyStorePassword);
			sm2SignedDataBean.setSm2SignedDataKeyID(hardKeyId);
			sm2SignedDataBean.setSm2SignedDataDevice(sm2SigndedDataKeyDevice);
			sm2SignedDataBean.setSm2SignedDataKeyType(keyAlg);
			sm2SignedDataBean.setSm2SignedDataKeySize(keySize);
			try {
				if (isGen.equals("false")) {
					ConfigFileMgr.saveSM2SignedDataConfig();
				} else {
					ConfigFileMgr.saveSM2SignedDataConfigTemp();
				}
			} catch (Exception e) {
				log.error("", e);
				ConsoleErrBean consoleErrBean = dealException(e);
				addActionError(getText("errMsgFormat", consoleErrBean
						.getErrStr2()));
				errList = getErr(consoleErrBean.getError());
				long endTime = System.currentTimeMillis() - beginTime;
				log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
						+ INPUT);
				return INPUT;
			}
			// Sent back to the page so that a submission carrying it again takes the download
			// branch at the top.
			this.actionType = "save";
			// 保存P10到临时文件中
			try {
				// Relative path, resolved against the server's working directory; any earlier file
				// is deleted and recreated so it holds only this request.
				File file = new File("./keystore/sm2SignedData_temp.req");
				if (file.exists()) {
					file.delete();
				}
				file.createNewFile();
				FileOutputStream out = new FileOutputStream(file);
				// A null p10, left when no device branch ran, throws here and is reported as the
				// temporary-file failure.
				out.write(p10.getBytes());
				out
						.close();
			} catch (Exception e) {
				log.error("", e);
				addActionError("保存P10临时文件失败");
				long endTime = System.currentTimeMillis() - beginTime;
				log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
						+ INPUT);
				return INPUT;
			}
			// Null code and description mark the operation as successful in the log.
			consoleOptLogger.saveOptLog(null, null, servletRequest
					.getRemoteAddr());
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" + INPUT);
			return INPUT;
		}
	}

	/**
	 * Copies the saved SM2 signed-data settings into the form fields. input() ignores the INPUT it
	 * returns.
	 */
	public String showConfigInfo() {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		SM2SignedDataConfigBean sm2SignedDataBean = SM2SignedDataConfigBean
				.getInstance();
		setHardKeyId(sm2SignedDataBean.getSm2SignedDataKeyID());
		setKeyStorePath(sm2SignedDataBean.getSm2SignedDataKeyStore());
		setKeyStorePassword(sm2SignedDataBean.getSm2SignedDataKeyStorePassword());
		setSm2SignedDataDN(sm2SignedDataBean.getSm2SignedDataDN());
		setKeyAlg(sm2SignedDataBean.getSm2SignedDataKeyType());
		if (sm2SignedDataBean.getIsGen() != null) {
			setIsGen(sm2SignedDataBean.getIsGen());
		}
		setSm2SigndedDataKeyDevice(sm2SignedDataBean
				.getSm2SignedDataDevice());
		// The single stored size is routed by key type: SM2 fills keySM2Size and any other type
		// fills keyECCSize.
		if ("SM2".equals(keyAlg)) {
			setKeySM2Size(sm2SignedDataBean.getSm2SignedDataKeySize());
		} else {
			setKeyECCSize(sm2SignedDataBean.getSm2SignedDataKeySize());
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
		return INPUT;
	}

	/**
	 * Reads the certificate currently held by SystemAdminMgr into the old* fields. Failures become
	 * action errors and are not thrown, so a caller must check the fields itself.
	 */
	public void getOldSM2SignedDataInfo() {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		try {
			SM2SignedDataConfigBean sm2SignedDataConfigBean = new SM2SignedDataConfigBean();
			// keyAlg comes from a freshly constructed bean here, not from the shared instance the
			// other methods read.
			this.keyAlg = sm2SignedDataConfigBean
					.getSm2SignedDataKeyType();
			SystemCert oldsm2SignedCert = SystemAdminMgr
			.getSm2SignedDataCert();
			this.oldsm2SignedDataDN = oldsm2SignedCert.getSubject();
			Date dNotBefore = DateTools.parseDate(oldsm2SignedCert
					.getNotBefore().longValue());
			long lnotBefore = dNotBefore.getTime();
			int validity = oldsm2SignedCert.getValidity();
			// The L suffixes keep the product in long arithmetic. For 365 days it is 365 ×
			// 86,400,000 = 31,536,000,000 ms, which is beyond int range.
			long lnotAfter = lnotBefore + validity * 24L * 60L * 60L * 1000L;
			Date dNotAfter = new Date(lnotAfter);
			// The date pattern is a resource-bundle text, so the displayed format follows the
			// active locale's bundle.
			SimpleDateFormat formatter = new SimpleDateFormat(
					getText("a.yyyymmddhhmmss"));
			oldStartTime = formatter.format(dNotBefore);
			oldEndTime = formatter.format(dNotAfter);
			this.oldsm2SignedDataKeyID = oldsm2SignedCert.getDeviceId();
			// oldsm2SignedDataKeyDevice gets the "a.hard" label only for a real device ID; for
			// "NULL" it keeps its previous value.
			if (!"NULL".equals(this.oldsm2SignedDataKeyID)) {
				this.oldsm2SignedDataKeyDevice = getText("a.hard");
			}

		} catch (Exception e) {
			log.error("", e);
			ConsoleErrBean consoleErrBean = dealException(e);
			addActionError(getText("errMsgFormat", consoleErrBean.getErrStr2()));
			errList = getErr(consoleErrBean.getError());
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
	}

	/**
	 * Getters and setters below are the Struts binding points between the form and these fields.
	 */
	public String getKeyAlg() {
		return keyAlg;
	}

	public void setKeyAlg(String keyAlg) {
		this.keyAlg = keyAlg;
	}

	public String getHardKeyId() {
		return hardKeyId;
	}

	public void setHardKeyId(String hardKeyId) {
		this.hardKeyId = hardKeyId;
	}

	public String getKeyStorePath() {
		return keyStorePath;
	}

	public void setKeyStorePath(String keyStorePath) {
		this.keyStorePath = keyStorePath;
	}

	public String getKeyStorePassword() {
		return keyStorePassword;
	}

	public void setKeyStorePassword(String keyStorePassword) {
		this.keyStorePassword = keyStorePassword;
	}

	public String getP10() {
		return p10;
	}

	public void setP10(String p10) {
		this.p10 = p10;
	}

	public String getSm2SigndedDataKeyDevice() {
		return sm2SigndedDataKeyDevice;
	}

	public void setSm2SigndedDataKeyDevice(String sm2SigndedDataKeyDevice) {
		this.sm2SigndedDataKeyDevice = sm2SigndedDataKeyDevice;
	}

	public String getSm2SignedDataDN() {
		return sm2SignedDataDN;
	}

	public void setSm2SignedDataDN(String sm2SignedDataDN) {
		this.sm2SignedDataDN = sm2SignedDataDN;
	}

	public String getKeySize() {
		return keySize;
	}

	public void setKeySize(String keySize) {
		this.keySize = keySize;
	}

	public String getKeyECCSize() {
		return keyECCSize;
	}

	public void setKeyECCSize(String keyECCSize) {
		this.keyECCSize = keyECCSize;
	}

	public String getKeySM2Size() {
		return keySM2Size;
	}

	public void setKeySM2Size(String keySM2Size) {
		this.keySM2Size = keySM2Size;
	}

	/**
	 * Values bound here from the request are overwritten in execute and showConfigInfo whenever
	 * the config bean holds a non-null isGen.
	 */
	public String getIsGen() {
		return isGen;
	}

	public void setIsGen(String isGen) {
		this.isGen = isGen;
	}

	public String getActionType() {
		return actionType;
	}

	public void setActionType(String actionType) {
		this.actionType = actionType;
	}

	public String getOldsm2SignedDataDN() {
		return oldsm2SignedDataDN;
	}

	public void setOldsm2SignedDataDN(String oldsm2SignedDataDN) {
		this.oldsm2SignedDataDN = oldsm2SignedDataDN;
	}

	public String getOldsm2SignedDataKeyDevice() {
		return oldsm2SignedDataKeyDevice;
	}

	public void setOldsm2SignedDataKeyDevice(String oldsm2SignedDataKeyDevice) {
		this.oldsm2SignedDataKeyDevice = oldsm2SignedDataKeyDevice;
	}

	/**
	 * "NULL" here means the current certificate has no hardware key; input() then keeps the
	 * configured device and key index.
	 */
	public String getOldsm2SignedDataKeyID() {
		return oldsm2SignedDataKeyID;
	}

	public void setOldsm2SignedDataKeyID(String oldsm2SignedDataKeyID) {
		this.oldsm2SignedDataKeyID = oldsm2SignedDataKeyID;
	}

	/**
	 * Text built with the bundle's date pattern, for display only; nothing in this class parses it
	 * back.
	 */
	public String getOldStartTime() {
		return oldStartTime;
	}

	public void setOldStartTime(String oldStartTime) {
		this.oldStartTime = oldStartTime;
	}

	public String getOldEndTime() {
		return oldEndTime;
	}

	public void setOldEndTime(String oldEndTime) {
		this.oldEndTime = oldEndTime;
	}

}
