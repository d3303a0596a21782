/*
 * Hibernate DAO for live operation-log records, used through IConsoleOptLogDAO for persist, delete
 * and the cutoff query findByOptTime. Each method wraps one HibernateTemplate call between an INFO
 * log of its input and an INFO log of elapsed milliseconds plus output. The interface's query and
 * delete support selecting records older than a cutoff and removing each one.
 */
package cn.com.talvevo.pki.web.ca.optlog.dao.impl;

import cn.com.talvevo.pki.log.bean.ConsoleOptLog;
import cn.com.talvevo.pki.web.ca.optlog.dao.IConsoleOptLogDAO;

import java.util.List;

import org.hibernate.LockMode;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

public class ConsoleOptLogDAO extends HibernateDaoSupport implements
		IConsoleOptLogDAO {
	private static final Logger log = LoggerFactory.getLogger(ConsoleOptLogDAO.class);

	public void persist(ConsoleOptLog transientInstance) {
		long beginTime = System.currentTimeMillis();
		log.info(new StringBuilder().append("BEGIN").append(" INPARAM:").append("ConsoleOptLog transientInstance=").append(transientInstance).toString());
		// Unlike the archive DAO, no timestamp is set here; the caller supplies every field before
		// the insert.
		getHibernateTemplate().persist(transientInstance);
		long endTime = System.currentTimeMillis() - beginTime;
		log.info(new StringBuilder().append("END").append(" TOTALTIME:").append(endTime).append(" ").toString());
	}

	public void attachDirty(ConsoleOptLog instance) {
		long beginTime = System.currentTimeMillis();
		log.info(new StringBuilder().append("BEGIN").append(" INPARAM:").append("ConsoleOptLog instance=").append(instance).toString());
		// Inserts when Hibernate treats the instance as transient, otherwise updates it.
		getHibernateTemplate().saveOrUpdate(instance);
		long endTime = System.currentTimeMillis() - beginTime;
		log.info(new StringBuilder().append("END").append(" TOTALTIME:").append(endTime).append(" ").toString());
	}

	public void attachClean(ConsoleOptLog instance) {
		long beginTime = System.currentTimeMillis();
		log.info(new StringBuilder().append("BEGIN").append(" INPARAM:").append("ConsoleOptLog instance=").append(instance).toString());
		// LockMode.NONE only reassociates the detached instance with the session; no row lock is
		// taken and no update is issued.
		getHibernateTemplate().lock(instance, LockMode.NONE);
		long endTime = System.currentTimeMillis() - beginTime;
		log.info(new StringBuilder().append("END").append(" TOTALTIME:").append(endTime).append(" ").toString());
	}

	public void delete(ConsoleOptLog persistentInstance) {
		long beginTime = System.currentTimeMillis();
		log.info(new StringBuilder().append("BEGIN").append(" INPARAM:").append("ConsoleOptLog persistentInstance=").append(persistentInstance).toString());
		// Hibernate deletes the row identified by the instance's id, reattaching a detached
		// instance first.
		getHibernateTemplate().delete(persistentInstance);
		long endTime = System.currentTimeMillis() - beginTime;
		log.info(new StringBuilder().append("END").append(" TOTALTIME:").append(endTime).append(" ").toString());
	}

	public ConsoleOptLog merge(ConsoleOptLog detachedInstance) {
		long beginTime = System.currentTimeMillis();
		log.info(new StringBuilder().append("BEGIN").append(" INPARAM:").append("ConsoleOptLog detachedInstance=").append(detachedInstance).toString());

		// The returned managed copy carries the merged state; the passed object is left detached.
		ConsoleOptLog result = getHibernateTemplate().merge(
				detachedInstance);
		long endTime = System.currentTimeMillis() - beginTime;
		log.info(new StringBuilder().append("END").append(" TOTALTIME:").append(endTime).append(" OUTPARAM:").append("ConsoleOptLog=").append(result).toString());
		return result;
	}

	public ConsoleOptLog findById(java.lang.String id) {
		long beginTime = System.currentTimeMillis();
		log.info(new StringBuilder().append("BEGIN").append(" INPARAM:").append("java.lang.String id=").append(id).toString());
		// Looks up by entity name and passes the id string as-is, unlike the archive DAO, which
		// converts it to Long; returns null when no row matches.
		ConsoleOptLog instance = (ConsoleOptLog) getHibernateTemplate().get(
				"cn.com.talvevo.pki.log.bean.ConsoleOptLog", id);
		long endTime = System.currentTimeMillis() - beginTime;
		log.info(new StringBuilder().append("END").append(" TOTALTIME:").append(endTime).append(" OUTPARAM:").append("ConsoleOptLog=").append(instance).toString());
		return instance;
	}

	@SuppressWarnings("unchecked")
	public List<ConsoleOptLog> findByExample(ConsoleOptLog instance) {
		long beginTime = System.currentTimeMillis();
		log.info(new StringBuilder().append("BEGIN").append(" INPARAM:").append("ConsoleOptLog instance=").append(instance).toString());
		// Null properties of the example object are skipped when building criteria.
		List<ConsoleOptLog> results = getHibernateTemplate().findByExample(instance);
		long endTime = System.currentTimeMillis() - beginTime;
		log.info(new StringBuilder().append("END").append(" TOTALTIME:").append(endTime).append(" OUTPARAM:").append("List<ConsoleOptLog>=").append(results).toString());
		return results;
	}

	@SuppressWarnings("unchecked")
	public List<ConsoleOptLog> findByOptTime(long endTime) {
		long beginTime = System.currentTimeMillis();
		log.info(new StringBuilder().append("BEGIN").append(" INPARAM:").append("long endTime=").append(endTime).toString());
		// The cutoff is concatenated into the HQL and the comparison is strict: with endTime 1000,
		// a record at opttime 999 is returned and one at 1000 is not.
		String queryString="from cn.com.talvevo.pki.log.bean.ConsoleOptLog optlog where optlog.opttime < "+endTime;
		List<ConsoleOptLog> list=getHibernateTemplate().find(queryString);
		// The endTime parameter is reused here to hold elapsed milliseconds, so after the query it
		// no longer holds the cutoff.
		endTime = System.currentTimeMillis() - beginTime;
		log.info(new StringBuilder().append("END").append(" TOTALTIME:").append(endTime).append(" OUTPARAM:").append("List<ConsoleOptLog>=").append(list).toString());
		return list;
	}
}
