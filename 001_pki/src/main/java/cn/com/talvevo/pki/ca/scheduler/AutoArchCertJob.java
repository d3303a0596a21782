/*
 * Quartz job that archives certificates by calling the certManager bean with a cutoff of the
 * current time minus the configured certAfterDays. The cutoff is built with Calendar, converted by
 * DateTools.formateDateLong and passed as a string inside a CertArchRequest. Only IDAException is
 * caught and logged; other exceptions leave execute and reach Quartz. The main method is a
 * standalone entry point that loads the business configuration and schedules this job through
 * SchedulerManager, AutoJobDetailFactory and AutoTriggerFactory.
 */
package cn.com.talvevo.pki.ca.scheduler;

import cn.com.talvevo.common.log.JITLogManager;
import cn.com.talvevo.common.log.JITLogger;
import cn.com.talvevo.pki.ca.CAApplicationContext;
import cn.com.talvevo.pki.ca.cert.manager.ICertManager;
import cn.com.talvevo.pki.ca.cert.request.CertArchRequest;
import cn.com.talvevo.pki.ca.config.CABusinessConfig;
import cn.com.talvevo.pki.ca.config.beans.ServerConfigBean;
import cn.com.talvevo.pki.ca.config.tool.DateTools;
import cn.com.talvevo.pki.core.IDAException;

import java.util.Calendar;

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
 * CA自动归档证书Job
 */
public class AutoArchCertJob implements Job {
	
	/**
	 * 日志记录器
	 */
	private static final Logger log = LoggerFactory.getLogger(AutoArchCertJob.class);
	
	/**
	 * 构造函数
	 */
	public AutoArchCertJob(){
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
		logger.log("[SYSTEM TASK] execute archive cert.");
		
		//1、获得Spring容器实例
		ApplicationContext ctx = CAApplicationContext.getInstance();
		//2、获得证书自动归档需要的参数
		ServerConfigBean serverConfigBean = ServerConfigBean.getInstance();
		int day = serverConfigBean.getCertAfterDays();
		Calendar calendar = Calendar.getInstance();
		java.util.Date time = calendar.getTime();
		Long timeInitial = Long.valueOf(time.getTime());
		// Calendar.add subtracts whole days across month and year borders. For example, with
		// certAfterDays = 30, a run at noon on the 15th of a month that follows a 31-day month
		// gets a cutoff of noon on the 16th of that previous month. A negative setting would move
		// the cutoff into the future.
		calendar.add(Calendar.DATE, 0-day);
		time = calendar.getTime();
		Long timeEnd = DateTools.formateDateLong(time);
		//3、通过Spring查询出certManager实例
		ICertManager manager = (ICertManager)ctx.getBean("certManager");
		try {
			//4、调用方法归档证书
			CertArchRequest car = new CertArchRequest();
			// The request carries the cutoff as the decimal string of the Long, so its format is
			// whatever formateDateLong produces.
			car.setArchDay(timeEnd.toString());
			manager.certArch(car);
		} catch (IDAException e) {
			log.error("",e);
			logger.log("[SYSTEM TASK] execute archive cert error: "+e.getMessage());
		}
		logger.log("[SYSTEM TASK] execute archive cert finished.");
		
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
			//2、获得证书自动归档需要的参数
			ServerConfigBean serverConfigBean = ServerConfigBean.getInstance();
			long inteval = serverConfigBean.getAutoCertArchiveInterval();
			int certAfterDays = serverConfigBean.getCertAfterDays();
			//3、获得Schedule
			Scheduler scheduler = SchedulerManager.getInstance();
			//4、产生Job
			JobDetail j1 = AutoJobDetailFactory.newInstance("autoArchCertj","AUTOARCHCERT");
			//5、产生Trigger
			Trigger t1 = AutoTriggerFactory.newInstance("autoArchCertt", 100000L);
			//6、将Job与Trigger一起加进Scheduler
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
