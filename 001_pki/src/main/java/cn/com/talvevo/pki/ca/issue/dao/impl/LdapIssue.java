/*
 * Publishes user certificates, CA certificates and CRLs to a directory server by copying fields of
 * the DAO model entities into tool entities and handing them to a Store. issue dispatches on the
 * entity type string to one of three private methods, and issueList calls issue for each element
 * in order. Each private method picks its configuration by caType: "PRI", in any case, reads the
 * built-in CA beans, and any other value reads the external beans for that caType. The LDAP type
 * setting then chooses between LDAPStore and ADLDAPStore, and for user certs and CRLs also which
 * base DN is used.
 */
package cn.com.talvevo.pki.ca.issue.dao.impl;

import cn.com.talvevo.pki.ca.CAApplicationContext;
import cn.com.talvevo.pki.ca.config.beans.CAConfigBean;
import cn.com.talvevo.pki.ca.config.beans.DistributeConfigBean;
import cn.com.talvevo.pki.ca.config.extBeans.ExtCAConfigBean;
import cn.com.talvevo.pki.ca.config.extBeans.ExtDistributeConfigBean;
import cn.com.talvevo.pki.ca.issue.dao.IIssue;
import cn.com.talvevo.pki.ca.issue.dao.model.AbstractEntity;
import cn.com.talvevo.pki.ca.issue.dao.model.CaCertEntity;
import cn.com.talvevo.pki.ca.issue.dao.model.CertEntity;
import cn.com.talvevo.pki.ca.issue.dao.model.CrlEntity;
import cn.com.talvevo.pki.ca.issue.manager.IssueCrlManager;
import cn.com.talvevo.pki.ca.issue.tool.Store;
import cn.com.talvevo.pki.ca.issue.tool.entity.CAEntity;
import cn.com.talvevo.pki.ca.issue.tool.entity.CRLEntity;
import cn.com.talvevo.pki.ca.issue.tool.entity.IssCertEntity;
import cn.com.talvevo.pki.ca.issue.tool.opt.ADLDAPStore;
import cn.com.talvevo.pki.ca.issue.tool.opt.LDAPStore;
import cn.com.talvevo.pki.core.IDAException;

import java.util.List;
import java.util.Vector;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * this class is used to implement IIssue interface,it and issue cert,ca cert and crl to ldap 
 *
 */
public class LdapIssue implements IIssue{
    /**
     * logger is used to output logs in this class
     */
    private static final Logger log = LoggerFactory.getLogger(LdapIssue.class);
    
    /**
     * This variable represents config bean for distributing
     */
    private DistributeConfigBean ldapConfig = DistributeConfigBean.getInstance();
    
    /**
     * This variable represents ext config bean for distributing (not build in CA)
     */
    private ExtDistributeConfigBean extLdapConfig = null;

    /* (non-Javadoc)
     * @see cn.com.talvevo.pki.ca.issue.dao.IIssue#issue(cn.com.talvevo.pki.ca.issue.dao.model.AbstractEntity, java.lang.String)
     */   
    public boolean issue(AbstractEntity entity, String caType) throws IDAException {
        long beginTime = System.currentTimeMillis();        
        log.info("BEGIN" + " INPARAM:AbstractEntity entity="+entity+", String caType="+caType);        
        
        // A null entity is rejected with code "8020" before any dispatch; every null check in this
        // class uses the same code.
        if (entity == null)
            throw new IDAException("8020");
        
        // CaCertEntity sets "caCert" and CrlEntity sets "crl" in their constructors; any type
        // string other than "userCert" or "caCert" is routed to issueCrl.
        if ("userCert".equals(entity.getEntityType()))
            issueUserCert((CertEntity)entity, caType);
        else if ("caCert".equals(entity.getEntityType()))
            issueCaCert((CaCertEntity)entity, caType);
        else
            issueCrl((CrlEntity)entity, caType);
        
        long endTime = System.currentTimeMillis() - beginTime;   
        log.info("END TOTALTIME:"+endTime+" OUTPARAM:boolean="+true);        
        
        // Every failure path above throws, so true is the only value this method returns.
        return true;
    }

