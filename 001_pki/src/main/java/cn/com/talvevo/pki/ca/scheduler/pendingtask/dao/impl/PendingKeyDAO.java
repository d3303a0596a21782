/*
 * Stores and reads PendingKey records through Spring's HibernateTemplate, using the certificate
 * serial number as the key. Each method logs its input, makes one template call and then logs the
 * elapsed milliseconds. Exceptions propagate unchanged, so a failed call leaves a BEGIN line with
 * no matching END line. Deleting by serial number reuses findById to load the entity first, and
 * the reason update skips entity loading by running a bulk HQL update inside a HibernateCallback.
 */
package cn.com.talvevo.pki.ca.scheduler.pendingtask.dao.impl;

import cn.com.talvevo.pki.ca.scheduler.pendingtask.dao.IPendingKeyDAO;
import cn.com.talvevo.pki.ca.scheduler.pendingtask.dao.model.PendingKey;

import java.sql.SQLException;
import java.util.List;

import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.orm.hibernate3.HibernateCallback;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

/**
 * getHibernateTemplate comes from HibernateDaoSupport, so a SessionFactory or template must be
 * injected before any method is called.
 */
public class PendingKeyDAO extends HibernateDaoSupport implements IPendingKeyDAO {
	private static final Logger log = LoggerFactory.getLogger(PendingKeyDAO.class);

	@Override
	public void add(PendingKey transientInstance) {
		long beginTime = System.currentTimeMillis();
		log.info(new StringBuilder("BEGIN INPARAM:PendingKey transientInstance=").append(transientInstance).toString());
		try {
			// persist makes the transient instance managed, but the insert may wait until flush,
			// so a constraint failure can surface after this method returns.
			getHibernateTemplate().persist(transientInstance);
		} catch (RuntimeException re) {
			// Rethrowing unchanged skips the END log line below.
			throw re;
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" ").toString());
	}

	@Override
	public void delete(PendingKey persistentInstance) {
		long beginTime = System.currentTimeMillis();
		log.info(new StringBuilder("BEGIN INPARAM:PendingKey persistentInstance=").append(persistentInstance).toString());
		try {
			getHibernateTemplate().delete(persistentInstance);
		} catch (RuntimeException re) {
			throw re;
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" ").toString());
	}

	@Override
	public List<PendingKey> findALL() {
		long beginTime = System.currentTimeMillis();
		log.info(new StringBuilder("BEGIN INPARAM:").toString());
		try {
			// The HQL is "from" plus the entity's fully qualified class name, so it selects every
			// row with no filter or ordering; an empty table gives an empty list.
			List<PendingKey> results = getHibernateTemplate()
					.find(new StringBuilder("from ").append(PendingKey.class.getName()).toString());
			long endTime = System.currentTimeMillis() - beginTime;
			log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" OUTPARAM:List<PendingKey>=").append(results).toString());
			return results;
		} catch (RuntimeException re) {
			throw re;
		}
	}

	@Override
	public PendingKey findById(String certsn) {
		long beginTime = System.currentTimeMillis();
		log.info(new StringBuilder("BEGIN INPARAM:String certsn=").append(certsn).toString());
		try {
			// get returns null rather than throwing when no record has this serial number.
			PendingKey pendingKey = (PendingKey) getHibernateTemplate()
					.get("cn.com.talvevo.pki.ca.scheduler.pendingtask.dao.model.PendingKey", certsn);
			long endTime = System.currentTimeMillis() - beginTime;
			log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" OUTPARAM:PendingKey=").append(pendingKey).toString());
			return pendingKey;
		} catch (RuntimeException re) {
			throw re;
		}
	}

	@Override
	public void delete(String certsn) {
		long beginTime = System.currentTimeMillis();
		log.info(new StringBuilder("BEGIN INPARAM:String certsn=").append(certsn).toString());
		try {
			// Loading through findById gives delete a persistent instance; that inner call writes
			// its own BEGIN/END pair nested inside this one.
			getHibernateTemplate().delete(findById(certsn));
		} catch (RuntimeException re) {
			throw re;
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" ").toString());
	}

	@Override
	public void update(PendingKey detachedInstance) {
		long beginTime = System.currentTimeMillis();
		log.info(new StringBuilder("BEGIN INPARAM:PendingKey detachedInstance=").append(detachedInstance).toString());
		try {
			getHibernateTemplate().update(detachedInstance);
		} catch (RuntimeException re) {
			throw re;
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" ").toString());
	}

	@Override
	public void update(final String certsn, final String reasonDec) {
		long beginTime = System.currentTimeMillis();
		log.info(new StringBuilder("BEGIN INPARAM:String certsn=").append(certsn).append(", String reasonDec=").append(reasonDec)
				.toString());
		// The callback runs with the Session that HibernateTemplate.execute supplies, and the
		// parameters are final so the anonymous class can capture them.
		HibernateCallback updateRoleCallBack = new HibernateCallback() {
			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				// This timer shadows the outer one and measures only the query execution.
				long beginTime = System.currentTimeMillis();
				log.info(new StringBuilder("BEGIN INPARAM:Session session=").append(session).toString());
				// A bulk HQL update writes straight to the database, so PendingKey objects already
				// loaded in the session keep their old reasondesc.
				Query hbQuery = session.createQuery(
						"update cn.com.talvevo.pki.ca.scheduler.pendingtask.dao.model.PendingKey t set t.reasondesc=? where t.certsn=?");
				// Positional indexes are zero-based and follow the order of the question marks:
				// index 0 is the new reason and index 1 is the serial number.
				hbQuery.setParameter(0, reasonDec);
				hbQuery.setParameter(1, certsn);
				// executeUpdate returns the number of matched rows, boxed here; no record with
				// that serial number gives 0 and does not throw.
				Object returnObject = hbQuery.executeUpdate();
				long endTime = System.currentTimeMillis() - beginTime;
				log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" OUTPARAM:Object=").append(returnObject).toString());
				return returnObject;
			}
		};
		getHibernateTemplate().execute(updateRoleCallBack);
		long endTime = System.currentTimeMillis() - beginTime;
		log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" ").toString());
	}
}
