/*
 * Returns the persistentHelper bean from the CA Spring context, cast to PersistentHelper.
 */
package cn.com.talvevo.pki.ca.privilege.manager;

import cn.com.talvevo.pki.ca.CAApplicationContext;
import cn.com.talvevo.pki.ca.privilege.dao.impl.PersistentHelper;

import org.springframework.context.ApplicationContext;

public class PetsistentHelperFactory {
	private PetsistentHelperFactory() {
		
	}
	/**
	 * If that bean is of another type, the cast throws at run time.
	 */
	public static PersistentHelper newInstance() {
		ApplicationContext context = CAApplicationContext.getInstance();
		return (PersistentHelper) context.getBean("persistentHelper");
	}
}
