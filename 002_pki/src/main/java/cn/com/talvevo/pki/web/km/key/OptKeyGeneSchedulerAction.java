/*
 * Sends the selected job names to the key generation scheduler in one OptKeyGeneSchedulerRequest,
 * then shows the schedule list from the response. The breadcrumb is set before the request, so
 * every exit has it. Every path returns "success", and failures reach the user as action errors.
 */
package cn.com.talvevo.pki.web.km.key;

import cn.com.talvevo.pki.core.Response;
import cn.com.talvevo.pki.km.key.request.OptKeyGeneSchedulerRequest;
import cn.com.talvevo.pki.km.key.response.OptKeyGeneSchedulerResponse;
import cn.com.talvevo.pki.km.key.vo.TaskScheduleBean;
import cn.com.talvevo.pki.web.BaseAction;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OptKeyGeneSchedulerAction extends BaseAction {

	private static final Logger log = LoggerFactory
			.getLogger(OptKeyGeneSchedulerAction.class);

	private static final long serialVersionUID = 1L;

	/**
	 * Job names chosen in the form. When none are submitted this stays null and the request goes
	 * out without a job list.
	 */
	private List<String> jobNameList;
	/**
	 * Empty until a response with error code "0" replaces it with the returned schedule list.
	 */
	private List<TaskScheduleBean> taskscheduleBeanList = new ArrayList<TaskScheduleBean>();

	public String execute() {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");

		curPath = getText("nav.keymanage") + ">>" + getText("nav.curKeySchedulermanage");

		OptKeyGeneSchedulerRequest request = new OptKeyGeneSchedulerRequest();

		if (jobNameList != null) {
			request.setJobNameList(jobNameList);
		}

		Response response;
		try {
			
			// Connector exceptions become an action error with a fixed code and the generic errMsg
			// text.
			response = (Response) connector.doBusiness(request);
		} catch (Exception e) {
			log.error("",e);
			
			addActionError(getText("errMsgFormat", new String[] { "8399998", getText("errMsg") }));
			
			long endTime = System.currentTimeMillis();
			long totalTime = endTime - beginTime;
			
			log.info("END TOTALTIME:" + totalTime + " OUTPARAM:String=" + "success");

			return "success";
		}

		// A non-"0" code shows the response's code and message, copies its details into errList
		// and leaves taskscheduleBeanList as it was.
		if (!response.getErr().equals("0")) {
			
			addActionError(getText("errMsgFormat", new String[] { response.getErr(), response.getMsg() }));
			
			errList = getErr(response);
			
			long endTime = System.currentTimeMillis();
			long totalTime = endTime - beginTime;
			
			log.info("END TOTALTIME:" + totalTime + " OUTPARAM:String=" + "success");

			return "success";
		}

		// The cast to the scheduler response type is reached only after the error code is "0".
		OptKeyGeneSchedulerResponse optResponse = (OptKeyGeneSchedulerResponse) response;
		taskscheduleBeanList = optResponse.getTaskscheduleList();
		
		long endTime = System.currentTimeMillis();
		long totalTime = endTime - beginTime;
		
		log.info("END TOTALTIME:" + totalTime + " OUTPARAM:String=" + "success");

		return "success";
	}

	public List<String> getJobNameList() {
		return jobNameList;
	}

	public void setJobNameList(List<String> jobNameList) {
		this.jobNameList = jobNameList;
	}

	public List<TaskScheduleBean> getTaskscheduleBeanList() {
		return taskscheduleBeanList;
	}

	public void setTaskscheduleBeanList(
			List<TaskScheduleBean> taskscheduleBeanList) {
		this.taskscheduleBeanList = taskscheduleBeanList;
	}

}
