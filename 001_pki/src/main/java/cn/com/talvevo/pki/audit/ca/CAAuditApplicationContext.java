/*
 * Lazily builds a single Spring context from an XML file under the working directory and hands it
 * out. reset drops it so that the next getInstance call loads the file again.
 */
package cn.com.talvevo.pki.audit.ca;

import org.springframework.context.ApplicationContext;
import org.springframework.context.support.FileSystemXmlApplicationContext;

/**
 * @Description: 用于获取spring的ApplicationContext
 */
public class CAAuditApplicationContext {
	
	private static ApplicationContext context = null;
	
	public static ApplicationContext getInstance() {
		if (context == null) {
			synchronized (CAAuditApplicationContext.class) {
				if (context == null) {
					context = new FileSystemXmlApplicationContext("config/ca/audit/audit-beans-config.xml");
				}
			}
		}
		
		return context;
	}
	
	/**
	 * 重置ApplicationContext
	 */
	public static void reset() {
		// This only clears the reference. The next getInstance call builds a new context.
		context = null;
	}
}
