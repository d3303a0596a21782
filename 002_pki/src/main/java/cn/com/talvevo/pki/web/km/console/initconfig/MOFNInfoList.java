/*
 * Shows and saves the MOFN configuration held by MOFNConfigMgr: thresholds M and N, the useMOFN
 * flag and the rsaOrSm2 choice. input loads the stored values into the fields for display, or
 * returns "noinited" when the KM is not initialized. execute takes the request-bound fields and
 * checks them against the current administrator count. It then writes them to MOFNConfigMgr and
 * calls saveConfig. Apart from "noinited", every outcome of input and execute returns INPUT, with
 * action errors marking failures.
 */
package cn.com.talvevo.pki.web.km.console.initconfig;

import cn.com.talvevo.pki.km.config.beans.KMConfigBean;
import cn.com.talvevo.pki.web.km.console.ConsoleBaseAction;
import cn.com.talvevo.pki.web.km.console.ConsoleErrBean;
import cn.com.talvevo.pki.web.km.optlog.ConsoleOptLogger;
import cn.com.talvevo.pki.web.km.optlog.ConsoleOptLoggerManager;
import cn.com.talvevo.pki.web.mofn.AdminInfo;
import cn.com.talvevo.pki.web.mofn.MOFNConfigMgr;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @function: 密钥恢复信息配置
 */
public class MOFNInfoList extends ConsoleBaseAction {

	private static final Logger log = LoggerFactory.getLogger(MOFNInfoList.class);
	private List<AdminInfo> adminInfoList = new ArrayList<AdminInfo>();

	private boolean isValid;

	private String certSN;

	private String certDN;

	private String certEntity;

	private String certSNArray;
	
	private String actionType;
	
	// 门限参数
	private int mofnCountN;
	
	/**
	 * M and N come from the request in execute and from the stored config in input. execute
	 * requires 1 <= M <= admin count <= N before saving.
	 */
	private int mofnCountM;
	
	/**
	 * Written to the config as given; execute performs no check on it.
	 */
	private String useMOFN;
	
	private String result;
	
	/**
	 * Taken from the request only while no admins exist. Once any admin exists, execute keeps the
	 * stored value and copies it back here.
	 */
	private int rsaOrSm2;

	public int getRsaOrSm2() {
		return rsaOrSm2;
	}

	public void setRsaOrSm2(int rsaOrSm2) {
		this.rsaOrSm2 = rsaOrSm2;
	}

	/**
	 * Loads the stored values for display. Any config or parse failure becomes an action error,
	 * and the method still returns INPUT with whichever fields were set before the failure.
	 */
	public String input() {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		this.curPath = getText("lab.systemcontrol") + ">>"
				+ getText("lab.adminInfoList");

		// Only this method gives an uninitialized KM its own result. execute proceeds regardless
		// and merely skips the operation log.
		if (!Boolean.parseBoolean(getInitStatus())) {
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " " + "OUTPARAM:String="
					+ "noinited");
			return "noinited";
		}

