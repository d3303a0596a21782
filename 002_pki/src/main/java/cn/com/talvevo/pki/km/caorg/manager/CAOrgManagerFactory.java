/*
 * Fetches the bean named "caOrgManager" from the Spring ApplicationContext that
 * KMApplicationContext holds and returns it cast to ICAOrgManager, logging the lookup time in
 * milliseconds.
 */
package cn.com.talvevo.pki.km.caorg.manager;

import cn.com.talvevo.pki.km.KMApplicationContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;

public class CAOrgManagerFactory {
	private static final Logger log = LoggerFactory.getLogger(CAOrgManagerFactory.class);
	
	/**
	 * The private constructor leaves newInstance as the only entry point.
	 */
	private CAOrgManagerFactory(){
	}
	
	public static ICAOrgManager newInstance(){	
		long beginTime=System.currentTimeMillis();
		log.info("BEGIN INPARAM:");

		ApplicationContext context = KMApplicationContext.getInstance(); 
		ICAOrgManager caOrgManager = (ICAOrgManager) context.getBean("caOrgManager");

		long endTime=System.currentTimeMillis()-beginTime;
		log.info("END TOTALTIME:"+endTime+" OUTPARAM:ICAOrgManager="+caOrgManager);

		return caOrgManager;
	}
}
