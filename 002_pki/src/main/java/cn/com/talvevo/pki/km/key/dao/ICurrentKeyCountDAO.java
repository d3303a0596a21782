package cn.com.talvevo.pki.km.key.dao;

import cn.com.talvevo.pki.km.key.dao.model.StatisticKey;

import java.util.List;

/**
 * <p>Title:当前密钥统计</p>
 */
public interface ICurrentKeyCountDAO {
	/**
	 * 当前密钥总数统计
	 * @return
	 */
	long getCurrentKeyCount();
	/**
	 * 统计按CAID分的当前密钥数
	 * @param caId
	 * @return
	 */
	List<StatisticKey> getCurrentKeyCountByCAID(String caId);
	/**
	 * cms当前密钥总数统计
	 * @param caId
	 * @return
	 */
	Long getCmsCurrentKeyCountByCAID(String caId);
}
