/*
 * Declares how archived operation-log records are stored, through a single persist operation.
 */
package cn.com.talvevo.pki.web.km.optlog.dao;

import cn.com.talvevo.pki.log.bean.Operationlogarc;

public interface IConsoleOptLogArcDAO
{
	public void persist(Operationlogarc transientInstance);
}
