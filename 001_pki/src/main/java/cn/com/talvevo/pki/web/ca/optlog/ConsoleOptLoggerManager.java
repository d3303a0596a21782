/*
 * Looks up the "consoleOptLogger" bean in the CA's Spring application context; whether each call
 * yields a new object depends on that bean's configured scope.
 */
package cn.com.talvevo.pki.web.ca.optlog;

import cn.com.talvevo.pki.ca.CAApplicationContext;

import org.springframework.context.ApplicationContext;

public class ConsoleOptLoggerManager {
	private ConsoleOptLoggerManager() {
	}
	
	public static ConsoleOptLogger newInstance() {
		ApplicationContext context = CAApplicationContext.getInstance();
		return (ConsoleOptLogger) context.getBean("consoleOptLogger");
	}
}
