/*
 * Stores and looks up archived operation-log records through Spring's HibernateTemplate, so a
 * SessionFactory must be set on this HibernateDaoSupport before any method runs. Every method
 * follows one pattern: log the input at info level, make a single template call, then log the
 * elapsed milliseconds and, for lookups, the result. Only persist belongs to the interface, and it
 * is also the only method that changes the record, stamping its archive time before the insert.
 */
package cn.com.talvevo.pki.web.km.optlog.dao.impl;

import cn.com.talvevo.pki.km.util.DateTools;
import cn.com.talvevo.pki.log.bean.Operationlogarc;
import cn.com.talvevo.pki.web.km.optlog.dao.IConsoleOptLogArcDAO;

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
		log.info(new StringBuilder("BEGIN INPARAM:Operationlogarc transientInstance=")
			.append(transientInstance).toString());
		// The archive time is the current moment, not the time of the logged operation, and it
		// must be set before persist so the insert includes it.
		transientInstance.setArchivetime(DateTools.getNowDateLong());
		getHibernateTemplate().persist(transientInstance);
		// Despite its name, endTime holds the duration in milliseconds since beginTime.
		long endTime = System.currentTimeMillis() - beginTime;
		log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" ").toString());
	}

	public void attachDirty(Operationlogarc instance) {
		long beginTime = System.currentTimeMillis();
		log.info(new StringBuilder("BEGIN INPARAM:Operationlogarc instance=").append(instance)
			.toString());
		// saveOrUpdate inserts a transient instance and issues an update for a detached one.
		getHibernateTemplate().saveOrUpdate(instance);
		long endTime = System.currentTimeMillis() - beginTime;
		log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" ").toString());
	}

	public void attachClean(Operationlogarc instance) {
		long beginTime = System.currentTimeMillis();
		log.info(new StringBuilder("BEGIN INPARAM:Operationlogarc instance=").append(instance)
				.toString());
		// Locking with LockMode.NONE reattaches an unchanged detached instance to the session
		// without a version check or an update statement.
		getHibernateTemplate().lock(instance, LockMode.NONE);
		long endTime = System.currentTimeMillis() - beginTime;
		log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" ").toString());
	}

	public void delete(Operationlogarc persistentInstance) {
		long beginTime = System.currentTimeMillis();
		log.info(new StringBuilder("BEGIN INPARAM:Operationlogarc persistentInstance=")
				.append(persistentInstance).toString());
		getHibernateTemplate().delete(persistentInstance);
		long endTime = System.currentTimeMillis() - beginTime;
		log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" ").toString());
	}

	public Operationlogarc merge(Operationlogarc detachedInstance) {
		long beginTime = System.currentTimeMillis();
		log.info(new StringBuilder("BEGIN INPARAM:Operationlogarc detachedInstance=")
				.append(detachedInstance).toString());
		// merge copies the detached state onto a persistent instance and returns that instance.
		// The argument stays detached, so callers must keep using the returned object.
		Operationlogarc result = getHibernateTemplate()
				.merge(detachedInstance);
		long endTime = System.currentTimeMillis() - beginTime;
		log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" OUTPARAM:Operationlogarc=")
			.append(result).toString());
		return result;
	}

	public Operationlogarc findById(String id) {
		long beginTime = System.currentTimeMillis();
		log.info(new StringBuilder("BEGIN INPARAM:java.lang.String id=").append(id)
				.toString());
		// get looks the record up by entity name and identifier and returns null, not an
		// exception, when no row matches.
		Operationlogarc instance = (Operationlogarc) getHibernateTemplate()
				.get("cn.com.talvevo.pki.km.optlog.bean.Operationlogarc", id);
		long endTime = System.currentTimeMillis() - beginTime;
		log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" OUTPARAM:Operationlogarc=")
				.append(instance).toString());
		return instance;
	}

	public List<Operationlogarc> findByExample(Operationlogarc instance) {
		long beginTime = System.currentTimeMillis();
		log.info(new StringBuilder("BEGIN INPARAM:Operationlogarc instance=").append(instance)
				.toString());
		// Query by example matches on the example's non-null properties and ignores its
		// identifier, so an example with every property null returns all records.
		List<Operationlogarc> results = getHibernateTemplate()
				.findByExample(instance);
		long endTime = System.currentTimeMillis() - beginTime;
		log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" OUTPARAM:List<Operationlogarc>=")
			.append(results).toString());
		return results;
	}
}
