/*
 * Holds one lazily created Quartz scheduler behind static methods, so all callers share it until
 * clear shuts it down and drops it; the next getInstance then builds a new one.
 */
package cn.com.talvevo.pki.ca.scheduler;

import org.quartz.Scheduler;
import org.quartz.impl.StdSchedulerFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * quartz中使用的核心调度类
 * 
 *      Scheduler是一个计划调度器容器，容器里面可以盛放众多个JobDetail和Trigger，当容器启动后，里面的每个JobDetail都会根据Trigger
 *      按部就班自动去执行。
 */
public class SchedulerManager {
	private static final Logger log = LoggerFactory
			.getLogger(SchedulerManager.class);

	private static Scheduler scheduler = null;

	public static Scheduler getInstance() {
		long beginTime = System.currentTimeMillis();
		String logMessage = "BEGIN INPARAM:";
		log.info(logMessage);

		if (scheduler == null) {
			synchronized (SchedulerManager.class) {
				// The null check is repeated inside the class lock so that concurrent first
				// callers build only one scheduler. If creation throws, the error is logged, null
				// is returned, and the next call tries again.
				if (scheduler == null) {
					try {
						scheduler = new StdSchedulerFactory().getScheduler();

					} catch (Exception ex) {
						log.error("", ex);
					}
				}
			}
		}
		long totalTime = System.currentTimeMillis() - beginTime;
		logMessage = "END TOTALTIME:" + totalTime + " OUTPARAM:Scheduler="
				+ scheduler;
		log.info(logMessage);
		return scheduler;
	}

	public static void clear() {
		long beginTime = System.currentTimeMillis();
		String logMessage = "BEGIN INPARAM:";
		log.info(logMessage);

		if (scheduler != null) {
			try {
				scheduler.shutdown();
			} catch (Exception ex) {
				log.error("", ex);
			}
			// The reference is dropped even when shutdown throws, so a later getInstance always
			// creates a fresh scheduler.
			scheduler = null;
		}

		long totalTime = System.currentTimeMillis() - beginTime;
		logMessage = "END TOTALTIME:" + totalTime + " ";
		log.info(logMessage);
	}
}
