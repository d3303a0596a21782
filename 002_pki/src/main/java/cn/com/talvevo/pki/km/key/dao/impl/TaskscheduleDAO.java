/*
 * Basic Hibernate storage for Taskschedule entities: insert, insert-or-update, reattach, delete,
 * merge, lookup by id and lookup by example, each run through the Spring HibernateTemplate and
 * logged with its inputs and elapsed time.
 */
package cn.com.talvevo.pki.km.key.dao.impl;

import cn.com.talvevo.pki.km.key.dao.ITaskscheduleDAO;
import cn.com.talvevo.pki.km.key.dao.model.Taskschedule;

import java.util.List;

import org.hibernate.LockMode;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

/**
 * Like StoredkeyDAO, this needs a SessionFactory or HibernateTemplate set on HibernateDaoSupport
 * before any method is called.
 */
public class TaskscheduleDAO extends HibernateDaoSupport implements
		ITaskscheduleDAO {

	private static final Logger log = LoggerFactory.getLogger(TaskscheduleDAO.class);

	public void persist(Taskschedule transientInstance) {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:Taskschedule transientInstance={}",
				transientInstance);

		// Stored as given; no timestamp or other field is filled in here.
		getHibernateTemplate().persist(transientInstance);
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:{} ", endTime);
	}

	public void attachDirty(Taskschedule instance) {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:Taskschedule instance={}", instance);

		// Inserts when the instance is transient and updates when it is detached.
		getHibernateTemplate().saveOrUpdate(instance);
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:{} ", endTime);
	}

	public void attachClean(Taskschedule instance) {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:Taskschedule instance={}", instance);

		// Reattaches a detached instance without a version check or row lock, treating its state
		// as unchanged.
		getHibernateTemplate().lock(instance, LockMode.NONE);
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:{} ", endTime);
	}

	public void delete(Taskschedule persistentInstance) {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:Taskschedule persistentInstance={}",
				persistentInstance);

		// Takes the entity itself rather than an id, so the caller must load or hold the instance
		// to be deleted.
		getHibernateTemplate().delete(persistentInstance);
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:{} ", endTime);
	}
    
	public Taskschedule merge(Taskschedule detachedInstance) {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:Taskschedule detachedInstance={}",
				detachedInstance);

		// The returned managed instance, not the argument, is the one tied to the session.
		Taskschedule result = getHibernateTemplate().merge(
				detachedInstance);
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:{}" +
			" OUTPARAM:Taskschedule={}",
			endTime, result);

		return result;
	}

	public Taskschedule findById(String id) {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:java.lang.String id={}",
				id);

		// Returns null when no row has the given id.
		Taskschedule instance = (Taskschedule) getHibernateTemplate().get(
				"cn.com.talvevo.pki.km.key.dao.model.Taskschedule", id);
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:{}" +
			" OUTPARAM:Taskschedule={}",
			endTime, instance);

		return instance;
	}
    
    public List<Taskschedule> findByExample(Taskschedule instance) {
    	long beginTime = System.currentTimeMillis();
    	log.info("BEGIN INPARAM:Taskschedule instance={}",
    			instance);

    	// Null-valued properties of the example are left out of the match.
    	List<Taskschedule> results = getHibernateTemplate().findByExample(instance);
    	long endTime = System.currentTimeMillis() - beginTime;
    	log.info("END TOTALTIME:{}" +
    		" OUTPARAM:List<Taskschedule>={}",
    		endTime, results);

    	return results;
    }
}
