/*
 * Contract for archived key reads: a full and a paged list lookup by ArchivedKeyParams, two
 * statistics list queries, and a single-object lookup that takes OperationLogParams. Every method
 * reports failure as IDAException.
 */
package cn.com.talvevo.pki.audit.km.dao;

import cn.com.talvevo.pki.audit.km.dao.model.ArchivedKeyParams;
import cn.com.talvevo.pki.audit.km.dao.model.OperationLogParams;
import cn.com.talvevo.pki.core.IDAException;

import java.util.List;

public interface IArchivedKeyDao {
	public List queryForList(ArchivedKeyParams params) throws IDAException;

	public List queryForList(ArchivedKeyParams params, int skipResults,
			int maxResults) throws IDAException;

	public List statSelectArchivedKey(ArchivedKeyParams params)
			throws IDAException;
	
	public List statisticForList(ArchivedKeyParams params) throws IDAException;

	public Object queryForObject(OperationLogParams params) throws IDAException;
}
