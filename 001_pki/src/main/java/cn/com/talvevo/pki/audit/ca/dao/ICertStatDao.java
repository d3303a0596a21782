/*
 * Certificate statistics queries. The four count queries take CertStatusStatParams and declare no
 * checked exception, while the two parameterless lookups declare IDAException.
 */
package cn.com.talvevo.pki.audit.ca.dao;

import cn.com.talvevo.pki.audit.ca.dao.model.CertStatusStatParams;
import cn.com.talvevo.pki.core.IDAException;

import java.util.List;

/**
 * @Description: 证书统计DAO接口
 */
public interface ICertStatDao {
	public List getStatusCount(CertStatusStatParams params);
	
	public List getOverdueCertCount(CertStatusStatParams params);

	public List getValidCertCount(CertStatusStatParams params);
	
	public List getUnvalidCertCount(CertStatusStatParams params);

	public List getCtmlName() throws IDAException;
	
	public List getOperCertSubject() throws IDAException;
}
