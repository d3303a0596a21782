/*
 * Gathers key-management response times into class-wide counters and turns them into one
 * PerformanceData snapshot per monitoring period. Each run() adds its own responseTime to the
 * shared totals, and each getPerformanceData() call reads the totals and resets them. Both paths
 * hold the class lock, so an update cannot fall between reading and clearing the totals.
 */
package cn.com.talvevo.pki.km.monitor.bean;

import cn.com.talvevo.platform.monitor.conf.MonitorConf;
import cn.com.talvevo.platform.monitor.data.IPKIPerformanceData;
import cn.com.talvevo.platform.monitor.data.PerformanceData;

import java.util.Calendar;

/***
 * 
 * pki业务数据的封装类
 *
 */
public class PKIPerformanceData implements IPKIPerformanceData {
	
	/**
	 * Period timestamp. It is set from the clock on the first snapshot and only advanced by the
	 * configured period afterwards.
	 */
	public static long millionTime = 0;
	public static String type = "密钥管理";
	private String reqType;
	private long responseTime;
	private static long totalBussnessTime ;
	private static long maxResponseTime ;
	private static long periodBizAmount ;
	
	private static synchronized void updatePKIPerformanceData(String type,long responseTime){
		PKIPerformanceData.type = type;
		totalBussnessTime = totalBussnessTime + responseTime;
		if (responseTime > maxResponseTime) {
			maxResponseTime = responseTime;
		}
		periodBizAmount++;
	}
	
	/**
	 * The timestamp is stepped, not read from the clock, so it assumes one call per period.
	 */
	public synchronized PerformanceData getPerformanceData(){
		synchronized (PKIPerformanceData.class) {
		PerformanceData performanceData = null;
		if (millionTime == 0) {
			millionTime = System.currentTimeMillis();
			performanceData = new PerformanceData(type,millionTime);
		}else{
			// Used when "monitorPeriods" is missing or not a number: 5*60*1000 = 300000 ms, five
			// minutes.
			long monitorPeriods = 5*60*1000l;
			try{
				monitorPeriods = Long.parseLong(MonitorConf.getValue("monitorPeriods"));
			}catch(Exception e){} 
			millionTime += monitorPeriods;
			performanceData = new PerformanceData(type,millionTime);
		}
		// With no requests recorded, all three figures are "0" and this check also avoids dividing
		// by zero.
		if (periodBizAmount != 0) {
			performanceData.setPeriodBizAmount(String.valueOf(periodBizAmount));
			performanceData.setMaxResponseTime(String.valueOf(convertSecondTime(maxResponseTime)));
			// Integer average, so 9000 ms over 4 requests gives 2250 ms before conversion.
			performanceData.setAvgResponseTime(String.valueOf(convertSecondTime(totalBussnessTime/periodBizAmount)));
			periodBizAmount = 0;
			maxResponseTime = 0;
			totalBussnessTime = 0;
		} else {
			performanceData.setPeriodBizAmount("0");
			performanceData.setMaxResponseTime("0");
			performanceData.setAvgResponseTime("0");
		}
		return performanceData;
		}
	}
	
	/***
	 * 将毫秒值转换成秒值输出，如:毫秒数为12200，则返回12
	 * @param millTime
	 * @return
	 */
	private long convertSecondTime(long millTime) {
		 Calendar c = Calendar.getInstance(); 
		 c.setTimeInMillis(millTime);
         //去除分分秒秒外的值
         return (c.get(Calendar.MINUTE) * 60) + c.get(Calendar.SECOND);
	}
	
	/**
	 * Records this instance's response time into the shared period totals.
	 */
	public void run() {
		updatePKIPerformanceData(type,responseTime);
	}
	/**
	 * @return 返回 responseTime。
	 */
	public long getResponseTime() {
		return responseTime;
	}
	/**
	 * @param responseTime 要设置的 responseTime。
	 */
	public void setResponseTime(long responseTime) {
		this.responseTime = responseTime;
	}

	/**
	 * @param reqType 要设置的 reqType。
	 */
	public void setReqType(String reqType) {
		this.reqType = reqType;
	}
	/**
	 * @return 返回 reqType。
	 */
	public String getReqType() {
		return reqType;
	}
}
