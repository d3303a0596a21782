/*
 * Operation log contract with full and paged list lookups, two statistics lists and a single-entry
 * query, all taking OperationLogParams. It also has insertArcLog, which writes one
 * OperationLogBean. Every method signals failure with IDAException.
 */
package cn.com.talvevo.pki.audit.km.dao;

import cn.com.talvevo.pki.audit.km.dao.model.OperationLogBean;
import cn.com.talvevo.pki.audit.km.dao.model.OperationLogParams;
import cn.com.talvevo.pki.core.IDAException;

import java.util.List;

public interface IOperationLogArcDao {

    public List queryForList(OperationLogParams oloParams) throws IDAException;

    public List queryForList(OperationLogParams oloParams, int iSkipResults,
            int iMaxResults) throws IDAException;

    public List statSelectOptLog(OperationLogParams oloParams)
            throws IDAException;
    
    public List statisticForList(OperationLogParams oloParams) throws IDAException;

    public void insertArcLog(OperationLogBean oloBean) throws IDAException;

    public Object singleQuery(OperationLogParams oloParams)
            throws IDAException;
    
}
