/*
 * Holds the monitor type label assigned to key management performance data.
 */
package cn.com.talvevo.pki.km.monitor;

public class MonitorTypeDesc {
	public static final String MIYAOGUANLI = "密钥管理";
}
