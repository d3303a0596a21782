package cn.com.talvevo.pki.audit.ca.dao;

import cn.com.talvevo.pki.audit.ca.dao.model.ConsoleOptLogParams;
import cn.com.talvevo.pki.core.IDAException;

import java.util.List;

/**
* @Description: console审计日志DAO
*/
public interface IConsoleLogDAO {
	/**
	 * 查询console日志
	 * @param param
	 * @param startPosition
	 * @param maxResult
	 * @return List
	 * @throws IDAException
	 */
	public List queryConsoleLog(ConsoleOptLogParams param, int startPosition, int maxResult) throws IDAException;
	/**
	 * 查询console日志详细内容
	 * @param param
	 * @return Object
	 * @throws IDAException
	 */
	public Object queryConsoleLogDetail(ConsoleOptLogParams param) throws IDAException;
	/**
	 * 统计查询结果条目
	 * @param param
	 * @return resultCount
	 * @throws IDAException
	 */
	public int statQueryResultCount(ConsoleOptLogParams param) throws IDAException;
	/**
	 * consoleLog统计
	 * @param param
	 * @return List
	 * @throws IDAException
	 */
	public List statConsoleLog(ConsoleOptLogParams param) throws IDAException;
}
