/*
 * Runs a two-step web console flow that replaces the license file. An upload step parses the
 * submitted license into display fields and stages it as ./license_bak.lce; a later save step
 * checks the staged copy and copies it over ./license.lce. input() only builds the breadcrumb and
 * may refuse entry with "noinited", while execute() runs both steps, chosen by actionType, and
 * sets actionType to "save" after a good upload so the next submit commits. getLicenseInfo is the
 * single parser: it fills softName, licenseSubject, extlicenseSubject, licenseTime and
 * licenseMaxCount, which the save step then checks. The staged file carries state between the two
 * requests, and opttype selects the calling context, whether an operation log is written and which
 * result a successful save returns.
 */
package cn.com.talvevo.pki.web.ca.console.extSignCertManger;

import cn.com.talvevo.license.IDAFormula;
import cn.com.talvevo.license.LicenseException;
import cn.com.talvevo.pki.ca.config.extBeans.ExtCAConfigBean;
import cn.com.talvevo.pki.ca.sysinfo.dao.model.SystemCert;
import cn.com.talvevo.pki.ca.sysinfo.manager.ISystemCertManager;
import cn.com.talvevo.pki.ca.sysinfo.manager.SystemCertManagerFactory;
import cn.com.talvevo.pki.ca.util.X509NameParser;
import cn.com.talvevo.pki.core.IDAException;
import cn.com.talvevo.pki.web.ca.console.ConsoleBaseAction;
import cn.com.talvevo.pki.web.ca.console.ConsoleErrBean;
import cn.com.talvevo.pki.web.ca.console.extMgr.ExtConfigFileMgr;
import cn.com.talvevo.pki.web.ca.optlog.ConsoleOptLogger;
import cn.com.talvevo.pki.web.ca.optlog.ConsoleOptLoggerManager;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Fields are bound from the form on each request, and several are then overwritten by
 * getLicenseInfo. A value read after a parse therefore comes from the license file, not from what
 * the page posted.
 */
public class ImportLicense extends ConsoleBaseAction {

	private static final Logger log = LoggerFactory.getLogger(ImportLicense.class);
	private static final long serialVersionUID = 199700579700544700L;
	private File licenseFile; // 上传的文件

	/**
	 * 页面上传文件的文件名
	 */
	private String fileName;

	/**
	 * 页面上传文件的文件内容
	 */
	private String fileContent;

	/**
	 * 返回值
	 */
	private String result;

	/**
	 * 动作类型 save 点击保存 init 点击重置
	 */
	private String actionType;

	/**
	 * lce文件软件参数
	 */
	private String licenseSubject, extlicenseSubject, licenseTime, licenseMaxCount, softName;

	
	/**
	 * Calling context: "init", "initReq", "updateRootCert", "license" or anything else. It picks
	 * the breadcrumb in input(), decides whether execute() writes an operation log (not for init
	 * or initReq), and picks the result returned after a successful save.
	 */
	private String opttype;
	
	/**
	 * 为true时保存前先将扩展CA置为未初始化状态
	 */
	private String reqInit;

	/**
	 * 更新服务器单证书操作，标识上传的License与本地License主题的比较结果
	 */
	private String subjectChangeStatus;

	/**
	 * true，表示更新License文件的同时更新服务器证书
	 * false，仅仅更新License文件；
	 */
	private String updateRootCert;

