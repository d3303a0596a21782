/*
 * Writes a change to one console-log record through the "updateSingleConsoleLog" statement and
 * reports the outcome as a status code instead of the row count.
 */
package cn.com.talvevo.pki.audit.ca.dao.impl;

import cn.com.talvevo.pki.audit.ca.dao.IConsoleLogUpdateDAO;
import cn.com.talvevo.pki.audit.ca.dao.model.ConsoleOptLogParams;
import cn.com.talvevo.pki.core.IDAException;

import org.springframework.orm.ibatis.support.SqlMapClientDaoSupport;

public class CAConsoleOptLogUpdateDao extends SqlMapClientDaoSupport implements IConsoleLogUpdateDAO {

	
	/**
	 * Returns 1 for null params without touching the database. It returns 0 once the update runs,
	 * even if no row matched, and wraps any failure in IDAException with code "80500301".
	 */
	public int updateLogAudit(ConsoleOptLogParams params)  throws IDAException{
		if (params == null)
		{
			return 1;
		}
        try {
            this.getSqlMapClientTemplate().update("updateSingleConsoleLog", params);
            return 0;
        } catch (Exception e) {
            throw new IDAException("80500301", e);
        }


	}

}
