/*
 * Serves console operation log queries through the injected IConsoleLogDAO. QueryConsoleLogList
 * fetches one page of matching entries plus the total number of matches. QueryConsoleLogDetail
 * fetches a single entry by id. Both log timing, turn DAO failures into an error code and message
 * on the AuditResponse, and return null instead of a response when their argument is null.
 */
package cn.com.talvevo.pki.audit.ca.handler;

import cn.com.talvevo.pki.audit.ca.AuditResponse;
import cn.com.talvevo.pki.audit.ca.dao.IConsoleLogDAO;
import cn.com.talvevo.pki.audit.ca.dao.model.ConsoleOptLog;
import cn.com.talvevo.pki.audit.ca.dao.model.ConsoleOptLogParams;
import cn.com.talvevo.pki.audit.ca.util.ExceptionManager;
import cn.com.talvevo.pki.core.IDAException;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConsoleLogHandler {
    private static final Logger log = LoggerFactory.
        getLogger(ConsoleLogHandler.class);
    /** IConsoleLogDAO对象 **/
    private IConsoleLogDAO consoleLogDao;

    /**
     * 查询控制台日志信息
     * @param params 查询条件对象
     * @param skipResults 分页值
     * @param maxResults 分页值
     * @return AuditResponse 操作结果
     */
    public AuditResponse QueryConsoleLogList(ConsoleOptLogParams params,
        int skipResults, int maxResults) {
        long beginTime = System.currentTimeMillis();
        log.info(new StringBuilder("BEGIN INPARAM:").append(
            "ConsoleOptLogParams params=").append(params).append(
            ", int skipResults=").append(skipResults).append(
            ", int maxResults=").append(maxResults).toString());

        // A null filter returns null rather than an AuditResponse, so callers must check the
        // result for null.
        if (params == null) {
            long endTime = System.currentTimeMillis() - beginTime;
            log.info(new StringBuilder("END TOTALTIME:").append(
                endTime).append(" OUTPARAM:").append(
                "AuditResponse=").append((Object) null).toString());
            return null;
        }
        AuditResponse auditResponse = new AuditResponse();
        List consoleLogList = null;
        int count = 0;

        try {
            // The page and the total count come from two separate queries; if the page query
            // throws, the count query is skipped and count stays 0.
            consoleLogList = consoleLogDao.queryConsoleLog(params,
                skipResults, maxResults);
            count = consoleLogDao.statQueryResultCount(params);
        } catch (Exception e) {
            log.error("", e);
            ExceptionManager em = ExceptionManager.getInstance();
            String errCode = null;
            if (e instanceof IDAException) {
                IDAException idaEx = (IDAException) e;
                errCode = idaEx.getErrCode();
                auditResponse.setErr(errCode);
                auditResponse.setMsg(em.getErrDesc(errCode));
            } else {
                // Failures that are not IDAException are reported under the fixed code 83999999,
                // with its description looked up through ExceptionManager.
                errCode = "83999999";
                auditResponse.setErr(errCode);
                auditResponse.setMsg(em.getErrDesc(errCode));
            }
        }

        // After a failed page query the list is replaced by an empty one, so the response result
        // list is never null.
        if (consoleLogList == null) {
            consoleLogList = new ArrayList();
        }
        // The total number of matches is stored on the first entry only. A page of 10 entries out
        // of 57 matches carries 57 on its first entry and nothing on the others; an empty page
        // carries no count at all.
        if (consoleLogList.size() != 0) {
            ConsoleOptLog logger = (ConsoleOptLog) consoleLogList
                .get(0);
            logger.setLogCount(count);
        }
        auditResponse.setResultList(consoleLogList);
        long endTime = System.currentTimeMillis() - beginTime;
        log.info(new StringBuilder("END TOTALTIME:").append(
            endTime).append(" OUTPARAM:").append(
            "AuditResponse=").append(auditResponse).toString());
        return auditResponse;
    }
    

    /**
     * 查询控制台日志信息明细
     * @param id 日志编号
     * @return AuditResponse 操作结果
     */
    public AuditResponse QueryConsoleLogDetail(Long id) {
        long beginTime = System.currentTimeMillis();
        log.info(new StringBuilder("BEGIN INPARAM:").append(
            "Long id=").append(id).toString());
        // A null id returns null without querying, matching the null-filter case of
        // QueryConsoleLogList.
        if (id == null) {
            long endTime = System.currentTimeMillis() - beginTime;
            log.info(new StringBuilder("END TOTALTIME:").append(
                endTime).append(" OUTPARAM:").append(
                "AuditResponse=").append((Object) null).toString());
            return null;
        }
        AuditResponse auditResponse = new AuditResponse();
        ConsoleOptLog logger = null;

        // Only the id is set on the filter passed to the detail query.
        ConsoleOptLogParams params = new ConsoleOptLogParams();
        params.setId(id);

        try {
            logger = (ConsoleOptLog) consoleLogDao.queryConsoleLogDetail(
                params);
        } catch (Exception e) {
            log.error("", e);
            ExceptionManager em = ExceptionManager.getInstance();
            String errCode = null;
            if (e instanceof IDAException) {
                IDAException idaEx = (IDAException) e;
                errCode = idaEx.getErrCode();
                auditResponse.setErr(errCode);
                auditResponse.setMsg(em.getErrDesc(errCode));
            } else {
                errCode = "83999999";
                auditResponse.setErr(errCode);
                auditResponse.setMsg(em.getErrDesc(errCode));
            }
        }

        // The result list always holds one element, which is null when the detail query threw.
        List resultList = new ArrayList();
        resultList.add(logger);
        auditResponse.setResultList(resultList);
        long endTime = System.currentTimeMillis() - beginTime;
        log.info(new StringBuilder("END TOTALTIME:").append(
            endTime).append(" OUTPARAM:").append(
            "AuditResponse=").append(auditResponse).toString());
        return auditResponse;
    }

    /**
     * @return the consoleLogDao
     */
    public IConsoleLogDAO getConsoleLogDao() {
        return consoleLogDao;
    }

    /**
     * @param consoleLogDao the consoleLogDao to set
     */
    public void setConsoleLogDao(IConsoleLogDAO consoleLogDao) {
        this.consoleLogDao = consoleLogDao;
    }
}
