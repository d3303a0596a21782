/*
 * Holds references to the stored, current and archived key DAOs, set through bean-style setters
 * and read back through matching getters; no method shown here calls them.
 */
package cn.com.talvevo.pki.km.key.dao.impl;

import cn.com.talvevo.pki.km.key.dao.IKeyTransactionDAO;

/**
 * 密钥管理事务DAO
 *
 */
public class KeyTransactionDAO implements IKeyTransactionDAO{

	private StoredkeyDAO storedKeyDAO;
	private CurrentkeyDAO currentKeyDAO;
	private ArchivedkeyDAO archivedKeyDAO;
	
	public StoredkeyDAO getStoredKeyDAO() {
		return storedKeyDAO;
	}
	public void setStoredKeyDAO(StoredkeyDAO storedKeyDAO) {
		this.storedKeyDAO = storedKeyDAO;
	}
	public CurrentkeyDAO getCurrentKeyDAO() {
		return currentKeyDAO;
	}
	public void setCurrentKeyDAO(CurrentkeyDAO currentKeyDAO) {
		this.currentKeyDAO = currentKeyDAO;
	}
	public ArchivedkeyDAO getArchivedKeyDAO() {
		return archivedKeyDAO;
	}
	public void setArchivedKeyDAO(ArchivedkeyDAO archivedKeyDAO) {
		this.archivedKeyDAO = archivedKeyDAO;
	}
	/**
	 * Prints each DAO's own toString, or "null" for any reference not yet set.
	 */
	@Override
	public String toString() {
		return "KeyTransactionDAO [archivedKeyDAO=" + archivedKeyDAO
				+ ", currentKeyDAO=" + currentKeyDAO + ", storedKeyDAO="
				+ storedKeyDAO + "]";
	}
	
	
}
