/*
 * Converts between Date values and a 17-digit timestamp in the pattern yyyyMMddHHmmssSSS, given
 * either as text or as a long, and gives the current time in those forms. The long form is the
 * text form parsed as a number, so getNowDateLong goes through formateDateLong and formateDateStr.
 * In the other direction, parseDate(long) goes back through parseDate(String). Each method logs
 * its input, its result and the elapsed time at info level.
 */
package cn.com.talvevo.pki.km.util;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
* <p>Title: 密钥管理系统</p>
* <p>Description：实现对系统时间的操作</p>
*/
public class DateTools {
    private static final Logger log = LoggerFactory.getLogger(DateTools.class);

    /**
     * 获取当前的Long型格式时间
     * @return long
     */
    public static long getNowDateLong() {
        long beginTime = System.currentTimeMillis();
        log.info("BEGIN INPARAM:");

        Date nowDate = new Date();
        long returnlong = formateDateLong(nowDate);

        long endTime = System.currentTimeMillis() - beginTime;
        log.info("END TOTALTIME:"
                 + endTime
                 + " OUTPARAM:long="
                 + returnlong);
        return returnlong;
    }

    /**
     * 获取当前的字符串时间
     * @return String
     */
    public static String getNowDateString() {
        long beginTime = System.currentTimeMillis();
        log.info("BEGIN INPARAM:");

        Date nowDate = new Date();
        String returnString = formateDateStr(nowDate);

        long endTime = System.currentTimeMillis() - beginTime;
        log.info("END TOTALTIME:"
                 + endTime
                 + " OUTPARAM:String="
                 + returnString);
        return returnString;
    }

    /**
     * 把Date类型转化为Long型格式时间
     * @param date Date
     * @return long
     */
    public static long formateDateLong(Date date) {
        long beginTime = System.currentTimeMillis();
        log.info("BEGIN INPARAM:"
                 + "Date date="
                 + date);

        String dateStr = formateDateStr(date);
        // The digits run from year down to millisecond, left to right. So for four-digit years, a
        // later time always gives a larger number and the values sort in time order.
        long returnlong = Long.parseLong(dateStr);

        long endTime = System.currentTimeMillis() - beginTime;
        log.info("END TOTALTIME:"
                 + endTime
                 + " OUTPARAM:long="
                 + returnlong);
        return returnlong;
    }

    /**
     * 根据Date类型的时间转化为字符串类型时间
     * @param date Date
     * @return String
     */
    public static String formateDateStr(Date date) {
        long beginTime = System.currentTimeMillis();
        log.info("BEGIN INPARAM:"
                 + "Date date="
                 + date);

        // A new formatter is made on each call because a SimpleDateFormat instance holds mutable
        // state and would be shared across threads if static. It uses the JVM default time zone. A
        // null date makes format throw NullPointerException.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        String returnString = formatter.format(date);

        long endTime = System.currentTimeMillis() - beginTime;
        log.info("END TOTALTIME:"
                 + endTime
                 + " OUTPARAM:String="
                 + returnString);
        return returnString;
    }

    /**
     * 将yyyyMMddHHmmssSSS格式时间转化为日期时间
     * @param dateStr String
     * @return Date
     */
    public static Date parseDate(String dateStr) {
        long beginTime = System.currentTimeMillis();
        log.info("BEGIN INPARAM:"
                 + "String dateStr="
                 + dateStr);

        // SimpleDateFormat is lenient by default, so out-of-range fields such as month 13 roll
        // over into the next year instead of failing.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        Date date = null;

        // Any parse failure, including a null or malformed string, is logged and swallowed.
        // Callers get null and must check for it.
        try {
            date = formatter.parse(dateStr);
        } catch (Exception ex) {
            log.error("", ex);
        }

        long endTime = System.currentTimeMillis() - beginTime;
        log.info("END TOTALTIME:"
                 + endTime
                 + " OUTPARAM:Date="
                 + date);
        return date;
    }

    /**
     * 将yyyyMMddHHmmssSSS格式时间转化为日期时间
     * @param dateL long
     * @return Date
     */
    public static Date parseDate(long dateL) {
        long beginTime = System.currentTimeMillis();
        log.info("BEGIN INPARAM:"
                 + "long dateL="
                 + dateL);

        // The decimal digits are fed back to the string parser, which makes this the inverse of
        // formateDateLong. A value that does not parse gives null.
        String dateStr = Long.toString(dateL);
        Date returnDate = parseDate(dateStr);

        long endTime = System.currentTimeMillis() - beginTime;
        log.info("END TOTALTIME:"
                 + endTime
                 + " OUTPARAM:Date="
                 + returnDate);
        return returnDate;
    }
}
