/*
 * Persists, deletes, merges, reattaches and looks up archived certificate records through Spring's
 * HibernateTemplate, which runs each operation in the Hibernate session it manages. Every method
 * logs its input, hands one operation to the template, then logs the elapsed time and any result.
 * The same sequence is used throughout, so timings in the logs are comparable across operations.
 */
package cn.com.talvevo.pki.ca.cert.dao.impl;

import cn.com.talvevo.pki.ca.cert.dao.ICertEntityArchDAO;
import cn.com.talvevo.pki.ca.cert.dao.model.CertEntityArch;

import java.util.List;

import org.hibernate.LockMode;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

public class CertEntityArchDAO extends HibernateDaoSupport implements
		ICertEntityArchDAO {
	private static final Logger log = LoggerFactory
			.getLogger(CertEntityArchDAO.class);

	/**
	 * 
	 * {@inheritDoc}
	 */
	public CertEntityArch persist(CertEntityArch entity) {
		long beginTime=System.currentTimeMillis();
		log.info("BEGIN"+" INPARAM:CertEntityArch entity="+entity);		 
		// persist makes the passed instance itself managed, so returning entity gives the caller
		// that same object; the SQL insert may wait until the session flushes.
		getHibernateTemplate().persist(entity);
		
		// Despite its name, endTime holds the elapsed milliseconds: a start at 1000 and a finish
		// at 1012 logs 12.
		long endTime=System.currentTimeMillis()-beginTime;
		log.info("END"+" TOTALTIME:"+endTime+" OUTPARAM:CertEntityArch="+entity);
		return entity;
	}

	/**
	 * 
	 * {@inheritDoc}
	 */
	public CertEntityArch delete(CertEntityArch entity) {
		long beginTime=System.currentTimeMillis();
		log.info("BEGIN"+" INPARAM:CertEntityArch entity="+entity);		
		getHibernateTemplate().delete(entity);
		long endTime=System.currentTimeMillis()-beginTime;
		log.info("END"+" TOTALTIME:"+endTime+" OUTPARAM:CertEntityArch="+entity);
		return entity;
	}

	/**
	 * 
	 * {@inheritDoc}
	 */
	public CertEntityArch merge(CertEntityArch detachedInstance) {
		long beginTime=System.currentTimeMillis();
		log.info("BEGIN"+" INPARAM:CertEntityArch detachedInstance="+detachedInstance);
		 
		
		// merge copies the detached state onto a managed instance and returns that one; the
		// argument stays detached, so later changes must go to the returned object.
		CertEntityArch returnCertEntityArch = getHibernateTemplate()
				.merge(detachedInstance);
		
		long endTime=System.currentTimeMillis()-beginTime;
		log.info("END"+" TOTALTIME:"+endTime+" OUTPARAM:CertEntityArch="+returnCertEntityArch);
		return returnCertEntityArch;
	}

	/**
	 * 
	 * {@inheritDoc}
	 */
	public CertEntityArch load(String id) {
		long beginTime=System.currentTimeMillis();
		log.info("BEGIN"+" INPARAM:String id="+id);
		
		// get by entity name returns null when no row matches, so callers must check for null.
		CertEntityArch returnCertEntityArch = (CertEntityArch) getHibernateTemplate()
				.get("cn.com.talvevo.pki.ca.cert.dao.model.CertEntityArch", id);
		
		long endTime=System.currentTimeMillis()-beginTime;
		log.info("END"+" TOTALTIME:"+endTime+" OUTPARAM:CertEntityArch="+returnCertEntityArch);
		return returnCertEntityArch;
	}

	/**
	 * 
	 * {@inheritDoc}
	 */
	public void attachDirty(CertEntityArch instance) {
		long beginTime=System.currentTimeMillis();
		log.info("BEGIN"+" INPARAM:CertEntityArch instance="+instance);
		 
		// saveOrUpdate inserts or updates depending on whether Hibernate treats the instance as
		// unsaved, and attaches it to the session.
		getHibernateTemplate().saveOrUpdate(instance);
		
		long endTime=System.currentTimeMillis()-beginTime;
		log.info("END"+" TOTALTIME:"+endTime+" ");
	}

	/**
	 * 
	 * {@inheritDoc}
	 */
	public void attachClean(CertEntityArch instance) {
		long beginTime=System.currentTimeMillis();
		log.info("BEGIN"+" INPARAM:CertEntityArch instance="+instance);
		
		// LockMode.NONE reattaches a detached instance without SQL or a version check; changes
		// made while detached are not detected, so modified objects belong in attachDirty or
		// merge.
		getHibernateTemplate().lock(instance, LockMode.NONE);
		
		long endTime=System.currentTimeMillis()-beginTime;
		log.info("END"+" TOTALTIME:"+endTime+" ");
	}

	/**
	 * 
	 * {@inheritDoc}
	 */
	public List findByCertSN(String certSN) {
		long beginTime=System.currentTimeMillis();
		log.info("BEGIN"+" INPARAM:String certSN="+certSN);		
		// The positional parameter is matched against the certSN property of the identifier; every
		// matching row is returned, and an empty list when none match.
		List returnList = getHibernateTemplate().find(
				"from CertEntityArch e where id.certSN=?", certSN);
		long endTime=System.currentTimeMillis()-beginTime;
		log.info("END"+" TOTALTIME:"+endTime+" OUTPARAM:List="+returnList);
		return returnList;
	}
}
