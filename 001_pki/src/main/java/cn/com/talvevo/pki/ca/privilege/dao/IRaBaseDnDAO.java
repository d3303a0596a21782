/*
 * Declares writes for RaBaseDn records (save, saveOrUpdate, update, delete) and reads by id, raId,
 * raName, or of all rows.
 */
package cn.com.talvevo.pki.ca.privilege.dao;

import cn.com.talvevo.pki.ca.privilege.dao.model.RaBaseDn;

import java.util.List;

public interface IRaBaseDnDAO {
	
	public final static String RA_BASEDN = "raBasedn";
	
	public final static String SIGN_SERVER = "signServer";
	public final static String SIGN_CLIENT = "signClient";
	
	public void save(RaBaseDn transientInstance);
	public void saveOrUpdate(RaBaseDn raBaseDnModel);
	public void delete(RaBaseDn persistentInstance);
	public void update(RaBaseDn persistentInstance);
	
	public RaBaseDn findById(java.lang.String id);
	
	/**
	 * Unlike the other lookups, this one yields a String, not a RaBaseDn.
	 */
	public String findByRaId(String raId);
	public RaBaseDn findByRaName(String raName);


	public List<RaBaseDn> findAll();

}
