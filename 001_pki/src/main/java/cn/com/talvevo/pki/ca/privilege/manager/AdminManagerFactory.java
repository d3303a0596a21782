/*
 * Looks up the bean named adminMemManager in the shared CA Spring context and returns it as an
 * AdminManager.
 */
package cn.com.talvevo.pki.ca.privilege.manager;

import cn.com.talvevo.pki.ca.CAApplicationContext;

import org.springframework.context.ApplicationContext;

public class AdminManagerFactory {
	private AdminManagerFactory() {

	}

	public static AdminManager newInstance() {
		ApplicationContext context = CAApplicationContext.getInstance();
		return (AdminManager) context.getBean("adminMemManager");
	}
}
