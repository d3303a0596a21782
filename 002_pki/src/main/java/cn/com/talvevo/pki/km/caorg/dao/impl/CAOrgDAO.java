/*
 * Implements the Caorg DAO by handing each call to Spring's HibernateTemplate, which binds it to
 * the current Hibernate session and turns Hibernate errors into Spring data access exceptions.
 * Every method logs its input at info level, makes one template call, then logs the elapsed
 * milliseconds and any result. A SessionFactory must be set on the inherited HibernateDaoSupport
 * before any method is used.
 */
package cn.com.talvevo.pki.km.caorg.dao.impl;

import cn.com.talvevo.pki.km.caorg.dao.ICAOrgDAO;
import cn.com.talvevo.pki.km.caorg.dao.model.Caorg;

import java.util.List;

import org.hibernate.LockMode;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

public class CAOrgDAO extends HibernateDaoSupport implements ICAOrgDAO {
	private static final Logger log = LoggerFactory.getLogger(CAOrgDAO.class);

	@Override
	@SuppressWarnings("unchecked")
	public void persist(Caorg transientInstance) {
		long begin = System.currentTimeMillis();
		// Caorg has no toString of its own, so this logs only the class name and identity hash,
		// not field values.
		log.info("BEGIN INPARAM:Caorg transientInstance=" + transientInstance);
		getHibernateTemplate().persist(transientInstance);
		long end = System.currentTimeMillis() - begin;
		// Reached only if the template call returned; when it throws, the exception propagates and
		// no END line or time is logged.
		log.info("END TOTALTIME:" + end + " " + "");
	}

	@Override
	@SuppressWarnings("unchecked")
	public void attachDirty(Caorg instance) {
		long begin = System.currentTimeMillis();
		log.info("BEGIN INPARAM:Caorg instance=" + instance);
		getHibernateTemplate().saveOrUpdate(instance);
		long end = System.currentTimeMillis() - begin;
		log.info("END TOTALTIME:" + end + " " + "");
	}

	@Override
	@SuppressWarnings("unchecked")
	public void attachClean(Caorg instance) {
		long begin = System.currentTimeMillis();
		log.info("BEGIN INPARAM:Caorg instance=" + instance);
		// LockMode.NONE reattaches a detached, unchanged instance to the session without a version
		// check or database lock.
		getHibernateTemplate().lock(instance, LockMode.NONE);
		long end = System.currentTimeMillis() - begin;
		log.info("END TOTALTIME:" + end + " " + "");
	}

	@Override
	@SuppressWarnings("unchecked")
	public void delete(Caorg persistentInstance) {
		long begin = System.currentTimeMillis();
		log.info("BEGIN INPARAM:Caorg persistentInstance=" + persistentInstance);
		getHibernateTemplate().delete(persistentInstance);
		long end = System.currentTimeMillis() - begin;
		log.info("END TOTALTIME:" + end + " " + "");
	}

	@Override
	@SuppressWarnings("unchecked")
	public Caorg merge(Caorg detachedInstance) {
		long begin = System.currentTimeMillis();
		log.info("BEGIN INPARAM:Caorg detachedInstance=" + detachedInstance);
		// The returned object is the session's copy; the argument stays detached, so callers must
		// keep working with the result.
		Caorg result = getHibernateTemplate().merge(detachedInstance);
		long end = System.currentTimeMillis() - begin;
		log.info("END TOTALTIME:" + end + " " + "OUTPARAM:Caorg=" + result);
		return result;
	}

	@Override
	@SuppressWarnings("unchecked")
	public Caorg findById(String id) {
		long begin = System.currentTimeMillis();
		log.info("BEGIN INPARAM:" + "String id=" + id);
		// get returns null when no row has this id, rather than throwing.
		Caorg instance = getHibernateTemplate()
				.get(Caorg.class, id);
		long end = System.currentTimeMillis() - begin;
		log.info("END TOTALTIME:" + end + " " + "OUTPARAM:Caorg=" + instance);

		return instance;
	}

	@Override
	@SuppressWarnings("unchecked")
	public List<Caorg> findByExample(Caorg instance) {
		long begin = System.currentTimeMillis();
		log.info("BEGIN INPARAM:Caorg instance=" + instance);
		@SuppressWarnings("unchecked")
		List<Caorg> results = getHibernateTemplate().findByExample(
				instance);
		long end = System.currentTimeMillis() - begin;
		log.info("END TOTALTIME:" + end + " " + "OUTPARAM:List<Caorg>="
				+ results);

		return results;
	}
}
