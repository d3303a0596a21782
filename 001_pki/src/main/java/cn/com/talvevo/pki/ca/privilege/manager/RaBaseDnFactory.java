/*
 * Returns the raBaseDnManager bean from the CA Spring context as a RaBaseDnManager; the private
 * constructor blocks instantiation.
 */
package cn.com.talvevo.pki.ca.privilege.manager;

import cn.com.talvevo.pki.ca.CAApplicationContext;

import org.springframework.context.ApplicationContext;

public class RaBaseDnFactory {
	private RaBaseDnFactory(){
		
	}
	public static RaBaseDnManager newInstance(){
		ApplicationContext context = CAApplicationContext.getInstance();
		return (RaBaseDnManager) context.getBean("raBaseDnManager");
	}
}
