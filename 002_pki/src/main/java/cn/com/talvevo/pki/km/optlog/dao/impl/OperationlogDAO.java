/*
 * Hibernate data access for operation log rows through Spring's HibernateTemplate, where each
 * method hands its entity to a single template call. The catch blocks rethrow the same
 * RuntimeException unchanged, so callers see the original exception. findByOptTime is the only
 * method that builds its own HQL.
 */
package cn.com.talvevo.pki.km.optlog.dao.impl;

import cn.com.talvevo.pki.km.optlog.dao.IOperationlogDAO;
import cn.com.talvevo.pki.km.optlog.dao.model.Operationlog;

import java.util.List;

import org.hibernate.LockMode;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

/**
 * A data access object (DAO) providing persistence and search support for
 * Operationlog entities.
 * 
 * @see cn.com.talvevo.pki.km.optlog.dao.model.Operationlog
 */
public class OperationlogDAO extends HibernateDaoSupport implements IOperationlogDAO {


	public void persist(Operationlog transientInstance) {
		try {
			getHibernateTemplate().persist(transientInstance);
			
		} catch (RuntimeException re) {
			throw re;
		}
	}

	public void attachDirty(Operationlog instance) {
		try {
			getHibernateTemplate().saveOrUpdate(instance);
			
		} catch (RuntimeException re) {
			throw re;
		}
	}

	public void attachClean(Operationlog instance) {
		try {
			// LockMode.NONE reattaches a detached instance to the session without taking a
			// database lock, so later changes to it are tracked.
			getHibernateTemplate().lock(instance, LockMode.NONE);
		} catch (RuntimeException re) {
			throw re;
		}
	}

	public void delete(Operationlog persistentInstance) {
		try {
			getHibernateTemplate().delete(persistentInstance);
		} catch (RuntimeException re) {
			throw re;
		}
	}

	public Operationlog merge(Operationlog detachedInstance) {
		try {
			Operationlog result = getHibernateTemplate().merge(
					detachedInstance);
			return result;
		} catch (RuntimeException re) {
			throw re;
		}
	}

	public Operationlog findById(String id) {
		try {
			// Hibernate's get returns null when no row has this id, rather than throwing.
			return (Operationlog) getHibernateTemplate().get("cn.com.talvevo.pki.km.optlog.dao.model.Operationlog", id);
		} catch (RuntimeException re) {
			throw re;
		}
	}

	public List<Operationlog> findByExample(Operationlog instance) {
		
		try {
			List<Operationlog> results = (List<Operationlog>) getHibernateTemplate().findByExample(
					instance);
			return results;
		} catch (RuntimeException re) {
			throw re;
		}
	}

	@Override
	public List<Operationlog> findByOptTime(long endTime) {
		// Strict less-than: with endTime 1000, a row at opttime 999 is returned and one at 1000 is
		// not. The bound is appended to the query as the decimal text of the long.
		return (List<Operationlog>)getHibernateTemplate().find("from cn.com.talvevo.pki.km.optlog.dao.model.Operationlog optlog where optlog.opttime < "+endTime);
	}
	

}
