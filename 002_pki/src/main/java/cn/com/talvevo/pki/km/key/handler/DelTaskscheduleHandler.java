/*
 * Removes a key pre-generation schedule. It validates the ID, loads the stored Taskschedule,
 * rebuilds the job name the add handler used, and deletes that job from group "KM_GROUP" in the
 * shared Quartz scheduler. Only then does it delete the row. A failure on the scheduler side,
 * including a row that does not exist, stops before the row is touched and is reported as
 * DEL_TASK_SCHEDULE_TRIGGER_ERR. A failure deleting the row gives OPT_KEY_ERR.
 */
package cn.com.talvevo.pki.km.key.handler;

import cn.com.talvevo.pki.core.IDAException;
import cn.com.talvevo.pki.core.Request;
import cn.com.talvevo.pki.core.Response;
import cn.com.talvevo.pki.km.IService;
import cn.com.talvevo.pki.km.key.dao.model.Taskschedule;
import cn.com.talvevo.pki.km.key.manager.ITaskscheduleManager;
import cn.com.talvevo.pki.km.key.manager.TaskscheduleManagerFactory;
import cn.com.talvevo.pki.km.key.request.DelTaskscheduleRequest;
import cn.com.talvevo.pki.km.key.response.DelTaskscheduleResponse;
import cn.com.talvevo.pki.km.scheduler.SchedulerManager;
import cn.com.talvevo.sf.control.BSession;

import org.quartz.Scheduler;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import cn.com.talvevo.pki.km.key.KeyErrCodeConstant;

public class DelTaskscheduleHandler implements IService {
	/** 输出日志的工具类 */
	private static final Logger log = LoggerFactory
			.getLogger(DelTaskscheduleHandler.class);

	/**
	 * 删除定时预产生密钥任务处理类
	 * 调用该方法，完成删除定时预产生密钥任务的功能
	 * @param request 请求对象
	 * @param session 会话
	 * @return 返回响应对象
	 * @throws IDAException 当发生异常时，抛出此异常
	 */
	@Override
	public Response doService(Request request, BSession session)
			throws IDAException {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:Request request=" + request
				+ ", BSession session=" + session);
		checkValidate(request);
		// 获得SchedulerManager的实例
		Scheduler scheduler = SchedulerManager.getInstance();
		// 获得定时任务管理器的实例
		ITaskscheduleManager taskManager = TaskscheduleManagerFactory
				.newInstance();
		// 将请求对象转型
		DelTaskscheduleRequest delTaskRequest = (DelTaskscheduleRequest) request;

		try {
			// 在数据库中找出定时任务
			Taskschedule taskSchedule = taskManager
					.getTaskschedule(delTaskRequest.getID());
			if (taskSchedule == null) {
				// This exception is caught below and wrapped again, so callers see the trigger
				// error code and not this message.
				throw new IDAException("定时预产生密钥任务不存在");
			}
			// 组成删除任务的名称
			String jobName = "j" + taskSchedule.getKeySize()
					+ taskSchedule.getStartTime() + taskSchedule.getKeyAlg();
			// The boolean result of deleteJob is ignored, so a job that is already gone does not
			// stop the row from being deleted.
			scheduler.deleteJob(jobName, "KM_GROUP");

		} catch (Exception ex) {
			log.error("", ex);
			throw new IDAException(KeyErrCodeConstant.DEL_TASK_SCHEDULE_TRIGGER_ERR, ex);
		}
		try {
			// 删除数据库中的定时任务
			taskManager.delTaskschedule(delTaskRequest.getID());
		} catch (Exception ex) {
			log.error("", ex);
			// Any exception from the row delete maps to this code.
			throw new IDAException(KeyErrCodeConstant.OPT_KEY_ERR, ex);
		}
		DelTaskscheduleResponse delResponse = new DelTaskscheduleResponse();
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:Response="
				+ delResponse);
		return delResponse;
	}

	/**
	 * 校验请求参数
	 *
	 * @param request
	 * @throws IDAException
	 */
	private void checkValidate(Request request) throws IDAException {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:Request request=" + request);
		DelTaskscheduleRequest delKeoRequest = (DelTaskscheduleRequest) request;

		// The ID is the only field this service needs.
		if (delKeoRequest.getID() == null) {
			throw new IDAException(KeyErrCodeConstant.VALIDATE_REQID_NULL);
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
	}

	@Override
	public String getErrCode() {
		// This is the error code the service reports for itself.
		return KeyErrCodeConstant.DEL_TASK_SCHEDULE;
	}

}
