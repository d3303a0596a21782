/*
 * Contract for console operation log reads, all driven by ConsoleOptLogParams: a paged list, an
 * int result count, a single-entry detail and a statistics list. Each method fails with
 * IDAException.
 */
package cn.com.talvevo.pki.audit.km.dao;

import cn.com.talvevo.pki.audit.km.dao.model.ConsoleOptLogParams;
import cn.com.talvevo.pki.core.IDAException;

import java.util.List;

public interface IConsoleLogDAO {
	public List queryConsoleLog(ConsoleOptLogParams params, int skipResults,
			int maxResults) throws IDAException;
    
   public int statQueryResultCount(ConsoleOptLogParams params) throws IDAException;

   public Object queryConsoleLogDetail(ConsoleOptLogParams params) throws IDAException;

   public List statConsoleLog(ConsoleOptLogParams params) throws IDAException;
}
