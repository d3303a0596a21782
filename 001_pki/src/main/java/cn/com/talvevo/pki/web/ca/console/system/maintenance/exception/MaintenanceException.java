/*
 * Exception whose constructors log a block of error details to the "ErrorLog" logger as soon as it
 * is created, so constructing one writes the log even if it is never thrown. The message passed in
 * is kept as the value getMessage returns.
 */
package cn.com.talvevo.pki.web.ca.console.system.maintenance.exception;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class MaintenanceException extends Exception {

	private static final long serialVersionUID = 1L;

	private Log log = LogFactory.getLog("ErrorLog");

	private String errorMessage = "";

	String spaces = "         ";

	// 当前时间
	Date tempCruent = new Date();

	SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");

	/**
	 * Field initializers run before any constructor body, so this timestamp, formatted
	 * yyyyMMddHHmmss at creation, is ready when errorPrint logs it.
	 */
	String sysDate = format.format(tempCruent).toString();

	public MaintenanceException(String errorMessage, Map runtimeEnVar) {
		errorPrint(errorMessage, runtimeEnVar);
	}

	public MaintenanceException(String errorMessage, Throwable cause,
			Map runtimeEnVar) {
		// Copies the cause's frames over this exception's own, so the execution path logged below
		// is the cause's; a null cause fails here.
		this.setStackTrace(cause.getStackTrace());
		errorPrint(errorMessage, cause, runtimeEnVar);
	}

	public MaintenanceException(String errorMessage, Exception cause,
			Map runtimeEnVar) {
		this.setStackTrace(cause.getStackTrace());
		errorPrint(errorMessage, cause, runtimeEnVar);
	}

	private void errorPrint(String errorCode, Throwable cause, Map runtimeEnVar) {
		errorPrint(errorCode, runtimeEnVar);
		// A nested MaintenanceException reports its stored message, and any other cause reports
		// its own message, both only at info level.
		if (cause instanceof MaintenanceException) {
			MaintenanceException pe = (MaintenanceException) cause;
			if (log.isInfoEnabled()) {
				log.info("下级异常编码：" + pe.getMessage());
			}
		} else if (log.isInfoEnabled())
			log.info("下级异常描述：" + cause.getMessage());
	}

	private void errorPrint(String errorMessage, Map runtimeEnVar) {

		this.errorMessage = errorMessage;

		log.error("================================================================");
		// 系统时间
		log.error("异常时间：" + sysDate);

		// 异常描述
		log.error("异常描述：" + errorMessage);

		if (runtimeEnVar != null) {

			// 异常发生时环境
			log.error("异常环境：");
			// 读取运行时环境变量信息
			Set keyset = runtimeEnVar.keySet();
			Iterator iter = keyset.iterator();
			while (iter.hasNext()) {
				// Keys are cast to String, and only String or Integer values are printed; entries
				// with other value types are skipped.
				String key = (String) iter.next();
				Object value = runtimeEnVar.get(key);
				if (value instanceof String) {
					log.error(spaces + key + " : " + value);
				} else if (value instanceof Integer) {
					log
							.error(spaces + key + " : "
									+ ((Integer) value).toString());
				}
			}
		}
		// 异常原因
		log.error("异常原因：" + this.toString());

		// 异常时执行路径
		log.error("异常时执行路径:");
		StackTraceElement[] ste = this.getStackTrace();
		for (int i = 0; i < ste.length; i++) {
			log.error("         " + ste[i].toString());
		}
	}

	/**
	 * 返回错误信息
	 */
	public String getMessage() {
		return this.errorMessage;
	}
}
