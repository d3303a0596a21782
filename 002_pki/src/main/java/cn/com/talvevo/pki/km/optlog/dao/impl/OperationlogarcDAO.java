/*
 * Hibernate data access for archived operation log rows through Spring's HibernateTemplate,
 * offering the same calls as OperationlogDAO but wrapping each in timing logs. Every method logs a
 * BEGIN line with its argument, runs one template call, then logs an END line with the elapsed
 * milliseconds, and merge and findById also log the value they return. A RuntimeException is
 * rethrown unchanged, so the END line is skipped on failure. persist also stamps the archive time
 * before it inserts.
 */
package cn.com.talvevo.pki.km.optlog.dao.impl;

import cn.com.talvevo.pki.km.optlog.dao.IOperationlogarcDAO;
import cn.com.talvevo.pki.km.optlog.dao.model.Operationlogarc;
import cn.com.talvevo.pki.km.util.DateTools;

import java.util.List;

import org.hibernate.LockMode;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

/**
 * A data access object (DAO) providing persistence and search support for
 * Operationlogarc entities.
 * 
 */
public class OperationlogarcDAO extends HibernateDaoSupport implements IOperationlogarcDAO  {
	/**
	 * The INFO messages concatenate the entity before the call, so toString runs even when INFO is
	 * off; Operationlogarc defines no toString, so entities print as class name and hash code.
	 */
	private static final Logger log = LoggerFactory.getLogger(OperationlogarcDAO.class);
	
	@Override
	public void persist(Operationlogarc transientInstance) {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:Operationlogarc transientInstance="
				+ transientInstance);
		try {
			// 将当前日期赋值给archivetime字段
			//然后将数据插入数据库
			transientInstance.setArchivetime(DateTools.getNowDateLong());
			// By this point any archivetime the caller set has been replaced by
			// DateTools.getNowDateLong(), so the stored value reflects insert time, not the
			// caller's.
			getHibernateTemplate().persist(transientInstance);
		} catch (RuntimeException re) {
			throw re;
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
	}

	public void attachDirty(Operationlogarc instance) {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:Operationlogarc instance="
				+ instance);
		try {
			getHibernateTemplate().saveOrUpdate(instance);
			
		} catch (RuntimeException re) {
			throw re;
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
	}

	public void attachClean(Operationlogarc instance) {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:Operationlogarc instance="
				+ instance);
		try {
			// LockMode.NONE reattaches the detached instance without a database lock.
			getHibernateTemplate().lock(instance, LockMode.NONE);
		} catch (RuntimeException re) {
			throw re;
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
	}

	public void delete(Operationlogarc persistentInstance) {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:Operationlogarc persistentInstance="
				+ persistentInstance);
		try {
			getHibernateTemplate().delete(persistentInstance);
		} catch (RuntimeException re) {
			throw re;
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
	}

	public Operationlogarc merge(Operationlogarc detachedInstance) {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:Operationlogarc detachedInstance="
				+ detachedInstance);
		try {
			Operationlogarc result = getHibernateTemplate().merge(
					detachedInstance);
			// Timing is taken inside the try so the END line can include the merged result, which
			// is the session-bound copy and not the argument.
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime
					+ " OUTPARAM:Operationlogarc=" + result);
			return result;
		} catch (RuntimeException re) {
			throw re;
		}
	}

	public Operationlogarc findById(java.lang.String id) {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:java.lang.String id=" + id);
		try {
			// Returns null when no row has the id, and that null is logged as the OUTPARAM.
			Operationlogarc instance = (Operationlogarc) getHibernateTemplate().get(
					"cn.com.talvevo.pki.km.optlog.dao.model.Operationlogarc", id);
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime
					+ " OUTPARAM:Operationlogarc=" + instance);
			return instance;
		} catch (RuntimeException re) {
			throw re;
		}
	}

	public List<Operationlogarc> findByExample(Operationlogarc instance) {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:Operationlogarc instance=" + instance);
		try {
			// Hibernate's example query skips null properties by default, but archivetime is a
			// primitive long and so always takes part in the match, even at 0.
			List<Operationlogarc> results = (List<Operationlogarc>) getHibernateTemplate()
					.findByExample(instance);
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime
					+ " OUTPARAM:List<Operationlogarc>=" + results);
			return results;
		} catch (RuntimeException re) {
			throw re;
		}
	}

}
