/*
 * One update operation driven by ConsoleOptLogParams, returning an int and failing with
 * IDAException.
 */
package cn.com.talvevo.pki.audit.km.dao;

import cn.com.talvevo.pki.audit.km.dao.model.ConsoleOptLogParams;
import cn.com.talvevo.pki.core.IDAException;

public interface IConsoleLogUpdateDAO {
	public int updateLogAudit(ConsoleOptLogParams params) throws IDAException;
}
