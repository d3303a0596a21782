/*
 * Builds certificate statistics from the injected CACertStatDao. Three lookups return template
 * names, extension names and certificate subjects straight from the DAO, wrapped in timing logs.
 * getStatusCount stamps the current time into the parameters and delegates to getStatusCountList.
 * That method runs four DAO queries in a fixed order (status counts, overdue, valid, invalid) and
 * merges every returned row into one nested map keyed by template name and then applicant. The two
 * grouping flags in CertStatusStatParams decide whether those keys are real values or collapse to
 * the empty string.
 */
package cn.com.talvevo.pki.audit.ca.handler;

import cn.com.talvevo.pki.audit.ca.AuditCaErrCodeConstant;
import cn.com.talvevo.pki.audit.ca.AuditResponse;
import cn.com.talvevo.pki.audit.ca.dao.impl.CACertStatDao;
import cn.com.talvevo.pki.audit.ca.dao.model.CertCountInfoValueBean;
import cn.com.talvevo.pki.audit.ca.dao.model.CertStatusStatParams;
import cn.com.talvevo.pki.audit.ca.dao.model.StatusCountResult;
import cn.com.talvevo.pki.audit.ca.util.ExceptionManager;
import cn.com.talvevo.pki.core.IDAException;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CertStatHandler {
    private static final Logger log = LoggerFactory
            .getLogger(CertStatHandler.class);
    /**
     * Injected through setCaCertStatDao and used by every method; nothing checks it for null
     * before use.
     */
    private CACertStatDao caCertStatDao = null;

    /**
     * 查所有证书模版
     * @return List
     */
    public List getCtmlName() throws Exception {
        // Any exception from the DAO reaches the caller unchanged; getSelfextName and
        // getOperCertSubject follow the same single-call pattern.
        long beginTime = System.currentTimeMillis();
        log.info("BEGIN INPARAM:");
        List returnList = caCertStatDao.getCtmlName();
        long endTime = System.currentTimeMillis() - beginTime;
        log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(
                " OUTPARAM:").append("List=").append(returnList).toString());
        return returnList;
    }

    /**
     * 查证书所有扩展信息
     * @return List
     */
    public List getSelfextName() throws Exception {
        // One DAO call wrapped in timing logs, as in getCtmlName.
        long beginTime = System.currentTimeMillis();
        log.info("BEGIN INPARAM:");
        List returnList = caCertStatDao.getSelfextName();
        long endTime = System.currentTimeMillis() - beginTime;
        log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(
                " OUTPARAM:").append("List=").append(returnList).toString());
        return returnList;
    }

    /**
     * 查所有证书使用者
     * @return List
     */
    public List getOperCertSubject() throws Exception {
        // One DAO call wrapped in timing logs, as in getCtmlName.
        long beginTime = System.currentTimeMillis();
        log.info("BEGIN INPARAM:");
        List returnList = caCertStatDao.getOperCertSubject();
        long endTime = System.currentTimeMillis() - beginTime;
        log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(
                " OUTPARAM:").append("List=").append(returnList).toString());
        return returnList;
    }

    /**
     * 根据过滤条件统计证书总数
     * @param params 传入过滤条件
     * @return AuditResponse 操作结果
     */
    public AuditResponse getStatusCount(CertStatusStatParams params) {
        long beginTime = System.currentTimeMillis();
        log.info(new StringBuilder("BEGIN INPARAM:").append(
                "CertStatusStatParams params=").append(params).toString());
        AuditResponse auditResponse = new AuditResponse();
        List statusCountList = null;
        Date date = new Date();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        // The current moment is encoded as a 17-digit yyyyMMddHHmmssSSS number and set on params
        // before delegating, so all four queries in getStatusCountList receive the same time
        // value.
        String currTime = dateFormat.format(date);
        params.setCurrTime(Long.parseLong(currTime));// 当前时间
        try {
            statusCountList = getStatusCountList(params);
        } catch (IDAException e) {
            log.error("", e);
            ExceptionManager em = ExceptionManager.getInstance();
            String errCode = null;
            if (e instanceof IDAException) {
                errCode = e.getErrCode();
                auditResponse.setErr(errCode);
                auditResponse.setMsg(em.getErrDesc(errCode));
            } else {
                errCode = "83999999";
                auditResponse.setErr(errCode);
                auditResponse.setMsg(em.getErrDesc(errCode));
            }
        }
        auditResponse.setResultList(statusCountList);
        long endTime = System.currentTimeMillis() - beginTime;
        log.info(new StringBuilder("END TOTALTIME:").append(endTime)
                .append(" OUTPARAM:").append("AuditResponse=").append(
                        auditResponse).toString());
        return auditResponse;
    }

    /**
     * 根据过滤条件统计证书总数
     * @param params 传入过滤条件
     * @return List List
     */
    public List getStatusCountList(CertStatusStatParams params)
            throws IDAException {
        // Returns a one-element list whose element is Map[template name, Map[applicant,
        // CertCountInfoValueBean]]. Each DAO failure is logged and rethrown as an IDAException
        // with its own statistic error code, and any queries after it are not run.
        long beginTime = System.currentTimeMillis();
        log.info(new StringBuilder("BEGIN INPARAM:").append(
                "CertStatusStatParams params=").append(params).toString());
        List list = null;
        try {
            list = caCertStatDao.getStatusCount(params);
            // A null result from the status query is treated as no rows.
            if (list == null) {
                list = new ArrayList();
            }
        } catch (Exception e) {
            log.error("", e);
            throw new IDAException(AuditCaErrCodeConstant.OPT_CERTSTATUS_STATISTIC_ERR, e);
        }

        // 准备统计结果：Map[证书模板,Map[申请者主题,CertCountInfoValueBean]]
        Map result = new HashMap();
        Iterator iter = list.iterator();
        while (iter.hasNext()) {
            StatusCountResult statusCountResult = (StatusCountResult) iter
                    .next();

            String ctmlName = null;
            String operDN = null;
            Map ctmlMap = null;
            // With template grouping off, every row maps to the empty-string key, so all rows
            // share one inner map.
            if (params.getGroupReqCtmlName()) {
                ctmlName = statusCountResult.getCtmlName();
            } else {
                ctmlName = "";
            }

            // Get-or-create: an existing inner map is removed here and put back at the end of the
            // iteration, so the same object ends up under the same key.
            if (result.get(ctmlName) == null) {
                ctmlMap = new HashMap();
            } else {
                ctmlMap = (Map) result.remove(ctmlName);
            }

            CertCountInfoValueBean certCountInfoValueBean = null;
            if (params.getGroupOperDN()) {
                operDN = statusCountResult.getApplicant();
            } else {
                operDN = "";
            }

            // The same get-or-create step, one level down: with applicant grouping off, every row
            // of a template shares the bean stored under the empty-string key.
            if (ctmlMap.get(operDN) == null) {
                certCountInfoValueBean = new CertCountInfoValueBean();
            } else {
                certCountInfoValueBean = (CertCountInfoValueBean) ctmlMap
                        .remove(operDN);
            }

            // The status string picks which count to set; a status matching none of the five names
            // still stores the bean but sets no count. The setters replace rather than add, so if
            // two rows fall on the same key with the same status, the later count is kept.
            // Example: with template grouping on and applicant grouping off, rows (T1, Use, 5) and
            // (T1, Revoke, 2) end as {T1: {"": use=5, revoke=2}}.
            if (statusCountResult.getCertStatus().equals("Use")) {
                certCountInfoValueBean.setStatusUse(statusCountResult
                        .getCount());
            } else if (statusCountResult.getCertStatus().equals("Revoke")) {
                certCountInfoValueBean.setStatusRevoke(statusCountResult
                        .getCount());
            } else if (statusCountResult.getCertStatus().equals("Hold")) {
                certCountInfoValueBean.setStatusHold(statusCountResult
                        .getCount());
            } else if (statusCountResult.getCertStatus().equals("Undown")) {
                certCountInfoValueBean.setStatusUndown(statusCountResult
                        .getCount());
            } else if (statusCountResult.getCertStatus().equals("UndownRevoke")) {
                certCountInfoValueBean.setStatusUndownRevoke(statusCountResult
                        .getCount());
            }

            ctmlMap.put(operDN, certCountInfoValueBean);
            result.put(ctmlName, ctmlMap);
        }

        // 统计过期
        List overdueList = null;
        // Overdue counts merge into the same nested map, so a template and applicant pair already
        // seen in the status pass gets statusOverdue set on its existing bean.
        try {
            overdueList = caCertStatDao.getOverdueCertCount(params);
            if (overdueList == null) {
                overdueList = new ArrayList();
            }
        } catch (Exception e) {
            log.error("", e);
            throw new IDAException(AuditCaErrCodeConstant.OPT_OVERDUECERT_STATISTIC_ERR, e);
        }

        Iterator iter1 = overdueList.iterator();
        while (iter1.hasNext()) {
            StatusCountResult statusCountResult = (StatusCountResult) iter1
                    .next();

            String ctmlName = null;
            String operDN = null;
            Map ctmlMap = null;
            if (params.getGroupReqCtmlName()) {
                ctmlName = statusCountResult.getCtmlName();
            } else {
                ctmlName = "";
            }

            if (result.get(ctmlName) == null) {
                ctmlMap = new HashMap();
            } else {
                ctmlMap = (Map) result.remove(ctmlName);
            }

            CertCountInfoValueBean certCountInfoValueBean = null;
            if (params.getGroupOperDN()) {
                operDN = statusCountResult.getApplicant();
            } else {
                operDN = "";
            }

            if (ctmlMap.get(operDN) == null) {
                certCountInfoValueBean = new CertCountInfoValueBean();
            } else {
                certCountInfoValueBean = (CertCountInfoValueBean) ctmlMap
                        .remove(operDN);
            }

            certCountInfoValueBean.setStatusOverdue(statusCountResult
                    .getCount());
            // operDN is already the empty string when applicant grouping is off, so both branches
            // store under the same key; the template-key branches below match in the same way.
            if (params.getGroupOperDN()) {
                ctmlMap.put(operDN, certCountInfoValueBean);
            } else {
                ctmlMap.put("", certCountInfoValueBean);
            }
            if (params.getGroupReqCtmlName()) {
                result.put(ctmlName, ctmlMap);
            } else {
                result.put("", ctmlMap);
            }
        }

        // 统计有效
        List validList = null;
        // Valid counts set statusValid on the shared beans, using the same key rules as the
        // overdue pass.
        try {
            validList = caCertStatDao.getValidCertCount(params);
        } catch (Exception e) {
            log.error("", e);
            throw new IDAException(AuditCaErrCodeConstant.OPT_VALIDCERT_STATISTIC_ERR, e);
        }

        Iterator iter2 = validList.iterator();
        while (iter2.hasNext()) {
            StatusCountResult statusCountResult = (StatusCountResult) iter2
                    .next();

            String ctmlName = null;
            String operDN = null;
            Map ctmlMap = null;
            if (params.getGroupReqCtmlName()) {
                ctmlName = statusCountResult.getCtmlName();
            } else {
                ctmlName = "";
            }

            if (result.get(ctmlName) == null) {
                ctmlMap = new HashMap();
            } else {
                ctmlMap = (Map) result.remove(ctmlName);
            }

            CertCountInfoValueBean certCountInfoValueBean = null;
            if (params.getGroupOperDN()) {
                operDN = statusCountResult.getApplicant();
            } else {
                operDN = "";
            }

            if (ctmlMap.get(operDN) == null) {
                certCountInfoValueBean = new CertCountInfoValueBean();
            } else {
                certCountInfoValueBean = (CertCountInfoValueBean) ctmlMap
                        .remove(operDN);
            }

            certCountInfoValueBean.setStatusValid(statusCountResult
                    .getCount());
            if (params.getGroupOperDN()) {
                ctmlMap.put(operDN, certCountInfoValueBean);
            } else {
                ctmlMap.put("", certCountInfoValueBean);
            }
            if (params.getGroupReqCtmlName()) {
                result.put(ctmlName, ctmlMap);
            } else {
                result.put("", ctmlMap);
            }
        }

        // 统计注销
        List unvalidList = null;
        // Invalid counts set statusInvalid; this is the last of the four queries, so the map is
        // complete once this loop ends.
        try {
            unvalidList = caCertStatDao.getUnvalidCertCount(params);
        } catch (Exception e) {
            log.error("", e);
            throw new IDAException(AuditCaErrCodeConstant.OPT_UNVALIDCERT_STATISTIC_ERR, e);
        }

        Iterator iter3 = unvalidList.iterator();
        while (iter3.hasNext()) {
            StatusCountResult statusCountResult = (StatusCountResult) iter3
                    .next();

            String ctmlName = null;
            String operDN = null;
            Map ctmlMap = null;
            if (params.getGroupReqCtmlName()) {
                ctmlName = statusCountResult.getCtmlName();
            } else {
                ctmlName = "";
            }

            if (result.get(ctmlName) == null) {
                ctmlMap = new HashMap();
            } else {
                ctmlMap = (Map) result.remove(ctmlName);
            }

            CertCountInfoValueBean certCountInfoValueBean = null;
            if (params.getGroupOperDN()) {
                operDN = statusCountResult.getApplicant();
            } else {
                operDN = "";
            }

            if (ctmlMap.get(operDN) == null) {
                certCountInfoValueBean = new CertCountInfoValueBean();
            } else {
                certCountInfoValueBean = (CertCountInfoValueBean) ctmlMap
                        .remove(operDN);
            }

            certCountInfoValueBean.setStatusInvalid(statusCountResult
                    .getCount());
            if (params.getGroupOperDN()) {
                ctmlMap.put(operDN, certCountInfoValueBean);
            } else {
                ctmlMap.put("", certCountInfoValueBean);
            }
            if (params.getGroupReqCtmlName()) {
                result.put(ctmlName, ctmlMap);
            } else {
                result.put("", ctmlMap);
            }
        }

        // The map becomes the single element of a list, which getStatusCount hands straight to
        // setResultList.
        List resultList = new ArrayList();
        resultList.add(result);
        long endTime = System.currentTimeMillis() - beginTime;
        log.info(new StringBuilder("END TOTALTIME:").append(endTime)
                .append(" OUTPARAM:").append("List=").append(resultList)
                .toString());
        return resultList;
    }

    /**
     * @return the caCertStatDao
     */
    public CACertStatDao getCaCertStatDao() {
        return caCertStatDao;
    }

    /**
     * @param caCertStatDao the caCertStatDao to set
     */
    public void setCaCertStatDao(CACertStatDao caCertStatDao) {
        this.caCertStatDao = caCertStatDao;
    }

}
