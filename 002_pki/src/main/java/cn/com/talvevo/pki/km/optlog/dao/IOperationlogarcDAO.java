/*
 * Declares storing one archived operation log record as a new row.
 */
package cn.com.talvevo.pki.km.optlog.dao;

import cn.com.talvevo.pki.km.optlog.dao.model.Operationlogarc;

public interface IOperationlogarcDAO {
	public void persist(Operationlogarc transientInstance);
}
