package cn.com.talvevo.pki.web.ca.optlog.dao;

import cn.com.talvevo.pki.log.bean.ConsoleOptLog;

import java.util.List;

/**
 * findByOptTime's bound is exclusive: a log stamped exactly at endTime is not returned.
 */
public interface IConsoleOptLogDAO {
	/**
	 * 持久化操作日志
	 * @param transientInstance
	 */
	void persist(ConsoleOptLog transientInstance);

	/**
	 * 删除数据库中操作日志
	 * @param persistentInstanc 
	 */
	void delete(ConsoleOptLog persistentInstanc);
	
	/**
	 * 查找操作日志
	 * @param endTime long 查询条件，查询日志的截止时间
	 * @return  数据库中早于查询时间的日志记录
	 */
	public List<ConsoleOptLog> findByOptTime(long endTime);
}
