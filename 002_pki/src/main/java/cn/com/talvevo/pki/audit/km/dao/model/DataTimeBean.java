package cn.com.talvevo.pki.audit.km.dao.model;

import java.util.Calendar;

/**
 * Grouping of a statistics query by time. Times are longs in yyyyMMddHHmmssSSS form, so a year
 * sits at 10^13, a month at 10^11 and a day at 10^9: year holds yyyy * ONE_YEAR, month
 * MM * ONE_MONTH, and day either dd * ONE_DAY or, for INTERVAL grouping, the interval in days.
 */
public class DataTimeBean {

	/** 按年分组 */
	public static final int DATATIME_GROUPBY_YEAR = 1;

	/** 按月分组 */
	public static final int DATATIME_GROUPBY_MONTH = 2;

	/** 按日分组 */
	public static final int DATATIME_GROUPBY_ANYDAY = 3;

	/** 按间隔天数分组 */
	public static final int DATATIME_GROUPBY_INTERVAL = 4;

	/**
	 * Place values in yyyyMMddHHmmssSSS: yyyy sits above 13 lower digits, MM above 11, dd above 9.
	 * So month 2 is 2 * ONE_MONTH = 200000000000.
	 */
	public static final Long ONE_YEAR = Long.valueOf(10000000000000L);

	public static final Long ONE_MONTH = Long.valueOf(100000000000L);

	public static final Long ONE_DAY = Long.valueOf(1000000000L);

	private int timeType;

	private Long year;

	private Long month;

	private Long day;

	/** 分组的显示名称 */
	private String period;

	/**
	 * Number of days in the month; year and month are positioned values (yyyy * ONE_YEAR,
	 * MM * ONE_MONTH), and extra digits below each field are ignored.
	 */
	public static int getCountOfDays(Long year, Long month) {
		// Integer division drops every lower field, so a full timestamp also gives its year.
		int y = (int) (year.longValue() / ONE_YEAR.longValue());
		// % 100 keeps only the two month digits, so a value that still carries its year gives the
		// same month.
		int m = (int) ((month.longValue() / ONE_MONTH.longValue()) % 100);
		Calendar calendar = Calendar.getInstance();
		// clear() removes the current time that getInstance set, so only the fields set below
		// count.
		calendar.clear();
		calendar.set(Calendar.YEAR, y);
		// Calendar months start at 0, hence m - 1. Month 2 gives February, whose length is 28 or
		// 29 depending on the year.
		calendar.set(Calendar.MONTH, m - 1);
		calendar.set(Calendar.DAY_OF_MONTH, 1);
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

	@Override
	public String toString() {
		return "DataTimeBean [timeType=" + timeType + ", year=" + year + ", month=" + month
				+ ", day=" + day + ", period=" + period + "]";
	}
}
