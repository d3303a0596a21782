/*
 * One update driven by OperationLogParams, returning an int and failing with IDAException.
 */
package cn.com.talvevo.pki.audit.km.dao;

import cn.com.talvevo.pki.audit.km.dao.model.OperationLogParams;
import cn.com.talvevo.pki.core.IDAException;

public interface IUpdateLogDao {

    public int updateLogAudit(OperationLogParams oloParams) throws IDAException;
}
