/*
 * Lists running key-generation jobs and stops selected ones. doService walks the jobs the shared
 * Quartz scheduler is executing right now and skips any outside group "KM_GROUP". It interrupts
 * each job whose name is in the request's jobNameList and reports the others as TaskScheduleBean
 * entries filled from their JobDataMap. One call can therefore stop some jobs and return the rest,
 * and stopped jobs are left out of the list.
 */
package cn.com.talvevo.pki.km.key.handler;

import cn.com.talvevo.pki.core.IDAException;
import cn.com.talvevo.pki.core.Request;
import cn.com.talvevo.pki.core.Response;
import cn.com.talvevo.pki.km.IService;
import cn.com.talvevo.pki.km.key.genekey.GenKeyJob;
import cn.com.talvevo.pki.km.key.request.OptKeyGeneSchedulerRequest;
import cn.com.talvevo.pki.km.key.response.OptKeyGeneSchedulerResponse;
import cn.com.talvevo.pki.km.key.vo.TaskScheduleBean;
import cn.com.talvevo.pki.km.scheduler.SchedulerManager;
import cn.com.talvevo.sf.control.BSession;

import java.util.ArrayList;
import java.util.List;

import org.quartz.JobDataMap;
import org.quartz.JobExecutionContext;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import cn.com.talvevo.pki.km.key.KeyErrCodeConstant;

/**
 * 控制页面管理任务调度信息的Handler实现。
 * 
 */
public class OptKeyGeneSchedulerHandler implements IService {

	private static final Logger log = LoggerFactory.getLogger(OptKeyGeneSchedulerHandler.class);

	@Override
	public Response doService(Request request, BSession session) throws IDAException {
		long beginTime = System.currentTimeMillis();
		log.info(new StringBuilder("BEGIN INPARAM:Request request=").append(request).append(
				", BSession session=").append(session).toString());
		OptKeyGeneSchedulerRequest optRequest = (OptKeyGeneSchedulerRequest) request;
		OptKeyGeneSchedulerResponse optResponse = new OptKeyGeneSchedulerResponse();
		List<String> jobNameList = optRequest.getJobNameList();
		Scheduler scheduler = SchedulerManager.getInstance();
		List<TaskScheduleBean> taskscheduleList = new ArrayList<TaskScheduleBean>();
		try {
			// getCurrentlyExecutingJobs covers only jobs running at this moment in this scheduler
			// instance, so jobs whose triggers have not fired yet are neither listed nor stoppable
			// here.
			List jobList = scheduler.getCurrentlyExecutingJobs();
			if (jobList.size() > 0) {
				for (Object object : jobList) {
					JobExecutionContext _job = (JobExecutionContext) object;
					String _jobName = _job.getJobDetail().getName();
					String jobGroup = _job.getJobDetail().getGroup();
					//只管理本模块的任务
					if (jobGroup == null || !jobGroup.equals("KM_GROUP")) {
						continue;
					}
					//如果id存在于输入集合中，就说明要求停止此任务
					if (jobNameList != null && jobNameList.size() > 0
							&& jobNameList.contains(_jobName)) {
						// The running instance must be a GenKeyJob or this cast throws
						// ClassCastException. After the interrupt the loop moves on, so the job
						// never reaches the response list.
						Object o = _job.getJobInstance();
						GenKeyJob job = (GenKeyJob) o;
						job.interrupt();
						continue;
					}
					// The job must have been built with keyType, keySize and geneType in its data
					// map, since each reported entry is filled from those three keys.
					JobDataMap map = _job.getJobDetail().getJobDataMap();
					String keyType = map.getString("keyType");
					int keySize = map.getInt("keySize");
					int geneType = map.getInt("geneType");
					TaskScheduleBean taskScheduleBean = new TaskScheduleBean();
					taskScheduleBean.setId(_jobName);
					taskScheduleBean.setGeneType(geneType);
					taskScheduleBean.setKeyAlg(keyType);
					taskScheduleBean.setKeySize(keySize);
					taskscheduleList.add(taskScheduleBean);
				}
			}
			optResponse.setTaskscheduleList(taskscheduleList);
			long endTime = System.currentTimeMillis() - beginTime;
			log.info(new StringBuilder("END TOTALTIME:").append(endTime)
					.append(" OUTPARAM:Response=").append(optResponse).toString());
			return optResponse;
		} catch (SchedulerException e) {
			log.error("", e);
			throw new IDAException(KeyErrCodeConstant.GET_KEYGENESCHEDULERLIST_ERR, e);
		}
	}

	@Override
	public String getErrCode() {
		return KeyErrCodeConstant.OPT_KEYGENESCHEDULER;
	}

}
