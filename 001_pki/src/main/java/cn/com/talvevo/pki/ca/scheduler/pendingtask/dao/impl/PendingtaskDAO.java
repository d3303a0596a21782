/*
 * Manages Pendingtask entities through Spring's HibernateTemplate, covering Hibernate's main state
 * changes and three read paths. Each method logs its input, delegates to one template call and
 * then logs the elapsed milliseconds. Exceptions propagate unchanged, so a failure leaves no END
 * line. findByTime reads the time once and returns the tasks of one operation type that are due.
 */
package cn.com.talvevo.pki.ca.scheduler.pendingtask.dao.impl;

import cn.com.talvevo.pki.ca.scheduler.pendingtask.dao.IPendingtaskDAO;
import cn.com.talvevo.pki.ca.scheduler.pendingtask.dao.model.Pendingtask;
import cn.com.talvevo.pki.util.time.JITTime;

import java.util.List;

import org.hibernate.LockMode;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

public class PendingtaskDAO extends HibernateDaoSupport implements IPendingtaskDAO {
	private static final Logger log = LoggerFactory.getLogger(PendingtaskDAO.class);

	@Override
	public void persist(Pendingtask transientInstance) {
		long beginTime = System.currentTimeMillis();
		log.info(new StringBuilder("BEGIN INPARAM:Pendingtask transientInstance=").append(transientInstance).toString());
		try {
			getHibernateTemplate().persist(transientInstance);
		} catch (RuntimeException re) {
			throw re;
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" ").toString());
	}

	@Override
	public void attachDirty(Pendingtask instance) {
		long beginTime = System.currentTimeMillis();
		log.info(new StringBuilder("BEGIN INPARAM:Pendingtask instance=").append(instance).toString());
		try {
			// saveOrUpdate inserts when Hibernate judges the instance transient from its
			// identifier and otherwise schedules an update, so one call covers both new and
			// detached tasks.
			getHibernateTemplate().saveOrUpdate(instance);
		} catch (RuntimeException re) {
			throw re;
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" ").toString());
	}

	@Override
	public void attachClean(Pendingtask instance) {
		long beginTime = System.currentTimeMillis();
		log.info(new StringBuilder("BEGIN INPARAM:Pendingtask instance=").append(instance).toString());
		try {
			// LockMode.NONE reattaches a detached instance to the session without a version check
			// or a database lock, on the assumption that it was not modified while detached.
			getHibernateTemplate().lock(instance, LockMode.NONE);
		} catch (RuntimeException re) {
			throw re;
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" ").toString());
	}

	@Override
	public void delete(Pendingtask persistentInstance) {
		long beginTime = System.currentTimeMillis();
		log.info(new StringBuilder("BEGIN INPARAM:Pendingtask persistentInstance=").append(persistentInstance).toString());
		try {
			getHibernateTemplate().delete(persistentInstance);
		} catch (RuntimeException re) {
			throw re;
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" ").toString());
	}

	@Override
	public Pendingtask merge(Pendingtask detachedInstance) {
		long beginTime = System.currentTimeMillis();
		log.info(new StringBuilder("BEGIN INPARAM:Pendingtask detachedInstance=").append(detachedInstance).toString());
		try {
			// merge copies the detached state onto a managed instance and returns that instance;
			// the argument stays detached, so later changes must go to the returned object.
			Pendingtask result = getHibernateTemplate().merge(detachedInstance);
			long endTime = System.currentTimeMillis() - beginTime;
			log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" OUTPARAM:Pendingtask=").append(result).toString());
			return result;
		} catch (RuntimeException re) {
			throw re;
		}
	}

	@Override
	public Pendingtask findById(String id) {
		long beginTime = System.currentTimeMillis();
		log.info(new StringBuilder("BEGIN INPARAM:java.lang.String id=").append(id).toString());
		try {
			// Returns null rather than throwing when no task has this id.
			Pendingtask instance = (Pendingtask) getHibernateTemplate()
					.get("cn.com.talvevo.pki.ca.scheduler.pendingtask.dao.model.Pendingtask", id);
			long endTime = System.currentTimeMillis() - beginTime;
			log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" OUTPARAM:Pendingtask=").append(instance).toString());
			return instance;
		} catch (RuntimeException re) {
			throw re;
		}
	}

	@Override
	public List<Pendingtask> findByExample(Pendingtask instance) {
		long beginTime = System.currentTimeMillis();
		log.info(new StringBuilder("BEGIN INPARAM:Pendingtask instance=").append(instance).toString());
		try {
			// Hibernate's Example matching turns the instance's non-null properties into equality
			// conditions and ignores its identifier, so an instance with only opttype set matches
			// every task of that type.
			List<Pendingtask> results = getHibernateTemplate().findByExample(instance);
			long endTime = System.currentTimeMillis() - beginTime;
			log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" OUTPARAM:List<Pendingtask>=").append(results).toString());
			return results;
		} catch (RuntimeException re) {
			throw re;
		}
	}

	@Override
	public List<Pendingtask> findByTime(String optType) {
		long beginTime = System.currentTimeMillis();
		log.info(new StringBuilder("BEGIN INPARAM:String optType=").append(optType).toString());
		try {
			// The time is read once per call, so every row is compared against the same instant.
			long currentTime = JITTime.getDateTime();

			// The comparison is inclusive: with the time value at 150, tasks whose exectime is 150
			// or 100 are returned and one at 151 is not, so overdue tasks are returned as well.
			String hql = "from cn.com.talvevo.pki.ca.scheduler.pendingtask.dao.model.Pendingtask pendingtask where pendingtask.opttype=? and pendingtask.exectime <=?";
			// The order must match the placeholders, with the operation type first and then the
			// time, which is autoboxed to a Long, so exectime must map to a compatible numeric
			// type.
			Object[] params = { optType, currentTime };
			@SuppressWarnings("unchecked")
			List<Pendingtask> list = this.getHibernateTemplate().find(hql, params);
			long endTime = System.currentTimeMillis() - beginTime;
			log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" OUTPARAM:List<Pendingtask>=").append(list).toString());
			return list;
		} catch (RuntimeException re) {
			throw re;
		}
	}
}
