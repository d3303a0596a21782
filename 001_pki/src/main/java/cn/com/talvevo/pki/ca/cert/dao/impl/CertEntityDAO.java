/*
 * Persists, deletes, merges, reattaches and looks up current certificate records through Spring's
 * HibernateTemplate, within the Hibernate session it manages. Each method logs its input, makes
 * one template call, then logs the elapsed milliseconds and any result. Unlike the archive DAO,
 * lookup by id goes through load rather than get.
 */
package cn.com.talvevo.pki.ca.cert.dao.impl;

import cn.com.talvevo.pki.ca.cert.dao.ICertEntityDAO;
import cn.com.talvevo.pki.ca.cert.dao.model.CertEntity;

import java.util.List;

import org.hibernate.LockMode;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

public class CertEntityDAO extends HibernateDaoSupport implements ICertEntityDAO {
	private static final Logger log = LoggerFactory
			.getLogger(CertEntityDAO.class);

	/**
	 * 
	 * {@inheritDoc}
	 */
	public CertEntity persist(CertEntity entity) {
		long beginTime=System.currentTimeMillis();
		log.info("BEGIN"+" INPARAM:CertEntity entity="+entity);		 
		// The caller's instance becomes managed and is returned as is; the insert may be deferred
		// until flush.
		getHibernateTemplate().persist(entity);
		
		long endTime=System.currentTimeMillis()-beginTime;
		log.info("END"+" TOTALTIME:"+endTime+" OUTPARAM:CertEntity="+entity);
		return entity;
	}

	/**
	 * 
	 * {@inheritDoc}
	 */
	public CertEntity delete(CertEntity entity) {
		long beginTime=System.currentTimeMillis();
		log.info("BEGIN"+" INPARAM:CertEntity entity="+entity);		
		// delete removes the row at flush, and the returned object is the caller's own instance,
		// now no longer persistent.
		getHibernateTemplate().delete(entity);
		long endTime=System.currentTimeMillis()-beginTime;
		log.info("END"+" TOTALTIME:"+endTime+" OUTPARAM:CertEntity="+entity);
		return entity;
	}

	/**
	 * 
	 * {@inheritDoc}
	 */
	public CertEntity merge(CertEntity detachedInstance) {
		long beginTime=System.currentTimeMillis();
		log.info("BEGIN"+" INPARAM:CertEntity detachedInstance="+detachedInstance);
		 
		
		// Callers must continue with the returned managed copy; the argument remains detached.
		CertEntity returnCertEntity = getHibernateTemplate()
				.merge(detachedInstance);
		
		long endTime=System.currentTimeMillis()-beginTime;
		log.info("END"+" TOTALTIME:"+endTime+" OUTPARAM:CertEntity="+returnCertEntity);
		return returnCertEntity;
	}

	/**
	 * 
	 * {@inheritDoc}
	 */
	public CertEntity load(String id) {
		long beginTime=System.currentTimeMillis();
		log.info("BEGIN"+" INPARAM:String id="+id);
		
		// load may return an uninitialized proxy instead of null; a missing row shows up as an
		// exception when the data is first needed, not as a null result.
		CertEntity returnCertEntity = getHibernateTemplate()
				.load(CertEntity.class, id);
		
		long endTime=System.currentTimeMillis()-beginTime;
		log.info("END"+" TOTALTIME:"+endTime+" OUTPARAM:CertEntity="+returnCertEntity);
		return returnCertEntity;
	}

	/**
	 * 
	 * {@inheritDoc}
	 */
	public void attachDirty(CertEntity instance) {
		long beginTime=System.currentTimeMillis();
		log.info("BEGIN"+" INPARAM:CertEntity instance="+instance);
		 
		// Inserts or updates depending on whether the instance counts as unsaved.
		getHibernateTemplate().saveOrUpdate(instance);
		
		long endTime=System.currentTimeMillis()-beginTime;
		log.info("END"+" TOTALTIME:"+endTime+" ");
	}

	/**
	 * 
	 * {@inheritDoc}
	 */
	public void attachClean(CertEntity instance) {
		long beginTime=System.currentTimeMillis();
		log.info("BEGIN"+" INPARAM:CertEntity instance="+instance);
		
		// Reattaches without SQL or a version check, so any changes made while detached are not
		// picked up.
		getHibernateTemplate().lock(instance, LockMode.NONE);
		
		long endTime=System.currentTimeMillis()-beginTime;
		log.info("END"+" TOTALTIME:"+endTime+" ");
	}

	public List findByCertSN(String certSN) {
		long beginTime=System.currentTimeMillis();
		log.info("BEGIN"+" INPARAM:String certSN="+certSN);		
		// Matches the certSN part of the identifier and returns all matching rows, or an empty
		// list.
		List returnList = getHibernateTemplate().find(
				"from CertEntity e where id.certSN=?", certSN);
		long endTime=System.currentTimeMillis()-beginTime;
		log.info("END"+" TOTALTIME:"+endTime+" OUTPARAM:List="+returnList);
		return returnList;
	}
}
