/*
 * Converts between Date and the 17-digit yyyyMMddHHmmssSSS timestamp, kept either as a String or
 * as the long read from those digits. Every call builds its own SimpleDateFormat, in the default
 * time zone.
 */
package cn.com.talvevo.pki.ca.config.tool;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateTools {

    /**
     * 返回当前日期的Long串，格式为yyyyMMddHHmmssSSS
     */
    public static long getNowDateLong() {
        Date nowDate = new Date();
        return formateDateLong( nowDate );
    }

    /**
     * 返回当前日期的String串，格式为yyyyMMddHHmmssSSS
     */
    public static String getNowDateString() {
        Date nowDate = new Date();
        return formateDateStr( nowDate );
    }

    /**
     * 传入一个Date转日期字符串为long
     */
    public static long formateDateLong( Date date ) {
        String dateStr = formateDateStr( date );
        // The 17 digits always fit in a long, which holds up to 19 digits.
        return Long.parseLong( dateStr );
    }

    /**
     * 传入一个Date转日期字符串
     */
    public static String formateDateStr( Date date ) {
        SimpleDateFormat formatter = new SimpleDateFormat( "yyyyMMddHHmmssSSS" );
        return formatter.format( date );
    }

    /**
     * 传入一个String类型的字 符串转Date
     */
    public static Date parseDate( String dateStr ) {
        SimpleDateFormat formatter = new SimpleDateFormat( "yyyyMMddHHmmssSSS" );

        Date date = null;
        try {
            // SimpleDateFormat is lenient by default, so out-of-range fields roll over instead of
            // failing. Any exception from parsing makes this method return null.
            date = formatter.parse( dateStr );
        } catch ( Exception e ) {
            date = null;
        }
        return date;
    }

    /**
     * 传入一个long类型的日期值转Date
     */
    public static Date parseDate( long dateL ) {
        String dateStr = Long.toString( dateL );
        // The long must hold the same 17 digits that formateDateLong produces.
        return parseDate( dateStr );
    }
}
