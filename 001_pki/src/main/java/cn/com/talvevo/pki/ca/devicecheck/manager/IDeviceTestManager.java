package cn.com.talvevo.pki.ca.devicecheck.manager;

import cn.com.talvevo.pki.core.IDAException;

/**
 * 设备测试manager
 *
 */
public interface IDeviceTestManager {

	/**
	 * 初始化以及测试数据库
	 * @throws IDAException 
	 */
	void testDB() throws IDAException;
	
	/**
	 * 初始化以及测试LDAP
	 * @throws IDAException 
	 */
	void testLDAP() throws IDAException;
	
	/**
	 * 初始化以及测试加密设备
	 * @throws IDAException 
	 */
	void testCryptDevice() throws IDAException;
	
	/**
	 * 测试RSA设备
	 * @throws IDAException 
	 */
	void testRSACryptDevice() throws IDAException;
	
	/**
	 * 测试SM2设备
	 * @throws IDAException 
	 */
	void testSM2CryptDevice() throws IDAException;
	
}
