package cn.com.talvevo.pki.audit.ca.dao.model;

import java.util.Calendar;

/**
 * 按时间分组统计时的一个时间段. 年、月、日均为yyyyMMddHHmmssSSS格式长整数上的偏移量,
 * 如2023年为20230000000000000, 5月为500000000000.
 */
public class DataTimeBean {

	/** 按年统计 */
	public static final int DATATIME_GROUPBY_YEAR = 1;

	/** 按月统计 */
	public static final int DATATIME_GROUPBY_MONTH = 2;

	/** 按日统计 */
	public static final int DATATIME_GROUPBY_ANYDAY = 3;

	/** 按天数区间统计 */
	public static final int DATATIME_GROUPBY_INTERVAL = 4;

	/** 一年的跨度 */
	public static final Long ONE_YEAR = 10000000000000L;

	/** 一个月的跨度 */
	public static final Long ONE_MONTH = 100000000000L;

	/** 一天的跨度 */
	public static final Long ONE_DAY = 1000000000L;

	/** 统计方式 */
	private int timeType;

	private Long year;

	private Long month;

	/** 按日统计时为日偏移, 按区间统计时为区间天数 */
	private Long day;

	/** 显示的时间段 */
	private String period;

	/**
	 * 某年某月的天数
	 * @param year 年, 如20230000000000000
	 * @param month 月, 如500000000000
	 */
	public static int getCountOfDays(Long year, Long month) {
		// Example: year 20240000000000000 and month 200000000000 give 29. A null argument throws
		// NullPointerException.
		Calendar calendar = Calendar.getInstance();
		// Clearing drops today's day of month. Otherwise setting February on the 30th rolls over
		// into March and the result would be 31.
		calendar.clear();
		// Integer division keeps only the year digits: 20230000000000000 / ONE_YEAR is 2023.
		calendar.set(Calendar.YEAR, (int) (year.longValue() / ONE_YEAR.longValue()));
		// Calendar months start at 0: 500000000000 / ONE_MONTH is 5, and minus 1 gives May.
		calendar.set(Calendar.MONTH, (int) (month.longValue() / ONE_MONTH.longValue()) - 1);
		return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	public int getTimeType() {
		return timeType;
	}

	public void setTimeType(int timeType) {
		this.timeType = timeType;
	}

	public Long getYear() {
		return year;
	}

	public void setYear(Long year) {
		this.year = year;
	}

	public Long getMonth() {
		return month;
	}

	public void setMonth(Long month) {
		this.month = month;
	}

	public Long getDay() {
		return day;
	}

	public void setDay(Long day) {
		this.day = day;
	}

	public String getPeriod() {
		return period;
	}

	public void setPeriod(String period) {
		this.period = period;
	}

	public String toString() {
		return "DataTimeBean [timeType=" + timeType + ", year=" + year + ", month=" + month + ", day=" + day
				+ ", period=" + period + "]";
	}
}
