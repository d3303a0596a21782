package cn.com.talvevo.pki.km.privilege.manager;

import cn.com.talvevo.pki.km.KMApplicationContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;

/**
 * Static lookup of the role manager bean "roleManager".
 */
public class RoleManagerFactory {
	private static final Logger log = LoggerFactory.getLogger(RoleManagerFactory.class);

	private RoleManagerFactory() {
	}

	/**
	 * Fetches the bean from the application context on every call instead of keeping it. The cast
	 * throws ClassCastException if "roleManager" is not an IRoleManager.
	 */
	public static IRoleManager newInstance() {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");

		ApplicationContext context = KMApplicationContext.getInstance();
		IRoleManager roleManager = (IRoleManager) context.getBean("roleManager");

		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:IRoleManager=" + roleManager);
		return roleManager;
	}
}
