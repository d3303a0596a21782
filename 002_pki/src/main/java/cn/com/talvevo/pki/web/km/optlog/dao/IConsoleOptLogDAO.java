/*
 * Declares saving, deleting and lookup by operation time for console operation-log records.
 */
package cn.com.talvevo.pki.web.km.optlog.dao;

import cn.com.talvevo.pki.log.bean.ConsoleOptLog;

import java.util.List;

public interface IConsoleOptLogDAO
{
	public void persist(ConsoleOptLog transientInstance);
	
	public void delete(ConsoleOptLog persistentInstance);	
	
	public List<ConsoleOptLog> findByOptTime(long endTime);
}
