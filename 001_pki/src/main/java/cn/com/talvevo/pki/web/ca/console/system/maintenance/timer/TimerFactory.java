/*
 * Builds task instances from class names in a resource bundle and keeps one BaseTimer per type key
 * in a static map, cancelling the earlier timer whenever a type gets a new one.
 */
package cn.com.talvevo.pki.web.ca.console.system.maintenance.timer;

import java.util.HashMap;
import java.util.Map;
import java.util.ResourceBundle;

public class TimerFactory {
	private static final String bundle = "cn.com.talvevo.server.system.maintenance.timer.TimerTask";
	private static ResourceBundle rb = null;

	private static Map<String,BaseTimer> timerMap = new HashMap<String,BaseTimer>();
	public TimerFactory() {
	}

	public static void getResource() {
		try {
			// Loaded once; a failed load leaves rb null and is tried again on the next call.
			if (rb == null) {
				rb = ResourceBundle.getBundle(bundle);
			}
		} catch (Throwable e) {
		}
	}

	public static BaseTimer getBaseTimer(String type){
		//取消旧的定时器
		BaseTimer oldbt = timerMap.get(type);
		if(oldbt!=null){
			oldbt.cancel();
			oldbt = null;
		}
		
		BaseTimer bt = new BaseTimer();
		//登记一个新的定时器
		timerMap.put(type,bt);
		return bt;
	}
	
	public static void stopTimer(String type){
		//取消旧的定时器
		BaseTimer oldbt = timerMap.get(type);
		if(oldbt!=null){
			oldbt.cancel();
			oldbt = null;
			// The key stays mapped to null, so a later getBaseTimer finds nothing to cancel.
			timerMap.put(type,null);
		}
	}
	
	public static BaseTimer getTimer(String classname) throws Exception {

		Class<?> clazz = Class.forName(classname);  
		return (BaseTimer) clazz.newInstance();
	}

	public static BaseTimerTask getTask(String type) throws Exception {

		getResource();

		// getString throws MissingResourceException for an unknown type, and the named class needs
		// a public no-argument constructor.
		String clazz = rb.getString(type);

		return (BaseTimerTask) Class.forName(clazz).newInstance();
	}
}
