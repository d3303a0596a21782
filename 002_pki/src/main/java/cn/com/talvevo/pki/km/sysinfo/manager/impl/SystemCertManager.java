/*
 * Keeps an in-memory cache of system certificates, keyed by serial number, in front of an
 * ISystemCertDAO, and tracks the one certificate currently in use for each role: super admin,
 * audit admin, communication, root, SM2 signed data and system admin. initialize() fills the maps
 * and role fields from the DAO, so the dao must be set before it and before any other call that
 * reads or writes. Each role setter follows the same path: it converts the X509Cert, checks the
 * serial against the roles in use, marks the previous holder REVOKED and merges it, then saves the
 * new record as USING. Only after those steps does it update the container and the role field.
 */
package cn.com.talvevo.pki.km.sysinfo.manager.impl;

import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.pki.core.IDAException;
import cn.com.talvevo.pki.km.config.beans.KMConfigBean;
import cn.com.talvevo.pki.km.sysinfo.dao.ISystemCertDAO;
import cn.com.talvevo.pki.km.sysinfo.dao.model.SystemCert;
import cn.com.talvevo.pki.km.sysinfo.dao.model.SystemCertConvertor;
import cn.com.talvevo.pki.km.sysinfo.manager.ISystemCertManager;
import cn.com.talvevo.pki.km.util.ExceptionManager;
import cn.com.talvevo.pki.util.time.JITTime;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SystemCertManager implements ISystemCertManager {

    /**
     * Every known certificate, keyed by serial. addSystemCert and the role setters use upper-case
     * hex keys, while initialize keys each record by its stored serial as is. The linked map keeps
     * insertion order, which getSystemCertList returns.
     */
    private Map<String, SystemCert> container = new LinkedHashMap<String, SystemCert>();
    private ISystemCertDAO dao;
    /**
     * Each role field holds the record with status USING for that role, or null until initialize
     * or the matching setter fills it.
     */
    private SystemCert superAdminCert;
    private SystemCert auditAdminCert;
    private SystemCert commCert;
    private SystemCert rootCert;
    /**
     * Filled only by setSystemAdminCert; initialize never sets it, so after a fresh load
     * getSystemAdminCert returns null.
     */
    private SystemCert systemAdminCert;
    private SystemCert sm2SignedDataCert;
    /**
     * Filled by addSystemCert for a record of any type, by setSystemAdminCert, and by initialize
     * for USING SYSTEMADMINCERT records. Entries are never dropped on revocation, so revoked admin
     * records stay here with status REVOKED.
     */
    private Map<String, SystemCert> systemAdminMap = new LinkedHashMap<String, SystemCert>();

    /**
     * The argument's serial is rewritten to upper case before saving. The DAO persist runs before
     * either map is touched, so a failed persist leaves the cache unchanged.
     */
    public void addSystemCert(SystemCert systemCert) throws Exception {
        // Example: serial "0a1f" becomes "0A1F", and the duplicate check runs against that key. A
        // null serial throws NullPointerException.
        final String certSN = systemCert.getCertSN().toUpperCase();
        if (container.containsKey(certSN))
            throw new Exception("The SystemCert[SN=" + certSN
                    + "] is already exists." );
        systemCert.setCertSN(certSN);
        dao.persist(systemCert);
        systemAdminMap.put(certSN, systemCert);
        container.put(certSN, systemCert);
    }

    public SystemCert getSuperAdminCert() {
        return this.superAdminCert;
    }
    
    
    public SystemCert getSystemAdminCert() {
        return this.systemAdminCert;
    }

    /**
     * Checks only five role fields (super admin, audit admin, communication, root, SM2), not
     * systemAdminCert or systemAdminMap. The match uses case-sensitive equals, so callers must
     * pass upper-case hex as the setters do.
     */
    public boolean isUsingCert(String certSN) {
        if ((superAdminCert != null && certSN.equals(superAdminCert
                .getCertSN()))
                || (auditAdminCert != null && certSN.equals(auditAdminCert
                        .getCertSN()))
                || (commCert != null && certSN.equals(commCert
                        .getCertSN()))
                || (rootCert != null && certSN.equals(rootCert
                        .getCertSN()))
                || (sm2SignedDataCert != null && certSN.equals(sm2SignedDataCert
                        .getCertSN())))
        {
            return true;
        }
        return false;
    }

	/**
	 * Like the other single-role checks, this matches case-sensitively, and nothing here changes
	 * the case of the input.
	 */
	public boolean isCommCert(String certSN) {
		if (commCert != null && certSN.equals(commCert.getCertSN())) {
			return true;
		}
		return false;
	}

	public boolean isRootCert(String certSN) {
		if (rootCert != null && certSN.equals(rootCert.getCertSN())) {
			return true;
		}
		return false;
	}
	
	public boolean isSuperCert(String certSN) {
		if (superAdminCert != null && certSN.equals(superAdminCert.getCertSN())) {
			return true;
		}
		return false;
	}
	
	public boolean isAuditCert(String certSN) {
		if (auditAdminCert != null && certSN.equals(auditAdminCert.getCertSN())) {
			return true;
		}
		return false;
	}

    @Override
    public boolean isSm2SignedDataCert(String certSN) {
        if (sm2SignedDataCert != null && certSN.equals(sm2SignedDataCert.getCertSN())) {
            return true;
        }
        return false;
    }

    /** 该方法存在事务问题，update和insert语句需要都执行成功才行 */
    public void setSuperAdminCert(X509Cert superAdminCert)
            throws IDAException 
    {
        // The serial is turned into radix-16 text and upper-cased. Example: serial 43981 gives
        // "abcd", then "ABCD", the same form the container keys use.
        final String certSN = superAdminCert.getSerialNumber()
                .toString(16).toUpperCase();
        // Unlike the other setters, the in-use check below rejects a serial only when kmInit
        // equals "true" ignoring case. Otherwise a serial held by another role is accepted.
        KMConfigBean config = KMConfigBean.getInstance();
        ExceptionManager em = ExceptionManager.getInstance();
        //判断是否已经存在
        if (isUsingCert(certSN) && config.getKmInit().equalsIgnoreCase("true"))
            throw new IDAException(em.getErrDesc("m.SystemCertManager.superAdminCertIsUsed"));
        
        // The previous holder is revoked with the current time and merged. The put below stores
        // the same object under its existing key again. If merge throws, the in-memory record
        // already reads REVOKED while the field still points to it.
        if (this.superAdminCert != null) {
            this .superAdminCert.setCertStatus( "REVOKED");
            this.superAdminCert.setRevokeTime(JITTime.getDateTime());
            try {
                dao.merge(this .superAdminCert);
            } catch (RuntimeException e) {
                throw new IDAException(em.getErrDesc("m.SystemCertManager.updateSuperAdminfailed") , e);
            }

            container.put(this.superAdminCert.getCertSN(), this
                    .superAdminCert);
        }

        // The new record is typed, marked USING and given the literal device id "NULL". The
        // container and field change only after attachDirty succeeds, so a save failure leaves the
        // revoked previous record in the field.
        SystemCert newSuperAdminCert = SystemCertConvertor
                .convert2SystemCert(superAdminCert);
        newSuperAdminCert.setCertType("SUPERADMINCERT" );
        newSuperAdminCert.setCertStatus( "USING");
        newSuperAdminCert.setDeviceId("NULL");
        try {
            dao.attachDirty(newSuperAdminCert);
        } catch (RuntimeException e) {
            throw new IDAException(em.getErrDesc("m.SystemCertManager.addSuperAdminfailed"), e);
        }

        // If the new serial matches an older revoked record's key, that cache entry is replaced by
        // the new record.
        container.put(newSuperAdminCert.getCertSN(), newSuperAdminCert);
        this.superAdminCert = newSuperAdminCert;
    }
    
    /** 获取审计管理员证书 */
    public SystemCert getAuditAdminCert() {
        return this.auditAdminCert;
    }

    /** 设置审计管理员证书 */
    public void setAuditAdminCert(X509Cert auditAdminCert)
            throws IDAException 
    {
        // Same flow as setSuperAdminCert, except the in-use check always applies. The catches also
        // wrap any Exception from the DAO, not only RuntimeException.
        final String certSN = auditAdminCert.getSerialNumber()
                .toString(16).toUpperCase();
        ExceptionManager em = ExceptionManager.getInstance();
        //判断是否已经存在
        if (isUsingCert(certSN))
            throw new IDAException(em.getErrDesc("m.SystemCertManager.AuditAdminCertIsUsed"));
        if (this.auditAdminCert != null) {
            this .auditAdminCert.setCertStatus( "REVOKED");
            this.auditAdminCert.setRevokeTime(JITTime.getDateTime());
            try {
                dao.merge(this .auditAdminCert);
            } catch (Exception e) {
                throw new IDAException(em.getErrDesc("m.SystemCertManager.updateAuditAdminfailed"), e );
            }

            container.put(this.auditAdminCert.getCertSN(), this
                    .auditAdminCert);
        }

        SystemCert newAuditAdminCert = SystemCertConvertor
                .convert2SystemCert(auditAdminCert);
        newAuditAdminCert.setCertType("AUDITADMINCERT" );
        newAuditAdminCert.setCertStatus( "USING");
        newAuditAdminCert.setDeviceId("NULL");
        try {
            dao.attachDirty(newAuditAdminCert);
        } catch (Exception e) {
            throw new IDAException(em.getErrDesc("m.SystemCertManager.addAuditAdminfailed"), e);
        }

        container.put(newAuditAdminCert.getCertSN(), newAuditAdminCert);
        this.auditAdminCert = newAuditAdminCert;
    }

    /**
     * 获取设备通信证书
     */
    public SystemCert getCommCert() {
        return this.commCert;
    }

    /** 设置设备通信证书 */
    public void setCommCert(X509Cert commCert, String deviceId)
            throws IDAException 
    {
        // Same revoke-then-save flow as the other role setters. The serial is checked against all
        // five roles in use.
        final String certSN = commCert.getSerialNumber()
                .toString(16).toUpperCase();
        ExceptionManager em = ExceptionManager.getInstance();
        //判断是否已经存在
        if (isUsingCert(certSN))
            throw new IDAException(em.getErrDesc("m.SystemCertManager.commCertIsUsed"));
        if (this.commCert != null) {
            this.commCert.setCertStatus( "REVOKED");
            this.commCert.setRevokeTime(JITTime.getDateTime());
            try {
                dao.merge(this.commCert);
            } catch (RuntimeException e) {
                throw new IDAException(em.getErrDesc("m.SystemCertManager.updateCommCertfaild"), e);
            }

            container.put(this.commCert.getCertSN(), this.commCert);
        }

        SystemCert newCommCert = SystemCertConvertor
                .convert2SystemCert(commCert);
        newCommCert.setCertType("COMMUNICATECERT" );
        newCommCert.setCertStatus( "USING");
        // A null device id is stored as the string "NULL", the same value the admin setters always
        // use.
        if (deviceId == null) {
            deviceId = "NULL";
        }
        newCommCert.setDeviceId(deviceId);
        try {
            dao.attachDirty(newCommCert);
        } catch (RuntimeException e) {
            throw new IDAException(em.getErrDesc("m.SystemCertManager.addCommCertfaild"), e);
        }

        container.put(newCommCert.getCertSN(), newCommCert);
        this.commCert = newCommCert;
    }


    /**
     * 获取SM2签名通信证书
     */
    @Override
    public SystemCert getSm2SignedDataCert() {
        return this.sm2SignedDataCert;
    }

    /**
     * 设置SM2签名通信证书
     */
    @Override
    public void setSm2SignedDataCert(X509Cert sm2SignedDataCert, String deviceId) throws IDAException {
        // Mirrors setCommCert: the same in-use check, revocation of the previous holder, and
        // "NULL" default for a missing device id.
        final String certSN = sm2SignedDataCert.getSerialNumber()
                .toString(16).toUpperCase();
        ExceptionManager em = ExceptionManager.getInstance();
        //判断是否已经存在
        if (isUsingCert(certSN))
            throw new IDAException(em.getErrDesc("m.SystemCertManager.sm2SignedDataCertIsUsed"));
        if (this.sm2SignedDataCert != null) {
            this.sm2SignedDataCert.setCertStatus( "REVOKED");
            this.sm2SignedDataCert.setRevokeTime(JITTime.getDateTime());
            try {
                dao.merge(this.sm2SignedDataCert);
            } catch (RuntimeException e) {
                throw new IDAException(em.getErrDesc("m.SystemCertManager.updateSM2SignedDataCertfaild"), e);
            }

            container.put(this.sm2SignedDataCert.getCertSN(), this.sm2SignedDataCert);
        }

        SystemCert newSm2SignedDataCert = SystemCertConvertor
                .convert2SystemCert(sm2SignedDataCert);
        newSm2SignedDataCert.setCertType("SM2SIGNEDDATACERT" );
        newSm2SignedDataCert.setCertStatus( "USING");
        if (deviceId == null) {
            deviceId = "NULL";
        }
        newSm2SignedDataCert.setDeviceId(deviceId);
        try {
            dao.attachDirty(newSm2SignedDataCert);
        } catch (RuntimeException e) {
            throw new IDAException(em.getErrDesc("m.SystemCertManager.addCommCertfaild"), e);
        }

        container.put(newSm2SignedDataCert.getCertSN(), newSm2SignedDataCert);
        this.sm2SignedDataCert = newSm2SignedDataCert;
    }
    /**
     * 获取根证书
     */
    public SystemCert getRootCert() {
        return this.rootCert;
    }

    /** 设置根证书 */
    public void setRootCert(X509Cert rootCert, String deviceId)
            throws Exception {
        // Unlike the other setters, this one throws a plain Exception with the serial in its text,
        // and DAO failures from merge or attachDirty propagate unwrapped.
        final String certSN = rootCert.getSerialNumber()
                .toString(16).toUpperCase();
        //判断是否已经存在
        if (isUsingCert(certSN))
            throw new Exception("cert [SN=" + certSN
                    + "] is already be using." );
        if (this.rootCert != null) {
        	// Compares the stored serial, ignoring case, with the lower-case hex form. On a match
        	// it returns without revoking, saving or applying the new device id.
        	if(this.rootCert.getCertSN().equalsIgnoreCase(rootCert.getSerialNumber().toString(16))){
        		return;
        	}
            this.rootCert.setCertStatus("REVOKED" );
            this.rootCert.setRevokeTime(JITTime.getDateTime());
            dao.merge(this.rootCert);

            container.put(this.rootCert.getCertSN(), this.rootCert);
        }

        SystemCert newRootCert = SystemCertConvertor
                .convert2SystemCert(rootCert);
        newRootCert.setCertType("ROOTCERT" );
        newRootCert.setCertStatus("USING" );
        if (deviceId == null) {
            deviceId = "NULL";
        }
        newRootCert.setDeviceId(deviceId);
        dao.attachDirty(newRootCert);

        container.put(newRootCert.getCertSN(), newRootCert);
        this.rootCert = newRootCert;
    }

    /**
     * The lookup is upper-cased and returns quietly for an unknown serial. The record is deleted
     * through the DAO first, then removed from the container only. Role fields and systemAdminMap
     * keep their references to it.
     */
    public void delSystemCert(String certSN) throws Exception {
        certSN = certSN.toUpperCase();
        if (!container.containsKey(certSN))
            return;

        SystemCert cert = container.get(certSN);
        dao.delete(cert);
        container.remove(certSN);
    }

    /**
     * Upper-casing the input means only keys already stored in upper case can match.
     */
    public SystemCert getSystemCert(String certSN) {
        certSN = certSN.toUpperCase();
        return container.get(certSN);
    }

    /**
     * Returns a new list in insertion order, so changing the list does not affect the container.
     * The SystemCert objects inside are the cached instances.
     */
    public List<SystemCert> getSystemCertList() {
        return new ArrayList<SystemCert>(container.values());
    }

    /**
     * Queries the DAO with a blank SystemCert as example. Existing map entries and role fields are
     * not cleared, so call clear() before reloading. A null status or type on a loaded record
     * throws NullPointerException.
     */
    public void initialize() {
        List<SystemCert> systemCertList = dao
                .findByExample(new SystemCert());
        for (SystemCert cert : systemCertList) {
            container.put(cert.getCertSN(), cert);
            // Only USING records fill a role. If several USING records share a type, the last one
            // in the returned list wins.
            if (cert.getCertStatus().equals("USING" )) {
                if (cert.getCertType().equals("SUPERADMINCERT" ))
                    superAdminCert = cert;
                if (cert.getCertType().equals("AUDITADMINCERT" ))
                    auditAdminCert = cert;
                if (cert.getCertType().equals("COMMUNICATECERT"))
                    commCert = cert;
                if (cert.getCertType().equals("ROOTCERT" ))
                    rootCert = cert;
                if (cert.getCertType().equals("SYSTEMADMINCERT" ))
                    systemAdminMap.put(cert.getCertSN(),cert);
                if (cert.getCertType().equals("SM2SIGNEDDATACERT"))
                    sm2SignedDataCert = cert;
            }
        }
    }

    /**
     * The dao is injected through setDao and used by every method that reads or writes records.
     */
    public ISystemCertDAO getDao() {
        return dao;
    }

    public void setDao(ISystemCertDAO dao) {
        this.dao = dao;
    }

    /**
     * Empties every map and role field, so that initialize() afterwards loads afresh.
     */
    public void clear() {
        container.clear();
        superAdminCert = null;
        auditAdminCert = null;
        commCert = null;
        rootCert = null;
        systemAdminCert = null;
        sm2SignedDataCert = null;
        systemAdminMap.clear();
    }

    /**
     * Unlike the other role setters, there is no in-use check. Errors reuse the super-admin
     * message keys, and the previous holder is revoked and merged the same way.
     */
    public void setSystemAdminCert(X509Cert systemAdminCert) throws Exception {
        systemAdminCert.getSerialNumber()
                .toString(16).toUpperCase();
        ExceptionManager em = ExceptionManager.getInstance();
        if (this.systemAdminCert != null) {
            this .systemAdminCert.setCertStatus( "REVOKED");
            this.systemAdminCert.setRevokeTime(JITTime.getDateTime());
            try {
                dao.merge(this .systemAdminCert);
            } catch (RuntimeException e) {
                throw new IDAException(em.getErrDesc("m.SystemCertManager.updateSuperAdminfailed"), e);
            }

            container.put(this.systemAdminCert.getCertSN(), this
                    .systemAdminCert);
        }
        
        SystemCert newSuperAdminCert = SystemCertConvertor
                .convert2SystemCert(systemAdminCert);
        newSuperAdminCert.setCertType("SYSTEMADMINCERT" );
        newSuperAdminCert.setCertStatus( "USING");
        newSuperAdminCert.setDeviceId("NULL");
        try {
            dao.attachDirty(newSuperAdminCert);
        } catch (RuntimeException e) {
            throw new IDAException(em.getErrDesc("m.SystemCertManager.addSuperAdminfailed"), e);
        }

        container.put(newSuperAdminCert.getCertSN(), newSuperAdminCert);
        // The new record joins systemAdminMap, and the revoked previous one stays there too, so
        // the map grows with each call.
        systemAdminMap.put(newSuperAdminCert.getCertSN(), newSuperAdminCert);
        this.systemAdminCert = newSuperAdminCert;
    }

    /**
     * Looks up the raw key without upper-casing. Any entry counts, including records added by
     * addSystemCert and revoked admin records.
     */
    public boolean isSystemCert(String certSN) {
        if (systemAdminMap.get(certSN) != null) {
            return true;
        }
        return false;
    }

    /**
     * The status change on syscert is never merged before the delete. The delete uses the map
     * entry, which can be null; any RuntimeException, including a missing record, is thrown on
     * and leaves both maps unchanged.
     */
    public void deleteSystemCert(String certSN) throws Exception {
        // The serial is upper-cased before both lookups, matching the keys that addSystemCert and
        // setSystemAdminCert store.
        certSN = certSN.toUpperCase();
        SystemCert cert = systemAdminMap.get(certSN);
        try {
            SystemCert syscert = dao.findById(certSN);
            syscert.setCertStatus("REVOKED");
            dao.delete(cert);
            systemAdminMap.remove(certSN);
            container.remove(certSN);
        } catch (RuntimeException e) {
            // The catch passes the same exception on unchanged.
            throw e;
        }

    }

    /**
     * Walks systemAdminMap in insertion order and keeps only records typed SYSTEMADMINCERT,
     * whatever their status. Revoked admin records are included, while other types added by
     * addSystemCert are skipped.
     */
    public List<SystemCert> getAllAdminSystemCert() {
        List<SystemCert> all = new ArrayList<SystemCert>();
        Set<Map.Entry<String, SystemCert>> set = systemAdminMap.entrySet();
        Iterator<Map.Entry<String, SystemCert>> it = set.iterator();
        while (it.hasNext()) {
            Map.Entry<String, SystemCert> entry = it.next();
            SystemCert temp = entry.getValue();
            if ("SYSTEMADMINCERT".equals(temp.getCertType())) {
                all.add(temp);
            }
        }
        return all;
    }

}
