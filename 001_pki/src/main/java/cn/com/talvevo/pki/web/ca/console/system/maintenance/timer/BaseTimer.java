/*
 * Timer that schedules one task, built from a type key by TimerFactory, to start at a time of day
 * and repeat daily or every N days. go copies the period and type onto the task so that the task
 * can filter weekdays itself.
 */
package cn.com.talvevo.pki.web.ca.console.system.maintenance.timer;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Timer;

public class BaseTimer extends Timer {
	//定时任务的周期类型（byweek按周，byday按天）
	private String periodType;
	
	//定时任务的周期参数
	private String period;
	
	//定时任务的开始时间（天内，格式HH-mm）
	private String startTime;
	
	public BaseTimer(){
	}

	/**
	 * 初始化Timer及TimerTask的信息，并按周期类型调度由type指定的定时任务。
	 * 三个周期参数中任一为空时不做调度。
	 * @param type
	 * @param periodType
	 * @param period
	 * @param startTime
	 * @throws Exception 
	 */
	public void go(String type,String periodType, String period,
			String startTime) throws Exception {

		this.periodType = periodType;
		this.period = period;
		this.startTime = startTime;
		
		// Nothing is scheduled unless all three are non-null, but the fields above are overwritten
		// first either way.
		if((startTime!=null)&&(periodType!=null)&&(period!=null)){
			BaseTimerTask task = TimerFactory.getTask(type);
			task.setPeriod(period);
			task.setPeriodType(periodType);
			//设置基本时间
			//若当前时间已过第一偏差值时间，
			//则把第一偏差至改为该日期的第二天
			Date firstTime = null;
			//基本时间默认值为当天的第一偏差值时间
			Date today = new Date();
			SimpleDateFormat sdf1 = new SimpleDateFormat("yyyyMMdd");
			// For startTime "02-30" this gives today's yyyyMMdd plus " 02-30", parsed with the
			// HH-mm pattern; an unparsable value throws ParseException out of go.
			startTime = (new StringBuilder(String.valueOf(sdf1.format(today)))).append(" ").append(startTime).toString();
			SimpleDateFormat sdf2 = new SimpleDateFormat("yyyyMMdd HH-mm");
			firstTime = sdf2.parse(startTime);

			// If that moment has already passed, the first run moves to the same time tomorrow
			// instead of firing at once.
			if(today.after(firstTime)){
				Calendar cal = new GregorianCalendar();
				cal.setTime(firstTime);
				cal.add(Calendar.DATE, 1);
				firstTime = cal.getTime();
			}
			//设置周期间隔（毫秒）
			long periodLong = -1l;
			// byweek repeats every 24 hours (86,400,000 ms); the task's canGo then skips the
			// weekdays not marked in period.
			if("byweek".equals(periodType)){
				periodLong = 1000l*60*60*24;
			}else if("byday".equals(periodType)){
				// byday takes period as a day count, e.g. "3" gives 3*24*60*60*1000 = 259,200,000
				// ms.
				periodLong = Long.parseLong(period)*60*60*24l*1000;
			}
			//设置Timer的一系列值
			this.schedule(task, firstTime, periodLong);
		}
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

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

}
