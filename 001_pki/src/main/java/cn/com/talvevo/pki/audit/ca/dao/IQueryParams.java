package cn.com.talvevo.pki.audit.ca.dao;

/**
 * @Description: 查询参数接口
 */
public interface IQueryParams {
	/**
	 * 获取操作类型
	 * @return String
	 */
	public String getObjectType();
	/**
	 * 获取操作id
	 * @return String
	 */
	public String getObjectId();
}
