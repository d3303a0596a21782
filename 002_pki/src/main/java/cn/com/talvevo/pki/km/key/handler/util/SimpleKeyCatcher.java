/*
 * Key catcher that asks the DAO for a single matching key on every call, with no caching and no
 * deletion of the returned key here.
 */
package cn.com.talvevo.pki.km.key.handler.util;

import cn.com.talvevo.pki.km.key.dao.IStoredkeyDAO;
import cn.com.talvevo.pki.km.key.dao.model.Storedkey;

public class SimpleKeyCatcher implements IKeyCatcher{

	private IStoredkeyDAO storedKeyDAO;
	
	public Storedkey getRequireKey(String keyAlg,int keySize) throws Exception{
		//获取最新的密钥
		return storedKeyDAO.findReuqireKey(keyAlg,keySize);
	}

	public IStoredkeyDAO getStoredKeyDAO()
	{
		return storedKeyDAO;
	}

	public void setStoredKeyDAO(IStoredkeyDAO storedKeyDAO)
	{
		this.storedKeyDAO = storedKeyDAO;
	}
}
