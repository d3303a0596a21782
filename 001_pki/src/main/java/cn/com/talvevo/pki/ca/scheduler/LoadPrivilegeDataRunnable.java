/*
 * Runs as a background task that fills the admin manager's cache through the shared Spring context
 * and reports the outcome to the CA system log.
 */
package cn.com.talvevo.pki.ca.scheduler;

import cn.com.talvevo.common.log.JITLogManager;
import cn.com.talvevo.common.log.JITLogger;
import cn.com.talvevo.pki.ca.CAApplicationContext;
import cn.com.talvevo.pki.ca.config.BusinessConfigLoader;
import cn.com.talvevo.pki.ca.privilege.manager.AdminManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;

public class LoadPrivilegeDataRunnable implements Runnable {

	private static final Logger log = LoggerFactory.getLogger(LoadPrivilegeDataRunnable.class);
	
	@Override
	public void run() {
		long beginTime = System.currentTimeMillis();
		String logMessage = "BEGIN INPARAM:";
		log.info(logMessage);
		
		JITLogger logger = JITLogManager.getSysLogger("CA");
		ApplicationContext ctx = CAApplicationContext.getInstance();
		
		AdminManager adminManager = (AdminManager)ctx.getBean("adminManager"); 
		
		try {
		// If initCache throws, the failure goes to both the system and error logs, and the shared
		// static BusinessConfigLoader.adminInfoFlag is set to true. On success the flag is left
		// untouched.
		adminManager.initCache();
		
			logger.log("Background loading privilegeData [OK].");
		} catch ( Exception e ) {
			log.error("",e);
			JITLogger errorLogger = JITLogManager.getErrorLogger("CA");
			errorLogger.log("Background loading privilegeData failed.", e);
			logger.log("Background loading privilegeData failed.");
			// 系统管理员列表还没有加载
			BusinessConfigLoader.adminInfoFlag = true;
		}
		
		long totalTime = System.currentTimeMillis() - beginTime;
		logMessage = "END TOTALTIME:"+totalTime+" ";
		log.info(logMessage);
	}

}
