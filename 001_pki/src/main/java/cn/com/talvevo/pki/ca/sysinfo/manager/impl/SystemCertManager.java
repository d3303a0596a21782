/*
 * Keeps an in-memory registry of system certificates backed by an ISystemCertDAO, with one current
 * "USING" certificate for each fixed role (super admin, audit admin, communication, root, external
 * root), a map of system-admin certificates, and a map of further root certificates keyed by a
 * caller-chosen type. initialize loads every stored record and rebuilds the role fields from
 * records whose status is USING, so setDao must be called before it and before any method that
 * writes. Each role setter rejects a serial already in use, marks the previous holder REVOKED with
 * a revoke time and merges it, then converts the X509Cert, saves it with attachDirty and makes it
 * the current holder. container keeps every known record, revoked ones included, keyed by serial
 * number.
 */
package cn.com.talvevo.pki.ca.sysinfo.manager.impl;

import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.pki.ca.Tool;
import cn.com.talvevo.pki.ca.sysinfo.dao.ISystemCertDAO;
import cn.com.talvevo.pki.ca.sysinfo.dao.model.SystemCert;
import cn.com.talvevo.pki.ca.sysinfo.dao.model.SystemCertConvertor;
import cn.com.talvevo.pki.ca.sysinfo.manager.ISystemCertManager;
import cn.com.talvevo.pki.core.IDAException;
import cn.com.talvevo.pki.globalconfig.util.ExceptionManager;
import cn.com.talvevo.pki.util.time.JITTime;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class SystemCertManager implements ISystemCertManager {

	/**
	 * Every known certificate, current or revoked, keyed by serial; getSystemCert and
	 * delSystemCert upper-case the key before lookup, so they only find entries stored under an
	 * upper-case serial.
	 */
	private Map<String, SystemCert> container = new LinkedHashMap<String, SystemCert>();
	private ISystemCertDAO dao;
	/**
	 * Filled by initialize with USING records of types outside the fixed roles, keyed by type, by
	 * the four-argument setExtrootCert keyed by caSubjectKey, and by addSystemCert keyed by
	 * upper-cased serial; getAddrootCert reads it by type.
	 */
	private Map<String, SystemCert> map = new LinkedHashMap<String, SystemCert>();
	
	private SystemCert superAdminCert;
	private SystemCert auditAdminCert;
	private SystemCert commCert;
	private SystemCert rootCert;
	private SystemCert extrootCert;
	private SystemCert addrootCert;
	private SystemCert systemAdminCert;
	/**
	 * System-admin certificates keyed by serial; initialize clears and refills it from USING
	 * records of type SYSTEMADMINCERT.
	 */
	private Map<String,SystemCert> systemAdminMap = new LinkedHashMap<String, SystemCert>();
	ExceptionManager em=ExceptionManager.getInstance();

	/**
	 * Duplicates are found by upper-cased serial and raise a plain Exception before anything is
	 * saved; persist runs before the maps are updated, so a failing persist leaves container and
	 * map unchanged.
	 */
	public void addSystemCert(SystemCert systemCert) throws Exception {
		String certSN = systemCert.getCertSN().toUpperCase();
		if(container.containsKey(certSN)){
			throw new Exception("The SystemCert[SN="+certSN+"] is already exists.");
		}
		this.dao.persist(systemCert);
		container.put(certSN, systemCert);
		map.put(certSN, systemCert);
	}
	/**
	 * Rejects a certificate whose serial, or whose subject compared case-insensitively, already
	 * appears among system-admin entries; for example "CN=Admin" is refused when "cn=admin" is
	 * stored.
	 */
	public void addAdminSystemCert(SystemCert systemCert) throws Exception {
		String certSN = systemCert.getCertSN().toUpperCase();
		if(systemAdminMap.containsKey(certSN)){
			throw new IDAException(em.getErrDesc("m.SystemCertManager.certsnexists"));
		}
		String subject = systemCert.getSubject().toUpperCase();
		Set<Entry<String, SystemCert>> set = this.systemAdminMap.entrySet();
		Iterator<Entry<String, SystemCert>> it = set.iterator();
		while(it.hasNext()){
			Entry<String, SystemCert> entry = it.next();
			SystemCert temp = entry.getValue();
			if(subject.equalsIgnoreCase(temp.getSubject()))
				throw new IDAException(em.getErrDesc("m.SystemCertManager.certdnexists"));
		}
		// Type, status, creation time and device id are overwritten here whatever the caller set,
		// so the record always lands as an active SYSTEMADMINCERT.
		systemCert.setCertType("SYSTEMADMINCERT");
		systemCert.setCertStatus("USING");
		systemCert.setCreateTime(JITTime.getDateTime());
		systemCert.setDeviceId("NULL");
		this.dao.persist(systemCert);
		container.put(certSN, systemCert);
		this.systemAdminMap.put(certSN, systemCert);
	}
	public void updateAdminSystemCert(SystemCert systemCert) throws Exception {
		
	
	}
	/**
	 * Revokes rather than deletes: the row stays in the store with status REVOKED, while both maps
	 * drop the entry using the serial exactly as passed, with no upper-casing.
	 */
	public void delAdminSystemCert(String certsn) throws Exception {
		SystemCert syscert = this.dao.findById(certsn);
		syscert.setCertStatus("REVOKED");
		this.dao.merge(syscert);
		container.remove(certsn);
		systemAdminMap.remove(certsn);
	}
	public SystemCert getSuperAdminCert() {
		return superAdminCert;
	}

	/**
	 * Since && binds tighter than ||, each null check guards only its own comparison. Comparisons
	 * are exact and case-sensitive, and callers pass upper-case hex. The root and external root
	 * fields are not consulted here.
	 */
	public boolean isUsingCert(String certSN){
		if(superAdminCert != null && certSN.equals(superAdminCert.getCertSN())
		|| auditAdminCert != null && certSN.equals(auditAdminCert.getCertSN())
		|| commCert != null && certSN.equals(commCert.getCertSN())
		|| systemAdminMap.get(certSN) != null ){
			return true;
		}
		return false;
	}
	
	public void setSuperAdminCert(X509Cert superAdminCert) throws IDAException {
		// The serial is written in base 16 and upper-cased, so a serial of 255 becomes "FF", the
		// form isUsingCert compares against.
		String certSN = superAdminCert.getSerialNumber().toString(16).toUpperCase();
		if(isUsingCert(certSN)) {
			throw new IDAException(em.getErrDesc("m.SystemCertManager.superCertIsUsed"));
		}
		// The outgoing holder is re-put into container under its own serial, so lists still show
		// it with its REVOKED status.
		if(this.superAdminCert != null) {
			// Status and revoke time are set on the shared object before merge runs, so they stay
			// changed in memory even if merge throws.
			this.superAdminCert.setCertStatus("REVOKED");
			this.superAdminCert.setRevokeTime(JITTime.getDateTime());
		 		try{
					this.dao.merge(this.superAdminCert);
				}catch(RuntimeException e){
					throw new IDAException(em.getErrDesc("m.SystemCertManager.updateSuperCertfaild"),e);
				}
			this.container.put(this.superAdminCert.getCertSN(), this.superAdminCert);
		}
		SystemCert newSuperAdminCert = SystemCertConvertor.convert2SystemCert(superAdminCert);
		newSuperAdminCert.setCertType("SUPERADMINCERT");
		newSuperAdminCert.setCertStatus("USING");
		newSuperAdminCert.setDeviceId("NULL");
		new Tool();
		String subject = newSuperAdminCert.getSubject();
		newSuperAdminCert.setSubject(subject);
		try{
			// attachDirty saves the new record; container and the role field are updated only
			// after it succeeds, so a failure here keeps the old in-memory holder (already marked
			// revoked).
			this.dao.attachDirty(newSuperAdminCert);
		}catch(RuntimeException e){
			throw new IDAException(em.getErrDesc("m.SystemCertManager.addSuperCertfaild"),e);
		}
		this.container.put(newSuperAdminCert.getCertSN(), newSuperAdminCert);
		this.superAdminCert = newSuperAdminCert;
	}

	public SystemCert getAuditAdminCert() {
		return auditAdminCert;
	}

	/**
	 * Same flow as setSuperAdminCert, but every Exception from the DAO is wrapped, not only
	 * RuntimeException.
	 */
	public void setAuditAdminCert(X509Cert auditAdminCert) throws IDAException {
		String certSN = auditAdminCert.getSerialNumber().toString(16).toUpperCase();
		ExceptionManager em=ExceptionManager.getInstance();
		
		if (isUsingCert(certSN)){
			throw new IDAException(em.getErrDesc("m.SystemCertManager.auditCertIsUsed"));
		}
		
		if (this.auditAdminCert != null) {
			this.auditAdminCert.setCertStatus("REVOKED");
			this.auditAdminCert.setRevokeTime(JITTime.getDateTime());
			try {
				this.dao.merge(this.auditAdminCert);
			} catch (Exception e) {
				throw new IDAException(em.getErrDesc("m.SystemCertManager.updateAuditCertfaild"),e);
			}
			this.container.put(this.auditAdminCert.getCertSN(),this.auditAdminCert);
		}
		SystemCert newAuditAdminCert = SystemCertConvertor.convert2SystemCert(auditAdminCert);
		newAuditAdminCert.setCertType("AUDITADMINCERT");
		newAuditAdminCert.setCertStatus("USING");
		newAuditAdminCert.setDeviceId("NULL");
		new Tool();
		String subject = newAuditAdminCert.getSubject();
		newAuditAdminCert.setSubject(subject);
		try {
			this.dao.attachDirty(newAuditAdminCert);
		} catch (Exception e) {
			throw new IDAException(em.getErrDesc("m.SystemCertManager.addAuditCertfaild"),e);
		}
		this.container.put(newAuditAdminCert.getCertSN(), newAuditAdminCert);
		this.auditAdminCert = newAuditAdminCert;
	}
	
	public SystemCert getCommCert() {
		return commCert;
	}

	public void setCommCert(X509Cert commCert,String deviceId) throws IDAException {
		String certSN = commCert.getSerialNumber().toString(16).toUpperCase();
		ExceptionManager em=ExceptionManager.getInstance();
		if(isUsingCert(certSN)) {
			throw new IDAException(em.getErrDesc("m.SystemCertManager.commCertIsUsed"));
		}
		if(this.commCert != null) {
			this.commCert.setCertStatus("REVOKED");
			this.commCert.setRevokeTime(JITTime.getDateTime());
			try {				
				this.dao.merge(this.commCert);
			}catch(RuntimeException e){
				throw new IDAException(em.getErrDesc("m.SystemCertManager.updateCommCertfaild"),e);
			}
			this.container.put(this.commCert.getCertSN(), this.commCert);
		}
		SystemCert newCommCert = SystemCertConvertor.convert2SystemCert(commCert);
		newCommCert.setCertType("COMMUNICATECERT");
		newCommCert.setCertStatus("USING");
		// A null device id is stored as the literal string "NULL", matching what the admin setters
		// always write.
		if(deviceId==null) {
			deviceId = "NULL";
		}
		newCommCert.setDeviceId(deviceId);
		new Tool();
		String subject = newCommCert.getSubject();
		newCommCert.setSubject(subject);
		try{
			this.dao.attachDirty(newCommCert);
		}catch(RuntimeException e){
			throw new IDAException(em.getErrDesc("m.SystemCertManager.addCommCertfaild"),e);
		}
		this.container.put(newCommCert.getCertSN(), newCommCert);
		this.commCert = newCommCert;
	}

	public SystemCert getRootCert() {
		return rootCert;
	}

	/**
	 * Unlike the admin setters, this returns early without changes when the new certificate has
	 * the serial of the current root.
	 */
	public void setRootCert(X509Cert rootCert,String deviceId) throws IDAException {
		String certSN = rootCert.getSerialNumber().toString(16).toUpperCase();
		ExceptionManager em=ExceptionManager.getInstance();
		if(isUsingCert(certSN)) {
			throw new IDAException(em.getErrDesc("m.SystemCertManager.rootCertIsUsed"));
		}
		if(this.rootCert != null) {
			//如果要设置的证书和已经存在的证书就是同一证书，直接返回，不设置
			if(this.rootCert.getCertSN().equalsIgnoreCase(rootCert.getSerialNumber().toString(16)))
				return;
			this.rootCert.setCertStatus("REVOKED");
			this.rootCert.setRevokeTime(JITTime.getDateTime());
				try {
					this.dao.merge(this.rootCert);
				} catch (Exception e) {
					throw new IDAException(em.getErrDesc("m.SystemCertManager.updateRootCertfaild"),e);
				}
			this.container.put(this.rootCert.getCertSN(), this.rootCert);
		}
		SystemCert newRootCert = SystemCertConvertor.convert2SystemCert(rootCert);
		newRootCert.setCertType("ROOTCERT");
		newRootCert.setCertStatus("USING");
		new Tool();
		String subject = newRootCert.getSubject();
		newRootCert.setSubject(subject);
		 
		if(deviceId==null) {
			deviceId = "NULL";
		}
		newRootCert.setDeviceId(deviceId);
		try{
			this.dao.attachDirty(newRootCert);
		}catch(Exception e){
			throw new IDAException(em.getErrDesc("m.SystemCertManager.addRootCertfaild"),e);
		}
		this.container.put(newRootCert.getCertSN(), newRootCert);
		this.rootCert = newRootCert;
	}
	
	/**
	 * An unknown serial is ignored. A known one is deleted from the store and removed from
	 * container only; role fields, map and systemAdminMap keep whatever they held.
	 */
	public void delSystemCert(String certSN) throws Exception {
		certSN = certSN.toUpperCase();
		if(!container.containsKey(certSN)){
			return;
		}
		SystemCert cert = container.get(certSN);
		this.dao.delete(cert);
		this.container.remove(certSN);
	}

	public SystemCert getSystemCert(String certSN) {
		certSN = certSN.toUpperCase();
		return this.container.get(certSN);
	}

	public List<SystemCert> getSystemCertList() {
		// Returns a new list in container insertion order, so callers may change it without
		// touching the registry.
		return new ArrayList<SystemCert>(this.container.values());
	}

	/**
	 * Linear scan that upper-cases both sides for a case-insensitive match; the first match in
	 * insertion order wins, revoked records included, and null means no subject matched.
	 */
	public SystemCert getSystemCertByDn(String dn) {
		Iterator it = this.container.values().iterator();
		while(it.hasNext()){
			SystemCert systemCert = (SystemCert)it.next();
			if(systemCert.getSubject().toUpperCase().equals(dn.toUpperCase())){
				return systemCert;
			}
		}
		return null;
	}

	public void initialize() throws IDAException {
		List<SystemCert> systemCertList = null;
		try {
			// The example is a SystemCert with no fields set, and every returned record is added
			// to container whatever its status.
			systemCertList = this.dao.findByExample(new SystemCert());
		}catch(RuntimeException e){
			throw new IDAException(em.getErrDesc("m.SystemCertManager.updateCommCertfaild"),e);
		}
		// Only systemAdminMap is cleared; container, map and the role fields keep earlier
		// contents, which records from this load then overwrite.
		this.systemAdminMap.clear();
		for(SystemCert cert : systemCertList){
			this.container.put(cert.getCertSN(), cert);
			// When several USING records share a role type, the last one in list order becomes the
			// holder.
			if(cert.getCertStatus().equals("USING")){
				if(cert.getCertType().equals("SUPERADMINCERT")){
					this.superAdminCert = cert;
				}else if(cert.getCertType().equals("AUDITADMINCERT")){
					this.auditAdminCert = cert;
				}else if(cert.getCertType().equals("COMMUNICATECERT")){
					this.commCert = cert;
				}else if(cert.getCertType().equals("ROOTCERT")){
					this.rootCert = cert;
				}else if(cert.getCertType().equals("EXTROOTCERT")){
					this.extrootCert=cert;
				}else if(cert.getCertType().equals("SYSTEMADMINCERT")){
					this.systemAdminMap.put(cert.getCertSN(), cert);
				}else{
					// Types outside the fixed roles land here keyed by type, which is how entries
					// saved by the four-argument setExtrootCert (type = caSubjectKey) come back
					// under the same key.
					this.map.put(cert.getCertType(), cert);
				}
			}
		}
	}
	
	public ISystemCertDAO getDao() {
		return dao;
	}

	public void setDao(ISystemCertDAO dao) {
		this.dao = dao;
	}

	/**
	 * Resets container, the five role fields and systemAdminMap; map, addrootCert and
	 * systemAdminCert are not touched, so initialize is needed to reload.
	 */
	public void clear() {
		this.container.clear();
		this.superAdminCert = null;
		this.auditAdminCert = null;
		this.commCert = null;
		this.rootCert = null;
		this.extrootCert = null;
		this.systemAdminMap.clear();
	}

	public SystemCert getExtrootCert() {
		return extrootCert;
	}

	@Override
	public SystemCert getAddrootCert(String caType) {
		// Looks up the extra root by type and also keeps it in addrootCert; returns null when no
		// such type is loaded or set.
		this.addrootCert=this.map.get(caType);
		return addrootCert;
	}

	@Override
	public void setExtrootCert(X509Cert rootCert,String deviceId)throws IDAException {
		String certSN = rootCert.getSerialNumber().toString(16).toUpperCase();
		ExceptionManager em=ExceptionManager.getInstance();
		if(isUsingCert(certSN)) {
			throw new IDAException(em.getErrDesc("m.SystemCertManager.rootCertIsUsed"));
		}
		if(this.extrootCert != null) {
			//如果要设置的证书和已经存在的证书就是同一证书，直接返回，不设置
			if(this.extrootCert.getCertSN().equalsIgnoreCase(rootCert.getSerialNumber().toString(16)))
				return;
			this.extrootCert.setCertStatus("REVOKED");
			this.extrootCert.setRevokeTime(JITTime.getDateTime());
				try {
					this.dao.merge(this.extrootCert);
				} catch (Exception e) {
					throw new IDAException(em.getErrDesc("m.SystemCertManager.updateRootCertfaild"),e);
				}
			this.container.put(this.extrootCert.getCertSN(), this.extrootCert);
		}
		SystemCert newRootCert = SystemCertConvertor.convert2SystemCert(rootCert);
		newRootCert.setCertType("EXTROOTCERT");
		newRootCert.setCertStatus("USING");
		new Tool();
		String subject = newRootCert.getSubject();
		newRootCert.setSubject(subject);
		 
		if(deviceId==null) {
			deviceId = "NULL";
		}
		newRootCert.setDeviceId(deviceId);
		try{
			this.dao.attachDirty(newRootCert);
		}catch(Exception e){
			throw new IDAException(em.getErrDesc("m.SystemCertManager.addRootCertfaild"),e);
		}
		this.container.put(newRootCert.getCertSN(), newRootCert);
		this.extrootCert = newRootCert;
	}
	
	
	/**
	 * 最后一个参数表示DN
	 */
	@Override
	public void setExtrootCert(X509Cert rootCert,String deviceId,String caSubjectKey,String casubject)throws IDAException {
		// caSubjectKey serves as both the map key and the stored certificate type, so a restart
		// restores the entry under the same key through initialize.
		String certSN = rootCert.getSerialNumber().toString(16).toUpperCase();
		ExceptionManager em=ExceptionManager.getInstance();
		if(isUsingCert(certSN)) {
			throw new IDAException(em.getErrDesc("m.SystemCertManager.rootCertIsUsed"));
		}
		// map.get(caSubjectKey) is read again at each step; these steps all act on the same
		// current holder for that key.
		if(this.map.get(caSubjectKey) != null) {
			//如果要设置的证书和已经存在的证书就是同一证书，直接返回，不设置
			if(this.map.get(caSubjectKey).getCertSN().equalsIgnoreCase(rootCert.getSerialNumber().toString(16)))
				return;
			this.map.get(caSubjectKey).setCertStatus("REVOKED");
			this.map.get(caSubjectKey).setRevokeTime(JITTime.getDateTime());
				try {
					this.dao.merge(this.map.get(caSubjectKey));
				} catch (Exception e) {
					throw new IDAException(em.getErrDesc("m.SystemCertManager.updateRootCertfaild"),e);
				}
			this.container.put(this.map.get(caSubjectKey).getCertSN(), this.map.get(caSubjectKey));
		}
		SystemCert newRootCert = SystemCertConvertor.convert2SystemCert(rootCert);
		newRootCert.setCertType(caSubjectKey);
		newRootCert.setCertStatus("USING");

		if(deviceId==null) {
			deviceId = "NULL";
		}
		newRootCert.setDeviceId(deviceId);
		new Tool();
		String subject = newRootCert.getSubject();
		newRootCert.setSubject(subject);
    	 //设置DN
		if(casubject!=null){
    	newRootCert.setSubject(casubject);
		}
		try{
			this.dao.attachDirty(newRootCert);
		}catch(Exception e){
			throw new IDAException(em.getErrDesc("m.SystemCertManager.addRootCertfaild"),e);
		}
		this.container.put(newRootCert.getCertSN(), newRootCert);
		this.map.put(caSubjectKey, newRootCert);
	}
	/**
	 * Returns the live map itself, so changes made by a caller alter the manager's state and
	 * isUsingCert results.
	 */
	public Map<String, SystemCert> getSystemAdminMap() {
		return systemAdminMap;
	}
	@Override
	public SystemCert getSystemAdminCert() {
		return this.systemAdminCert;
	}
	@Override
	public List<SystemCert> getAllAdminSystemCert() {
		// Copies only entries whose type is SYSTEMADMINCERT, in insertion order, into a new list.
		List<SystemCert> all = new ArrayList<SystemCert>();
		Set<Entry<String, SystemCert>> set = this.systemAdminMap.entrySet();
		Iterator<Entry<String, SystemCert>> it = set.iterator();
		while(it.hasNext()){
			Entry<String, SystemCert> entry = it.next();
			SystemCert temp = entry.getValue();
			if("SYSTEMADMINCERT".equals(temp.getCertType())){
				all.add(temp);
			}
		}
		return all;
	}
	@Override
	public void setSystemAdminCert(X509Cert systemAdminCert)
			throws Exception {
		// Keeps a single system-admin holder in systemAdminCert, separate from systemAdminMap; the
		// new record is put in container and that field only, and it reuses the super-admin error
		// messages.
		String certSN = systemAdminCert.getSerialNumber().toString(16).toUpperCase();
		if(isUsingCert(certSN)) {
			throw new IDAException(em.getErrDesc("m.SystemCertManager.superCertIsUsed"));
		}
		if(this.systemAdminCert != null) {
			this.systemAdminCert.setCertStatus("REVOKED");
			this.systemAdminCert.setRevokeTime(JITTime.getDateTime());
		 		try{
					this.dao.merge(this.systemAdminCert);
				}catch(RuntimeException e){
					throw new IDAException(em.getErrDesc("m.SystemCertManager.updateSuperCertfaild"),e);
				}
			this.container.put(this.systemAdminCert.getCertSN(), this.systemAdminCert);
		}
		SystemCert newSuperAdminCert = SystemCertConvertor.convert2SystemCert(systemAdminCert);
		newSuperAdminCert.setCertType("SYSTEMADMINCERT");
		newSuperAdminCert.setCertStatus("USING");
		newSuperAdminCert.setDeviceId("NULL");
		new Tool();
		String subject = newSuperAdminCert.getSubject();
		newSuperAdminCert.setSubject(subject);
		try{
			this.dao.attachDirty(newSuperAdminCert);
		}catch(RuntimeException e){
			throw new IDAException(em.getErrDesc("m.SystemCertManager.addSuperCertfaild"),e);
		}
		this.container.put(newSuperAdminCert.getCertSN(), newSuperAdminCert);
		this.systemAdminCert = newSuperAdminCert;
	}
}
