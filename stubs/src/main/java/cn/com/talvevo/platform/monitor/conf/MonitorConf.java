// Stand-in for the outside monitoring platform (cn.com.talvevo.platform.monitor.conf): the
// platform's settings (e.g. reqType, monitorPeriods), read from ./config/monitor.properties.
package cn.com.talvevo.platform.monitor.conf;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class MonitorConf {

	public static final String CONFIG_PATH = "./config/monitor.properties";

	private static Properties props;

	public static synchronized String getValue(String key) {
		if (props == null)
			reload();
		return props.getProperty(key);
	}

	/** Reads the settings file again; a missing file gives no settings. */
	public static synchronized void reload() {
		Properties p = new Properties();
		try {
			InputStream in = new FileInputStream(CONFIG_PATH);
			try {
				p.load(in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			System.err.println("monitor settings not read from " + CONFIG_PATH + ": " + e);
		}
		props = p;
	}
}
