/*
 * Handles the log-archiving form: it validates an archive range given as a year, a month or a free
 * time period, and passes it to an archive handler. input() fills default period bounds, and
 * execute() validates the mode-specific fields. execute() then calls getTimeBetween() to turn them
 * into two 17-digit yyyyMMddHHmmssSSS numbers, compares them, and calls the "archiveLogHandler"
 * bean. Every validation or handler failure adds an action error and returns INPUT. On success,
 * the first value of the handler's result list is stored in logCount.
 */
package cn.com.talvevo.pki.audit.web.ca.optlog;

import cn.com.talvevo.pki.audit.ca.AuditResponse;
import cn.com.talvevo.pki.audit.ca.CAAuditApplicationContext;
import cn.com.talvevo.pki.audit.ca.dao.model.OperationLogParams;
import cn.com.talvevo.pki.audit.ca.handler.ArchiveLogHandler;
import cn.com.talvevo.pki.ca.config.beans.DBConfigBean;
import cn.com.talvevo.pki.util.time.JITTime;
import cn.com.talvevo.pki.web.BaseAction;

import java.text.SimpleDateFormat;
import java.util.Map;
import java.util.TreeMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;

public class LogArchiveAction extends BaseAction{
    private static final Logger log = LoggerFactory.getLogger(LogArchiveAction.class);
    /**
     * Maps each archive mode code to its display label; filled once by the constructor.
     */
    private Map archiveModeSelection = null;
    
    /**
     * "0" archives a year, "1" a month and "2" a time period; this selects both the checks in
     * execute() and the branch in getTimeBetween().
     */
    private String archiveMode;
    private String logCount;
    
    /**
     * Concatenated as-is into the range bounds, so their digit count decides the layout of the
     * resulting number.
     */
    private String year;
    private String month;
    
    /**
     * Period bounds in the yyyy/MM/ddHH:mm:ss form that getDate parses; input() replaces a null
     * value with a default.
     */
    private String optBeginTime;
    private String optEndTime;
    
    public LogArchiveAction(){
        initSelections();
    }
    
    private void initSelections(){
        long beginTime = System.currentTimeMillis();
        log.info("BEGIN INPARAM:");
        
        // A TreeMap keeps the keys in string order, so the options come out as "0", "1", "2".
        archiveModeSelection = new TreeMap();
        
        archiveModeSelection.put("0", "按年度");
        archiveModeSelection.put("1", "按月度");
        archiveModeSelection.put("2", "按时间段");
        
        long endTime = System.currentTimeMillis() - beginTime;
        log.info(new StringBuilder().append(
        "END TOTALTIME:").append(endTime).append(
        " ").toString());
    }
    
    /**
     * Sets the navigation path and the default period: one year back from now up to the current
     * time.
     */
    public String input(){
        long beginTime = System.currentTimeMillis();
        log.info("BEGIN INPARAM:");
        
        curPath = getText("nav.logAudit")+">>"+getText("nav.archiveLog");
        
        // Only null fields are replaced, so values the user typed survive a redisplay; an empty
        // string is kept as is.
        if(this.getOptBeginTime() == null)
            this.setOptBeginTime(getLastYear());
        if(this.getOptEndTime() == null)
            this.setOptEndTime(getCurrentTime());
        long endTime = System.currentTimeMillis() - beginTime;
        log.info(new StringBuilder().append(
        "END TOTALTIME:").append(endTime).append(
        " OUTPARAM:").append("String=").append("input")
                .toString());
        return INPUT;
    }
    
