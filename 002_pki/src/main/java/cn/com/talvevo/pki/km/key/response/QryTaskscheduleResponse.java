package cn.com.talvevo.pki.km.key.response;

import cn.com.talvevo.pki.core.Response;

import java.util.List;

/**
 * 前台请求查询密钥产生计划任务的响应类
 */
public class QryTaskscheduleResponse extends Response {
	/**
	 * Raw List with no element type, so callers must cast each element themselves.
	 */
	private List taskScheduleList;

	/**
	 * @return Returns the taskScheduleList.
	 */
	public List getTaskScheduleList() {
		return taskScheduleList;
	}

	/**
	 * @param taskScheduleList The taskScheduleList to set.
	 */
	public void setTaskScheduleList(List taskScheduleList) {
		this.taskScheduleList = taskScheduleList;
	}

}
