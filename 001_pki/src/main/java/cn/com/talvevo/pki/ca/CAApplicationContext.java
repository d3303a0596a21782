/*
 * Builds one shared Spring context from the CA beans XML the first time getInstance is called,
 * using double-checked locking; clear drops the reference so the next call builds a new one.
 */
package cn.com.talvevo.pki.ca;

import org.springframework.context.ApplicationContext;
import org.springframework.context.support.FileSystemXmlApplicationContext;

/**
 * spring 容器上下文(配置文件定义)
 */
public class CAApplicationContext {
	private static ApplicationContext context = null;
	
	public static ApplicationContext getInstance() {
		if (context == null) {
			synchronized (CAApplicationContext.class) {
				if (context == null) {
					context = new FileSystemXmlApplicationContext(
							"./config/ca/spring/ca-beans-config.xml");
				}
			}
		}
		return context;
	}

	public static void clear() {
		context = null;
	}
}
