/*
 * Declares the persistence operations for escrow operator records, with lookup by a String id.
 * KeyEscrowOperDAO implements each method as one HibernateTemplate call.
 */
package cn.com.talvevo.pki.km.escrow.dao;

import cn.com.talvevo.pki.km.escrow.dao.model.KeyEscrowOper;

import java.util.List;

public interface IKeyEscrowOperDAO
{
	
	public abstract void persist(KeyEscrowOper transientInstance);
	
	public abstract void attachDirty(KeyEscrowOper instance);
	
	public abstract void attachClean(KeyEscrowOper instance);
	
	public abstract void delete(KeyEscrowOper persistentInstance);
	
	public abstract KeyEscrowOper merge(KeyEscrowOper detachedInstance);
	
	public abstract KeyEscrowOper findById(java.lang.String id);
	

	public abstract List<KeyEscrowOper> findByExample(KeyEscrowOper instance);
}
