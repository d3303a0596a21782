/*
 * Declares saving CertRights records and two reads: the full list, or only the records whose sn
 * and ctmlname equal a given pair. The constants are shared string keys.
 */
package cn.com.talvevo.pki.ca.privilege.dao;

import cn.com.talvevo.pki.ca.privilege.dao.model.CertRights;

import java.util.List;

public interface ICertRightsDAO {
	
	public final static String SN = "sn";
	
	public final static String CTMLNAME = "ctmlname";

	public final static String BASEDN = "basedn";
	
	public final static String OPERATION = "operation";
	public final static String SIGN_SERVER = "signServer";
	public final static String SIGN_CLIENT = "signClient";
	
	public void save(CertRights transientInstance);

	public List<CertRights> getListCertRighsList();
	public List<CertRights> getBaseDNList(String certsn,String ctmlname);
}
