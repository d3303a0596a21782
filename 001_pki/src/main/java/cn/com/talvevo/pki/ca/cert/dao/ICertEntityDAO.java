/*
 * Declares storage for CertEntity records, loaded by a cdpId string or listed by certificate
 * serial. Persist, delete and merge return the entity, while the attach methods return nothing.
 */
package cn.com.talvevo.pki.ca.cert.dao;

import cn.com.talvevo.pki.ca.cert.dao.model.CertEntity;

import java.util.List;

public abstract interface ICertEntityDAO {

		public CertEntity persist(CertEntity transientInstance);

		public CertEntity delete(CertEntity persistentInstance);

		public CertEntity merge(CertEntity persistentInstance);
		
		public CertEntity load(String cdpId);
		
		public List findByCertSN(String certSN);
		
		public void attachDirty(CertEntity instance);

		public void attachClean(CertEntity instance);
}
