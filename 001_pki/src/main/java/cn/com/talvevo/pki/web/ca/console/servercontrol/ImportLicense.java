/*
 * Web console action that stages a CA license file on one request and applies it on a later one.
 * The upload request parses the file with getLicenseInfo and rejects a license whose main and
 * extension subjects match. It then copies the file to ./license_bak.lce, computes the change
 * flags for the page and switches actionType to "save". The "save" request rereads that staged
 * file and checks software name, key algorithm, rule changes and root subjects against the running
 * CA, then copies it over ./license.lce and builds add-CA configuration folders. Form fields carry
 * input and page output; the static subjectMap, AddCASubjectPool and the license files on disk are
 * shared across requests.
 */
package cn.com.talvevo.pki.web.ca.console.servercontrol;

import cn.com.talvevo.license.IDAFormula;
import cn.com.talvevo.license.LicenseException;
import cn.com.talvevo.pki.ca.config.AddCASubjectPool;
import cn.com.talvevo.pki.ca.config.beans.CAConfigBean;
import cn.com.talvevo.pki.ca.config.beans.CAKeyStoreConfigBean;
import cn.com.talvevo.pki.ca.config.extBeans.ExtCAConfigBean;
import cn.com.talvevo.pki.ca.config.extBeans.ExtCAKeyStoreConfigBean;
import cn.com.talvevo.pki.ca.config.extBeans.ExtDistributeConfigBean;
import cn.com.talvevo.pki.ca.sysinfo.dao.model.SystemCert;
import cn.com.talvevo.pki.ca.sysinfo.manager.ISystemCertManager;
import cn.com.talvevo.pki.ca.sysinfo.manager.SystemCertManagerFactory;
import cn.com.talvevo.pki.ca.util.X509NameParser;
import cn.com.talvevo.pki.config.ConfigBeanLoader;
import cn.com.talvevo.pki.config.ConfigBeanSetter;
import cn.com.talvevo.pki.core.IDAException;
import cn.com.talvevo.pki.web.ca.console.ConsoleBaseAction;
import cn.com.talvevo.pki.web.ca.console.ConsoleErrBean;
import cn.com.talvevo.pki.web.ca.console.extMgr.ExtConfigFileMgr;
import cn.com.talvevo.pki.web.ca.console.mgr.ConfigFileMgr;
import cn.com.talvevo.pki.web.ca.optlog.ConsoleOptLogger;
import cn.com.talvevo.pki.web.ca.optlog.ConsoleOptLoggerManager;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** 
 * <p>Title: 授权配置</p> 
 * <p>Description:授权配置</p>
 */
@SuppressWarnings("unchecked")
public class ImportLicense extends ConsoleBaseAction {

	private static final Logger log = LoggerFactory.getLogger(ImportLicense.class);

	/**
	 * Base folder for add-CA configuration, relative to the process working directory. Each slot
	 * lives in a subfolder addN holding addN.xml and addNTemp.xml, and the model subfolder holds
	 * the templates makeConfigFile copies.
	 */
	public static final String addCAconfigPath = "./config/ca/addCAconfigs/";


	private static final long serialVersionUID = 199700579700544700L;

	/**
	 * 上传的授权文件，变量名与页面中file输入项的名称相同
	 */
	private File licenseFile;
	/**
	 * 上传文件的文件名
	 */
	private String fileName;

	/**
	 * file文件的内容
	 */
	private String fileContent;
	/**
	 * 关于文件保存执行动作后的结果信息
	 */
	private String result;
	/**
	 * 执行动作的标志
	 */
	private String actionType;

	/**
	 * 授权使用主题
	 */
	private String licenseSubject;
	/**
	 * Extension-CA subject read from the license's extension-CA entry and passed through
	 * dealSTofLicense. It keeps its previous value when the license has no such entry, so the save
	 * path nulls it before rereading.
	 */
	private String licenseExtSubject;

	/**
	 * 许可到期时间
	 */
	private String licenseTime;
	/**
	 * 最大签发数
	 */
	private String licenseMaxCount;

	/**
	 * 软件名称
	 */
	private String softName;

	/**
	 * 标示初始化时的导入,还是开启时的导入
	 */
	private String opttype;

	/**
	 * When "true" on save, the CA and the "EXT" extension CA are marked uninitialized and both
	 * configs are saved before the license checks run.
	 */
	private String reqInit;

	/**
	 * "true" when isDnEqual reports that the staged license's main subject differs from the
	 * current ./license.lce. Otherwise "false", including when either file is missing.
	 */
	private String subjectChangeStatus;
	/**
	 * Holds the result of isDnEqual_Ext on the staged file, as "true" or "false".
	 */
	private String subjectChangeStatus2;
	/**
	 * "true" when the extension CA appears or disappears between the current and staged license.
	 * Failing that, it is also "true" when the add-CA count moves between zero and nonzero.
	 */
	private String extSubjectChangeStatus;
	/**
	 * 刷新页面
	 */
	private boolean refreshPage = false;
	/**
	 * Given as "true" on save, a main-subject mismatch with the stored root certificate routes to
	 * the "updateRootCert" result instead of being reported as an error.
	 */
	private String updateRootCert;
	/**
	 * Same role as updateRootCert, but for the extension-CA subject, routing to the
	 * "extUpdateRootCert" result.
	 */
	private String extUpdateRootCert;
	/**
	 * Key algorithm from the license's CA key algorithm entry; on save it is compared with the
	 * keystore's configured signing key type.
	 */
	private String signingKeyType;


	/**
	 * Add-CA count as the license states it; left unchanged when the license has no such entry.
	 */
	private String addCaNum;

	/**
	 * Static, so every instance and request shares one map. execute replaces it with a fresh
	 * LinkedHashMap before each getLicenseInfo call, which fills it as ADD1, ADD2, ... in license
	 * order, with the extension CA first when present. getLicenseInfo needs it non-null.
	 */
	private static Map<String,String> subjectMap;

	/**
	 * Set to "Y" when a save is refused because license rules changed or the add-CA count dropped;
	 * starts as "N".
	 */
	private String experror = "N";

	public String getExperror() {
		return experror;
	}

	public void setExperror(String experror) {
		this.experror = experror;
	}

	public Map<String, String> getSubjectMap() {
		return subjectMap;
	}

	/**
	 * Assigns the shared static map, not a per-instance copy, so the new map is seen by every
	 * other instance as well.
	 */
	public void setSubjectMap(Map<String, String> subjectMap) {
		this.subjectMap = subjectMap;
	}

	public String getSigningKeyType() {
		return signingKeyType;
	}

	public void setSigningKeyType(String signingKeyType) {
		this.signingKeyType = signingKeyType;
	}

	public ImportLicense() {
		super();
	}

	/**
	 * 过渡Action，根据这个Action的返回结果，到达前台的不同页面
	 */
	public String input() {
		// Chooses the breadcrumb (curPath) and the result name by opttype, compared ignoring case;
		// a null or unknown opttype gets the maintenance breadcrumb and "input". For
		// "updateRootCert" and "license" an uninitialized CA returns "noinited". For
		// "deviceCofig", an already initialized CA returns "inited" without logging the end time.
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		if (opttype != null && opttype.equalsIgnoreCase("init")) {
			curPath = getText("lab.init") + ">>" + getText("lab.caInit")
			+ ">>" + getText("lab.importLicense");
		} else if (opttype != null && opttype.equalsIgnoreCase("initReq")) {
			curPath = getText("lab.init") + ">>" + getText("lab.genReq")
			+ ">>" + getText("lab.importLicense");
		} else if (opttype != null && opttype.equalsIgnoreCase("updateRootCert")) {
			curPath = getText("lab.serverWeihu") + ">>"
			+ getText("lab.updateCASigleCert") + ">>"
			+ getText("lab.importLicense");
			// For the not-initialized case, the breadcrumb is cut back to the certificate-update
			// step before "noinited" is returned.
			if(getInitStatus() == false) {curPath = getText("lab.serverWeihu") + ">>" + getText("lab.updateCASigleCert");long endTime = System.currentTimeMillis() - beginTime;log.info("END TOTALTIME:" + endTime + " " + "OUTPARAM:String=" + "noinited");return "noinited";}
		} else if (opttype != null && opttype.equalsIgnoreCase("license")) {
			curPath = getText("lab.serverWeihu") + ">>"
			+ getText("lab.importLicense");
			if(getInitStatus() == false) {long endTime = System.currentTimeMillis() - beginTime;log.info("END TOTALTIME:" + endTime + " " + "OUTPARAM:String=" + "noinited");return "noinited";}
		} else if (opttype != null && opttype.equalsIgnoreCase("deviceCofig")) {
			curPath = getText("lab.init") + ">>" + getText("lab.caInit")
			+ ">>" + getText("lab.importLicense");
			if(getInitStatus() == true) {return "inited";}
		} else {
			curPath = getText("lab.serverWeihu") + ">>"
			+ getText("lab.importLicense");
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " " + "OUTPARAM:String=" + "input");
		return "input";
	}

