/*
 * Registers a daily key pre-generation job. It validates the request, stores a Taskschedule row
 * through the manager from TaskscheduleManagerFactory, then builds a Quartz JobDetail and cron
 * Trigger and passes them to the shared scheduler from SchedulerManager. The row insert must
 * succeed before any scheduling is tried. Job and trigger names are built from key size, start
 * time and algorithm, and DelTaskscheduleHandler rebuilds the job name the same way to delete the
 * job.
 */
package cn.com.talvevo.pki.km.key.handler;

import cn.com.talvevo.pki.core.IDAException;
import cn.com.talvevo.pki.core.Request;
import cn.com.talvevo.pki.core.Response;
import cn.com.talvevo.pki.km.IService;
import cn.com.talvevo.pki.km.key.dao.model.Taskschedule;
import cn.com.talvevo.pki.km.key.genekey.JobDetailFactory;
import cn.com.talvevo.pki.km.key.genekey.TriggerFactory;
import cn.com.talvevo.pki.km.key.manager.ITaskscheduleManager;
import cn.com.talvevo.pki.km.key.manager.TaskscheduleManagerFactory;
import cn.com.talvevo.pki.km.key.request.AddTaskscheduleRequest;
import cn.com.talvevo.pki.km.key.response.AddTaskscheduleResponse;
import cn.com.talvevo.pki.km.scheduler.SchedulerManager;
import cn.com.talvevo.sf.control.BSession;

import java.text.SimpleDateFormat;

import org.quartz.JobDetail;
import org.quartz.Scheduler;
import org.quartz.Trigger;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import cn.com.talvevo.pki.km.key.KeyErrCodeConstant;

public class AddTaskscheduleHandler implements IService {
	/** 输出日志的工具类 */
	private static final Logger log = LoggerFactory
			.getLogger(AddTaskscheduleHandler.class);

	/**
	 * 定时预产生密钥任务处理类 调用该方法，完成添加定时预产生密钥任务的功能
	 *
	 * @param request
	 *            请求对象
	 * @param session
	 *            会话
	 * @return 返回响应对象
	 * @throws IDAException
	 *             当发生异常时，抛出此异常
	 */
	@Override
	public Response doService(Request request, BSession session)
			throws IDAException {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:Request request=" + request
				+ ", BSession session=" + session);
		// Validation runs first, so a missing field throws before a row is written or the
		// scheduler is touched.
		checkValidate(request);
		// 获得SchedulerManager的实例
		Scheduler scheduler = SchedulerManager.getInstance();
		// 将请求对象转型
		AddTaskscheduleRequest addTaskRequest = (AddTaskscheduleRequest) request;

		Taskschedule taskSchedule = new Taskschedule();
		taskSchedule.setId(addTaskRequest.getID());
		// 密钥类型
		taskSchedule.setKeyAlg(addTaskRequest.getKeyAlg());
		// 密钥长度
		taskSchedule.setKeySize(addTaskRequest.getKeySize());
		// 密钥个数
		taskSchedule.setMaxCnt(addTaskRequest.getMaxCnt());
		// 开始时间
		taskSchedule.setStartTime(addTaskRequest.getStartTime());
		// 结束时间
		taskSchedule.setEndTime(addTaskRequest.getEndTime());
		ITaskscheduleManager taskManager = TaskscheduleManagerFactory
				.newInstance();
		try {
			// The database row is written before scheduling; the service runs in one transaction
			// (km-beans-config.xml), so a scheduling failure (code 3002) rolls the row back.
			taskManager.addTaskschedule(taskSchedule);
		} catch (Exception ex) {
			log.error("", ex);
			// Any exception from the insert maps to this code, not only a duplicate row.
			throw new IDAException(KeyErrCodeConstant.TASK_SCHEDULE_IS_ALREADY_EXISTS, ex);
		}
		try {

			// Both times are parsed as "HH:mm" on the same default day, so the difference is a
			// number of minutes within one day.
			SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
			long executeTime = (sdf.parse(addTaskRequest.getEndTime()).getTime() - sdf
					.parse(addTaskRequest.getStartTime()).getTime()) / 1000 / 60;
			// Wraps across midnight. For example, start "22:00" and end "02:00" give -1200, and
			// 1440 + (-1200) = 240 minutes. Equal times give 0.
			if (executeTime < 0) {
				executeTime = 24 * 60 + executeTime;
			}
			// 调度job的名称
			String jobName = "j" + addTaskRequest.getKeySize()
					+ addTaskRequest.getStartTime() + addTaskRequest.getKeyAlg();
			// 触发器的名称
			String triggerName = "t" + addTaskRequest.getKeySize()
					+ addTaskRequest.getStartTime() + addTaskRequest.getKeyAlg();
			// 触发器的的时间表达式
			String[] timeArg = addTaskRequest.getStartTime().split(":");
			// Builds a Quartz cron expression of seconds, minutes, hours, day-of-month, month and
			// day-of-week. For example, "02:30" gives "0 30 02 * * ?", which fires daily at
			// 02:30:00. A start time without a colon throws here and is reported as the trigger
			// error.
			String triggerCon = "0 " + timeArg[1] + " " + timeArg[0] + " "
					+ "* " + "* " + "?";
			// The run window in minutes and the maximum count are passed as strings.
			JobDetail job = JobDetailFactory.newInstance(jobName,
					addTaskRequest.getKeyAlg(), addTaskRequest.getKeySize(),
					Long.toString(executeTime),
					addTaskRequest.getMaxCnt().toString(), 0);
			Trigger trigger = TriggerFactory.newInstance(triggerName,
					triggerCon);
			// 安排一个scheduler
			scheduler.scheduleJob(job, trigger);
		} catch (Exception ex) {
			log.error("", ex);
			// Covers time parsing, building the job and trigger, and scheduleJob.
			throw new IDAException(KeyErrCodeConstant.ADD_TASK_SCHEDULE_TRIGGER_ERR, ex);
		}
		AddTaskscheduleResponse response = new AddTaskscheduleResponse();
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:Response=" + response);
		return response;
	}

	/**
	 * Checks only for presence. A key size of 0 counts as absent. The format of the two times is
	 * not checked here and is enforced later by the parse in doService.
	 */
	private void checkValidate(Request request) throws IDAException {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:Request request=" + request);
		AddTaskscheduleRequest kmRequest = (AddTaskscheduleRequest) request;
		if (kmRequest.getKeyAlg() == null) {
			throw new IDAException(KeyErrCodeConstant.VALIDATE_KEYALG_NULL);
		}

		if (kmRequest.getKeySize() == 0) {
			throw new IDAException(KeyErrCodeConstant.VALIDATE_KEYSIZE_NULL);
		}

		if (kmRequest.getMaxCnt() == null) {
			throw new IDAException(KeyErrCodeConstant.VALIDATE_MAXCNT_NULL);
		}
		if (kmRequest.getStartTime() == null) {
			throw new IDAException(KeyErrCodeConstant.VALIDATE_STARTTIME_NULL);
		}
		if (kmRequest.getEndTime() == null) {
			throw new IDAException(KeyErrCodeConstant.VALIDATE_ENDTIME_NULL);
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
	}

	/**
	 *
	 * @see cn.com.talvevo.pki.km.IService#getErrCode()
	 */
	@Override
	public String getErrCode() {

		// This is the error code the service reports for itself.
		return KeyErrCodeConstant.ADD_TASK_SCHEDULE;
	}

}
