package cn.com.talvevo.pki.km.key.dao;

import cn.com.talvevo.pki.km.key.dao.model.CertEntity;

import java.util.List;

/**
 * <p>
 * Description: 证书拥有者DAO接口
 * </p>
 * 
 */
public interface ICertEntityDAO {

	/**
	 * @param certEntity
	 */
	CertEntity persist(CertEntity certEntity);

	/**
	 * @param persistentInstance
	 */
	CertEntity delete(CertEntity persistentInstance);

	/**
	 * @param detachedInstance
	 */
	CertEntity merge(CertEntity detachedInstance);
	

	/**
	 * @param id
	 */
	CertEntity load(String id);

	/**
	 * @param certSN
	 */
	List findByCertSN(String certSN);
	/**
	 * @param detachedInstance
	 */
	void attachDirty(CertEntity detachedInstance);
	/**
	 * @param detachedInstance
	 */
	void attachClean(CertEntity detachedInstance);

}
