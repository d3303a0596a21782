/*
 * Thin Hibernate access for CertEntity records: each method passes the entity straight to the
 * HibernateTemplate, persist and delete hand back the same instance they received, and merge
 * returns the managed copy.
 */
package cn.com.talvevo.pki.km.key.dao.impl;

import cn.com.talvevo.pki.km.key.dao.ICertEntityDAO;
import cn.com.talvevo.pki.km.key.dao.model.CertEntity;

import java.util.List;

import org.hibernate.LockMode;
import org.springframework.orm.hibernate3.support.HibernateDaoSupport;

public class CertEntityDAO extends HibernateDaoSupport implements ICertEntityDAO {

	public CertEntity persist(CertEntity entity) {
		this.getHibernateTemplate().persist(entity);
		return entity;
	}

	public CertEntity delete(CertEntity entity) {
		this.getHibernateTemplate().delete(entity);
		return entity;
	}

	public CertEntity merge(CertEntity detachedInstance) {

		return this.getHibernateTemplate().merge(detachedInstance);

	}

	public CertEntity load(String id) {
		// load may return a proxy that reads the database only on first access, and fails at that
		// point if no row has this id.
		return this.getHibernateTemplate().load(CertEntity.class,
				id);
	}

	public void attachDirty(CertEntity instance) {
		getHibernateTemplate().saveOrUpdate(instance);
	}

	public void attachClean(CertEntity instance) {
		this.getHibernateTemplate().lock(instance, LockMode.NONE);
	}

	public List findByCertSN(String certSN) {
		// Positional HQL filter on certSN; the alias id names the entity, not its identifier.
		return this.getHibernateTemplate().find(
				"from CertEntity id where id.certSN=?", certSN);
	}

}
