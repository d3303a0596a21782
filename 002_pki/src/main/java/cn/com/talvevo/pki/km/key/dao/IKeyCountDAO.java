package cn.com.talvevo.pki.km.key.dao;

import cn.com.talvevo.pki.km.key.dao.model.StatisticKey;

import java.util.List;

/**
 * <p>Title:密钥统计</p>
 */
public interface IKeyCountDAO {
	/**
	 * 待用密钥总数统计
	 * @return
	 */
	long getStoredKeyAllCount();
	/**
	 * 当前密钥总数统计
	 * @return
	 */
	long getCurrentKeyCount();
	/**
	 * 归档密钥总数统计
	 * @return
	 */
	long getArchivedKeyCount();
	/**
	 * 统计按CAID分的当前密钥数
	 * @param caId
	 * @return
	 */
	List<StatisticKey> getCurrentKeyCountByCAID(String caId);
	/**
	 * 统计按CAID分的归档密钥数
	 * @param caId
	 * @return
	 */
	List<StatisticKey> getArchivedKeyCountByCAID(String caId);
	/**
	 * 根据类型/长度  统计当前待用密钥的数量信息
	 * return  List StatisticKey
	 */
	List<StatisticKey> getStoredKeyCountBySizeAndAlg();
}
