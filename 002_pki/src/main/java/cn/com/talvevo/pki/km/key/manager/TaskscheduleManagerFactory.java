/*
 * Fetches the bean named taskscheduleManager from the shared KM Spring context on each call;
 * whether instances are shared depends on that bean's scope.
 */
package cn.com.talvevo.pki.km.key.manager;

import cn.com.talvevo.pki.km.KMApplicationContext;

import org.springframework.context.ApplicationContext;

public class TaskscheduleManagerFactory {
	private TaskscheduleManagerFactory() {

	}
	public static ITaskscheduleManager newInstance(){
		ApplicationContext context = KMApplicationContext.getInstance();
		return (ITaskscheduleManager)context.getBean("taskscheduleManager");
	}
}
