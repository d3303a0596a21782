/*
 * Declares the single operation that replaces a root-certificate row and moves its references in
 * one call.
 */
package cn.com.talvevo.pki.ca.mutiroot.dao;

import cn.com.talvevo.pki.ca.mutiroot.dao.model.RootCert;
import cn.com.talvevo.pki.core.IDAException;

/**
 * 
 * 根证书管理事务接口
 */
public interface IRootCert_TransactionTargetDAO {

	
	/**
	 * old_caId may be null; it is compared against the new row's caid to decide whether anything
	 * is deleted first.
	 */
	public void add(RootCert rootCert, Integer old_caId) throws IDAException;
}
