/*
 * Persistence contract for SystemCert records keyed by a String id, offering Hibernate-style
 * persist, reattach, merge, delete, lookup by id and query-by-example operations.
 */
package cn.com.talvevo.pki.km.sysinfo.dao;

import cn.com.talvevo.pki.km.sysinfo.dao.model.SystemCert;

import java.util.List;

/**
 * Data access interface for domain model class SystemCert.
 * @see cn.com.talvevo.pki.km.sysinfo.dao.model.SystemCert
 */

public interface ISystemCertDAO {

    public void persist(SystemCert transientInstance);

    public void attachDirty(SystemCert instance);

    public void attachClean(SystemCert instance);

    public void delete(SystemCert persistentInstance);

    public SystemCert merge(SystemCert detachedInstance);

    /**
     * In the implementation shown, returns null when no record has this id.
     */
    public SystemCert findById(String id);

    public List<SystemCert> findByExample(SystemCert instance);
}
