/*
 * Hibernate-backed ISystemCertDAO built on Spring's HibernateDaoSupport, so every operation goes
 * through getHibernateTemplate() and needs a SessionFactory injected before use. Each method logs
 * its input on entry and the elapsed milliseconds on exit. Exceptions are rethrown unchanged, so
 * the END log line is skipped when a call fails. persist and attachDirty stamp createTime before
 * writing, while merge, attachClean and delete leave the entity's fields as given.
 */
package cn.com.talvevo.pki.km.sysinfo.dao.impl;

import cn.com.talvevo.pki.km.sysinfo.dao.ISystemCertDAO;
import cn.com.talvevo.pki.km.sysinfo.dao.model.SystemCert;
import cn.com.talvevo.pki.util.time.JITTime;

import java.util.List;

import org.hibernate.LockMode;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

/**
 * A data access object (DAO) providing persistence and search support for
 * cn.com.talvevo.pki.km.sysinfo.dao.model.SystemCert entities.
 *
 * @see cn.com.talvevo.pki.km.sysinfo.dao.model.SystemCert
 */

public class SystemCertDAO extends HibernateDaoSupport implements
		ISystemCertDAO {
	private static final Logger log = LoggerFactory.getLogger(SystemCertDAO.class);

	public void persist(SystemCert transientInstance) {
    	long beginTime = System.currentTimeMillis();
    	log.info("BEGIN INPARAM:SystemCert transientInstance="+ transientInstance);
    	try {
    		// The creation timestamp comes from JITTime at save time and replaces any createTime
    		// the caller set.
    		long createTime = JITTime.getDateTime();
    		transientInstance.setCreateTime(createTime);
			this.getHibernateTemplate().persist(transientInstance);

    	} catch (RuntimeException re) {
			throw re;
		}

    	long endTime = System.currentTimeMillis() - beginTime;
    	log.info("END TOTALTIME:"+endTime+" ");
    }

	public void attachDirty(SystemCert instance) {
		long beginTime = System.currentTimeMillis();
    	log.info("BEGIN INPARAM:SystemCert instance="+ instance);
    	try {
    		long createTime = JITTime.getDateTime();
    		instance.setCreateTime(createTime);
			// Because createTime is reset before saveOrUpdate, updating an existing record also
			// replaces its stored creation time.
			this.getHibernateTemplate().saveOrUpdate(instance);
    	} catch (RuntimeException re) {
    		throw re;
    	}

    	long endTime = System.currentTimeMillis() - beginTime;
    	log.info("END TOTALTIME:"+endTime+" ");
	}

	public void attachClean(SystemCert instance) {
		long beginTime = System.currentTimeMillis();
    	log.info("BEGIN INPARAM:SystemCert instance="+ instance);
    	try {
			// LockMode.NONE reassociates the detached instance with the current session without a
			// version check or database lock, so later changes are tracked but this call writes
			// nothing.
			this.getHibernateTemplate().lock(instance, LockMode.NONE);
    	} catch (RuntimeException re) {
			throw re;
		}

    	long endTime = System.currentTimeMillis() - beginTime;
    	log.info("END TOTALTIME:"+endTime+" ");
	}

	public void delete(SystemCert persistentInstance) {
		long beginTime = System.currentTimeMillis();
    	log.info("BEGIN INPARAM:SystemCert persistentInstance="+ persistentInstance);
    	try {
			this.getHibernateTemplate().delete(persistentInstance);
    	} catch (RuntimeException re) {
			throw re;
		}

    	long endTime = System.currentTimeMillis() - beginTime;
    	log.info("END TOTALTIME:"+endTime+" ");
	}

	public SystemCert merge(SystemCert detachedInstance) {
		long beginTime = System.currentTimeMillis();
    	log.info("BEGIN INPARAM:SystemCert detachedInstance="+ detachedInstance);
    	SystemCert result = null;
    	try {
            // Hibernate merge copies the detached state onto a persistent instance and returns
            // that instance; the argument stays detached, so callers must keep using the returned
            // object.
            result = this.getHibernateTemplate().merge(detachedInstance);
        } catch (RuntimeException re) {
            throw re;
        }

    	long endTime = System.currentTimeMillis() - beginTime;
    	log.info("END TOTALTIME:" + endTime + " OUTPARAM:SystemCert=" + result);
        return result;
    }

	public SystemCert findById(String id) {
		long beginTime = System.currentTimeMillis();
    	log.info("BEGIN INPARAM:java.lang.String id="+ id);
    	try {
			// The entity is looked up by its mapped entity name, and get returns null rather than
			// throwing when no row has this id.
			SystemCert instance = (SystemCert) this.getHibernateTemplate().get("cn.com.talvevo.pki.km.sysinfo.dao.model.SystemCert", id);
            
	    	long endTime = System.currentTimeMillis() - beginTime;
	    	log.info("END TOTALTIME:" + endTime + " OUTPARAM:SystemCert="+ instance);
			return instance;
    	} catch (RuntimeException re) {
            throw re;
        }
	}

	@SuppressWarnings("unchecked")
	public List<SystemCert> findByExample(SystemCert instance) {
		long beginTime = System.currentTimeMillis();
    	log.info("BEGIN INPARAM:SystemCert instance="+instance);
    	try {
    		// Query-by-example matches only on the probe's non-null properties, so a probe with
    		// just certType set finds every certificate of that type.
    		List<SystemCert> results = (List<SystemCert>) this.getHibernateTemplate().findByExample(instance);
    		
	    	long endTime = System.currentTimeMillis() - beginTime;
	    	log.info("END TOTALTIME:"+endTime+" OUTPARAM:List<SystemCert>="+results);
    		return results;
    	} catch (RuntimeException re) {
			throw re;
		}
	}
}
