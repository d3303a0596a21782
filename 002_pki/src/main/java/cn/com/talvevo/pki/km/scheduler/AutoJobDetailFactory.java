/*
 * Builds Quartz JobDetail objects in KM_GROUP. It picks the job class from a type string compared
 * without regard to case: AUTOARCHKEY gives AutoArchKeyJob and AUTOARCHLOG gives AutoArchLogJob.
 */
package cn.com.talvevo.pki.km.scheduler;

import org.quartz.JobDetail;

public class AutoJobDetailFactory {

	/**
	 * 密钥管理的工作组
	 */
	public static final String KM_GROUP = "KM_GROUP";
	

	// 业务类型
	/**
	 * 自动密钥归档
	 */
	public static final String KM_AUTOARCHKEY = "AUTOARCHKEY";

	/**
	 * 自动操作日志归档
	 */
	public static final String KM_AUTOARCHLOG = "AUTOARCHLOG";

	/**
	 * 取得一个定时工作的实例
	 * @param jobName 工作名称
	 * @param jobType 工作类型
	 * @return 工作的实例
	 */
	public static JobDetail newInstance(String jobName, String jobType) {
		JobDetail jobDetail = new JobDetail();
		jobDetail.setName(jobName);
		// 默认工作组
		jobDetail.setGroup(KM_GROUP);
		
		// A type that matches neither constant leaves the job class unset.
		if (jobType.equalsIgnoreCase(KM_AUTOARCHKEY)) {
			jobDetail.setJobClass(AutoArchKeyJob.class);
		}
		
		if (jobType.equalsIgnoreCase(KM_AUTOARCHLOG)) {
			jobDetail.setJobClass(AutoArchLogJob.class);
		}

		return jobDetail;
	}
}
