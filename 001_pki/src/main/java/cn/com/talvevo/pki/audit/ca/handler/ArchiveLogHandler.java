/*
 * Moves operation log records into the archive table in batches. archiveLog keeps asking the
 * injected IArchiveLogDao for up to 5000 matching rows. It copies each row into a new
 * OperationLogBean stamped with one shared archive time, inserts the copy and then deletes the
 * source row. The loop stops when a query returns no rows or throws. The response carries the
 * number of rows handled and the last error code seen. The DAO must be set through
 * setArchiveLogDao before archiveLog is called.
 */
package cn.com.talvevo.pki.audit.ca.handler;

import cn.com.talvevo.common.log.JITLogManager;
import cn.com.talvevo.common.log.JITLogger;
import cn.com.talvevo.pki.audit.ca.AuditResponse;
import cn.com.talvevo.pki.audit.ca.dao.IArchiveLogDao;
import cn.com.talvevo.pki.audit.ca.dao.IQueryParams;
import cn.com.talvevo.pki.audit.ca.dao.model.OperationLogBean;
import cn.com.talvevo.pki.audit.ca.util.ExceptionManager;
import cn.com.talvevo.pki.core.IDAException;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 日志归档的Handler
 */
public class ArchiveLogHandler {

    private static final Logger log = LoggerFactory
            .getLogger(ArchiveLogHandler.class);

    /** IArchiveLogDao对象 **/
    private IArchiveLogDao archiveLogDao = null;

    /**
     * 将数据库中相应时间段的日志移入归档日志表
     * @param params 查询条件类
     * @return AuditResponse 操作结果
     */
    public AuditResponse archiveLog(IQueryParams params) {
        long beginTime = System.currentTimeMillis();
        log.info(new StringBuilder("BEGIN INPARAM:").append(
                "IQueryParams params=").append(params).toString());
        // Passed with every batch query, so the DAO is told how many rows have failed to archive
        // so far; it only grows, by one for each row whose insert or delete throws.
        int archFailedCount = 0;// 归档失败的日志条数
        long archCount = 0;// 已经归档的日志条数
        Date date = new Date();
        // Built once per call, so every row archived in this run gets the same archiveTime. The
        // pattern gives a 17-digit string of digits only, which Long.parseLong turns into a value
        // that fits in a long.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        String archiveTime = dateFormat.format(date);
        List logBeanList = new ArrayList();
        AuditResponse auditResponse = new AuditResponse();

        JITLogger logger = JITLogManager.getSysLogger("CA");

        // The loop is left only through the two breaks: an empty batch or a failed query.
        do {// 轮询查询相应的日志信息，将每条记录删除并插入到archivelog表中去
            try {
                // 每次从数据库中查5000条日志信息
                logBeanList = archiveLogDao.queryForList(params,
                        archFailedCount, 5000);

                if (logBeanList.size() == 0) {// 如无符合条件的日志，结束归档
                    break;
                }
            } catch (Throwable e) {// 查询失败时结束归档
                log.error("", e);
                ExceptionManager em = ExceptionManager.getInstance();
                String errCode = null;
                if (e instanceof IDAException) {
                    IDAException idaEx = (IDAException) e;
                    errCode = idaEx.getErrCode();
                    auditResponse.setErr(errCode);
                    auditResponse.setMsg(em.getErrDesc(errCode));
                } else {
                    // Failures that are not IDAException are reported under the fixed code
                    // 83999999, with its description looked up through ExceptionManager.
                    errCode = "83999999";
                    auditResponse.setErr(errCode);
                    auditResponse.setMsg(em.getErrDesc(errCode));
                }
                break;
            }
            for (int i = 0; i < logBeanList.size(); i++) {
                OperationLogBean logBean = (OperationLogBean) logBeanList
                        .get(i);
                // Every field of the source bean is copied to a new bean; only archiveTime and the
                // two audit fields can differ from the source.
                OperationLogBean logArcBean = new OperationLogBean();
                logArcBean.setId(logBean.getId());
                logArcBean.setOperatorSn(logBean.getOperatorSn());
                logArcBean.setOperatorSubject(logBean.getOperatorSubject());
                logArcBean.setOperatorSubjectUpperCase(logBean
                        .getOperatorSubjectUpperCase());
                logArcBean.setObjectId(logBean.getObjectId());
                logArcBean.setObjectType(logBean.getObjectType());
                logArcBean.setObjectCtmlName(logBean.getObjectCtmlName());
                logArcBean.setOptType(logBean.getOptType());
                logArcBean.setOptTime(logBean.getOptTime());
                logArcBean.setOptResult(logBean.getOptResult());
                logArcBean.setOptRemark(logBean.getOptRemark());
                logArcBean.setClientIp(logBean.getClientIp());
                logArcBean.setArchiveTime(Long.parseLong(archiveTime));
                logArcBean.setSign_server(logBean.getSign_server());

                // A null audit result becomes 0 and a null audit remark becomes an empty string,
                // so the archived copy never carries null in these two fields.
                if (logBean.getAuditResult() == null) {// 日志审计结果
                    logArcBean.setAuditResult(Long.parseLong("0"));
                } else {
                    logArcBean.setAuditResult(logBean.getAuditResult());
                }
                if (logBean.getAuditRemark() == null) {// 日志审计描述
                    logArcBean.setAuditRemark("");
                } else {
                    logArcBean.setAuditRemark(logBean.getAuditRemark());
                }
                // The insert runs before the delete, so when the insert throws, the source row is
                // not deleted and stays where it was.
                try {
                    archiveLogDao.insertArcLog(logArcBean);
                    archiveLogDao.deleteOptLog(logBean.getId());
                } catch (Exception e) {// 日志归档失败写入日志中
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
                    archFailedCount++;
                }
                // Incremented for every row in the batch, whether or not its archive step threw.
                archCount++;
            }

            // Progress is written to the CA system logger after each batch, using the running
            // total.
            logger.log(new StringBuilder("已经归档了").append(archCount).append(
                    "条日志").toString());
        } while (true);
        List size = new ArrayList();
        logger.log(new StringBuilder("一共归档了").append(archCount)
                .append("条日志，失败了").append(archFailedCount).append(
                        "条日志").toString());
        // The result list holds exactly one element, archCount autoboxed to a Long.
        size.add(archCount);

        auditResponse.setResultList(size);
        long endTime = System.currentTimeMillis() - beginTime;
        log.info(new StringBuilder("END TOTALTIME:").append(endTime)
                .append(" OUTPARAM:").append("AuditResponse=").append(
                        auditResponse).toString());
        return auditResponse;
    }

    /**
     * @return the archiveLogDao
     */
    public IArchiveLogDao getArchiveLogDao() {
        return archiveLogDao;
    }

    /**
     * @param archiveLogDao the archiveLogDao to set
     */
    public void setArchiveLogDao(IArchiveLogDao archiveLogDao) {
        this.archiveLogDao = archiveLogDao;
    }

}