	/**
	 * 真正执行上传行为的Action
	 */
	public String execute() {
		// Branches on actionType: "save" applies the staged license, "init" does nothing and
		// returns SUCCESS, and anything else, null included, handles the upload. The upload branch
		// ends by setting actionType to "save" and returning SUCCESS, so the confirmation page can
		// post back to the save branch. Each failure adds an action error, may record an operation
		// log and returns "input". The one exception is a failed extension-config save, which
		// returns "inited".
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		// The operation logger is created only for maintenance calls, where opttype is set and is
		// none of "init", "initReq" or "deviceCofig"; the saveOptLog calls below are guarded by
		// opttype checks.
		ConsoleOptLogger consoleOptLogger = null;
		if (opttype != null && opttype.equalsIgnoreCase("init") == false && opttype.equalsIgnoreCase("initReq") == false && opttype.equalsIgnoreCase("deviceCofig") == false) {
			consoleOptLogger = ConsoleOptLoggerManager.newInstance();
			String adminName = (String) session.get("adminName");			consoleOptLogger.setAdminName(adminName);			consoleOptLogger.setReqType("IMPORTLICENSE");		}

		// 执行动作类型为保存
		if (actionType != null && actionType.equals("save")) {
			// Clears the CA init flag and persists it; if saving the config fails, the import
			// stops with INPUT and the error text from dealException.
			if (reqInit != null && reqInit.equalsIgnoreCase("true")) {
				CAConfigBean cAConfigBean = CAConfigBean.getInstance();
				cAConfigBean.setCaInit(false);

				try {
					ConfigFileMgr.saveConfig();
				} catch (Exception e) {
					log.error("", e);
					ConsoleErrBean consoleErrBean = dealException(e);
					addActionError(getText("errMsgFormat", consoleErrBean
							.getErrStr2()));
					errList = this.getErr(consoleErrBean.getError());
					if (opttype != null
							&& opttype.equalsIgnoreCase("init") == false
							&& opttype.equalsIgnoreCase("initReq") == false) {
						consoleOptLogger.saveOptLog(
								consoleErrBean.getErrStr2()[0], consoleErrBean
								.getErrStr2()[1], servletRequest
								.getRemoteAddr());
					}
					long endTime = System.currentTimeMillis() - beginTime;
					log.info("END TOTALTIME:" + endTime + " " + "OUTPARAM:String=" + "input");
					return INPUT;
				}

				// The "EXT" extension-CA instance is cleared the same way; if saving its config
				// fails, the result is "inited" rather than "input".
				ExtCAConfigBean cAConfigBean1 = ExtCAConfigBean.getInstance("EXT");
				cAConfigBean1.setExtCAinit(false);

				try {
					ExtConfigFileMgr.saveConfig();
				} catch (Exception e) {
					log.error("", e);
					ConsoleErrBean consoleErrBean = dealException(e);
					addActionError(getText("errMsgFormat", consoleErrBean.getErrStr2()));
					errList = this.getErr(consoleErrBean.getError());
					long endTime = System.currentTimeMillis() - beginTime;
					log.info("END TOTALTIME:" + endTime + " " + "OUTPARAM:String=" + "inited");
					return "inited";
				}
			}
			// Rereads the staged copy written by the upload request, so the fields checked below
			// come from that file rather than from request parameters. licenseExtSubject and
			// signingKeyType are nulled first because getLicenseInfo assigns them only when the
			// entries exist. The map is renewed because getLicenseInfo only adds to it.
			File uploadedLicense = new File("./license_bak.lce");
			if (uploadedLicense.exists()) {
				try {
					licenseExtSubject = null;
					signingKeyType = null;
					ImportLicense.subjectMap = new LinkedHashMap<String,String>();
					getLicenseInfo(uploadedLicense.getPath(), false);
				} catch (Exception e) {
					log.error("", e);
					String[] errMsg = new String[2];
					errMsg[0] = "80009995";
					errMsg[1] = getText("errAction.5");
					addActionError(getText("errMsgFormat", errMsg));
					if (consoleOptLogger != null) {
						consoleOptLogger.saveOptLog(errMsg[0], errMsg[1],
								servletRequest.getRemoteAddr());
					}
					long endTime = System.currentTimeMillis() - beginTime;
					log.info("END TOTALTIME:" + endTime + " " + "OUTPARAM:String=" + "input");
					return INPUT;
				}
			}
			// The software name must match, ignoring case, one of the texts under keys "A", "B" or
			// "old". On a mismatch the current ./license.lce is loaded again through
			// IDAFormula.getInstance, as on each later rejection, and the method returns INPUT.
			// Only a failure of that load adds the generic error and the log entry.
			if (softName.equalsIgnoreCase(getText("A")) || softName
					.equalsIgnoreCase(getText("B")) || softName
					.equalsIgnoreCase(getText("old"))) {
			} else {
				addActionError(getText("err.softName") + softName);

				try {
					IDAFormula.getInstance("./license.lce");
				} catch (LicenseException e) {
					log.error("", e);
					String[] errMsg = new String[2];
					errMsg[0] = "80009995";
					errMsg[1] = getText("errAction.5");
					addActionError(getText("errMsgFormat", errMsg));
					if (opttype != null
							&& opttype.equalsIgnoreCase("init") == false
							&& opttype.equalsIgnoreCase("initReq") == false) {
						consoleOptLogger.saveOptLog(errMsg[0], errMsg[1],
								servletRequest.getRemoteAddr());
					}
					long endTime = System.currentTimeMillis() - beginTime;
					log.info("END TOTALTIME:" + endTime + " " + "OUTPARAM:String=" + "input");
					return "input";
				}
				long endTime = System.currentTimeMillis() - beginTime;
				log.info("END TOTALTIME:" + endTime + " " + "OUTPARAM:String=" + "input");
				return INPUT;

			}

			// With the CA not yet initialized, leftover add-CA folders are removed and the pool's
			// maps are emptied. getLicenseInfo with flag true rebuilds both once the license is
			// installed.
			if (getInitStatus() == false) {



				// Folders are probed as add1, add2, ... and the loop stops at the first missing
				// index. Example: with add1, add2 and add4 present, it removes add1 and add2,
				// stops at i=3 and leaves add4 alone.
				int i = 1;
				while(true) {
					String filePath =  ImportLicense.addCAconfigPath + "add" + i;
					String newFilePath = ImportLicense.addCAconfigPath + "add" + i + "/" + "add" + i + ".xml";
					String newFileTempPath = ImportLicense.addCAconfigPath + "add" + i + "/" + "add" + i + "Temp.xml";

					File file = new File(filePath);
					if(file.exists()) {


						File newFile = new File(newFilePath);
						if(newFile.exists()) {
							newFile.delete();
						}
						File newTempFile =new File(newFileTempPath);
						if(newTempFile.exists()) {
							newTempFile.delete();
						}
						file.delete();

					} else {
						break;
					}
					i++;
				}

				// Fresh empty maps replace the singleton pool's subject map and certificate-count
				// map; checkSubject sizes its count from that subject map.
				Map<String,String> subjectMap = new HashMap<String,String>();
				AddCASubjectPool.getInstance().setSubjectMap(subjectMap);
				Map<String,Long> CaCertCountMap = new HashMap<String,Long>();
				AddCASubjectPool.getInstance().setCaCertCountMap(CaCertCountMap);



			} else {
				// Applies only to maintenance calls with an initialized CA. If both the license's
				// key algorithm and the keystore's signing key type are non-empty and they differ
				// ignoring case, the import is refused. An empty or null value on either side
				// skips the check.
				if (opttype != null
						&& opttype.equalsIgnoreCase("init") == false
						&& opttype.equalsIgnoreCase("initReq") == false
						&& opttype.equalsIgnoreCase("deviceCofig") == false) {
					CAConfigBean cAConfigBean = CAConfigBean
					.getInstance();
					boolean caInit = cAConfigBean.isCaInit();
					CAKeyStoreConfigBean caKeyStoreConfigBean = CAKeyStoreConfigBean
					.getInstance();
					String useSigningKeyType = caKeyStoreConfigBean
					.getSigningKeyType();
					if (caInit == true
							&& signingKeyType != null
							&& signingKeyType.equals("") == false
							&& useSigningKeyType != null
							&& useSigningKeyType.equals("") == false
							&& signingKeyType.equalsIgnoreCase(useSigningKeyType) == false) {
						addActionError(getText("errKeyTypeSame"));
						consoleOptLogger.saveOptLog("", getText("errKeyTypeSame"), servletRequest.getRemoteAddr());
						long endTime = System.currentTimeMillis() - beginTime;
						log.info("END TOTALTIME:" + endTime + " " + "OUTPARAM:String=" + "input");
						return "input";
					}
				}
				CAConfigBean cAConfigBean = CAConfigBean.getInstance();
				// Two rule checks run against the current license. isRootCertNumChange returning
				// true (extension or add-CA subjects changed or removed) rejects the import, as
				// does isAddCatNumChange returning false (add-CA count lower, or a file missing).
				// Both set experror to "Y" and delete the staged file, so a repeated save fails
				// for lack of a staged file until a new upload.
				if (cAConfigBean.isCaInit()) {
					try {
						if (this.isRootCertNumChange("./license_bak.lce") == true) {
							addActionError(this.getText("licenseRuleError"));
							experror = "Y";
							File file =new File("./license_bak.lce");
							if(file.exists()) {
								file.delete();
							}
							consoleOptLogger.saveOptLog("", getText("licenseRuleError"), servletRequest.getRemoteAddr());
							long endTime = System.currentTimeMillis() - beginTime;
							log.info("END TOTALTIME:" + endTime + " " + "OUTPARAM:String=" + "input");
							return "input";
						}
						if(this.isAddCatNumChange("./license_bak.lce") == false) {
							addActionError(this.getText("erraddRootCertChange"));
							experror = "Y";
							File file =new File("./license_bak.lce");
							if(file.exists()) {
								file.delete();
							}
							consoleOptLogger.saveOptLog("", getText("erraddRootCertChange"), servletRequest.getRemoteAddr());
							long endTime = System.currentTimeMillis() - beginTime;
							log.info("END TOTALTIME:" + endTime + " " + "OUTPARAM:String=" + "input");
							return "input";
						}
					} catch (Exception e) {
						log.error("", e);
						String[] errMsg1 = new String[2];
						errMsg1[0] = "80009995";
						errMsg1[1] = getText("errAction.5");
						addActionError(getText("errMsgFormat", errMsg1));
						if (opttype != null
								&& opttype.equalsIgnoreCase("init") == false
								&& opttype.equalsIgnoreCase("initReq") == false) {
							consoleOptLogger.saveOptLog(errMsg1[0], errMsg1[1],
									servletRequest.getRemoteAddr());
						}
						long endTime = System.currentTimeMillis() - beginTime;
						log.info("END TOTALTIME:" + endTime + " " + "OUTPARAM:String=" + "input");
						return "input";
					}
				}

				// The stored root certificate is read from the database; if the manager fails to
				// initialize, the method returns "input" with the database error text.
				ISystemCertManager systemCertManager = SystemCertManagerFactory
				.newInstance();
				try {
					systemCertManager.initialize();
				} catch (Exception e) {
					log.error("", e);
					addActionError(getText("dberror"));
					consoleOptLogger.saveOptLog("", getText("dberror"), servletRequest.getRemoteAddr());
					long endTime = System.currentTimeMillis() - beginTime;
					log.info("END TOTALTIME:" + endTime + " " + "OUTPARAM:String=" + "input");
					return "input";
				}

				SystemCert rootcert = systemCertManager.getRootCert();
				// The license's main subject must equal the stored root certificate subject,
				// ignoring case. If the caller asked to update the root certificate, a mismatch is
				// handed to the "updateRootCert" result. Otherwise it becomes an error naming both
				// subjects.
				if (licenseSubject.equalsIgnoreCase(rootcert.getSubject()) == false) {
					if (updateRootCert != null && updateRootCert.equalsIgnoreCase("true")) {
						long endTime = System.currentTimeMillis() - beginTime;
						log.info("END TOTALTIME:" + endTime + " " + "OUTPARAM:String=" + "updateRootCert");
						return "updateRootCert";
					}
					addActionError(getText("err.subjectdiffrent") + licenseSubject + getText("action.and") + rootcert.getSubject());


					try {
						IDAFormula.getInstance("./license.lce");
					} catch (Exception e) {
						log.error("", e);
						String[] errMsg = new String[2];
						errMsg[0] = "80009995";
						errMsg[1] = getText("errAction.5");
						addActionError(getText("errMsgFormat", errMsg));
						if (opttype != null
								&& opttype.equalsIgnoreCase("init") == false
								&& opttype.equalsIgnoreCase("initReq") == false) {
							consoleOptLogger.saveOptLog(errMsg[0], errMsg[1],
									servletRequest.getRemoteAddr());
						}
						long endTime = System.currentTimeMillis() - beginTime;
						log.info("END TOTALTIME:" + endTime + " " + "OUTPARAM:String=" + "input");
						return "input";
					}
					long endTime = System.currentTimeMillis() - beginTime;
					log.info("END TOTALTIME:" + endTime + " " + "OUTPARAM:String=" + "input");
					return INPUT;

				}


				// When the extension CA is initialized, a license naming an extension subject must
				// match the subject set in the "EXT" keystore bean; a license without one (null)
				// passes. With extUpdateRootCert "true", a mismatch goes to the
				// "extUpdateRootCert" result.
				if (this.isExtInitStatus() == true) {

					ExtCAKeyStoreConfigBean configbean = ExtCAKeyStoreConfigBean.getInstance("EXT");


					if (licenseExtSubject != null && licenseExtSubject.equalsIgnoreCase(configbean.getExtCaSubject()) == false) {
						if (extUpdateRootCert != null
								&& extUpdateRootCert.equalsIgnoreCase("true")) {
							long endTime = System.currentTimeMillis() - beginTime;
							log.info("END TOTALTIME:" + endTime + " " + "OUTPARAM:String=" + "extUpdateRootCert");
							return "extUpdateRootCert";
						}
						addActionError(getText("err.subjectdiffrent")
								+ licenseExtSubject + getText("action.and")
								+ configbean.getExtCaSubject());
						try {
							IDAFormula.getInstance("./license.lce");
						} catch (Exception e) {
							log.error("", e);
							String[] errMsg = new String[2];
							errMsg[0] = "80009995";
							errMsg[1] = getText("errAction.5");
							addActionError(getText("errMsgFormat", errMsg));
							if (opttype != null
									&& opttype.equalsIgnoreCase("init") == false
									&& opttype.equalsIgnoreCase("initReq") == false) {
								consoleOptLogger.saveOptLog(errMsg[0],
										errMsg[1], servletRequest
										.getRemoteAddr());
							}
							long endTime = System.currentTimeMillis() - beginTime;
							log.info("END TOTALTIME:" + endTime + " " + "OUTPARAM:String=" + "input");
							return "input";
						}
						long endTime = System.currentTimeMillis() - beginTime;
						log.info("END TOTALTIME:" + endTime + " " + "OUTPARAM:String=" + "input");
						return INPUT;
					}
				}
			}

			// The staged file must still exist here. It is missing when the upload step never ran
			// or a rule check above deleted it.
			File fileLocal = new File("./license_bak.lce");
			if (!fileLocal.exists()) {
				String[] errMsg = new String[2];
				errMsg[0] = "80009996";
				errMsg[1] = getText("errAction.6");
				addActionError(getText("errMsgFormat", errMsg));

				try {
					IDAFormula.getInstance("./license.lce");
				} catch (Exception e) {
					log.error("", e);
					String[] errMsg1 = new String[2];
					errMsg1[0] = "80009995";
					errMsg1[1] = getText("errAction.5");
					addActionError(getText("errMsgFormat", errMsg1));
					if (opttype != null
							&& opttype.equalsIgnoreCase("init") == false
							&& opttype.equalsIgnoreCase("initReq") == false) {
						consoleOptLogger.saveOptLog(errMsg1[0], errMsg1[1],
								servletRequest.getRemoteAddr());
					}
					long endTime = System.currentTimeMillis() - beginTime;
					log.info("END TOTALTIME:" + endTime + " " + "OUTPARAM:String=" + "input");
					return "input";
				}
				long endTime = System.currentTimeMillis() - beginTime;
				log.info("END TOTALTIME:" + endTime + " " + "OUTPARAM:String=" + "input");
				return INPUT;
			}
			// The staged file overwrites ./license.lce and is deleted only after the copy
			// succeeds. If the copy fails, the staged file stays and the current license is
			// reloaded.
			File fileNew = new File("./license.lce");
			try {
				copy(fileLocal, fileNew);
			} catch (IDAException e1) {
				log.error("", e1);
				ConsoleErrBean consoleErrBean = dealException(e1);
				addActionError(getText("errMsgFormat", consoleErrBean
						.getErrStr2()));
				errList = this.getErr(consoleErrBean.getError());


				try {
					IDAFormula.getInstance("./license.lce");
				} catch (Exception e) {
					log.error("", e);
					String[] errMsg1 = new String[2];
					errMsg1[0] = "80009995";
					errMsg1[1] = getText("errAction.5");
					addActionError(getText("errMsgFormat", errMsg1));
					if (opttype != null
							&& opttype.equalsIgnoreCase("init") == false
							&& opttype.equalsIgnoreCase("initReq") == false) {
						consoleOptLogger.saveOptLog(errMsg1[0], errMsg1[1],
								servletRequest.getRemoteAddr());
					}
					long endTime = System.currentTimeMillis() - beginTime;
					log.info("END TOTALTIME:" + endTime + " " + "OUTPARAM:String=" + "input");
					return "input";
				}
				long endTime = System.currentTimeMillis() - beginTime;
				log.info("END TOTALTIME:" + endTime + " " + "OUTPARAM:String=" + "input");
				return INPUT;
			}
			fileLocal.delete();

			try {
				// Parsing the installed file with flag true registers the main subject under "PRI"
				// in AddCASubjectPool. It also calls makeConfigFile for each extension or add-CA
				// slot not yet initialized. Keys ADD1, ADD2, ... are put into subjectMap again,
				// overwriting equal keys from the staged reread.
				getLicenseInfo(fileNew.getPath(), true);
			} catch (Exception e) {
				log.error("", e);
				String[] errMsg = new String[2];
				errMsg[0] = "80009995";
				errMsg[1] = getText("errAction.5");
				addActionError(getText("errMsgFormat", errMsg));
				if (opttype != null
						&& opttype.equalsIgnoreCase("init") == false
						&& opttype.equalsIgnoreCase("initReq") == false) {
					consoleOptLogger.saveOptLog(errMsg[0], errMsg[1],
							servletRequest.getRemoteAddr());
				}
				long endTime = System.currentTimeMillis() - beginTime;
				log.info("END TOTALTIME:" + endTime + " " + "OUTPARAM:String=" + "input");
				return INPUT;
			}
			// A successful import is logged with null code and message, only for maintenance
			// opttypes.
			if (opttype != null
					&& opttype.equalsIgnoreCase("init") == false
					&& opttype.equalsIgnoreCase("initReq") == false
					&& opttype.equalsIgnoreCase("deviceCofig") == false) {
				consoleOptLogger.saveOptLog(null, null, servletRequest
						.getRemoteAddr());
			}
			// The result name follows opttype: "init" gives "initDB", "initReq" gives
			// "initChildCAReq", "deviceCofig" gives "deviceCofig" and "updateRootCert" gives
			// "updateRootCert". Any other value falls through to SUCCESS at the common exit.
			if (opttype != null && opttype.equalsIgnoreCase("init")) {
				long endTime = System.currentTimeMillis() - beginTime;
				log.info("END TOTALTIME:" + endTime + " " + "OUTPARAM:String=" + "initDB");
				return "initDB";
			} else if (opttype != null && opttype.equalsIgnoreCase("initReq")) {
				long endTime = System.currentTimeMillis() - beginTime;
				log.info("END TOTALTIME:" + endTime + " " + "OUTPARAM:String=" + "initChildCAReq");
				return "initChildCAReq";
			} else if (opttype != null && opttype.equalsIgnoreCase("deviceCofig")) {
				long endTime = System.currentTimeMillis() - beginTime;
				log.info("END TOTALTIME:" + endTime + " " + "OUTPARAM:String=" + "deviceCofig");
				return "deviceCofig";
			} else if (opttype != null && opttype.equalsIgnoreCase("initReq")) {
				long endTime = System.currentTimeMillis() - beginTime;
				log.info("END TOTALTIME:" + endTime + " " + "OUTPARAM:String=" + "updateRootCert");
				return "updateRootCert";
			} else if (opttype != null
					&& opttype.equalsIgnoreCase("updateRootCert")) {
				long endTime = System.currentTimeMillis() - beginTime;
				log.info("END TOTALTIME:" + endTime + " " + "OUTPARAM:String=" + "updateRootCert");
				return "updateRootCert";
			}
			// result records SUCCESS for the page; the return itself happens at the common exit
			// after the branches.
			this.result = SUCCESS;

		} else if(actionType != null && actionType.equals("init")) {

		}else {

			// 判断上传文件是否存在
			if (licenseFile.exists()) {
			} else {
				// Upload branch: licenseFile is the file bound from the form, and if it does not
				// exist the import stops before anything is parsed or copied.
				String[] errMsg = new String[2];
				errMsg[0] = "80009994";
				errMsg[1] = getText("errAction.4");
				addActionError(getText("errMsgFormat", errMsg));
				if (opttype != null
						&& opttype.equalsIgnoreCase("init") == false
						&& opttype.equalsIgnoreCase("initReq") == false)
					consoleOptLogger.saveOptLog(errMsg[0], errMsg[1],
							servletRequest.getRemoteAddr());
				long endTime = System.currentTimeMillis() - beginTime;
				log.info("END TOTALTIME:" + endTime + " " + "OUTPARAM:String=" + "input");
				return INPUT;
			}

			File filelicense = null;

			// The upload is parsed into the page fields and a fresh static subjectMap first. An
			// older staged file is deleted only after parsing succeeds, so an unreadable upload
			// leaves the previous staging in place.
			try {
				ImportLicense.subjectMap = new LinkedHashMap<String,String>();
				getLicenseInfo(licenseFile.getPath(), false);
				filelicense = new File("./license_bak.lce");

				if(filelicense.exists()) {
					filelicense.delete();
				}
			} catch (Exception e2) {
				log.error("", e2);
				String[] errMsg = new String[2];
				errMsg[0] = "80009993";
				errMsg[1] = getText("errAction.3");
				addActionError(getText("errMsgFormat", errMsg));
				if (opttype != null
						&& opttype.equalsIgnoreCase("init") == false
						&& opttype.equalsIgnoreCase("initReq") == false) {
					consoleOptLogger.saveOptLog(errMsg[0], errMsg[1],
							servletRequest.getRemoteAddr());
				}
				long endTime = System.currentTimeMillis() - beginTime;
				log.info("END TOTALTIME:" + endTime + " " + "OUTPARAM:String=" + "input");
				return "input";
			}

			// A license whose main and extension subjects are equal, ignoring case, is refused;
			// the check is skipped when either is null or empty.
			if (licenseSubject != null && licenseSubject.equals("") == false
					&& licenseExtSubject != null
					&& licenseExtSubject.equals("") == false
					&& licenseSubject.equalsIgnoreCase(licenseExtSubject) == true) {

				addActionError(getText("errImportLicense"));
				long endTime = System.currentTimeMillis() - beginTime;
				log.info("END TOTALTIME:" + endTime + " " + "OUTPARAM:String=" + "input");
				return "input";
			}

			// 执行文件到本地
			try {
				// filelicense is non-null here, because reaching this line means the parsing try
				// block above completed.
				copy(licenseFile, filelicense);
			} catch (IDAException e) {
				log.error("", e);
				ConsoleErrBean consoleErrBean = dealException(e);
				addActionError(getText("errMsgFormat", consoleErrBean
						.getErrStr2()));
				errList = this.getErr(consoleErrBean.getError());
				if (opttype != null
						&& opttype.equalsIgnoreCase("init") == false
						&& opttype.equalsIgnoreCase("initReq") == false) {
					consoleOptLogger.saveOptLog(consoleErrBean.getErrStr2()[0],
							consoleErrBean.getErrStr2()[1], servletRequest
							.getRemoteAddr());
				}
				long endTime = System.currentTimeMillis() - beginTime;
				log.info("END TOTALTIME:" + endTime + " " + "OUTPARAM:String=" + "input");
				return INPUT;
			}
			// These flags compare the staged file with the current ./license.lce and are only
			// shown on the confirmation page; they do not block the import.
			try {
				if (isDnEqual("./license_bak.lce") == true) {
					subjectChangeStatus = "true";
				} else {
					subjectChangeStatus = "false";
				}
				if (isDnEqual_Ext("./license_bak.lce") == true) {
					subjectChangeStatus2 = "true";
				} else {
					subjectChangeStatus2 = "false";
				}
			} catch (Exception e) {
				log.error("", e);
				String[] errMsg1 = new String[2];
				errMsg1[0] = "80009995";
				errMsg1[1] = getText("errAction.5");
				addActionError(getText("errMsgFormat", errMsg1));
				if (opttype != null
						&& opttype.equalsIgnoreCase("init") == false
						&& opttype.equalsIgnoreCase("initReq") == false) {
					consoleOptLogger.saveOptLog(errMsg1[0], errMsg1[1],
							servletRequest.getRemoteAddr());
				}
				long endTime = System.currentTimeMillis() - beginTime;
				log.info("END TOTALTIME:" + endTime + " " + "OUTPARAM:String=" + "input");
				return "input";
			}

			/** 根据附加CA 对比 扩展CA 再次对比*/
			try {
				// The add-CA check runs only when the extension subject neither appeared nor
				// disappeared, so either kind of change sets "true". Example: the current license
				// has no extension CA and an add-CA count of 0, and the staged one has no
				// extension CA and a count of 2. The first check gives false and the second gives
				// true.
				if(isExtSubjectChange("./license_bak.lce") == true) {
					extSubjectChangeStatus = "true";
				} else {
					extSubjectChangeStatus = "false";
				}

				if(extSubjectChangeStatus.equalsIgnoreCase("false")) {
					if(isAddCaChange("./license_bak.lce") == true) {
						extSubjectChangeStatus = "true";
					} else {
						extSubjectChangeStatus = "false";
					}
				}
			} catch (Exception e) {
				log.error("", e);
				String[] errMsg1 = new String[2];
				errMsg1[0] = "80009995";
				errMsg1[1] = getText("errAction.5");
				addActionError(getText("errMsgFormat", errMsg1));
				if (opttype != null
						&& opttype.equalsIgnoreCase("init") == false
						&& opttype.equalsIgnoreCase("initReq") == false) {
					consoleOptLogger.saveOptLog(errMsg1[0], errMsg1[1],
							servletRequest.getRemoteAddr());
				}
				long endTime = System.currentTimeMillis() - beginTime;
				log.info("END TOTALTIME:" + endTime + " " + "OUTPARAM:String=" + "input");
				return "input";
			}

			// Switching to "save" lets the page resubmit to the apply branch; SUCCESS is returned
			// at the common exit.
			this.actionType = "save";
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " " + "OUTPARAM:String=" + "success");
		return SUCCESS;
	}

