package cn.com.talvevo.pki.km.key.dao;

import cn.com.talvevo.pki.km.key.dao.model.StatisticKey;

import java.util.List;

/**
 * <p>Title:待用密钥统计</p>
 */
public interface IStoredKeyCountDAO {
	/**
	 * 待用密钥总数统计
	 * @return
	 */
	long getStoredKeyAllCount();
	
	/**
	 * 根据类型/长度  统计当前待用密钥的数量信息
	 * return  List StatisticKey
	 */
	List<StatisticKey> getStoredKeyCountBySizeAndAlg();
}
