package cn.com.talvevo.pki.ca.config.tool;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 日期计算
 */
public class DateUtil {
	private static final Logger log = LoggerFactory.getLogger(DateUtil.class);

	/** 按年增加 */
	public static final int YEAR = 0;

	/** 按月增加 */
	public static final int MONTH = 1;

	/** 按日增加 */
	public static final int DAY = 2;

	/**
	 * Adds num years, months or days (type YEAR, MONTH or DAY) to a "yyyy-MM-dd" date and returns
	 * the result in the same layout; a negative num moves the date back.
	 */
	public String DateAdd(String date, int num, int type) throws ParseException {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:String date=" + date + ", int num=" + num + ", int type=" + type);
		// A new formatter is made on every call because SimpleDateFormat is not thread-safe. It
		// uses the default time zone.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		// With strict parsing, an impossible day such as the 30th of February throws
		// ParseException instead of rolling into the next month.
		format.setLenient(false);
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(format.parse(date));
		switch (type) {
		case YEAR:
			calendar.add(Calendar.YEAR, num);
			break;
		case MONTH:
			// If the target month is shorter, Calendar clamps the day. For example, the 31st plus
			// one month gives the 30th when that month has 30 days.
			calendar.add(Calendar.MONTH, num);
			break;
		case DAY:
			calendar.add(Calendar.DATE, num);
			break;
		default:
			// Thrown before any formatting, so an unknown unit never returns an unchanged date.
			throw new IllegalArgumentException("unknown date unit: " + type);
		}
		String result = format.format(calendar.getTime());
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:String=" + result);
		return result;
	}
}
