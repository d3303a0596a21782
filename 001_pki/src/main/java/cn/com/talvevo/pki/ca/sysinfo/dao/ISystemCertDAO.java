/*
 * Persistence operations for SystemCert records: save, reattach with or without changes, delete,
 * merge, lookup by string id, and query by example. SystemCertDAO implements them on Hibernate.
 */
package cn.com.talvevo.pki.ca.sysinfo.dao;

import cn.com.talvevo.pki.ca.sysinfo.dao.model.SystemCert;

import java.util.List;

public abstract interface ISystemCertDAO {

	public abstract void persist(SystemCert transientInstance);

	public abstract void attachDirty(SystemCert instance);

	public abstract void attachClean(SystemCert instance);

	public abstract void delete(SystemCert persistentInstance);

	public abstract SystemCert merge(SystemCert detachedInstance);

	public abstract SystemCert findById(String id);

	public abstract List<SystemCert> findByExample(SystemCert instance);
}
