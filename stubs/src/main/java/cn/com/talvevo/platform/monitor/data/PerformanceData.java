// Stand-in for the outside monitoring platform (cn.com.talvevo.platform.monitor.data): the
// performance figures of one monitoring period.
package cn.com.talvevo.platform.monitor.data;

public class PerformanceData {

	private final String type;
	private final long time;
	private String avgResponseTime;
	private String maxResponseTime;
	private String periodBizAmount;

	public PerformanceData(String type, long time) {
		this.type = type;
		this.time = time;
	}

	public String getType() {
		return type;
	}

	public long getTime() {
		return time;
	}

	public String getAvgResponseTime() {
		return avgResponseTime;
	}

	public void setAvgResponseTime(String avgResponseTime) {
		this.avgResponseTime = avgResponseTime;
	}

	public String getMaxResponseTime() {
		return maxResponseTime;
	}

	public void setMaxResponseTime(String maxResponseTime) {
		this.maxResponseTime = maxResponseTime;
	}

	public String getPeriodBizAmount() {
		return periodBizAmount;
	}

	public void setPeriodBizAmount(String periodBizAmount) {
		this.periodBizAmount = periodBizAmount;
	}

	public String toString() {
		return type + "@" + time + " amount=" + periodBizAmount + " avg=" + avgResponseTime + " max=" + maxResponseTime;
	}
}
