package cn.com.talvevo.pki.km.key.dao;

import cn.com.talvevo.pki.km.key.dao.model.Archivedkey;
import cn.com.talvevo.pki.km.key.dao.model.KeyId;

import java.util.List;
import java.util.Map;

/**
 * <p>
 * Description: 归档密钥DAO接口
 * </p>
 * 
 */
public interface IArchivedkeyDAO {
	/**
	 * @param transientInstance
	 */
	void persist(Archivedkey transientInstance);

	/**
	 * @param detachedInstance
	 */
	void attachDirty(Archivedkey detachedInstance);

	/**
	 * @param instance
	 */
	void attachClean(Archivedkey instance);

	/**
	 * @param persistentInstance
	 */
	void delete(Archivedkey persistentInstance);

	/**
	 * @param detachedInstance
	 */
	Archivedkey merge(Archivedkey detachedInstance);

	/**
	 * @param id
	 */
	Archivedkey findById(KeyId id);

	/**
	 * @param instance
	 */
	List<Archivedkey> findByExample(Archivedkey instance);

	/**
	 * 条件获取密钥的查询
	 */
	List<Archivedkey> query(KeyQueryParams queryParams) throws Exception;

	/**
	 * 获取审批密钥的信息 密钥ID,密钥算法,密钥长度
	 * 
	 * @param params
	 * @return
	 */
	List<Archivedkey> findByApply(Map params);
}
