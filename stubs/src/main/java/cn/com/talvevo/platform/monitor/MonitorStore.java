// Stand-in for the outside monitoring platform (cn.com.talvevo.platform.monitor): keeps the
// performance sources the product hands in and the period figures collected from them.
package cn.com.talvevo.platform.monitor;

import cn.com.talvevo.platform.monitor.data.IPKIPerformanceData;
import cn.com.talvevo.platform.monitor.data.PerformanceData;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MonitorStore {

	private static final int MAX_RECORDS = 1000;

	private static final Map<Class<?>, IPKIPerformanceData> sources = new LinkedHashMap<Class<?>, IPKIPerformanceData>();
	private static final List<PerformanceData> records = new ArrayList<PerformanceData>();

	static synchronized void addSource(IPKIPerformanceData source) {
		sources.put(source.getClass(), source);
	}

	/** Takes one period's figures from every source. */
	public static synchronized void collect() {
		for (IPKIPerformanceData source : sources.values()) {
			records.add(source.getPerformanceData());
			if (records.size() > MAX_RECORDS)
				records.remove(0);
		}
	}

	public static synchronized List<PerformanceData> getRecords() {
		return new ArrayList<PerformanceData>(records);
	}
}
