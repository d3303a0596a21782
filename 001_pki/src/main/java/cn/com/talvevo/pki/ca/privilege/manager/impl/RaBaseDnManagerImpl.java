/*
 * Wraps the RA base-DN DAO and the admin certificate DAO with entry and exit logging. It looks up
 * RaBaseDn records by id, by admin certificate serial, by RA name or by RA id, and it saves and
 * deletes them. checkRaBaseDn combines these: it looks up the record for an admin serial and, if
 * none exists, builds one from the CA configuration's base DN and the admin certificate's common
 * name, then saves it. Both DAOs are injected through setters and must be set before any method
 * runs.
 */
package cn.com.talvevo.pki.ca.privilege.manager.impl;

import cn.com.talvevo.pki.ca.config.beans.CAConfigBean;
import cn.com.talvevo.pki.ca.privilege.dao.IAdminCertDAO;
import cn.com.talvevo.pki.ca.privilege.dao.IRaBaseDnDAO;
import cn.com.talvevo.pki.ca.privilege.dao.model.AdminCert;
import cn.com.talvevo.pki.ca.privilege.dao.model.RaBaseDn;
import cn.com.talvevo.pki.ca.privilege.manager.RaBaseDnManager;
import cn.com.talvevo.pki.core.IDAException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * raBaseDn的业务类。
 *
 */
public class RaBaseDnManagerImpl implements RaBaseDnManager{
	private static final Logger log = LoggerFactory.getLogger(RaBaseDnManagerImpl.class);
	/**
	 * Used by every method in this class.
	 */
	private IRaBaseDnDAO raBaseDnDao;
	/**
	 * Used only by checkRaBaseDn, to read the administrator's common name.
	 */
	private IAdminCertDAO adminDao;
	/**
	 * 查询全部的basedn
	 */
	public RaBaseDn queryAllRa(){
		long beginTime = System.currentTimeMillis();
		log.debug("BEGIN INPARAM:");

		raBaseDnDao.findAll();

		long endTime =System.currentTimeMillis() - beginTime;
		log.debug(new StringBuilder("END TOTALTIME:").append(endTime).toString());
		return null;
	}
	/**
	 * 根据证书序列号等到basedn
	 * @param adminCertSn
	 * @return RaBaseDn
	 */
	public RaBaseDn getRaBaseDn(String adminCertSn){
		long beginTime = System.currentTimeMillis();
		log.info(new StringBuilder("BEGIN INPARAM:String adminCertSn=").append(adminCertSn).toString());

		RaBaseDn returnRaBaseDn = raBaseDnDao.findById(adminCertSn);
		
		long endTime = System.currentTimeMillis() - beginTime;
		log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" OUTPARAM:RaBaseDn=").append(returnRaBaseDn).toString());
		return returnRaBaseDn;
	}
	/**
	 * Uses the same primary-key lookup as getRaBaseDn; only the logged parameter name differs.
	 */
	public RaBaseDn getRaBaseDnById(String id) {
		long beginTime = System.currentTimeMillis();
		log.info(new StringBuilder("BEGIN INPARAM:String id=").append(id).toString());

		RaBaseDn returnRaBaseDn = raBaseDnDao.findById(id);
		
		long endTime = System.currentTimeMillis() - beginTime;
		log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" OUTPARAM:RaBaseDn=").append(returnRaBaseDn).toString());
		return returnRaBaseDn;
	}
	/**
	 * The exit log prints the name that was passed in, not the record that was found.
	 */
	public RaBaseDn getRaBaseDnByRAName(String name) {
		long beginTime = System.currentTimeMillis();
		log.info(new StringBuilder("BEGIN INPARAM:String id=").append(name).toString());

		RaBaseDn raBaseDn = raBaseDnDao.findByRaName(name);
		
		long endTime = System.currentTimeMillis() - beginTime;
		log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" OUTPARAM:raName=").append(name).toString());
		return raBaseDn;
	}
	
	/**
	 * 保存basedn到ra表中
	 * @param raBasedn
	 */
	public void setRaBaseDn(RaBaseDn raBasedn) {
		long beginTime = System.currentTimeMillis();
		log.info(new StringBuilder("BEGIN INPARAM:RaBaseDn raBasedn=").append(raBasedn).toString());
		
		raBaseDnDao.saveOrUpdate(raBasedn);
		
		long endTime = System.currentTimeMillis() - beginTime;
		log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" ").toString());
	}
	public IRaBaseDnDAO getRaBaseDnDao() {
		return raBaseDnDao;
	}
	public void setRaBaseDnDao(IRaBaseDnDAO raBaseDnDao) {
		this.raBaseDnDao = raBaseDnDao;
	}
	/**
	 * Returns the stored record for the admin serial. If none exists, it first creates and
	 * persists one. A record therefore comes back unless a lookup or the save throws.
	 */
	public RaBaseDn checkRaBaseDn(String adminCertSn)throws IDAException{
		long beginTime = System.currentTimeMillis();
		log.info(new StringBuilder("BEGIN INPARAM:String adminCertSn=").append(adminCertSn).toString());
		
		RaBaseDn raBaseDn = getRaBaseDn(adminCertSn);
		
		if(raBaseDn==null){
			// 尚无记录时，以CA配置中的BaseDN为该管理员建立记录
			CAConfigBean caConfigBean = CAConfigBean.getInstance();
			String result = caConfigBean.getBaseDN();
			
			raBaseDnDao.findAll();
			// The administrator certificate is read only for its common name, which becomes the
			// new record's RA name.
			AdminCert adminCert = adminDao.findById(adminCertSn);
			raBaseDn = new RaBaseDn();
			// The id and certsn both take the serial, so a later getRaBaseDn with the same serial
			// finds this record.
			raBaseDn.setId(adminCertSn);
			raBaseDn.setCertsn(adminCertSn);
			raBaseDn.setRaBasedn(result);
			raBaseDn.setRaName(adminCert.getCommonname());
			// The sign server starts as an empty string.
			raBaseDn.setSignServer("");
			setRaBaseDn(raBaseDn);
		}
		
		long endTime = System.currentTimeMillis() - beginTime;
		log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" OUTPARAM:RaBaseDn=").append(raBaseDn).toString());
		
		return raBaseDn;
		
	}
	/**
	 * Deletes without the timing logs that the other methods write.
	 */
	public void deleteRaBaseDn(RaBaseDn RaBaseDn) {
		raBaseDnDao.delete(RaBaseDn);
	}
	/**
	 * Returns the String the DAO finds for the id; the exit log labels it raName.
	 */
	public String getRaBaseDnByRAId(String id) {
		long beginTime = System.currentTimeMillis();
		log.info(new StringBuilder("BEGIN INPARAM:String id=").append(id).toString());

		String raName = raBaseDnDao.findByRaId(id);
		
		long endTime = System.currentTimeMillis() - beginTime;
		log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" OUTPARAM:raName=").append(raName).toString());
		return raName;
	}
	public IAdminCertDAO getAdminDao() {
		return adminDao;
	}
	public void setAdminDao(IAdminCertDAO adminDao) {
		this.adminDao = adminDao;
	}
	
}
