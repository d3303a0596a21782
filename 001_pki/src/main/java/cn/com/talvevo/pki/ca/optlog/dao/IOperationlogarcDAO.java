/*
 * Declares the single operation used to save an archived operation log row.
 */
package cn.com.talvevo.pki.ca.optlog.dao;

import cn.com.talvevo.pki.log.bean.Operationlogarc;

public interface IOperationlogarcDAO {
	public void persist(Operationlogarc transientInstance); 
}
