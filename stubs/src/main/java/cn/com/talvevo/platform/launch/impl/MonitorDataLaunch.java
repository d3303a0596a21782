// Stand-in for the outside monitoring platform (cn.com.talvevo.platform.launch.impl): loads the
// platform's collection settings.
package cn.com.talvevo.platform.launch.impl;

import cn.com.talvevo.platform.monitor.conf.MonitorConf;

public class MonitorDataLaunch {

	public void launch() {
		MonitorConf.reload();
	}
}
