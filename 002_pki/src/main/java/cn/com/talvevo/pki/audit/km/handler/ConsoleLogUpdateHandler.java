/*
 * Passes audit-state updates for console operation logs to an injected IConsoleLogUpdateDAO, which
 * setConsoleLogUpdateDao must supply before use.
 */
package cn.com.talvevo.pki.audit.km.handler;

import cn.com.talvevo.pki.audit.km.dao.IConsoleLogUpdateDAO;
import cn.com.talvevo.pki.audit.km.dao.model.ConsoleOptLogParams;
import cn.com.talvevo.pki.core.IDAException;

public class ConsoleLogUpdateHandler {
	private IConsoleLogUpdateDAO consoleLogUpdateDao;

	public IConsoleLogUpdateDAO getConsoleLogUpdateDao() {
		return consoleLogUpdateDao;
	}

	public void setConsoleLogUpdateDao(IConsoleLogUpdateDAO consoleLogUpdateDao) {
		this.consoleLogUpdateDao = consoleLogUpdateDao;
	}

	/**
	 * 更新操作日志的审核状态，失败时返回0
	 */
	public int updateAuditLog(ConsoleOptLogParams params) {
		// Returns the DAO's result; an IDAException is swallowed and yields 0, while any other
		// exception propagates to the caller.
		int ret = 0;
		try {
			ret = consoleLogUpdateDao.updateLogAudit(params);
		} catch (IDAException idaEx) {
			return ret;

		}
		return ret;
	}
}
