/*
 * Sets the audit state of a console operation-log record by running updateSingleConsoleLog once
 * through the injected SqlMapClientTemplate, and reports the outcome as a status code rather than
 * a row count.
 */
package cn.com.talvevo.pki.audit.km.dao.impl;

import cn.com.talvevo.pki.audit.km.dao.IConsoleLogUpdateDAO;
import cn.com.talvevo.pki.audit.km.dao.model.ConsoleOptLogParams;
import cn.com.talvevo.pki.core.IDAException;

import org.springframework.orm.ibatis.support.SqlMapClientDaoSupport;

/**
 * <p> Title: 密钥管理管理日志修改</p>
 *
 */
public class KMConsoleOptLogUpdateDao extends SqlMapClientDaoSupport 
                            implements IConsoleLogUpdateDAO{

	/*
	 * 修改操作日志审计状态。(non-Javadoc)
	 * @see cn.com.talvevo.pki.audit.km.dao.IConsoleLogUpdateDAO#updateLogAudit(cn.com.talvevo.pki.audit.km.dao.model.ConsoleOptLogParams)
	 */
	@Override
	public int updateLogAudit(ConsoleOptLogParams params) throws IDAException {
		// Null params skip the database and return 1. A return of 0 means only that the statement
		// ran, whatever number of rows it changed. Any failure is wrapped as IDAException
		// 10070001.
		if(params == null)
			return 1;
		try{
			this.getSqlMapClientTemplate().update("updateSingleConsoleLog",params);
			return 0;
		}catch(Exception e){
			throw new IDAException("10070001",e);
		}
	}

}
