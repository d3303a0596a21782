/*
 * Sets the audit state of an operation-log record by running updateSingleLog once through the
 * injected SqlMapClientTemplate, and returns a status code instead of the number of rows updated.
 */
package cn.com.talvevo.pki.audit.km.dao.impl;

import cn.com.talvevo.pki.audit.km.dao.IUpdateLogDao;
import cn.com.talvevo.pki.audit.km.dao.model.OperationLogParams;
import cn.com.talvevo.pki.core.IDAException;

import org.springframework.orm.ibatis.support.SqlMapClientDaoSupport;

/**
 * <p> Title: 密钥管理修改日志</p>
 *
 */
public class KMUpdateLogDao extends SqlMapClientDaoSupport 
        implements IUpdateLogDao{

	/* 
	 * 修改操作日志审计状态。(non-Javadoc)
	 * @see cn.com.talvevo.pki.audit.km.dao.IUpdateLogDao#updateLogAudit(cn.com.talvevo.pki.audit.km.dao.model.OperationLogParams)
	 */
	public int updateLogAudit(OperationLogParams params) throws IDAException {
		// Returns 1 for null params without touching the database, and 0 once the update has run
		// even if it matched no row. Failures become IDAException 10070001.
		if(params == null)
			return 1;
		try{
			this.getSqlMapClientTemplate().update("updateSingleLog",params);
			return 0;
		}catch(Exception e){
			throw new IDAException("10070001",e);
		}
	}

}
