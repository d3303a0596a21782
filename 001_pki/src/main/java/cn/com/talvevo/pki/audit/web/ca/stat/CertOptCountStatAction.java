/*
 * Counts certificate operations in the audit operation log per time period and turns the counts
 * into bar-chart rows for a page. The constructor fills the result and view-type option maps on
 * the shared LogQueryParam. input and viewErr fill in default begin and end time strings. execute
 * calls input, checks the fields the chosen view type needs and builds OperationLogParams.
 * getQueryResult then adds the time grouping and bounds, asks the queryLogHandler bean for the
 * statistics and scales each count so no bar is longer than 200. Failures become action errors and
 * return INPUT; on success the rows are kept in certCountBeanList for the view.
 */
package cn.com.talvevo.pki.audit.web.ca.stat;

import cn.com.talvevo.pki.audit.ca.AuditResponse;
import cn.com.talvevo.pki.audit.ca.CAAuditApplicationContext;
import cn.com.talvevo.pki.audit.ca.dao.model.DataTimeBean;
import cn.com.talvevo.pki.audit.ca.dao.model.OperationLogBean;
import cn.com.talvevo.pki.audit.ca.dao.model.OperationLogParams;
import cn.com.talvevo.pki.audit.ca.domain.CertCountViewBean;
import cn.com.talvevo.pki.audit.ca.domain.LogQueryParam;
import cn.com.talvevo.pki.audit.ca.handler.QueryLogHandler;
import cn.com.talvevo.pki.core.IDAException;
import cn.com.talvevo.pki.util.time.JITTime;
import cn.com.talvevo.pki.web.BaseAction;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;

public class CertOptCountStatAction extends BaseAction {

     private static final Logger log = LoggerFactory
				.getLogger(CertOptCountStatAction.class);
    /**
     * Holds both the submitted form fields and the option maps built in the constructor, so an
     * object passed to setQueryParam brings only the maps it already carries.
     */
    private LogQueryParam queryParam = new LogQueryParam();

    /**
     * Raw list of CertCountViewBean rows; it stays null until execute reaches a successful query.
     */
    private List certCountBeanList;

    private String ifHidden;

    private boolean errFlag;
    /**
     * The result comes from hasErrors(), so it reports whether action errors were added in this
     * request, not the value stored by setErrFlag.
     */
    public boolean isErrFlag(){
        long beginTime=System.currentTimeMillis();
        /*
         * 打印输入参数*****************************
         */
        log.info("BEGIN INPARAM:");
        boolean returnboolean = this.hasErrors();
        long endTime=System.currentTimeMillis()-beginTime;
        log.info("END TOTALTIME:"+endTime +
                    " OUTPARAM:"+"boolean="+returnboolean);
        return returnboolean;

    }

    public void setErrFlag(boolean errFlag){
        this.errFlag = errFlag;
    }
    
    /**
     * Building both option maps here means they exist before any request method such as input or
     * execute runs.
     */
    public CertOptCountStatAction() {
        // 创建操作结果选择框
        createResultSelection();
        // 查看数据选择
        creatViewTypeSelection();
    }

    protected void createResultSelection() {
        long beginTime=System.currentTimeMillis();
        /*
         * 打印输入参数*****************************
         */
        log.info("BEGIN INPARAM:");
        // LinkedHashMap keeps the options in insertion order. The empty-string key stands for no
        // result filter, which execute skips; the other keys are Integer values that execute later
        // parses back from the submitted text.
        Map tempMap = new LinkedHashMap();
        tempMap.put("", "全部");
        tempMap.put(1, "成功");
        tempMap.put(0, "失败");
        queryParam.setResultSelection(tempMap);
        long endTime=System.currentTimeMillis()-beginTime;
        log.info("END TOTALTIME:"+endTime +" ");
    }

