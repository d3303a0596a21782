/*
 * Console action that shows and saves the M-of-N secret sharing settings held by the MOFNConfigMgr
 * singleton. input() copies the stored admin list, thresholds, algorithm choice and use flag into
 * the action's fields so the form can show them, or returns "noinited" before initialization.
 * execute() checks the submitted values against the number of registered admins, writes them back
 * to the manager and persists them with saveConfig(). It records an operation log entry only when
 * the CA is initialized. validate() only refreshes the admin list, and every path except the
 * uninitialized one ends on the "input" view, with problems carried as action errors.
 */
package cn.com.talvevo.pki.web.ca.console.initconfig;

import cn.com.talvevo.pki.ca.config.beans.CAConfigBean;
import cn.com.talvevo.pki.web.ca.console.ConsoleBaseAction;
import cn.com.talvevo.pki.web.ca.console.ConsoleErrBean;
import cn.com.talvevo.pki.web.ca.optlog.ConsoleOptLogger;
import cn.com.talvevo.pki.web.ca.optlog.ConsoleOptLoggerManager;
import cn.com.talvevo.pki.web.mofn.AdminInfo;
import cn.com.talvevo.pki.web.mofn.MOFNConfigMgr;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MOFNInfoList extends ConsoleBaseAction {

	private static final Logger log = LoggerFactory.getLogger(MOFNInfoList.class);

	private List<AdminInfo> adminInfoList = new ArrayList<AdminInfo>();

	private boolean isValid;

	private String certSN;
	private String certDN;
	private String certEntity;
	private String certSNArray;
	private String actionType;
	// mofn secret share 参数。
	private int mofnCountN;
	/**
	 * Threshold M; execute() saves it only when it is at least 1 and no larger than the number of
	 * registered admins.
	 */
	private int mofnCountM;
	/**
	 * Kept as a string and passed to the manager unchanged, with no parsing or checks.
	 */
	private String useMOFN;

	/**
	 * Set to "success" only after saveConfig() returns in execute(); no shown code resets it.
	 */
	private String result;
	/**
	 * Algorithm selector parsed from the manager's string value; a submitted value is stored only
	 * while no admins are registered.
	 */
	private int rsaOrSm2;

	public int getRsaOrSm2() {
		return rsaOrSm2;
	}

	public void setRsaOrSm2(int rsaOrSm2) {
		this.rsaOrSm2 = rsaOrSm2;
	}

	/**
	 * Integer.parseInt on the stored M, N and algorithm strings throws on a missing or non-numeric
	 * value, which is turned into an action error through dealException; fields assigned before
	 * the failing parse keep their new values.
	 */
	public String input() {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		curPath = getText("lab.systemcontrol") + ">>" + getText("lab.adminInfoList");
		// Before initialization the stored settings are not read at all.
		if (!getInitStatus()) {
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" + "noinited");
			return "noinited";
		}
		try {

			MOFNConfigMgr mofnConfigMgr = MOFNConfigMgr.getInstance();
			this.adminInfoList = mofnConfigMgr.getAdminInfoList();

			this.mofnCountM = Integer.parseInt(mofnConfigMgr.getMofnNumM());
			this.mofnCountN = Integer.parseInt(mofnConfigMgr.getMofnNumN());
			this.rsaOrSm2 = Integer.parseInt(mofnConfigMgr.getRsaOrSm2());
			this.useMOFN = mofnConfigMgr.getUseMOFN();

		} catch (Exception e) {
			log.error("", e);
			ConsoleErrBean consoleErrBean = dealException(e);
			addActionError(getText("errMsgFormat", consoleErrBean.getErrStr2()));
			this.errList = getErr(consoleErrBean.getError());
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" + "input");
			return "input";
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" + "input");
		return "input";
	}

	public String execute() {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		curPath = getText("lab.systemcontrol") + ">>" + getText("lab.adminInfoList");
		ConsoleOptLogger consoleOptLogger = null;
		CAConfigBean cAConfigBean = CAConfigBean.getInstance();
		// Reads the init flag straight from CAConfigBean; the same flag later decides whether the
		// catch block and the success path write a log entry, so consoleOptLogger is created
		// whenever it is used.
		initStatus = cAConfigBean.isCaInit();
		if (initStatus) {
			consoleOptLogger = ConsoleOptLoggerManager.newInstance();

			String adminName = (String) session.get("adminName");
			consoleOptLogger.setAdminName(adminName);
			consoleOptLogger.setReqType("MOFNCONFIG");

		}
		try {

			MOFNConfigMgr mofnConfigMgr = MOFNConfigMgr.getInstance();
			adminInfoList = mofnConfigMgr.getAdminInfoList();

			// N may not be smaller than the admin count: with 3 admins, N=2 is rejected while N=3
			// or N=5 passes; a null list skips this check. Validation failures return before any
			// operation log entry is written.
			if (adminInfoList != null && this.mofnCountN < adminInfoList.size()) {
				addActionError(getText("v.mofnCountNAdmin"));
				long endTime = System.currentTimeMillis() - beginTime;
				log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" + "input");
				return "input";
			}
			// M must be positive, so M=0 or a negative value stops here.
			if (mofnCountM <= 0) {
				addActionError(getText("v.mofnCountMInt"));
				long endTime = System.currentTimeMillis() - beginTime;
				log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" + "input");
				return "input";
			}
			// M may not exceed the admin count, and a null list rejects every M: with 3 admins M=4
			// fails and M=2 passes, so M=2, N=5 would be saved.
			if (this.mofnCountM > 0
					&& (adminInfoList == null || this.mofnCountM > adminInfoList.size())) {
				addActionError(getText("v.mofnCountMAdmin"));
				long endTime = System.currentTimeMillis() - beginTime;
				log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" + "input");
				return "input";
			}
			// Values reach the manager only after all three checks pass, so a rejected request
			// changes nothing.
			mofnConfigMgr.setMofnNumM(String.valueOf(this.mofnCountM));
			mofnConfigMgr.setMofnNumN(String.valueOf(this.mofnCountN));
			mofnConfigMgr.setUseMOFN(this.useMOFN);
			// The algorithm can change only while no admins are registered; otherwise the stored
			// value is written back as is and copied into rsaOrSm2, so the page shows the kept
			// value rather than the submitted one.
			if (adminInfoList == null || adminInfoList.size() == 0) {
				mofnConfigMgr.setRsaOrSm2(String.valueOf(rsaOrSm2));
			} else {
				mofnConfigMgr.setRsaOrSm2(mofnConfigMgr.getRsaOrSm2());
				setRsaOrSm2(Integer.parseInt(mofnConfigMgr.getRsaOrSm2()));
			}
			mofnConfigMgr.saveConfig();
			result = "success";
		} catch (Exception e) {
			log.error("", e);
			ConsoleErrBean consoleErrBean = dealException(e);
			addActionError(getText("errMsgFormat", consoleErrBean.getErrStr2()));
			this.errList = getErr(consoleErrBean.getError());
			// A failure entry takes the first two strings of the error details plus the client's
			// address.
			if (initStatus)
				consoleOptLogger.saveOptLog(consoleErrBean.getErrStr2()[0],
						consoleErrBean.getErrStr2()[1], servletRequest.getRemoteAddr());
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" + "input");
			return "input";
		}
		if (initStatus)
			consoleOptLogger.saveOptLog(null, null, servletRequest.getRemoteAddr());
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" + "input");
		return "input";
	}

	/**
	 * Only reloads adminInfoList from the manager; a failure becomes an action error and is not
	 * rethrown.
	 */
	public void validate() {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		try {

			MOFNConfigMgr mofnConfigMgr = MOFNConfigMgr.getInstance();
			adminInfoList = mofnConfigMgr.getAdminInfoList();
		} catch (Exception e) {
			log.error("", e);
			ConsoleErrBean consoleErrBean = dealException(e);
			addActionError(getText("errMsgFormat", consoleErrBean.getErrStr2()));
			this.errList = getErr(consoleErrBean.getError());
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
	}

	public List<AdminInfo> getAdminInfoList() {
		return adminInfoList;
	}

	public void setAdminInfoList(List<AdminInfo> adminInfoList) {
		this.adminInfoList = adminInfoList;
	}

	public String getCertDN() {
		return certDN;
	}

	public void setCertDN(String certDN) {
		this.certDN = certDN;
	}

	public String getCertEntity() {
		return certEntity;
	}

	public void setCertEntity(String certEntity) {
		this.certEntity = certEntity;
	}

	public String getCertSN() {
		return certSN;
	}

	public void setCertSN(String certSN) {
		this.certSN = certSN;
	}

	public boolean isValid() {
		return isValid;
	}

	public void setValid(boolean isValid) {
		this.isValid = isValid;
	}

	public String getActionType() {
		return actionType;
	}

	public void setActionType(String actionType) {
		this.actionType = actionType;
	}

	public String getCertSNArray() {
		return certSNArray;
	}

	public void setCertSNArray(String certSNArray) {
		this.certSNArray = certSNArray;
	}

	public int getMofnCountM() {
		return mofnCountM;
	}

	public void setMofnCountM(int mofnCountM) {
		this.mofnCountM = mofnCountM;
	}

	public int getMofnCountN() {
		return mofnCountN;
	}

	public void setMofnCountN(int mofnCountN) {
		this.mofnCountN = mofnCountN;
	}

	public String getUseMOFN() {
		return useMOFN;
	}

	public void setUseMOFN(String useMOFN) {
		this.useMOFN = useMOFN;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

}
