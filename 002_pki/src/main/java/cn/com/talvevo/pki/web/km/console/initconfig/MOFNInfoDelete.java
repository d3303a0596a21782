/*
 * Deletes one or more system certificates, given as a '#'-separated serial list, from the
 * administrator set that MOFNConfigMgr holds. execute first reads the current admin list and M
 * from MOFNConfigMgr. It refuses the deletion when fewer than M admins, or none at all, would
 * remain, and only then passes each serial to the system certificate manager. When the KM reports
 * itself initialized, each outcome is also written to the console operation log under the request
 * type set at the start.
 */
package cn.com.talvevo.pki.web.km.console.initconfig;

import cn.com.talvevo.pki.core.IDAException;
import cn.com.talvevo.pki.km.config.beans.KMConfigBean;
import cn.com.talvevo.pki.km.sysinfo.manager.ISystemCertManager;
import cn.com.talvevo.pki.km.sysinfo.manager.SystemCertManagerFactory;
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

public class MOFNInfoDelete extends ConsoleBaseAction {

	private static final Logger log = LoggerFactory.getLogger(MOFNInfoDelete.class);
	/**
	 * Replaced in execute by the list from MOFNConfigMgr, so this initial empty list is what
	 * callers see only if execute fails before that read.
	 */
	private List<AdminInfo> adminInfoList = new ArrayList<AdminInfo>();

	private String result; // ACTION MESSAGE

	private String certSN; // 证书序列号

	/**
	 * Serials to delete, joined with '#'. Each piece after the split, duplicates included, counts
	 * once toward the remaining-admin checks.
	 */
	private String certSNArray;

	/**
	 * Both counts are overwritten in execute from the stored MOFN config before use, so values
	 * bound from the request do not affect the checks.
	 */
	private int mofnCountN;

	private int mofnCountM;

	private String actionType;
	
	/**
	 * Also overwritten in execute from the stored config.
	 */
	private int rsaOrSm2;

	public int getRsaOrSm2() {
		return rsaOrSm2;
	}

	public void setRsaOrSm2(int rsaOrSm2) {
		this.rsaOrSm2 = rsaOrSm2;
	}

	/**
	 * Returns INPUT only for the two count checks. Every later path returns SUCCESS, whether or
	 * not a delete failed, so failure shows only as recorded action errors.
	 */
	public String execute() {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		this.curPath = getText("lab.systemcontrol") + ">>"
				+ getText("lab.adminInfoList");
		ConsoleOptLogger consoleOptLogger = null;
		
		KMConfigBean kmConfigBean = KMConfigBean.getInstance();

		this.initStatus = kmConfigBean.getKmInit(); // 初始化结果
		
		// The operation logger exists only when the KM reports initialized. Every later saveOptLog
		// call repeats this test because consoleOptLogger stays null otherwise.
		if (Boolean.parseBoolean(initStatus)) {
			consoleOptLogger = ConsoleOptLoggerManager.newInstance();

			String adminName =   (String) session.get("adminName");
			consoleOptLogger.setAdminName(adminName);
			consoleOptLogger.setReqType("SYSTEMADMINDEL");
		}
		
		try {

			String[] nameArray = certSNArray.split("#");

			MOFNConfigMgr mofnConfigMgr = MOFNConfigMgr.getInstance();

			adminInfoList = mofnConfigMgr.getAdminInfoList();
			
			// parseInt throws on a missing or non-numeric stored value, which lands in the outer
			// catch.
			mofnCountM = Integer.parseInt(mofnConfigMgr.getMofnNumM());
			mofnCountN = Integer.parseInt(mofnConfigMgr.getMofnNumN());
			rsaOrSm2 = Integer.parseInt(mofnConfigMgr.getRsaOrSm2());
			// 管理员个数小于M
			if (mofnCountM > 0 && (adminInfoList == null || mofnCountM > (adminInfoList.size() - nameArray.length))) {

				// Reached when M is positive and the admins left after deletion would be fewer
				// than M. For example, 3 admins with M=2 and 2 serials leave 1, and 2 > 1 rejects.
				// A null list is rejected here only when M is positive.
				addActionError(getText("v.mofnCountMAdmin"));
				
				if (Boolean.parseBoolean(initStatus)) {
					consoleOptLogger.saveOptLog(null,
							getText("v.mofnCountMAdmin"),
							servletRequest.getRemoteAddr());
				}
				long endTime = System.currentTimeMillis() - beginTime;
				log.info("END TOTALTIME:" + endTime + " " + "OUTPARAM:String="
						+ "input");				
				return INPUT;
			}
			
			// 删除完之后管理员的数量为0
			if((adminInfoList.size() - nameArray.length) <= 0){

				// Even with M at zero or below, removing every admin is refused. For example, 2
				// admins minus 2 serials gives 0, which trips this check.
				addActionError(getText("v.mofnCountMmin"));
				
				if (Boolean.parseBoolean(initStatus)) {
					consoleOptLogger.saveOptLog(null,
							getText("v.mofnCountMmin"),
							servletRequest.getRemoteAddr());
				}
				long endTime = System.currentTimeMillis() - beginTime;
				log.info("END TOTALTIME:" + endTime + " " + "OUTPARAM:String="
						+ "input");
				return INPUT;
			}

			// 删除管理员证书
			ISystemCertManager manager = SystemCertManagerFactory.newInstance();

			// Each serial is deleted independently; a failure is logged and the remaining
			// serials are still processed, then the first failure is reported through the outer catch.
			Exception deleteErr = null;
			for (int i = 0; i < nameArray.length; i++) {

				String tmpCertSN = nameArray[i];

				try {
					// initialize is called before each deletion, not once before the loop.
					manager.initialize();
					manager.deleteSystemCert(tmpCertSN);
					
				} catch (IDAException e) {
					log.error("", e);
					
					e.printStackTrace();
					if (deleteErr == null) {
						deleteErr = e;
					}
				} catch (Exception e) {
					log.error("", e);
					if (deleteErr == null) {
						deleteErr = e;
					}
				}

			}

			// Rethrowing the first recorded failure sends it through the same error formatting and
			// operation log path as any other exception. Later failures appear only in the
			// application log.
			if (deleteErr != null) {
				throw deleteErr;
			}

		} catch (Exception e) {
			log.error("", e);
			// The bean's getErrStr2 array feeds both the errMsgFormat text and, as elements 0 and
			// 1, the operation log entry.
			ConsoleErrBean consoleErrBean = dealException(e);
			addActionError(getText("errMsgFormat", consoleErrBean.getErrStr2()));
			errList = getErr(consoleErrBean.getError());
			
			if (Boolean.parseBoolean(initStatus)) {
				consoleOptLogger.saveOptLog(consoleErrBean
						.getErrStr2()[0], consoleErrBean.getErrStr2()[1],
						servletRequest.getRemoteAddr());
			}

			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " " + "OUTPARAM:String="
					+ "success");
			return SUCCESS;

		}
		
		if (Boolean.parseBoolean(initStatus)) {
			// A successful deletion is logged with null code and message, carrying only the client
			// address.
			consoleOptLogger.saveOptLog(null, null,
					servletRequest.getRemoteAddr());
		}
		
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " " + "OUTPARAM:String="
				+ "success");
		
		return SUCCESS;
	}

	public String getCertSN() {
		return certSN;
	}

	public void setCertSN(String certSN) {
		this.certSN = certSN;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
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

	public List<AdminInfo> getAdminInfoList() {
		return adminInfoList;
	}

	public void setAdminInfoList(List<AdminInfo> adminInfoList) {
		this.adminInfoList = adminInfoList;
	}

}
