/*
 * Deletes one or more administrator system certificates from the M-of-N administrator set and
 * refuses when too few administrators would remain. execute() reads the current list and the M, N
 * and algorithm settings from the MOFNConfigMgr singleton, checks the count that would remain,
 * deletes each serial through a new ISystemCertManager, saves the configuration and then reports
 * the first deletion error. Once the CA is initialised, every return path of execute() also writes
 * an entry to the console operation log.
 */
package cn.com.talvevo.pki.web.ca.console.initconfig;

import cn.com.talvevo.pki.ca.config.beans.CAConfigBean;
import cn.com.talvevo.pki.ca.sysinfo.manager.ISystemCertManager;
import cn.com.talvevo.pki.ca.sysinfo.manager.SystemCertManagerFactory;
import cn.com.talvevo.pki.core.IDAException;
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

public class MOFNInfoDelete extends ConsoleBaseAction  {
	
	private static final Logger log = LoggerFactory.getLogger(MOFNInfoDelete.class);

	private List<AdminInfo> adminInfoList = new ArrayList<AdminInfo>();
	
	private String result;
	
	private String certSN;
	
	/**
	 * Serial numbers to delete, joined with "#", e.g. "A1#B2" names two certificates.
	 */
	private String certSNArray;
	
	//M/N管理员的门限配置N
	private int mofnCountN;
	
	//M/N管理员的门限配置M
	private int mofnCountM;

	//动作标记
	private String actionType;
	
	//RSA算法还是SM2算法
	private int rsaOrSm2;

	//-----------------------------------------------------
	
	public int getRsaOrSm2() {
		return rsaOrSm2;
	}

	public void setRsaOrSm2(int rsaOrSm2) {
		this.rsaOrSm2 = rsaOrSm2;
	}

	/**
	 * The count checks compare the list size with the number of serials submitted and do not check
	 * that those serials are on the list.
	 */
	public String  execute(){
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		//当前位置
		curPath = getText("lab.systemcontrol")+">>"
		+getText("lab.adminInfoList");
		ConsoleOptLogger consoleOptLogger = null;
		
		//判断初始化状态   初始化状态为真时 添加日志记录
		CAConfigBean cAConfigBean = CAConfigBean.getInstance();
		//初始化状态
		initStatus =  cAConfigBean.isCaInit();
		// consoleOptLogger is created only here, so each later use of it is guarded by the same
		// initStatus check.
		if(initStatus){
			consoleOptLogger=ConsoleOptLoggerManager.newInstance();
			String adminName=(String)session.get("adminName");
			consoleOptLogger.setAdminName(adminName);
			consoleOptLogger.setReqType("SYSTEMADMINDEL");
		}
		
		try {
			String[] nameArray = certSNArray.split("#");
			MOFNConfigMgr configMgr=MOFNConfigMgr.getInstance();
			adminInfoList=configMgr.getAdminInfoList();
			// M, N and rsaOrSm2 are read back into the fields, so the returned page shows the
			// stored values; a non-numeric stored value throws and is handled by the outer catch.
			mofnCountM=Integer.parseInt(configMgr.getMofnNumM());
			mofnCountN=Integer.parseInt(configMgr.getMofnNumN());
			rsaOrSm2=Integer.parseInt(configMgr.getRsaOrSm2());
			
			if (mofnCountM > 0) {
                // With M set, enough administrators must remain to meet it, e.g. 5 administrators,
                // M of 3 and 3 serials leaves 2, which is below 3, so the page returns with an
                // error.
                if (adminInfoList == null || mofnCountM > adminInfoList.size()-nameArray.length) {
                	addActionError(getText("v.mofnCountMAdmin"));
                	if(initStatus){
                		consoleOptLogger.saveOptLog(null, getText("v.mofnCountMAdmin"), servletRequest
                				.getRemoteAddr());
                	}
                	long endTime = System.currentTimeMillis() - beginTime;
            		log.info("END TOTALTIME:"+endTime+" OUTPARAM:String="+INPUT);
                	return INPUT;
                }
            }
			
			// Even with M at zero or below, at least one administrator must remain, e.g. deleting
			// 2 of 2 leaves 0 and is rejected.
			if((adminInfoList.size()-nameArray.length)<=0){
				addActionError(getText("v.mofnCountMmin"));
				long endTime = System.currentTimeMillis() - beginTime;
				if(initStatus){
					consoleOptLogger.saveOptLog(null, getText("v.mofnCountMmin"), servletRequest
							.getRemoteAddr());
				}
				log.info("END TOTALTIME:"+endTime+" OUTPARAM:String="+INPUT);
				return INPUT;
			}
			IDAException delErr = null;
			// A failed deletion does not stop the loop; the remaining serials are still tried and
			// only the first error is kept.
			for (int i = 0;i<nameArray.length;i++){
				String tmpCertSN = nameArray[i];
				//调用管理器操作
				ISystemCertManager manager=SystemCertManagerFactory.newInstance();
				try {
					manager.initialize();
					manager.delAdminSystemCert(tmpCertSN);
				} catch (IDAException e) {
					log.error("8110",e);
					if (delErr == null) {
						delErr = e;
					}
				}
			}
			//同时立刻写配置文件
			configMgr.saveConfig();
			if (delErr != null) {
				throw delErr;
			}
		} catch (Exception e) {
			log.error("",e);
			ConsoleErrBean consoleErrBean=dealException(e);
			addActionError(getText("errMsgFormat", consoleErrBean.getErrStr2()));
			errList = getErr(consoleErrBean.getError());
			
			if(initStatus){
				consoleOptLogger.saveOptLog(consoleErrBean.getErrStr2()[0], consoleErrBean.getErrStr2()[1], servletRequest
						.getRemoteAddr());
				// A second log entry records the last message that getErr added to errList.
				consoleOptLogger.saveOptLog(null,(String)errList.get(errList.size()-1), servletRequest
						.getRemoteAddr());
			}
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:"+endTime+" OUTPARAM:String="+INPUT);
			return INPUT;
		}
		if(initStatus){
			consoleOptLogger.saveOptLog(null, null, servletRequest
					.getRemoteAddr());
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:"+endTime+" OUTPARAM:String="+INPUT);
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
