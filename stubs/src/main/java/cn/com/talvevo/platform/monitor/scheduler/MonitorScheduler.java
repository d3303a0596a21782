// Stand-in for the outside monitoring platform (cn.com.talvevo.platform.monitor.scheduler): every
// monitorPeriods milliseconds (MonitorConf, default five minutes) collects the period figures.
package cn.com.talvevo.platform.monitor.scheduler;

import cn.com.talvevo.platform.monitor.MonitorStore;
import cn.com.talvevo.platform.monitor.conf.MonitorConf;

import java.util.Timer;
import java.util.TimerTask;

public class MonitorScheduler {

	private static Timer timer;

	public static synchronized void loadMonitorScheduler() {
		long period = 5 * 60 * 1000L;
		String value = MonitorConf.getValue("monitorPeriods");
		if (value != null && value.trim().length() > 0)
			period = Long.parseLong(value.trim());
		if (timer != null)
			timer.cancel();
		timer = new Timer("MonitorScheduler", true);
		timer.schedule(new TimerTask() {
			public void run() {
				MonitorStore.collect();
			}
		}, period, period);
	}
}
