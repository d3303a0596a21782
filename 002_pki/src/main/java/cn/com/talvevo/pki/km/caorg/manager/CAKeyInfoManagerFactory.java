/*
 * Fetches the bean named "caKeyInfoManager" from the Spring ApplicationContext that
 * KMApplicationContext holds and returns it cast to ICAKeyInfoManager, logging the lookup time in
 * milliseconds.
 */
package cn.com.talvevo.pki.km.caorg.manager;

import cn.com.talvevo.pki.km.KMApplicationContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;

public class CAKeyInfoManagerFactory {
	private static final Logger log = LoggerFactory.getLogger(CAKeyInfoManagerFactory.class);
	
	/**
	 * The private constructor leaves newInstance as the only entry point.
	 */
	private CAKeyInfoManagerFactory(){
	}
	
	public static ICAKeyInfoManager newInstance(){	
		long beginTime=System.currentTimeMillis();
		log.info("BEGIN INPARAM:");

		ApplicationContext context = KMApplicationContext.getInstance(); 
		// A bean of another type would throw ClassCastException here.
		ICAKeyInfoManager caKeyInfoManager = (ICAKeyInfoManager) context.getBean("caKeyInfoManager");

		long endTime=System.currentTimeMillis()-beginTime;
		log.info("END TOTALTIME:"+endTime+" OUTPARAM:ICAKeyInfoManager="+caKeyInfoManager);

		return caKeyInfoManager;
	}
}
