/*
 * Gathers status data for a console page: license details read from a license file, how many
 * certificates have been issued and how many the license still allows, and the end of validity of
 * four system certificates, each with a warning flag. execute calls getLicenseInfo,
 * getSigningCertCount and getEndTime in that order. The order matters because getSigningCertCount
 * reads softName and licenseMaxCount, which getLicenseInfo fills in. Results go into fields that
 * the view reads through the getters. The first exception stops the chain and turns into an action
 * error.
 */
package cn.com.talvevo.pki.web.ca.console.extSignCertManger;

import cn.com.talvevo.license.IDAFormula;
import cn.com.talvevo.pki.ca.config.tool.DateUtil;
import cn.com.talvevo.pki.ca.initserver.QuerySystemInfo;
import cn.com.talvevo.pki.ca.sysinfo.dao.model.SystemCert;
import cn.com.talvevo.pki.ca.sysinfo.manager.ISystemCertManager;
import cn.com.talvevo.pki.ca.sysinfo.manager.SystemCertManagerFactory;
import cn.com.talvevo.pki.ca.util.X509NameParser;
import cn.com.talvevo.pki.web.ca.console.ConsoleBaseAction;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class QuerySystemInfoAction extends ConsoleBaseAction {
	private static final Logger log = LoggerFactory.getLogger(QuerySystemInfoAction.class);
 
	private static final long serialVersionUID = -8140777522506381075L;

	/**
	 * Holds the issued count as text; getSigningCertCount later parses it with Long.parseLong, so
	 * it must be numeric whenever a license limit is set.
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
	 * The *Red flags mark an expiry that is near or already past. Each stays false unless its
	 * check sets it.
	 */
	private boolean rootcertRed;
	private boolean commcertRed;
	private boolean suppercertRed;
	private boolean aduitcertRed;
	private boolean licenseTimeRed;
	
	private String licenseSubject;
	private String licenseTime;
	private String licenseMaxCount;
	private String softName;
	private String nextSigleCertCount;
	
	/**
	 * Reads license.lce from the process working directory. If the file is missing, it throws with
	 * the localized licenseNo text, and execute returns "input". In each field, the literal "NULL"
	 * is treated the same as a null value.
	 */
	private void getLicenseInfo() throws Exception{
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		
		File file = new File("./license.lce");
		if(!file.exists()){
			throw new Exception(getText("licenseNo"));
		}
		IDAFormula licence = IDAFormula.getInstance("./license.lce");
		
		if(licence.getSystemValue1()!=null&&!licence.getSystemValue1().equals("NULL")){
			softName = licence.getSystemValue1().trim();
		}else{
			softName = "";
		}
		
		// The subject passes through X509NameParser.dealSTofLicense before the null and "NULL"
		// checks, so those checks apply to its output.
		String ls = licence.getSystemValue2();
		ls = X509NameParser.dealSTofLicense(ls);
		
		if(ls!=null&&!ls.equals("NULL")){
			licenseSubject = ls.trim();
		}else{
			licenseSubject = "";
		}
		
		// The value is read as seconds since the epoch, hence the factor of 1000. Long.decode also
		// accepts a "0x" or "#" hex prefix.
		if(licence.getSystemValue3()!=null && !licence.getSystemValue3().equals("") && !licence.getSystemValue3().equals("NULL")){
			
			SimpleDateFormat dateFormat = new SimpleDateFormat(
			"yyyyMMddHHmmssSSS");
			
			Date date = new Date(Long.decode(licence.getSystemValue3())*1000);
			
			// 许可证到期前30天标红
			long timel = date.getTime()-30L*24*60*60*1000;
			
			long now = System.currentTimeMillis();

			if (timel <= now) 
				licenseTimeRed = true;
			else 
				licenseTimeRed = false;

			System.out.println();
			
			// Only the first eight characters of the yyyyMMddHHmmssSSS form are kept, joined with
			// localized year, month and day suffixes, so the time of day is dropped.
			licenseTime = dateFormat.format(date);
			
			licenseTime = licenseTime.substring(0, 4) + getText("year") + licenseTime.substring(4, 6) + getText("month")
			+ licenseTime.substring(6, 8) + getText("day");
		}else{
			// With no expiry, the text under key "0" is used. licenseMaxCount falls back to the
			// same text.
			licenseTime = getText("0");
			licenseTimeRed = false;
		}
		
		// The limit is stored as raw text. getSigningCertCount treats a value equal to
		// getText("0") as "no limit" and parses any other value as a long.
		if(licence.getSystemValue5()!= null && !licence.getSystemValue5().equals("NULL")){
			licenseMaxCount = licence.getSystemValue5();
		}else{
			licenseMaxCount = getText("0");
		}
		
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
	}
	
	/**
	 * Must run after getLicenseInfo, which sets softName and licenseMaxCount on every path that
	 * does not throw.
	 */
	private void getSigningCertCount() throws Exception{
		
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		
		QuerySystemInfo querySystemInfo = new QuerySystemInfo();
	
		//判断软件名称,获取不同的用户证书或签名服务证书
		if(softName.equalsIgnoreCase(getText("B"))){
			setSigningedCertcount(querySystemInfo.getusercertCount());
		}else{
			setSigningedCertcount(querySystemInfo.getcertCount());
		}
		
		if(licenseMaxCount.equalsIgnoreCase(getText("0"))){
			nextSigleCertCount = getText("0");
		}else{
			// Example: limit "1000" and issued "250" give "750". If issued exceeds the limit, the
			// result is negative. A non-numeric value throws NumberFormatException, which execute
			// turns into "input".
			long nextSigleCertCountL = (Long.parseLong(licenseMaxCount)) - (Long.parseLong(signingedCertcount));	
			nextSigleCertCount = Long.toString(nextSigleCertCountL);
		}
		
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
	}
	
	private void getEndTime() throws Exception{

		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		
		ISystemCertManager manager;
		// The manager must be initialized before its certificate getters are called.
		manager = SystemCertManagerFactory.newInstance();
		manager.initialize();

		SystemCert systemcertcomm = new SystemCert();
		systemcertcomm = manager.getCommCert();
		if(systemcertcomm!=null){
			setCommcertRed(checkTime(systemcertcomm.getNotBefore(),systemcertcomm.getValidity()));
			setCommcertendtime(gettime(systemcertcomm.getNotBefore(),systemcertcomm.getValidity()));
		}else{
			// A missing certificate shows "0" and leaves its red flag as it was. The same pattern
			// repeats for the root, super-admin and audit-admin certificates below.
			setCommcertendtime("0");
		}
		
		SystemCert systemcertroot = new SystemCert();
		systemcertroot = manager.getRootCert();
		if(systemcertroot!=null){
			setRootcertRed(checkTime(systemcertroot.getNotBefore(),systemcertroot.getValidity()));
			setRootcertendtime(gettime(systemcertroot.getNotBefore(),systemcertroot.getValidity()));
		}else{
			setRootcertendtime("0");
		}
		
		SystemCert systemcertsupper = new SystemCert();
		systemcertsupper = manager.getSuperAdminCert();
		if(systemcertsupper!=null){
			setSuppercertRed(checkTime(systemcertsupper.getNotBefore(),systemcertsupper.getValidity()));
			setSupperadminendtime(gettime(systemcertsupper.getNotBefore(),systemcertsupper.getValidity()));
		}else{
			setSupperadminendtime("0");
		}
		
		SystemCert systemcertaduit = new SystemCert();
		systemcertaduit = manager.getAuditAdminCert();
		if(systemcertaduit!=null){
			setAduitcertRed(checkTime(systemcertaduit.getNotBefore(),systemcertaduit.getValidity()));
			setAduitadminendtime(gettime(systemcertaduit.getNotBefore(),systemcertaduit.getValidity()));
		}else{
			setAduitadminendtime("0");
		}
		
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
	}

	/**
	 * startTime is a digit string laid out as yyyyMMddHHmmss…. The first eight digits become
	 * "yyyy-MM-dd", and DateUtil.DateAdd adds validity using mode 2. The date part of the result
	 * is read from positions 0–4, 5–7 and 8–10. Hour, minute and second are copied unchanged from
	 * startTime.
	 */
	private String gettime(long startTime, Integer validity) throws Exception {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:long startTime=" + startTime + ", Integer validity="+ validity);
		
		DateUtil dateUtil = new DateUtil();
		String notafterTemp = Long.toString(startTime);
		String notbeforeTemp = Long.toString(startTime);
		notafterTemp = notafterTemp.substring(0, 4) + "-"
				+ notafterTemp.substring(4, 6) + "-"
				+ notafterTemp.substring(6, 8);
		// DateAdd is expected to return at least ten characters in yyyy-MM-dd layout, because the
		// substrings below depend on those positions.
		notafterTemp = dateUtil.DateAdd(notafterTemp, validity, 2);
		notafterTemp = notafterTemp.substring(0, 4) + getText("year") + notafterTemp.substring(5, 7) + getText("month")
				+ notafterTemp.substring(8, 10) + getText("day") + notbeforeTemp.substring(8, 10) + getText("hour")
				+ notbeforeTemp.substring(10, 12) + getText("min") + notbeforeTemp.substring(12, 14) + getText("second");
		
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" + notafterTemp);
		return notafterTemp;
	}

	/**
	 * Uses the same date arithmetic as gettime, but on validity minus 30. It also keeps
	 * milliseconds, so startTime needs at least 17 digits. It returns true when the shifted moment
	 * is at or before the current time.
	 */
	private boolean checkTime(long startTime, Integer validity) throws Exception {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:long startTime=" + startTime + ", Integer validity=" + validity);
		
		DateUtil dateUtil = new DateUtil();
		int validityTemp = validity - 30;
		String notafterTemp = Long.toString(startTime);
		String notbeforeTemp = Long.toString(startTime);
		notafterTemp = notafterTemp.substring(0, 4) + "-"
				+ notafterTemp.substring(4, 6) + "-"
				+ notafterTemp.substring(6, 8);
		// Subtracting 30 before the add moves the warning point 30 units of DateAdd mode 2 ahead
		// of the real end date.
		notafterTemp = dateUtil.DateAdd(notafterTemp, validityTemp, 2);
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

		if (timel <= now) {
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " OUTPARAM:boolean=" + true);
			return true;
		} else {
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " OUTPARAM:boolean=" + false);
			return false;
		}
	}

	/**
	 * Returns "noinited", "input" or "success" as the result name.
	 */
	public String execute(){
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		
		// Only actionType "init" runs the initialization check and sets the breadcrumb path. Any
		// other value skips straight to the queries.
		if (actionType != null && actionType.equals("init")) {
			if (!isExtInitStatus()) {
				curPath = getText("lab.serverWeihu")+">>"+getText("lab.queryStatus");
				long endTime = System.currentTimeMillis() - beginTime;
				log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" + "noinited");
				return "noinited";
			}
			curPath = getText("lab.serverWeihu")+">>"+getText("lab.queryStatus");
		}
		
		try{
			getLicenseInfo();
			getSigningCertCount();
			getEndTime();
			
		}catch(Exception e){
			log.error("", e);
			// A null message falls back to toString. Only the exact trimmed code "8501" is swapped
			// for the dbNotConnectError text.
			String msg = e.getMessage() != null ? e.getMessage().trim() : e.toString();
			if(msg.equals("8501")){
				msg = getText("dbNotConnectError");
			}
			addActionError(msg);
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" + "input");
			// Fields filled in before the failing step keep their values. Fields from later steps
			// stay null or false.
			return "input";
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" + "success");
		return "success";
	}

	/**
	 * Remaining allowance as text, or the getText("0") text when the license sets no limit.
	 */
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
	/**
	 * Filled in by getSigningCertCount from QuerySystemInfo.
	 */
	public String getSigningedCertcount() {
		return signingedCertcount;
	}
	public void setSigningedCertcount(String signingedCertcount) {
		this.signingedCertcount = signingedCertcount;
	}
	/**
	 * The end-time getters return either localized date-and-time text built by gettime or "0" when
	 * the certificate is missing.
	 */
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
	/**
	 * The red-flag getters return the result of checkTime, or false when the certificate was never
	 * found.
	 */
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
	/**
	 * Set by getLicenseInfo. It is false when the license has no expiry value.
	 */
	public boolean isLicenseTimeRed() {
		return licenseTimeRed;
	}
	public void setLicenseTimeRed(boolean licenseTimeRed) {
		this.licenseTimeRed = licenseTimeRed;
	}
}
