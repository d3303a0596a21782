/*
 * Creates a Quartz SimpleTrigger in KM_GROUP that starts now, has no end time and repeats without
 * limit, using an interval given in whole days.
 */
package cn.com.talvevo.pki.km.scheduler;

import java.util.Date;

import org.quartz.SimpleTrigger;
import org.quartz.Trigger;

// cronExpression 输入天数，转换成毫秒数
public class AutoTriggerFactory {
	
	/**
	 * 密钥管理的触发器组
	 */
	public static final String KM_GROUP = "KM_GROUP";

	/**
	 * 取得一个时间规则的实例
	 * 
	 * @param triggerName
	 *            规则名称
	 * @param cronExpression
	 *            间隔天数
	 * @return 时间实例
	 */
	public static Trigger newInstance(String triggerName, String cronExpression)
			throws Exception {
		Trigger trigger = null;

		// Days become milliseconds: "10" gives 10 × 24 × 3600 × 1000 = 864000000 ms. A non-numeric
		// string throws NumberFormatException to the caller.
		Long interval = Long.parseLong(cronExpression) * 24 * 3600 * 1000;
		
		// 配置信息的时间为天，将其转化为毫秒
		trigger = new SimpleTrigger(triggerName, KM_GROUP, new Date(), null,
				SimpleTrigger.REPEAT_INDEFINITELY, interval);

		return trigger;
	}
}
