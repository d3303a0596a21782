/*
 * Quartz job that issues a delta CRL for the "PRI" CA through the issueDeltaCrlManager bean. It
 * takes the directory and file publication switches from the global DistributeConfigBean and
 * always passes database storage and automatic issue as true. Exceptions from issuing are logged
 * to both loggers and not rethrown. The main method schedules a job whose first start comes from
 * the next full-CRL issue time that issueCrlManager reads for "PRI".
 */
package cn.com.talvevo.pki.ca.scheduler;

import cn.com.talvevo.common.log.JITLogManager;
import cn.com.talvevo.common.log.JITLogger;
import cn.com.talvevo.pki.ca.CAApplicationContext;
import cn.com.talvevo.pki.ca.config.CABusinessConfig;
import cn.com.talvevo.pki.ca.config.beans.DistributeConfigBean;
import cn.com.talvevo.pki.ca.issue.manager.IssueCrlManager;
import cn.com.talvevo.pki.ca.issue.manager.IssueDeltaCrlManager;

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
 * CA自动发布Delta CRL
 */
public class AutoIssDeltaCrlJob implements Job{
	
	/**
	 * 日志实例
	 */
	private static final Logger log = LoggerFactory.getLogger(AutoIssDeltaCrlJob.class);
	
	/**
	 * 构造函数
	 */
	public AutoIssDeltaCrlJob() {	       
		super();
	}

	/*用于CA自动发布Delta CRL
	 * (non-Javadoc)
	 * @see org.quartz.Job#execute(org.quartz.JobExecutionContext)
	 */
	public void execute(JobExecutionContext arg0) throws JobExecutionException {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:" +
				"JobExecutionContext arg0="+arg0);
		
		JITLogger logger = JITLogManager.getSysLogger("CA");
		logger.log("[SYSTEM TASK] execute issuer delta CRL.");
		
		//1、通过Spring框架查询IssueDeltaCrlManager
		ApplicationContext ctx = CAApplicationContext.getInstance();
		IssueDeltaCrlManager issueDeltaCrlManager = (IssueDeltaCrlManager)ctx.getBean("issueDeltaCrlManager");
		//2、获得发布Delta CRL相关参数
		DistributeConfigBean distConfigBean = DistributeConfigBean.getInstance();
		boolean istoldap = false;
		boolean istoldapall = false;
		// Each pair of AD and LDAP settings collapses into one boolean, so enabling either
		// directory type turns on directory publication for that CRL set.
		if(distConfigBean.isCrlADPublish()||distConfigBean.isCrlLdapPublish())
			istoldap = true;
		if(distConfigBean.isAllCrlADPublish()||distConfigBean.isAllCrlLdapPublish())
			istoldapall = true;
		boolean istofile = distConfigBean.isCrlFilePublish();
		boolean istofileall = distConfigBean.isAllCrlFilePublish();
		boolean istodb = true;
		boolean isissauto = true;
		try {
			//3、调用manager方法发布Delta CRL
			issueDeltaCrlManager.issueCrl(istoldap, istoldapall, istofile, istofileall, istodb, isissauto, "PRI");
		} catch (Exception ex) {
			log.error("",ex);
			logger.log("[SYSTEM TASK] execute issuer Delta-CRL error: "+ex.getMessage());
		}
		logger.log("[SYSTEM TASK] execute issuer Delta-CRL finished.");
		
		long totaltime = System.currentTimeMillis()-beginTime;
		log.info("END TOTALTIME:"+totaltime+" ");
	}

	/*用于初始化CA发布CRL Job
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
			//2、加载CRL发布参数
			DistributeConfigBean.getInstance();
			//3、获得任务计划
			Scheduler scheduler = SchedulerManager.getInstance();
			//4、通过Spring框架查询IssueCrlManager
			ApplicationContext ctx = CAApplicationContext.getInstance();
			IssueCrlManager issueCrlManager = (IssueCrlManager) ctx.getBean("issueCrlManager");
			// The start time is taken from the next full-CRL issue time stored for "PRI" and read
			// through issueCrlManager.
			JobDetail j1 = AutoJobDetailFactory.newInstance("autoIssCrlj","AUTOISSCRL");
	
			Trigger t1 = null;
			//5、从数据库获得下次CRL发布的时间
			long time = issueCrlManager.getNextTimeFromDb("PRI");
			//6、获得距离下次CRL发布的时间
			if(time==0L){//当根数据库没有下次发布CRL的时间，立即执行CRL发布
				t1 = AutoTriggerFactory.newInstance("autoIssCrlt", 100000L);
			}else{//根据上次发布最新CRL的时间，执行CRL发布。
				SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS");
				java.util.Date startTime = dateFormat.parse(Long.toString(time));
				t1 = AutoTriggerFactory.newInstance("autoIssCrlt", startTime, 1000000L);
			}
			//7、设定并执行任务计划
			scheduler.scheduleJob(j1, t1);
			System.out.println("start.");
			// Jobs scheduled above fire only once start is called, and any exception earlier in
			// the try block skips this line.
			scheduler.start();
		}catch(Exception ex){
			log.error("",ex);
		}
		long totaltime = System.currentTimeMillis()-beginTime;
		log.info("END TOTALTIME:"+totaltime+" ");
	}
}
