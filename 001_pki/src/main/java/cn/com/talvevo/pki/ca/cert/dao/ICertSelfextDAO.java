/*
 * Declares storage for CertSelfext rows keyed by CertSelfextId, the same key type
 * ICertSelExtArchDAO uses. Unlike that interface, every write method here, attach ones included,
 * returns the entity, and findByCertSN gives a raw List.
 */
package cn.com.talvevo.pki.ca.cert.dao;

import cn.com.talvevo.pki.ca.cert.dao.model.CertSelfext;
import cn.com.talvevo.pki.ca.cert.dao.model.CertSelfextId;

import java.util.List;

public abstract interface ICertSelfextDAO {
	public CertSelfext persist(CertSelfext transientInstance);

	public CertSelfext delete(CertSelfext persistentInstance);

	public CertSelfext merge(CertSelfext persistentInstance);

	public CertSelfext load(CertSelfextId certSelfextId);
	
	public List findByCertSN(String certSN);
	
	public CertSelfext attachDirty(CertSelfext instance);

	public CertSelfext attachClean(CertSelfext instance);
}
