/*
 * Contract for current key reads: a full and a paged list lookup by CurrentKeyParams, two
 * statistics list queries, and a single-object lookup that takes OperationLogParams. Every method
 * reports failure as IDAException.
 */
package cn.com.talvevo.pki.audit.km.dao;

import cn.com.talvevo.pki.audit.km.dao.model.CurrentKeyParams;
import cn.com.talvevo.pki.audit.km.dao.model.OperationLogParams;
import cn.com.talvevo.pki.core.IDAException;

import java.util.List;

public interface ICurrentKeyDao {
	public List queryForList(CurrentKeyParams params) throws IDAException;

	public List queryForList(CurrentKeyParams params, int skipResults,
			int maxResults) throws IDAException;
	
	public List statSelectCurrentKey(CurrentKeyParams params)
		throws IDAException;
	
	public List statisticForList(CurrentKeyParams params) throws IDAException;

    public Object queryForObject(OperationLogParams params) throws IDAException;
}
