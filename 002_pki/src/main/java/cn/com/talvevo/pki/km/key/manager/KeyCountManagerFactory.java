/*
 * Fetches the bean named keyCountManager from the shared KM Spring context on each call; whether
 * instances are shared depends on that bean's scope.
 */
package cn.com.talvevo.pki.km.key.manager;

import cn.com.talvevo.pki.km.KMApplicationContext;

import org.springframework.context.ApplicationContext;

public class KeyCountManagerFactory {
	private KeyCountManagerFactory() {

	}
	public static IKeyCountManager newInstance(){
		ApplicationContext context = KMApplicationContext.getInstance();
		return (IKeyCountManager)context.getBean("keyCountManager");
	}
}
