/*
 * Persists and queries CertStandardExt entities through the HibernateTemplate that
 * HibernateDaoSupport builds from the configured SessionFactory. Every method brackets exactly one
 * template call with a BEGIN info line showing the argument and an END line showing elapsed
 * milliseconds and the result. Exceptions are not caught, so a failing call skips the END line and
 * reaches the caller. Lookups go by composite id or by its certSN part, and writes return either
 * the argument itself or, for merge, the managed copy.
 */
package cn.com.talvevo.pki.ca.cert.dao.impl;

import cn.com.talvevo.pki.ca.cert.dao.ICertStandardextDAO;
import cn.com.talvevo.pki.ca.cert.dao.model.CertStandardExt;
import cn.com.talvevo.pki.ca.cert.dao.model.CertStandardExtId;

import java.util.List;

import org.hibernate.LockMode;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

/**
 * CertStandardExt实体对象的DAO实现
 */
public class CertStandardExtDAO extends HibernateDaoSupport implements
		ICertStandardextDAO {
	/**
	 * Static logger; all output is at info level and includes each entity's full toString text,
	 * for arguments and results alike.
	 */
	private static final Logger log = LoggerFactory
			.getLogger(CertStandardExtDAO.class);

	/**
	 * 
	 * @see cn.com.talvevo.pki.ca.cert.dao.ICertStandardextDAO#persist(cn.com.talvevo.pki.ca.cert.dao.model.CertStandardExt)
	 */
	@Override
	public CertStandardExt persist(CertStandardExt certStdExt) {
		long beginTime = System.currentTimeMillis();
		log.info(new StringBuilder("BEGIN INPARAM:").append(
				"CertStandardExt certStdExt=").append(certStdExt).toString());
		// persist attaches this very instance rather than a copy, which is why the argument is
		// returned as is. The SQL insert may wait until the session flushes, so constraint errors
		// can appear after END has been logged.
		getHibernateTemplate().persist(certStdExt);
		long endTime = System.currentTimeMillis() - beginTime;
		log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(
				" OUTPARAM:").append("CertStandardExt=").append(certStdExt)
				.toString());
		return certStdExt;
	}

	/**
	 * 
	 * @see cn.com.talvevo.pki.ca.cert.dao.ICertStandardextDAO#delete(cn.com.talvevo.pki.ca.cert.dao.model.CertStandardExt)
	 */
	@Override
	public CertStandardExt delete(CertStandardExt certStdExt) {
		long beginTime = System.currentTimeMillis();
		log.info(new StringBuilder("BEGIN INPARAM:").append(
				"CertStandardExt certStdExt=").append(certStdExt).toString());
		// The row is removed at flush. The returned argument still holds its field values, so
		// callers can log or reuse them after deletion.
		getHibernateTemplate().delete(certStdExt);
		long endTime = System.currentTimeMillis() - beginTime;
		log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(
				" OUTPARAM:").append("CertStandardExt=").append(certStdExt)
				.toString());
		return certStdExt;
	}
	/**
	 * 
	 * @see cn.com.talvevo.pki.ca.cert.dao.ICertStandardextDAO#merge(cn.com.talvevo.pki.ca.cert.dao.model.CertStandardExt)
	 */
	@Override
	public CertStandardExt merge(CertStandardExt certStdExt) {
		long beginTime = System.currentTimeMillis();
		log.info(new StringBuilder("BEGIN INPARAM:").append(
				"CertStandardExt certStdExt=").append(certStdExt).toString());		
		// The returned object is the session-managed instance, not the argument. Changes made
		// afterwards to the argument are not saved unless it is merged again.
		CertStandardExt returnCertStandardExt = this.getHibernateTemplate().merge(certStdExt);
		long endTime = System.currentTimeMillis() - beginTime;
		log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(
				" OUTPARAM:").append("CertStandardExt=").append(returnCertStandardExt)
				.toString());
		return returnCertStandardExt;
	}

	/**
	 * 
	 * @see cn.com.talvevo.pki.ca.cert.dao.ICertStandardextDAO#load(cn.com.talvevo.pki.ca.cert.dao.model.CertStandardExtId)
	 */
	@Override
	public CertStandardExt load(CertStandardExtId id) {
		long beginTime = System.currentTimeMillis();
		log.info(new StringBuilder("BEGIN INPARAM:").append(
				"CertStandardExtId id=").append(id).toString());
		// get queries the session or database at once and returns null when no row has this id, so
		// callers must check for null. In that case the END line shows CertStandardExt=null.
		CertStandardExt returnCertStandardExt = this.getHibernateTemplate().get(CertStandardExt.class, id);
		long endTime = System.currentTimeMillis() - beginTime;
		log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(
				" OUTPARAM:").append("CertStandardExt=").append(returnCertStandardExt)
				.toString());
		return returnCertStandardExt;
	}

	/**
	 * 
	 * @see cn.com.talvevo.pki.ca.cert.dao.ICertStandardextDAO#findByCertSN(java.lang.String)
	 */
	@Override
	public List findByCertSN(String certSN) {
		long beginTime = System.currentTimeMillis();
		log.info(new StringBuilder("BEGIN INPARAM:").append("String certSN=")
				.append(certSN).toString());

		// The single positional parameter is matched against the certSN part of the composite id.
		// All standard-extension rows of one certificate come back, or an empty list if there are
		// none.
		List returnList = this.getHibernateTemplate().find("from CertStandardExt e where id.certSN=?", certSN);

		long endTime = System.currentTimeMillis() - beginTime;
		log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(
				" OUTPARAM:").append("List=").append(returnList).toString());
		return returnList;
	}

	/**
	 * 
	 * @see cn.com.talvevo.pki.ca.cert.dao.ICertStandardextDAO#attachDirty(cn.com.talvevo.pki.ca.cert.dao.model.CertStandardExt)
	 */
	@Override
	public CertStandardExt attachDirty(CertStandardExt certStdExt) {
		long beginTime = System.currentTimeMillis();
		log.info(new StringBuilder("BEGIN INPARAM:").append(
				"CertStandardExt certStdExt=").append(certStdExt).toString());
		// saveOrUpdate decides between insert and update from the instance's id state and leaves
		// the instance attached to the session.
		getHibernateTemplate().saveOrUpdate(certStdExt);
		long endTime = System.currentTimeMillis() - beginTime;
		log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(
				" OUTPARAM:").append("CertStandardExt=").append(certStdExt)
				.toString());
		return certStdExt;
	}

	/**
	 * 
	 * @see cn.com.talvevo.pki.ca.cert.dao.ICertStandardextDAO#attachClean(cn.com.talvevo.pki.ca.cert.dao.model.CertStandardExt)
	 */
	@Override
	public CertStandardExt attachClean(CertStandardExt certStdExt) {
		long beginTime = System.currentTimeMillis();
		log.info(new StringBuilder("BEGIN INPARAM:").append(
				"CertStandardExt certStdExt=").append(certStdExt).toString());
		// LockMode.NONE only reattaches the detached instance to the session, without a version
		// check or row lock. It throws if the session already holds a different instance with the
		// same id.
		getHibernateTemplate().lock(certStdExt, LockMode.NONE);
		long endTime = System.currentTimeMillis() - beginTime;
		log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(
				" OUTPARAM:").append("CertStandardExt=").append(certStdExt)
				.toString());
		return certStdExt;
	}
}
