/*
 * Fetches the "systemCertManager" bean from the shared KM Spring context; the private constructor
 * keeps the class from being instantiated.
 */
package cn.com.talvevo.pki.km.sysinfo.manager;

import cn.com.talvevo.pki.km.KMApplicationContext;

import org.springframework.context.ApplicationContext;

public class SystemCertManagerFactory {
	private SystemCertManagerFactory() {
	}

	public static ISystemCertManager newInstance() {
		ApplicationContext context = KMApplicationContext.getInstance();
		ISystemCertManager manager = (ISystemCertManager) context
				.getBean("systemCertManager");
		return manager;
	}
}