	/* (non-Javadoc)
	 * @see cn.com.talvevo.pki.ca.issue.dao.IIssue#issueList(java.util.List, java.lang.String)
	 */
	public void issueList(List entityList, String caType) throws IDAException {
        long beginTime = System.currentTimeMillis();
        log.info("BEGIN" + " INPARAM:List entityList="+entityList+", String caType="+caType);
        
        // A null list is rejected, while an empty list publishes nothing and only logs the timing.
        if (entityList == null)
            throw new IDAException("8020");        
        
        int entitySize = entityList.size();
        // Entities are published in list order; an exception stops the loop, leaving earlier
        // entries already written and later ones not attempted.
        for (int i=0; i<entitySize; i++)
            issue((AbstractEntity)entityList.get(i), caType);
        
        long endTime = System.currentTimeMillis() - beginTime;
        log.info("END TOTALTIME:"+endTime+" ");
	}
	
	/**
	 * this function will issue user cert to ldap
	 * 
	 * @param entity      user cert info
	 * @param caType      ca type
	 * @throws IDAException
	 */
	private void issueUserCert(CertEntity entity, String caType) throws IDAException {
        long beginTime = System.currentTimeMillis(); 
        log.info("BEGIN" + " INPARAM:CertEntity entity="+entity+", String caType="+caType);
        // The extLdapConfig field is reassigned here for this caType and read again in the store
        // choice below, so it always holds the bean of the most recent call.
        extLdapConfig = ExtDistributeConfigBean.getInstance(caType);
        if (entity == null)
            throw new IDAException("8020");

        String certSn = entity.getCertSn();
        String certSubject = entity.getSubject();
        String certStatus = entity.getStatus();
        String  ctmlName = entity.getCtmlName();
        byte[] certEntity = entity.getEntity();
        String baseDn = null;
        // caType must be non-null because equalsIgnoreCase is called on it. For "PRI" an LDAP type
        // of "true" takes the CA base DN and any other value takes the separate AD base DN; the
        // external branch mirrors this with the per-caType beans.
        if (caType.equalsIgnoreCase("PRI")) {
			String isAD = DistributeConfigBean.getInstance()
					.getLDAPType();
			if ("true".equalsIgnoreCase(isAD)) { //非ad ldap
				baseDn = CAConfigBean.getInstance().getBaseDN();
			} else {
				baseDn = DistributeConfigBean.getInstance().getAdBaseDN();
			}
		} else {
			String isAD = ExtDistributeConfigBean.getInstance(caType).getExtLDAPType();
			if ("true".equalsIgnoreCase(isAD)) { //非ad ldap
				baseDn = ExtCAConfigBean.getInstance(caType).getBaseDN();
			} else {
				baseDn = ExtDistributeConfigBean.getInstance(caType).getExtAdBaseDN();
			}
		}
        
        IssCertEntity isscertEntity = new IssCertEntity("LDAP");
        
        // Only non-null values are copied, so a null field leaves that setter uncalled instead of
        // passing null.
        if (certSn != null)
            isscertEntity.setCertSN(certSn);
        if (certSubject != null)
            isscertEntity.setCertDN(certSubject);
        if (certStatus != null)
            isscertEntity.setCertStatus(certStatus);
        if (ctmlName != null)
            isscertEntity.setCertType(ctmlName);
        if (certEntity != null)
            isscertEntity.setCertContent(certEntity);
        if (baseDn != null)
            isscertEntity.setBaseDN(baseDn);
        
        // The same "true" test that chose the base DN picks LDAPStore; any other value, null
        // included, picks ADLDAPStore, and a new store is built for each call.
        if(caType.equalsIgnoreCase("PRI")){
          //判断ldap是否是active directory
          if("true".equalsIgnoreCase(ldapConfig.getLDAPType())){
          
            Store ldapStore = new LDAPStore(caType);
            ldapStore.add(isscertEntity);        
          }else{
          
            Store adLDAPStore = new ADLDAPStore(caType);
            adLDAPStore.add(isscertEntity);
          }
        }else{
          //判断ldap是否是active directory 
          if("true".equalsIgnoreCase(extLdapConfig.getExtLDAPType())){
            
            Store ldapStore = new LDAPStore(caType);
            ldapStore.add(isscertEntity);        
          }else{
        
            Store adLDAPStore = new ADLDAPStore(caType);
            adLDAPStore.add(isscertEntity);
          }
        } 
        long endTime = System.currentTimeMillis() - beginTime;
        log.info("END TOTALTIME:"+endTime+" ");  
	}	
	
