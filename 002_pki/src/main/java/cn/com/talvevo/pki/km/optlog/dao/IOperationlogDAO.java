/*
 * Declares storing, deleting and time-bounded lookup of operation log records for a
 * Hibernate-backed implementation.
 */
package cn.com.talvevo.pki.km.optlog.dao;

import cn.com.talvevo.pki.km.optlog.dao.model.Operationlog;

import java.util.List;

public interface IOperationlogDAO {
	
	public void persist(Operationlog transientInstance);
	
	public void delete(Operationlog persistentInstance);
	
	public List<Operationlog> findByOptTime(long endTime);
}
