package cn.com.talvevo.pki.ca.monitor;

/**
* 监控类型
*/
public class MonitorTypeDesc {
	/**
	 * 证书管理
	 */
	public static final String ZHENGSHUGUANLI = "证书管理";
}
