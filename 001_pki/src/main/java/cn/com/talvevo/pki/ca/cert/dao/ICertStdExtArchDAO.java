/*
 * Declares storage for CertStdExtArch rows, keyed by the same CertStandardExtId that
 * ICertStandardextDAO uses. Persist, delete and both attach methods return void, merge returns the
 * row, and findByCertSN returns a raw List.
 */
package cn.com.talvevo.pki.ca.cert.dao;

import cn.com.talvevo.pki.ca.cert.dao.model.CertStandardExtId;
import cn.com.talvevo.pki.ca.cert.dao.model.CertStdExtArch;

import java.util.List;

public abstract interface ICertStdExtArchDAO {
		public abstract void persist(CertStdExtArch instance);

		public abstract void attachDirty(CertStdExtArch instance);

		public abstract void attachClean(CertStdExtArch instance);

		public abstract void delete(CertStdExtArch persistentInstance);

		public abstract CertStdExtArch merge(CertStdExtArch detachedInstance);

		public abstract CertStdExtArch findById(CertStandardExtId id);

		public abstract List findByCertSN(String certSN);
}
