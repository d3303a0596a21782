/*
 * Quartz job that moves old operator log records into the archive table. It computes a cutoff of
 * now minus logBeforeDays and asks operationlogDAO for records by that cutoff. For each record it
 * copies the properties into a new Operationlogarc, stamps the archive time, persists the copy and
 * deletes the original. The main method loads the business configuration, schedules the job with
 * SchedulerManager and the job-detail and trigger factories, then starts the scheduler.
 */
package cn.com.talvevo.pki.ca.scheduler;

import cn.com.talvevo.common.log.JITLogManager;
import cn.com.talvevo.common.log.JITLogger;
import cn.com.talvevo.pki.ca.CAApplicationContext;
import cn.com.talvevo.pki.ca.config.CABusinessConfig;
import cn.com.talvevo.pki.ca.config.beans.ServerConfigBean;
import cn.com.talvevo.pki.ca.config.tool.DateTools;
import cn.com.talvevo.pki.ca.optlog.dao.IOperationlogDAO;
import cn.com.talvevo.pki.ca.optlog.dao.IOperationlogarcDAO;
import cn.com.talvevo.pki.log.bean.Operationlog;
import cn.com.talvevo.pki.log.bean.Operationlogarc;
import cn.com.talvevo.pki.util.time.JITTime;

import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.beanutils.BeanUtils;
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
 * CA自动归档操作员日志Job
 */
public class AutoArchLogJob implements Job {
	
	/**
	 * 日志记录器
	 */
	private static final Logger log = LoggerFactory.getLogger(AutoArchLogJob.class);
	
	/**
	 * 构造函数
	 */
	public AutoArchLogJob(){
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
		logger.log("[SYSTEM TASK] execute archive log.");
		
		//1、获得Spring容器实例
		ApplicationContext ctx = CAApplicationContext.getInstance();
		//2、获得操作员日志自动归档需要的参数
		ServerConfigBean serverConfigBean = ServerConfigBean.getInstance();
		int befrday = serverConfigBean.getLogBeforeDays();
		Calendar calendar = Calendar.getInstance();
		// The time of day is kept and only the date moves. For example, with logBeforeDays = 10, a
		// run on the 15th gets a cutoff on the 5th at the same clock time.
		calendar.add(Calendar.DATE, 0-befrday);
		java.util.Date time = calendar.getTime();
		Long timeEnd = DateTools.formateDateLong(time);
		//3、获得日志表与日志归档表DAO
		IOperationlogDAO operationlogDAO = (IOperationlogDAO)ctx.getBean("operationlogDAO");
		IOperationlogarcDAO operationlogarcDAO = (IOperationlogarcDAO)ctx.getBean("operationlogarcDAO");
		Operationlogarc operationlogarc = null;
		// An empty list means the loop does nothing and only the start and finish lines are
		// logged. DAO exceptions are not caught, so one failure ends the run and leaves the later
		// records in place.
		List list = operationlogDAO.findByOptTime(timeEnd);
		Iterator ite = list.iterator();
		while(ite.hasNext()) {
			Operationlog operationlog = (Operationlog) ite.next();
			operationlogarc = new Operationlogarc();
			
			// When copying fails, the error is logged and the record is skipped. It is neither
			// archived nor deleted.
			try {
				//4、拷贝日志记录到日志归档表
				BeanUtils.copyProperties(operationlogarc, operationlog);
			} catch (Exception e) {
				log.error("",e);
				continue;
			}
			// The archive time is read once per record, so records archived in one run can carry
			// slightly different archive times.
			long currTime = JITTime.getLongSysCurDateTime();
			operationlogarc.setArchivetime(currTime);
			//5、向日志归档表插入记录
			operationlogarcDAO.persist(operationlogarc);
			//6、删除日志表中的原记录
			operationlogDAO.delete(operationlog);
		}
		logger.log("[SYSTEM TASK] execute archive log finished.");
		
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
			//2、获得操作员自动归档需要的参数
			ServerConfigBean serverConfigBean = ServerConfigBean.getInstance();
			long inteval = serverConfigBean.getAutoLogArchiveInterval();
			int befrday = serverConfigBean.getLogBeforeDays();
			//3、获得Schedule
			Scheduler scheduler = SchedulerManager.getInstance();
			//4、产生Job
			JobDetail j1 = AutoJobDetailFactory.newInstance("autoArchLogj","AUTOARCHLOG");
			//5、产生Trigger
			Trigger t1 = AutoTriggerFactory.newInstance("autoArchLogt", 100000L);
			//6、将Job与Trigger一起加进Scheduler
			scheduler.scheduleJob(j1, t1);
			scheduler.start();
		}catch(Exception ex){
			log.error("",ex);
		}
		long totaltime = System.currentTimeMillis()-beginTime;
		log.info("END TOTALTIME:"+totaltime+" ");
	}
}
