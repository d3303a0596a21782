package cn.com.talvevo.pki.ca.cert.dao;

import java.util.List;

/**
 * Live certificate queries. queryCounts takes the same parameters as query, so it can total a
 * paged result.
 */
public abstract interface ICertQueryDAO {
		/**
		 * 初始化方法
		 */
		public void init();
		/**
		 * 证书查询接口
		 * @param queryParams
		 * @return
		 */
		public List query(CertQueryParams queryParams);
		/**
		 * 证书查询接口
		 * @param queryParams
		 * @return
		 */
		public List queryCertEntity(CertQueryParams queryParams);
		/**
		 * 证书查询接口
		 * @param queryParams
		 * 查询参数
		 * @param fromIndex
		 * 查询开始索引
		 * @param rowCount
		 * 查询个数
		 * @param isMatch
		 * 是否进行内容模糊匹配
		 * @return
		 * 返回查询结果集
		 */
		public List query(CertQueryParams queryParams , int fromIndex , int rowCount , boolean isMatch);
		/**
		 * 统计证书
		 * @param queryParams
		 * @return
		 */
		public long queryCounts(CertQueryParams queryParams);
}
