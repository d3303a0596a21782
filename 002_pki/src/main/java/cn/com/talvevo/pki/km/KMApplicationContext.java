/*
 * Holds one lazily built Spring context loaded from a bean file whose path is relative to the
 * working directory. The recheck inside the lock means concurrent first callers build it only
 * once. clear drops the context so the next getInstance reads the file again.
 */
package cn.com.talvevo.pki.km;

import org.springframework.context.ApplicationContext;
import org.springframework.context.support.FileSystemXmlApplicationContext;

public class KMApplicationContext {
	
	private static ApplicationContext context = null;
	
	public static ApplicationContext getInstance(){
		if(context == null){
			synchronized (KMApplicationContext.class) {
				if(context == null){
					context = new FileSystemXmlApplicationContext("./config/km/spring/km-beans-config.xml");
				}
			}
		}
		return context;
	}
	
	public static void clear(){
		context = null;
	}
}
