/*
 * Returns the stored task schedule list. doService gets an ITaskscheduleManager from
 * TaskscheduleManagerFactory, fetches the entries with getTaskscheduleList, and wraps them in a
 * QryTaskscheduleResponse. Unlike the running-job view built from the scheduler, this reads
 * whatever the manager holds.
 */
package cn.com.talvevo.pki.km.key.handler;

import cn.com.talvevo.pki.core.IDAException;
import cn.com.talvevo.pki.core.Request;
import cn.com.talvevo.pki.core.Response;
import cn.com.talvevo.pki.km.IService;
import cn.com.talvevo.pki.km.key.dao.model.Taskschedule;
import cn.com.talvevo.pki.km.key.manager.ITaskscheduleManager;
import cn.com.talvevo.pki.km.key.manager.TaskscheduleManagerFactory;
import cn.com.talvevo.pki.km.key.request.QryTaskscheduleRequest;
import cn.com.talvevo.pki.km.key.response.QryTaskscheduleResponse;
import cn.com.talvevo.sf.control.BSession;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import cn.com.talvevo.pki.km.key.KeyErrCodeConstant;

/**
 * 密钥服务模块查询任务调度信息的Handler实现。
 * 
 */
public class QryTaskscheduleHandler implements IService {

	private static final Logger log = LoggerFactory.getLogger(QryTaskscheduleHandler.class);

	@Override
	public Response doService(Request request, BSession session) throws IDAException {
		long beginTime = System.currentTimeMillis();
		log.info(new StringBuilder("BEGIN INPARAM:Request request=").append(request).append(
				", BSession session=").append(session).toString());
		QryTaskscheduleRequest qryTaskRequest = (QryTaskscheduleRequest) request;
		// A manager is obtained through the factory on every call. Any exception from the listing,
		// checked or unchecked, becomes OPT_KEY_ERR with the cause kept.
		ITaskscheduleManager taskManager = TaskscheduleManagerFactory.newInstance();
		List<Taskschedule> taskScheduleList = null;
		try {
			taskScheduleList = taskManager.getTaskscheduleList();
		} catch (Exception ex) {
			log.error("", ex);
			throw new IDAException(KeyErrCodeConstant.OPT_KEY_ERR, ex);
		}
		QryTaskscheduleResponse response = new QryTaskscheduleResponse();
		// The list goes into the response exactly as the manager returned it, with no paging or
		// filtering applied in this handler.
		response.setTaskScheduleList(taskScheduleList);
		long endTime = System.currentTimeMillis() - beginTime;
		log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(
				" OUTPARAM:Response=").append(response).toString());
		return response;
	}

	@Override
	public String getErrCode() {
		return KeyErrCodeConstant.QRY_TASK_SCHEDULE;
	}

}
