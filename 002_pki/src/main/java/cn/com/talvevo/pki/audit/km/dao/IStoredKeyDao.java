/*
 * Contract with one statistics list query driven by StoredKeyParams and one single-object lookup
 * by OperationLogParams, both throwing IDAException.
 */
package cn.com.talvevo.pki.audit.km.dao;

import cn.com.talvevo.pki.audit.km.dao.model.OperationLogParams;
import cn.com.talvevo.pki.audit.km.dao.model.StoredKeyParams;
import cn.com.talvevo.pki.core.IDAException;

import java.util.List;

public interface IStoredKeyDao {
	public List statisticForList(StoredKeyParams params) throws IDAException;

	public Object queryForObject(OperationLogParams params) throws IDAException;
}
