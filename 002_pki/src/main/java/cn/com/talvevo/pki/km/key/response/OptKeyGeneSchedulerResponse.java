/*
 * Holds the key generation schedule entries returned after a scheduling change; the setter keeps
 * the caller's list itself, and no body encoding is defined here.
 */
package cn.com.talvevo.pki.km.key.response;

import cn.com.talvevo.pki.core.Response;
import cn.com.talvevo.pki.km.key.vo.TaskScheduleBean;

import java.util.List;

/**
 * 增加，修改，删除密钥产生计划任务后的响应类
 */
public class OptKeyGeneSchedulerResponse extends Response {
	private List<TaskScheduleBean> taskscheduleList;

	public List<TaskScheduleBean> getTaskscheduleList() {
		return taskscheduleList;
	}

	public void setTaskscheduleList(List<TaskScheduleBean> taskscheduleList) {
		this.taskscheduleList = taskscheduleList;
	}

}
