/*
 * Drives the console operation-log search page. The constructor fills the dropdown choices, input
 * sets a default one-year time window, and doSearch turns the ConsoleLogParam form into
 * ConsoleOptLogParams before asking consoleLogHandler for one page of rows. A "search" submit
 * stores the criteria in the action-context session under CONSOLE_LOG_QUERY_PARAM. A "page" or
 * "back" submit replaces the form with that stored copy, so paging relies on an earlier search in
 * the same session. The pager's total comes from the first returned row.
 */
package cn.com.talvevo.pki.audit.web.km.logaudit;

import cn.com.talvevo.pki.audit.km.AuditResponse;
import cn.com.talvevo.pki.audit.km.KMAuditApplicationContext;
import cn.com.talvevo.pki.audit.km.dao.model.ConsoleOptLog;
import cn.com.talvevo.pki.audit.km.dao.model.ConsoleOptLogParams;
import cn.com.talvevo.pki.audit.km.domain.ConsoleLogParam;
import cn.com.talvevo.pki.audit.km.handler.ConsoleLogHandler;
import cn.com.talvevo.pki.audit.web.BaseSearchViewAction;
import cn.com.talvevo.pki.util.time.JITTime;

import com.opensymphony.xwork2.ActionContext;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import org.springframework.context.ApplicationContext;

@SuppressWarnings(value = { "DEFAULT", "SERIAL" })
public class ConsoleLogQueryAction extends BaseSearchViewAction
{
    // Created at declaration so the selection builders called from the constructor have an object
    // to fill.
    private ConsoleLogParam			queryParam	= new ConsoleLogParam();

    /**
     * 初始化操作结果
     */
    public ConsoleLogQueryAction()
    {
        // 初始化操作结果
        createResultSelection();
        // 初始化人工审核结果
        createCheckResultSelection();

        curPath = getText("nav.logAudit") + ">>"
                + getText("nav.consoleLogQuery");
    }

    /**
     * 构造下拉菜单，创建人工审核结果种类
     */
    @SuppressWarnings( "unchecked" )
    protected void createCheckResultSelection()
    {

        long beginTime = System.currentTimeMillis();

        Map tempMap = new LinkedHashMap();
        tempMap.put("", "全部");
        tempMap.put("1", "已审核");
        tempMap.put("0", "未审核");
        queryParam.setAuditResultSelection(tempMap);

        long endTime = System.currentTimeMillis() - beginTime;

    }

    // Here the keys 1 and 0 are Integer objects while the all-entries key is an empty String;
    // doSearch parses the submitted optResult with Integer.parseInt.
    protected void createResultSelection()

    {
        Map tempMap = new LinkedHashMap();
        tempMap.put("", "全部");
        tempMap.put(1, "成功");
        tempMap.put(0, "失败");

        queryParam.setResultSelection(tempMap);

    }

    @Override
    public String input() throws Exception
    {

        // 如果是第一次进入，则设置默认的查询条件。
        if (queryParam.getOptBeginTime() == null)
        {
            queryParam.setOptBeginTime(getLastYear());
        }
        if (queryParam.getOptEndTime() == null)
        {
            queryParam.setOptEndTime(getCurrentTime());
        }
        return "input";
    }

    /**
     * 获得当前日期
     * 
     * @return 格式化的日期
     */
    @Override
    public String getCurrentTime()
    {
        long longTime = JITTime.getLongSysCurDateTime();
        return JITTime.getFormattedTime(longTime);
    }

    /**
     * 获得一年前的日期
     * 
     * @return 格式化的日期
     */
    @Override
    public String getLastYear()
    {
        String currentTime = getCurrentTime();
        // Takes the first four characters as the year, subtracts one and keeps the rest, so month,
        // day and time stay the same. The formatted time must therefore begin with a four-digit
        // year.
        String lastTime = (Integer.parseInt(currentTime.substring(0, 4)) - 1)
                + currentTime.substring(4);
        return lastTime;
    }

