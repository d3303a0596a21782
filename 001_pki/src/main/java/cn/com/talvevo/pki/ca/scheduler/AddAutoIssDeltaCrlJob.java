/*
 * Quartz job that issues a delta CRL for the CA type named by the "CATYPE" job-data entry, through
 * the issueDeltaCrlManager bean from the shared Spring context. The publication switches come from
 * the per-type ExtDistributeConfigBean. Unlike the full-CRL job, no period is read, and database
 * storage and automatic issue are always passed as true. Failures are logged and swallowed, so
 * Quartz never sees an error from a run.
 */
package cn.com.talvevo.pki.ca.scheduler;

import cn.com.talvevo.common.log.JITLogManager;
import cn.com.talvevo.common.log.JITLogger;
import cn.com.talvevo.pki.ca.CAApplicationContext;
import cn.com.talvevo.pki.ca.config.extBeans.ExtDistributeConfigBean;
import cn.com.talvevo.pki.ca.issue.manager.IssueDeltaCrlManager;

import org.quartz.Job;
import org.quartz.JobDataMap;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;

public class AddAutoIssDeltaCrlJob implements Job{
	/**
	 * 日志记录器
	 */
	private static final Logger log = LoggerFactory.getLogger(AddAutoIssDeltaCrlJob.class);
	
	public void execute(JobExecutionContext arg0) throws JobExecutionException {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:" +
				"JobExecutionContext arg0="+arg0);
		JITLogger logger = JITLogManager.getSysLogger("CA");
		JobDataMap dataMap = arg0.getMergedJobDataMap();
		String caType =(String)dataMap.get("CATYPE"); 
		logger.log("[SYSTEM TASK] execute issuer "+caType+"_delta CRL.");
		
		//1、获得Spring容器实例
		ApplicationContext ctx = CAApplicationContext.getInstance();
		//2、通过Spring查询出IssueDeltaCrlManager实例
		IssueDeltaCrlManager issueDeltaCrlManager = (IssueDeltaCrlManager)ctx.getBean("issueDeltaCrlManager");
		//3、获得发布CRL需要的参数
		ExtDistributeConfigBean distConfigBean = ExtDistributeConfigBean.getInstance(caType);
		boolean istoldap = false;
		boolean istoldapall = false;
		// The AD and LDAP settings are folded into one directory flag for the current CRL and
		// another for the "all" set. These fill the two directory slots of issueCrl.
		if(distConfigBean.isExtCrlADPublish()||distConfigBean.isExtCrlLdapPublish())
			istoldap = true;
		if(distConfigBean.isExtAllCrlADPublish()||distConfigBean.isExtAllCrlLdapPublish())
			istoldapall = true;
		boolean istofile = distConfigBean.isExtCrlFilePublish();
		boolean istofileall = distConfigBean.isExtAllCrlFilePublish();
		boolean istodb = true;
		boolean isissauto = true;
		try {
			//4、调用发布CRL方法，用于发布某子CA的CRL
			issueDeltaCrlManager.issueCrl(istoldap, istoldapall, istofile, istofileall, istodb, isissauto, caType);
		} catch (Exception ex) {
			// Catching Exception here keeps a failure for one CA type from surfacing as a
			// JobExecutionException, so the next trigger firing still runs.
			log.error("",ex);
			logger.log("[SYSTEM TASK] execute issuer "+caType+"Delta-CRL error: "+ex.getMessage());
		}
		logger.log("[SYSTEM TASK] execute issuer "+caType+"_Delta-CRL finished.");
		
		long totaltime = System.currentTimeMillis()-beginTime;
		log.info("END TOTALTIME:"+totaltime+" ");
	}

	/**
	 * @param args
	 */
	public static void main(String[] args) {
		
	}

}
