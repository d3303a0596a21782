package cn.com.talvevo.pki.km.key.dao;

import cn.com.talvevo.pki.km.key.dao.model.Currentkey;
import cn.com.talvevo.pki.km.key.dao.model.KeyId;

import java.util.List;
import java.util.Map;

/**
 * <p>
 * Description: 当前密钥DAO接口
 * </p>
 * 
 */
public interface ICurrentkeyDAO {
	/**
	 * @param transientInstance
	 */
	void persist(Currentkey transientInstance);

	/**
	 * @param detachedInstance
	 */
	void attachDirty(Currentkey detachedInstance);

	/**
	 * @param instance
	 */
	void attachClean(Currentkey instance);

	/**
	 * @param persistentInstance
	 */
	void delete(Currentkey persistentInstance);

	/**
	 * @param detachedInstance
	 */
	Currentkey merge(Currentkey detachedInstance);

	/**
	 * @param id
	 */
	Currentkey findById(KeyId id);

	/**
	 * @param instance
	 */
	List<Currentkey> findByExample(Currentkey instance);

	/**
	 * 根据查询条件分页查询密钥
	 * 
	 * @param params
	 * @return
	 * @throws Exception
	 */
	List<Currentkey> query(KeyQueryParams params) throws Exception;

	/**
	 * 条件获取密钥的查询
 	 *
	 */
	List<Currentkey> findByApply(Map params);
}
