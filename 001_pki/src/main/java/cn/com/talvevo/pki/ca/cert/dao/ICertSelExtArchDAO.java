/*
 * Declares storage for CertSelExtArch rows, looked up by the composite CertSelfextId key or by
 * certificate serial. Persist, delete and both attach methods return nothing, merge returns a
 * CertSelExtArch, and findByCertSN gives a raw List.
 */
package cn.com.talvevo.pki.ca.cert.dao;

import cn.com.talvevo.pki.ca.cert.dao.model.CertSelExtArch;
import cn.com.talvevo.pki.ca.cert.dao.model.CertSelfextId;

import java.util.List;

public abstract interface ICertSelExtArchDAO {
		public abstract void persist(CertSelExtArch instance);

		public abstract void attachDirty(CertSelExtArch instance);

		public abstract void attachClean(CertSelExtArch instance);

		public abstract void delete(CertSelExtArch persistentInstance);

		public abstract CertSelExtArch merge(CertSelExtArch detachedInstance);

		public abstract CertSelExtArch findById(CertSelfextId id);

		public abstract List findByCertSN(String certSN);
}
