/*
 * Filters performance samples by request type before passing them to the platform monitor store.
 * The allowed types come from the comma-separated reqType setting. They are kept in a static
 * Properties shared by all instances, filled by the constructor or lazily by the first
 * putKMPerformanceData call that finds it empty.
 */
package cn.com.talvevo.pki.km.monitor;

import cn.com.talvevo.pki.km.monitor.bean.PKIPerformanceData;
import cn.com.talvevo.platform.monitor.PKIMonitorStore;
import cn.com.talvevo.platform.monitor.conf.MonitorConf;

import java.util.Properties;

public class KMPerformanceDataManager {

    private static Properties certReqTypeList  = new Properties();

	public KMPerformanceDataManager(){
		try {
			String reqTypeListStr = MonitorConf.getValue("reqType");
			if (reqTypeListStr != null && !"".equals(reqTypeListStr)) {
				String[] reqTypeListStrArray = reqTypeListStr.split(",");
				for (int i = 0; i < reqTypeListStrArray.length; i++) {
					certReqTypeList.put(reqTypeListStrArray[i],reqTypeListStrArray[i]);
				}
			}
		}catch (Exception e){

		}
	}

	public static void putKMPerformanceData(String requestType,long responseTime){
		if (certReqTypeList.size() == 0){
			String reqTypeListStr = MonitorConf.getValue("reqType");
			if (reqTypeListStr != null && !"".equals(reqTypeListStr)) {
				String[] reqTypeListStrArray = reqTypeListStr.split(",");
				for (int i = 0; i < reqTypeListStrArray.length; i++) {
					certReqTypeList.put(reqTypeListStrArray[i],reqTypeListStrArray[i]);
				}
			}
		}
		// A sample is stored only for a configured type: with reqType "a,b" a call with "c" is
		// ignored. Before storing, the static PKIPerformanceData type is set to the key management
		// label.
		if (certReqTypeList.getProperty(requestType) != null){
			PKIPerformanceData.type = MonitorTypeDesc.MIYAOGUANLI;
			PKIPerformanceData pkiPerformanceData = new PKIPerformanceData();
			pkiPerformanceData.setResponseTime(responseTime);
			pkiPerformanceData.setReqType(requestType);
			PKIMonitorStore.monitorPerformanceData(pkiPerformanceData);
		}
	}
}
