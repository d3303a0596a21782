/*
 * Quartz job that issues the EXT CRL through the issueCrlManager Spring bean, taking the period
 * and publishing targets from the EXT distribution configuration. main runs it stand-alone: it
 * loads the business configuration and asks the CRL manager for the next issue time stored for
 * EXT. It then schedules the job from now or from that time.
 */
package cn.com.talvevo.pki.ca.scheduler;

import cn.com.talvevo.common.log.JITLogManager;
import cn.com.talvevo.common.log.JITLogger;
import cn.com.talvevo.pki.ca.CAApplicationContext;
import cn.com.talvevo.pki.ca.config.CABusinessConfig;
import cn.com.talvevo.pki.ca.config.extBeans.ExtDistributeConfigBean;
import cn.com.talvevo.pki.ca.issue.manager.IssueCrlManager;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.quartz.Job;
import org.quartz.JobDetail;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.Scheduler;
import org.quartz.Trigger;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;

public class ExtAutoIssCrlJob implements Job {

	private static final Logger log = LoggerFactory
			.getLogger(ExtAutoIssCrlJob.class);

	public void execute(JobExecutionContext arg0) throws JobExecutionException {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:JobExecutionContext arg0=" + arg0);
		JITLogger logger = JITLogManager.getSysLogger("CA");
		logger.log("[SYSTEM TASK] execute issuer EXT_CRL.");
    
        ApplicationContext context = CAApplicationContext.getInstance();
        IssueCrlManager issueCrlManager = (IssueCrlManager) context.getBean("issueCrlManager");
        
  	    ExtDistributeConfigBean	extDistributeConfigBean = ExtDistributeConfigBean.getInstance("EXT");
  	    int extCrlPeriods = extDistributeConfigBean.getExtCrlPeriods();
  	    boolean toLdap = false;
  	    boolean toLdapAll = false;
    	// toLdap is on when either the AD or the LDAP option is set, and toLdapAll follows the
    	// same rule for the All options. The file flags are passed as they are.
    	if (extDistributeConfigBean.isExtCrlADPublish()
    			|| extDistributeConfigBean.isExtCrlLdapPublish())
			toLdap = true;
    	if (extDistributeConfigBean.isExtAllCrlADPublish()
    			|| extDistributeConfigBean.isExtAllCrlLdapPublish())
			toLdapAll = true;
    	boolean toFile = extDistributeConfigBean.isExtCrlFilePublish();
    	boolean toFileAll = extDistributeConfigBean.isExtAllCrlFilePublish();
    	// Database storage and automatic signing are always requested for scheduled runs.
    	boolean toDB = true;
    	boolean autoSign = true;
        // Any failure while issuing is logged and swallowed, so the job completes normally and the
        // finished line is still written.
        try {
            issueCrlManager.issueCrl(extCrlPeriods,
                					toLdap,
                					toLdapAll,
                					toFile,
                					toFileAll,
                					toDB,
                					autoSign, 
                					"EXT");
        } catch (Exception ex) {
            log.error("", ex);
            logger.log("[SYSTEM TASK] execute issuer EXT_CRL error: "
                    + ex.getMessage());
        }
		
        logger.log("[SYSTEM TASK] execute issuer EXT_CRL finished.");
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
	}

	public static void main(String args[]) {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:String[] args=" + args);
		try {
			CABusinessConfig config = new CABusinessConfig();
			config.initBusinessConfig();
			ExtDistributeConfigBean.getInstance("EXT");
			Scheduler test = SchedulerManager.getInstance();
			ApplicationContext context = CAApplicationContext.getInstance();
			IssueCrlManager issueCrlManager = (IssueCrlManager) context.getBean("issueCrlManager");
			JobDetail j1 = AutoJobDetailFactory.newInstance("autoExtIssCrlJ", AutoJobDetailFactory.Ext_CA_AUTOISSCRL);	
			Trigger t1 = null;
			// When the stored time is 0, the trigger starts now and repeats every 100000 ms, which
			// is 100 seconds.
			long time = issueCrlManager.getNextTimeFromDb("EXT");
			if(time == 0)
				t1 = AutoTriggerFactory.newInstance("autoExtIssCrlT",100000);
			else { 
				// Otherwise the long's 17 decimal digits are read as yyyyMMddHHmmssSSS, from the
				// year down to milliseconds. The trigger starts at that time and repeats every
				// 1000000 ms, about 16.7 minutes.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS");
				Date date = sdf.parse(Long.toString(time));
				t1 = AutoTriggerFactory.newInstance("autoExtIssCrlT",date,1000000);
			}
			test.scheduleJob(j1,t1);
			System.out.println("start.");
			test.start();
		} catch (Exception ex) {
			// Any setup failure, such as a parse error, skips the remaining steps, so the
			// scheduler is not started.
			log.error("", ex);
		}

		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
	}
}