	/**
	 * Builds the curPath breadcrumb from message keys for the calling context and returns "input"
	 * to show the upload form. "updateRootCert" requires both the extension-CA and the base init
	 * checks to pass, and "license" requires only the base check. If a check fails it returns
	 * "noinited", and in the updateRootCert case the breadcrumb first drops its last segment. A
	 * null or unrecognised opttype gets the maintenance breadcrumb with no check.
	 */
	public String input() {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		if(opttype != null && opttype.equalsIgnoreCase("init")){
					curPath =new StringBuilder(getText("lab.init")).append(">>").append(getText("lab.caInit"))
                    .append(">>").append(getText("lab.importLicense")).toString();
		}else if(opttype!=null && opttype.equalsIgnoreCase("initReq")){
			curPath =new StringBuilder(getText("lab.init")).append(">>").append(getText("lab.genReq"))
			.append(">>").append(getText("lab.importLicense")).toString();
		}else if(opttype!=null && opttype.equalsIgnoreCase("updateRootCert")){
			curPath =new StringBuilder(getText("lab.serverWeihu")).append(">>").append(getText("lab.updateCASigleCert"))
			.append(">>").append(getText("lab.importLicense")).toString();
			if(!isExtInitStatus() || !getInitStatus()){
				curPath = new StringBuilder(getText("lab.serverWeihu")).append(">>")
				.append(getText("lab.updateCASigleCert")).toString();
				long endTime = System.currentTimeMillis() - beginTime;
				log.info(new StringBuilder("END TOTALTIME:").append(endTime)
						.append(" OUTPARAM:String=").append("noinited").toString());
				return "noinited";
			}
		}else if(opttype!=null && opttype.equalsIgnoreCase("license")){
			curPath =new StringBuilder(getText("lab.serverWeihu")).append(">>").append(getText("lab.importLicense")).toString();
			if(!getInitStatus()){
				long endTime = System.currentTimeMillis() - beginTime;
				log.info(new StringBuilder("END TOTALTIME:").append(endTime)
						.append(" OUTPARAM:String=").append("noinited").toString());
				return "noinited";
			}
		}else{
			curPath =new StringBuilder(getText("lab.serverWeihu")).append(">>").append(getText("lab.importLicense")).toString();
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info(new StringBuilder("END TOTALTIME:").append(endTime)
				.append(" OUTPARAM:String=").append("input").toString());
		return "input";
	}
	
	/**
	 * Handles both steps. actionType "save" commits the staged file, and "init" (reset) skips both
	 * branches and just returns SUCCESS. Any other value, null included, treats the request as an
	 * upload. Each failure adds an action error and returns INPUT so the form is shown again.
	 */
	public String execute() {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		ConsoleOptLogger consoleOptLogger = null;
		// The operation logger is created only outside the init and initReq contexts. Every later
		// saveOptLog call repeats this same opttype test, so the logger is never used while it is
		// null.
		if(opttype!=null && !opttype.equalsIgnoreCase("init") && !opttype.equalsIgnoreCase("initReq")){
            consoleOptLogger = ConsoleOptLoggerManager.newInstance();
            String adminName = (String) session.get("adminName");
            consoleOptLogger.setAdminName(adminName);
            consoleOptLogger.setReqType("IMPORTLICENSE");//"导入license"
        }
		// 如果是保存，直接将内容写到lce文件中
		if (actionType != null && actionType.equals("save")) {
			// With reqInit "true", the extension CA is flagged as uninitialised and the config is
			// saved before any file work. If saving fails, nothing has been copied yet and the
			// form is returned with the error from dealException.
			if(reqInit != null && reqInit.equalsIgnoreCase("true")){
				ExtCAConfigBean cAConfigBean = ExtCAConfigBean.getInstance("EXT");
				cAConfigBean.setExtCAinit(false);
				try {
					ExtConfigFileMgr.saveConfig();
				} catch (Exception e) {
					log.error("", e);
					ConsoleErrBean consoleErrBean = dealException(e);
					addActionError(getText("errMsgFormat",consoleErrBean.getErrStr2()));
					errList = getErr(consoleErrBean.getError());
					if(opttype!=null && !opttype.equalsIgnoreCase("init") && !opttype.equalsIgnoreCase("initReq")){
		                   consoleOptLogger.saveOptLog(consoleErrBean.getErrStr2()[0], consoleErrBean.getErrStr2()[1],
		                       servletRequest.getRemoteAddr());
		           	}
					long endTime = System.currentTimeMillis() - beginTime;
					log.info(new StringBuilder("END TOTALTIME:").append(endTime)
							.append(" OUTPARAM:String=").append("input").toString());
					return INPUT;
				}
			}
			// Re-parses the staged file so the checks below use values from the file, not the
			// posted form fields. If the file is absent, the fields keep their posted values and
			// the missing file is reported further down with code 80009996.
			File stagedLicense = new File("./license_bak.lce");
			if (stagedLicense.exists()) {
				try {
					getLicenseInfo(stagedLicense.getPath());
				} catch (Exception e) {
					log.error("", e);
					String errMsg[] = new String[2];
					errMsg[0] = "80009995";
					errMsg[1] = getText("errAction.5");
					addActionError(getText("errMsgFormat", errMsg));
					if(opttype!=null && !opttype.equalsIgnoreCase("init") && !opttype.equalsIgnoreCase("initReq")){
						consoleOptLogger.saveOptLog(errMsg[0], errMsg[1],
		                       servletRequest.getRemoteAddr());
					}
					long endTime = System.currentTimeMillis() - beginTime;
					log.info(new StringBuilder("END TOTALTIME:").append(endTime)
							.append(" OUTPARAM:String=").append("input").toString());
					return INPUT;
				}
			}
			// softName must equal, ignoring case, the text behind one of the message keys A, B or
			// old. Otherwise the save stops before ./license.lce is touched and the staged file is
			// left in place.
			if (!softName.equalsIgnoreCase(getText("A")) &&
		                !softName.equalsIgnoreCase(getText("B"))&&
		                !softName.equalsIgnoreCase(getText("old"))) {
				addActionError(getText("err.softName") + softName);
				// 在返回前重新读取消息
				try {
					IDAFormula.getInstance("./license.lce");
				} catch (LicenseException e) {
					// If this re-read of the active license fails, a second error with code
					// 80009995 is added on top of the soft-name error.
					log.error("", e);
					String errMsg[] = new String[2];
					errMsg[0] = "80009995";
					errMsg[1] = getText("errAction.5");
					addActionError(getText("errMsgFormat", errMsg));
					if(opttype!=null && !opttype.equalsIgnoreCase("init") && !opttype.equalsIgnoreCase("initReq")){
						consoleOptLogger.saveOptLog(errMsg[0], errMsg[1],
		                       servletRequest.getRemoteAddr());
					}
					long endTime = System.currentTimeMillis() - beginTime;
					log.info(new StringBuilder("END TOTALTIME:").append(endTime)
							.append(" OUTPARAM:String=").append("input").toString());
					return INPUT;
				}
				long endTime = System.currentTimeMillis() - beginTime;
				log.info(new StringBuilder("END TOTALTIME:").append(endTime)
						.append(" OUTPARAM:String=").append("input").toString());
				return INPUT;
			}
			// The subject check runs only when the extension CA counts as initialised. The
			// license's extension-CA subject, trimmed, must equal the stored extension root
			// certificate's subject, ignoring case.
			if(isExtInitStatus()){
				ISystemCertManager systemCertManager = SystemCertManagerFactory.newInstance();
				try {
					// initialize() must succeed before getExtrootCert is read. A failure here is
					// reported as a database error and writes no operation log entry.
					systemCertManager.initialize();
				} catch (Exception e) {
					log.error("", e);
							addActionError(getText("dberror"));
							long endTime = System.currentTimeMillis() - beginTime;
							log.info(new StringBuilder("END TOTALTIME:").append(endTime)
									.append(" OUTPARAM:String=").append("input").toString());
							return INPUT;
				}

				SystemCert rootcert = systemCertManager.getExtrootCert();
				if(!extlicenseSubject.trim().equalsIgnoreCase(rootcert.getSubject())
						){

					// On a subject mismatch with updateRootCert "true", the flow routes to
					// "updateRootCert" without copying, so the staged file stays for that flow.
					// Otherwise both subjects are shown in the error.
					if(updateRootCert!= null && updateRootCert.equalsIgnoreCase("true")){
						long endTime = System.currentTimeMillis() - beginTime;
						log.info(new StringBuilder("END TOTALTIME:").append(endTime)
								.append(" OUTPARAM:String=").append("updateRootCert").toString());
						return "updateRootCert";
					}
					addActionError(getText("err.subjectdiffrent") + extlicenseSubject+getText("action.and")+rootcert.getSubject());
					// 在返回前重新读取消息
					try {
						IDAFormula.getInstance("./license.lce");
					} catch (Exception e) {
						log.error("", e);
						String errMsg[] = new String[2];
						errMsg[0] = "80009995";
						errMsg[1] = getText("errAction.5");
						addActionError(getText("errMsgFormat", errMsg));
						if(opttype!=null && !opttype.equalsIgnoreCase("init") && !opttype.equalsIgnoreCase("initReq")){
							consoleOptLogger.saveOptLog(errMsg[0], errMsg[1],
			                       servletRequest.getRemoteAddr());
						}
						long endTime = System.currentTimeMillis() - beginTime;
						log.info(new StringBuilder("END TOTALTIME:").append(endTime)
								.append(" OUTPARAM:String=").append("input").toString());
						return INPUT;
					}
					long endTime = System.currentTimeMillis() - beginTime;
					log.info(new StringBuilder("END TOTALTIME:").append(endTime)
							.append(" OUTPARAM:String=").append("input").toString());
					return INPUT;
				}
			}
			// The staged file is checked again here because the earlier block parsed it only when
			// it was present. A missing staged file ends the save with code 80009996.
			File fileLocal = new File("./license_bak.lce");
			// 判断本地是否有编辑证书
			if (!fileLocal.exists()) {
				String errMsg[] = new String[2];
				errMsg[0] = "80009996";
				errMsg[1] = getText("errAction.6");
				addActionError(getText("errMsgFormat", errMsg));
				// 在返回前重新读取消息
				try {
					IDAFormula.getInstance("./license.lce");
				} catch (Exception e) {
					log.error("", e);
					String errMsg1[] = new String[2];
					errMsg1[0] = "80009995";
					errMsg1[1] = getText("errAction.5");
					addActionError(getText("errMsgFormat", errMsg1));
					if(opttype!=null && !opttype.equalsIgnoreCase("init") && !opttype.equalsIgnoreCase("initReq")){
						consoleOptLogger.saveOptLog(errMsg1[0], errMsg1[1],
		                       servletRequest.getRemoteAddr());
					}
					long endTime = System.currentTimeMillis() - beginTime;
					log.info(new StringBuilder("END TOTALTIME:").append(endTime)
							.append(" OUTPARAM:String=").append("input").toString());
					return INPUT;
				}
				long endTime = System.currentTimeMillis() - beginTime;
				log.info(new StringBuilder("END TOTALTIME:").append(endTime)
						.append(" OUTPARAM:String=").append("input").toString());
				return INPUT;
			}
			// 使用编辑的证书修改证书信息
			File fileNew = new File("./license.lce");

			// Copying the staged file over ./license.lce is the one step that changes the active
			// license. On failure the error from dealException is shown, and the staged file is
			// kept because it is deleted only after a successful copy.
			try {
				// 先将编辑好的证书复制到实际证书路径
				copy(fileLocal, fileNew);
			} catch (IDAException e1) {
				log.error("", e1);
				ConsoleErrBean consoleErrBean = dealException(e1);
				addActionError(getText("errMsgFormat",consoleErrBean.getErrStr2()));
				errList = getErr(consoleErrBean.getError());
				// 在返回前重新读取消息
				try {
					IDAFormula.getInstance("./license.lce");
				} catch (Exception e) {
					log.error("", e);
					String errMsg1[] = new String[2];
					errMsg1[0] = "80009995";
					errMsg1[1] = getText("errAction.5");
					addActionError(getText("errMsgFormat", errMsg1));
					if(opttype!=null && !opttype.equalsIgnoreCase("init") && !opttype.equalsIgnoreCase("initReq")){
						consoleOptLogger.saveOptLog(errMsg1[0], errMsg1[1],
		                       servletRequest.getRemoteAddr());
					}
					long endTime = System.currentTimeMillis() - beginTime;
					log.info(new StringBuilder("END TOTALTIME:").append(endTime)
							.append(" OUTPARAM:String=").append("input").toString());
					return INPUT;
				}
				long endTime = System.currentTimeMillis() - beginTime;
				log.info(new StringBuilder("END TOTALTIME:").append(endTime)
						.append(" OUTPARAM:String=").append("input").toString());
				return INPUT;
			}
			// 将本地的编辑的证书删除
			fileLocal.delete();
			// After the staged copy is removed, the now-active file is parsed so the page shows
			// what was installed. A parse failure here reports code 80009995 even though the copy
			// has already happened.
			try {
				getLicenseInfo(fileNew.getPath());
			} catch (Exception e) {
				log.error("", e);
				String errMsg[] = new String[2];
				errMsg[0] = "80009995";
				errMsg[1] = getText("errAction.5");
				addActionError(getText("errMsgFormat", errMsg));
				if(opttype!=null && !opttype.equalsIgnoreCase("init") && !opttype.equalsIgnoreCase("initReq")){
					consoleOptLogger.saveOptLog(errMsg[0], errMsg[1],
		                       servletRequest.getRemoteAddr());
				}
				long endTime = System.currentTimeMillis() - beginTime;
				log.info(new StringBuilder("END TOTALTIME:").append(endTime)
						.append(" OUTPARAM:String=").append("input").toString());
				return INPUT;
			}
			// A null code and null message record a successful import in the operation log.
			if(opttype!=null && !opttype.equalsIgnoreCase("init") && !opttype.equalsIgnoreCase("initReq")){
				consoleOptLogger.saveOptLog(null,null,
	                       servletRequest.getRemoteAddr());
			}
			// Result routing: init goes to "initDB", initReq to "initChildCAReq", and
			// updateRootCert to "updateRootCert". Any other context falls through, sets result to
			// "success" and returns SUCCESS.
			if(opttype!=null && opttype.equalsIgnoreCase("init")){
				long endTime = System.currentTimeMillis() - beginTime;
				log.info(new StringBuilder("END TOTALTIME:").append(endTime)
						.append(" OUTPARAM:String=").append("initDB").toString());
				return "initDB";
			}
			if(opttype!=null && opttype.equalsIgnoreCase("initReq")){
				long endTime = System.currentTimeMillis() - beginTime;
				log.info(new StringBuilder("END TOTALTIME:").append(endTime)
						.append(" OUTPARAM:String=").append("initChildCAReq").toString());
				return "initChildCAReq";
			}
			if(opttype!=null && opttype.equalsIgnoreCase("initReq")){
				long endTime = System.currentTimeMillis() - beginTime;
				log.info(new StringBuilder("END TOTALTIME:").append(endTime)
						.append(" OUTPARAM:String=").append("updateRootCert").toString());
				return "updateRootCert";
			}
			if(opttype!=null && opttype.equalsIgnoreCase("updateRootCert")){
				long endTime = System.currentTimeMillis() - beginTime;
				log.info(new StringBuilder("END TOTALTIME:").append(endTime)
						.append(" OUTPARAM:String=").append("updateRootCert").toString());
				return "updateRootCert";
			}
			result = "success";
		}
		// 如果不是重置，根据上传的文件读取证书信息，然后进行显示
		else if (actionType == null || !actionType.equals("init")) {
			// Upload step: licenseFile is the temporary file holding the uploaded content. If it
			// does not exist, the step fails with code 80009994 before any staged file is touched.
			if (!licenseFile.exists()) {
				String errMsg[] = new String[2];
				errMsg[0] = "80009994";
				errMsg[1] = getText("errAction.4");
				addActionError(getText("errMsgFormat", errMsg));
				if(opttype!=null && !opttype.equalsIgnoreCase("init") && !opttype.equalsIgnoreCase("initReq")){
					consoleOptLogger.saveOptLog(errMsg[0], errMsg[1],
		                       servletRequest.getRemoteAddr());
				}
				long endTime = System.currentTimeMillis() - beginTime;
				log.info(new StringBuilder("END TOTALTIME:").append(endTime)
						.append(" OUTPARAM:String=").append("input").toString());
				return INPUT;
			}
			File filelicense = null;
			// Parsing comes first, so a bad upload is rejected before an old staged file is
			// deleted. An IDAException, such as the missing extension-CA subject raised by
			// getLicenseInfo, shows its own message with no log entry; any other failure uses code
			// 80009993.
			try {
				getLicenseInfo(licenseFile.getPath());

				// 获取本地编辑的证书lce文件
				filelicense = new File("./license_bak.lce");
				// 如果编辑证书文件存在则先删除
				if (filelicense.exists())
					filelicense.delete();
			} catch (IDAException e) {
				log.error("", e);
				addActionError(e.getMessage());
				long endTime = System.currentTimeMillis() - beginTime;
				log.info(new StringBuilder("END TOTALTIME:").append(endTime)
						.append(" OUTPARAM:String=").append("input").toString());
				return INPUT;
			} catch (Exception e) {
				log.error("", e);
				String errMsg[] = new String[2];
				errMsg[0] = "80009993";
				errMsg[1] = getText("errAction.3");
				addActionError(getText("errMsgFormat", errMsg));
				if(opttype!=null && !opttype.equalsIgnoreCase("init") && !opttype.equalsIgnoreCase("initReq")){
					consoleOptLogger.saveOptLog(errMsg[0], errMsg[1],
		                       servletRequest.getRemoteAddr());
				}
				long endTime = System.currentTimeMillis() - beginTime;
				log.info(new StringBuilder("END TOTALTIME:").append(endTime)
						.append(" OUTPARAM:String=").append("input").toString());
				return INPUT;
			}

			try {
				// filelicense is assigned inside the try above, which returns on every failure, so
				// it is non-null here. The upload becomes the staged ./license_bak.lce that the
				// save step reads.
				copy(licenseFile, filelicense);
			} catch (IDAException e) {
				log.error("", e);
				ConsoleErrBean consoleErrBean = dealException(e);
				addActionError(getText("errMsgFormat",consoleErrBean.getErrStr2()));
				errList = getErr(consoleErrBean.getError());
				if(opttype!=null && !opttype.equalsIgnoreCase("init") && !opttype.equalsIgnoreCase("initReq")){
					consoleOptLogger.saveOptLog(consoleErrBean.getErrStr2()[0],
							consoleErrBean.getErrStr2()[1], servletRequest.getRemoteAddr());
				}
				long endTime = System.currentTimeMillis() - beginTime;
				log.info(new StringBuilder("END TOTALTIME:").append(endTime)
						.append(" OUTPARAM:String=").append("input").toString());
				return INPUT;
			}
			try {
				// subjectChangeStatus becomes "true" when isDnEqual returns true, which happens
				// when both files exist and its compared subject values differ. Read errors inside
				// isDnEqual are swallowed there, so this catch fires only on failures outside
				// those reads.
				if (isDnEqual("./license_bak.lce")) {
					subjectChangeStatus = "true";
				} else {
					subjectChangeStatus = "false";
				}

			} catch (Exception e) {
				log.error("", e);
				String errMsg[] = new String[2];
				errMsg[0] = "80009995";
				errMsg[1] = getText("errAction.5");
				addActionError(getText("errMsgFormat", errMsg));
				if(opttype!=null && !opttype.equalsIgnoreCase("init") && !opttype.equalsIgnoreCase("initReq")){
					consoleOptLogger.saveOptLog(errMsg[0], errMsg[1],
		                       servletRequest.getRemoteAddr());
				}
				long endTime = System.currentTimeMillis() - beginTime;
				log.info(new StringBuilder("END TOTALTIME:").append(endTime)
						.append(" OUTPARAM:String=").append("input").toString());
				return INPUT;
			}

			// Switching actionType to "save" makes the redisplayed form run the commit step on its
			// next submit, using the staged file written above.
			actionType = "save";
		}

		long endTime = System.currentTimeMillis() - beginTime;
		log.info(new StringBuilder("END TOTALTIME:").append(endTime)
				.append(" OUTPARAM:String=").append("success").toString());
		return SUCCESS;
	}

	/**
	 * 判断上传的文件和是否和本地证书相同
	 *
	 * @return
	 * @throws Exception
	 */
	private boolean isDnEqual(String newLceFile) throws Exception {

		// Returns false when either ./license.lce or the given file is missing. Otherwise it reads
		// the 扩展CA主题 custom value through IDAFormula, logging and swallowing any read failure so
		// the empty default remains. It returns false when licenseSubject, trimmed, equals
		// newLicenseSubject ignoring case, and true when they differ.
		long beginTime = System.currentTimeMillis();
		log.info(new StringBuilder("BEGIN INPARAM:String newLceFile=")
				.append(newLceFile).toString());
		File filelicense = null;
		// 获取本地证书lce文件
		filelicense = new File("./license.lce");
		if (!filelicense.exists()) {
			long endTime = System.currentTimeMillis() - beginTime;
			log.info(new StringBuilder("END TOTALTIME:").append(endTime)
					.append(" OUTPARAM:boolean=").append(false).toString());
			return false;
		}
		filelicense = new File(newLceFile);
		if (!filelicense.exists()) {
			long endTime = System.currentTimeMillis() - beginTime;
			log.info(new StringBuilder("END TOTALTIME:").append(endTime)
					.append(" OUTPARAM:boolean=").append(false).toString());
			return false;
		}
		// This local variable hides the field of the same name, so the licenseSubject shown on the
		// page is not changed by this method.
		String licenseSubject = "";
		try {
			IDAFormula licence = IDAFormula.getInstance("./license.lce");
			licenseSubject = licence.getCustomValue("扩展CA主题");
		} catch (Exception e) {
			log.error("", e);
		}

		String newLicenseSubject = "";
		try {
			IDAFormula newLicence = IDAFormula.getInstance(newLceFile);
			licenseSubject = newLicence.getCustomValue("扩展CA主题");
		} catch (Exception e) {
			log.error("", e);
		}

		if (licenseSubject.trim().equalsIgnoreCase(newLicenseSubject)) {
			long endTime = System.currentTimeMillis() - beginTime;
			log.info(new StringBuilder("END TOTALTIME:").append(endTime)
					.append(" OUTPARAM:boolean=").append(false).toString());
			return false;
		} else {
			long endTime = System.currentTimeMillis() - beginTime;
			log.info(new StringBuilder("END TOTALTIME:").append(endTime)
					.append(" OUTPARAM:boolean=").append(true).toString());
			return true;
		}
	}

	/**
	 * 通过证书路径获取证书中的信息，并放到字符串中
	 *
	 * @param pathFile
	 *            证书路径
	 * @throws Exception
	 */
	private void getLicenseInfo(String pathFile) throws Exception {
		long beginTime = System.currentTimeMillis();
		log.info(new StringBuilder("BEGIN INPARAM:String pathFile=")
				.append(pathFile).toString());
		// Loads the license through IDAFormula and copies its values into the display fields. The
		// literal text NULL marks a value as absent, giving an empty softName or licenseSubject.
		// An absent expiry or maximum count is shown as the "open" message instead.
		IDAFormula licence = IDAFormula.getInstance(pathFile);
		// 软件名称
		if ((licence.getSystemValue1().trim() != null)
				&& !licence.getSystemValue1().trim().equals("NULL")) {
			softName = licence.getSystemValue1().trim();
		} else
			softName = "";
		// license证书主题
		String ls = licence.getSystemValue2().trim();
		// The subject text is normalised by X509NameParser.dealSTofLicense and trimmed before the
		// NULL test, so the test sees the normalised form.
		ls = X509NameParser.dealSTofLicense(ls).trim();
		if ((ls != null) && !ls.equals("NULL")) {
			licenseSubject = ls;
		} else
			licenseSubject = "";
		//扩展证书主题
		try {
			// A missing or unreadable extension-CA subject becomes an IDAException carrying the
			// extSubjectNull message, which the upload step shows as is. Fields set before this
			// point keep their new values.
			extlicenseSubject = licence.getCustomValue("扩展CA主题");
		} catch (Exception e) {
			log.error("",e);
			throw new IDAException(getText("extSubjectNull"));
		}
		// 过期时间

		if ((licence.getSystemValue3().trim() != null)
				&& !licence.getSystemValue3().trim().equals("")
				&& !licence.getSystemValue3().trim().equals("NULL")) {
			// The expiry is treated as seconds since the epoch: Long.decode also accepts 0x hex or
			// a leading 0 for octal, and the value is multiplied by 1000 for Date. It is formatted
			// in the JVM default time zone, then characters 0-4, 4-6 and 6-8 become year, month
			// and day with localised labels, so the time of day is dropped.
			SimpleDateFormat dateFormat = new SimpleDateFormat(
					"yyyyMMddHHmmssSSS");
			Date date = new Date(Long.decode(licence.getSystemValue3().trim())
					.longValue() * 1000L);
			licenseTime = dateFormat.format(date).trim();
			licenseTime = licenseTime.trim().substring(0, 4) + getText("action.year")
					+ licenseTime.trim().substring(4, 6) + getText("action.month")
					+ licenseTime.trim().substring(6, 8) + getText("action.day");
		} else {
			// 页面上显示是否对过期时间进行了控制
			licenseTime = getText("open");
		}
		// 最大证书数
		if ((licence.getSystemValue5().trim() != null)
				&& !licence.getSystemValue5().trim().equals("NULL"))
			licenseMaxCount = licence.getSystemValue5().trim();
		else
			licenseMaxCount = getText("open");
		long endTime = System.currentTimeMillis() - beginTime;
		log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" ")
				.toString());
	}

	private static String getExtention(String fileName) {
		long beginTime = System.currentTimeMillis();
		log.info(new StringBuilder("BEGIN INPARAM:String fileName=").append(
				fileName).toString());
		int pos = fileName.lastIndexOf(".");
		String returnString = fileName.substring(pos);
		long endTime = System.currentTimeMillis() - beginTime;
		log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(
				" OUTPARAM:String=").append(returnString).toString());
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
	 * The setter is named after the upload field licenseFile plus FileName so the upload binding
	 * fills fileName, while the getter keeps the plain name.
	 */
	public void setLicenseFileFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getFileContent() {
		return fileContent;
	}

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

	public String getExtlicenseSubject() {
		return extlicenseSubject;
	}

	public void setExtlicenseSubject(String extlicenseSubject) {
		this.extlicenseSubject = extlicenseSubject;
	}

}
