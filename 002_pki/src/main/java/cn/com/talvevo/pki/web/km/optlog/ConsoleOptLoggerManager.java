package cn.com.talvevo.pki.web.km.optlog;

import cn.com.talvevo.pki.km.KMApplicationContext;

import org.springframework.context.ApplicationContext;

/**
 * Static lookup of the KM console operation logger, the bean "consoleOptLogger" of the KM
 * context (a prototype bean gives every action its own logger state).
 */
public class ConsoleOptLoggerManager {
	private ConsoleOptLoggerManager() {
	}

	public static ConsoleOptLogger newInstance() {
		ApplicationContext context = KMApplicationContext.getInstance();
		// The lookup runs on every call; whether the caller gets a fresh logger depends on the
		// bean's scope.
		return (ConsoleOptLogger) context.getBean("consoleOptLogger");
	}
}
