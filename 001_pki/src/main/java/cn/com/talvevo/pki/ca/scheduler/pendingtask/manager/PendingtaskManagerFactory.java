/*
 * Looks up the bean named "pendingtaskManager" in the CA application context on each call and
 * casts it to IPendingtaskManager; the private constructor blocks instances.
 */
package cn.com.talvevo.pki.ca.scheduler.pendingtask.manager;

import cn.com.talvevo.pki.ca.CAApplicationContext;

import org.springframework.context.ApplicationContext;

public class PendingtaskManagerFactory {
	private PendingtaskManagerFactory() {
	}

	public static IPendingtaskManager getInstance() {
		ApplicationContext context = CAApplicationContext.getInstance();
		IPendingtaskManager manager = (IPendingtaskManager) context
				.getBean("pendingtaskManager");
		return manager;
	}
}
