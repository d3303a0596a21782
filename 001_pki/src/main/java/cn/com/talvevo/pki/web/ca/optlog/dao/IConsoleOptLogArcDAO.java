/*
 * Declares the single operation that stores an archived operation-log record.
 */
package cn.com.talvevo.pki.web.ca.optlog.dao;

import cn.com.talvevo.pki.log.bean.Operationlogarc;

public interface IConsoleOptLogArcDAO {
	/**
	 * 将操作日志归档
	 * @param transientInstance
	 */
	void persist(Operationlogarc transientInstance);
}
