package cn.com.talvevo.pki.audit.km;

import org.springframework.context.ApplicationContext;
import org.springframework.context.support.FileSystemXmlApplicationContext;

/**
 * 用于获取KM审计的spring ApplicationContext
 */
public class KMAuditApplicationContext {

	private static ApplicationContext context = null;

	public static ApplicationContext getInstance() {
		if (context == null) {
			synchronized (KMAuditApplicationContext.class) {
				if (context == null) {
					// Relative to the working directory; the file imports the data source that
					// InitServer writes to ./config/km/audit/applicationContext.xml.
					context = new FileSystemXmlApplicationContext("./config/km/audit/audit-beans-config.xml");
				}
			}
		}
		return context;
	}

	/**
	 * 重置ApplicationContext，下次获取时重新加载配置
	 */
	public static void reset() {
		// The next getInstance builds a new context. The old one is not closed here and stays with
		// any caller still holding it.
		context = null;
	}
}