		try {
			MOFNConfigMgr mofnConfigMgr = MOFNConfigMgr.getInstance();

			adminInfoList = mofnConfigMgr.getAdminInfoList();
			// parseInt fails on empty or non-numeric stored values, which sends control to the
			// catch.
			mofnCountM = Integer.parseInt(mofnConfigMgr.getMofnNumM());
			mofnCountN = Integer.parseInt(mofnConfigMgr.getMofnNumN());
			useMOFN = mofnConfigMgr.getUseMOFN();
			rsaOrSm2 = Integer.parseInt(mofnConfigMgr.getRsaOrSm2());
		} catch (Exception e) {
			log.error("", e);
			ConsoleErrBean consoleErrBean = dealException(e);
			addActionError(getText("errMsgFormat", consoleErrBean.getErrStr2()));
			errList = getErr(consoleErrBean.getError());
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " " + "OUTPARAM:String="
					+ "input");
			return INPUT;
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " " + "OUTPARAM:String=" + "input");
		return INPUT;
	}

	/**
	 * Checks run in order: N against admin count, then M positive, then M against admin count.
	 * With 3 admins, N=2 fails the first; N=5 with M=0 fails the second; N=5 with M=4 fails the
	 * third; N=5 with M=2 is saved.
	 */
	public String execute() {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		this.curPath = getText("lab.systemcontrol") + ">>"
				+ getText("lab.adminInfoList");

		ConsoleOptLogger consoleOptLogger = null;
		
		KMConfigBean kmConfigBean = KMConfigBean.getInstance();

		this.initStatus = kmConfigBean.getKmInit(); // 初始化结果
		
		if (Boolean.valueOf(initStatus)) {
			consoleOptLogger = ConsoleOptLoggerManager.newInstance();

			String adminName =   (String) session.get("adminName");
			consoleOptLogger.setAdminName(adminName);
			consoleOptLogger.setReqType("MOFNCONFIG");
		}
		
		try {
			// 查询信息并保存
			MOFNConfigMgr mofnConfigMgr = MOFNConfigMgr.getInstance();

			// The list is read again here, so the checks use the admin count at save time.
			adminInfoList = mofnConfigMgr.getAdminInfoList();
			// A null list skips this check, but it then fails the M check below whenever M is
			// positive.
			if (adminInfoList != null && mofnCountN < adminInfoList.size()) {

				addActionError(getText("v.mofnCountNAdmin"));
				if (consoleOptLogger != null) {
					consoleOptLogger.saveOptLog(getText("v.mofnCountNAdmin"),
							null, servletRequest.getRemoteAddr());
				}
				long endTime = System.currentTimeMillis() - beginTime;
				log.info("END TOTALTIME:" + endTime + " " + "OUTPARAM:String="
						+ "input");

				return INPUT;
			}
			
			if (mofnCountM <= 0) {

				addActionError(getText("v.mofnCountMInt"));
				if (consoleOptLogger != null) {
					consoleOptLogger.saveOptLog(getText("v.mofnCountMInt"),
							null, servletRequest.getRemoteAddr());
				}
				long endTime = System.currentTimeMillis() - beginTime;
				log.info("END TOTALTIME:" + endTime + " " + "OUTPARAM:String="
						+ "input");
				return INPUT;
			}
			if (mofnCountM > 0 && (adminInfoList == null || mofnCountM > adminInfoList.size())) {

				// Because the previous check returned for M <= 0, M is positive here, so a null
				// admin list always ends in this rejection.
				addActionError(getText("v.mofnCountMAdmin"));
				if (consoleOptLogger != null) {
					consoleOptLogger.saveOptLog(getText("v.mofnCountMAdmin"),
							null, servletRequest.getRemoteAddr());
				}
				long endTime = System.currentTimeMillis() - beginTime;
				log.info("END TOTALTIME:" + endTime + " " + "OUTPARAM:String="
						+ "input");
				return INPUT;
			}
			
			// Nothing from this request is written unless all three checks passed.
			mofnConfigMgr.setMofnNumM(String.valueOf(mofnCountM));
			mofnConfigMgr.setMofnNumN(String.valueOf(mofnCountN));
			mofnConfigMgr.setUseMOFN(useMOFN);
			
			// The algorithm choice can change only while the admin list is empty. Otherwise the
			// stored value is written back unchanged and copied into the field, so the page shows
			// the value in effect.
			if(adminInfoList == null || adminInfoList.size() == 0) {
				mofnConfigMgr.setRsaOrSm2(String.valueOf(this.rsaOrSm2));
			} else {
				mofnConfigMgr.setRsaOrSm2(mofnConfigMgr.getRsaOrSm2());
				setRsaOrSm2(Integer.parseInt(mofnConfigMgr.getRsaOrSm2()));
			}
			// A failure in saveConfig is caught below and reported as an action error with INPUT.
			mofnConfigMgr.saveConfig();
		
			result = "success";
			
		} catch (Exception e) {
			
			log.error("", e);
			ConsoleErrBean consoleErrBean = dealException(e);
			addActionError(getText("errMsgFormat", consoleErrBean.getErrStr2()));
			errList = getErr(consoleErrBean.getError());
			
			// consoleOptLogger is non-null exactly when this flag is true, as set up at the top of
			// the method.
			if (Boolean.valueOf(initStatus)) {
				consoleOptLogger.saveOptLog(consoleErrBean
						.getErrStr2()[0], consoleErrBean.getErrStr2()[1],
						servletRequest.getRemoteAddr());
			}

			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " " + "OUTPARAM:String="
					+ "input");
			return INPUT;

		}
		
		if (Boolean.valueOf(initStatus)) {
			consoleOptLogger.saveOptLog(null, null,
					servletRequest.getRemoteAddr());
		}
		
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " " + "OUTPARAM:String="
				+ "input");

		// Success also returns INPUT; the result field set to "success" is what distinguishes it.
		return INPUT;
	}
	

	/**
	 * Reloads the admin list into the field and checks nothing else. A failure is turned into an
	 * action error rather than thrown.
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
			errList = getErr(consoleErrBean.getError());
			
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " " + "");
	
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