	/**
	 * this function will issue ca cert to ldap
	 * 
	 * @param entity      ca cert info
	 * @param caType      ca type
	 * @throws IDAException
	 */
	private void issueCaCert(CaCertEntity entity, String caType) throws IDAException {
        long beginTime = System.currentTimeMillis(); 
        log.info("BEGIN" + " INPARAM:CaCertEntity entity="+entity+", String caType="+caType);
        
        if (entity == null)
            throw new IDAException("8020");
        
        extLdapConfig = ExtDistributeConfigBean.getInstance(caType);
        
        // certNewWithNew is dereferenced without a check, so it must be set; the other two may be
        // null.
        CertEntity certOldWithNew = entity.getCertOldWithNew();
        CertEntity certNewWithOld = entity.getCertNewWithOld();
        CertEntity certNewWithNew = entity.getCertNewWithNew();
        String certSn = certNewWithNew.getCertSn();
        String certSubject = certNewWithNew.getSubject();
        byte[] certEntity = certNewWithNew.getEntity();
        // Unlike user certs and CRLs, the base DN here comes from the CA config bean whatever the
        // LDAP type is.
        String baseDn = null;
        if (caType.equalsIgnoreCase("PRI")) {
			baseDn = CAConfigBean.getInstance().getBaseDN();
		} else {
			baseDn = ExtCAConfigBean.getInstance(caType).getBaseDN();
		}
        
        CAEntity caEntity = new CAEntity("LDAP");
        
        if (certSn != null)
            caEntity.setCACertSN(certSn);
        if (certSubject != null)
            caEntity.setCASubject(certSubject);
        if (certEntity != null)
            caEntity.setCACert(certEntity);
        // the revocation-list attributes of certificationAuthority take a CRL: this CA's full CRL, signed now
        try {
            // CRL periods come from the built-in bean for "PRI" and from the external bean
            // otherwise; only the first CRL in the returned list is used, and any exception,
            // including one from an empty list, is rethrown as IDAException "8003" with its cause.
            caEntity.setCRL(((IssueCrlManager) CAApplicationContext.getInstance().getBean("issueCrlManager"))
                    .issueCrl(caType.equalsIgnoreCase("PRI") ? ldapConfig.getCrlPeriods()
                            : extLdapConfig.getExtCrlPeriods(), caType).get(0).getCrlEntity());
        } catch (Exception e) {
            throw new IDAException("8003", e);
        }
        if (baseDn != null)
            caEntity.setBaseDN(baseDn);
        
        // The cross certificate pair is set only when both cross certificates are present,
        // old-with-new first and new-with-old second; if either is missing no pair is set.
        if ((certOldWithNew != null) && (certNewWithOld != null)) {
            Vector crossCertPairs = new Vector();
            crossCertPairs.add(certOldWithNew.getEntity());
            crossCertPairs.add(certNewWithOld.getEntity());
            caEntity.setCrossCertPairs(crossCertPairs);
        }
        // Store selection repeats the rule used for user certs: "true" gives LDAPStore, anything
        // else ADLDAPStore.
        if(caType.equalsIgnoreCase("PRI")){
          //判断ldap是否是active directory
          if("true".equalsIgnoreCase(ldapConfig.getLDAPType())){
           
            Store ldapStore = new LDAPStore(caType);
            ldapStore.add(caEntity);        
          }else{
           
            Store adLDAPStore = new ADLDAPStore(caType);
            adLDAPStore.add(caEntity);
          }
        }else{
          //判断ldap是否是active directory
          if("true".equalsIgnoreCase(extLdapConfig.getExtLDAPType())){
           
            Store ldapStore = new LDAPStore(caType);
            ldapStore.add(caEntity);        
          }else{
           
            Store adLDAPStore = new ADLDAPStore(caType);
            adLDAPStore.add(caEntity);
          }
        } 
        long endTime = System.currentTimeMillis() - beginTime;
        log.info("END TOTALTIME:"+endTime+" ");  
	}

