/*
 * Data-access contract for the device-check DAOs: persist and delete SysInfo records, plus two
 * count-query database reachability probes.
 */
package cn.com.talvevo.pki.km.devicecheck.dao;

import cn.com.talvevo.pki.core.IDAException;
import cn.com.talvevo.pki.km.devicecheck.dao.model.SysInfo;

public interface IDBDeviceTestDAO {

	public void delete(SysInfo model) throws IDAException;

	public void persist(SysInfo model) throws IDAException;
	
	public void backSearch()throws IDAException;
	
	public void arcSearch()throws IDAException;

}
