/*
 * Struts2 action that searches CA operation logs and returns one page of results. The constructor
 * fills the dropdown option maps on queryParam and sets the breadcrumb text. doSearch turns the
 * bound or session-stored LogQueryParam into OperationLogParams, sends it with pager offsets to
 * the queryLogHandler bean from CAAuditApplicationContext, and reads the total row count from the
 * first returned bean. Helper methods split pipe-separated input, turn form time strings into
 * yyyyMMddHHmmssSSS numbers, and build default time-range strings for the form.
 */
package cn.com.talvevo.pki.audit.web.ca.optlog;

import cn.com.talvevo.pki.audit.ca.AuditResponse;
import cn.com.talvevo.pki.audit.ca.CAAuditApplicationContext;
import cn.com.talvevo.pki.audit.ca.dao.model.OperationLogBean;
import cn.com.talvevo.pki.audit.ca.dao.model.OperationLogParams;
import cn.com.talvevo.pki.audit.ca.domain.LogQueryParam;
import cn.com.talvevo.pki.audit.ca.handler.QueryLogHandler;
import cn.com.talvevo.pki.audit.web.BaseSearchViewAction;
import cn.com.talvevo.pki.ca.privilege.dao.model.RaBaseDn;
import cn.com.talvevo.pki.ca.privilege.manager.RaBaseDnFactory;
import cn.com.talvevo.pki.ca.privilege.manager.RaBaseDnManager;
import cn.com.talvevo.pki.util.time.JITTime;

import com.opensymphony.xwork2.ActionContext;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;

/**
 * 说明: 系统管理的日志管理面向ca产品. <br>
 */
public class LogQueryAction extends BaseSearchViewAction {

    /**
     * Shared by every method to log a BEGIN line and an END TOTALTIME line with the elapsed
     * milliseconds and the returned value.
     */
    private static final Logger log = LoggerFactory.getLogger(LogQueryAction.class);
    
    /**
     * Holds both the search filters bound from the form and the dropdown maps shown on the page;
     * doSearch may replace it with the copy stored in the session.
     */
    private LogQueryParam queryParam = new LogQueryParam();
    
    
    public LogQueryAction() {
        // The maps are stored on the queryParam that exists at construction; if setQueryParam or
        // the session later replaces it, the replacement carries its own maps, not these.
        creatObjectTypeSelection();
        createResultSelection();
        createCheckResultSelection();
        // Breadcrumb is the two resource texts joined by ">>"; input and doSearch rebuild the same
        // string.
        curPath = new StringBuilder().append(getText("nav.logAudit"))
        .append(">>")
        .append(getText("nav.logQueryBusiness"))
        .toString();
    }

