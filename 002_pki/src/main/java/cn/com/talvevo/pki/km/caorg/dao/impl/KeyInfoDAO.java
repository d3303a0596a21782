/*
 * Implements the Cakeyinfo DAO on Spring's HibernateTemplate in the same shape as the Caorg one:
 * log the parameters, delegate one call, log the duration and result. Calls join whatever session
 * or transaction the template finds bound to the thread; no transaction is started or committed
 * here.
 */
package cn.com.talvevo.pki.km.caorg.dao.impl;

import cn.com.talvevo.pki.km.caorg.dao.IKeyInfoDAO;
import cn.com.talvevo.pki.km.caorg.dao.model.Cakeyinfo;

import java.util.List;

import org.hibernate.LockMode;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

public class KeyInfoDAO extends HibernateDaoSupport implements IKeyInfoDAO {
	private static final Logger log = LoggerFactory.getLogger(KeyInfoDAO.class);

	@SuppressWarnings("unchecked")
	public void persist(Cakeyinfo transientInstance) {
		long begin = System.currentTimeMillis();
		log.info("BEGIN INPARAM:Cakeyinfo transientInstance="
				+ transientInstance);
		// persist makes the object managed, but its insert may wait until the session flushes, so
		// a constraint failure can surface later than this call.
		getHibernateTemplate().persist(transientInstance);
		long end = System.currentTimeMillis() - begin;
		log.info("END TOTALTIME:" + end + " " + "");
	}

	@SuppressWarnings("unchecked")
	public void attachDirty(Cakeyinfo instance) {
		long begin = System.currentTimeMillis();
		log.info("BEGIN INPARAM:Cakeyinfo instance=" + instance);
		// saveOrUpdate inserts when Hibernate judges the instance new from its identifier and
		// unsaved-value mapping, and otherwise schedules an update.
		getHibernateTemplate().saveOrUpdate(instance);
		long end = System.currentTimeMillis() - begin;
		log.info("END TOTALTIME:" + end + " " + "");
	}

	@SuppressWarnings("unchecked")
	public void attachClean(Cakeyinfo instance) {
		long begin = System.currentTimeMillis();
		log.info("BEGIN INPARAM:Cakeyinfo instance=" + instance);
		getHibernateTemplate().lock(instance, LockMode.NONE);
		long end = System.currentTimeMillis() - begin;
		log.info("END TOTALTIME:" + end + " " + "");
	}

	@SuppressWarnings("unchecked")
	public void delete(Cakeyinfo persistentInstance) {
		long begin = System.currentTimeMillis();
		log.info("BEGIN INPARAM:Cakeyinfo persistentInstance="
				+ persistentInstance);
		// The instance must carry an identifier; its row is removed when the session flushes.
		getHibernateTemplate().delete(persistentInstance);
		long end = System.currentTimeMillis() - begin;
		log.info("END TOTALTIME:" + end + " " + "");
	}

	@SuppressWarnings("unchecked")
	public Cakeyinfo merge(Cakeyinfo detachedInstance) {
		long begin = System.currentTimeMillis();
		log.info("BEGIN INPARAM:Cakeyinfo detachedInstance="
				+ detachedInstance);
		// merge copies the detached state onto a persistent instance, loading that instance first
		// if needed, and returns it.
		Cakeyinfo result = getHibernateTemplate().merge(
				detachedInstance);
		long end = System.currentTimeMillis() - begin;
		log.info("END TOTALTIME:" + end + " " + "OUTPARAM:Cakeyinfo="
				+ result);
		return result;
	}

	@SuppressWarnings("unchecked")
	public Cakeyinfo findById(String keyid) {
		long begin = System.currentTimeMillis();
		log.info("BEGIN INPARAM:" + "String keyid=" + keyid);
		Cakeyinfo instance = getHibernateTemplate().get(
				Cakeyinfo.class, keyid);
		long end = System.currentTimeMillis() - begin;
		log.info("END TOTALTIME:" + end + " " + "OUTPARAM:Cakeyinfo="
				+ instance);
		return instance;
	}

	@SuppressWarnings("unchecked")
	public List<Cakeyinfo> findByExample(Cakeyinfo instance) {
		long begin = System.currentTimeMillis();
		log.info("BEGIN INPARAM:Cakeyinfo instance=" + instance);
		@SuppressWarnings("unchecked")
		List<Cakeyinfo> results = getHibernateTemplate().findByExample(instance);
		long end = System.currentTimeMillis() - begin;
		log.info("END TOTALTIME:" + end + " " + "OUTPARAM:List<Cakeyinfo>="
				+ results);
		return results;
	}
}