    public String execute(){
        String[] errMsg;
        long beginTime = System.currentTimeMillis();
        log.info("BEGIN INPARAM:");
        // Runs input() first so that any INPUT result below still shows filled-in default period
        // bounds.
        input();
        curPath = getText("nav.logAudit")+">>"+getText("nav.archiveLog");
        OperationLogParams params = new OperationLogParams();
        // Year and month modes share the year checks: present, an integer, and not below 1900. The
        // month value itself is not checked here.
        if("0".equals(this.archiveMode) || "1".equals(this.archiveMode)){
            if(this.year == null || "".equals(this.year)){
                errMsg = new String[2];
                errMsg[0] = "请输入要归档的年份";
                errMsg[1] = "";
                this.addActionError(getText("errMsgFormat", errMsg));
                long endTime = System.currentTimeMillis() - beginTime;
                log.info(new StringBuilder().append(
                "END TOTALTIME:").append(endTime).append(
                " OUTPARAM:").append("String=").append("input")
                        .toString());
                return INPUT;
            }
            try{
                Integer.parseInt(year);
            }catch(Exception e){
                log.error("", e);
                errMsg = new String[2];
                errMsg[0] = "要归档的年份请输入整数";
                errMsg[1] = "";
                this.addActionError(getText("errMsgFormat", errMsg));
                long endTime = System.currentTimeMillis() - beginTime;
                log.info(new StringBuilder().append(
                "END TOTALTIME:").append(endTime).append(
                " OUTPARAM:").append("String=").append("input")
                        .toString());
                return INPUT;
            }
            // Cannot throw, because the same string parsed above.
            int y = Integer.parseInt(year);
            if(y < 1900){
                errMsg = new String[2];
                errMsg[0] = "要归档的年份请输入1900年以后的年份";
                errMsg[1] = "";
                this.addActionError(getText("errMsgFormat", errMsg));
                long endTime = System.currentTimeMillis() - beginTime;
                log.info(new StringBuilder().append(
                "END TOTALTIME:").append(endTime).append(
                " OUTPARAM:").append("String=").append("input")
                        .toString());
                return INPUT;
            }
        }
        
        // Period mode needs both time strings to be present and in the format that getDate
        // accepts.
        if("2".equals(this.archiveMode)){
            if(this.optBeginTime == null || "".equals(this.optBeginTime) || getDate(this.optBeginTime) == null){
                errMsg = new String[2];
                errMsg[0] = "请输入正确的开始时间";
                errMsg[1] = "";
                this.addActionError(getText("errMsgFormat", errMsg));
                long endTime = System.currentTimeMillis() - beginTime;
                log.info(new StringBuilder().append(
                "END TOTALTIME:").append(endTime).append(
                " OUTPARAM:").append("String=").append("input")
                        .toString());
                return INPUT;
            }
            if(this.optEndTime == null || "".equals(this.optEndTime) || getDate(this.optEndTime) == null){
                errMsg = new String[2];
                errMsg[0] = "请输入正确的结束时间";
                errMsg[1] = "";
                this.addActionError(getText("errMsgFormat", errMsg));
                long endTime = System.currentTimeMillis() - beginTime;
                log.info(new StringBuilder().append(
                "END TOTALTIME:").append(endTime).append(
                " OUTPARAM:").append("String=").append("input")
                        .toString());
                return INPUT;
            }
        }
        // Both bounds use the same 17-digit layout, so comparing them as numbers matches comparing
        // them in time.
        String[] between = getTimeBetween();
        Long optTimeStart = Long.parseLong(between[0]);
        Long optTimeEnd = Long.parseLong(between[1]);
        // A start after the end is rejected; an equal start and end pass.
        if(optTimeStart != null && optTimeEnd != null && optTimeStart > optTimeEnd){
            errMsg = new String[2];
            errMsg[0] = "开始时间应该小于结束时间";
            errMsg[1] = "";
            this.addActionError(getText("errMsgFormat", errMsg));
            long endTime = System.currentTimeMillis() - beginTime;
            log.info(new StringBuilder().append(
            "END TOTALTIME:").append(endTime).append(
            " OUTPARAM:").append("String=").append("input")
                    .toString());
            return INPUT;
        }
        params.setOptTimeBegin(optTimeStart);
        params.setOptTimeEnd(optTimeEnd);
        DBConfigBean dbConfigBean = DBConfigBean.getInstance();
        // The database type from the shared DBConfigBean is upper-cased before it goes into the
        // parameters.
        params.setDBType(dbConfigBean.getDbType().toUpperCase());
        ApplicationContext context = CAAuditApplicationContext.getInstance();
        // The handler is looked up by bean name in the audit application context on every call.
        ArchiveLogHandler archiveLogHandler = (ArchiveLogHandler)context.getBean("archiveLogHandler");
        AuditResponse response = archiveLogHandler.archiveLog(params);
        // An error code other than "0" is shown together with the handler's message.
        if(!response.getErr().equals("0")){
            errMsg = new String[2];
            errMsg[0] = response.getErr();
            errMsg[1] = response.getMsg();
            addActionError(getText("errMsgFormat", errMsg));
            long endTime = System.currentTimeMillis() - beginTime;
            log.info(new StringBuilder().append(
            "END TOTALTIME:").append(endTime).append(
            " OUTPARAM:").append("String=").append("input")
                    .toString());
            return INPUT;
        }
        // A null result list reports zero archived entries; otherwise the first element is shown
        // as the count.
        if(response.getResultList() == null){
            setLogCount("0");
        }else{
            setLogCount(response.getResultList().get(0)+"");
        }
        long endTime = System.currentTimeMillis() - beginTime;
        log.info(new StringBuilder().append(
        "END TOTALTIME:").append(endTime).append(
        " OUTPARAM:").append("String=")
                .append(SUCCESS).toString());
        return SUCCESS;
    }
    
