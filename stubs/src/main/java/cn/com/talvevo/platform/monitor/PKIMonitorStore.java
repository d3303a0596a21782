// Stand-in for the outside monitoring platform (cn.com.talvevo.platform.monitor): takes one
// request's performance record from the product.
package cn.com.talvevo.platform.monitor;

import cn.com.talvevo.platform.monitor.data.IPKIPerformanceData;

public class PKIMonitorStore {

	public static void monitorPerformanceData(IPKIPerformanceData data) {
		data.run();
		MonitorStore.addSource(data);
	}
}
