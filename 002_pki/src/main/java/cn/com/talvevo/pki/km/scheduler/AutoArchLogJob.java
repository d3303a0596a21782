/*
 * Quartz job that moves operation-log records older than a configured number of days into the log
 * archive table. execute turns now minus that many days into the long value DateTools produces and
 * passes it to findByOptTime. For each record found, it copies the properties onto a new archive
 * record, stamps the archive time, persists the record and deletes the original. A flag set by
 * interrupt is checked before each record. main loads the configuration and schedules the job
 * every 10 days on the shared scheduler.
 */
package cn.com.talvevo.pki.km.scheduler;

import cn.com.talvevo.common.log.JITLogManager;
import cn.com.talvevo.common.log.JITLogger;
import cn.com.talvevo.pki.km.KMApplicationContext;
import cn.com.talvevo.pki.km.config.KMBusinessConfig;
import cn.com.talvevo.pki.km.config.beans.KMConfigBean;
import cn.com.talvevo.pki.km.optlog.dao.IOperationlogDAO;
import cn.com.talvevo.pki.km.optlog.dao.IOperationlogarcDAO;
import cn.com.talvevo.pki.km.optlog.dao.model.Operationlog;
import cn.com.talvevo.pki.km.optlog.dao.model.Operationlogarc;
import cn.com.talvevo.pki.km.util.DateTools;
import cn.com.talvevo.pki.util.time.JITTime;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.apache.commons.beanutils.BeanUtils;
import org.quartz.InterruptableJob;
import org.quartz.JobDetail;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.Scheduler;
import org.quartz.Trigger;
import org.quartz.UnableToInterruptJobException;
import org.springframework.context.ApplicationContext;

public class AutoArchLogJob implements InterruptableJob {

	/**
	 * 是否中断
	 */
	private boolean interrupt = false;

	public void execute(JobExecutionContext arg0) throws JobExecutionException {

		// 获取系统日志记录器
		JITLogger logger = JITLogManager.getSysLogger("KM");
		logger.log("[SYSTEM TASK] execute archive log.");
		ApplicationContext context = KMApplicationContext.getInstance();
		KMConfigBean kmConfigBean = KMConfigBean.getInstance();

		// 获得归档时限
		String beforeDay = kmConfigBean.getLogBeforeDays();
		// The day count is negated so that calendar.add moves back in time; a logBeforeDays of
		// "30" gives -30. A non-numeric value throws NumberFormatException out of execute before
		// any record is touched.
		int iBeforeDay = 0 - (Integer.parseInt(beforeDay));

		// 获得归档时限之前的时间的长整型
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.DATE, iBeforeDay);
		Date date = calendar.getTime();
		// The cutoff is the current date and time moved back by the configured days, converted by
		// DateTools into the long form findByOptTime takes.
		Long timeEnd = DateTools.formateDateLong(date);

		// 获得那个查询操作日志的dao对象
		IOperationlogDAO operationlogDAO = (IOperationlogDAO) context
				.getBean("operationlogDAO");

		// 将操作日志转入操作日志归档表中
		IOperationlogarcDAO operationlogarcDAO = (IOperationlogarcDAO) context
				.getBean("operationlogarcDAO");

		// 查询符合条件的操作日志表信息
		ArrayList<Operationlog> copyList = new ArrayList<>(operationlogDAO
				.findByOptTime(timeEnd));
		// 遍历操作日志信息列表，将操作日志转入归档表并从当前表删除
		for (Operationlog operationlog : copyList) {
			// Checked once per record, so an interrupt never splits the persist and delete of one
			// record.
			if (interrupt) {
				System.out.println("execute archive log, break at interrupt");
				break;
			}
			// 创建归档表中的操作日志对象
			Operationlogarc operationlogarc = new Operationlogarc();
			// 将当前表中操作日志的值赋给归档表中对应的字段
			try {
				// A record whose copy fails is logged and skipped, so it stays in the current table.
				BeanUtils.copyProperties(operationlogarc, operationlog);
			} catch (Exception e) {
				logger.log("[SYSTEM TASK] archive log copy failed, record skipped: " + e);
				continue;
			}
			// 设置归档时间
			long currTime = JITTime.getLongSysCurDateTime();
			// The time is read inside the loop, so each archived record carries the moment it was
			// itself archived, not one time for the whole run.
			operationlogarc.setArchivetime(currTime);

			// 调用dao层方法将操作日志保存到归档表中
			operationlogarcDAO.persist(operationlogarc);
			// 调用dao层方法将当前操作日志表中的记录删除
			operationlogDAO.delete(operationlog);
		}
		logger.log("[SYSTEM TASK] execute archive log finished.");
	}

	/**
	 * Shows the current flag, for example AutoArchLogJob [interrupt=false] before any interrupt.
	 */
	public String toString() {
		return "AutoArchLogJob [interrupt=" + interrupt + "]";
	}

	/**
	 * 主函数，是定时任务的运行入口
	 * 
	 * @param args
	 *            命令参数
	 */
	public static void main(String[] args) {
		try {
			// 加载KM的业务配置文件
			KMBusinessConfig bConfig = new KMBusinessConfig();
			bConfig.initBusinessConfig();

			KMConfigBean kmConfigBean = KMConfigBean.getInstance();

			kmConfigBean.getAutoLogArchiveInterval();
			String beforeDay = kmConfigBean.getLogBeforeDays();
			int iBeforeDay = 0 - (Integer.parseInt(beforeDay));

			// 取得调度程序
			Scheduler scheduler = SchedulerManager.getInstance();

			// 创建工作明细
			JobDetail j1 = AutoJobDetailFactory.newInstance("autoArchLogj",
			AutoJobDetailFactory.KM_AUTOARCHLOG);
			
			// 创建触发器
			Trigger t1 = AutoTriggerFactory.newInstance("autoArchLogt", "10");

			// 加入工作任务列表
			scheduler.scheduleJob(j1, t1);
			// 启动调度程序
			scheduler.start();

		} catch (Exception ex) {

		}

	}

	/**
	 * Only raises the flag; the loop in execute sees it before its next record.
	 */
	public void interrupt() throws UnableToInterruptJobException {
		interrupt = true;

	}

}
