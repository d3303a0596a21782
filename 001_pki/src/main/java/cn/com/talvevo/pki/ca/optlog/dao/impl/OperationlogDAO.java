/*
 * Hibernate-backed store for operation log rows, reached through the HibernateTemplate that
 * HibernateDaoSupport supplies once a session factory or template has been injected. Every method
 * follows one pattern: take the start time, log the input at info level, make a single template
 * call, then log the elapsed milliseconds and, where there is one, the result. findByOptTime
 * selects rows older than a cutoff. The other calls map one to one onto Hibernate session
 * operations.
 */
package cn.com.talvevo.pki.ca.optlog.dao.impl;

import cn.com.talvevo.pki.ca.optlog.dao.IOperationlogDAO;
import cn.com.talvevo.pki.log.bean.Operationlog;

import java.util.List;

import org.hibernate.LockMode;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

public class OperationlogDAO extends HibernateDaoSupport implements IOperationlogDAO {
	private static final Logger log = LoggerFactory
			.getLogger(OperationlogDAO.class);

	@Override
	public void persist(Operationlog transientInstance) {
		// persist makes the transient instance managed, and the insert may wait until the session
		// flushes, so the time logged at the end need not include the database write.
		long beginTime = System.currentTimeMillis();
		log.info(new StringBuilder("BEGIN INPARAM:Operationlog transientInstance=")
				.append(transientInstance).toString());
		getHibernateTemplate().persist(transientInstance);
		// Duration in milliseconds, e.g. a start of 1000 and a clock of 1012 here logs 12 on the
		// END line.
		long endTime =  System.currentTimeMillis() - beginTime;
		log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" ").toString());
	}

	public void attachDirty(Operationlog instance) {
		long beginTime = System.currentTimeMillis();
		log.info(new StringBuilder("BEGIN INPARAM:Operationlog instance=")
				.append(instance).toString());
		// saveOrUpdate inserts when the instance looks unsaved and updates it otherwise, attaching
		// it to the current session either way.
		getHibernateTemplate().saveOrUpdate(instance);
		long endTime =  System.currentTimeMillis() - beginTime;
		log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" ").toString());
	}

	public void attachClean(Operationlog instance) {
		long beginTime = System.currentTimeMillis();
		log.info(new StringBuilder("BEGIN INPARAM:Operationlog instance=")
				.append(instance).toString());
		// Locking with LockMode.NONE reattaches a detached instance taken to be unchanged, with no
		// version check and no database hit.
		getHibernateTemplate().lock(instance, LockMode.NONE);
		long endTime =  System.currentTimeMillis() - beginTime;
		log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" ").toString());
	}

	@Override
	public void delete(Operationlog persistentInstance) {
		long beginTime = System.currentTimeMillis();
		log.info(new StringBuilder("BEGIN INPARAM:Operationlog persistentInstance=")
				.append(persistentInstance).toString());
		getHibernateTemplate().delete(persistentInstance);
		long endTime =  System.currentTimeMillis() - beginTime;
		log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" ").toString());
	}
	
	public Operationlog merge(Operationlog detachedInstance) {
		long beginTime = System.currentTimeMillis();
		log.info(new StringBuilder("BEGIN INPARAM:Operationlog detachedInstance=")
				.append(detachedInstance).toString());
		// merge copies the detached state onto a managed copy and returns that copy, while the
		// argument stays detached, so callers must keep using the returned object.
		Operationlog result = getHibernateTemplate().merge(
				detachedInstance);
		long endTime =  System.currentTimeMillis() - beginTime;
		log.info(new StringBuilder("END TOTALTIME:").append(endTime)
				.append(" OUTPARAM:Operationlog=").append(result).toString());
		return result;
	}

	public Operationlog findById(String id) {
		long beginTime = System.currentTimeMillis();
		log.info(new StringBuilder("BEGIN INPARAM:java.lang.String id=").append(id)
				.toString());
		// The lookup uses the entity name and the id string as given, and get returns null when no
		// row matches instead of throwing.
		Operationlog instance = (Operationlog) getHibernateTemplate().get(
				"cn.com.talvevo.pki.log.bean.Operationlog", id);
		long endTime =  System.currentTimeMillis() - beginTime;
		log.info(new StringBuilder("END TOTALTIME:").append(endTime)
				.append(" OUTPARAM:Operationlog=").append(instance).toString());
		return instance;
	}

	public List<Operationlog> findByExample(Operationlog instance) {
		long beginTime = System.currentTimeMillis();
		log.info(new StringBuilder("BEGIN INPARAM:Operationlog instance=")
				.append(instance).toString());
		// Query by example builds its criteria from the non-null properties of the probe instance.
		List<Operationlog> results = getHibernateTemplate().findByExample(
				instance);
		long endTime =  System.currentTimeMillis() - beginTime;
		log.info(new StringBuilder("END TOTALTIME:").append(endTime)
				.append(" OUTPARAM:List<Operationlog>=").append(results)
				.toString());
		return results;
	}

	@Override
	public List<Operationlog> findByOptTime(long endTime) {
		long beginTime = System.currentTimeMillis();
		
		log.info(new StringBuilder("BEGIN INPARAM:long endTime=").append(endTime)
				.toString());
		
		// The cutoff is appended as a number into the HQL and compared with a strict less-than, so
		// with endTime 500 a row with opttime 499 is returned and one with exactly 500 is not.
		@SuppressWarnings("unchecked")
		List<Operationlog> list = 
		getHibernateTemplate().find(new StringBuilder("from cn.com.talvevo.pki.log.bean.Operationlog optlog where optlog.opttime < " 
				 	+ endTime).toString());
		// Named endTime1 because the parameter already holds the name endTime.
		long endTime1 =  System.currentTimeMillis() - beginTime;
		log.info(new StringBuilder("END TOTALTIME:").append(endTime1)
				.append(" OUTPARAM:List<Operationlog>=").append(list)
				.toString());
		return list;
	}
}
