package cn.com.talvevo.pki.audit.ca.dao;

import cn.com.talvevo.pki.audit.ca.dao.model.ConsoleOptLogParams;
import cn.com.talvevo.pki.core.IDAException;

/**
 * The write side is split from the read-only IConsoleLogDAO.
 */
public interface IConsoleLogUpdateDAO {
	
	/**
	 * 已审计日志打标记
	 * @param param
	 * @return int
	 * @throws IDAException
	 */
	public int updateLogAudit(ConsoleOptLogParams param) throws IDAException;

}