    protected void creatViewTypeSelection() {
        long beginTime=System.currentTimeMillis();
        /*
         * 打印输入参数*****************************
         */
        log.info("BEGIN INPARAM:");
        // These keys are the codes that execute and getQueryResult compare with viewTypeSelect;
        // any key added here needs a matching branch there to affect grouping.
        Map tempMap = new LinkedHashMap();
        tempMap.put("mon", "按年度");
        tempMap.put("year", "按年份");
        tempMap.put("day", "按月度");
        tempMap.put("interval", "按时间段");
        queryParam.setViewTypeSelection(tempMap);
        long endTime=System.currentTimeMillis()-beginTime;
        log.info("END TOTALTIME:"+endTime +" ");
    }

    @Override
    public String input() {
        long beginTime=System.currentTimeMillis();
        /*
         * 打印输入参数*****************************
         */
        log.info("BEGIN INPARAM:");
        this.curPath = 
            this.getText("nav.optAudit") + ">>"
                + this.getText("nav.certOptCountStat");
        // Defaults are set only when a value is null, so submitted times are kept. Begin becomes
        // the same day one year back at 00:00:00 and end becomes today at 23:59:59.
        if (queryParam.getOptBeginTime() == null) {
            queryParam.setOptBeginTime(this.getLastYear());
        }
        if (queryParam.getOptEndTime() == null) {
            queryParam.setOptEndTime(this.getCurrentTime());
        }
        long endTime=System.currentTimeMillis()-beginTime;
        log.info("END TOTALTIME:"+endTime +" OUTPARAM:String="+"input");
        return INPUT;
    }

    public String execute() {
        long beginTime=System.currentTimeMillis();
        /*
         * 打印输入参数*****************************
         */
        log.info("BEGIN INPARAM:");
        // Calling input first means both time fields are non-null afterwards, so the later
        // interval checks can only fail on empty strings.
        this.input();
        OperationLogParams params = new OperationLogParams();
        this.curPath = 
            this.getText("nav.optAudit") + ">>"
                + this.getText("nav.certOptCountStat");
        // A null or empty result means the query is not filtered by outcome; otherwise the trimmed
        // text is parsed, for example "1" becomes 1L. parseLong throws NumberFormatException on
        // non-numeric text, and the catch below does not handle it.
        if (queryParam.getOperResult() != null
            && !queryParam.getOperResult().equals("")) {
            params.setOptResult(Long.parseLong(queryParam.getOperResult()
                .trim()));
        }
        // An empty operation type expands to the default list of all certificate operation codes,
        // and "A|B" becomes [A, B].
        params.setOptTypeList(this.getList(queryParam.getOptType()));
        // Operator names are filtered only when given; the trimmed text is split on "|" the same
        // way as the operation types.
        if (queryParam.getCtmlName() != null
            && !queryParam.getCtmlName().equals("")) {
            params
                .setCtmlNameList(this.getList(queryParam.getCtmlName().trim()));
        }
        // 未选择查看类型时按当前年度统计，无需校验
        if (queryParam.getViewTypeSelect() != null) {
            // Year view needs both years non-zero and start not after end, so equal years, which
            // cover a single year, pass.
            if (queryParam.getViewTypeSelect().equals("year")) {
                if (queryParam.getStartYear() == 0) {
                    this.addActionError("请重新输入统计的开始年份");
                    long endTime=System.currentTimeMillis()-beginTime;
                    log.info("END TOTALTIME:"+endTime +" OUTPARAM:String="+"input");
                    return INPUT;
                }
                if (queryParam.getEndYear() == 0) {
                    this.addActionError("请重新输入统计的结束年份");
                    long endTime=System.currentTimeMillis()-beginTime;
                    log.info("END TOTALTIME:"+endTime +" OUTPARAM:String="+"input");
                    return INPUT;
                }
                if (queryParam.getStartYear() > queryParam.getEndYear()) {
                    this.addActionError("统计的开始年份应该小于结束年份");
                    long endTime=System.currentTimeMillis()-beginTime;
                    log.info("END TOTALTIME:"+endTime +" OUTPARAM:String="+"input");
                    return INPUT;
                }
            }
            // Month-grouped view only needs the year; the "day" view has no checks here and relies
            // on inputYear and inputMonth as submitted.
            if (queryParam.getViewTypeSelect().equals("mon")
                && queryParam.getInputYear() == 0) {
                this.addActionError("请重新输入统计的年度");
                long endTime=System.currentTimeMillis()-beginTime;
                log.info("END TOTALTIME:"+endTime +" OUTPARAM:String="+"input");
                return INPUT;
            }
            // Interval view checks presence and a positive interval here; date format and order
            // are checked in getQueryResult, which throws IDAException so the catch below reports
            // it.
            if (queryParam.getViewTypeSelect().equals("interval")) {
                if (queryParam.getOptBeginTime() == null
                    || "".equals(queryParam.getOptBeginTime())) {
                    this.addActionError("请输入统计的开始时间");
                    long endTime=System.currentTimeMillis()-beginTime;
                    log.info("END TOTALTIME:"+endTime +" OUTPARAM:String="+"input");
                    return INPUT;
                }
                if (queryParam.getOptEndTime() == null
                    || "".equals(queryParam.getOptEndTime())) {
                    this.addActionError("请输入统计的结束时间");
                    long endTime=System.currentTimeMillis()-beginTime;
                    log.info("END TOTALTIME:"+endTime +" OUTPARAM:String="+"input");
                    return INPUT;
                }
                if (queryParam.getInterval() <= 0) {
                    this.addActionError("请输入间隔的时间 而且应为大于0的整数");
                    long endTime=System.currentTimeMillis()-beginTime;
                    log.info("END TOTALTIME:"+endTime +" OUTPARAM:String="+"input");
                    return INPUT;
                }
            }
        }
        try {
            // Any IDAException, whether from validation in getQueryResult or from a non-zero
            // handler error, is shown through the errMsgFormat text with its code and description.
            certCountBeanList = this.getQueryResult(params);
        } catch (IDAException ex) {
            log.error("", ex);
            String[] errMsg = {ex.getErrCode(), ex.getErrDesc() };
            this.addActionError(this.getText("errMsgFormat", errMsg));
            long endTime=System.currentTimeMillis()-beginTime;
            log.info("END TOTALTIME:"+endTime +" OUTPARAM:String="+"input");
            return INPUT;
        }
        long endTime=System.currentTimeMillis()-beginTime;
        log.info("END TOTALTIME:"+endTime +" OUTPARAM:String="+"success");
        return SUCCESS;
    }

