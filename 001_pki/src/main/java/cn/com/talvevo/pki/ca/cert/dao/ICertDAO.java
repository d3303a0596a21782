package cn.com.talvevo.pki.ca.cert.dao;

import cn.com.talvevo.pki.ca.cert.dao.model.Cert;
import cn.com.talvevo.pki.ca.cert.manager.query.IQuery;
import cn.com.talvevo.pki.ca.cert.request.CertArchRequest;

import java.util.List;

/**
 * Data access for live certificate records. load takes the serial number string, and persist,
 * delete and merge return a Cert.
 */
public abstract interface ICertDAO {
		
	/**
	 * Called separately from the getters, so clearing counts does not return a value.
	 */
	public void cleanCertCount();

	public void cleanUsingCertCount();
	
		public abstract List find(IQuery query);
		
		/**
		 * Paged form of find, bounded by numstart and numTo.
		 */
		public abstract List find(IQuery query , int numstart , int numTo);

		public abstract int count(IQuery query);
		
		public Cert load(java.lang.String certSN);
		
		public Cert persist(Cert cert);

		public Cert delete(Cert cert);

		public Cert merge(Cert cert);
		
		public abstract void attachDirty(Cert instance);

		public abstract void attachClean(Cert instance);
	/**
	 * 根据过期时间查询已过期证书
	 * @param lastTime
	 * @return
	 */
		public abstract List findByTime(long lastTime);
	
	/**
	 * 根据年份查询证书
	 * @param fromTime
	 * @param toTime
	 * @return
	 */
		public abstract List findByYear(long fromTime, long toTime);
	/**
	 * 根据过期时间归档证书
	 * @param lastTime
	 * @return
	 */
		public abstract List archCert(long lastTime);
	/**
	 * 根据归档参数归档证书
	 * @param entity
	 * @param beginIndex
	 * @param rowCount
	 * @return
	 */
		public abstract List archCert(CertArchRequest entity,int beginIndex,int rowCount);

	/**
	 * 根据月份查询证书
	 * @param beginTime
	 * @param endTime
	 * @return
	 */
		public abstract List findByMonth(long beginTime, long endTime);

		/**
		 * 获取证书总数
		 */
		public abstract List countCaAllCert();
		
		/**
		 * Unpaged form of query; the four-argument overload adds paging and fuzzy matching.
		 */
		public List query(CertQueryParams queryParams);

		/**
		 * 证书查询接口，业务表与证书表的联合查询
		 * 
		 * @param queryParams
		 * @return
		 */
		public List cmsQuery(CertQueryParams queryParams);

		public List queryCertEntity(CertQueryParams queryParams);
		
		/**
		 * 证书查询接口
		 * 
		 * @param queryParams
		 *            查询参数
		 * @param fromIndex
		 *            查询开始索引
		 * @param rowCount
		 *            查询个数
		 * @param isMatch
		 *            是否进行内容模糊匹配
		 * @return 返回查询结果集
		 */
		public List query(CertQueryParams queryParams, int fromIndex, int rowCount, boolean isMatch);
	  
	  public abstract long getCertCount();
	  
	  public abstract long getCertCount(String certStatus);
	  
	  public abstract long getUsingCertCount();
	  
	  /**
	   * 获取最大的CDP id值
	   * @return int 最大的id;
	   */
	  public abstract int getMaxCdpID();

		/**
		 * Uses the same beginTime and dataType as getBatchCertUpdateList, so it can give the total
		 * for that paged list.
		 */
		public abstract int countBatchCertUpdateCertSize(long beginTime, String dataType);

		public abstract List getBatchCertUpdateList(long beginTime, String dataType,int min, int max) ;
	    
		/**
		 * 获取一批证书中,最大的非双证序列号
		 * @return 该批证书中,最大的非双证序列号
		 */
	    public Long getMaxCertSN();
	    
		/**
		 * 获取一批证书中,最大的双证序列号
		 * @return 该批证书中,最大的双证序列号
		 */
	    public Long getMaxDoubleCertSN();

		/**
		 * Overload of getMaxCdpID narrowed by dataType.
		 */
		public abstract int getMaxCdpID(String dataType);
}
