/*
 * Builds the trigger that decides when a key generation job fires. The IMMEDIATELY marker yields a
 * one-shot trigger, and any other string is taken as a cron expression. Triggers use the same
 * KM_GROUP name as JobDetailFactory and are paired with a job through Scheduler.scheduleJob.
 */
package cn.com.talvevo.pki.km.key.genekey;

import java.util.Date;

import org.quartz.CronTrigger;
import org.quartz.SimpleTrigger;
import org.quartz.Trigger;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 
 * 生成密钥trigger工厂类
 * 
 * 
 */
public class TriggerFactory {
	private final static Logger log = LoggerFactory.getLogger(TriggerFactory.class);
	/**
	 * quartz中的组名
	 */
	public static final String KM_GROUP = "KM_GROUP";

	/**
	 * 立即执行标志
	 */
	public static final String IMMEDIATELY = "IMMEDIATELY";

	/**
	 * 执行完成标志
	 */
	public static final String COMPLETE = "COMPLETE";

	/**
	 * 构建Trigger对象
	 */
	public static Trigger newInstance(String triggerName, String cronExpression)
			throws Exception {
		long beginTime = System.currentTimeMillis();
		log.info(new StringBuilder("BEGIN INPARAM:String triggerName=")
				.append(triggerName).append(", String cronExpression=").append(
						cronExpression).toString());

		Trigger trigger = null;
		// 立即执行
		if (cronExpression.equals(IMMEDIATELY)) {
			// The trigger starts now with no end time and a repeat count of 0, so it fires once;
			// the null group is replaced by KM_GROUP below.
			trigger = new SimpleTrigger(triggerName, null,
					new Date(), null, 0, 0L);// 设置立即执行，不重复
			trigger.setName(triggerName);
			trigger.setGroup(KM_GROUP);
		}
		// 间隔执行
		else {
			// setCronExpression parses the string and throws ParseException for an invalid
			// expression, which is why this method declares throws Exception.
			trigger = new CronTrigger();
			trigger.setName(triggerName);
			trigger.setGroup(KM_GROUP);
			((CronTrigger) trigger).setCronExpression(cronExpression);
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(
				" OUTPARAM:Trigger=").append(trigger).toString());
		return trigger;
	}

}