    public String viewErr() {
        long beginTime=System.currentTimeMillis();
        /*
         * 打印输入参数*****************************
         */
        log.info("BEGIN INPARAM:");
        this.curPath = 
            this.getText("nav.optAudit") + ">>"
                + this.getText("nav.certOptCountStat");
        if (queryParam.getOptBeginTime() == null) {
            queryParam.setOptBeginTime(this.getLastYear());
        }
        if (queryParam.getOptEndTime() == null) {
            queryParam.setOptEndTime(this.getCurrentTime());
        }
        long endTime=System.currentTimeMillis()-beginTime;
        log.info("END TOTALTIME:"+endTime +" OUTPARAM:String="+"input");
        return INPUT;
    }

    private List getQueryResult(OperationLogParams params) throws IDAException {
        long beginTime=System.currentTimeMillis();
        /*
         * 打印输入参数*****************************
         */
        log.info("BEGIN INPARAM:OperationLogParams params="+params);
        // Time bounds use 17-digit yyyyMMddHHmmssSSS numbers: a four-digit year followed by 13
        // zeros is the start of that year, and adding 10000000000000 gives the start of the
        // following year.
        DataTimeBean dataTimeBean = new DataTimeBean();
        // With no view type, the current year is taken from the first four characters of
        // getCurrentTime. The query is bounded to that year and grouped by month.
        if (queryParam.getViewTypeSelect() == null) {
            // 如果没有选择查看类型，则默认系统当前时间为年度查询
            String stringcurrentTimeBegin = this.getCurrentTime().substring(0,
                4);
            dataTimeBean.setTimeType(DataTimeBean.DATATIME_GROUPBY_MONTH);
            // 获的当前系统的年度
            dataTimeBean.setYear(Long.parseLong(stringcurrentTimeBegin
                + "0000000000000"));
            params.setGroupDataTime(dataTimeBean);
            params.setOptTimeBegin(Long.parseLong(stringcurrentTimeBegin
                + "0000000000000"));
            params.setOptTimeEnd(Long.parseLong(stringcurrentTimeBegin
                + "0000000000000") + 10000000000000L);
        } else if (queryParam.getViewTypeSelect().equals("year")) {
            // Range runs from the start of startYear to the start of the year after endYear, so
            // the last year is counted in full.
            dataTimeBean.setTimeType(DataTimeBean.DATATIME_GROUPBY_YEAR);
            params.setGroupDataTime(dataTimeBean);
            params.setOptTimeBegin(Long.parseLong(queryParam.getStartYear()
                + "0000000000000"));
            params.setOptTimeEnd(Long.parseLong(queryParam.getEndYear()
                + "0000000000000") + 10000000000000L);
        } else if (queryParam.getViewTypeSelect().equals("mon")) {
            // Only the grouping year is set here; no begin or end bound is placed on params.
            dataTimeBean.setTimeType(DataTimeBean.DATATIME_GROUPBY_MONTH);
            dataTimeBean.setYear(Long.parseLong(queryParam.getInputYear()
                + "0000000000000"));
            params.setGroupDataTime(dataTimeBean);
        } else if (queryParam.getViewTypeSelect().equals("day")) {
            // The month value followed by 11 zeros places it in the MM digits of the same 17-digit
            // layout, for example month 3 becomes 300000000000.
            dataTimeBean.setTimeType(DataTimeBean.DATATIME_GROUPBY_ANYDAY);
            dataTimeBean.setYear(Long.parseLong(queryParam.getInputYear()
                + "0000000000000"));
            dataTimeBean.setMonth(Long.parseLong(queryParam.getInputMonth()
                + "00000000000"));
            params.setGroupDataTime(dataTimeBean);
        } else if (queryParam.getViewTypeSelect().equals("interval")) {
            // The interval length is passed through the day field. getDate returns null for both
            // empty and unparseable text, which is why one check covers both cases.
            dataTimeBean.setTimeType(DataTimeBean.DATATIME_GROUPBY_INTERVAL);
            dataTimeBean.setDay(Long.parseLong(queryParam.getInterval() + ""));
            params.setGroupDataTime(dataTimeBean);
            Long optBeginTime = this.getDate(queryParam.getOptBeginTime());
            Long optEndTime = this.getDate(queryParam.getOptEndTime());
            if (optBeginTime == null || optEndTime == null) {
                throw new IDAException("统计的开始时间或结束时间格式不正确", "");
            }
            if (optBeginTime > optEndTime) {
                throw new IDAException("统计的开始时间应该小于结束时间", "");
            }
            params.setOptTimeBegin(optBeginTime);
            params.setOptTimeEnd(optEndTime);
        }
        // The handler is looked up by bean name from the shared application context on every call.
        ApplicationContext factory = CAAuditApplicationContext.getInstance();
        QueryLogHandler logHandler = (QueryLogHandler) factory
            .getBean("queryLogHandler");
        List logList = new ArrayList();
        AuditResponse response = logHandler
            .statisticOperationLogListByTime(params);
        // A null error or "0" counts as success; any other code is raised with the handler's
        // message so execute can report it.
        if (response.getErr() != null && !"0".equals(response.getErr())) {
            throw new IDAException(response.getErr(), response.getMsg());
        }
        logList = response.getResultList();
        List certArrayData = new ArrayList();
        // First pass finds the largest count so the second pass can scale every bar against it.
        Long theMax = 0l;
        for (int i = 0; i < logList.size(); i++) {
            Long max = ((OperationLogBean) logList.get(i)).getLogCount();
            if (max > theMax) {
                theMax = max;
            }
        }
        // 柱状图最大长度为200，超出时按比例缩放
        float theScale = 1;
        // For example, a largest count of 500 gives a scale of 0.4, so a count of 500 draws at 200
        // and a count of 120 draws at 48. Counts of 200 or less keep a scale of 1.
        if (theMax > 200) {
            theScale = (float) 200 / theMax;
        }
        int viewIndex = 0;
        for (int i = 0; i < logList.size(); i++) {
            viewIndex++;
            CertCountViewBean ccvb = new CertCountViewBean();
            ccvb.setCount(((OperationLogBean) logList.get(i)).getLogCount()
                .intValue());
            if (0 == theScale) {
                theScale = theScale + 1;
            }
            // The drawn length is count times the scale, while setCount keeps the unscaled count
            // for display.
            ccvb.setLen(((OperationLogBean) logList.get(i)).getLogCount()
                .longValue()
                * theScale);
            // The period label comes from the DataTimeBean that the handler attached to each
            // result row.
            ccvb.setPeriod(((OperationLogBean) logList.get(i))
                .getDataTimeBean().getPeriod());
            certArrayData.add(ccvb);
        }
        long endTime=System.currentTimeMillis()-beginTime;
        log.info("END TOTALTIME:"+endTime +" OUTPARAM:List="+certArrayData);
        return certArrayData;
    }

