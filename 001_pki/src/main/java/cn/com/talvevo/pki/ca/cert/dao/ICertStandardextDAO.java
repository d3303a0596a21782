/*
 * Declares storage for CertStandardExt rows keyed by the composite CertStandardExtId, with lookup
 * by certificate serial through findByCertSN. Each persist, delete, merge and attach method
 * returns a CertStandardExt, and lists come back as raw Lists.
 */
package cn.com.talvevo.pki.ca.cert.dao;

import cn.com.talvevo.pki.ca.cert.dao.model.CertStandardExt;
import cn.com.talvevo.pki.ca.cert.dao.model.CertStandardExtId;

import java.util.List;

public abstract interface ICertStandardextDAO {
	public CertStandardExt persist(CertStandardExt transientInstance);

	public CertStandardExt delete(CertStandardExt persistentInstance);

	public CertStandardExt merge(CertStandardExt persistentInstance);

	public CertStandardExt load(CertStandardExtId certStdExtId);
	
	public List findByCertSN(String certSN);

	public CertStandardExt attachDirty(CertStandardExt instance);

	public CertStandardExt attachClean(CertStandardExt instance);
}
