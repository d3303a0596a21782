/*
 * Writes audit results for an operation log through the updateSingleLog statement. It returns 0
 * once the update has run and 1 when params is null.
 */
package cn.com.talvevo.pki.audit.ca.dao.impl;

import cn.com.talvevo.pki.audit.ca.dao.IUpdateLogDao;
import cn.com.talvevo.pki.audit.ca.dao.model.OperationLogParams;
import cn.com.talvevo.pki.core.IDAException;

import org.springframework.orm.ibatis.support.SqlMapClientDaoSupport;

public class CAUpdateLogDao extends SqlMapClientDaoSupport implements IUpdateLogDao {

	@Override
	public int updateLogAudit(OperationLogParams params) throws IDAException {
		if(params==null)return 1;
		try {
			getSqlMapClientTemplate().update("updateSingleLog",params);
		} catch (Exception e) {
			// Uses the same code 80500001 that singleQuery uses.
			throw new IDAException("80500001", e);
		} 
		return 0;
	}
}
