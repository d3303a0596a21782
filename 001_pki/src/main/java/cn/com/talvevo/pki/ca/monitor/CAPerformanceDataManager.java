/*
 * Records response times only for the request types named in the comma-separated monitor setting
 * "reqType". Those types are held in a static set that the constructor fills, or that
 * putCAPerformanceData fills on first use if it is still empty, so recording works without
 * creating an instance first. Each matching call passes its time to PKIPerformanceData under the
 * category "证书管理".
 */
package cn.com.talvevo.pki.ca.monitor;

import cn.com.talvevo.pki.ca.monitor.model.PKIPerformanceData;
import cn.com.talvevo.platform.monitor.conf.MonitorConf;

import java.util.Properties;

public class CAPerformanceDataManager {

	/**
	 * Each type is stored as both key and value, so getProperty is just a membership test; a
	 * static field is shared by every instance and by the static method.
	 */
	private static Properties certReqTypeList = new Properties(); // 证书请求类型列表

	public CAPerformanceDataManager() {
		try {
			String reqTypeListStr = MonitorConf.getValue("reqType");
			if (reqTypeListStr == null || "".equals(reqTypeListStr))
				return;
			String reqTypeListStrArray[] = reqTypeListStr.split(",");
			for (int i = 0; i < reqTypeListStrArray.length; i++) {
				String eachReqType = reqTypeListStrArray[i];
				certReqTypeList.put(eachReqType, eachReqType);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 保存性能指标数据
	 * 
	 * @param requestType
	 * @param responseTime
	 */
	public static void putCAPerformanceData(String requestType, long responseTime) {
		// If "reqType" is missing or empty, the set stays empty and this lookup runs again on
		// every call.
		if (certReqTypeList.size() == 0) {
			String reqTypeListStr = MonitorConf.getValue("reqType");
			if (reqTypeListStr != null && !"".equals(reqTypeListStr)) {
				String reqTypeListStrArray[] = reqTypeListStr.split(",");
				for (int i = 0; i < reqTypeListStrArray.length; i++) {
					String eachReqType = reqTypeListStrArray[i];
					certReqTypeList.put(eachReqType, eachReqType);
				}
			}
		}

		// With "reqType" set to "A,B", a call with type "C" records nothing.
		if (certReqTypeList.getProperty(requestType) != null) {
			PKIPerformanceData.type = "证书管理";
			PKIPerformanceData data = new PKIPerformanceData();
			data.setResponseTime(responseTime);
			data.setReqType(requestType);
			PKIPerformanceData.updatePKIPerformanceData(PKIPerformanceData.type, responseTime);
		}
	}
}
