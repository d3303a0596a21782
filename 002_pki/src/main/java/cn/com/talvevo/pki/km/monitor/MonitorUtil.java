/*
 * Computes a validity end timestamp by parsing a "yyyyMMddHHmmssSSS" start time and adding whole
 * days. Validity "30" adds 1000*24*60*60*30 = 2,592,000,000 ms, and the long literal keeps that
 * product from overflowing int. A start of "0" is passed back unchanged, and any parse failure,
 * including a null start or a non-numeric validity, prints both inputs to stderr and yields null.
 */
package cn.com.talvevo.pki.km.monitor;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MonitorUtil {
    
    public static String getNotAfter(String notBefore,String validity) {
        long beginTime = System.currentTimeMillis();
        if("0".equals(notBefore))
            return "0";
        SimpleDateFormat sdf=new SimpleDateFormat("yyyyMMddHHmmssSSS");
        try{
            Date dateNotBefore=sdf.parse(notBefore);
            Date dateNotAfter=new Date(dateNotBefore.getTime()+1000l*24*60*60*Long.parseLong(validity));
            String returnString=sdf.format(dateNotAfter);
            long endTime = System.currentTimeMillis() - beginTime;
            return returnString;
        }
        catch(Exception ex){
            System.err.println("ReqCheck.getNotAfter() Error:\n notBefore="+notBefore+"\n validity="+validity);
        }
        long endTime = System.currentTimeMillis() - beginTime;
        return null;
    }
}
