/*
 * Declares one check each for the main, store and archive databases, LDAP, and general, RSA and
 * SM2 crypt devices, all throwing IDAException.
 */
package cn.com.talvevo.pki.km.devicecheck.manager;

import cn.com.talvevo.pki.core.IDAException;

public interface IDeviceTestManager {
	public void testDB() throws IDAException;
	public void testStoreDB() throws IDAException;
	public void testArcDB() throws IDAException;
	public void testLDAP() throws IDAException;
	public void testCryptDevice() throws IDAException;
	public void testRSACryptDevice() throws IDAException;
	public void testSM2CryptDevice() throws IDAException;
}
