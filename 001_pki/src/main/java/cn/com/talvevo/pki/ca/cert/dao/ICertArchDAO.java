package cn.com.talvevo.pki.ca.cert.dao;

import cn.com.talvevo.pki.ca.cert.dao.model.CertArch;

import java.util.List;

/**
 * Data access for archived certificate records, keyed by a String id. Results are untyped Lists.
 */
public abstract interface ICertArchDAO {
		public abstract void persist(CertArch instance);

		public abstract void attachDirty(CertArch instance);

		public abstract void attachClean(CertArch instance);

		public abstract void delete(CertArch persistentInstance);

		public abstract CertArch merge(CertArch detachedInstance);

		public abstract CertArch findById(String id);

		public abstract CertArch load(String id);

		public abstract List findByExample(CertArch instance);
		
		/**
		 * 归档证书查询
		 * 
		 * @param queryParams
		 * @return
		 * @throws Exception
		 */
		public abstract List query(CertQueryParams queryParams) throws Exception;
		
		/**
		 * 归档证书查询
		 * 
		 * @param queryParams
		 * @param fromIndex
		 * @param rowCount
		 * @param isMatch
		 * @return
		 * @throws Exception
		 */
		public abstract List query(CertQueryParams queryParams, int fromIndex,
				int rowCount, boolean isMatch) throws Exception;
		
	  /**
	   * The three counters return long. getCount4CertApply filters by serial number and status
	   * together.
	   */
	  public abstract long getCertCount();
	  
	  public abstract long getCount4CertApply(String certSN, String certStatus);
	  
	  public abstract long getUsingCertCount();
	  
	  /**
	   * 获取最大的CDP id值
	   * @return int 最大的id;
	   */
	  public abstract int getMaxCdpID();

	  /**
	   * 用于统计列表数量
	   * @param ctmlName
	   * @return
	   */
	  public long getCertCountByCtmlName(String ctmlName);
	  /**
	   * 用于查询证书列表
	   * @param time
	   * @param fromIndex
	   * @param rowCount
	   * @return
	   */
	  public List getCertListByCtmlName(String time,int fromIndex,int rowCount);
}
