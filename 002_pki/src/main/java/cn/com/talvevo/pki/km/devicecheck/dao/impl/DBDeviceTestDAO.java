/*
 * Saves and removes SysInfo records through the Spring Hibernate template, rewrapping any
 * exception as IDAException with its message and cause; the two probe methods are empty here.
 */
package cn.com.talvevo.pki.km.devicecheck.dao.impl;

import cn.com.talvevo.pki.core.IDAException;
import cn.com.talvevo.pki.km.devicecheck.dao.IDBDeviceTestDAO;
import cn.com.talvevo.pki.km.devicecheck.dao.model.SysInfo;

import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

public class DBDeviceTestDAO extends HibernateDaoSupport implements
		IDBDeviceTestDAO {

	public void delete(SysInfo model) throws IDAException {
		try {
			// The template exists only once a session factory has been injected into the support
			// base class.
			this.getHibernateTemplate().delete(model);
		} catch (Exception e) {
			throw new IDAException(e.getMessage(), e);
		}

	}

	public void persist(SysInfo model) throws IDAException {
		try {
			this.getHibernateTemplate().persist(model);
		} catch (Exception e) {
			throw new IDAException(e.getMessage(), e);
		}

	}

	public void arcSearch() throws IDAException {

	}

	public void backSearch() throws IDAException {

	}

}
