/*
 * Spring-backed Hibernate DAO for archived operation-log records: each method delegates one call
 * to the inherited HibernateTemplate. Each call sits between an INFO entry logging the input and
 * an INFO exit logging elapsed milliseconds and any result. Only persist is part of the interface,
 * and it also stamps the archive time before saving. The template and its session factory must be
 * configured on the HibernateDaoSupport base before any call.
 */
package cn.com.talvevo.pki.web.ca.optlog.dao.impl;

import cn.com.talvevo.pki.ca.config.tool.DateTools;
import cn.com.talvevo.pki.log.bean.Operationlogarc;
import cn.com.talvevo.pki.web.ca.optlog.dao.IConsoleOptLogArcDAO;

import java.util.List;

import org.hibernate.LockMode;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

public class ConsoleOptLogArcDAO extends HibernateDaoSupport implements
		IConsoleOptLogArcDAO {
	private static final Logger log = LoggerFactory.getLogger(ConsoleOptLogArcDAO.class);

	public void persist(Operationlogarc transientInstance) {
		long beginTime = System.currentTimeMillis();
		log.info(new StringBuilder().append("BEGIN").append(" INPARAM:").append("Operationlogarc transientInstance=").append(transientInstance).toString());
		// Archive time is overwritten here from DateTools.getNowDateLong(), so any value the
		// caller set is replaced before the insert.
		transientInstance.setArchivetime(DateTools.getNowDateLong());
		// persist expects a new instance; it becomes managed by the session and its row is written
		// when the session flushes.
		getHibernateTemplate().persist(transientInstance);
		long endTime = System.currentTimeMillis() - beginTime;
		log.info(new StringBuilder().append("END").append(" TOTALTIME:").append(endTime).append(" ").toString());
	}

	public void attachDirty(Operationlogarc instance) {
		long beginTime = System.currentTimeMillis();
		log.info(new StringBuilder().append("BEGIN").append(" INPARAM:").append("Operationlogarc instance=").append(instance).toString());
		// saveOrUpdate inserts the instance if Hibernate sees it as transient, otherwise schedules
		// an update of its fields.
		getHibernateTemplate().saveOrUpdate(instance);
		long endTime = System.currentTimeMillis() - beginTime;
		log.info(new StringBuilder().append("END").append(" TOTALTIME:").append(endTime).append(" ").toString());
	}

	public void attachClean(Operationlogarc instance) {
		long beginTime = System.currentTimeMillis();
		log.info(new StringBuilder().append("BEGIN").append(" INPARAM:").append("Operationlogarc instance=").append(instance).toString());
		// Locking with LockMode.NONE reattaches a detached, unmodified instance to the session
		// without a database lock or version check.
		getHibernateTemplate().lock(instance, LockMode.NONE);
		long endTime = System.currentTimeMillis() - beginTime;
		log.info(new StringBuilder().append("END").append(" TOTALTIME:").append(endTime).append(" ").toString());
	}

	public void delete(Operationlogarc persistentInstance) {
		long beginTime = System.currentTimeMillis();
		log.info(new StringBuilder().append("BEGIN").append(" INPARAM:").append("Operationlogarc persistentInstance=").append(persistentInstance).toString());
		getHibernateTemplate().delete(persistentInstance);
		long endTime = System.currentTimeMillis() - beginTime;
		log.info(new StringBuilder().append("END").append(" TOTALTIME:").append(endTime).append(" ").toString());
	}

	public Operationlogarc merge(Operationlogarc detachedInstance) {
		long beginTime = System.currentTimeMillis();
		log.info(new StringBuilder().append("BEGIN").append(" INPARAM:").append("Operationlogarc detachedInstance=").append(detachedInstance).toString());
		// merge copies the detached state onto a managed instance and returns that copy; the
		// argument itself stays detached, so callers must use the result.
		Operationlogarc result = getHibernateTemplate().merge(
				detachedInstance);
		long endTime = System.currentTimeMillis() - beginTime;
		log.info(new StringBuilder().append("END").append(" TOTALTIME:").append(endTime).append(" OUTPARAM:").append("Operationlogarc=").append(result).toString()	);
		return result;
	}

	public Operationlogarc findById(java.lang.String id) {
		long beginTime = System.currentTimeMillis();
		log.info(new StringBuilder().append("BEGIN").append(" INPARAM:").append("java.lang.String id=").append(id).toString());
		// The string id is parsed with Long.valueOf, so a non-numeric id throws
		// NumberFormatException before any lookup; a missing row gives null.
		Operationlogarc instance = getHibernateTemplate().get(
				Operationlogarc.class, Long.valueOf(id));
		long endTime = System.currentTimeMillis() - beginTime;
		log.info(new StringBuilder().append("END").append(" TOTALTIME:").append(endTime).append(" OUTPARAM:").append("Operationlogarc=").append(instance).toString());
		return instance;
	}

	@SuppressWarnings("unchecked")
	public List<Operationlogarc> findByExample(Operationlogarc instance) {
		long beginTime = System.currentTimeMillis();
		log.info(new StringBuilder().append("BEGIN").append(" INPARAM:").append("Operationlogarc instance=").append(instance).toString());
		// Query by example: null properties of the probe are not used as criteria.
		List<Operationlogarc> results = getHibernateTemplate().findByExample(instance);
		long endTime = System.currentTimeMillis() - beginTime;
		log.info(new StringBuilder().append("END").append(" TOTALTIME:").append(endTime).append(" OUTPARAM:").append("List<Operationlogarc>=").append(results).toString());
		return results;
	}

}
