/*
 * Fetches the list of scheduled tasks through the inherited connector and exposes it to the view
 * as taskScheduleBeans. Every path returns "success", even a connector failure or a non-"0" error
 * code. On those paths the same page renders with action errors and the list is left unchanged.
 */
package cn.com.talvevo.pki.web.km.key;

import cn.com.talvevo.pki.core.Response;
import cn.com.talvevo.pki.km.key.request.QryTaskscheduleRequest;
import cn.com.talvevo.pki.km.key.response.QryTaskscheduleResponse;
import cn.com.talvevo.pki.km.key.vo.TaskScheduleBean;
import cn.com.talvevo.pki.web.BaseAction;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ListTaskscheduleAction extends BaseAction {

	private static final long serialVersionUID = -4877125879886146263L;

	private static final Logger log = LoggerFactory
			.getLogger(ListTaskscheduleAction.class);

	/**
	 * Starts as an empty list so the page still has a list to iterate when the query fails. Only a
	 * "0" response replaces it.
	 */
	private List<TaskScheduleBean> taskScheduleBeans = new ArrayList<TaskScheduleBean>();

	public String listTaskschedule() {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");

		QryTaskscheduleRequest request = new QryTaskscheduleRequest();

		Response response;
		try {
			
			// Any connector exception is reported with a fixed code and the generic errMsg text.
			response = (Response) connector.doBusiness(request);
		} catch (Exception e) {
			log.error("",e);
			
			addActionError(getText("errMsgFormat", new String[] { "8399998", getText("errMsg") }));
			
			curPath = getText("nav.keymanage") + ">>" + getText("nav.taskschedule");
			
			long endTime = System.currentTimeMillis();
			long totalTime = endTime - beginTime;
			
			log.info("END TOTALTIME:" + totalTime + " OUTPARAM:String=" + "success");

			return "success";
		}

		if (!response.getErr().equals("0")) {
			// The response's own code and message go to the user, and its details are copied into
			// errList.
			addActionError(getText("errMsgFormat", new String[] { response.getErr(), response.getMsg() }));
			
			errList = getErr(response);
			
			curPath = getText("nav.keymanage") + ">>" + getText("nav.taskschedule");
			
			long endTime = System.currentTimeMillis();
			long totalTime = endTime - beginTime;
			
			log.info("END TOTALTIME:" + totalTime + " OUTPARAM:String=" + "success");

			return "success";
		}

		// The cast to the query response type is reached only after the error code is "0".
		QryTaskscheduleResponse qryTaskscheduleResponse = (QryTaskscheduleResponse) response;
		taskScheduleBeans = qryTaskscheduleResponse.getTaskScheduleList();
		
		curPath = getText("nav.keymanage") + ">>" + getText("nav.taskschedule");

		long endTime = System.currentTimeMillis();
		long totalTime = endTime - beginTime;
		
		log.info("END TOTALTIME:" + totalTime + " OUTPARAM:String=" + "success");

		return "success";
	}

	public List<TaskScheduleBean> getTaskScheduleBeans() {
		return taskScheduleBeans;
	}

	public void setTaskScheduleBeans(List<TaskScheduleBean> taskScheduleBeans) {
		this.taskScheduleBeans = taskScheduleBeans;
	}
}
