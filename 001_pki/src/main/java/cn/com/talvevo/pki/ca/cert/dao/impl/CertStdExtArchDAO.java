/*
 * Handles CertStdExtArch records, which share the CertStandardExtId composite id used for standard
 * extensions, through HibernateTemplate. The write methods (persist, save-or-update, reattach and
 * delete) return nothing and log only the elapsed time. merge, findById and findByCertSN also log
 * and return their result. As in the sibling DAOs, each method wraps one template call in BEGIN
 * and END info lines, and a thrown exception skips the END line.
 */
package cn.com.talvevo.pki.ca.cert.dao.impl;

import cn.com.talvevo.pki.ca.cert.dao.ICertStdExtArchDAO;
import cn.com.talvevo.pki.ca.cert.dao.model.CertStandardExtId;
import cn.com.talvevo.pki.ca.cert.dao.model.CertStdExtArch;

import java.util.List;

import org.hibernate.LockMode;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

public class CertStdExtArchDAO extends HibernateDaoSupport implements
        ICertStdExtArchDAO {
    /**
     * Shared static logger; every line it writes is at info level.
     */
    private static final Logger log = LoggerFactory
            .getLogger(CertStdExtArchDAO.class);

    public CertStdExtArchDAO() {

    }

    @Override
    public void persist(CertStdExtArch certStdExtARC) {
        long beginTime = System.currentTimeMillis();
        log.info(new StringBuilder("BEGIN INPARAM:").append(
                "CertStdExtArch certStdExtARC=").append(certStdExtARC)
                .toString());
        this.getHibernateTemplate().persist(certStdExtARC);
        long endTime = System.currentTimeMillis() - beginTime;
        // Only the elapsed milliseconds are logged, because the method returns nothing; the
        // argument already appeared in the BEGIN line.
        log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" ")
                .toString());
    }

    @Override
    public void attachDirty(CertStdExtArch certStdExtARC) {
        long beginTime = System.currentTimeMillis();
        log.info(new StringBuilder("BEGIN INPARAM:").append(
                "CertStdExtArch certStdExtARC=").append(certStdExtARC)
                .toString());
        // saveOrUpdate inserts or updates depending on whether Hibernate treats the id as unsaved,
        // and attaches the instance to the session.
        this.getHibernateTemplate().saveOrUpdate(certStdExtARC);
        long endTime = System.currentTimeMillis() - beginTime;
        log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" ")
                .toString());
    }

    @Override
    public void attachClean(CertStdExtArch certStdExtARC) {
        long beginTime = System.currentTimeMillis();
        log.info(new StringBuilder("BEGIN INPARAM:").append(
                "CertStdExtArch certStdExtARC=").append(certStdExtARC)
                .toString());
        // Reattaches the detached record as unmodified, without a lock or version check, so later
        // field changes are tracked for the next flush.
        this.getHibernateTemplate().lock(certStdExtARC, LockMode.NONE);
        long endTime = System.currentTimeMillis() - beginTime;
        log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" ")
                .toString());
    }

    @Override
    public void delete(CertStdExtArch certStdExtARC) {
        long beginTime = System.currentTimeMillis();
        log.info(new StringBuilder("BEGIN INPARAM:").append(
                "CertStdExtArch certStdExtARC=").append(certStdExtARC)
                .toString());
        try {
            this.getHibernateTemplate().delete(certStdExtARC);
        } catch (RuntimeException re) {
            throw re;
        }
        long endTime = System.currentTimeMillis() - beginTime;
        log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" ")
                .toString());
    }

    @Override
    public CertStdExtArch merge(CertStdExtArch certStdExtARC) {
        long beginTime = System.currentTimeMillis();
        log.info(new StringBuilder("BEGIN INPARAM:").append(
                "CertStdExtArch certStdExtARC=").append(certStdExtARC)
                .toString());
        // merge returns the session-managed copy, which the caller must use from then on; the
        // argument itself remains detached.
        CertStdExtArch result = this.getHibernateTemplate()
                .merge(certStdExtARC);
        long endTime = System.currentTimeMillis() - beginTime;
        log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(
                " OUTPARAM:").append("CertStdExtArch=").append(result)
                .toString());
        return result;
    }

    @Override
    public CertStdExtArch findById(CertStandardExtId id) {
        long beginTime = System.currentTimeMillis();
        log.info(new StringBuilder("BEGIN INPARAM:").append(
                "cn.com.talvevo.pki.ca.cert.dao.model.CertStandardExtId id=")
                .append(id).toString());
        // Looks the record up by an explicit entity name rather than by class. get returns null
        // when no row has this id, and the cast narrows the Object that this overload returns.
        CertStdExtArch certStdExtARC = (CertStdExtArch) this
                .getHibernateTemplate().get(
                        "cn.com.talvevo.ida.ca.certmanager.dao.model.CertStdExtArch",
                        id);
        long endTime = System.currentTimeMillis() - beginTime;
        log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(
                " OUTPARAM:").append("CertStdExtArch=").append(certStdExtARC)
                .toString());
        return certStdExtARC;
    }

    @Override
    public List findByCertSN(String certSN) {
        long beginTime = System.currentTimeMillis();
        log.info(new StringBuilder("BEGIN INPARAM:").append("String certSN=")
                .append(certSN).toString());
        // Binds certSN to the certSN part of the composite id and returns every archived row for
        // that certificate, or an empty list.
        List returnList = this.getHibernateTemplate().find("from CertStdExtArch e where id.certSN=?", certSN);
        long endTime = System.currentTimeMillis() - beginTime;
        log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(
                " OUTPARAM:").append("List=").append(returnList).toString());
        return returnList;
    }
}
