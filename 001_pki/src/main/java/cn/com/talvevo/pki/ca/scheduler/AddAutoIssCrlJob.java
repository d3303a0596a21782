/*
 * Quartz job that issues a full CRL for the CA type named by the "CATYPE" entry of the merged job
 * data map. It fetches the issueCrlManager bean from the shared Spring context, reads the CRL
 * period and publication switches from the ExtDistributeConfigBean for that type, and passes them
 * to issueCrl with database storage and automatic issue fixed on. Any exception from issuing is
 * logged to both loggers and swallowed, so the "finished" line is written on every run.
 */
package cn.com.talvevo.pki.ca.scheduler;

import cn.com.talvevo.common.log.JITLogManager;
import cn.com.talvevo.common.log.JITLogger;
import cn.com.talvevo.pki.ca.CAApplicationContext;
import cn.com.talvevo.pki.ca.config.extBeans.ExtDistributeConfigBean;
import cn.com.talvevo.pki.ca.issue.manager.IssueCrlManager;

import org.quartz.Job;
import org.quartz.JobDataMap;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;

/**
 * CA自动发布扩展CRL/最新CRL
 */
public class AddAutoIssCrlJob implements Job {
	
	/**
	 * 日志记录器
	 */
	private static final Logger log = LoggerFactory.getLogger(AddAutoIssCrlJob.class);
	/**
	 * 构造函数
	 */
	public AddAutoIssCrlJob(){
		super();
	}

	/* (non-Javadoc)
	 * @see org.quartz.Job#execute(org.quartz.JobExecutionContext)
	 */
	public void execute(JobExecutionContext arg0) throws JobExecutionException {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:" +
				"JobExecutionContext arg0="+arg0);
		
		JITLogger logger = JITLogManager.getSysLogger("CA");
		JobDataMap dataMap = arg0.getMergedJobDataMap();
		// The merged map lets a trigger entry override a job-detail entry. A missing key yields
		// null, which is passed unchanged into the config lookup and into issueCrl.
		String caType =(String) dataMap.get("CATYPE");
		logger.log("[SYSTEM TASK] execute issuer "+caType+"_CRL.");
		//1、获得Spring容器实例
		ApplicationContext ctx = CAApplicationContext.getInstance();
		//2、通过Spring查询出IssueCrlManager实例
		IssueCrlManager issueCrlManager = (IssueCrlManager)ctx.getBean("issueCrlManager");
		//3、获得发布CRL需要的参数
		ExtDistributeConfigBean configBean = ExtDistributeConfigBean.getInstance(caType);
		int isscrlperiod = configBean.getExtCrlPeriods();
		boolean istoldap = false;
		boolean istoldapall = false;
		// Either AD or LDAP publishing turns on the single directory flag, because issueCrl takes
		// one switch covering both directory kinds.
		if(configBean.isExtCrlADPublish()||configBean.isExtCrlLdapPublish())
			istoldap = true;
		if(configBean.isExtAllCrlADPublish()||configBean.isExtAllCrlLdapPublish())
			istoldapall = true;
		boolean istofile = configBean.isExtCrlFilePublish();
		boolean istofileall = configBean.isExtAllCrlFilePublish();
		// Scheduled runs always store to the database and always mark the issue as automatic;
		// these are not read from configuration.
		boolean istodb = true;
		boolean isissauto = true;
		try {
			//4、调用发布方法
			issueCrlManager.issueCrl(isscrlperiod, istoldap, istoldapall, istofile,istofileall, istodb,isissauto, caType);
		} catch (Exception ex) {
			// The exception is not rethrown as JobExecutionException, so Quartz records the run as
			// having completed normally.
			log.error("",ex);
			logger.log("[SYSTEM TASK] execute issuer "+caType+"_CRL error: "+ex.getMessage());
		}
		logger.log("[SYSTEM TASK] execute issuer "+caType+"_CRL finished.");
		
		
		long totaltime = System.currentTimeMillis()-beginTime;
		log.info("END TOTALTIME:"+totaltime+" ");
	}

	/**
	 * @param args
	 */
	public static void main(String[] args) {
		
	}

}
