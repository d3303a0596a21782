/*
 * Declares the root certificate operations callers use. These are reloading from storage, adding a
 * cert (optionally with an old CA id), changing a cert's keystore path, deleting by CA id, reading
 * entries one by one or as lists, and reading current CA ids overall or by cert type.
 */
package cn.com.talvevo.pki.ca.mutiroot.manager;

import cn.com.talvevo.pki.ca.mutiroot.RootCertInfo;
import cn.com.talvevo.pki.ca.mutiroot.dao.model.RootCert;
import cn.com.talvevo.pki.core.IDAException;

import java.util.List;

public interface IRootCertManager {

	public void refresh() throws IDAException;
	
	public void addRootCert(RootCert rootCert) throws IDAException;
	
	public void updateRootCert(String caId, String newFilePath) throws IDAException;
	
	public int getCurrentCaId() throws IDAException;
	
	public int getExtOrRootCurrentCaId(String certType) throws IDAException;
	
	public RootCertInfo getRootCertInfo(String caId);
	
	public List<RootCertInfo> getRootCertInfoList();
	
	public List<RootCertInfo> getUsingRootCertInfoList();

	public void delete(String caId) throws IDAException;

	public void addRootCert(RootCert rootCert,Integer old_caId) throws IDAException;
}
