package cn.com.talvevo.pki.util.time;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间处理工具
 */
public class JITTime {
	/** 构造函数，保证对象无法产生 */
	private JITTime() {
	}
	
	/** 日期及时间的格式：yyyyMMddHHmmssSSS */
	public static final String DATE_TIME_FORMAT = "yyyyMMddHHmmssSSS";
	
    /** 日期的格式：yyyyMMdd */
    public static final String DATE_FORMAT = "yyyyMMdd";
    
	/** 时间的格式：HHmmssSSS */
	public static final String TIME_FORMAT = "HHmmssSSS";
    
	/** 日期及时间的格式：yyyy/MM/dd HH:mm:ss */
    public static final String DATE_TIME_DISP_FORMAT = "yyyy/MM/dd HH:mm:ss";
    
    /** 日期的格式：yyyy/MM/dd */
    public static final String DATE_DISP_FORMAT = "yyyy/MM/dd";
    
	/** 时间的格式：HH:mm:ss */
	public static final String TIME_DISP_FORMAT = "HH:mm:ss";

	/** 一分钟的毫秒 */
	public static final long MS_OF_MINUTE = 60 * 1000L;
	
	/** 1天的毫秒 */
	public static final long MS_OF_DAY = 24 * 60 * MS_OF_MINUTE;

	/** 返回当前系统时间的long表示形式，yyyyMMddHHmmssSSS */
	public static long getLongSysCurDateTime() {
		return getDateTime(new Date());
	}

	/**
	 * 返回当前日期的long表示形式
	 * 
	 * @return 日期的long表示形式
	 */
	public static long getDateTime() {
		return getDateTime(new Date());
	}

	/**
	 * 返回日期的long表示形式
	 * 
	 * @param date 日期
	 * @return 日期的long表示形式
	 */
	public static long getDateTime(Date date) {
		return getTime(date, DATE_TIME_FORMAT);
	}

	/**
	 * 以指定格式返回时间的long表示
	 * 
	 * @param date 日期
	 * @param format 日期格式
	 * @return 时间的long表示
	 * @throws IllegalArgumentException 如果format无效
	 */
	public static long getTime(Date date, String format) {
		SimpleDateFormat fmt = new SimpleDateFormat(format);
		String s = fmt.format(date);
		// Long.valueOf throws NumberFormatException if the format emits non-digits, such as the
		// "/" or ":" in the display formats; only all-numeric patterns are usable here.
		return Long.valueOf(s);
	}

	/**
	 * 完善日期：取nowDate的日期部分与date的时间部分合并
	 * 
	 * @param nowDate 提供日期部分（yyyyMMdd）的日期
	 * @param date 提供时间部分（HHmmssSSS）的日期
	 * @return	合并后的日期，如“20030205114550015”
	 */
	public static long completeDate(Date nowDate, Date date) {
		SimpleDateFormat formatter = new SimpleDateFormat(DATE_FORMAT);
		String sNow = formatter.format(nowDate);
		
		// Reusing the formatter is fine because applyPattern replaces the pattern entirely; the
		// date part has already been captured in sNow.
		formatter.applyPattern(TIME_FORMAT);
		String sTime = formatter.format(date);
		
		sNow = sNow + sTime;
		
		// Concatenation yields 17 digits, e.g. "20030205" + "114550015" -> 20030205114550015,
		// which fits in a long.
		return Long.valueOf(sNow);
	}
	
	/**
	 * 用DATE_TIME_FORMAT格式解析日期文本
	 * 
	 * @param dateLong 时间的long表示
	 * @throws IllegalArgumentException 如果dateLong无效
	 */
	public static Date parseDate(long dateLong){
		// The long must be the 17-digit DATE_TIME_FORMAT value; SimpleDateFormat is lenient by
		// default, so out-of-range fields roll over instead of failing.
		return parseDate(Long.toString(dateLong), DATE_TIME_FORMAT);
	}

	/**
	 * 用指定格式解析日期文本
	 * 
	 * @param dateStr 日期文本
	 * @param format 日期格式
	 * @throws IllegalArgumentException 如果dateStr或format无效
	 */	
	public static Date parseDate(String dateStr,String format){
        SimpleDateFormat fmt = new SimpleDateFormat(format);
        try{
            // parse reads only a prefix of the text, so trailing characters are ignored, not
            // rejected.
            return fmt.parse(dateStr);
        }catch(ParseException e) {
            throw new IllegalArgumentException("time or format is invalid: time="
                    + dateStr + ", format=" + format,e);
        }
	}	

