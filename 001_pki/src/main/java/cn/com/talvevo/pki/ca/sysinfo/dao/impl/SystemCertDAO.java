/*
 * Stores and loads SystemCert records through Spring's HibernateTemplate, so a session factory
 * must be set on the HibernateDaoSupport base before any call. Each method logs its input, runs
 * one template call, then logs the elapsed milliseconds and any result. persist and attachDirty
 * stamp createTime from JITTime.getDateTime() before saving.
 */
package cn.com.talvevo.pki.ca.sysinfo.dao.impl;

import cn.com.talvevo.pki.ca.sysinfo.dao.ISystemCertDAO;
import cn.com.talvevo.pki.ca.sysinfo.dao.model.SystemCert;
import cn.com.talvevo.pki.util.time.JITTime;

import java.util.List;

import org.hibernate.LockMode;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

public class SystemCertDAO extends HibernateDaoSupport implements
		ISystemCertDAO {
	private static final Logger log = LoggerFactory
			.getLogger(SystemCertDAO.class);

	public void persist(SystemCert transientInstance) {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:SystemCert transientInstance="
						+ transientInstance);
		long createTime = JITTime.getDateTime();
		// The time is stamped on the caller's object before the save, so the caller sees the new
		// value too.
		transientInstance.setCreateTime(createTime);
		getHibernateTemplate().persist(transientInstance);
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
	}

	public void attachDirty(SystemCert instance) {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:SystemCert instance=" + instance);
		// Overwrites createTime on every call, including when saveOrUpdate updates a row that
		// already exists.
		long createTime = JITTime.getDateTime();
		instance.setCreateTime(createTime);
		getHibernateTemplate().saveOrUpdate(instance);
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
	}

	public void attachClean(SystemCert instance) {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:SystemCert instance=" + instance);
		// LockMode.NONE reattaches the instance to the session without a version check or a
		// database lock.
		getHibernateTemplate().lock(instance, LockMode.NONE);
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
	}

	public void delete(SystemCert persistentInstance) {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:SystemCert persistentInstance="
						+ persistentInstance);
		getHibernateTemplate().delete(persistentInstance);
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
	}

	public SystemCert merge(SystemCert detachedInstance) {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:SystemCert detachedInstance="
						+ detachedInstance);
		// Hibernate merge copies the state onto a persistent instance and returns that instance;
		// the argument stays detached, so callers should keep using the result.
		SystemCert result = getHibernateTemplate().merge(
				detachedInstance);
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:SystemCert="
						+ result);
		return result;
	}

	public SystemCert findById(String id) {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:java.lang.String id="+id);
		// Looks up the entity by its full class name; HibernateTemplate.get returns null when no
		// row has this id.
		SystemCert instance = (SystemCert) getHibernateTemplate().get(
				"cn.com.talvevo.pki.ca.sysinfo.dao.model.SystemCert", id);
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:SystemCert="
						+ instance);
		return instance;
	}

	public List<SystemCert> findByExample(SystemCert instance) {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:SystemCert instance=" + instance);
		// A Hibernate example query matches on the non-null properties of the instance and ignores
		// its null ones.
		List<SystemCert> results = getHibernateTemplate().findByExample(instance);
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime
						+ " OUTPARAM:List<SystemCert>=" + results);
		return results;
	}
}
