/*
 * Quartz job that moves keys in the STOPUSE status from the current-key table to the archived-key
 * table. execute gets both DAOs from the KM Spring context and loads the matching keys. For each
 * key it copies the properties onto a new archived record, persists that record and then deletes
 * the original. interrupt sets a flag that execute checks before each key, so an interrupted run
 * stops between keys and leaves the rest for a later run. main loads the business configuration
 * and schedules this job every 10 days on the shared scheduler.
 */
package cn.com.talvevo.pki.km.scheduler;

import cn.com.talvevo.common.log.JITLogManager;
import cn.com.talvevo.common.log.JITLogger;
import cn.com.talvevo.pki.km.KMApplicationContext;
import cn.com.talvevo.pki.km.config.KMBusinessConfig;
import cn.com.talvevo.pki.km.key.dao.IArchivedkeyDAO;
import cn.com.talvevo.pki.km.key.dao.ICurrentkeyDAO;
import cn.com.talvevo.pki.km.key.dao.model.Archivedkey;
import cn.com.talvevo.pki.km.key.dao.model.Currentkey;

import java.util.ArrayList;

import org.apache.commons.beanutils.BeanUtils;
import org.quartz.InterruptableJob;
import org.quartz.JobDetail;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.Scheduler;
import org.quartz.Trigger;
import org.quartz.UnableToInterruptJobException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;

public class AutoArchKeyJob implements InterruptableJob {
	
	private static final Logger log = LoggerFactory.getLogger(AutoArchKeyJob.class);
	
	/**
	 * 是否中断
	 */
	private boolean interrupt = false;
	
	public void execute(JobExecutionContext arg0) throws JobExecutionException {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:JobExecutionContext arg0=" + arg0);
		// 获取系统日志记录器
		JITLogger logger = JITLogManager.getSysLogger("KM");
		logger.log("[SYSTEM TASK] execute archive key.");
		ApplicationContext context = KMApplicationContext.getInstance();
		// 获得当前密钥信息dao对象
		ICurrentkeyDAO currentKeyDAO = (ICurrentkeyDAO) context
				.getBean("currentKeyDAO");
		// 将密钥信息转入密钥归档表中
		IArchivedkeyDAO archivedKeyDAO = (IArchivedkeyDAO) context
				.getBean("archivedKeyDAO");
		// 准备查询条件：已停用的密钥
		Currentkey info = new Currentkey();
		// Only the status is set on the example object used as the query filter.
		info.setStatus("STOPUSE");
		Archivedkey archInfo = null;
		// 查询符合条件的密钥信息
		ArrayList<Currentkey> list = new ArrayList<>(currentKeyDAO.findByExample(info));
		// 遍历密钥信息列表，将密钥转入归档表并从当前表删除
		for (Currentkey infoRlt : list) {
			// The flag is checked only at the top of each pass, so an interrupt can never separate
			// the persist and the delete of one key.
			if (interrupt) {
				System.out.println("execute archive key, break at interrupt");
				break;
			}
			// 创建归档表中的密钥信息对象
			archInfo = new Archivedkey();
			//将当前表中密钥信息的值赋给归档表中密钥信息对应的字段
			try{
				// If the copy fails, the error is logged and this key is skipped; it stays in the
				// current table for the next run.
				BeanUtils.copyProperties(archInfo, infoRlt);
			}catch(Exception e){
				log.error("", e);
				continue;
			}
			// 调用dao层方法将密钥信息保存到数据库中
			archivedKeyDAO.persist(archInfo);
			// 调用dao层方法将当前密钥信息表中的密钥信息删除
			currentKeyDAO.delete(infoRlt);
		}
		logger.log("[SYSTEM TASK] execute archive key finished.");
		// Despite its name, endTime holds the elapsed milliseconds: a start at 1000 and a finish
		// at 4500 logs 3500.
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
	}
	
	/**
	 * 主函数，是定时任务的运行入口
	 * @param args 命令参数   
	 */
	public static void main(String[] args) {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:String[] args=" + args);
		try {
			// 加载KM的业务配置文件
			KMBusinessConfig bConfig = new KMBusinessConfig();
			bConfig.initBusinessConfig();

			// 取得调度程序
			Scheduler scheduler = SchedulerManager.getInstance();

			// The KM_AUTOARCHKEY type makes the factory bind AutoArchKeyJob as the job class.
			JobDetail j1 = AutoJobDetailFactory.newInstance("autoArchKeyj",
					AutoJobDetailFactory.KM_AUTOARCHKEY);
			// The second argument is a count of days, so the trigger fires at once and then every
			// 10 days.
			Trigger t1 = AutoTriggerFactory.newInstance("autoArchKeyt", "10");
			// 加入工作任务列表
			scheduler.scheduleJob(j1, t1);
			// 启动调度程序
			scheduler.start();

		} catch (Exception ex) {
			log.error("", ex);
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
	}
	

	/**
	 * Reached through the scheduler's interrupt, as SchedulerManager.clear calls it. It only sets
	 * the flag, and a running execute stops at its next key check.
	 */
	public void interrupt() throws UnableToInterruptJobException {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		interrupt = true;
		long endTime = System.currentTimeMillis()  - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
	}
 }
