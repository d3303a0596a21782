/*
 * Hibernate-backed store for archived operation log rows, using the same pattern as the live log
 * store: log the input, make one template call, then log the elapsed time and result. Its distinct
 * step is in persist, which stamps the archive time from DateTools before handing the row to
 * Hibernate, so each row saved that way carries the moment it was archived. findById turns its
 * string argument into a Long key before the lookup.
 */
package cn.com.talvevo.pki.ca.optlog.dao.impl;

import cn.com.talvevo.pki.ca.config.tool.DateTools;
import cn.com.talvevo.pki.ca.optlog.dao.IOperationlogarcDAO;
import cn.com.talvevo.pki.log.bean.Operationlogarc;

import java.util.List;

import org.hibernate.LockMode;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

public class OperationlogarcDAO extends HibernateDaoSupport implements IOperationlogarcDAO {
	private static final Logger log = LoggerFactory
			.getLogger(OperationlogarcDAO.class);

	@Override
	public void persist(Operationlogarc transientInstance) {
		long beginTime = System.currentTimeMillis();
		log.info(new StringBuilder("BEGIN INPARAM:Operationlogarc transientInstance=")
				.append(transientInstance).toString());
		// 为archivetime设置值
		transientInstance.setArchivetime(DateTools.getNowDateLong());
		
		// Any archivetime the caller had set has just been replaced with the current time, so
		// callers cannot supply their own value through this path.
		getHibernateTemplate().persist(transientInstance);
		long endTime =  System.currentTimeMillis() - beginTime;
		log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" ").toString());
	}

	public void attachDirty(Operationlogarc instance) {
		long beginTime = System.currentTimeMillis();
		log.info(new StringBuilder("BEGIN INPARAM:Operationlogarc instance=")
				.append(instance).toString());
		// Unlike persist, neither this method nor merge stamps archivetime, so rows saved here
		// keep whatever value they already carry.
		getHibernateTemplate().saveOrUpdate(instance);
		long endTime =  System.currentTimeMillis() - beginTime;
		log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" ").toString());
	}

	public void attachClean(Operationlogarc instance) {
		long beginTime = System.currentTimeMillis();
		log.info(new StringBuilder("BEGIN INPARAM:Operationlogarc instance=")
				.append(instance).toString());
		// LockMode.NONE reattaches a detached instance taken to be unchanged, without a version
		// check or a database hit.
		getHibernateTemplate().lock(instance, LockMode.NONE);
		long endTime =  System.currentTimeMillis() - beginTime;
		log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" ").toString());
	}

	public void delete(Operationlogarc persistentInstance) {
		long beginTime = System.currentTimeMillis();
		log.info(new StringBuilder("BEGIN INPARAM:Operationlogarc persistentInstance=")
				.append(persistentInstance).toString());
		getHibernateTemplate().delete(persistentInstance);
		long endTime =  System.currentTimeMillis() - beginTime;
		log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" ").toString());
	}
	
	public Operationlogarc merge(Operationlogarc detachedInstance) {
		long beginTime = System.currentTimeMillis();
		log.info(new StringBuilder("BEGIN INPARAM:Operationlogarc detachedInstance=")
				.append(detachedInstance).toString());
		// The returned object is the managed copy, and the argument stays detached.
		Operationlogarc result = getHibernateTemplate().merge(
				detachedInstance);
		long endTime =  System.currentTimeMillis() - beginTime;
		log.info(new StringBuilder("END TOTALTIME:").append(endTime)
				.append(" OUTPARAM:Operationlogarc=").append(result).toString());
		return result;
	}

	public Operationlogarc findById(String id) {
		long beginTime = System.currentTimeMillis();
		log.info(new StringBuilder("BEGIN INPARAM:java.lang.String id=").append(id)
				.toString());
		// Long.valueOf throws NumberFormatException for a null or non-numeric id before any
		// lookup. A numeric id with no matching row yields null.
		Operationlogarc instance = (Operationlogarc) getHibernateTemplate().get(
				Operationlogarc.class.getName(), Long.valueOf(id));
		long endTime =  System.currentTimeMillis() - beginTime;
		log.info(new StringBuilder("END TOTALTIME:").append(endTime)
				.append(" OUTPARAM:Operationlogarc=").append(instance).toString());
		return instance;
	}

	public List<Operationlogarc> findByExample(Operationlogarc instance) {
		long beginTime = System.currentTimeMillis();
		log.info(new StringBuilder("BEGIN INPARAM:Operationlogarc instance=")
				.append(instance).toString());
		// Matching uses the non-null properties of the probe instance.
		List<Operationlogarc> results = getHibernateTemplate().findByExample(
				instance);
		long endTime =  System.currentTimeMillis() - beginTime;
		log.info(new StringBuilder("END TOTALTIME:").append(endTime)
				.append(" OUTPARAM:List<Operationlogarc>=").append(results)
				.toString());
		return results;
	}
}
