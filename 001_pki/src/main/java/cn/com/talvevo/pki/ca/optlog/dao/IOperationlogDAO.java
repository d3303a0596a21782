/*
 * Declares the data access contract for operation log rows: saving one, deleting one, and fetching
 * all rows older than a cutoff time.
 */
package cn.com.talvevo.pki.ca.optlog.dao;

import cn.com.talvevo.pki.log.bean.Operationlog;

import java.util.List;

public interface IOperationlogDAO {

	public void persist(Operationlog transientInstance);

	public void delete(Operationlog persistentInstance);
	
	/** 
	 * 查询结束时间之前的日志
	 * 
	 * @param endTime
	 * @return
	 */
	public List<Operationlog> findByOptTime(long endTime);
}