	/**
	 * 计算两个日期相隔的天数，不足一天按一天计<br>
	 * 
	 * @param early 较早者的long表示形式
	 * @param later 较晚者的long表示形式
	 * @return 两日期间相隔天数
     * @throws IllegalArgumentException 如果early或later无效
     * @see #calcDays(Date, Date)
	 */	
	public static int calcDays(long early, long later) {
		Date earlyDate = parseDate(early);
		Date laterDate = parseDate(later);
		return calcDays(earlyDate, laterDate);
	}

	/**
	 * 计算两个日期相隔的天数，不足一天按一天计<br>
	 * 
	 * @param early 较早者
	 * @param later 较晚者
	 * @return 两日期间相隔天数
     * @see #calcDays(long, long)
	 */	
	public static int calcDays(Date early, Date later) {

		// Math.abs makes the argument order irrelevant, so swapped early/later give the same
		// count. Any remainder rounds up: a 25-hour gap gives 2, exactly 48 hours gives 2, and
		// equal dates give 0.
		long diffMs = Math.abs(later.getTime() - early.getTime());
		// The whole-day count is cast to int; gaps beyond Integer.MAX_VALUE days would overflow,
		// which no yyyyMMdd date range reaches.
		int days = (int) (diffMs / MS_OF_DAY);
		return (diffMs % MS_OF_DAY == 0) ? days : days + 1;
	}
	

	/**
	 * 为日期增加指定天数
	 * 
	 * @param dateLong 日期的long表示形式
	 * @param daysToAdd 需要增加的天数
	 * @return 新日期的long表示形式
	 * @throws IllegalArgumentException 如果dateLong无效
     * @see #addDays(Date, int)
	 */	
	public static long addDays(long dateLong, int daysToAdd) {
		// MS_OF_DAY is long, so the multiplication is done in long and cannot overflow int;
		// negative daysToAdd subtracts days.
		return add(dateLong, MS_OF_DAY * daysToAdd);
	}

	/**
	 * 为日期增加指定天数
	 * 
	 * @param date 日期
	 * @param daysToAdd 需要增加的天数
	 * @return 新日期的long表示形式
     * @see #addDays(long, int)
	 */	
	public static long addDays(Date date, int daysToAdd) {
		return add(date, MS_OF_DAY * daysToAdd);
	}
	
	/**
	 * 增加日期
	 * 
	 * @param dateLong 日期的long表示形式
	 * @param msToAdd 需要增加的毫秒
	 * @return 新日期的long表示形式
	 * @throws IllegalArgumentException 如果dateLong无效
     * @see #add(Date, long)
	 */	
	public static long add(long dateLong, long msToAdd) {
		return add(parseDate(dateLong), msToAdd);
	}
	

	/**
	 * 增加日期
	 * 
	 * @param date 日期
	 * @param msToAdd 需要增加的毫秒
	 * @return 新日期的long表示形式
     * @see #add(long, long)
	 */	
	public static long add(Date date, long msToAdd) {
		long ms =  date.getTime();
		ms += msToAdd;
		// A day is added as a fixed 24 hours, so across a daylight-saving change the wall-clock
		// time shifts by an hour.
		return getDateTime(new Date(ms));
	}
	
	
	/**
	 * 以可显示的格式返回日期的文本描述
	 * 
	 * @param dateTime 日期的long表示形式
	 * @return 日期
	 * @throws IllegalArgumentException 如果dateTime无效
	 */	
	public static String getFormattedDate(long dateTime){
		return getFormattedTime(dateTime, DATE_DISP_FORMAT);
	}
	
	/**
	 * 以可显示的格式返回时间的文本描述
	 * 
	 * @param dateTime 日期的long表示形式
	 * @return 日期
	 * @throws IllegalArgumentException 如果dateTime无效
	 */	
	public static String getFormattedTime(long dateTime){
		return getFormattedTime(dateTime, DATE_TIME_DISP_FORMAT);
	}
	
	/**
	 * 根据指定格式返回日期文本
	 * 
	 * @param dateTime 日期的long表示形式
	 * @param formatStr 日期格式
	 * @return 日期文本
	 * @throws IllegalArgumentException 如果dateTime无效
	 */	
	public static String getFormattedTime(long dateTime,String formatStr){
		Date date = parseDate(dateTime);
        // A new formatter per call because SimpleDateFormat is not thread-safe and these methods
        // are static.
        SimpleDateFormat fmt = new SimpleDateFormat(formatStr);
		return fmt.format(date);
	}
	
}
