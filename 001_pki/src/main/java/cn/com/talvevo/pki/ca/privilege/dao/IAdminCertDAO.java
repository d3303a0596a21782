/*
 * Declares the AdminCert lookups: by id, by a populated example instance, and by a query filtered
 * on status and ctmlname, plus shared string constants.
 */
package cn.com.talvevo.pki.ca.privilege.dao;

import cn.com.talvevo.pki.ca.privilege.dao.model.AdminCert;

import java.util.List;

public interface IAdminCertDAO {
	
	public final static String CERTSTATUS = "certstatus";

	public final static String SUBJECT = "subject";
	
	public final static String CTMLNAME = "ctmlName";
	
	public final static String SUBJECTUPPERCASE = "subjectuppercase";

	public AdminCert findById(java.lang.String id);

	public List<AdminCert> findByExample(AdminCert instance);

	public List find(AdminCert instance);

}
