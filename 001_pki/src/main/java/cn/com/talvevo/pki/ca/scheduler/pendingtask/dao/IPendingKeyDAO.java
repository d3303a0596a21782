/*
 * Declares persistence for key pending records, which are looked up, updated and deleted by
 * certificate serial number, along with a full listing and an in-place update of only a record's
 * reason text.
 */
package cn.com.talvevo.pki.ca.scheduler.pendingtask.dao;

import cn.com.talvevo.pki.ca.scheduler.pendingtask.dao.model.PendingKey;

import java.util.List;

public interface IPendingKeyDAO {
	/**
	 * 添加一个密钥挂起记录
	 */
	public void add(PendingKey transientInstance);

	/**
	 * 删除一个密钥挂起记录
	 */
	public void delete(PendingKey persistentInstance);

	/**
	 * 按照证书序列号查询密钥挂起记录
	 */
	public PendingKey findById(String certsn);

	/**
	 * 查询所有密钥挂起记录
	 */
	public List<PendingKey> findALL();

	/**
	 * 更改一个密钥挂起记录
	 */
	public void update(PendingKey detachedInstance);

	/**
	 * 按照证书序列号删除密钥挂起记录
	 */
	public void delete(String certsn);

	/**
	 * 按照证书序列号更新密钥挂起记录原因
	 */
	public void update(String certsn, String reasonDec);
}