    /**
     * Builds [start, end] as digit strings for the selected mode. Mode 2, and any mode other than
     * "0" or "1", uses the period fields through getDate.
     */
    private String[] getTimeBetween(){
        long beginTime = System.currentTimeMillis();
        log.info("BEGIN INPARAM:");
        
        String[] ret = new String[2];
        if("0".equals(archiveMode)){
            // The year spans its first to last millisecond, e.g. year YYYY gives YYYY0101000000000
            // to YYYY1231235959999.
            ret[0] = (new StringBuilder().append(year).append("0101000000000").toString());
            ret[1] = (new StringBuilder().append(year).append("1231235959999").toString());
        }else if("1".equals(archiveMode)){
            ret[0] = (new StringBuilder().append(year).append(month).append("01000000000").toString());
            // The end bound uses the month's real length, so February of a leap year ends at day
            // 29.
            ret[1] = (new StringBuilder().append(year).append(month).append(getMonthdays(year, month)).append("235959999").toString());
        }else{
            // getDate returns null for an unparsable string; execute() rejects that case first in
            // mode 2.
            ret[0] = getDate(optBeginTime).toString();
            ret[1] = getDate(optEndTime).toString();
        }
        long endTime = System.currentTimeMillis() - beginTime;
        log.info(new StringBuilder().append(
        "END TOTALTIME:").append(endTime).append(
        " OUTPARAM:").append("String[]=")
                .append(ret).toString());
        return ret;
    }
    
    /**
     * Converts a yyyy/MM/ddHH:mm:ss string, with no separator between date and time, into a
     * yyyyMMddHHmmssSSS number. Null, empty and unparsable input all give null.
     */
    protected Long getDate(String time){
        long beginTime = System.currentTimeMillis();
        log.info(new StringBuilder().append(
        "BEGIN INPARAM:").append("String time=").append(time)
                .toString());
        if(time == null || "".equals(time)){
            long endTime = System.currentTimeMillis() - beginTime;
            log.info(new StringBuilder().append(
            "END TOTALTIME:").append(endTime).append(
            " OUTPARAM:").append("Long=")
                    .append((Object) null).toString());
            return null;
        }
        // New formatter instances are created per call, since SimpleDateFormat keeps mutable
        // state.
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy/MM/ddHH:mm:ss");
        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        try{
            // The input has no milliseconds, so the last three digits are always 000, e.g.
            // 2001/02/0304:05:06 becomes 20010203040506000.
            Long returnLong = Long.parseLong(sdf2.format(sdf1.parse(time)));
            long endTime = System.currentTimeMillis() - beginTime;
            log.info(new StringBuilder().append(
            "END TOTALTIME:").append(endTime).append(
            " OUTPARAM:").append("Long=")
                    .append(returnLong).toString());
            return returnLong;
        }catch(Exception ex){
            // A parse failure is logged and falls through to the null return below.
            log.error("", ex);
            long endTime = System.currentTimeMillis() - beginTime;
            log.info(new StringBuilder().append(
            "END TOTALTIME:").append(endTime).append(
            " OUTPARAM:").append("Long=")
                    .append((Object) null).toString());
        }
        return null;
    }
    
