/*
 * Declares the persistence operations for Caorg records: storing a new one, reattaching, deleting,
 * merging, loading by a String identifier and querying with a filled-in sample object; CAOrgDAO
 * implements it over Hibernate.
 */
package cn.com.talvevo.pki.km.caorg.dao;

import cn.com.talvevo.pki.km.caorg.dao.model.Caorg;

import java.util.List;

public interface ICAOrgDAO {
	@SuppressWarnings("unchecked")
	public void persist(Caorg transientInstance) ;

	@SuppressWarnings("unchecked")
	public void attachDirty(Caorg instance);

	@SuppressWarnings("unchecked")
	public void attachClean(Caorg instance);

	@SuppressWarnings("unchecked")
	public void delete(Caorg persistentInstance) ;

	@SuppressWarnings("unchecked")
	public Caorg merge(Caorg detachedInstance) ;

	@SuppressWarnings("unchecked")
	public Caorg findById(String id) ;

	@SuppressWarnings("unchecked")
	public List<Caorg> findByExample(Caorg instance) ;
}
