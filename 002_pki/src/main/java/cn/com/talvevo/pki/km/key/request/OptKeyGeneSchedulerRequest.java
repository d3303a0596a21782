package cn.com.talvevo.pki.km.key.request;

import cn.com.talvevo.pki.core.Request;

import java.util.List;

/**
 * 操作密钥产生计划任务：jobNameList 中的正在执行的任务将被中断，其余正在执行的任务被列出。
 */
public class OptKeyGeneSchedulerRequest extends Request {

	private List<String> jobNameList;

	public OptKeyGeneSchedulerRequest() {
		super();
		// Every instance carries the request type OPTKEYGENESCHEDULER.
		this.setReqType("OPTKEYGENESCHEDULER");
	}

	public List<String> getJobNameList() {
		return jobNameList;
	}

	public void setJobNameList(List<String> jobNameList) {
		this.jobNameList = jobNameList;
	}
}