    /**
     * Returns the number of days in the month as a two-digit string; the month string is 1-based,
     * e.g. "2" or "02" for February.
     */
    private String getMonthdays(String yearS, String monthS){
        log.info(new StringBuilder().append(
        "BEGIN INPARAM:").append("String yearS=")
                .append(yearS).append(", String monthS=").append(monthS)
                .toString());
        int year = Integer.parseInt(yearS);
        // Converted to a 0-based index into daysOfMonth, so February is index 1.
        int month = Integer.parseInt(monthS)-1;
        String[] daysOfMonth = { "31", "28", "31", "30", "31", "30", "31", "31", "30", "31",
                "30", "31" };
        if(month == 1){
            // Gregorian leap rule: 2000 is a leap year, 1900 is not (divisible by 100 but not
            // 400), and 1996 is.
            if (year%400 == 0 || (year%100 != 0 && year%4 == 0)){
                return "29";
            }else{
                return "28";
            }
        }else{
            return daysOfMonth[month];
        }
    }
    
    /**
     * Formats the current system time with JITTime; input() uses it as the default period end.
     */
    public String getCurrentTime(){
        long beginTime = System.currentTimeMillis();
        log.info("BEGIN INPARAM:");
        
        long longTime = JITTime.getLongSysCurDateTime();
        String returnString = JITTime.getFormattedTime(longTime);
        
        long endTime = System.currentTimeMillis() - beginTime;
        log.info(new StringBuilder().append(
        "END TOTALTIME:").append(endTime).append(
        " OUTPARAM:").append("String=")
                .append(returnString).toString());
        
        return returnString;
    }
    
    /**
     * Returns the current time string with the year reduced by one, used as the default period
     * start.
     */
    public String getLastYear(){
        long beginTime = System.currentTimeMillis();
        log.info("BEGIN INPARAM:");

        String currentTime = getCurrentTime();
        // Assumes the string starts with a four-digit year. Everything after those four characters
        // is kept unchanged, so only the year moves back one.
        String lastTime = new StringBuilder().append(
                Integer.parseInt(currentTime.substring(0, 4)) - 1).append(
                currentTime.substring(4)).toString();    
        
        long endTime = System.currentTimeMillis() - beginTime;
        log.info(new StringBuilder().append(
        "END TOTALTIME:").append(endTime).append(
        " OUTPARAM:").append("String=")
                .append(lastTime).toString());
        
        return lastTime;
    }
    
    /**
     * Read by the view to render the archive mode choices.
     */
    public Map getArchiveModeSelection(){
        return archiveModeSelection;
    }
    
    public void setArchiveModeSelection(Map archiveModeSelection){
        this.archiveModeSelection = archiveModeSelection;
    }
    
    public String getArchiveMode(){
        return archiveMode;
    }
    
    public void setArchiveMode(String archiveMode){
        this.archiveMode = archiveMode;
    }
    
    public String getLogCount(){
        return logCount;
    }
    
    public void setLogCount(String logCount){
        this.logCount = logCount;
    }
    
    public String getOptBeginTime(){
        return optBeginTime;
    }
    
    public void setOptBeginTime(String optBeginTime){
        this.optBeginTime = optBeginTime;
    }
    
    public String getOptEndTime(){
        return optEndTime;
    }
    
    public void setOptEndTime(String optEndTime){
        this.optEndTime = optEndTime;
    }
    
    public String getYear(){
        return year;
    }
    
    public void setYear(String year){
        this.year = year;
    }
    
    public String getMonth(){
        return month;
    }
    
    public void setMonth(String month){
        this.month = month;
    }
}