    @Override
    protected List doSearch() throws Exception
    {
        List logList = new ArrayList();

        Map session = ActionContext.getContext().getSession();

        // For page and back submits the form values give way to the criteria saved by the last
        // search; back also sets ifHidden to "0".
        if ("page".equals(getSubmitType()) || "back".equals(getSubmitType()))
        {
            queryParam = (ConsoleLogParam) session
                    .get("CONSOLE_LOG_QUERY_PARAM");
            if ("back".equals(getSubmitType()))
            {
                queryParam.setIfHidden("0");

            }
        }
        else if ("search".equals(getSubmitType()))
        {
            session.put("CONSOLE_LOG_QUERY_PARAM", queryParam);
        }

        // 组装查询参数
        ConsoleOptLogParams params = new ConsoleOptLogParams();

        if (queryParam.getOptType() != null
                && !queryParam.getOptType().equals(""))
        {
            // Several operation types arrive as one |-separated string and are split by getList.
            params.setOptTypeList(getList(queryParam.getOptType().trim()));
        }

        if (queryParam.getOptResult() != null
                && !queryParam.getOptResult().trim().equals(""))
        {
            // A non-numeric result value makes parseInt throw, which ends the search with that
            // exception.
            params.setOptResult(Integer.parseInt(queryParam.getOptResult()
                    .trim()));
        }

        Long optBeginTime = getDate(queryParam.getOptBeginTime());
        Long optEndTime = getDate(queryParam.getOptEndTime());
        // The order check runs only when both bounds convert to non-null values, so a single open
        // bound is allowed and is passed on as null.
        if (optBeginTime != null && optEndTime != null)
        {
            if (optBeginTime > optEndTime)
            {
                throw new Exception("[开始时间应该小于结束时间]");
            }
        }

        params.setOptTimeBegin(optBeginTime);
        params.setOptTimeEnd(optEndTime);

        String clientIp = queryParam.getClientIp();
        if (clientIp != null && !clientIp.trim().equals(""))
        {
            // The trimmed IP goes through the inherited escape before it is placed in the query
            // parameters.
            params.setClientIp(escape(clientIp.trim()));
        }

        // 调用业务逻辑
        ApplicationContext context = KMAuditApplicationContext.getInstance();
        ConsoleLogHandler logHandler = (ConsoleLogHandler) context
                .getBean("consoleLogHandler");

        int skipResults = getPager().getFirst();
        int maxResults = getPager().getPageRow();

        params.setImpExcel(isImpExcel());

        String checkResult = queryParam.getAuditResult();
        // A blank audit choice sets the filter to null explicitly; otherwise the "1" or "0" key is
        // parsed to a Long.
        if (checkResult != null && !checkResult.trim().equals(""))
        {
            params.setAuditResult(Long.parseLong(checkResult.trim()));
        }
        else
        {
            params.setAuditResult(null);
        }

        // getFirst is reduced by one to give the skip count, so a first row of 1 skips nothing;
        // pageRow is the page size.
        AuditResponse response = logHandler.QueryConsoleLogList(params,
                skipResults - 1, maxResults);

        if (!response.getErr().equals("0"))
        {
            throw new Exception(getText("errMsgFormat", new String[] {
                    response.getErr(), response.getMsg() }));
        }

        logList = response.getResultList();
        // The first row's logCount becomes the pager total; with no rows the total is left
        // unchanged.
        if (logList.size() > 0)
        {
            ConsoleOptLog keyBean = (ConsoleOptLog) logList.get(0);
            getPager().setTotalRow(keyBean.getLogCount());
        }

        curPath = getText("nav.logAudit") + ">>"
                + getText("nav.consoleLogQuery");

        // 如果是第一次进入，则设置默认的查询条件。
        if (queryParam.getOptBeginTime() == null)
        {
            queryParam.setOptBeginTime(getLastYear());
        }
        if (queryParam.getOptEndTime() == null)
        {
            queryParam.setOptEndTime(getCurrentTime());
        }

        return logList;
    }

    public String getFormattedTime( Long time )
    {
        return JITTime.getFormattedTime(time);
    }

    /**
     * 将用|分割的字符串解析为list
     * 
     * @param args
     *            输入用|分割的字符串
     * @return List 返回解析出来的List
     */
    public List getList( String args )
    {
        // StringTokenizer drops empty tokens, so "a||b" gives [a, b]. A string without | becomes a
        // one-element list, null or empty gives an empty list, and tokens are not trimmed one by
        // one.
        List list = new ArrayList();
        if ((args == null) || args.equals(""))
            return list;

        if (args.indexOf("|") >= 0)
        {
            StringTokenizer st;
            st = new StringTokenizer(args.trim(), "|");
            while (st.hasMoreTokens())
            {
                list.add(st.nextToken());
            }
        }
        else
        {
            list.add(args);
        }
        return list;
    }

    // getter and setter

    public ConsoleLogParam getQueryParam()
    {

        return queryParam;
    }

    public void setQueryParam( ConsoleLogParam queryParam )
    {
        this.queryParam = queryParam;
    }

}
