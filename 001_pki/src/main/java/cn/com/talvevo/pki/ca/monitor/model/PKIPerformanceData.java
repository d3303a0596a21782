/*
 * Accumulates request timings in static counters and hands them out once per monitoring period as
 * a PerformanceData snapshot. Each instance carries one response time; run passes it to
 * updatePKIPerformanceData, which adds to the total, raises the maximum and counts the request.
 * getPerformanceData stamps the snapshot, turns maximum and average into seconds and clears the
 * counters. Both paths hold the class lock, so an update cannot fall between reading and clearing.
 */
package cn.com.talvevo.pki.ca.monitor.model;

import cn.com.talvevo.pki.ca.monitor.MonitorTypeDesc;
import cn.com.talvevo.platform.monitor.conf.MonitorConf;
import cn.com.talvevo.platform.monitor.data.IPKIPerformanceData;
import cn.com.talvevo.platform.monitor.data.PerformanceData;

import java.util.Calendar;

public class PKIPerformanceData implements IPKIPerformanceData {
	// 最近一次监控的时间
	public static long millionTime = 0l;
	
	public static String type = MonitorTypeDesc.ZHENGSHUGUANLI;
	
	//请求类型
	private String reqType;
	
	// 当前业务处理时间
	private long responseTime;

	// 总时间，单位：毫秒
	private static long totalBussnessTime;

	// 最大响应时间，单位：毫秒
	private static long maxResponseTime;

	// 周期内业务笔数
	private static long periodBizAmount;

	public PKIPerformanceData() {
		super();
	}

	/**
	 * 计算该笔业务的最大响应时间，总业务时间以及本周期内的业务笔数
	 * @param type
	 * @param responseTime
	 */
	public synchronized static void updatePKIPerformanceData(String type,
			long responseTime) {
		// The last type passed wins and labels the next snapshot, since getPerformanceData reads
		// this same static field.
		PKIPerformanceData.type = type;
		totalBussnessTime += responseTime;
		if (responseTime > maxResponseTime) {
			maxResponseTime = responseTime;
		}
		periodBizAmount++;
	}

	/**
	 * 返回周期内的负荷对象，同时恢复统计数据。
	 */
	public synchronized PerformanceData getPerformanceData() {
		synchronized (PKIPerformanceData.class) {
		PerformanceData performanceData = null;

		if (millionTime == 0) {
			millionTime = System.currentTimeMillis();

			performanceData = new PerformanceData(type, millionTime);

		} else {
			// Defaults to 300000 ms and keeps that value when "monitorPeriods" is missing or not a
			// number; a first snapshot at time T is followed by one stamped T+300000.
			long monitorPeriods = 300000;
			
			try {
				monitorPeriods = Long.parseLong(MonitorConf.getValue("monitorPeriods"));
			} catch (Exception e) {
				
			}
			
			millionTime = millionTime + monitorPeriods;

			performanceData = new PerformanceData(type, millionTime);
		}

		// 如果很长时间没有发送业务了,则上次剩余的统计数据都为零。
		if (periodBizAmount != 0) {
			// The average uses integer division in milliseconds before conversion: 2500 ms over 2
			// requests gives 1250 ms, reported as 1 second.
			performanceData.setPeriodBizAmount(String.valueOf(periodBizAmount));

			// 设置最大响应时间
			performanceData.setMaxResponseTime(String
					.valueOf(convertSecondTime(maxResponseTime)));

			// 设置平均响应时间
			performanceData.setAvgResponseTime(String
					.valueOf(convertSecondTime(totalBussnessTime
							/ periodBizAmount)));

			// 重新统计
			periodBizAmount = 0;
			maxResponseTime = 0;
			totalBussnessTime = 0;
		}
		// 周期内，如果没有业务,把统计结果置为零（上次剩余的统计数据设为零）
		else {
			// 把统计结果置为零（上次剩余的统计数据设为零）
			performanceData.setPeriodBizAmount("0");
			performanceData.setMaxResponseTime("0");
			performanceData.setAvgResponseTime("0");
		}
		return performanceData;
		}
	}

	/**
	 * 把毫秒转换为秒，并取整。
	 * 
	 * @param millTime
	 * @return
	 */
	private long convertSecondTime(long millTime) {
		// Reads the minute and second fields of the value taken as a time since the epoch: 1250 ms
		// gives 0 minutes and 1 second, so 1.
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(millTime);
		long responseTimeSecond = 0l;
		// 通过取毫秒的分钟位，并转换为秒，为精度放弃只精确到秒
		responseTimeSecond = c.get(Calendar.MINUTE) * 60
				+ c.get(Calendar.SECOND);
		return responseTimeSecond;
	}

	/**
	 * Call only after setResponseTime, otherwise a response time of 0 is counted as a request.
	 */
	public void run() {
		updatePKIPerformanceData(type, responseTime);
	}
	
	public long getResponseTime() {
		return responseTime;
	}

	public void setResponseTime(long responseTime) {
		this.responseTime = responseTime;
	}

	public void setReqType(String reqType) {
		this.reqType = reqType;
	}

	public String getReqType() {
		return this.reqType;
	}
}
