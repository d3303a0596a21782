/*
 * Operation log contract that combines reads, deletes and lookup lists. Lists come from
 * OperationLogParams either in full or paged by skip and max counts, alongside a single-entry
 * query and several statistics lists. Rows can be deleted by Long id or by matching params. The
 * parameterless methods return lists for subjects, admins and CA orgs, and getCertEntity filters
 * by a subject string. All failures surface as IDAException.
 */
package cn.com.talvevo.pki.audit.km.dao;

import cn.com.talvevo.pki.audit.km.dao.model.OperationLogParams;
import cn.com.talvevo.pki.core.IDAException;

import java.util.List;

public interface IOperationLogDao {

    public List queryForList(OperationLogParams oloParams) throws IDAException;

    public List queryForList(OperationLogParams oloParams, int iSkipResults,
            int iMaxResults) throws IDAException;

    public Object singleQuery(OperationLogParams oloParams) throws IDAException;

    public List statSelectOptLog(OperationLogParams oloParams)
            throws IDAException;
    
    public List statisticForList(OperationLogParams oloParams) throws IDAException;

    public void deleteForId(Long id) throws IDAException;

    public void deleteForData(OperationLogParams oloParams) throws IDAException;

    public List getOperCertSubject() throws IDAException;

    public List getAdmin() throws IDAException;

    public List getCertEntity(String certsubject) throws IDAException;

    public List statisticOperCount(OperationLogParams oloParams)
            throws IDAException;
    
	public List getCaOrg() throws IDAException;
	public List statisticCaOrgCount(OperationLogParams oloParams) throws IDAException;
}
