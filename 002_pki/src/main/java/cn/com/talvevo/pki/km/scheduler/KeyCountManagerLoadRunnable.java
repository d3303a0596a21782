/*
 * Background task that initialises the CA organization manager and then the key-count manager,
 * logging success after each step. An exception from either step is written to the system and
 * error logs and sets BusinessConfigLoader.keyCountFlag to true.
 */
package cn.com.talvevo.pki.km.scheduler;

import cn.com.talvevo.common.log.JITLogManager;
import cn.com.talvevo.common.log.JITLogger;
import cn.com.talvevo.pki.km.caorg.manager.CAOrgManagerFactory;
import cn.com.talvevo.pki.km.caorg.manager.ICAOrgManager;
import cn.com.talvevo.pki.km.config.BusinessConfigLoader;
import cn.com.talvevo.pki.km.key.manager.IKeyCountManager;
import cn.com.talvevo.pki.km.key.manager.KeyCountManagerFactory;

public class KeyCountManagerLoadRunnable implements Runnable {
	
	public void run() {
		JITLogger logger = JITLogManager.getSysLogger("KM");
		try {
			// CA organizations load before key counts, so if the first step throws, the second is
			// never attempted.
			ICAOrgManager caOrgManager = CAOrgManagerFactory.newInstance();
			caOrgManager.initialize();
			logger.log("Background loading CA organizations [OK].");
			
			IKeyCountManager keyCountManager = KeyCountManagerFactory.newInstance();
			keyCountManager.initialize();
			
			logger.log("Background loading keyCount [OK].");
		}catch(Exception e) {
			logger.log("Background loading keyCount failed.");
			JITLogger logger1 =  JITLogManager.getErrorLogger("KM");
			logger1.log("Background loading keyCount failed.", e);
			BusinessConfigLoader.keyCountFlag = true;
		}
	}

}
