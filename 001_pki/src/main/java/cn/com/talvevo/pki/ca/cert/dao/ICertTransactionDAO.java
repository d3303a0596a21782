/*
 * Declares certificate lifecycle operations at two levels. Methods taking Cert, CertEntity or
 * Revokedcert objects return nothing. Most methods taking a CertInfo (apply, update,
 * updateCertData, revokeCert, download, holdCert, unholdCert) return a CertInfo and can throw
 * IDAException. Getters hand out the ICertDAO, ICertEntityDAO, ICertSelfextDAO,
 * ICertStandardextDAO and IRevokedcertDAO, so callers can reach single-table operations through
 * the same object.
 */
package cn.com.talvevo.pki.ca.cert.dao;

import cn.com.talvevo.pki.ca.cert.dao.model.Cert;
import cn.com.talvevo.pki.ca.cert.dao.model.CertEntity;
import cn.com.talvevo.pki.ca.cert.dao.model.Revokedcert;
import cn.com.talvevo.pki.core.IDAException;
import cn.com.talvevo.pki.core.entity.CertInfo;

import java.util.Date;
import java.util.Set;

public abstract interface ICertTransactionDAO  {

	public CertInfo apply(CertInfo certInfo,boolean isFlush)throws IDAException;	
	
	public CertInfo apply(CertInfo certInfo,boolean isFlush,boolean isUpdate)throws IDAException;	
	
	/**
	 * Takes both the new and the old CertInfo, plus the old notBefore as a separate Date.
	 */
	public CertInfo update(CertInfo certInfo , CertInfo oldCertInfo,Date oldNotBefore)throws IDAException ;

	public void certArch(Cert cert)throws IDAException;
	
	public void saveCert(Cert cert, Set certEntitys, Set certStandardExts);
	
	public void saveCert(Cert cert, CertEntity certEntity,
			                 CertEntity certEntity2,
                       CertInfo certInfo)throws IDAException;
	
	public void saveCert(CertInfo certInfo)throws IDAException;
	
	public void updateCert(String oldCertSN,Cert cert, Set certEntitySet, Set certStandartExtSet);
	
	public void updateCert(String oldCertSN,Cert cert,CertEntity certEntity, Set certEntitySet, Set certStandartExtSet);

	public void downloadCert(String certSN, CertEntity certEntity);

	public void revokeCert(Revokedcert revokedcert);

	public void revokeCert(Revokedcert revokedcert , Revokedcert oldRevokedcert);

	public void holdCert(Revokedcert revokedcert);
	
	public void holdDobuleCert(Revokedcert revokedcert, Revokedcert cert);

	public void unholdCert(String CertSN);

	/**
	 * unholdCert comes in two forms: by serial alone, or with a holdDate string as well.
	 */
	public void unholdCert(String certSN, String holdDate);
	
	public ICertDAO getCertDAO();

	public ICertEntityDAO getCertEntityDAO();
	
	public ICertSelfextDAO getCertSelfextDAO();
	
	public ICertStandardextDAO getCertStandardextDAO();
	
	public IRevokedcertDAO getRevokedcertDAO();

  public CertInfo updateCertData(CertInfo oldCertInfo)throws IDAException;

	public CertInfo revokeCert(CertInfo certInfo,Date revokeDate)throws IDAException;
	
	public CertInfo download(CertInfo certInfo)throws IDAException;
	
	public CertInfo holdCert(CertInfo certInfo , Date holdTime)throws IDAException ;

	public CertInfo unholdCert(CertInfo certInfo)throws IDAException ;

}
