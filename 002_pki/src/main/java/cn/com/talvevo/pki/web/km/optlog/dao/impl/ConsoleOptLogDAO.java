/*
 * Stores, updates, removes and queries console operation-log records through Spring's
 * HibernateTemplate, which needs a SessionFactory set on this HibernateDaoSupport first. Each
 * method except findByOptTime logs its input at info level, makes one template call and logs the
 * elapsed milliseconds, plus the result for lookups. findByOptTime runs an HQL query and writes no
 * log lines. The interface exposes persist, delete and findByOptTime; the other methods are
 * reachable only through this class.
 */
package cn.com.talvevo.pki.web.km.optlog.dao.impl;

import cn.com.talvevo.pki.log.bean.ConsoleOptLog;
import cn.com.talvevo.pki.web.km.optlog.dao.IConsoleOptLogDAO;

import java.util.List;

import org.hibernate.LockMode;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

public class ConsoleOptLogDAO extends HibernateDaoSupport implements IConsoleOptLogDAO {

	private static final Logger log = LoggerFactory
			.getLogger(ConsoleOptLogDAO.class);

	public void persist(ConsoleOptLog transientInstance) {
		long beginTime = System.currentTimeMillis();
		log.info(new StringBuilder("BEGIN INPARAM:ConsoleOptLog transientInstance=")
				.append(transientInstance).toString());
		getHibernateTemplate().persist(transientInstance);
		// Despite its name, endTime holds the elapsed milliseconds.
		long endTime = System.currentTimeMillis() - beginTime;
		log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" ").toString());
	}

	public void attachDirty(ConsoleOptLog instance) {
		long beginTime = System.currentTimeMillis();
		log.info(new StringBuilder("BEGIN INPARAM:ConsoleOptLog instance=").append(instance)
				.toString());
		// saveOrUpdate inserts a transient instance and updates a detached one.
		getHibernateTemplate().saveOrUpdate(instance);
		long endTime = System.currentTimeMillis() - beginTime;
		log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" ").toString());
	}

	public void attachClean(ConsoleOptLog instance) {
		long beginTime = System.currentTimeMillis();
		log.info(new StringBuilder("BEGIN INPARAM:ConsoleOptLog instance=").append(instance)
				.toString());
		// LockMode.NONE reattaches an unchanged detached instance without a version check or an
		// update.
		getHibernateTemplate().lock(instance, LockMode.NONE);
		long endTime = System.currentTimeMillis() - beginTime;
		log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" ").toString());
	}

	public void delete(ConsoleOptLog persistentInstance) {
		long beginTime = System.currentTimeMillis();
		log.info(new StringBuilder("BEGIN INPARAM:ConsoleOptLog persistentInstance=")
				.append(persistentInstance).toString());
		getHibernateTemplate().delete(persistentInstance);
		long endTime = System.currentTimeMillis() - beginTime;
		log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" ").toString());
	}

	public ConsoleOptLog merge(ConsoleOptLog detachedInstance) {
		long beginTime = System.currentTimeMillis();
		log.info(new StringBuilder("BEGIN INPARAM:ConsoleOptLog detachedInstance=")
				.append(detachedInstance).toString());
		// The returned object is the persistent copy; the argument stays detached, so callers must
		// use the result.
		ConsoleOptLog result = getHibernateTemplate()
				.merge(detachedInstance);
		long endTime = System.currentTimeMillis() - beginTime;
		log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" OUTPARAM:ConsoleOptLog=")
			.append(result).toString());
		return result;
	}

	public ConsoleOptLog findById(String id) {
		long beginTime = System.currentTimeMillis();
		log.info(new StringBuilder("BEGIN INPARAM:java.lang.String id=").append(id)
				.toString());
		// Returns null rather than throwing when no record has this identifier.
		ConsoleOptLog instance = (ConsoleOptLog) getHibernateTemplate()
				.get("cn.com.talvevo.pki.log.bean.ConsoleOptLog", id);
		long endTime = System.currentTimeMillis() - beginTime;
		log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" OUTPARAM:ConsoleOptLog=")
				.append(instance).toString());
		return instance;
	}

	public List<ConsoleOptLog> findByExample(ConsoleOptLog instance) {
		long beginTime = System.currentTimeMillis();
		log.info(new StringBuilder("BEGIN INPARAM:ConsoleOptLog instance=").append(instance)
				.toString());
		List<ConsoleOptLog> results = getHibernateTemplate()
				.findByExample(instance);
		long endTime = System.currentTimeMillis() - beginTime;
		log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" OUTPARAM:List<ConsoleOptLog>=")
			.append(results).toString());
		return results;
	}

	/**
	 * Returns records whose opttime is strictly below endTime. For endTime 1000 the query becomes
	 * "where optlog.opttime < 1000", so a record at exactly 1000 is left out. The long is appended
	 * as a numeric literal, so each call builds a new query string.
	 */
	public List<ConsoleOptLog> findByOptTime(long endTime) {
		List<ConsoleOptLog> list = this.getHibernateTemplate().find(
				"from cn.com.talvevo.pki.log.bean.ConsoleOptLog optlog where optlog.opttime < "+endTime);
		return list;
	}
}
