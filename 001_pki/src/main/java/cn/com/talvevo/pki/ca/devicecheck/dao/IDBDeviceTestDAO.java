package cn.com.talvevo.pki.ca.devicecheck.dao;

import cn.com.talvevo.pki.ca.devicecheck.dao.model.SysInfo;
import cn.com.talvevo.pki.core.IDAException;

/**
 * Data access for the SysInfo row written and removed during the database device test.
 */
public interface IDBDeviceTestDAO {

	/**
	 * 插入数据库。
	 * @param sysInfo 系统信息
	 * @throws IDAException
	 */
	public void persist(SysInfo sysInfo) throws IDAException;
	
	/**
	 * 删除数据库数据。
	 * @param sysInfo 系统信息
	 * @throws IDAException
	 */
	public void delete(SysInfo sysInfo) throws IDAException;
	
}