    /**
     * 说明: 构造日志查询结果. <br>
     */
    protected void createResultSelection() {
        long beginTime = System.currentTimeMillis();
        log.info("BEGIN INPARAM:");
        Map<Object, String> tempMap;
        tempMap = new LinkedHashMap<Object, String>();
        // LinkedHashMap keeps insertion order, so the empty-key "all" option is listed first; an
        // empty submitted value means no result filter, and a numeric one is later parsed with
        // Long.parseLong in doSearch.
        tempMap.put("", "全部");
        tempMap.put(1, "成功");
        tempMap.put(0, "失败");
        queryParam.setResultSelection(tempMap);
        long endTime = System.currentTimeMillis() - beginTime;
        log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" ").toString());
    }

    /**
     * 说明: 构造日志审核情况. <br>
     */
    protected void createCheckResultSelection() {
        long beginTime = System.currentTimeMillis();
        log.info("BEGIN INPARAM:");
        Map<Object, String> tempMap;
        tempMap = new LinkedHashMap<Object, String>();
        tempMap.put("", "全部");
        // Same layout as the result options: empty key for no filter, then 1 and 0, which doSearch
        // parses into the audit-result filter.
        tempMap.put(1, "已审核");
        tempMap.put(0, "未审核");
        queryParam.setAuditResultSelection(tempMap);
        long endTime = System.currentTimeMillis() - beginTime;
        log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" ").toString());
    }

    /**
     * 说明: 操作对象类型下拉选项. <br>
     */
    private void creatObjectTypeSelection() {
        long beginTime = System.currentTimeMillis();
        log.info("BEGIN INPARAM:");
        Map<Object, String> tempMap;
        tempMap = new LinkedHashMap<Object, String>();
        tempMap.put("", "全部");
        // These keys are the objType values that doSearch branches on to choose which field
        // supplies the object id list.
        tempMap.put("cert", "证书");
        tempMap.put("ctml", "模板");
        tempMap.put("selfext", "自定义扩展");
        tempMap.put("admin", "管理员");
        queryParam.setObjectTypeSelection(tempMap);
        long endTime = System.currentTimeMillis() - beginTime;
        log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" ").toString());
    }
    
    @Override
    public String input() {
        long beginTime = System.currentTimeMillis();
        log.info("BEGIN INPARAM:");
        // Only resets the breadcrumb and returns the "input" result name; no query runs.
        curPath = new StringBuilder().append(getText("nav.logAudit"))
        .append(">>")
        .append(getText("nav.logQueryBusiness"))
        .toString();
        long endTime = System.currentTimeMillis() - beginTime;
        log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" OUTPARAM:String=").append("input").toString());
        return "input";
    }

    /**
     * 说明: 日志查询. <br>
     * 
     * @return java.util.List
     * @throws Exception
     * @see base class method
     */
    @Override
    protected List doSearch() throws Exception {
        long beginTime = System.currentTimeMillis();
        log.info("BEGIN INPARAM:");
        List logList = new ArrayList();
        // 将查询条件保存在session中
        Map session = ActionContext.getContext().getSession();

        // A page or back request reuses the LogQueryParam stored in the session by the last
        // search, so paging keeps the original filters; if no search has stored one yet, the
        // bound form values are used instead.
        if ("page".equals(getSubmitType())
                || "back".equals(getSubmitType())) {
            // 从session中获得查询日志参数——queryParam
            LogQueryParam storedParam = (LogQueryParam) session
                    .get("LOG_QUERY_PARAM");
            // A null entry means no search has stored filters yet, so the form-bound queryParam is
            // kept.
            if (storedParam != null) {
                queryParam = storedParam;
            }
            if ("back".equals(getSubmitType())) {
                // 点击“返回日志查询”按钮，内容不隐藏
                queryParam.setIfHidden("0");
            }
        } else if ("search".equals(getSubmitType())) {
            // The same object is stored, not a copy, so the default times set at the end of this
            // method are also seen in the session.
            session.put("LOG_QUERY_PARAM", queryParam);
        }
        OperationLogParams params = new OperationLogParams();
        // 填充查询条件
        params.setActionType(queryParam.getActionType().trim());
        if (queryParam.getOptType() != null && !queryParam.getOptType().equals("")) {
            // A pipe-separated value such as "a|b" becomes the list [a, b]; see getList.
            params.setOptTypeList(getList(queryParam.getOptType().trim()));
        }
        if (queryParam.getOperResult() != null
                && !queryParam.getOperResult().trim().equals("")) {
            // A non-numeric result value throws NumberFormatException out of doSearch.
            params.setOptResult(Long.parseLong(queryParam.getOperResult().trim()));
        }

        if (queryParam.getOperSubjectview() != null && !queryParam.getOperSubjectview().equals("")) {
            List list = getList(queryParam.getOperSubjectview());
            List listAdminParam = new ArrayList();
            List listRAAdminParam = new ArrayList();
            // Each entry is looked up as an RA base DN: a hit adds that record's id to the RA
            // list, a miss keeps the string as an admin serial. For "s1|s2" where only s1 matches,
            // raOperatorIdList is [id of s1] and operatorSnList is [s2].
            for (Iterator it = list.iterator(); it.hasNext();) {
                String sn = (String) it.next();
                RaBaseDnManager raBaseDnManager = RaBaseDnFactory.newInstance();
                RaBaseDn raBaseDn = raBaseDnManager.getRaBaseDn(sn);
                if (raBaseDn != null) {
                    listRAAdminParam.add(raBaseDn.getId());
                } else {
                    listAdminParam.add(sn);
                }
            }
            params.setOperatorSnList(listAdminParam);
            params.setRaOperatorIdList(listRAAdminParam);
        }
        // 操作对象类型
        params.setObjectType(
                queryParam.getObjType() != null ? queryParam.getObjType().trim() : "");

        // The object type was set just above, with null becoming "". The branches need the
        // matching field to be non-null where it is trimmed (certSn, ctmlName, selfext); the admin
        // branch passes its value untrimmed, and any other type sets no object id list.
        if (queryParam.getObjType() != null
                && queryParam.getObjType().trim().equals("cert")) {
            params.setObjectIdList(getList(queryParam.getCertSn().trim()));
            if (!(queryParam.getCertCtml() == null
                    || queryParam.getCertCtml().equals(""))) { 
                params.setCertCtmlNameList(getList(queryParam.getCertCtml().trim()));
            }
            // This raw subject is replaced at the certDn step below whenever certDn is not null.
            params.setCertSubject(queryParam.getCertDn());
        } else if (queryParam.getObjType() != null
                && queryParam.getObjType().trim().equals("ctml")) {
            params.setObjectIdList(getList(queryParam.getCtmlName().trim()));
        } else if (queryParam.getObjType() != null
                && queryParam.getObjType().trim().equals("selfext")) {
            params.setObjectIdList(getList(queryParam.getSelfext().trim()));
        } else if (queryParam.getObjType() != null
                && queryParam.getObjType().trim().equals("admin")) {
            params.setObjectIdList(getList(queryParam.getOptOperSubjectview()));
        }
        // getDate returns null for empty or unparseable text, so a bad time drops that bound
        // instead of failing the search.
        Long optBeginTime = getDate(queryParam.getOptBeginTime()); 
        Long optEndTime = getDate(queryParam.getOptEndTime());
        // Both values are yyyyMMddHHmmssSSS digits, so comparing the numbers gives the same order
        // as comparing the times.
        if (optBeginTime != null && optEndTime != null && optBeginTime > optEndTime) {
            throw new Exception("[开始时间应该小于结束时间]");
        }
        params.setOptTimeBegin(optBeginTime);
        params.setOptTimeEnd(optEndTime);
        // Checked for every object type: if containEsp flags the DN, an empty list is returned
        // with no query and the pager total left as it was; otherwise the escaped, trimmed DN
        // becomes the subject filter.
        String dn = queryParam.getCertDn();
        if (dn != null) {            
            if(containEsp(dn)) {
                // 含有特殊字符时返回空结果
                long endTime = System.currentTimeMillis() - beginTime;
                log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" OUTPARAM:List=").append(logList).toString());
                return logList;
            }else {
                dn = escape(dn);
                params.setCertSubject(dn.trim());
            }
        }
        // 过滤参数中的特殊字符 IP地址
        String clientIp = queryParam.getClientIp();
        // Same handling as the DN, but an empty or blank IP is skipped and adds no filter.
        if(clientIp != null && !clientIp.trim().equals("")) {
            if(containEsp(clientIp)) {
                // 含有特殊字符时返回空结果
                long endTime = System.currentTimeMillis() - beginTime;
                log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" OUTPARAM:List=").append(logList).toString());
                return logList;
            }else {
                clientIp = escape(clientIp);
                params.setClientIp(clientIp.trim());
            }
        }
        
        String checkResult = queryParam.getAuditResult();
        if (checkResult != null && !checkResult.trim().equals("")) {
            // An empty value clears the audit filter; otherwise it must be numeric or
            // Long.parseLong throws.
            params.setAuditResult(Long.parseLong(checkResult.trim()));
        } else {
            params.setAuditResult(null);
        }

        ApplicationContext context = CAAuditApplicationContext.getInstance();
        QueryLogHandler logHandler =
                (QueryLogHandler) context.getBean("queryLogHandler");
        // The handler is given skipResults - 1, so a first-row value of 1 maps to offset 0.
        int skipResults = getPager().getFirst();
        int maxResults = getPager().getPageRow();
        // 设置是否导出Excel
        params.setImpExcel(isImpExcel());
        AuditResponse response =
                logHandler.queryOperationLogList(params,
                        skipResults - 1,
                        maxResults);

        // Any error code other than "0" becomes an exception whose message is built from the code
        // and text through the errMsgFormat resource.
        if (!response.getErr().equals("0")) {
            throw new Exception(getText("errMsgFormat", new String[]{
                    response.getErr(), response.getMsg()}));
        }
        logList = response.getResultList();
        // Each bean carries the total match count, so the first one sets the pager total; an empty
        // page leaves totalRow unchanged.
        if (logList.size() > 0) {
            OperationLogBean keyBean = (OperationLogBean) logList.get(0);
            getPager().setTotalRow(keyBean.getTotalCount().intValue());
        }

        curPath = new StringBuilder().append(getText("nav.logAudit"))
        .append(">>")
        .append(getText("nav.logQueryBusiness"))
        .toString();
        
        // Defaults are filled only after the query has run, so they affect the form shown next and
        // not this search; if queryParam is the session object, they also stay for later pages.
        if(queryParam.getOptBeginTime() == null) {
            queryParam.setOptBeginTime(getLastYear());
        }
        if(queryParam.getOptEndTime() == null) {
            queryParam.setOptEndTime(getCurrentTime());
        }
        long endTime = System.currentTimeMillis() - beginTime;
        log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" OUTPARAM:List=").append(logList).toString());
        return logList;
    }

    public String getModulaName() {
        long beginTime = System.currentTimeMillis();
        log.info("BEGIN INPARAM:");
        // An actionType of "archive" selects the sys_modulaSubject1 label, any other value
        // sys_modulaSubject; a null actionType throws here.
        String returnString = (getText(queryParam.getActionType().trim().equals("archive")
                ? "sys_modulaSubject1"
                : "sys_modulaSubject"));
        long endTime = System.currentTimeMillis() - beginTime;
        log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" OUTPARAM:String=").append(returnString).toString());
        return returnString;
    }
    /**
     * 说明: 将yyyy/MM/ddHH:mm:ss格式的时间转换为yyyyMMddHHmmssSSS编码的long型. <br>
     * 
     * @return long型时间
     */
    protected Long getDate(String time) {        
        long beginTime = System.currentTimeMillis();
        log.info(new StringBuilder("BEGIN INPARAM:").append("String time=")
        .append(time)
        .toString());
        if (time == null || "".equals(time))  {
            long endTime = System.currentTimeMillis() - beginTime;
            log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" OUTPARAM:Long=").append((Object)null).toString());
            return null;
        }

        // The formatters are made per call because SimpleDateFormat is not thread-safe. The input
        // has no milliseconds, so the result is a 17-digit number ending in 000.
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy/MM/ddHH:mm:ss");
        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        try {
            Long returnLong = Long.parseLong(sdf2.format(sdf1.parse(time)));
            long endTime = System.currentTimeMillis() - beginTime;
            log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" OUTPARAM:Long=").append(returnLong).toString());
            return returnLong; 
        }
        catch (Exception ex) {
            // A parse failure is logged and turned into null, which removes that time bound.
            log.error("", ex);
            long endTime = System.currentTimeMillis() - beginTime;
            log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" OUTPARAM:Long=").append((Object)null).toString());
            return null;
        }
    }

    public List getList(String str) {
        long beginTime = System.currentTimeMillis();
        log.info(new StringBuilder("BEGIN INPARAM:").append("String args=")
        .append(str)
        .toString());
        List list = new ArrayList();
        if (str == null || str.equals("")) {
            long endTime = System.currentTimeMillis() - beginTime;
            log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" OUTPARAM:List=").append(list).toString());
            return list;
        }

        // The whole string is trimmed, then split on "|"; StringTokenizer skips empty tokens, so
        // "a||b" gives [a, b], and tokens are not trimmed one by one. Text without a pipe is added
        // as one untrimmed entry.
        if (str.indexOf("|") >= 0) {
            StringTokenizer st = new StringTokenizer(str.trim(), "|");
            while (st.hasMoreTokens()) {
                list.add(st.nextToken());
            }
        } else {
            list.add(str);
        }
        long endTime = System.currentTimeMillis() - beginTime;
        log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" OUTPARAM:List=").append(list).toString());
        return list;
    }
    public String getFormattedTime(Long timeMillis) {
        long beginTime = System.currentTimeMillis();
        log.info(new StringBuilder("BEGIN INPARAM:").append("Long time=")
        .append(timeMillis)
        .toString());
        // timeMillis must not be null, since longValue() is called on it directly.
        String returnString = JITTime
                .getFormattedTime(timeMillis.longValue());
        long endTime = System.currentTimeMillis() - beginTime;
        log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" OUTPARAM:String=").append(returnString).toString());
        return returnString;
    }
    
    /**
     * 说明: 获取当前系统的时间. <br>
     * 
     * @return 当前系统时间
     */
    public String getCurrentTime() {        
        long beginTime = System.currentTimeMillis();
        log.info("BEGIN INPARAM:");
        // Reads the current time as a long through JITTime and formats it with the same JITTime
        // formatter used by getFormattedTime.
        long longTime = JITTime.getLongSysCurDateTime();
        String returnString = JITTime.getFormattedTime(longTime);
        long endTime = System.currentTimeMillis() - beginTime;
        log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" OUTPARAM:String=").append(returnString).toString());
        return returnString;
    }

    /**
     * 说明: 获取从当前系统时间算起的前一年的时间. <br>
     * 
     * @return 从当前系统时间算起的前一年的时间
     */
    public String getLastYear() {
        long beginTime = System.currentTimeMillis();
        log.info("BEGIN INPARAM:");
        String currentTime = getCurrentTime();
        // The first four characters are read as the year and lowered by one; the rest of the
        // formatted string is copied unchanged, so this assumes the formatted time starts with a
        // four-digit year.
        String lastTime =
                String.valueOf(Integer.parseInt(currentTime.substring(0, 4)) - 1)
                        + currentTime.substring(4);
        long endTime = System.currentTimeMillis() - beginTime;
        log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" OUTPARAM:String=").append(lastTime).toString());
        return lastTime;
    }

    public LogQueryParam getQueryParam() {
        return queryParam;
    }

    /**
     * Replacing the object drops the dropdown maps the constructor set, unless the new object
     * already holds them.
     */
    public void setQueryParam(LogQueryParam queryParam) {
        this.queryParam = queryParam;
    }
    
}
