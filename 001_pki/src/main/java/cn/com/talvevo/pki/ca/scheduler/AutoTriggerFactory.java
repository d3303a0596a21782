/*
 * Creates Quartz SimpleTrigger objects. Two overloads fire indefinitely at a fixed millisecond
 * interval in CA_GROUP, starting either now or at a given time, with no end time. A third fires
 * once, immediately; the now-starting overload delegates to the one taking a start time.
 */
package cn.com.talvevo.pki.ca.scheduler;

import java.util.Date;

import org.quartz.SimpleTrigger;
import org.quartz.Trigger;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AutoTriggerFactory {

	private static final Logger log = LoggerFactory
			.getLogger(AutoTriggerFactory.class);
	public static final String CA_GROUP = "CA_GROUP";

	/**
	 * interval is in milliseconds, so 100000 fires now and then every 100 seconds.
	 */
	public static Trigger newInstance(String triggerName, long interval)
			throws Exception {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:String triggerName=" + triggerName
				+ ", long interval=" + interval);
		Trigger returnTrigger = newInstance(triggerName, new Date(), interval);
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:Trigger="
				+ returnTrigger);
		return returnTrigger;
	}

	public static Trigger newInstance(String triggerName, Date startTime,
			long interval) throws Exception {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:String triggerName=" + triggerName
				+ ", Date startTime=" + startTime + ", long interval="
				+ interval);
		Trigger trigger = null;
		// A null end time combined with REPEAT_INDEFINITELY keeps the trigger firing until it is
		// unscheduled.
		trigger = new SimpleTrigger(triggerName, CA_GROUP, startTime, null,
				SimpleTrigger.REPEAT_INDEFINITELY, interval);
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:Trigger=" + trigger);
		return trigger;
	}
        
        public static Trigger newInstance(String triggerName) throws Exception {
            long beginTime = System.currentTimeMillis();
            log.info("BEGIN INPARAM:String triggerName=" + triggerName);
            // A repeat count of 0 and an interval of 0 give a single firing at the current time.
            // The group here is null rather than CA_GROUP.
            SimpleTrigger trigger = new SimpleTrigger(triggerName, null, new Date(), null, 0, 0L);
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:Trigger=" + trigger);
		return trigger;
        }
        
}
