/*
 * Queries archived operation logs using iBATIS statements and an OperationLogParams filter. The
 * list query first writes two values into the caller's params: a sort flag taken from config key
 * "R23" and the upper-cased database type from DBConfigBean. The mapped statement reads both
 * values. Two statistics queries run their own statements with params as supplied. Null params
 * always produce an empty list, null results become empty lists, and data-access errors are logged
 * and rethrown as IDAException.
 */
package cn.com.talvevo.pki.audit.ca.dao.impl;

import cn.com.talvevo.pki.audit.ca.AuditCaErrCodeConstant;
import cn.com.talvevo.pki.audit.ca.AuditInternalConfig;
import cn.com.talvevo.pki.audit.ca.dao.IQueryArcLogDao;
import cn.com.talvevo.pki.audit.ca.dao.model.OperationLogBean;
import cn.com.talvevo.pki.audit.ca.dao.model.OperationLogParams;
import cn.com.talvevo.pki.ca.config.beans.DBConfigBean;
import cn.com.talvevo.pki.core.IDAException;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.orm.ibatis.support.SqlMapClientDaoSupport;

public class CAQueryArcLogDao extends SqlMapClientDaoSupport implements IQueryArcLogDao {
    private static final Logger log = LoggerFactory.getLogger(CAQueryArcLogDao.class);

    /**
     * 已归档日志查询,List中为OperationLogBean
     *
     * @param params - 查询条件
     * @return 查询结果
     */
    public List queryForList(OperationLogParams params, int skipResults, int maxResults) throws IDAException {
        // Both values set below stay on the caller's params object after this method returns.
        long beginTime = System.currentTimeMillis();
        log.info("BEGIN INPARAM:OperationLogParams params=" + params + ", int skipResults=" + skipResults
                + ", int maxResults=" + maxResults);
        if (params == null) {
            List returnList = new ArrayList();
            long endTime = System.currentTimeMillis() - beginTime;
            log.info("END TOTALTIME:" + endTime + " OUTPARAM:List=" + returnList);
            return returnList;
        }

        boolean orderby = true;
        AuditInternalConfig internalConfig = AuditInternalConfig.getInstance();
        // The comparison is case-insensitive. A missing R23 key or any value other than true turns
        // sorting off.
        if ("true".equalsIgnoreCase(internalConfig.getValue("R23"))) {
            orderby = true;// 为排序做标记
        } else {
            orderby = false;
        }
        params.setOrderBy(orderby);// 为排序做标记，设置参数排序标记到xml中使用

        //设置数据库类型
        DBConfigBean dbConfigBean = DBConfigBean.getInstance();
        // Upper-casing gives the mapping one spelling to test, so "oracle" and "Oracle" both
        // become "ORACLE". This step runs outside the try, so an exception here is not turned into
        // a query error.
        params.setDBType(dbConfigBean.getDbType().toUpperCase());

        List<OperationLogBean> beanList = null;
        try {
            // Export mode returns every matching row and ignores skipResults and maxResults.
            if (params.isImpExcel()) {
                beanList = getSqlMapClientTemplate().queryForList("selectArchivedLog", params);
            } else {
                beanList = getSqlMapClientTemplate().queryForList("selectArchivedLog", params, skipResults, maxResults);
            }
            // Callers always get a list, never null.
            if (beanList == null) {
                beanList = new ArrayList();
            }
        } catch (Exception e) {
            log.error("", e);
            throw new IDAException(AuditCaErrCodeConstant.OPT_ARCLOG_QUERY_ERR, e);
        }
        long endTime = System.currentTimeMillis() - beginTime;
        log.info("END TOTALTIME:" + endTime + " OUTPARAM:List=" + beanList);
        return beanList;
    }

    /**
     * 已归档日志列表的统计查询。
     *
     * @param params 查询条件
     * @return 日志信息结果集
     */
    public List staticArcQueryResult(OperationLogParams params) throws IDAException {
        // Runs "staticArcQueryResult" without setting the sort flag or database type, so the
        // statement sees only what the caller already put in params.
        long beginTime = System.currentTimeMillis();
        log.info("BEGIN INPARAM:OperationLogParams params=" + params);
        if (params == null) {
            List returnList = new ArrayList();
            long endTime = System.currentTimeMillis() - beginTime;
            log.info("END TOTALTIME:" + endTime + " OUTPARAM:List=" + returnList);
            return returnList;
        }

        List<OperationLogBean> beanList = null;
        try {
            beanList = getSqlMapClientTemplate().queryForList("staticArcQueryResult", params);
            if (beanList == null) {
                beanList = new ArrayList();
            }
        } catch (Exception e) {
            log.error("", e);
            throw new IDAException(AuditCaErrCodeConstant.OPT_ARCLOG_STATISTIC_ERR, e);
        }
        long endTime = System.currentTimeMillis() - beginTime;
        log.info("END TOTALTIME:" + endTime + " OUTPARAM:List=" + beanList);
        return beanList;
    }

    /**
     * Runs "statisticArchivedLog". A failure here carries the same error code as
     * staticArcQueryResult, so the code alone does not tell the two apart.
     */
    public List statisticForList(OperationLogParams params) throws IDAException {
        long beginTime = System.currentTimeMillis();
        log.info("BEGIN INPARAM:OperationLogParams params=" + params);
        if (params == null) {
            List returnList = new ArrayList();
            long endTime = System.currentTimeMillis() - beginTime;
            log.info("END TOTALTIME:" + endTime + " OUTPARAM:List=" + returnList);
            return returnList;
        }

        List<OperationLogBean> beanList = null;
        try {
            beanList = getSqlMapClientTemplate().queryForList("statisticArchivedLog", params);
            if (beanList == null) {
                beanList = new ArrayList();
            }
        } catch (Exception e) {
            log.error("", e);
            throw new IDAException(AuditCaErrCodeConstant.OPT_ARCLOG_STATISTIC_ERR, e);
        }
        long endTime = System.currentTimeMillis() - beginTime;
        log.info("END TOTALTIME:" + endTime + " OUTPARAM:List=" + beanList);
        return beanList;
    }
}
