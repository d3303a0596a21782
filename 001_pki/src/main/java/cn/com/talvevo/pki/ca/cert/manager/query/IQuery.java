package cn.com.talvevo.pki.ca.cert.manager.query;

/**
 * <pre>
 * 查询接口
 * 
 * </pre>
 */
public interface IQuery {
	
	/**
	 * 获取查询语句
	 * 
	 * @return 查询语句
	 */
	public String getQueryString();
}
