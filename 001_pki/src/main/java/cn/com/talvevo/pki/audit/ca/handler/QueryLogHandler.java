/*
 * Reads CA operation audit logs through an IQueryLogDao and wraps the results in AuditResponse
 * objects: paged listings with a total count, single-record lookups, plain and time-grouped
 * statistics, and per-operator or per-RA operation counts broken down by certificate template. The
 * AuditResponse-returning methods catch DAO failures, copy an error code and its ExceptionManager
 * description into the response, and still return it with whatever list they have. The
 * time-grouped statistics dispatch to year, month, day or day-interval helpers. Each helper splits
 * the range into windows, rewrites the begin and end on the caller's params for every window, and
 * makes one DAO statistics call per window. Timestamps travel as 17-digit yyyyMMddHHmmssSSS longs,
 * so bounds are built by adding multiples of digit positions, and only the interval helper
 * converts them to milliseconds. The DAO must be set through setQueryLogDao before any query runs.
 */
package cn.com.talvevo.pki.audit.ca.handler;

import cn.com.talvevo.pki.audit.ca.AuditCaErrCodeConstant;
import cn.com.talvevo.pki.audit.ca.AuditResponse;
import cn.com.talvevo.pki.audit.ca.dao.IQueryLogDao;
import cn.com.talvevo.pki.audit.ca.dao.model.Cert;
import cn.com.talvevo.pki.audit.ca.dao.model.DataTimeBean;
import cn.com.talvevo.pki.audit.ca.dao.model.OperationLogBean;
import cn.com.talvevo.pki.audit.ca.dao.model.OperationLogParams;
import cn.com.talvevo.pki.audit.ca.dao.model.OptTypeCountInfoValueBean;
import cn.com.talvevo.pki.audit.ca.dao.model.RaBaseDn;
import cn.com.talvevo.pki.audit.ca.util.ExceptionManager;
import cn.com.talvevo.pki.ca.config.beans.DBConfigBean;
import cn.com.talvevo.pki.core.IDAException;
import cn.com.talvevo.pki.web.ca.PMIConfig;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class QueryLogHandler {
    private final static Logger log = LoggerFactory
            .getLogger(QueryLogHandler.class);
    /**
     * Starts null and is dereferenced by every query method, so setQueryLogDao has to run first;
     * it is package-visible, so code in the same package can also assign it directly.
     */
    IQueryLogDao queryLogDao = null;

    /**
     * Returns one page of operation-log beans, skipping skipResults rows and taking at most
     * maxResults, with the overall match count stored on the first bean of the page rather than on
     * the response.
     */
    public AuditResponse queryOperationLogList(OperationLogParams params,
            int skipResults, int maxResults) {
        long beginTime = System.currentTimeMillis();
        log.info("BEGIN INPARAM:OperationLogParams params="
                + params + ", int skipResults=" + skipResults
                + ", int maxResults=" + maxResults);
        // A null params gives a null return, not a response carrying an error code, so callers
        // must check for null before reading the response.
        if (params == null) {
            long endTime = System.currentTimeMillis() - beginTime;
            log.info("END TOTALTIME:" + endTime + " OUTPARAM:AuditResponse="
                    + null);
            return null;
        }
        // The object type is trimmed before it is compared, so " cert " also matches. An
        // operation-type list is filled in only when the caller left it null or empty. Object
        // types other than the four named here, and a null type, keep whatever list the caller
        // gave.
        if (params.getObjectType() != null
                && params.getObjectType().trim().equals("cert")) {
            // cert audit
            if (params.getOptTypeList() == null
                    || params.getOptTypeList().size() == 0) {
                // default to all certificate operation types
                List optTypeList = new ArrayList();
                // These 18 strings must match, character for character, the operation types the
                // DAO filters on, including the spelling CERTREQUST. CERTUPDATEDOWN is not in this
                // default set, although statisticOperCount has a branch for it.
                optTypeList.add("CERTREQUST");
                optTypeList.add("CERTDOWNLOAD");
                optTypeList.add("CERTREQDOWN");
                optTypeList.add("CERTUPDATE");
                optTypeList.add("CERTREVOKE");
                optTypeList.add("CERTHOLD");
                optTypeList.add("CERTUNHOLD");
                optTypeList.add("AUTHCODEUPDATE");
                optTypeList.add("CERTARCHIVE");
                optTypeList.add("CERTBATCHREQUEST");
                optTypeList.add("CERTBATCHHOLD");
                optTypeList.add("CERTBATCHREVOKE");
                optTypeList.add("CERTBATCHUNHOLD");
                optTypeList.add("CERTBATCHUPDATE");
                optTypeList.add("PRINTAUTHCODE");
                optTypeList.add("SENDAUTHCODE");
                optTypeList.add("CERTDELAYANDDOWN");
                optTypeList.add("RECOVERKEY");
                // The default list is written back into the caller's params object, so the same
                // object reused for a later call keeps the cert defaults.
                params.setOptTypeList(optTypeList);
            }
        } else if (params.getObjectType() != null
                && params.getObjectType().trim().equals("ctml")) {
            // ctml audit
            if (params.getOptTypeList() == null
                    || params.getOptTypeList().size() == 0) {
                // Template-object audits default to the four template operation types; an explicit
                // list from the caller is left as it is.
                List optTypeList = new ArrayList();
                optTypeList.add("CTMLCREATE");
                optTypeList.add("CTMLDELETE");
                optTypeList.add("CTMLMODIFY");
                optTypeList.add("CTMLREVOKE");
                params.setOptTypeList(optTypeList);
            }
        } else if (params.getObjectType() != null
                && params.getObjectType().trim().equals("selfext")) {
            // selfext audit
            if (params.getOptTypeList() == null
                    || params.getOptTypeList().size() == 0) {
                List optTypeList = new ArrayList();
                optTypeList.add("SELFEXTCREATE");
                optTypeList.add("SELFEXTDELETE");
                optTypeList.add("SELFEXTMODIFY");
                optTypeList.add("SELFEXTREVOKE");
                params.setOptTypeList(optTypeList);
            }
        } else if (params.getObjectType() != null
                && params.getObjectType().trim().equals("admin")) {
            // admin audit
            if (params.getOptTypeList() == null
                    || params.getOptTypeList().size() == 0) {
                List optTypeList = new ArrayList();
                optTypeList.add("PRIVILEGEADMINAUTHORIZE");
                optTypeList.add("PRIVILEGEADMINDELETE");
                optTypeList.add("PRIVILEGEADMINMODIFY");
                optTypeList.add("PRIVILEGEIMPORTADMIN");
                params.setOptTypeList(optTypeList);
            }
        }
        // The response is created before the DAO calls, so a failure still yields a response whose
        // error fields are set and whose result list is empty.
        AuditResponse auditResponse = new AuditResponse();
        List logBeanCountList = null;
        List logBeanList = null;
        try {
            // The count query runs before the page query inside one try block. If the count query
            // throws, the page query is never attempted and the page comes back empty.
            logBeanCountList = queryLogDao.staticQueryResult(params);
            logBeanList = queryLogDao.queryForList(params, skipResults,
                    maxResults);
        } catch (Exception e) {
            log.error("", e);
            // An IDAException hands its own error code to the response. Any other exception is
            // reported with the generic code shown below, and the description for either code
            // comes from ExceptionManager.
            ExceptionManager em = ExceptionManager.getInstance();
            if (e instanceof IDAException) {
                IDAException idaEx = (IDAException) e;
                String errCode = idaEx.getErrCode();
                auditResponse.setErr(errCode);
                auditResponse.setMsg(em.getErrDesc(errCode));
            } else {
                String errCode = "83999999";
                auditResponse.setErr(errCode);
                auditResponse.setMsg(em.getErrDesc(errCode));
            }
        }
        // Normalising to an empty list means the result list set on the response is never null on
        // this path.
        if (logBeanList == null) {
            logBeanList = new ArrayList();
        }
        // The total is attached only when the page has at least one row and the count query
        // returned a list. The count list's first element is read as an OperationLogBean whose log
        // count is the total across all matching rows.
        if (logBeanList.size() != 0 && logBeanCountList != null) {
            OperationLogBean logBean = (OperationLogBean) logBeanList.get(0);
            OperationLogBean logBeanCount = (OperationLogBean) logBeanCountList
                    .get(0);
            // For example, a page of 20 beans taken from 135 matching rows gets totalCount 135 on
            // element 0 only, and the other 19 beans keep whatever total they had.
            logBean.setTotalCount(logBeanCount.getLogCount());
        }
        auditResponse.setResultList(logBeanList);
        long endTime = System.currentTimeMillis() - beginTime;
        log.info("END TOTALTIME:" + endTime + " OUTPARAM:AuditResponse="
                + auditResponse);
        return auditResponse;
    }

    /**
     * function: 查询单条操作日志
     *
     * @param params
     * @return AuditResponse
     */
    public AuditResponse singleQuery(OperationLogParams params) {
        // There is no null check here: params is dereferenced when the DB type is set, so a null
        // argument throws instead of returning null like the list and statistics methods do.
        long beginTime = System.currentTimeMillis();
        log.info("BEGIN INPARAM:OperationLogParams params=" + params);

        AuditResponse auditResponse = new AuditResponse();
        OperationLogBean operationLogBean = new OperationLogBean();
        DBConfigBean dbConfigBean = DBConfigBean.getInstance();
        // The database type comes from the global DBConfigBean, is upper-cased, and is stored in
        // params for the DAO. This mutates the caller's object.
        params.setDBType(dbConfigBean.getDbType().toUpperCase());
        try {
            // If the DAO throws, operationLogBean keeps the blank instance created above, and that
            // blank bean is what ends up in the result list.
            operationLogBean = (OperationLogBean) queryLogDao
                    .singleQuery(params);
        } catch (IDAException e) {
            log.error("", e);
            ExceptionManager em = ExceptionManager.getInstance();
            if (e instanceof IDAException) {
                String errCode = e.getErrCode();
                auditResponse.setErr(errCode);
                auditResponse.setMsg(em.getErrDesc(errCode));
            } else {
                String errCode = "83999999";
                auditResponse.setErr(errCode);
                auditResponse.setMsg(em.getErrDesc(errCode));
            }
        }
        // The result list always has exactly one element: the DAO's return value, which may be
        // null, or the blank bean after a failure.
        List beanList = new ArrayList();
        beanList.add(operationLogBean);
        auditResponse.setResultList(beanList);
        long endTime = System.currentTimeMillis() - beginTime;
        log.info("END TOTALTIME:" + endTime + " OUTPARAM:AuditResponse="
                + auditResponse);
        return auditResponse;

    }

    /**
     * Exposes the DAO this handler queries; the handler holds no other state.
     */
    public IQueryLogDao getQueryLogDao() {
        return queryLogDao;
    }

    /**
     * Injection point for the DAO; it must be called before any query method.
     */
    public void setQueryLogDao(IQueryLogDao queryLogDao) {
        this.queryLogDao = queryLogDao;
    }

    /**
     * function: caStastic 系统审计统计（无按时间统计）
     *
     * @param params
     * @return AuditResponse
     */
    @SuppressWarnings("unchecked")
    public AuditResponse statisticOperationLogList(OperationLogParams params) {
        // Runs a single statistics query over the whole range in params, without splitting by
        // time, and returns the DAO's rows as they come.
        long beginTime = System.currentTimeMillis();
        log.info("BEGIN INPARAM:OperationLogParams params=" + params);
        if (params == null) {
            long endTime = System.currentTimeMillis() - beginTime;
            log.info("END TOTALTIME:" + endTime + " OUTPARAM:AuditResponse="
                    + null);
            return null;
        }
        AuditResponse auditResponse = new AuditResponse();
        List<OperationLogBean> operationLogList = null;
        // 获得数据列表
        try {
            // If the DAO throws, operationLogList stays null, so the response's result list is
            // null and only the error fields describe the failure.
            operationLogList = queryLogDao.statisticForList(params);
        } catch (IDAException e) {
            log.error("", e);
            ExceptionManager em = ExceptionManager.getInstance();
            if (e instanceof IDAException) {
                String errCode = e.getErrCode();
                auditResponse.setErr(errCode);
                auditResponse.setMsg(em.getErrDesc(errCode));
            } else {
                String errCode = "83999999";
                auditResponse.setErr(errCode);
                auditResponse.setMsg(em.getErrDesc(errCode));
            }
        }
        auditResponse.setResultList(operationLogList);
        long endTime = System.currentTimeMillis() - beginTime;
        log.info("END TOTALTIME:" + endTime + " OUTPARAM:AuditResponse="
                + auditResponse);
        return auditResponse;
    }

    /**
     * function:reportStastic 系统统计（按时间分组统计）
     *
     * @param params
     * @return AuditResponse
     */
    public AuditResponse statisticOperationLogListByTime(
            OperationLogParams params) {
        // Chooses a time-window helper from the grouping type carried in params; each helper
        // returns its own response, and that response replaces the one created below.
        long beginTime = System.currentTimeMillis();
        log.info("BEGIN INPARAM:OperationLogParams params=" + params);
        if (params == null) {
            long endTime = System.currentTimeMillis() - beginTime;
            log.info("END TOTALTIME:" + endTime + " OUTPARAM:AuditResponse="
                    + null);
            return null;
        }
        AuditResponse auditResponse = new AuditResponse();
        // getGroupDataTime must be non-null here. A time type that matches none of the four
        // constants returns the blank response created above, with no result list and no error.
        if (DataTimeBean.DATATIME_GROUPBY_YEAR == (params.getGroupDataTime())
                .getTimeType()) {
            // Every helper overwrites optTimeBegin and optTimeEnd on params for each window, so
            // after this call the caller's params holds the bounds of the last window queried.
            auditResponse = statisticByYear(params);
        } else if (DataTimeBean.DATATIME_GROUPBY_MONTH == (params
                .getGroupDataTime()).getTimeType()) {
            auditResponse = statisticByMonth(params);

        } else if (DataTimeBean.DATATIME_GROUPBY_ANYDAY == (params
                .getGroupDataTime()).getTimeType()) {
            auditResponse = statisticByDay(params);
        } else if (DataTimeBean.DATATIME_GROUPBY_INTERVAL == (params
                .getGroupDataTime()).getTimeType()) {
            auditResponse = statisticByInterval(params);
        }

        long endTime = System.currentTimeMillis() - beginTime;
        log.info("END TOTALTIME:" + endTime + " OUTPARAM:AuditResponse="
                + auditResponse);
        return auditResponse;
    }

    /**
     * function:按年进行统计
     *
     * @param params
     * @return AuditResponse
     */
    private AuditResponse statisticByYear(OperationLogParams params) {
        // Splits [optTimeBegin, optTimeEnd) into consecutive windows of ONE_YEAR units and returns
        // one bean per window, in order.
        long beginTime = System.currentTimeMillis();
        log.info("BEGIN INPARAM:OperationLogParams params=" + params);
        if (params == null) {
            long endTime = System.currentTimeMillis() - beginTime;
            log.info("END TOTALTIME:" + endTime + " OUTPARAM:AuditResponse="
                    + null);
            return null;
        }
        AuditResponse auditResponse = new AuditResponse();
        List<OperationLogBean> operationLogList = new ArrayList<OperationLogBean>();
        // 一年的时间跨度
        Long year = DataTimeBean.ONE_YEAR;
        // Both bounds are read as boxed Longs, so a missing begin or end fails on unboxing in the
        // subtraction below.
        Long optTimeStart = params.getOptTimeBegin();
        Long optTimeEnd = params.getOptTimeEnd();
        // 计算年数，不足一年按一年计
        Long yearsCount = (optTimeEnd - optTimeStart) / year;
        // A partial last year counts as a whole one. A span of two ONE_YEAR units plus any
        // remainder gives 2 + 1 = 3 windows, while exactly two units gives 2.
        if (0L < (optTimeEnd - optTimeStart) % year) {
            yearsCount = yearsCount + 1L;
        }
        // Ranges needing more than 30 windows are refused before any query is made; the response
        // carries only the error code and its description.
        if (yearsCount > 30L) {
            ExceptionManager em = ExceptionManager.getInstance();
            String errCode = AuditCaErrCodeConstant.OPT_OPTYEARLONG_STATISTIC_ERR;
            auditResponse.setErr(errCode);
            auditResponse.setMsg(em.getErrDesc(errCode));
            long endTime = System.currentTimeMillis() - beginTime;
            log.info("END TOTALTIME:" + endTime + " OUTPARAM:AuditResponse="
                    + auditResponse);
            return auditResponse;
        }
        Long optTimeStartL = optTimeStart;
        Long optTimeEndL = 0L;
        // Windows are contiguous: each one starts where the previous ended. The last window can
        // therefore reach past the requested end by up to one ONE_YEAR unit.
        for (int i = 0; i < yearsCount; i++) {
            DataTimeBean dataTimeBean = new DataTimeBean();
            // Each year bucket is tagged with the month grouping type and stores its own start
            // timestamp as its year value.
            dataTimeBean.setTimeType(DataTimeBean.DATATIME_GROUPBY_MONTH);
            dataTimeBean.setYear(optTimeStartL);
            optTimeEndL = optTimeStartL + year;
            // The per-window bounds go into the shared params object, because statisticForList
            // reads the range only from there.
            params.setOptTimeBegin(optTimeStartL);
            params.setOptTimeEnd(optTimeEndL);
            // 设置统计年
            dataTimeBean.setPeriod(optTimeStartL / 10000000000000L + "年");
            // The label set just above divides the 17-digit start by 10^13, which drops the 13
            // digits MMddHHmmssSSS and leaves the four leading yyyy digits, followed by the
            // character for year.
            optTimeStartL = optTimeEndL;

            List<OperationLogBean> logListForTime = null;
            try {
                // A failure in one window records its error on the response but does not stop the
                // loop. A later failure overwrites an earlier one, so the response reports only
                // the last.
                logListForTime = queryLogDao.statisticForList(params);
            } catch (IDAException e) {
                log.error("", e);
                ExceptionManager em = ExceptionManager.getInstance();
                if (e instanceof IDAException) {
                    String errCode = e.getErrCode();
                    auditResponse.setErr(errCode);
                    auditResponse.setMsg(em.getErrDesc(errCode));
                } else {
                    String errCode = "83999999";
                    auditResponse.setErr(errCode);
                    auditResponse.setMsg(em.getErrDesc(errCode));
                }
            }
            // Only the first row of each window's result is kept. An empty or failed window gets a
            // zero-count placeholder, so the result list always has one entry per window.
            if (logListForTime != null && logListForTime.size() > 0) {
                OperationLogBean operationLogBean = logListForTime.get(0);
                operationLogBean.setDataTimeBean(dataTimeBean);
                operationLogList.add(operationLogBean);
            } else {
                OperationLogBean operationLogBean = new OperationLogBean();
                operationLogBean.setDataTimeBean(dataTimeBean);
                operationLogBean.setLogCount(0L);
                operationLogList.add(operationLogBean);
            }
            optTimeStart = optTimeEnd;
        }
        auditResponse.setResultList(operationLogList);
        long endTime = System.currentTimeMillis() - beginTime;
        log.info("END TOTALTIME:" + endTime + " OUTPARAM:AuditResponse="
                + auditResponse);
        return auditResponse;
    }

    /**
     * function:按月进行统计
     *
     * @param params
     * @return AuditResponse
     */
    private AuditResponse statisticByMonth(OperationLogParams params) {
        // Produces exactly 12 monthly buckets for the year held in the grouping bean, whatever the
        // begin and end times in params were.
        long beginTime = System.currentTimeMillis();
        log.info("BEGIN INPARAM:OperationLogParams params=" + params);
        if (params == null) {
            long endTime = System.currentTimeMillis() - beginTime;
            log.info("END TOTALTIME:" + endTime + " OUTPARAM:AuditResponse="
                    + null);
            return null;
        }
        AuditResponse auditResponse = new AuditResponse();
        List<OperationLogBean> operationLogList = new ArrayList<OperationLogBean>();
        // 统计年份
        Long year = params.getGroupDataTime().getYear();
        // 一个月的时间跨度
        Long Month = DataTimeBean.ONE_MONTH;
        // yyyyMMddHHmmssSSS
        Long optTimeStart = year + 100000000000L;
        // In the 17-digit layout, 10^11 is one unit of the MM digits and 10^13 one unit of yyyy.
        // If the year value has zeros below its yyyy digits, the start above is month 01 of that
        // year and this end is month 01 of the following year.
        Long optTimeEnd = year + 10100000000000L;
        Long optTimeStartL = optTimeStart;
        Long optTimeEndL = 0L;
        // Each window starts where the previous one ended and steps forward by ONE_MONTH.
        for (int i = 0; i < 12; i++) {
            optTimeEndL = optTimeStartL + Month;
            params.setOptTimeBegin(optTimeStartL);// 设置统计开始时间
            // The twelfth window ends at the fixed next-year boundary instead of start plus
            // ONE_MONTH, so the year is covered up to that boundary whatever the step adds up to.
            if (i == 11) {
                params.setOptTimeEnd(optTimeEnd);// 设置统计结束时间
            } else {
                params.setOptTimeEnd(optTimeEndL);// 设置统计结束时间
            }
            optTimeStartL = optTimeEndL;
            DataTimeBean dataTimeBean = new DataTimeBean();
            dataTimeBean.setTimeType(DataTimeBean.DATATIME_GROUPBY_MONTH);
            // The month is stored as ONE_MONTH times its number, the same form statisticByDay adds
            // to the year value when it builds its day bounds.
            dataTimeBean.setMonth(Month * (i + 1));
            dataTimeBean.setPeriod((i + 1) + "月");
            List<OperationLogBean> logListForTime = null;
            try {
                // As in the yearly helper, a DAO failure is recorded on the response and the month
                // still gets a bucket.
                logListForTime = queryLogDao.statisticForList(params);
            } catch (IDAException e) {
                log.error("", e);
                ExceptionManager em = ExceptionManager.getInstance();
                if (e instanceof IDAException) {
                    String errCode = e.getErrCode();
                    auditResponse.setErr(errCode);
                    auditResponse.setMsg(em.getErrDesc(errCode));
                } else {
                    String errCode = "83999999";
                    auditResponse.setErr(errCode);
                    auditResponse.setMsg(em.getErrDesc(errCode));
                }
            }
            // Only the first row is used, and a missing row becomes a zero count, which keeps the
            // list at exactly 12 entries.
            if (logListForTime != null && logListForTime.size() > 0) {
                OperationLogBean operationLogBean = logListForTime.get(0);
                operationLogBean.setDataTimeBean(dataTimeBean);
                operationLogList.add(operationLogBean);

            } else {
                OperationLogBean operationLogBean = new OperationLogBean();
                operationLogBean.setDataTimeBean(dataTimeBean);
                operationLogBean.setLogCount(0L);
                operationLogList.add(operationLogBean);
            }
            optTimeStart = optTimeEnd;
        }
        auditResponse.setResultList(operationLogList);
        long endTime = System.currentTimeMillis() - beginTime;
        log.info("END TOTALTIME:" + endTime + " OUTPARAM:AuditResponse="
                + auditResponse);
        return auditResponse;
    }

    /**
     * function:按天进行统计
     *
     * @param params
     * @return AuditResponse
     */
    private AuditResponse statisticByDay(OperationLogParams params) {
        // Produces one bucket per calendar day of the month held in the grouping bean, with each
        // day queried as its own window.
        long beginTime = System.currentTimeMillis();
        log.info("BEGIN INPARAM:OperationLogParams params=" + params);
        if (params == null) {
            long endTime = System.currentTimeMillis() - beginTime;
            log.info("END TOTALTIME:" + endTime + " OUTPARAM:AuditResponse="
                    + null);
            return null;
        }
        AuditResponse auditResponse = new AuditResponse();
        List<OperationLogBean> operationLogList = new ArrayList<OperationLogBean>();
        // 统计年份
        Long year = params.getGroupDataTime().getYear();
        // The year and month are both additive offsets in the 17-digit form; their sum places the
        // timestamp at the start of that month, with the day digits still to be added.
        Long month = params.getGroupDataTime().getMonth();
        // 统计月份的天数
        int countOfDays = DataTimeBean.getCountOfDays(year, month);
        // The number of days comes from DataTimeBean.getCountOfDays, so the number of buckets
        // follows that helper's answer for the given year and month.
        for (int i = 0; i < countOfDays; i++) {
            // yyyyMMddHHmmssSSS
            Long optTimeStart = year + month + (i + 1) * 1000000000L;
            // Adding 235959999 fills HHmmssSSS with 23, 59, 59 and 999, so each window closes at
            // the last millisecond of the same day and windows never overlap.
            Long optTimeEnd = optTimeStart + 235959999L;

            params.setOptTimeBegin(optTimeStart);// 设置统计开始时间
            params.setOptTimeEnd(optTimeEnd);// 设置统计结束时间
            DataTimeBean dataTimeBean = new DataTimeBean();
            dataTimeBean.setTimeType(DataTimeBean.DATATIME_GROUPBY_ANYDAY);
            // The day is stored as ONE_DAY times its number and labelled with the day number
            // followed by the character for day.
            dataTimeBean.setDay(DataTimeBean.ONE_DAY * (i + 1));
            dataTimeBean.setPeriod((i + 1) + "日");
            List<OperationLogBean> logListForTime = null;
            try {
                logListForTime = queryLogDao.statisticForList(params);
            } catch (IDAException e) {
                log.error("", e);
                ExceptionManager em = ExceptionManager.getInstance();
                if (e instanceof IDAException) {
                    String errCode = e.getErrCode();
                    auditResponse.setErr(errCode);
                    auditResponse.setMsg(em.getErrDesc(errCode));
                } else {
                    String errCode = "83999999";
                    auditResponse.setErr(errCode);
                    auditResponse.setMsg(em.getErrDesc(errCode));
                }
            }
            // Days without rows, or whose query failed, get a zero-count bucket, so the list
            // length always equals countOfDays.
            if (logListForTime != null && logListForTime.size() > 0) {
                OperationLogBean operationLogBean = logListForTime.get(0);
                operationLogBean.setDataTimeBean(dataTimeBean);
                operationLogList.add(operationLogBean);
            } else {
                OperationLogBean operationLogBean = new OperationLogBean();
                operationLogBean.setDataTimeBean(dataTimeBean);
                operationLogBean.setLogCount(0L);
                operationLogList.add(operationLogBean);
            }
        }
        auditResponse.setResultList(operationLogList);
        long endTime = System.currentTimeMillis() - beginTime;
        log.info("END TOTALTIME:" + endTime + " OUTPARAM:AuditResponse="
                + auditResponse);
        return auditResponse;
    }

    /**
     * function:按指定天数区间进行统计
     *
     * @param params
     * @return AuditResponse
     */
    private AuditResponse statisticByInterval(OperationLogParams params) {
        // Splits the requested range into windows of a fixed number of days and labels each one as
        // start date to end date in yyyy/MM/dd form.
        long beginTime = System.currentTimeMillis();
        log.info("BEGIN INPARAM:OperationLogParams params=" + params);
        if (params == null) {
            long endTime = System.currentTimeMillis() - beginTime;
            log.info("END TOTALTIME:" + endTime + " OUTPARAM:AuditResponse="
                    + null);
            return null;
        }
        AuditResponse auditResponse = new AuditResponse();
        List<OperationLogBean> operationLogList = new ArrayList<OperationLogBean>();
        Long optTimeStart = params.getOptTimeBegin();
        Long optTimeEnd = params.getOptTimeEnd();
        // The interval length in days is read from the grouping bean's day field and truncated to
        // int. It must be non-zero, because it divides the day count below.
        int inteval = params.getGroupDataTime().getDay().intValue();
        // Both bounds become epoch milliseconds through SimpleDateFormat. A bound that cannot be
        // parsed becomes 0 and makes the span meaningless.
        long statBeginDateL = this.getFormatDateTimeToLong(optTimeStart);
        long statEndDateL = this.getFormatDateTimeToLong(optTimeEnd);
        long statDateL = statEndDateL - statBeginDateL;
        // The day count is inclusive. Begin at midnight of one day and end at midnight nine days
        // later gives 777600000 / 86400000 + 1 = 10 days.
        long diffDaysL = statDateL / 86400000 + 1;
        // 计算出区间个数
        long countOfInterval = diffDaysL / inteval;

        // A range shorter than a single interval is refused with an error code before any query,
        // so at least one full interval is always present.
        if (diffDaysL < inteval) {
            ExceptionManager em = ExceptionManager.getInstance();
            String errCode = "80500502";
            auditResponse.setErr(errCode);
            auditResponse.setMsg(em.getErrDesc(errCode));
            long endTime = System.currentTimeMillis() - beginTime;
            log.info("END TOTALTIME:" + endTime
                    + " OUTPARAM:AuditResponse=" + auditResponse);
            return auditResponse;
        }
        // 天数区间内查询的次数不能多余30次
        if (countOfInterval > 30) {
            // countOfInterval counts only full intervals, and it must not exceed 30; a trailing
            // partial interval is not counted in this limit.
            ExceptionManager em = ExceptionManager.getInstance();
            String errCode = "80500503";
            auditResponse.setErr(errCode);
            auditResponse.setMsg(em.getErrDesc(errCode));
            long endTime = System.currentTimeMillis() - beginTime;
            log.info("END TOTALTIME:" + endTime
                    + " OUTPARAM:AuditResponse=" + auditResponse);
            return auditResponse;
        }

        // sdf1 formats the human-readable labels; sdf2 turns milliseconds back into the 17-digit
        // form the DAO expects.
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy/MM/dd");
        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        // Interval length in milliseconds; oneDay is used to pull each label's end date back to
        // the last day inside the window.
        long returnStatDateTime = inteval * 24 * 60 * 60 * 1000L;
        long oneDay = 24 * 60 * 60 * 1000L;
        Long optTimeStartL = optTimeStart;
        Long optTimeEndL = 0L;
        // The loop runs once for every started interval. With 10 days and an interval of 3 it runs
        // at i = 0, 3, 6 and 9, giving windows for days 1-3, 4-6 and 7-9 and a final one for day
        // 10.
        for (int i = 0; i < diffDaysL; i += inteval) {
            DataTimeBean dataTimeBean = new DataTimeBean();
            dataTimeBean.setTimeType(DataTimeBean.DATATIME_GROUPBY_INTERVAL);
            // statBeginDateL is the running window start; it advances only in the full-window
            // branch below.
            optTimeStartL = Long.parseLong(sdf2.format(new Date(statBeginDateL)));
            // When a full interval would pass the requested end, the window ends exactly at the
            // requested end, and the label's second date is that end's date.
            if (statBeginDateL + returnStatDateTime > statEndDateL) {
                optTimeEndL = optTimeEnd;
                // set period as yyyy/MM/dd至yyyy/MM/dd

                try {
                    dataTimeBean.setPeriod(sdf1.format(new Date(
                            statBeginDateL))
                            + "至"
                            + sdf1.format(sdf2.parse(Long.toString(optTimeEnd))));
                } catch (ParseException e) {
                    log.error("", e);
                }
            } else {
                // In a full window the query end is the next window's start, so consecutive
                // windows share a boundary instant. The label ends one day earlier, for example
                // days 1 to 3 for a window running up to day 4.
                optTimeEndL = Long.parseLong(sdf2.format(new Date(
                        statBeginDateL + returnStatDateTime)));
                dataTimeBean
                        .setPeriod(sdf1.format(new Date(statBeginDateL))
                                + "至"
                                + sdf1.format(new Date(statBeginDateL
                                        + returnStatDateTime - oneDay)));
                statBeginDateL = statBeginDateL + returnStatDateTime;
            }
            // Bounds are written into the shared params before each DAO call, as in the other time
            // helpers.
            params.setOptTimeBegin(optTimeStartL);
            params.setOptTimeEnd(optTimeEndL);
            List<OperationLogBean> logListForTime = null;
            try {
                // A failure is recorded on the response, and the window still gets a zero-count
                // bucket below.
                logListForTime = queryLogDao.statisticForList(params);
            } catch (IDAException e) {
                log.error("", e);
                ExceptionManager em = ExceptionManager.getInstance();
                if (e instanceof IDAException) {
                    String errCode = e.getErrCode();
                    auditResponse.setErr(errCode);
                    auditResponse.setMsg(em.getErrDesc(errCode));
                } else {
                    String errCode = "83999999";
                    auditResponse.setErr(errCode);
                    auditResponse.setMsg(em.getErrDesc(errCode));
                }
            }
            // Only the first row is kept per window, or a zero-count placeholder, so there is one
            // entry for each loop pass.
            if (logListForTime != null && logListForTime.size() > 0) {
                OperationLogBean operationLogBean = logListForTime.get(0);
                operationLogBean.setDataTimeBean(dataTimeBean);
                operationLogList.add(operationLogBean);
            } else {
                OperationLogBean operationLogBean = new OperationLogBean();
                operationLogBean.setDataTimeBean(dataTimeBean);
                operationLogBean.setLogCount(0L);
                operationLogList.add(operationLogBean);
            }
        }
        auditResponse.setResultList(operationLogList);
        long endTime = System.currentTimeMillis() - beginTime;
        log.info("END TOTALTIME:" + endTime + " OUTPARAM:AuditResponse="
                + auditResponse);
        return auditResponse;
    }

    /**
     * function:将yyyyMMddHHmmssSSS格式的时间转换为毫秒数
     *
     * @param fDateTime
     * @return long
     */
    private long getFormatDateTimeToLong(Long fDateTime) {
        // Parses a 17-digit yyyyMMddHHmmssSSS value in the JVM's default time zone and returns
        // epoch milliseconds. A null argument or any parse failure is logged and returns 0.
        long beginTime = System.currentTimeMillis();
        log.info("BEGIN INPARAM:Long fDateTime=" + fDateTime);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        long returnDateTime = 0L;
        try {
            returnDateTime = sdf.parse(Long.toString(fDateTime)).getTime();
        } catch (Exception ex) {
            log.error("", ex);
            long endTime = System.currentTimeMillis() - beginTime;
            log.info("END TOTALTIME:" + endTime + " OUTPARAM:long="
                    + 0);
            return 0L;
        }
        long endTime = System.currentTimeMillis() - beginTime;
        log.info("END TOTALTIME:" + endTime + " OUTPARAM:long="
                + returnDateTime);
        return returnDateTime;
    }

    /**
     * function: 获取管理员列表（不含RA管理员）
     *
     * @return List
     */
    public List getAdminExcludeRaAdmin() throws IDAException {
        // Unlike the response-returning methods, these list lookups let IDAException propagate to
        // the caller, and they return the DAO's list unchanged.
        long beginTime = System.currentTimeMillis();
        log.info("BEGIN INPARAM:");
        List returnList = queryLogDao.getAdminExcludeRaAdmin();
        long endTime = System.currentTimeMillis() - beginTime;
        log.info("END TOTALTIME:" + endTime + " OUTPARAM:List="
                + returnList);
        return returnList;
    }

    /**
     * 获取管理员列表
     *
     * @return List
     */
    public List getAdmin() throws IDAException {
        // Pass-through to the DAO with timing logs; failures propagate.
        long beginTime = System.currentTimeMillis();
        log.info("BEGIN INPARAM:");
        List returnList = queryLogDao.getAdmin();
        long endTime = System.currentTimeMillis() - beginTime;
        log.info("END TOTALTIME:" + endTime + " OUTPARAM:List="
                + returnList);

        return returnList;
    }

    /**
     * @function 获取管理员列表（含RA名称）
     * @return List
     */
    public List getAdminIncludeRAName() throws IDAException {
        // Pass-through to the DAO with timing logs; failures propagate.
        long beginTime = System.currentTimeMillis();
        log.info("BEGIN INPARAM:");
        List returnList = queryLogDao.getAdminIncludeRAName();
        long endTime = System.currentTimeMillis() - beginTime;
        log.info("END TOTALTIME:" + endTime + " OUTPARAM:List="
                + returnList);
        return returnList;
    }

    /**
     * 获取销售管理员列表
     *
     * @return List
     */
    public List getSaleAdmin() throws IDAException {
        // Pass-through to the DAO with timing logs; failures propagate.
        long beginTime = System.currentTimeMillis();
        log.info("BEGIN INPARAM:");
        List returnList = queryLogDao.getSaleAdmin();
        long endTime = System.currentTimeMillis() - beginTime;
        log.info("END TOTALTIME:" + endTime + " OUTPARAM:List="
                + returnList);
        return returnList;
    }

    /**
     * 获取证书信息
     *
     * @param certSN
     * @return AuditResponse
     */
    public AuditResponse getCertEntity(String certSN) {
        // Looks up certificate data by serial number. After a DAO failure the result list is null
        // and only the error fields are set.
        long beginTime = System.currentTimeMillis();
        log.info("BEGIN INPARAM:String certSN=" + certSN);
        AuditResponse auditResponse = new AuditResponse();
        List entity = null;
        try {
            entity = queryLogDao.getCertEntity(certSN);
        } catch (IDAException e) {
            log.error("", e);
            ExceptionManager em = ExceptionManager.getInstance();
            if (e instanceof IDAException) {
                String errCode = e.getErrCode();
                auditResponse.setErr(errCode);
                auditResponse.setMsg(em.getErrDesc(errCode));
            } else {
                String errCode = "83999999";
                auditResponse.setErr(errCode);
                auditResponse.setMsg(em.getErrDesc(errCode));
            }
        }
        auditResponse.setResultList(entity);
        long endTime = System.currentTimeMillis() - beginTime;
        log.info("END TOTALTIME:" + endTime + " OUTPARAM:AuditResponse="
                + auditResponse);
        return auditResponse;
    }

    /**
     * 统计同时所有操作员的所有证书操作总量
     *
     * @param params
     * @return AuditResponse
     */
    public AuditResponse statisticOperCount(OperationLogParams params) {
        // Builds a nested map of operation counts: outer key operator, inner key certificate
        // template, value one OptTypeCountInfoValueBean holding a count for each operation type.
        long beginTime = System.currentTimeMillis();
        log.info("BEGIN INPARAM:OperationLogParams params=" + params);
        AuditResponse auditResponse = new AuditResponse();
        // 获取操作员列表
        List operList = new ArrayList();
        try {
            // If the operator lookup fails, operList stays empty. With operator grouping on, every
            // DAO row is then skipped and the result map comes back empty.
            operList = this.getAdminExcludeRaAdmin();
        } catch (IDAException e) {
            log.error("", e);
            ExceptionManager em = ExceptionManager.getInstance();
            if (e instanceof IDAException) {
                String errCode = e.getErrCode();
                auditResponse.setErr(errCode);
                auditResponse.setMsg(em.getErrDesc(errCode));
            } else {
                String errCode = "83999999";
                auditResponse.setErr(errCode);
                auditResponse.setMsg(em.getErrDesc(errCode));
            }
        }
        // PMI代码 在统计表中加入PMI统计项
        PMIConfig config = PMIConfig.getInstance();
        // The configuration value is compared case-insensitively with "true"; any other value, or
        // none, leaves the operator list as the DAO returned it.
        String PMIflag = config.getValue(PMIConfig.OPEN_PMI);
        if (PMIflag != null && PMIflag.equalsIgnoreCase("true")) {
            // 在统计表中加入PMI统计项 将PMI的certsn设为123456789，subject设为”CN=PMISYSTEM,O=JIT,C=CN”
            Cert user = new Cert();
            user.setSubject("CN=PMISYSTEM,O=JIT,C=CN");
            user.setCertsn("123456789");
            // The synthetic operator is appended to the list returned by the lookup, so its rows
            // pass the operator filter below under its fixed serial number and subject.
            operList.add(user);
        }
        // PMI代码结束
        Map operatorMap = new HashMap();
        // Maps certificate serial number to subject. When the same serial appears twice, the first
        // subject seen is kept.
        for (Iterator iter1 = operList.iterator(); iter1.hasNext();) {

            Cert oper = (Cert) iter1.next();
            if (operatorMap.get(oper.getCertsn()) == null) {
                operatorMap.put(oper.getCertsn(), oper.getSubject());
            }
        }
        List list = new ArrayList();
        try {
            // Any exception from the count query, checked or not, is turned into an error code,
            // and the map is then built from an empty list.
            list = this.queryLogDao.statisticCaOperCount(params);
        } catch (Exception e) {
            log.error("", e);
            ExceptionManager em = ExceptionManager.getInstance();
            if (e instanceof IDAException) {
                IDAException idaEx = (IDAException) e;
                String errCode = idaEx.getErrCode();
                auditResponse.setErr(errCode);
                auditResponse.setMsg(em.getErrDesc(errCode));
            } else {
                String errCode = "83999999";
                auditResponse.setErr(errCode);
                auditResponse.setMsg(em.getErrDesc(errCode));
            }
        }
        // OperatorName|OperatorSN，证书模板
        Map result = new HashMap();// <DN,operMap>
        for (Iterator iter = list.iterator(); iter.hasNext();) {
            OperationLogBean operationLogBean = (OperationLogBean) iter.next();
            // With operator grouping on, rows whose operator serial is not among the known
            // operators are dropped before any map is touched.
            if (params.getGroupOperator()) {
                if (operatorMap.get(operationLogBean.getOperatorSn()) == null) {
                    // 如果操作员不存在，则跳过，不参加统计
                    continue;
                }
            }

            String ctmlName = null;
            String operDN = null;
            Map operMap = null;// ctmlname, <OptTypeCountInfoValueBean>
            // The operator key joins subject and serial with a pipe; subject CN=A and serial 01
            // give "CN=A|01". Without grouping, every row shares the empty-string key.
            if (params.getGroupOperator()) {
                operDN = operatorMap.get(operationLogBean.getOperatorSn())
                        + "|" + operationLogBean.getOperatorSn();
            } else {
                // 不分组的话统计所有操作员
                operDN = "";
            }
            // The entry is fetched and later put back, so each map ends with one entry per key no
            // matter how many rows fold into it.
            if (result.get(operDN) == null) {
                operMap = new HashMap();
            } else {
                operMap = (Map) result.get(operDN);
            }

            // With template grouping, rows with no template name are skipped. A fresh operator map
            // created above is then discarded, so such an operator gets no outer entry at all.
            if (params.getGroupCtmlName()) {
                if (operationLogBean.getObjectCtmlName() == null) {
                    continue;
                } else {
                    ctmlName = operationLogBean.getObjectCtmlName();
                }
            } else {
                // 不分组统计的话统计所有模板
                ctmlName = "";
            }

            OptTypeCountInfoValueBean optTypeCountInfoValueBean = null;
            // An existing bean is removed and re-inserted after it is updated, so each template
            // key still maps to a single bean.
            if (operMap.get(ctmlName) == null) {
                optTypeCountInfoValueBean = new OptTypeCountInfoValueBean();
            } else {
                optTypeCountInfoValueBean = (OptTypeCountInfoValueBean) operMap
                        .remove(ctmlName);
            }

            // check audit type
            if (operationLogBean.getOptType().equals("CERTREQUST")) {
                // Counts are assigned, not added. If two rows map to the same operator, template
                // and type, the later row's count is what remains: 3 followed by 5 leaves 5.
                optTypeCountInfoValueBean.setCertRequestCount(operationLogBean
                        .getLogCount());
            } else if (operationLogBean.getOptType().equals("CERTDOWNLOAD")) {
                optTypeCountInfoValueBean.setCertDownloadCount(operationLogBean
                        .getLogCount());
            } else if (operationLogBean.getOptType().equals("CERTREQDOWN")) {
                optTypeCountInfoValueBean.setCertReqDownCount(operationLogBean
                        .getLogCount());
            } else if (operationLogBean.getOptType().equals("CERTUPDATE")) {
                optTypeCountInfoValueBean.setCertUpdateCount(operationLogBean
                        .getLogCount());
            } else if (operationLogBean.getOptType().equals("CERTREVOKE")) {
                optTypeCountInfoValueBean.setCertRevokeCount(operationLogBean
                        .getLogCount());
            } else if (operationLogBean.getOptType().equals("CERTHOLD")) {
                optTypeCountInfoValueBean.setCertHoldCount(operationLogBean
                        .getLogCount());
            } else if (operationLogBean.getOptType().equals("CERTUNHOLD")) {
                optTypeCountInfoValueBean.setCertUnholdCount(operationLogBean
                        .getLogCount());
            } else if (operationLogBean.getOptType().equals("AUTHCODEUPDATE")) {
                optTypeCountInfoValueBean
                        .setCertAuthcodeUpdateCount(operationLogBean
                                .getLogCount());
            } else if (operationLogBean.getOptType().equals("CERTARCHIVE")) {
                optTypeCountInfoValueBean.setCertArchiveCount(operationLogBean
                        .getLogCount());
            } else if (operationLogBean.getOptType().equals("CERTBATCHREQUEST")) {
                optTypeCountInfoValueBean.setCertBatchReqCount(operationLogBean
                        .getLogCount());
            } else if (operationLogBean.getOptType().equals("CERTBATCHHOLD")) {
                optTypeCountInfoValueBean.setCertBatchHoldCount(operationLogBean
                        .getLogCount());
            } else if (operationLogBean.getOptType().equals("CERTBATCHUNHOLD")) {
                optTypeCountInfoValueBean.setCertBatchUnholdCount(operationLogBean
                        .getLogCount());
            } else if (operationLogBean.getOptType().equals("CERTBATCHREVOKE")) {
                optTypeCountInfoValueBean.setCertBatchRevokeCount(operationLogBean
                        .getLogCount());
            } else if (operationLogBean.getOptType().equals("CERTBATCHUPDATE")) {
                optTypeCountInfoValueBean.setCertBatchUpdateCount(operationLogBean
                        .getLogCount());
            } else if (operationLogBean.getOptType().equals("PRINTAUTHCODE")) {
                optTypeCountInfoValueBean.setPrintauthcodeCount(operationLogBean
                        .getLogCount());
            } else if (operationLogBean.getOptType().equals("SENDAUTHCODE")) {
                optTypeCountInfoValueBean.setSendauthcodeCount(operationLogBean
                        .getLogCount());
            } else if (operationLogBean.getOptType().equals("RECOVERKEY")) {
                optTypeCountInfoValueBean.setCertKeyRecoverCount(operationLogBean
                        .getLogCount());
            } else if (operationLogBean.getOptType().equals("CERTUPDATEDOWN")) {
                optTypeCountInfoValueBean.setCertUpdateDownCount(operationLogBean
                        .getLogCount());
            } else if (operationLogBean.getOptType().equals("CERTDELAYANDDOWN")) {
                // CERTDELAYANDDOWN is stored as the extend-validity count. A type with no branch
                // leaves the bean unchanged, but the bean is still stored under its keys.
                optTypeCountInfoValueBean
                        .setCertExtendValidCount(operationLogBean.getLogCount());
            }
            // Writing both levels back here is what makes newly created inner and outer maps
            // visible in the result.
            operMap.put(ctmlName, optTypeCountInfoValueBean);
            result.put(operDN, operMap);
        }
        // The whole nested map is returned as the single element of the result list.
        List resultList = new ArrayList();
        resultList.add(result);
        auditResponse.setResultList(resultList);
        long endTime = System.currentTimeMillis() - beginTime;
        log.info("END TOTALTIME:" + endTime + " OUTPARAM:AuditResponse="
                + auditResponse);
        return auditResponse;
    }

    /**
     * 获取RA 管理员列表
     *
     * @param params
     * @return List
     * @throws IDAException
     */
    public List getRaName(OperationLogParams params) throws IDAException {
        // Pass-through to the DAO that lists RA entries for the given params; failures propagate
        // to the caller.
        long beginTime = System.currentTimeMillis();
        log.info("BEGIN INPARAM:");
        List returnList = queryLogDao.getRaName(params);
        long endTime = System.currentTimeMillis() - beginTime;
        log.info("END TOTALTIME:" + endTime + " OUTPARAM:List="
                + returnList);
        return returnList;
    }

    /**
     * 统计RA管理员的操作量
     *
     * @param params
     * @return AuditResponse
     */
    public AuditResponse statisticRaCount(OperationLogParams params) {
        // Same nested shape as statisticOperCount, but the outer key is built from RA names and
        // ids rather than operator subjects and certificate serials.
        long beginTime = System.currentTimeMillis();
        log.info("BEGIN INPARAM:OperationLogParams params=" + params);
        AuditResponse auditResponse = new AuditResponse();
        List raNameList = new ArrayList();
        List operIdList = new ArrayList();
        try {
            // After a lookup failure, raNameList stays empty, so the default id list set below is
            // empty too.
            raNameList = this.getRaName(params);
        } catch (IDAException e) {
            log.error("", e);
            ExceptionManager em = ExceptionManager.getInstance();
            if (e instanceof IDAException) {
                String errCode = e.getErrCode();
                auditResponse.setErr(errCode);
                auditResponse.setMsg(em.getErrDesc(errCode));
            } else {
                String errCode = "83999999";
                auditResponse.setErr(errCode);
                auditResponse.setMsg(em.getErrDesc(errCode));
            }
        }
        // RAId -> RAName
        Map operatorMap = new HashMap();
        // Maps RA id to RA name. operIdList gets each id once, in the order it is first seen.
        for (Iterator iter1 = raNameList.iterator(); iter1.hasNext();) {
            RaBaseDn oper = (RaBaseDn) iter1.next();
            if (operatorMap.get(oper.getId()) == null) {
                operIdList.add(oper.getId());
                operatorMap.put(oper.getId(), oper.getRaName());
            }
        }
        // An empty or missing RA operator list is replaced with every known RA id. This writes
        // into the caller's params object.
        if (params.getRaOperatorIdList() == null
                || params.getRaOperatorIdList().size() == 0) {
            // 如果列表为空则统计所有操作员，否则统计给出的列表。
            params.setRaOperatorIdList(operIdList);
        }
        List list = new ArrayList();
        try {
            // Any exception from the count query becomes an error code, and the map is then built
            // from an empty list.
            list = this.queryLogDao.statisticRaOperCount(params);
        } catch (Exception e) {
            log.error("", e);
            ExceptionManager em = ExceptionManager.getInstance();
            if (e instanceof IDAException) {
                IDAException idaEx = (IDAException) e;
                String errCode = idaEx.getErrCode();
                auditResponse.setErr(errCode);
                auditResponse.setMsg(em.getErrDesc(errCode));
            } else {
                String errCode = "83999999";
                auditResponse.setErr(errCode);
                auditResponse.setMsg(em.getErrDesc(errCode));
            }
        }
        // RAName,证书模板
        Map result = new HashMap();// <DN,operMap> DN
        for (Iterator iter = list.iterator(); iter.hasNext();) {
            OperationLogBean operationLogBean = (OperationLogBean) iter.next();
            // The row's operator serial is matched against RA ids here, and rows whose value is
            // not a known RA id are skipped when grouping by operator.
            if (params.getGroupOperator()) {
                if (operatorMap.get(operationLogBean.getOperatorSn()) == null) {
                    // 如果操作员不存在，则跳过，不参加统计
                    continue;
                }
            }
            String ctmlName = null;
            String operDN = null;
            Map operMap = null;// ctmlname, <OptTypeCountInfoValueBean>
            if (params.getGroupOperator()) {
                // The key joins RA name and id with a pipe; without grouping, all rows share the
                // empty-string key.
                operDN = operatorMap.get(operationLogBean.getOperatorSn())
                        + "|" + operationLogBean.getOperatorSn();
            } else {
                operDN = "";
            }
            if (result.get(operDN) == null) {
                // The inner map is a Hashtable, which rejects null keys and values; on this path
                // ctmlName is always non-null and the stored bean is never null.
                operMap = new Hashtable();
            } else {
                operMap = (Map) result.get(operDN);
            }

            OptTypeCountInfoValueBean optTypeCountInfoValueBean = null;
            // Unlike statisticOperCount, rows whose template name is empty are skipped here as
            // well as rows whose name is null.
            if (params.getGroupCtmlName()) {
                if (operationLogBean.getObjectCtmlName() == null
                        || operationLogBean.getObjectCtmlName().equalsIgnoreCase(
                        "")) {
                    continue;
                } else {
                    ctmlName = operationLogBean.getObjectCtmlName();
                }
            } else {
                ctmlName = "";
            }
            if (operMap.get(ctmlName) == null) {
                optTypeCountInfoValueBean = new OptTypeCountInfoValueBean();
            } else {
                optTypeCountInfoValueBean = (OptTypeCountInfoValueBean) operMap
                        .remove(ctmlName);
            }
            // check audit type
            if (operationLogBean.getOptType().equals("CERTREQUST")) {
                // PRINTAUTHCODE and SENDAUTHCODE have no branch here, so such rows only make sure
                // an entry exists for their keys. As elsewhere, counts are assigned rather than
                // summed.
                optTypeCountInfoValueBean.setCertRequestCount(operationLogBean
                        .getLogCount());
            } else if (operationLogBean.getOptType().equals("CERTDOWNLOAD")) {
                optTypeCountInfoValueBean.setCertDownloadCount(operationLogBean
                        .getLogCount());
            } else if (operationLogBean.getOptType().equals("CERTREQDOWN")) {
                optTypeCountInfoValueBean.setCertReqDownCount(operationLogBean
                        .getLogCount());
            } else if (operationLogBean.getOptType().equals("CERTUPDATE")) {
                optTypeCountInfoValueBean.setCertUpdateCount(operationLogBean
                        .getLogCount());
            } else if (operationLogBean.getOptType().equals("CERTREVOKE")) {
                optTypeCountInfoValueBean.setCertRevokeCount(operationLogBean
                        .getLogCount());
            } else if (operationLogBean.getOptType().equals("CERTHOLD")) {
                optTypeCountInfoValueBean.setCertHoldCount(operationLogBean
                        .getLogCount());
            } else if (operationLogBean.getOptType().equals("CERTUNHOLD")) {
                optTypeCountInfoValueBean.setCertUnholdCount(operationLogBean
                        .getLogCount());
            } else if (operationLogBean.getOptType().equals("AUTHCODEUPDATE")) {
                optTypeCountInfoValueBean
                        .setCertAuthcodeUpdateCount(operationLogBean
                                .getLogCount());
            } else if (operationLogBean.getOptType().equals("CERTARCHIVE")) {
                optTypeCountInfoValueBean.setCertArchiveCount(operationLogBean
                        .getLogCount());
            } else if (operationLogBean.getOptType().equals("RECOVERKEY")) {
                optTypeCountInfoValueBean
                        .setCertKeyRecoverCount(operationLogBean.getLogCount());
            } else if (operationLogBean.getOptType().equals("CERTUPDATEDOWN")) {
                optTypeCountInfoValueBean
                        .setCertUpdateDownCount(operationLogBean.getLogCount());
            } else if (operationLogBean.getOptType().equals("CERTBATCHREQUEST")) {
                optTypeCountInfoValueBean.setCertBatchReqCount(operationLogBean
                        .getLogCount());
            } else if (operationLogBean.getOptType().equals("CERTBATCHHOLD")) {
                optTypeCountInfoValueBean.setCertBatchHoldCount(operationLogBean
                        .getLogCount());
            } else if (operationLogBean.getOptType().equals("CERTBATCHUNHOLD")) {
                optTypeCountInfoValueBean.setCertBatchUnholdCount(operationLogBean
                        .getLogCount());
            } else if (operationLogBean.getOptType().equals("CERTBATCHREVOKE")) {
                optTypeCountInfoValueBean.setCertBatchRevokeCount(operationLogBean
                        .getLogCount());
            } else if (operationLogBean.getOptType().equals("CERTBATCHUPDATE")) {
                optTypeCountInfoValueBean.setCertBatchUpdateCount(operationLogBean
                        .getLogCount());
            } else if (operationLogBean.getOptType().equals("CERTDELAYANDDOWN")) {
                optTypeCountInfoValueBean
                        .setCertExtendValidCount(operationLogBean.getLogCount());
            }
            // Both map levels are written back, so entries created for this row become part of the
            // result.
            operMap.put(ctmlName, optTypeCountInfoValueBean);
            result.put(operDN, operMap);
        }
        // The nested map is returned as the only element of the result list.
        List resultList = new ArrayList();
        resultList.add(result);
        auditResponse.setResultList(resultList);
        long endTime = System.currentTimeMillis() - beginTime;
        log.info("END TOTALTIME:" + endTime + " OUTPARAM:AuditResponse="
                + auditResponse);
        return auditResponse;
    }
}
