/*
 * Implements the root-certificate DAO on Spring's HibernateTemplate, with each method logging its
 * input, result and elapsed milliseconds around one template call. The two query methods do more.
 * getExtOrRootCurrentCaId loads every row and scans it in memory. delete(Integer) runs a bulk HQL
 * delete through a session callback. The session factory is supplied to the HibernateDaoSupport
 * base before any call, since getHibernateTemplate depends on it.
 */
package cn.com.talvevo.pki.ca.mutiroot.dao.impl;

import cn.com.talvevo.pki.ca.mutiroot.dao.IRootCertDAO;
import cn.com.talvevo.pki.ca.mutiroot.dao.model.RootCert;

import java.sql.SQLException;
import java.util.List;

import org.hibernate.HibernateException;
import org.hibernate.LockMode;
import org.hibernate.Query;
import org.hibernate.Session;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.orm.hibernate3.HibernateCallback;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

public class RootCertDAO extends HibernateDaoSupport implements IRootCertDAO {
	private static final Logger log = LoggerFactory
			.getLogger(RootCertDAO.class);

	/**
	 * Makes the transient instance persistent, so its caid must not already exist as a row.
	 */
	public void persist(RootCert transientInstance) {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:RootCert transientInstance="
				+ transientInstance);
		getHibernateTemplate().persist(transientInstance);
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
	}

	public void delete(RootCert rootCert) {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:RootCert rootCert=" + rootCert);
		getHibernateTemplate().delete(rootCert);
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
	}

	/**
	 * Returns the managed copy; the argument itself stays detached, so callers must use the
	 * returned object.
	 */
	public RootCert merge(RootCert detachedInstance) {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:RootCert detachedInstance="
				+ detachedInstance);
		RootCert returnRootCert = getHibernateTemplate().merge(
				detachedInstance);
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:RootCert="
				+ returnRootCert);
		return returnRootCert;
	}

	/**
	 * saveOrUpdate inserts or updates depending on whether the instance already carries an
	 * identifier.
	 */
	public void attachDirty(RootCert instance) {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:RootCert instance=" + instance);
		getHibernateTemplate().saveOrUpdate(instance);
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
	}

	/**
	 * LockMode.NONE reattaches the instance to the session without a version check or a database
	 * lock.
	 */
	public void attachClean(RootCert instance) {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:RootCert instance=" + instance);
		getHibernateTemplate().lock(instance, LockMode.NONE);
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
	}

	/**
	 * HibernateTemplate.get returns null when no row has this id, so callers must handle null.
	 */
	public RootCert findById(java.lang.Integer id) {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:Integer id=" + id);
		RootCert instance = getHibernateTemplate().get(
				RootCert.class, id);
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:RootCert="
				+ instance);
		return instance;
	}

	@SuppressWarnings("unchecked")
	public List<RootCert> findByExample(RootCert instance) {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:RootCert instance=" + instance);
		List<RootCert> results = (List<RootCert>) getHibernateTemplate()
				.findByExample(instance);
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:List<RootCert>="
				+ results);
		return results;
	}

	public Integer getMaxCdpId() {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		// Counts caid values instead of taking their maximum, so for caids 3, 7 and 9 the result
		// is 3.
		String hsql = "select count(rootCert.caid) from cn.com.talvevo.pki.ca.mutiroot.dao.model.RootCert rootCert";
		Integer maxCdpID = 0;
		List list = getHibernateTemplate().find(hsql);
		if (list != null && list.size() != 0) {
			// The HQL count comes back as a Long, which is narrowed to the Integer result; an
			// empty result leaves 0.
			maxCdpID = ((Long) list.get(0)).intValue();
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:Integer="
				+ maxCdpID);
		return maxCdpID;
	}

	/**
	 * Returns 0 when no row matches. Every row must have a non-null caType, certStatus and caid,
	 * or the comparisons or the unboxing throw.
	 */
	public int getExtOrRootCurrentCaId(String certType) {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:String certType=" + certType);
		int caid = 0;
		// An example object with every property null adds no restriction, so this loads the whole
		// table.
		List<RootCert> rootCertList = findByExample(new RootCert());
		// The scan does not stop at a match, so the last matching row wins. For example,
		// ROOT/USING rows with caid 3 then 5 give 5.
		for (int i = 0; i < rootCertList.size(); i++) {
			if (rootCertList.get(i).getCaType().equalsIgnoreCase(certType)
					&& rootCertList.get(i).getCertStatus().equalsIgnoreCase(
							"USING")) {
				caid = Integer.valueOf(rootCertList.get(i).getCaid());
			}
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:int=" + caid);
		return caid;
	}

	/**
	 * Removes rows by caid with a bulk HQL delete rather than by loading an entity, so no instance
	 * needs to be in the session.
	 */
	public void delete(final Integer id) {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:Integer id=" + id);
		HibernateCallback updateRoleCallBack = new HibernateCallback() {
			public Object doInHibernate(Session session)
					throws HibernateException, SQLException {
				long beginTime = System.currentTimeMillis();
				log.info("BEGIN INPARAM:Session session=" + session);
				Query hbQuery = session
						.createQuery("delete RootCert rootCert where rootCert.caid=?");
				// Binds the caid to the single positional parameter, which is index 0.
				hbQuery.setParameter(0, id);
				// executeUpdate returns the number of deleted rows, which is only logged; zero
				// matches is not treated as an error.
				Object returnObject = hbQuery.executeUpdate();
				long endTime = System.currentTimeMillis() - beginTime;
				log.info("END TOTALTIME:" + endTime + " OUTPARAM:Object="
						+ returnObject);
				return returnObject;
			}
		};
		getHibernateTemplate().execute(updateRoleCallBack);
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
	}
}
