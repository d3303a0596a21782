/*
 * Declares the persistence operations for root-certificate rows: generic create, attach, merge,
 * delete and lookup by id or example, plus two queries over all rows.
 */
package cn.com.talvevo.pki.ca.mutiroot.dao;

import cn.com.talvevo.pki.ca.mutiroot.dao.model.RootCert;

import java.util.List;

/**
 * 
 * RootCert表操作类的接口
 */
public interface IRootCertDAO {
	public void persist(RootCert transientInstance);

	public void attachDirty(RootCert instance);

	public void attachClean(RootCert instance);

	public void delete(RootCert rootCert);

	public RootCert merge(RootCert detachedInstance);

	public RootCert findById(java.lang.Integer id);

	public List<RootCert> findByExample(RootCert instance);

	/**
	 * The implementation returns the number of rows rather than the largest caid.
	 */
	public Integer getMaxCdpId();

	/**
	 * 
	 * 根据证书类型（外部还是根），获取当前正在使用的证书的caid
	 * 
	 * @param CertType
	 *            证书类型（外部还是根）
	 * @return
	 */
	public int getExtOrRootCurrentCaId(String CertType);

	/*
	 * 根据caid删除数据库中的根证书
	 */
	public void delete(Integer id);

}
