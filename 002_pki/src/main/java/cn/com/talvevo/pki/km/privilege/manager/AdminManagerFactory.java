package cn.com.talvevo.pki.km.privilege.manager;

import cn.com.talvevo.pki.km.KMApplicationContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;

/**
 * Static lookup of the administrator manager bean "adminManager".
 */
public class AdminManagerFactory {
	private static final Logger log = LoggerFactory.getLogger(AdminManagerFactory.class);

	private AdminManagerFactory() {
	}

	public static IAdminManager newInstance() {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");

		ApplicationContext context = KMApplicationContext.getInstance();
		// Looked up on every call. Whether it is the same instance each time depends on the bean's
		// scope in the KM context.
		IAdminManager adminManager = (IAdminManager) context.getBean("adminManager");

		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:IAdminManager=" + adminManager);
		return adminManager;
	}
}
