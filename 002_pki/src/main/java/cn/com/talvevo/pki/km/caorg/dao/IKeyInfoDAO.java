/*
 * Declares the same persistence operations for Cakeyinfo records as the Caorg DAO does, with
 * findById keyed by a String key id; KeyInfoDAO is the Hibernate-backed implementation that
 * callers reach through this type.
 */
package cn.com.talvevo.pki.km.caorg.dao;

import cn.com.talvevo.pki.km.caorg.dao.model.Cakeyinfo;

import java.util.List;

public interface IKeyInfoDAO {
	@SuppressWarnings("unchecked")
	public void persist(Cakeyinfo transientInstance);

	@SuppressWarnings("unchecked")
	public void attachDirty(Cakeyinfo instance);

	@SuppressWarnings("unchecked")
	public void attachClean(Cakeyinfo instance);

	@SuppressWarnings("unchecked")
	public void delete(Cakeyinfo persistentInstance);

	@SuppressWarnings("unchecked")
	public Cakeyinfo merge(Cakeyinfo detachedInstance);

	@SuppressWarnings("unchecked")
	public Cakeyinfo findById(String keyid);

	@SuppressWarnings("unchecked")
	public List<Cakeyinfo> findByExample(Cakeyinfo instance);
}
