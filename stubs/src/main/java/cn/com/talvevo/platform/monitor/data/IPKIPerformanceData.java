// Stand-in for the outside monitoring platform (cn.com.talvevo.platform.monitor.data): a product's
// performance record; run() adds it to the product's period totals, getPerformanceData() drains them.
package cn.com.talvevo.platform.monitor.data;

public interface IPKIPerformanceData {

	PerformanceData getPerformanceData();

	String getReqType();

	void setReqType(String reqType);

	long getResponseTime();

	void setResponseTime(long responseTime);

	void run();
}
