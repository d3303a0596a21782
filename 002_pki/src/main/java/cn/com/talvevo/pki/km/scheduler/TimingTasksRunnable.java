/*
 * Background task that registers the KM scheduled jobs on the shared scheduler and then starts it.
 * It adds the key-archive and log-archive jobs when their configuration flags say "true", with
 * intervals given in days. It then reads every task schedule from the database and adds one
 * key-generation job per entry, fired daily at that entry's start time by a cron expression. Any
 * exception is logged and ends the run, so the scheduler starts only when every job was added.
 */
package cn.com.talvevo.pki.km.scheduler;

import cn.com.talvevo.common.log.JITLogManager;
import cn.com.talvevo.common.log.JITLogger;
import cn.com.talvevo.pki.km.config.beans.KMConfigBean;
import cn.com.talvevo.pki.km.key.dao.model.Taskschedule;
import cn.com.talvevo.pki.km.key.genekey.JobDetailFactory;
import cn.com.talvevo.pki.km.key.genekey.TriggerFactory;
import cn.com.talvevo.pki.km.key.manager.ITaskscheduleManager;
import cn.com.talvevo.pki.km.key.manager.TaskscheduleManagerFactory;

import java.text.SimpleDateFormat;
import java.util.List;

import org.quartz.JobDetail;
import org.quartz.Scheduler;
import org.quartz.Trigger;

/** 
* @ClassName: TimingTasksRunnable 
* @Description: 后台加载定时任务加密密钥
*/
public class TimingTasksRunnable implements Runnable {
	public void run() {
		 JITLogger logger = JITLogManager.getSysLogger("KM");
		try {
			// 取得调度程序
			Scheduler scheduler = SchedulerManager.getInstance();
			
			KMConfigBean kmConfigBean = KMConfigBean.getInstance();
			
			// The flag must equal "true" ignoring case; any other value skips this job.
			if(kmConfigBean.getUseAutoKeyArchive().equalsIgnoreCase("true")){
				JobDetail autoArchKeyj = AutoJobDetailFactory.newInstance("autoArchKeyj", "AUTOARCHKEY");
				Trigger autoArchKeyt = AutoTriggerFactory.newInstance("autoArchKeyt", kmConfigBean.getAutoKeyArchiveInterval());
				scheduler.scheduleJob(autoArchKeyj, autoArchKeyt);
			}
			
			if(kmConfigBean.getUseAutoLogArchive().equalsIgnoreCase("true")){
				JobDetail autoArchLogj = AutoJobDetailFactory
				.newInstance("autoArchLogj","AUTOARCHLOG");

		        Trigger autoArchLogt = AutoTriggerFactory.newInstance(
				"autoArchLogt",kmConfigBean.getAutoLogArchiveInterval());

		        scheduler.scheduleJob(autoArchLogj, autoArchLogt);
			}
			
			SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
			
			/**
			 * 从数据库中获取定时加密任务信息
			 */
			ITaskscheduleManager taskManager = TaskscheduleManagerFactory.newInstance();
			List<Taskschedule> taskSchedule = taskManager.getTaskscheduleList();
			
			/**
			 * 遍历定时加密任务信息，进行定时加密密钥的操作
			 */
			for(Taskschedule keo : taskSchedule){
				// Window length in minutes from the HH:mm times: 08:00 to 09:30 gives 90, and an
				// end time earlier than the start gives a negative value.
				Long interval = (sdf.parse(keo.getEndTime()).getTime() - sdf.parse(keo.getStartTime()).getTime())/ 1000 / 60;
				
				// 根据 keySize + startTime + keyAlg 来确定一个唯一的job
				String jobName = "j" + keo.getKeySize().toString() + keo.getStartTime() + keo.getKeyAlg();
				// Names join key size, start time and algorithm. Two entries sharing all three
				// clash in Quartz, and scheduleJob then throws, ending the whole load.
				String triggerName = "t" + keo.getKeySize().toString() + keo.getStartTime() + keo.getKeyAlg();
				String[] timeArg = keo.getStartTime().split(":");
				// Builds a daily Quartz cron expression from the start time's hour and minute: a
				// start of 08:30 gives "0 30 08 * * ?".
				String triggerCon = "0 " + timeArg[1] + " " + timeArg[0] + " " +"* " + "* " + "?";
				// 创建工作明细
				JobDetail job = JobDetailFactory.newInstance(jobName, keo.getKeyAlg(), keo.getKeySize(), interval.toString(),keo.getMaxCnt().toString(),0);
				// 创建触发器
				Trigger trigger = TriggerFactory.newInstance(triggerName, triggerCon);
				// 加入工作任务列表
				scheduler.scheduleJob(job,trigger);
			}
			//启动调度程序。
			scheduler.start();
			logger.log("Background loading TimingTasks successfully.");
		}catch(Exception e) {
			logger.log("Background loading TimingTasks failed.");
			JITLogger logger1 =  JITLogManager.getErrorLogger("KM");
			logger1.log("Background loading TimingTasks failed.", e);
			return ;
		}
	}
}
