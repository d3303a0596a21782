/*
 * Base for scheduled tasks that holds the schedule type and period set by BaseTimer and decides,
 * each time the timer fires, whether the subclass should do its work.
 */
package cn.com.talvevo.pki.web.ca.console.system.maintenance.timer;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimerTask;

public abstract class BaseTimerTask extends TimerTask {
	private String periodType;
	
	private String period;

	public BaseTimerTask() {
	}

	/**
	 * 判断任务是否符合运行条件
	 * 
	 * @return Boolean
	 */
	protected Boolean canGo() {
		// A null type or period, or an unknown type, gives false.
		if((this.periodType!=null)&&(this.period!=null)){
			if("byweek".equals(periodType)){
				//定时定周
				Date today = new Date();
				Calendar cal = new GregorianCalendar();
				cal.setTime(today);
				//计算今天是周几
				int week = cal.get(Calendar.DAY_OF_WEEK);
				//把weekdayid转成period中的下标
				//周一,周二,周三,周四,周五,周六,周日
				week = (week+5)%7;
				//从period中截取该周该日的标记
				String charweek = String.valueOf(this.period.charAt(week));
				// Any character other than 1 or 0 falls through to false.
				if("1".equals(charweek)){
					return true;
				}else if("0".equals(charweek)){
					return false;
				}
			}else if("byday".equals(periodType)){
				//定时间隔时间
				return true;
			}
		}
		return false;
	}

	public String getPeriodType() {
		return periodType;
	}

	public void setPeriodType(String periodType) {
		this.periodType = periodType;
	}

	public String getPeriod() {
		return period;
	}

	public void setPeriod(String period) {
		this.period = period;
	}

	/**
	 * Prints today's index into period, to check the weekday mapping.
	 */
	public static void main(String[] args) {
		Date today = new Date();
		Calendar cal = new GregorianCalendar();
		cal.setTime(today);
		//计算今天是周几
		int week = cal.get(Calendar.DAY_OF_WEEK);
		System.out.println((week+5)%7);
	}
}
