/*
 * Quartz job that issues the full CRL for the "PRI" CA, taking the CRL period and publication
 * switches from the global DistributeConfigBean, with database storage and automatic issue always
 * on. Errors from issuing are logged and swallowed. The main method is a standalone starter: it
 * loads configuration, reads the next issue time stored for "PRI" through issueCrlManager, and
 * schedules the job. It uses either a trigger without an explicit start time or one that starts at
 * the stored time.
 */
package cn.com.talvevo.pki.ca.scheduler;

import cn.com.talvevo.common.log.JITLogManager;
import cn.com.talvevo.common.log.JITLogger;
import cn.com.talvevo.pki.ca.CAApplicationContext;
import cn.com.talvevo.pki.ca.config.CABusinessConfig;
import cn.com.talvevo.pki.ca.config.beans.DistributeConfigBean;
import cn.com.talvevo.pki.ca.issue.manager.IssueCrlManager;

import java.text.SimpleDateFormat;

import org.quartz.Job;
import org.quartz.JobDetail;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.Scheduler;
import org.quartz.Trigger;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;

/**
 * CA自动发布CRL/最新CRL
 */
public class AutoIssCrlJob implements Job {
	
	/**
	 * 日志记录器
	 */
	private static final Logger log = LoggerFactory.getLogger(AutoIssCrlJob.class);

	/**
	 * 构造函数
	 */
	public AutoIssCrlJob(){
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
		logger.log("[SYSTEM TASK] execute issuer CRL.");
		
		//1、获得Spring容器实例
		ApplicationContext ctx = CAApplicationContext.getInstance();
		//2、通过Spring查询出IssueCrlManager实例
		IssueCrlManager issueCrlManager = (IssueCrlManager)ctx.getBean("issueCrlManager");
		//3、获得发布CRL需要的参数
		DistributeConfigBean configBean = DistributeConfigBean.getInstance();
		int isscrlperiod = configBean.getCrlPeriods();
		boolean istoldap = false;
		boolean istoldapall = false;
		if(configBean.isCrlADPublish()||configBean.isCrlLdapPublish())
			istoldap = true;
		if(configBean.isAllCrlADPublish()||configBean.isAllCrlLdapPublish())
			istoldapall = true;
		boolean istofile = configBean.isCrlFilePublish();
		boolean istofileall = configBean.isAllCrlFilePublish();
		boolean istodb = true;
		boolean isissauto = true;
		try {
			//4、发布最新CRL及各本CRL
			issueCrlManager.issueCrl(isscrlperiod, istoldap, istoldapall, istofile,istofileall, istodb,isissauto, "PRI");
		} catch (Exception ex) {
			log.error("",ex);
			logger.log("[SYSTEM TASK] execute issuer CRL error: "+ex.getMessage());
		}
		logger.log("[SYSTEM TASK] execute issuer CRL finished.");
		
		long totaltime = System.currentTimeMillis()-beginTime;
		log.info("END TOTALTIME:"+totaltime+" ");
	}

	/**
	 * @param args
	 */
	public static void main(String[] args) {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:" +
				"String[] args="+args);
		
		try {
			//1、加载业务配置
			CABusinessConfig bConfig = new CABusinessConfig();
			bConfig.initBusinessConfig();
			//2、加载发布CRL配置
			DistributeConfigBean.getInstance();
			//3、获得Schedule
			Scheduler scheduler = SchedulerManager.getInstance();
			//4、获得上次发布最新CRL的时间
			ApplicationContext ctx = CAApplicationContext.getInstance();
			IssueCrlManager issueCrlManager = (IssueCrlManager)ctx.getBean("issueCrlManager");
			JobDetail j1 = AutoJobDetailFactory.newInstance("autoIssCrlj","AUTOISSCRL");
			Trigger t1 = null;
			// A stored value of 0 marks that no next issue time is recorded. Any other value is
			// treated as a timestamp written as decimal digits.
			long time = issueCrlManager.getNextTimeFromDb("PRI");
			if(time==0L){//当根数据库没有下次发布CRL的时间，立即执行CRL发布
				t1 = AutoTriggerFactory.newInstance("autoIssCrlt", 100000L);
			}else{//根据上次发布最新CRL的时间，执行CRL发布。
				SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS");
				// The long's digits are read as year(4) month(2) day(2) hour(2) minute(2)
				// second(2) millisecond(3), 17 digits in all. A parse failure throws
				// ParseException, which the outer catch logs, leaving nothing scheduled and the
				// scheduler not started.
				java.util.Date startTime = dateFormat.parse(Long.toString(time));
				t1 = AutoTriggerFactory.newInstance("autoIssCrlt", startTime, 1000000L);
			}
			//5、将Job与Trigger一起加进Scheduler
			scheduler.scheduleJob(j1, t1);
			System.out.println("start.");
			scheduler.start();
		}catch(Exception ex){
			log.error("",ex);
		}
		long totaltime = System.currentTimeMillis()-beginTime;
		log.info("END TOTALTIME:"+totaltime+" ");
	}
}
