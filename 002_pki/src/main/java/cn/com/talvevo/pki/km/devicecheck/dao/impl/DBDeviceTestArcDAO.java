package cn.com.talvevo.pki.km.devicecheck.dao.impl;

import cn.com.talvevo.pki.core.IDAException;
import cn.com.talvevo.pki.km.devicecheck.dao.IDBDeviceTestDAO;
import cn.com.talvevo.pki.km.devicecheck.dao.model.SysInfo;

import org.hibernate.Query;
import org.hibernate.Session;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

public class DBDeviceTestArcDAO extends HibernateDaoSupport implements
		IDBDeviceTestDAO {

	private static final Logger log = LoggerFactory.getLogger(DBDeviceTestArcDAO.class);

	/**
	 * Succeeds silently when the archive query runs; any failure is logged and rethrown as
	 * IDAException.
	 */
	public void arcSearch() throws IDAException{
		long start = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");

		Session session = null;
		try {
			// Trivial count query used to check that the archive database is reachable
			String hql = "select count(*) from Archivedkey where 1=1";
			session = this.getSessionFactory().openSession();
			Query query = session.createQuery(hql);


			// At most one row is fetched, so the check stays cheap however large the table is.
			query.setFirstResult(0);
			query.setMaxResults(1);
			query.list();
			
			// This closes only the opened session; the shared session factory stays open
			// for later calls on this DAO and other DAOs.
			session.close();
		} catch (Exception e) {
			log.error("", e);
			if (session != null) {
				session.close();
			}
			throw new IDAException(e.getMessage(), e);

		}
    
		// Elapsed time is logged only on success, since the failure path throws first.
		long time = System.currentTimeMillis() - start;
		log.info("END TOTALTIME:" + time + " ");		
	}

	public void backSearch() throws IDAException {

	}

	public void delete(SysInfo model) throws IDAException {

	}

	public void persist(SysInfo model) throws IDAException {

	}

}
