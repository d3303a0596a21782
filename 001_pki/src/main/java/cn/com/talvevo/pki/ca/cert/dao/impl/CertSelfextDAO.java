/*
 * Stores and reads CertSelfext rows through the HibernateTemplate that HibernateDaoSupport
 * provides once a SessionFactory is set on it. Each method follows the same pattern: log the
 * argument at info level, make one template call, then log the elapsed milliseconds and the
 * resulting object. Reads go either by the composite id or by its certSN part. Writes cover
 * insert, delete, merge, save-or-update and reattach. No method catches exceptions, so Spring's
 * DataAccessException from the template reaches the caller.
 */
package cn.com.talvevo.pki.ca.cert.dao.impl;

import cn.com.talvevo.pki.ca.cert.dao.ICertSelfextDAO;
import cn.com.talvevo.pki.ca.cert.dao.model.CertSelfext;
import cn.com.talvevo.pki.ca.cert.dao.model.CertSelfextId;

import java.util.List;

import org.hibernate.LockMode;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

/**
 * Certselfext 实体对象的DAO实现
 */
public class CertSelfextDAO extends HibernateDaoSupport implements
		ICertSelfextDAO {
	/**
	 * One static logger serves every method. Each method writes a BEGIN line, and writes an END
	 * line only when the Hibernate call returns normally, so a BEGIN with no matching END marks a
	 * call that threw.
	 */
	private static final Logger log = LoggerFactory
			.getLogger(CertSelfextDAO.class);

	/**
	 * Does nothing itself; the DAO cannot work until a SessionFactory or HibernateTemplate is set
	 * through the setters inherited from HibernateDaoSupport.
	 */
	public CertSelfextDAO() {
	}

	/**
	 * 
	 * @see cn.com.talvevo.pki.ca.cert.dao.ICertSelfextDAO#persist(cn.com.talvevo.pki.ca.cert.dao.model.CertSelfext)
	 */
	@Override
	public CertSelfext persist(CertSelfext certSelfext) {
		long beginTime = System.currentTimeMillis();
		log.info(new StringBuilder("BEGIN INPARAM:").append(
				"CertSelfext certSelfext=").append(certSelfext).toString());
		getHibernateTemplate().persist(certSelfext);
		// Despite its name, this holds the elapsed time, not a timestamp: a start at 1000 ms and a
		// finish at 1012 ms gives 12.
		long endTime = System.currentTimeMillis() - beginTime;
		log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(
				" OUTPARAM:").append("CertSelfext=").append(certSelfext)
				.toString());
		return certSelfext;

	}

	/**
	 * 
	 * @see cn.com.talvevo.pki.ca.cert.dao.ICertSelfextDAO#delete(cn.com.talvevo.pki.ca.cert.dao.model.CertSelfext)
	 */
	@Override
	public CertSelfext delete(CertSelfext certSelfext) {
		long beginTime = System.currentTimeMillis();
		log.info(new StringBuilder("BEGIN INPARAM:").append(
				"CertSelfext certSelfext=").append(certSelfext).toString());
		getHibernateTemplate().delete(certSelfext);
		long endTime = System.currentTimeMillis() - beginTime;
		log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(
				" OUTPARAM:").append("CertSelfext=").append(certSelfext)
				.toString());
		return certSelfext;
	}
	/**
	 * 
	 * @see cn.com.talvevo.pki.ca.cert.dao.ICertSelfextDAO#merge(cn.com.talvevo.pki.ca.cert.dao.model.CertSelfext)
	 */
	@Override
	public CertSelfext merge(CertSelfext certSelfext) {
		long beginTime = System.currentTimeMillis();
		log.info(new StringBuilder("BEGIN INPARAM:").append(
				"CertSelfext certSelfext=").append(certSelfext).toString());		
		// merge copies the argument's state onto a session-managed instance, loading it by id or
		// creating it, and returns that instance. The argument stays detached, so callers must
		// keep using the returned object.
		CertSelfext returnCertSelfext = this.getHibernateTemplate().merge(certSelfext);
		long endTime = System.currentTimeMillis() - beginTime;
		log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(
				" OUTPARAM:").append("CertSelfext=").append(returnCertSelfext)
				.toString());
		return returnCertSelfext;
	}
	
	/**
	 * 
	 * @see cn.com.talvevo.pki.ca.cert.dao.ICertSelfextDAO#load(cn.com.talvevo.pki.ca.cert.dao.model.CertSelfextId)
	 */
	@Override
	public CertSelfext load(CertSelfextId id) {
		long beginTime = System.currentTimeMillis();
		log.info(new StringBuilder("BEGIN INPARAM:").append("CertSelfextId id=")
				.append(id).toString());
		// load may hand back an uninitialised proxy without querying, so a missing row shows up as
		// an exception when the proxy's data is first read, not as null. CertStandardExtDAO uses
		// get instead, which returns null.
		CertSelfext returnCertSelfext = this.getHibernateTemplate().load(CertSelfext.class, id);
		long endTime = System.currentTimeMillis() - beginTime;
		log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(
				" OUTPARAM:").append("CertSelfext=").append(returnCertSelfext)
				.toString());
		return returnCertSelfext;
	}

	/**
	 * 
	 * @see cn.com.talvevo.pki.ca.cert.dao.ICertSelfextDAO#findByCertSN(java.lang.String)
	 */
	@Override
	public List findByCertSN(String certSN) {
		long beginTime = System.currentTimeMillis();
		log.info(new StringBuilder("BEGIN INPARAM:").append("String certSN=")
				.append(certSN).toString());

		// The positional parameter is bound to certSN and compared with the certSN component of
		// the composite id. The result is every row for that certificate, or an empty list when
		// none match.
		List returnList = this.getHibernateTemplate().find("from CertSelfext e where id.certSN=?", certSN);
		long endTime = System.currentTimeMillis() - beginTime;
		log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(
				" OUTPARAM:").append("List=").append(returnList).toString());
		return returnList;
	}

	/**
	 * 
	 * @see cn.com.talvevo.pki.ca.cert.dao.ICertSelfextDAO#attachDirty(cn.com.talvevo.pki.ca.cert.dao.model.CertSelfext)
	 */
	@Override
	public CertSelfext attachDirty(CertSelfext certSelfext) {
		long beginTime = System.currentTimeMillis();
		log.info(new StringBuilder("BEGIN INPARAM:").append(
				"CertSelfext certSelfext=").append(certSelfext).toString());
		// saveOrUpdate inserts when Hibernate judges the instance unsaved by its id rules, and
		// otherwise schedules an update; either way the instance becomes attached to the session.
		getHibernateTemplate().saveOrUpdate(certSelfext);
		long endTime = System.currentTimeMillis() - beginTime;
		log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(
				" OUTPARAM:").append("CertSelfext=").append(certSelfext)
				.toString());
		return certSelfext;
	}

	/**
	 * 
	 * @see cn.com.talvevo.pki.ca.cert.dao.ICertSelfextDAO#attachClean(cn.com.talvevo.pki.ca.cert.dao.model.CertSelfext)
	 */
	@Override
	public CertSelfext attachClean(CertSelfext certSelfext) {
		long beginTime = System.currentTimeMillis();
		log.info(new StringBuilder("BEGIN INPARAM:").append(
				"CertSelfext certSelfext=").append(certSelfext).toString());
		// LockMode.NONE reattaches a detached instance as unmodified, with no version check and no
		// database lock, so later changes are tracked. It fails if the session already holds
		// another instance with the same id.
		getHibernateTemplate().lock(certSelfext, LockMode.NONE);
		long endTime = System.currentTimeMillis() - beginTime;
		log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(
				" OUTPARAM:").append("CertSelfext=").append(certSelfext)
				.toString());
		return certSelfext;
	}
}
