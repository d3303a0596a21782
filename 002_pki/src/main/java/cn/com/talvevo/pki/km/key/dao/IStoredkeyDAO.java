package cn.com.talvevo.pki.km.key.dao;

import cn.com.talvevo.pki.km.key.dao.model.Storedkey;

import java.util.List;
import java.util.Map;

/**
 * <p>
 * Description: 存储密钥DAO接口
 * </p>
 * 
 */
public interface IStoredkeyDAO {
	/**
	 * @param transientInstance
	 */
	void persist(Storedkey transientInstance);

	/**
	 * @param detachedInstance
	 */
	void attachDirty(Storedkey detachedInstance);

	/**
	 * @param instance
	 */
	void attachClean(Storedkey instance);

	/**
	 * @param keyId
	 */
	void delete(String keyId);

	/**
	 * @param detachedInstance
	 */
	Storedkey merge(Storedkey detachedInstance);

	/**
	 * @param keyId
	 */
	Storedkey findById(String keyId);

	/**
	 * @param instance
	 */
	List<Storedkey> findByExample(Storedkey instance);

	/**
	 * 获取指定类型的一个密钥
	 * 
	 * @return
	 */
	Storedkey findReuqireKey(String keyType, int keySize);

	/**
	 * 批量获取指定类型的密钥
	 * 
	 * @param keyType
	 * @param keySize
	 * @param keyCount
	 * @return
	 */
	List<Storedkey> findRequireKeyList(String keyType, int keySize,
			int keyCount);

	/**
	 * 按签发CA的ID，密钥类型和大小统计密钥数量
	 * 
	 * @return List<StoredKey>
	 */
	List getCountForKeyInfoApply(Map params);
}
