package cn.com.talvevo.pki.ca.issue.dao;

import cn.com.talvevo.pki.ca.issue.dao.model.Crl;

import java.util.List;

/**
 * 吊销列表操作
 * 
 */
public interface ICrlDAO {

	/**
	 * 添加或更新吊销列表
	 * 
	 * @param transientInstance
	 */
	public void persist(Crl transientInstance);

	/**
	 * 删除吊销列表
	 * 
	 * @param transientInstance
	 */
	public void delete(Crl transientInstance);

	/**
	 * 获取吊销列表
	 * 
	 * @return List 吊销列表
	 */
	public List<Crl> getCRLs();

	/**
	 * 分页查询
	 * 
	 * @param fromIndex
	 * @param rowCount
	 * @return List 吊销列表
	 */
	public List<Crl> queryCrl(int fromIndex, int rowCount);

	/**
	 * 按证书类型分页查询
	 * 
	 * @param fromIndex
	 * @param rowCount
	 * @param type
	 * @return List
	 */
	public List<Crl> queryCrlForCertType(int fromIndex, int rowCount, String type);

	/**
	 * 按证书类型查询
	 * 
	 * @param type
	 * @return List
	 */
	public List<Crl> queryCrlForCertType(String type);
	/**
	 * 补签
	 * @return List
	 */
	public List<Crl> queryAddCrlForCertType();

}
