package cn.com.talvevo.pki.ca.ctml.dao;

import cn.com.talvevo.pki.ca.ctml.dao.model.SelfExtInfo;

import java.util.List;

/**
 * Persistence contract for custom extension definitions, looked up by either their name or their
 * OID.
 */
public interface ISelfExtDAO {

	/**
	 * 创建扩展信息
	 *
	 * @param selfExtInfo 扩展信息
	 */
	void createSelfExten(SelfExtInfo selfExtInfo);

	/**
	 * 删除扩展信息
	 *
	 * @param selfExtInfo 扩展信息
	 */
	void deleteSelfExten(SelfExtInfo selfExtInfo);

	/**
	 * 更新扩展信息
	 *
	 * @param selfExtInfo 扩展信息
	 */
	void updateSelfExten(SelfExtInfo selfExtInfo);

	/**
	 * 搜索扩展信息
	 *
	 * @param selfExtInfo 扩展信息
	 * @param first 开始页
	 * @param max 页大小
	 * @return 扩展信息列表
	 */
	List searchSelfExten(SelfExtInfo selfExtInfo, int first, int max);

	/**
	 * 根据扩展名搜索扩展信息
	 *
	 * @param name 扩展名
	 * @return 扩展信息
	 */
	SelfExtInfo loadByName(String name);

	/**
	 * 根据OID搜索扩展信息
	 *
	 * @param oid OID
	 * @return 扩展信息
	 */
	SelfExtInfo loadByOid(String oid);
}
