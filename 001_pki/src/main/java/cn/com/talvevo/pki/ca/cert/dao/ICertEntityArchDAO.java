/*
 * Declares storage for CertEntityArch records: load by a cdpId string, persist, delete and merge
 * returning the entity, two attach methods, and findByCertSN returning a raw List for one serial.
 */
package cn.com.talvevo.pki.ca.cert.dao;

import cn.com.talvevo.pki.ca.cert.dao.model.CertEntityArch;

import java.util.List;

public abstract interface ICertEntityArchDAO {
		
		public CertEntityArch load(String cdpId);
		
		public CertEntityArch persist(CertEntityArch transientInstance);

		public CertEntityArch delete(CertEntityArch persistentInstance);

		public CertEntityArch merge(CertEntityArch persistentInstance);
		
		public void attachDirty(CertEntityArch instance);

		public void attachClean(CertEntityArch instance);
		
		public List findByCertSN(String certSN);

}