    public String getModulaName() {
        long beginTime=System.currentTimeMillis();
        /*
         * 打印输入参数*****************************
         */
        log.info("BEGIN INPARAM:");
        // actionType "archive" picks sys_modulaSubject1 and any other value picks
        // sys_modulaSubject. A null actionType throws NullPointerException because equals is
        // called on it.
        String returnString = this.getText(queryParam.getActionType().equals(
            "archive") ? "sys_modulaSubject1" : "sys_modulaSubject");
        long endTime=System.currentTimeMillis()-beginTime;
        log.info("END TOTALTIME:"+endTime +" OUTPARAM:String="+returnString);
        return returnString;
    }

    /**
     * Parses "yyyy/MM/ddHH:mm:ss", where the date and time have no separator, and re-formats it as
     * a 17-digit yyyyMMddHHmmssSSS number with zero milliseconds. Null, empty or unparseable input
     * gives null; parse failures are logged rather than thrown.
     */
    protected Long getDate(String time) {
        long beginTime=System.currentTimeMillis();
        /*
         * 打印输入参数*****************************
         */
        log.info("BEGIN INPARAM:String time="+time);
        Long returnLong = null;
        if (time == null || "".equals(time)) {
            long endTime=System.currentTimeMillis()-beginTime;
            log.info("END TOTALTIME:"+endTime +" OUTPARAM:Long="+returnLong);
            return null;
        }
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy/MM/ddHH:mm:ss");
        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        try {
            returnLong = Long.parseLong(sdf2.format(sdf1.parse(time)));
        } catch (Exception ex) {
            log.error("", ex);
            long endTime=System.currentTimeMillis()-beginTime;
            log.info("END TOTALTIME:"+endTime +
                        " OUTPARAM:Long="+returnLong);
            return returnLong;
        }
        long endTime=System.currentTimeMillis()-beginTime;
        log.info("END TOTALTIME:"+endTime +" OUTPARAM:Long="+returnLong);
        return returnLong;
    }

