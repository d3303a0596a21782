/*
 * Monitor error codes are the module code "03" followed by a two-digit item number, giving "0301"
 * here.
 */
package cn.com.talvevo.pki.km.monitor;

public class MonitorErrCodeConstant {

	/**
	 * 监控模块相关操作的错误编号
	 */
	public final static String MONITOR = "03";

	/**
	 * 校验申请认证信息为空错误编号
	 */
	public final static String VALIDATE_MONITOR_NULL = MONITOR + "01";

}
