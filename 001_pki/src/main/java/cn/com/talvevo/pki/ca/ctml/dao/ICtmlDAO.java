package cn.com.talvevo.pki.ca.ctml.dao;

import cn.com.talvevo.pki.ca.ctml.dao.model.CtmlInfo;

import java.util.List;

/**
 * Persistence contract for policy mapping records. The implementation looks records up by name
 * through load and by id through a filtered search; ca_id links a record to its CA.
 */
public interface ICtmlDAO {

	/**
	 * 创建策略映射信息
	 *
	 * @param ctmlInfo 策略映射
	 * @return 策略映射
	 */
	CtmlInfo insert(CtmlInfo ctmlInfo);

	/**
	 * 删除策略映射信息
	 *
	 * @param ctmlInfo 策略映射
	 * @return 策略映射
	 */
	CtmlInfo delete(CtmlInfo ctmlInfo);

	/**
	 * 更新策略映射信息
	 *
	 * @param ctmlInfo 策略映射
	 * @return 策略映射
	 */
	CtmlInfo update(CtmlInfo ctmlInfo);

	/**
	 * 获取策略映射信息
	 *
	 * @param ctmlName 策略映射名
	 * @return 策略映射信息
	 */
	CtmlInfo load(String ctmlName);

	/**
	 * 获取策略映射信息
	 *
	 * @param id ID
	 * @return 策略映射信息
	 */
	CtmlInfo loadById(String id);

	/**
	 * 搜索策略映射信息
	 *
	 * @param ctmlInfo 策略映射
	 * @param first 起始记录位置
	 * @param max 最大记录数，不大于0时不分页
	 * @return 策略映射列表
	 */
	List search(CtmlInfo ctmlInfo, int first, int max);

	/**
	 * 根据策略映射名批量搜索策略映射信息
	 *
	 * @param ctmlNameArr 策略映射名称数组
	 * @return 策略映射列表
	 */
	List<CtmlInfo> getCtmlByCtmlName(String[] ctmlNameArr);

	/**
	 * 根据CA ID搜索策略映射信息
	 *
	 * @param ca_id CA ID
	 * @return 策略映射列表
	 */
	List getCtmlByCa_id(int ca_id);

	/**
	 * 更新 CA ID
	 *
	 * @param oldID 原CA ID
	 * @param newID 现CA ID
	 * @return 更新行数
	 */
	int updateCAId(int oldID, int newID);
}
