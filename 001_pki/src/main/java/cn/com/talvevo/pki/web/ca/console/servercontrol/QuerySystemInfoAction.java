/*
 * Gathers the data for the console's system status page. execute() optionally checks
 * initialisation, then fills the view fields in a fixed order: license details read from
 * ./license.lce, issued and remaining certificate counts, and expiry text plus warning flags for
 * the communication, root, super admin and audit admin certificates. It then adds one AdminInfo
 * per certificate returned by MOFNConfigMgr. gettime formats an end date from a digit-encoded
 * start and a validity, and checkTime computes the same end moved back by 30 and compares it with
 * now. Any exception stops the chain and returns "input" with an action error; both exits copy
 * CAConsoleBusinessConfig.errorList into the view.
 */
package cn.com.talvevo.pki.web.ca.console.servercontrol;

import cn.com.talvevo.license.IDAFormula;
import cn.com.talvevo.pki.ca.config.CAConsoleBusinessConfig;
import cn.com.talvevo.pki.ca.config.tool.DateUtil;
import cn.com.talvevo.pki.ca.initserver.QuerySystemInfo;
import cn.com.talvevo.pki.ca.sysinfo.dao.model.SystemCert;
import cn.com.talvevo.pki.ca.sysinfo.manager.ISystemCertManager;
import cn.com.talvevo.pki.ca.sysinfo.manager.SystemCertManagerFactory;
import cn.com.talvevo.pki.ca.util.X509NameParser;
import cn.com.talvevo.pki.web.ca.console.ConsoleBaseAction;
import cn.com.talvevo.pki.web.mofn.AdminInfo;
import cn.com.talvevo.pki.web.mofn.MOFNConfigMgr;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class QuerySystemInfoAction extends ConsoleBaseAction {
	private static final Logger log = LoggerFactory
			.getLogger(QuerySystemInfoAction.class);
	private static final long serialVersionUID = -8140777522506381075L;

	/**
	 * Issued count shown on the page; it holds the valid-certificate count or the total count,
	 * depending on softName.
	 */
	private String signingedCertcount;

	private String rootcertendtime;
	private String commcertendtime;
	private String supperadminendtime;
	private String aduitadminendtime;
	private String message;
	private String actionType;
	private String status;
	/**
	 * Each of these flags is true when checkTime finds the matching certificate inside its
	 * 30-before-end window; it stays false when the certificate is absent.
	 */
	private boolean rootcertRed;
	private boolean commcertRed;
	private boolean suppercertRed;
	private boolean aduitcertRed;
	private boolean licenseTimeRed;

	private String licenseSubject;
	private String licenseExtSubject;
	private String signingKeyType;
	private String licenseTime;
	private String licenseMaxCount;
	private String softName;
	/**
	 * License maximum minus the issued count, or the localized "0" text when the license gives no
	 * maximum; the result can be negative.
	 */
	private String nextSigleCertCount;
	/**
	 * Replaced by the shared CAConsoleBusinessConfig.errorList reference at the end of execute().
	 */
	private List<String> errorList = new ArrayList<String>();
	private String inuseCertCount;// 证书数量
	private String validCertCount;// 有效证书数量

	/**
	 * execute() appends one entry per admin certificate without clearing the list first.
	 */
	private List<AdminInfo> adminInfoList = new ArrayList<AdminInfo>();

	public List<AdminInfo> getAdminInfoList() {
		return adminInfoList;
	}

	public void setAdminInfoList(List<AdminInfo> adminInfoList) {
		this.adminInfoList = adminInfoList;
	}

	public String getInuseCertCount() {
		return inuseCertCount;
	}

	public void setInuseCertCount(String inuseCertCount) {
		this.inuseCertCount = inuseCertCount;
	}

	public String getValidCertCount() {
		return validCertCount;
	}

	public void setValidCertCount(String validCertCount) {
		this.validCertCount = validCertCount;
	}

	public List<String> getErrorList() {
		return errorList;
	}

	public void setErrorList(List<String> errorList) {
		this.errorList = errorList;
	}

	/**
	 * 读取license信息
	 * 
	 * @throws Exception
	 */
	private void getLicenseInfo() throws Exception {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		// A missing license file throws with the localized licenseNo text, and execute()'s catch
		// turns that into the page error.
		File file = new File("./license.lce");
		if (!file.exists()) {
			throw new Exception(getText("licenseNo"));
		}

		IDAFormula licence = IDAFormula.getInstance("./license.lce");

		// The license reports an absent value either as null or as the literal "NULL"; both give
		// an empty softName, so later code never sees null here.
		if (licence.getSystemValue1() != null
				&& !licence.getSystemValue1().equals("NULL")) {
			softName = licence.getSystemValue1().trim();
		} else {
			softName = "";
		}

		String ls = licence.getSystemValue2();
		// The subject is passed through dealSTofLicense before the "NULL" check, so the check
		// applies to the parsed value.
		ls = X509NameParser.dealSTofLicense(ls);
		if (ls != null && !ls.equals("NULL")) {
			licenseSubject = ls.trim();
		} else {
			licenseSubject = "";
		}

		// 获取扩展CA主题（如果有）
		boolean contain = true;
		// getCustomValue throws when the key is absent; this probe turns that into contain=false,
		// which leaves licenseExtSubject null instead of aborting the query.
		try {
			licence
					.getCustomValue("\u6269\u5c55CA\u4e3b\u9898");
		} catch (Exception e) {
			log.error("", e);
			contain = false;
		}
		if (contain) {
			licenseExtSubject = licence
					.getCustomValue("\u6269\u5c55CA\u4e3b\u9898");
			licenseExtSubject = X509NameParser
					.dealSTofLicense(licenseExtSubject);
		}

		// 获取CA密钥算法（如果有）
		contain = true;
		// Same probe for the second custom key; signingKeyType stays null when that key is
		// missing.
		try {
			licence
					.getCustomValue("CA\u5bc6\u94a5\u7b97\u6cd5");
		} catch (Exception e) {
			log.error("", e);
			contain = false;
		}
		if (contain) {
			signingKeyType = licence
					.getCustomValue("CA\u5bc6\u94a5\u7b97\u6cd5");
		}

		// A null, empty or "NULL" expiry shows the localized "0" text and clears the warning flag.
		if (licence.getSystemValue3() == null
				|| licence.getSystemValue3().equals("")
				|| licence.getSystemValue3().equals("NULL")) {
			licenseTime = getText("0");
			licenseTimeRed = false;
		} else {
			SimpleDateFormat dateFormat = new SimpleDateFormat(
					"yyyyMMddHHmmssSSS");
			// Long.decode reads the stored value, which also accepts 0x, # or leading-0 forms, and
			// it is multiplied by 1000 to turn seconds into milliseconds.
			Date date = new Date(Long.decode(licence.getSystemValue3())
					.longValue() * 1000);
			// 24*60*60*1000*30 = 2,592,000,000 ms, which is 30 days; once expiry minus that is at
			// or before now, the license is flagged red.
			long timel = date.getTime() - (24L * 60 * 60 * 1000 * 30);
			long now = System.currentTimeMillis();
			if (timel <= now) {
				// 30天内到期，颜色标红
				licenseTimeRed = true;
			} else {
				licenseTimeRed = false;
			}

			licenseTime = dateFormat.format(date);

			// Takes positions 0-4, 4-6 and 6-8 of the 17-character yyyyMMddHHmmssSSS text and
			// joins them with the localized year, month and day labels.
			licenseTime =licenseTime.substring(0, 4) + getText("year")
					+ licenseTime.substring(4, 6) + getText("month")
					+ licenseTime.substring(6, 8) + getText("day");
		}

		if (licence.getSystemValue5() == null
				|| licence.getSystemValue5().equals("NULL")) {
			// Without a maximum, licenseMaxCount holds the localized "0" text, which
			// getSigningCertCount checks for.
			licenseMaxCount = getText("0");
		} else {
			licenseMaxCount = licence.getSystemValue5();
		}

		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
	}

	/**
	 * 签发证书数量
	 * 
	 * @throws Exception
	 */
	private void getSigningCertCount() throws Exception {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		QuerySystemInfo querySystemInfo = new QuerySystemInfo();

		// 根据license中的软件名称决定已签发数取有效证书数还是证书总数
		if (softName.equalsIgnoreCase(getText("B"))) {
			setSigningedCertcount(querySystemInfo.getusercertCount());
		} else {
			setSigningedCertcount(querySystemInfo.getcertCount());
		}
		setInuseCertCount(querySystemInfo.getcertCount());// 用于系统状态查询证书总数显示
		setValidCertCount(querySystemInfo.getusercertCount());// 用于系统状态查询有用证书显示

		// Otherwise both strings must parse as long; for example, "1000" minus "250" gives "750".
		// A non-numeric value throws NumberFormatException, which reaches execute()'s catch.
		if (licenseMaxCount.equalsIgnoreCase(getText("0"))) {
			nextSigleCertCount = getText("0");
		} else {
			long nextSigleCertCountL = Long.parseLong(licenseMaxCount)
					- Long.parseLong(signingedCertcount);
			nextSigleCertCount = Long.toString(nextSigleCertCountL);
		}

		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");

	}

	/**
	 * 获取证书截止时间
	 * 
	 * @throws Exception
	 */
	private void getEndTime() throws Exception {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		// The manager must be initialised before the four certificate lookups below.
		ISystemCertManager manager = SystemCertManagerFactory.newInstance();
		manager.initialize();

		// 通信证书获取
		SystemCert systemcertcomm = new SystemCert();
		systemcertcomm = manager.getCommCert();
		if (systemcertcomm != null) {
			setCommcertRed(checkTime(systemcertcomm.getNotBefore(),
					systemcertcomm.getValidity()));
			setCommcertendtime(gettime(systemcertcomm.getNotBefore(),
					systemcertcomm.getValidity()));
		} else {
			setCommcertendtime("0");
		}

		// 根证书获取
		SystemCert systemcertroot = new SystemCert();
		systemcertroot = manager.getRootCert();
		if (systemcertroot != null) {
			setRootcertRed(checkTime(systemcertroot.getNotBefore(),
					systemcertroot.getValidity()));
			setRootcertendtime(gettime(systemcertroot.getNotBefore(),
					systemcertroot.getValidity()));
		} else {
			setRootcertendtime("0");
		}

		// 超管
		SystemCert systemcertsupper = new SystemCert();
		systemcertsupper = manager.getSuperAdminCert();
		if (systemcertsupper != null) {
			setSuppercertRed(checkTime(systemcertsupper.getNotBefore(),
					systemcertsupper.getValidity()));
			setSupperadminendtime(gettime(systemcertsupper.getNotBefore(),
					systemcertsupper.getValidity()));
		} else {
			setSupperadminendtime("0");
		}

		// 审计
		SystemCert systemcertaduit = new SystemCert();
		systemcertaduit = manager.getAuditAdminCert();
		if (systemcertaduit != null) {
			setAduitcertRed(checkTime(systemcertaduit.getNotBefore(),
					systemcertaduit.getValidity()));
			setAduitadminendtime(gettime(systemcertaduit.getNotBefore(),
					systemcertaduit.getValidity()));
		} else {
			setAduitadminendtime("0");
		}
		
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
	}

	/**
	 * 计算截止时间并格式化显示
	 * 
	 * @param startTime
	 * @param validity
	 * @return
	 * @throws Exception
	 */
	private String gettime(long startTime, Integer validity) throws Exception {

		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:" + "long startTime=" + startTime + ", "
				+ "Integer validity=" + validity);
		DateUtil dateUtil = new DateUtil();

		// The decimal digits of startTime are read as yyyyMMddHHmmss: digits 0-8 become the
		// yyyy-MM-dd date handed to DateAdd, and digits 8-14 supply the time of day.
		String notafterTemp = Long.toString(startTime);
		String notbeforeTemp = Long.toString(startTime);

		notafterTemp = notafterTemp.substring(0, 4) + "-"
				+ notafterTemp.substring(4, 6) + "-"
				+ notafterTemp.substring(6, 8);
		// The result is then cut at fixed positions 0-4, 5-7 and 8-10, so DateAdd must return text
		// in yyyy-MM-dd shape.
		notafterTemp = dateUtil.DateAdd(notafterTemp, validity.intValue(),
				2);
		// The time part is taken from the original start, so the end keeps the start's hour,
		// minute and second.
		notafterTemp = notafterTemp.substring(0, 4) + getText("year")
				+ notafterTemp.substring(5, 7) + getText("month")
				+ notafterTemp.substring(8, 10) + getText("day")
				+ notbeforeTemp.substring(8, 10) + getText("hour")
				+ notbeforeTemp.substring(10, 12) + getText("min")
				+ notbeforeTemp.substring(12, 14) + getText("second");

		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
				+ notafterTemp);
		return notafterTemp;

	}

	/**
	 * 检查证书是否在30天内到期
	 * 
	 * @param startTime
	 * @param validity
	 * @return
	 * @throws Exception
	 */
	private boolean checkTime(long startTime, Integer validity)
			throws Exception {

		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:" + "long startTime=" + startTime + ", "
				+ "Integer validity=" + validity);
		DateUtil dateUtil = new DateUtil();

		// Adding validity minus 30 instead of validity gives the moment 30 units before the end
		// that gettime shows.
		int validityTemp = validity.intValue() - 30;

		String notafterTemp = Long.toString(startTime);
		String notbeforeTemp = Long.toString(startTime);

		notafterTemp = notafterTemp.substring(0, 4) + "-"
				+ notafterTemp.substring(4, 6) + "-"
				+ notafterTemp.substring(6, 8);
		notafterTemp = dateUtil.DateAdd(notafterTemp, validityTemp,
				2);
		// Rebuilt as yyyyMMddHHmmssSSS, so startTime needs at least 17 digits here, where gettime
		// reads only 14; a shorter value throws and aborts execute().
		notafterTemp = notafterTemp.substring(0, 4)
				+ notafterTemp.substring(5, 7) + notafterTemp.substring(8, 10)
				+ notbeforeTemp.substring(8, 10)
				+ notbeforeTemp.substring(10, 12)
				+ notbeforeTemp.substring(12, 14)
				+ notbeforeTemp.substring(14, 17);

		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS");
		Date date = dateFormat.parse(notafterTemp);
		long timel = date.getTime();
		long now = System.currentTimeMillis();
		// At or past that moment counts as expiring soon; an already expired certificate also
		// returns true.
		if (timel <= now) {

			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " OUTPARAM:boolean="
					+ true);
			return true;
		}

		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:boolean="
				+ false);
		return false;
	}

	public String execute() {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");

		// Only "init" checks initialisation and sets the breadcrumb; any other actionType skips
		// both.
		if (actionType != null && actionType.equals("init")) {
			boolean initStatus = getInitStatus();
			if (!initStatus) {
				curPath = getText("lab.serverWeihu") + ">>"
						+ getText("lab.queryStatus");
				long endTime = System.currentTimeMillis() - beginTime;
				log.info("END TOTALTIME:" + endTime
						+ " OUTPARAM:String=" + "noinited");
				return "noinited";
			}
			curPath = getText("lab.serverWeihu") + ">>"
					+ getText("lab.queryStatus");

		}
		// An exception in any step skips the rest, so fields filled by earlier steps remain and
		// later ones stay at their defaults.
		try {
			getLicenseInfo();
			getSigningCertCount();
			getEndTime();
			MOFNConfigMgr mofnConfigMgr = MOFNConfigMgr.getInstance();
			List<SystemCert> systemCertInfoList = new ArrayList<SystemCert>();
			systemCertInfoList = mofnConfigMgr.getAdminInfos();

			// isOver holds checkTime's result as "true" or "false", and notAfter holds gettime's
			// formatted end for the same certificate.
			for (SystemCert sysInfo : systemCertInfoList) {
				AdminInfo adminInfo = new AdminInfo();
				adminInfo.setCertDN(sysInfo.getSubject());
				adminInfo.setCertSN(sysInfo.getCertSN());
				adminInfo.setIsOver(Boolean.toString(checkTime(sysInfo
						.getNotBefore(), sysInfo.getValidity())));
				adminInfo.setNotAfter(gettime(sysInfo.getNotBefore(), sysInfo
						.getValidity()));
				adminInfoList.add(adminInfo);

			}

		} catch (Exception e) {
			log.error("", e);
			String msg = e.getMessage() != null ? e.getMessage().trim()
					: e.toString();
			// The message "8501" is replaced with the localized dbNotConnectError text; any other
			// message is shown trimmed, or the exception's toString when it has none.
			if (msg.equals("8501")) {
				msg = getText("dbNotConnectError");
			}
			addActionError(msg);
			errorList = CAConsoleBusinessConfig.errorList;

			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime
					+ " OUTPARAM:String=" + "input");
			return "input";
		}
		// The success path copies the same shared list, so configuration errors show on both
		// outcomes.
		errorList = CAConsoleBusinessConfig.errorList;

		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
				+ "success");
		return "success";
	}

	public String getNextSigleCertCount() {
		return nextSigleCertCount;
	}

	public void setNextSigleCertCount(String nextSigleCertCount) {
		this.nextSigleCertCount = nextSigleCertCount;
	}

	public String getLicenseMaxCount() {
		return licenseMaxCount;
	}

	public void setLicenseMaxCount(String licenseMaxCount) {
		this.licenseMaxCount = licenseMaxCount;
	}

	public String getLicenseSubject() {
		return licenseSubject;
	}

	public void setLicenseSubject(String licenseSubject) {
		this.licenseSubject = licenseSubject;
	}

	public String getLicenseTime() {
		return licenseTime;
	}

	public void setLicenseTime(String licenseTime) {
		this.licenseTime = licenseTime;
	}

	public String getSoftName() {
		return softName;
	}

	public void setSoftName(String softName) {
		this.softName = softName;
	}

	public String getSigningedCertcount() {
		return signingedCertcount;
	}

	public void setSigningedCertcount(String signingedCertcount) {
		this.signingedCertcount = signingedCertcount;
	}

	public String getRootcertendtime() {
		return rootcertendtime;
	}

	public void setRootcertendtime(String rootcertendtime) {
		this.rootcertendtime = rootcertendtime;
	}

	public String getCommcertendtime() {
		return commcertendtime;
	}

	public void setCommcertendtime(String commcertendtime) {
		this.commcertendtime = commcertendtime;
	}

	public String getSupperadminendtime() {
		return supperadminendtime;
	}

	public void setSupperadminendtime(String supperadminendtime) {
		this.supperadminendtime = supperadminendtime;
	}

	public String getAduitadminendtime() {
		return aduitadminendtime;
	}

	public void setAduitadminendtime(String aduitadminendtime) {
		this.aduitadminendtime = aduitadminendtime;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getActionType() {
		return actionType;
	}

	public void setActionType(String actionType) {
		this.actionType = actionType;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public boolean isRootcertRed() {
		return rootcertRed;
	}

	public void setRootcertRed(boolean rootcertRed) {
		this.rootcertRed = rootcertRed;
	}

	public boolean isCommcertRed() {
		return commcertRed;
	}

	public void setCommcertRed(boolean commcertRed) {
		this.commcertRed = commcertRed;
	}

	public boolean isSuppercertRed() {
		return suppercertRed;
	}

	public void setSuppercertRed(boolean suppercertRed) {
		this.suppercertRed = suppercertRed;
	}

	public boolean isAduitcertRed() {
		return aduitcertRed;
	}

	public void setAduitcertRed(boolean aduitcertRed) {
		this.aduitcertRed = aduitcertRed;
	}

	public boolean isLicenseTimeRed() {
		return licenseTimeRed;
	}

	public void setLicenseTimeRed(boolean licenseTimeRed) {
		this.licenseTimeRed = licenseTimeRed;
	}

	public String getLicenseExtSubject() {
		return licenseExtSubject;
	}

	public void setLicenseExtSubject(String licenseExtSubject) {
		this.licenseExtSubject = licenseExtSubject;
	}

	public String getSigningKeyType() {
		return signingKeyType;
	}

	public void setSigningKeyType(String signingKeyType) {
		this.signingKeyType = signingKeyType;
	}

}