    /**
     * Splits a "|"-separated list of codes. StringTokenizer skips empty tokens, so "A||B" yields
     * two items. Text without "|" is added as it is, without trimming.
     */
    public List getList(String args) {
        long beginTime=System.currentTimeMillis();
        /*
         * 打印输入参数*****************************
         */
        log.info("BEGIN INPARAM:String args="+args);
        List list = new ArrayList();
        // The empty case returns 17 fixed operation codes; a new operation type must be added here
        // to appear in the default statistics.
        if (args == null || args.equals("")) {
            list.add("CERTREQUST");
            list.add("CERTREQDOWN");
            // 添加授权码更新
            list.add("AUTHCODEUPDATE");
            list.add("CERTDOWNLOAD");
            list.add("CERTHOLD");
            list.add("CERTREVOKE");
            list.add("CERTUNHOLD");
            list.add("CERTUPDATE");
            list.add("CERTARCHIVE");
            list.add("CERTBATCHREQUEST");
            list.add("CERTUPDATEDOWN");
            list.add("CERTBATCHHOLD");
            list.add("CERTBATCHUNHOLD");
            list.add("CERTBATCHREVOKE");
            list.add("CERTBATCHUPDATE");
            list.add("CERTDELAYANDDOWN");
            list.add("RECOVERKEY");
        } else {
            if (args.indexOf("|") < 0) {
                list.add(args);
            } else {
                StringTokenizer st = new StringTokenizer(args.trim(), "|");
                while (st.hasMoreTokens()) {
                    list.add(st.nextToken());
                }
            }
        }
        long endTime=System.currentTimeMillis()-beginTime;
        log.info("END TOTALTIME:"+endTime +" OUTPARAM:List="+list);
        return list;
    }