	/**
	 * this function will issue CRL to ldap
	 * 
	 * @param entity      CRL info
	 * @param caType      ca type
	 * @throws IDAException
	 */
	private void issueCrl(CrlEntity entity, String caType) throws IDAException {
        long beginTime = System.currentTimeMillis();
        log.info("BEGIN" + " INPARAM:CrlEntity entity="+entity+", String caType="+caType);
        
        if (entity == null)
            throw new IDAException("8020");
        
        // crlType defaults to "subCrl" in CrlEntity, so it is null here only if a caller set it
        // so.
        if (entity.getCrlType() == null)
           throw new IDAException("8020");
        
        extLdapConfig = ExtDistributeConfigBean.getInstance(caType);
        byte[] crlContent = entity.getEntity();
        CRLEntity crlEntity = new CRLEntity("LDAP");
        String relativePath = null;
        String baseDn = null;
        if (caType.equalsIgnoreCase("PRI")) {
			// "subCrl" takes the sub-CRL path setting; any other non-null type takes the all-CRL
			// path setting.
			if ("subCrl".equals(entity.getCrlType()))
				relativePath = DistributeConfigBean.getInstance().getCrlLdapPath();
			else
				relativePath = DistributeConfigBean.getInstance().getAllCrlLdapPath();

			String isAD = DistributeConfigBean.getInstance()
					.getLDAPType();
			if ("true".equalsIgnoreCase(isAD)) { //非ad ldap
				baseDn = CAConfigBean.getInstance().getBaseDN();
			} else {
				baseDn = DistributeConfigBean.getInstance().getAdBaseDN();
			}
		} else {
			if ("subCrl".equals(entity.getCrlType()))
				relativePath = ExtDistributeConfigBean.getInstance(caType).getExtCrlLdapPath();
			else
				relativePath = ExtDistributeConfigBean.getInstance(caType).getExtAllCrlLdapPath();
			String isAD = ExtDistributeConfigBean.getInstance(caType).getExtLDAPType();
			if ("true".equalsIgnoreCase(isAD)) { //非ad ldap
				baseDn = ExtCAConfigBean.getInstance(caType).getBaseDN();
			} else {
				baseDn = ExtDistributeConfigBean.getInstance(caType).getExtAdBaseDN();
			}
		}
			            
        if (crlContent != null)
            crlEntity.setCrlContent(crlContent);
        // A null or empty path leaves the issuer relative path unset on the CRL entity.
        if ((relativePath != null) && !("").equals(relativePath))
            crlEntity.setIssuerRelativePath(relativePath);
        if (baseDn != null)
            crlEntity.setBaseDN(baseDn);
        // cdpId and name are copied unconditionally; cdpId stays -1 unless the caller set it.
        crlEntity.setCdpid(entity.getCdpId());
        crlEntity.setName(entity.getName());
        
        // Store selection follows the same "true" rule as the other two publish methods.
        if (caType.equalsIgnoreCase("PRI")) {
          //判断ldap是否是active directory
          if ("true".equalsIgnoreCase(ldapConfig.getLDAPType())) {
            
            Store ldapStore = new LDAPStore(caType);
            ldapStore.add(crlEntity);
          } else {
            
            Store adLDAPStore = new ADLDAPStore(caType);
            adLDAPStore.add(crlEntity);
          }
        } else {
          //判断ldap是否是active directory
          if("true".equalsIgnoreCase(extLdapConfig.getExtLDAPType())) {
            
            Store ldapStore = new LDAPStore(caType);
            ldapStore.add(crlEntity);
          } else {
            
            Store adLDAPStore = new ADLDAPStore(caType);
            adLDAPStore.add(crlEntity);
          }
        } 
        
        long endTime = System.currentTimeMillis() - beginTime;
        log.info("END TOTALTIME:"+endTime+" "); 
	}
}
