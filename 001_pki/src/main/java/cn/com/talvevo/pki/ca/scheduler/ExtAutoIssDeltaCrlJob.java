/*
 * Quartz job that issues the EXT delta CRL through the issueDeltaCrlManager Spring bean, taking
 * publishing targets from the EXT distribution configuration. It mirrors ExtAutoIssCrlJob except
 * that no CRL period is passed. main builds a job through AutoJobDetailFactory, takes the first
 * firing time from the delta manager's stored next time for EXT, and starts the scheduler.
 */
package cn.com.talvevo.pki.ca.scheduler;

import cn.com.talvevo.common.log.JITLogManager;
import cn.com.talvevo.common.log.JITLogger;
import cn.com.talvevo.pki.ca.CAApplicationContext;
import cn.com.talvevo.pki.ca.config.CABusinessConfig;
import cn.com.talvevo.pki.ca.config.extBeans.ExtDistributeConfigBean;
import cn.com.talvevo.pki.ca.issue.manager.IssueDeltaCrlManager;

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

public class ExtAutoIssDeltaCrlJob implements Job {
	
	private static final Logger log = LoggerFactory.getLogger(ExtAutoIssDeltaCrlJob.class);
	
	public void execute(JobExecutionContext arg0) throws JobExecutionException {		
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:JobExecutionContext arg0=" + arg0);
		JITLogger logger = JITLogManager.getSysLogger("CA");
		logger.log("[SYSTEM TASK] execute issuer ext_delta CRL.");

		ApplicationContext context = CAApplicationContext.getInstance();
		IssueDeltaCrlManager issueDeltaCrlManager = (IssueDeltaCrlManager)context.getBean("issueDeltaCrlManager");

		ExtDistributeConfigBean config = ExtDistributeConfigBean.getInstance("EXT");
		boolean toLdap = false;
  	    boolean toLdapAll = false;
  	    // toLdap is on when the AD or the LDAP option is set, and toLdapAll follows the same rule
  	    // for the All options. The file flags are used directly.
  	    if (config.isExtCrlADPublish()
  	    			|| config.isExtCrlLdapPublish())
  		toLdap = true;
  	    if (config.isExtAllCrlADPublish()
  	    			|| config.isExtAllCrlLdapPublish())
  		toLdapAll = true;
  	    boolean toFile = config.isExtCrlFilePublish();
  	    boolean toFileAll = config.isExtAllCrlFilePublish();
  	    // Database storage and automatic signing are always requested for scheduled issuing.
  	    boolean toDB = true;
  	    boolean autoSign = true;
		// An issuing failure is caught and logged, so the job ends normally and the finished line
		// is still written.
		try {
			issueDeltaCrlManager.issueCrl(toLdap, toLdapAll, toFile, toFileAll,
					toDB, autoSign, "EXT");
		} catch (Exception e) {
			log.error("", e);
			logger.log("[SYSTEM TASK] execute issuer EXT_Delta-CRL error: " + e.getMessage());
		}	
		logger.log("[SYSTEM TASK] execute issuer EXT_Delta-CRL finished.");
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
			IssueDeltaCrlManager issueCrlManager = (IssueDeltaCrlManager) context.getBean("issueDeltaCrlManager");
			JobDetail j1 = AutoJobDetailFactory.newInstance("autoIssCrlj", AutoJobDetailFactory.CA_AUTOISSCRL);
			Trigger t1 = null;
			// The next time comes from the delta CRL manager. A value of 0 starts the trigger now,
			// repeating every 100000 ms (100 seconds).
			long time = issueCrlManager.getNextTimeFromDb("EXT");
			if(time == 0)
				t1 = AutoTriggerFactory.newInstance("autoIssCrlt",100000);
			else { 
				// Other values are read digit by digit as yyyyMMddHHmmssSSS, and the trigger
				// repeats every 1000000 ms from that time. A value that fails to parse throws, so
				// nothing is scheduled.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS");
				Date date = sdf.parse(Long.toString(time));
				t1 = AutoTriggerFactory.newInstance("autoIssCrlt",date,1000000);
			}
			test.scheduleJob(j1, t1);
			System.out.println("start.");
			test.start();
		} catch (Exception ex) {
			log.error("", ex);
		}

		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
	}

}