    /**
     * The Long is unboxed, so a null time throws NullPointerException.
     */
    public String getFormattedTime(Long time) {
        long beginTime=System.currentTimeMillis();
        /*
         * 打印输入参数*****************************
         */
        log.info("BEGIN INPARAM:Long time="+time);
        String returnString = JITTime.getFormattedTime(time.longValue());
        long endTime=System.currentTimeMillis()-beginTime;
        log.info("END TOTALTIME:"+endTime +" OUTPARAM:String="+returnString);
        return returnString;
    }

    /**
     * 获取当前系统日期，时间部分为 23:59:59
     */
    public String getCurrentTime() {
        long beginTime=System.currentTimeMillis();
        /*
         * 打印输入参数*****************************
         */
        log.info("BEGIN INPARAM:");
        long longTime = JITTime.getLongSysCurDateTime();
        String stringTime = JITTime.getFormattedTime(longTime);
        // Depends on the JITTime formatted text starting with a 10-character date, which is kept
        // and given an end-of-day time.
        String returnString = stringTime.substring(0, 10) + " 23:59:59";
        long endTime=System.currentTimeMillis()-beginTime;
        log.info("END TOTALTIME:"+endTime +" OUTPARAM:String="+
                                                       returnString);
        return returnString;
    }

    /**
     * 获取一年前的同一日期，时间部分为 00:00:00
     */
    public String getLastYear() {
        long beginTime=System.currentTimeMillis();
        /*
         * 打印输入参数*****************************
         */
        log.info("BEGIN INPARAM:");
        String currentTime = this.getCurrentTime();
        // Subtracts one from the leading four-digit year and keeps the rest of the date unchanged.
        String lastTime = (Integer.parseInt(currentTime.substring(0, 4)) - 1)
            + currentTime.substring(4);
        String returnString = lastTime.substring(0, 10) + " 00:00:00";
        long endTime=System.currentTimeMillis()-beginTime;
        log.info("END TOTALTIME:"+endTime +" OUTPARAM:String="+
                                                       returnString);
        return returnString;
    }

    /**
     * @return the queryParam
     */
    public LogQueryParam getQueryParam() {
        return queryParam;
    }

    /**
     * @param queryParam
     *            the queryParam to set
     */
    public void setQueryParam(LogQueryParam queryParam) {
        // Replacing this object drops whatever option maps the constructor had set on the previous
        // one.
        this.queryParam = queryParam;
    }

    /**
     * @return the certCountBeanList
     */
    public List getCertCountBeanList() {
        // Returns null until execute has completed a successful query.
        return certCountBeanList;
    }

    /**
     * @param certCountBeanList
     *            the certCountBeanList to set
     */
    public void setCertCountBeanList(List certCountBeanList) {
        this.certCountBeanList = certCountBeanList;
    }

    /**
     * @return the ifHidden
     */
    public String getIfHidden() {
        return ifHidden;
    }

    /**
     * @param ifHidden
     *            the ifHidden to set
     */
    public void setIfHidden(String ifHidden) {
        this.ifHidden = ifHidden;
    }
}
