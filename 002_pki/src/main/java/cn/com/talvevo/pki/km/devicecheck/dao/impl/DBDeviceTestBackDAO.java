package cn.com.talvevo.pki.km.devicecheck.dao.impl;

import cn.com.talvevo.pki.core.IDAException;
import cn.com.talvevo.pki.km.devicecheck.dao.IDBDeviceTestDAO;
import cn.com.talvevo.pki.km.devicecheck.dao.model.SysInfo;

import org.hibernate.Query;
import org.hibernate.Session;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

public class DBDeviceTestBackDAO extends HibernateDaoSupport implements
		IDBDeviceTestDAO {

	public void arcSearch() throws IDAException {

	}

	/**
	 * Succeeds silently when the backup query runs; failures are rethrown as IDAException with the
	 * original cause attached.
	 */
	public void backSearch() throws IDAException {
		Session session = null;
		try {			
			// Trivial count query used to check that the backup database is reachable
			String hql = "select count(*) from Storedkey where 1=1";
			session = this.getSessionFactory().openSession();
			Query query = session.createQuery(hql);

			
			// A single-row limit keeps the reachability probe cheap regardless of table size.
			query.setFirstResult(0);
			query.setMaxResults(1);
			query.list();
			
			// The session opened above is closed on both success and failure paths.
			session.close();
		} catch (Exception e) {
			e.printStackTrace();
			if (session != null) {
				session.close();
			}
			throw new IDAException(e.getMessage(), e);

		}

	}

	public void delete(SysInfo model) throws IDAException {

	}

	public void persist(SysInfo model) throws IDAException {

	}

}
