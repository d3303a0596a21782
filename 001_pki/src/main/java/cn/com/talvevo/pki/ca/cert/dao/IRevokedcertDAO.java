/*
 * Declares storage for Revokedcert records loaded by a cdpId string, plus bulk reads.
 * getRevokedCerts is overloaded on a start index, a revocation time given as long or String, and a
 * count, and every overload returns a raw List. deleteOverdueCert returns an int, and getMaxCDPID
 * returns the largest CDPID.
 */
package cn.com.talvevo.pki.ca.cert.dao;

import cn.com.talvevo.pki.ca.cert.dao.model.Revokedcert;

import java.util.List;

public abstract interface IRevokedcertDAO {
		/**
		 * 根据证书序列号获取已吊销、已暂停吊销，未过期的实体
		 * @param certSN
		 * @return
		 */
		public abstract Revokedcert getRevokedcert(String certSN);
		
		public Revokedcert persist(Revokedcert transientInstance);

		public Revokedcert delete(Revokedcert persistentInstance);

		public Revokedcert merge(Revokedcert persistentInstance);
		
		public Revokedcert load(String cdpId);
		
		public void attachDirty(Revokedcert instance);

		public void attachClean(Revokedcert instance);

		public int deleteOverdueCert();
		
		public abstract List getRevokedCerts();
		
		public abstract List getRevokedCerts(long revokedTime);
		
		public abstract List getRevokedCerts(int fromIndex);
		
		public abstract List getRevokedCerts(int fromIndex,long revokedTime);
		
		/**
		 * 获取最大的CDPID值
		 * @return int 最大的CDPID;
		 */
		public abstract int getMaxCDPID();

		public abstract List getRevokedCerts(String revokedTime);

		public abstract List getRevokedCerts(int fromIndex,
				String revokedTime);

		public abstract List getRevokedCerts(long revokedTime,
				String revokedTime2);

		public abstract List getRevokedCerts(int fromIndex, long count,
				String next);
	
}
