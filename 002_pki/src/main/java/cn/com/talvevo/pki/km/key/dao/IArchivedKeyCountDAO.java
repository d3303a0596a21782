package cn.com.talvevo.pki.km.key.dao;

import cn.com.talvevo.pki.km.key.dao.model.StatisticKey;

import java.util.List;

/**
 * <p>Title:归档密钥统计</p>
 */
public interface IArchivedKeyCountDAO {
	/**
	 * 归档密钥总数统计
	 * @return
	 */
	long getArchivedKeyCount();
	/**
	 * 统计按CAID分的归档密钥数
	 * @param caId
	 * @return
	 */
	List<StatisticKey> getArchivedKeyCountByCAID(String caId);

}