	/**
	 * 判断授权中扩展CA及附加CA的主题是否有变化
	 * @param newLceFile
	 * @return true/false
	 * @throws Exception
	 */
	private boolean isRootCertNumChange(String newLceFile) throws Exception {
		// Returns true when the staged license would change the rules for already initialized
		// subordinate CAs, and false when it is compatible. It also returns false when either
		// ./license.lce or the staged file is missing. A getCustomValue exception is treated as
		// the entry being absent.
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:" + "String newLceFile=" + newLceFile);
		File filelicense = null;

		filelicense = new File("./license.lce");
		if(filelicense.exists()) {
		} else {
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " " + "OUTPARAM:boolean=" + false);
			return false;
		}
		filelicense = new File(newLceFile);
		if(filelicense.exists()) {
		} else {
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " " + "OUTPARAM:boolean=" + false);
			return false;
		}
		IDAFormula license = IDAFormula.getInstance("./license.lce");
		IDAFormula newLicense = IDAFormula.getInstance(newLceFile);

		String oldExtSubject = null;
		String newExtSubject = null;
		try {
			oldExtSubject = license.getCustomValue("扩展CA主题");
		} catch (Exception e) {
			log.error("", e);				/** 老证书扩展CA不存在*/
			// The current license has no extension CA here. If the new one adds an extension CA,
			// the rules changed. If neither has one, only the add-CA subjects are compared, with
			// slots numbered from ADD1.
			try {
				newExtSubject = newLicense.getCustomValue("扩展CA主题");
			} catch (Exception e1) {
				log.error("", e1);

				if(checkSubject(license,newLicense,false) == false) {
					long endTime = System.currentTimeMillis() - beginTime;
					log.info("END TOTALTIME:" + endTime + " " + "OUTPARAM:boolean=" + true);
					return true;
				}

				long endTime = System.currentTimeMillis() - beginTime;
				log.info("END TOTALTIME:" + endTime + " " + "OUTPARAM:boolean=" + false);
				return false;										/** 老证书没有扩展,新证书也没有扩展 */
			}

			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " " + "OUTPARAM:boolean=" + true);
			return true;											/** 老证书没有扩展,新证书有扩展 */

		}
		// From here the current license has an extension CA, so a new license without one counts
		// as a change.
		try {
			newExtSubject = newLicense.getCustomValue("扩展CA主题");
		} catch (Exception e1) {
			log.error("", e1);
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " " + "OUTPARAM:boolean=" + true);
			return true; /** 老证书有扩展,新证书没有扩展 */
		}

		// ----------------老证书有扩展；新证书有扩展
		Boolean flag = ExtCAConfigBean.getInstance("ADD1").isExtCAinit();

		// 扩展CA已初始化时比较扩展CA主题
		if(flag == true && oldExtSubject.equalsIgnoreCase(newExtSubject) == false) {
			// Reached when slot ADD1, which holds the extension CA, is initialized and the
			// extension subjects differ ignoring case. An uninitialized ADD1 may take a new
			// subject without counting as a change.
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " " + "OUTPARAM:boolean=" + true);
			return true;// 条件规则有变化
		}

		// 比较附加CA主题

		if(checkSubject(license,newLicense,true) == false) {
			// Add-CA subjects are compared next, with slots shifted by one because ADD1 holds the
			// extension CA; checkSubject returning false means a change.
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " " + "OUTPARAM:boolean=" + true);
			return true;// 条件规则有变化
		} else {
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " " + "OUTPARAM:boolean=" + false);
			return false;
		}

	}

	/**
	 * 比较已初始化的附加CA主题是否一致，主题不同或新授权中的附加CA数量不足时返回false
	 * @param license
	 * @param newLicense
	 * @param exit 老授权是否包含扩展CA
	 * @return true/false
	 * @throws Exception
	 */
	private boolean checkSubject(IDAFormula license, IDAFormula newLicense,boolean exit) throws Exception {
		// Walks CA1, CA2, ... in both licenses and returns false as soon as an initialized slot's
		// subject differs, ignoring case. The slot for CAi is ADD(i+1) when exit is true, because
		// the extension CA holds ADD1, and ADDi otherwise. The loop ends at the first lookup that
		// throws, whether in either license or in the config bean.
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:" + "IDAFormula license=" + license + ", "
				+ "IDAFormula newLicense=" + newLicense + ", " + "boolean exit="
				+ exit);
		// count is the pool's subject-map size minus one. Example with exit true and the pool
		// holding PRI, ADD1, ADD2, ADD3 (size 4, count 3): CA1 and CA2 are compared, and a throw
		// at i=3 tests 3 <= 2, which fails, so the result is true. If the new license lacked CA2,
		// the throw at i=2 tests 2 <= 2, which holds, so the result is false.
		int count = (AddCASubjectPool.getInstance().getSubjectMap().size() - 1);
		int i = 1;
		while (true) {
			String subject = "";
			String newSubject = "";
			try {
				subject = license.getCustomValue("CA" + i);
				newSubject = newLicense.getCustomValue("CA" + i);

				Boolean flag = true;
				if (exit) {
					flag = ExtCAConfigBean.getInstance("ADD" + (i + 1))
							.isExtCAinit();
				} else {
					flag = ExtCAConfigBean.getInstance("ADD" + i).isExtCAinit();
				}
				if (flag == true
						&& subject.equalsIgnoreCase(newSubject) == false) {
					long endTime = System.currentTimeMillis() - beginTime;
					log.info("END TOTALTIME:" + endTime + " "
							+ "OUTPARAM:boolean=" + false);
					return false;
				}
			} catch (Exception e) {
				log.error("", e);
				// A throw at an index within the pool's slot count means the licenses hold fewer
				// add-CA subjects than the pool, which is reported as a mismatch.
				if (exit) {
					if (i <= (count - 1)) {
						long endTime = System.currentTimeMillis() - beginTime;
						log.info("END TOTALTIME:" + endTime + " "
								+ "OUTPARAM:boolean=" + false);
						return false;
					}
				} else {
					if (i <= count) {
						long endTime = System.currentTimeMillis() - beginTime;
						log.info("END TOTALTIME:" + endTime + " "
								+ "OUTPARAM:boolean=" + false);
						return false;
					}
				}
				long endTime = System.currentTimeMillis() - beginTime;
				log.info("END TOTALTIME:" + endTime + " " + "OUTPARAM:boolean="
						+ true);
				return true;
			}
			i++;
		}
	}

	/**
	 * 判断附加CA的个数是否没有减少
	 * @param newLceFile
	 * @return true/false
	 * @throws Exception
	 */

	private boolean isAddCatNumChange(String newLceFile) throws Exception {

		// Returns true when the staged license's add-CA count is at least the current one, and
		// false when it drops or either file is missing. A missing entry counts as 0, and a
		// non-numeric value throws NumberFormatException to the caller. Example: current "3" and
		// staged "2" give false; current absent and staged "1" give true.
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:" + "String newLceFile=" +  newLceFile);
		File filelicense = new File("./license.lce");
		if(filelicense.exists()){
		} else{
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " " + "OUTPARAM:boolean=" + false);
			return false;
		}
		filelicense = new File(newLceFile);
		if(filelicense.exists()){
		} else{
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " " + "OUTPARAM:boolean=" + false);
			return false;
		}
		IDAFormula licence = IDAFormula.getInstance("./license.lce");
		IDAFormula newLicence = IDAFormula.getInstance(newLceFile);
		String oldAddCANumBer = "";
		String newAddCANumBer = "";
		try {
			oldAddCANumBer =licence.getCustomValue("附加CA数量");
		} catch (Exception e) {
			log.error("", e);
		}
		try {
			newAddCANumBer =newLicence.getCustomValue("附加CA数量");
		} catch (Exception e) {
			log.error("", e);


		}

		int oldNum = 0;
		int newNum = 0;

		if(newAddCANumBer.equalsIgnoreCase("")==false) {
			newNum = Integer.valueOf(newAddCANumBer);
		}
		if(oldAddCANumBer.equalsIgnoreCase("")==false) {
			oldNum = Integer.valueOf(oldAddCANumBer);
		}

		if(newNum >= oldNum) {
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " " + "OUTPARAM:boolean=" + true);
			return true;
		} else {
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " " + "OUTPARAM:boolean=" + false);
			return false;
		}
	}



	/**
	 * 判断主题是否变化
	 * @param newLceFile
	 * @return true/false
	 * @throws Exception
	 */
	private boolean isDnEqual(String newLceFile) throws Exception {
		// Returns true when the main subjects (system value 2) of the current and staged licenses
		// differ ignoring case. It returns false when they match or either file is missing. Unlike
		// getLicenseInfo it compares the raw values without dealSTofLicense, and a null current
		// subject throws, which the caller reports as a read error.
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:" + "String newLceFile=" + newLceFile);
		File filelicense = null;
		filelicense = new File("./license.lce");
		if(filelicense.exists()){
		} else{
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " " + "OUTPARAM:boolean=" + false);
			return false;
		}
		filelicense = new File(newLceFile);
		if(filelicense.exists()){
		} else{
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " " + "OUTPARAM:boolean=" + false);
			return false;
		}
		IDAFormula licence = IDAFormula.getInstance("./license.lce");
		IDAFormula newLicence = IDAFormula.getInstance(newLceFile);
		String licenseSubject = licence.getSystemValue2();
		String newLicenseSubject = newLicence.getSystemValue2();
		if(licenseSubject.equalsIgnoreCase(newLicenseSubject)){
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " " + "OUTPARAM:boolean=" + false);
			return false;
		} else{
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " " + "OUTPARAM:boolean=" + true);
			return true;
		}
	}

	/**
	 * 判断扩展CA是否变化
	 * @param newLceFile
	 * @return true/false
	 * @throws Exception
	 */
	private boolean isExtSubjectChange(String newLceFile) throws Exception {
		// Returns true when the extension CA exists in only one of the two licenses, with an empty
		// subject counted as absent. A missing current license gives true and a missing staged
		// file gives false. Only presence is compared, so differing subjects present on both sides
		// still give false. Example: current without the entry and staged with one gives old null
		// and new non-empty, so true.
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:" + "String newLceFile=" +  newLceFile);
		File filelicense = null;
		filelicense = new File("./license.lce");
		if (filelicense.exists()) {
		} else {
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " " + "OUTPARAM:boolean="
					+ true);
			return true;
		}
		filelicense = new File(newLceFile);
		if (filelicense.exists()) {
		} else {
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " " + "OUTPARAM:boolean="
					+ false);
			return false;
		}
		IDAFormula licence = IDAFormula.getInstance("./license.lce");
		IDAFormula newLicence = IDAFormula.getInstance(newLceFile);
		boolean contain = true;
		String oldExtSubject = null;
		String newExtSubject = null;
		// The first lookup only tests presence: a throw marks the entry absent, and the value is
		// read again only when present. Both sides then pass through dealSTofLicense, as in
		// getLicenseInfo.
		try {
			licence.getCustomValue("扩展CA主题");
		} catch (Exception e) {
			log.error("", e);
			contain = false;
		}
		if (contain == true) {
			oldExtSubject = licence.getCustomValue("扩展CA主题");
			oldExtSubject = X509NameParser.dealSTofLicense(oldExtSubject);
		}
		contain = true;
		try {
			newLicence.getCustomValue("扩展CA主题");
		} catch (Exception e) {
			log.error("", e);
			contain = false;
		}
		if (contain == true) {
			newExtSubject = newLicence.getCustomValue("扩展CA主题");
			newExtSubject = X509NameParser.dealSTofLicense(newExtSubject);
		}

		if ((oldExtSubject == null || oldExtSubject.equals(""))
				&& (newExtSubject != null && newExtSubject.equals("") == false)) {
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " " + "OUTPARAM:boolean="
					+ true);
			return true;
		} else if ((newExtSubject == null || newExtSubject.equals(""))
				&& (oldExtSubject != null && oldExtSubject.equals("") == false)) {
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " " + "OUTPARAM:boolean="
					+ true);
			return true;
		} else {
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " " + "OUTPARAM:boolean="
					+ false);
			return false;
		}
	}


	/**
	 * 判断附加CA是否由无到有或由有到无
	 * @param newLceFile
	 * @return true/false
	 * @throws Exception
	 */
	private boolean isAddCaChange(String newLceFile) throws Exception {
		// Returns true when the add-CA count moves between zero and nonzero: 0 to 2 or 3 to 0
		// gives true, while 2 to 3 or 0 to 0 gives false. A missing entry counts as 0. A missing
		// current license gives true and a missing staged file gives false.
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:" + "String newLceFile=" +  newLceFile);
		File filelicense = new File("./license.lce");
		if (filelicense.exists()) {
		} else {
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " " + "OUTPARAM:boolean="
					+ true);
			return true;
		}
		filelicense = new File(newLceFile);
		if (filelicense.exists()) {
		} else {
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " " + "OUTPARAM:boolean="
					+ false);
			return false;
		}
		IDAFormula licence = IDAFormula.getInstance("./license.lce");
		IDAFormula newLicence = IDAFormula.getInstance(newLceFile);
		String oldAddCANumBer = "";
		String newAddCANumBer = "";
		try {
			oldAddCANumBer = licence.getCustomValue("附加CA数量");
		} catch (Exception e) {
			log.error("", e);
		}
		try {
			newAddCANumBer = newLicence.getCustomValue("附加CA数量");
		} catch (Exception e) {
			log.error("", e);
		}

		int oldNum = 0;
		int newNum = 0;

		if(!newAddCANumBer.equals("")) {
			newNum = Integer.valueOf(newAddCANumBer);
		}
		if(!oldAddCANumBer.equals("")) {
			oldNum = Integer.valueOf(oldAddCANumBer);
		}

		if((oldNum != newNum && oldNum == 0) || (oldNum != newNum && newNum == 0)) {
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " " + "OUTPARAM:boolean="
					+ true);
			return true;
		} else {
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " " + "OUTPARAM:boolean="
					+ false);
			return false;
		}
	}



	/**
	 * 获取授权信息
	 * @throws Exception
	 */
	private void getLicenseInfo(String pathFile, boolean flag) throws Exception {
		// Fills the page fields from the license at pathFile and appends its extension and add-CA
		// subjects to the static subjectMap, which must already be non-null. With flag true it
		// also registers the main subject under "PRI" in AddCASubjectPool. It then creates config
		// for each slot whose ExtCAConfigBean is not initialized. The string "NULL" from the
		// license is handled like a missing value.
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:" + "String pathFile=" + pathFile + ", "
				+ "boolean flag=" + flag);
		IDAFormula licence = IDAFormula.getInstance(pathFile);

		if (licence.getSystemValue1() != null
				&& !licence.getSystemValue1().equals("NULL")) {
			softName = licence.getSystemValue1();
		} else {
			softName = "";
		}

		String ls = licence.getSystemValue2();
		//处理时region前的ST
		ls = X509NameParser.dealSTofLicense(ls);
		if (ls != null && !ls.equals("NULL")) {
			licenseSubject = ls;
		} else {
			licenseSubject = "";
		}



		// i numbers the config slots and advances only when flag is true; k numbers the subjectMap
		// keys and always advances. Both start at 1, so with flag set they stay equal. Example
		// with an extension CA plus CA1 and CA2: ADD1 gets the extension subject, ADD2 gets CA1
		// and ADD3 gets CA2. Without an extension CA, CA1 goes to ADD1.
		int i = 1;
		int k = 1;
		boolean contain = true;
		try {
			licence.getCustomValue("扩展CA主题");
		} catch (Exception e) {
			log.error("", e);
			contain = false;
		}
		if(flag) {
			// The pool receives the subject after dealSTofLicense, like licenseSubject, but
			// without the "NULL"-to-empty substitution.
			AddCASubjectPool.getInstance().setSebject("PRI",ls);
		}


		if (contain == true) {
			licenseExtSubject = licence.getCustomValue("扩展CA主题");
			//处理时region前的ST
			licenseExtSubject = X509NameParser.dealSTofLicense(licenseExtSubject);

			if(flag) {
				if (ExtCAConfigBean.getInstance("ADD" + i).isExtCAinit() == false) {
					this.makeConfigFile("ADD" + i, licenseExtSubject);
				}
				i++;
			}

			subjectMap.put("ADD"+k, licenseExtSubject);
			k++;
		}



		// 处理获取到到的日期
		if (licence.getSystemValue3() == null
				|| licence.getSystemValue3().equals("")
				|| licence.getSystemValue3().equals("NULL")) {
			licenseTime = getText("open");
		} else {
			// System value 3 is read as seconds since the epoch: Long.decode accepts decimal or
			// 0x-prefixed hex, and the value is multiplied by 1000 for milliseconds. It is
			// formatted in the JVM's default time zone. Only characters 0-4, 4-6 and 6-8 are kept,
			// as year, month and day, each followed by its localized label. A non-numeric value
			// throws and the caller reports a read error.
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS");
			Date date = new Date(Long.decode(licence.getSystemValue3())
					.longValue() * 1000L);
			licenseTime = dateFormat.format(date);
			licenseTime = licenseTime.substring(0, 4) + getText("action.year")
			+ licenseTime.substring(4, 6) + getText("action.month")
			+ licenseTime.substring(6, 8) + getText("action.day");
		}

		// The maximum issuance count comes from system value 5; null or "NULL" shows the text
		// under "open" instead.
		if (licence.getSystemValue5() != null
				&& !licence.getSystemValue5().equals("NULL")) {
			licenseMaxCount = licence.getSystemValue5();
		} else {
			licenseMaxCount = getText("open");
		}

		// Each optional entry is probed first; when it is absent, the field keeps whatever value
		// it held before this call.
		contain = true;
		try {
			licence.getCustomValue("CA密钥算法");
		} catch (Exception e) {
			log.error("", e);
			contain = false;
		}
		if (contain == true) {
			signingKeyType = licence.getCustomValue("CA密钥算法");
		}

		contain = true;
		try {
			licence.getCustomValue("附加CA数量");
		} catch (Exception e) {
			log.error("", e);
			contain = false;
		}
		if (contain == true) {
			addCaNum = licence.getCustomValue("附加CA数量");
		}


		// The add-CA loop reads CA1, CA2, ... until a lookup throws, and that throw is the
		// method's only exit from here on. The add-CA count entry does not bound the loop, so a
		// license without CA1 returns right after the first probe.
		int j = 1;
		while (true) {
			String newaddsubject="";
			try {
				newaddsubject = licence.getCustomValue("CA" + j);
			} catch (Exception e) {
				log.error("", e);
				long endTime = System.currentTimeMillis() - beginTime;
				log.info("END TOTALTIME:" + endTime + " ");
				return;
			}
			if(flag) {
				// Slots already initialized keep their existing config; only new slots get a
				// folder, files and a pool entry.
				if(ExtCAConfigBean.getInstance("ADD" + i).isExtCAinit() == false) {
					this.makeConfigFile("ADD" + i,newaddsubject);
				}
				i++;
			}



			subjectMap.put("ADD"+k, newaddsubject);
			k++;
			j++;
		}
	}

	/**
	 * 创建子CA配置文件
	 * @throws Exception
	 */
	public void makeConfigFile(String falg,String subject) throws Exception {
		// Creates or refreshes the config folder for one subordinate CA slot and records its
		// subject in AddCASubjectPool. For falg "ADD2" it writes
		// ./config/ca/addCAconfigs/add2/add2.xml from model/addModel.xml and loads it into the
		// extension config beans under "ADD2". It then sets the subject and publication paths and
		// saves the beans back to the same file. Copy, load and save failures are only logged, so
		// the method carries on with whatever state exists.
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:" + "String falg=" + falg + ", "
				+ "String subject=" + subject);
		File fileLocal = new File(ImportLicense.addCAconfigPath+"model/addModel.xml");
		File fileTempLocal = new File(ImportLicense.addCAconfigPath+"model/addTempModel.xml");
		AddCASubjectPool.getInstance().setSebject(falg, subject);
		String newFlag = falg.toLowerCase();
		String newFilePath = ImportLicense.addCAconfigPath + falg.toLowerCase();
		String newFilePath1 = ImportLicense.addCAconfigPath + falg.toLowerCase() + "/" + falg.toLowerCase() + ".xml";
		File newFile = new File(newFilePath);
		File newFile1 = new File(newFilePath1);
		// The main XML is always recreated from the model, whereas the Temp XML below is created
		// only when absent.
		if (newFile1.exists()) {
			newFile1.delete();
		}
		try {
			newFile.mkdir();
			newFile1.createNewFile();
			copy(fileLocal, newFile1);
		} catch (IOException e) {
			log.error("", e);
		}
		// The beans for falg are fetched only after the copied model is loaded under that key. The
		// setters below then change values read from it before ConfigBeanSetter writes them back.
		ConfigBeanLoader loader2 = new ConfigBeanLoader();
		try {
			loader2.setPackageName("cn.com.talvevo.pki.ca.config.extBeans");
			loader2.load(newFilePath1,falg);
		} catch (Exception e) {
			log.error("", e);
		}

		ExtCAKeyStoreConfigBean config = ExtCAKeyStoreConfigBean.getInstance(falg);
		config.setExtCaSubject(subject);

		// Publication paths follow the lower-case slot name. For "ADD2" they are
		// ./addPub/add2/add2Cert, ./addPub/add2/add2_crl, ./addPub/add2/add2_allcrl and
		// ./keystore/add2/add2_adTrust.jks, with directory entries OU=ADD2CRL. The CA certificate
		// path uses the fixed stem "add", giving ./addPub/add2/addRootCert.
		ExtDistributeConfigBean distributeConfig = ExtDistributeConfigBean.getInstance(falg);
		distributeConfig.setExtCaCertFilePath("./addPub/"+newFlag+"/"+"add"+"RootCert");
		distributeConfig.setExtCertFilePath("./addPub/"+newFlag+"/"+newFlag+"Cert");
		distributeConfig.setExtCrlLdapPath("OU="+falg+"CRL");
		distributeConfig.setExtCrlADPath("OU="+falg+"CRL");
		distributeConfig.setExtAllCrlFilePath("./addPub/"+falg.toLowerCase()+"/"+falg.toLowerCase()+"_allcrl");
		distributeConfig.setExtAllCrlLdapPath("OU="+falg+"CRL");
		distributeConfig.setExtAllCrlADPath("OU="+falg+"CRL");
		distributeConfig.setExtCrlFilePath("./addPub/"+newFlag+"/"+newFlag+"_crl");
		distributeConfig.setExtCdpDNPath("OU="+falg+"CRL");
		distributeConfig.setExtAdKeyStore("./keystore/"+newFlag+"/"+newFlag+"_adTrust.jks");

		//保存配置文件
		ConfigBeanSetter setter = new ConfigBeanSetter();
		setter.setPackageName("cn.com.talvevo.pki.ca.config.extBeans");
		try {
			setter.set(newFilePath1,falg);
		} catch (Exception e1) {
			log.error("", e1);
			e1.printStackTrace();
		}
		// An existing Temp XML is left as it is; otherwise it is created and filled from
		// model/addTempModel.xml.
		String newFileTempPath = this.addCAconfigPath+newFlag+"/"+newFlag+"Temp.xml";
		File newTempFile =new File(newFileTempPath);
		if(newTempFile.exists()) {
		} else {
			try {
				newTempFile.createNewFile();
				copy(fileTempLocal, newTempFile);
			} catch (IOException e) {
				log.error("", e);
				e.printStackTrace();
			}
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " " );
	}




	/**
	 * 取得文件后缀名
	 *
	 * @param fileName
	 * @return String
	 */
	private static String getExtention(String fileName) {
		// Returns the text from the last '.' to the end, dot included: "a.b.lce" gives ".lce". A
		// name without a dot makes lastIndexOf return -1, so substring throws
		// StringIndexOutOfBoundsException; a null name throws NullPointerException.
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:" + "String fileName=" + fileName);
		int pos = fileName.lastIndexOf(".");
		String returnString = fileName.substring(pos);
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " " + "OUTPARAM:String="
				+ returnString);
		return returnString;
	}

	public String getReqInit() {
		return reqInit;
	}

	public void setReqInit(String reqInit) {
		this.reqInit = reqInit;
	}

	public String getOpttype() {
		return opttype;
	}

	public void setOpttype(String opttype) {
		this.opttype = opttype;
	}

	public String getSoftName() {
		return softName;
	}

	public void setSoftName(String softName) {
		this.softName = softName;
	}

	public String getLicenseSubject() {
		return licenseSubject;
	}

	public void setLicenseSubject(String licenseSubject) {
		this.licenseSubject = licenseSubject;
	}

	public String getLicenseMaxCount() {
		return licenseMaxCount;
	}

	public void setLicenseMaxCount(String licenseMaxCount) {
		this.licenseMaxCount = licenseMaxCount;
	}

	public String getLicenseTime() {
		return licenseTime;
	}

	public void setLicenseTime(String licenseTime) {
		this.licenseTime = licenseTime;
	}

	public String getActionType() {
		return actionType;
	}

	public void setActionType(String actionType) {
		this.actionType = actionType;
	}

	public File getLicenseFile() {
		return licenseFile;
	}

	public void setLicenseFile(File licenseFile) {
		this.licenseFile = licenseFile;
	}

	public String getFileName() {
		return fileName;
	}

	/**
	 * Named after the upload field licenseFile so the upload binding can set the original file
	 * name; it is read back through getFileName.
	 */
	public void setLicenseFileFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getFileContent() {
		return fileContent;
	}

	/**
	 * Named after the upload field licenseFile like the file-name setter; the value is stored in
	 * fileContent and read back through getFileContent.
	 */
	public void setLicenseFileFileContent(String fileContent) {
		this.fileContent = fileContent;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getSubjectChangeStatus() {
		return subjectChangeStatus;
	}

	public void setSubjectChangeStatus(String subjectChangeStatus) {
		this.subjectChangeStatus = subjectChangeStatus;
	}

	public String getUpdateRootCert() {
		return updateRootCert;
	}

	public void setUpdateRootCert(String updateRootCert) {
		this.updateRootCert = updateRootCert;
	}

	public String getLicenseExtSubject() {
		return licenseExtSubject;
	}

	public void setLicenseExtSubject(String licenseExtSubject) {
		this.licenseExtSubject = licenseExtSubject;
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

	public String getExtUpdateRootCert() {
		return extUpdateRootCert;
	}

	public void setExtUpdateRootCert(String extUpdateRootCert) {
		this.extUpdateRootCert = extUpdateRootCert;
	}

	public String getAddCaNum() {
		return addCaNum;
	}

	public void setAddCaNum(String addCaNum) {
		this.addCaNum = addCaNum;
	}

}
