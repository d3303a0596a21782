/*
 * Static console operations read and replace the CA's system certificates (audit administrator,
 * super administrator, communication certificate and trust roots) and check a certificate against
 * the communication keystore. Each getter asks SystemCertManagerFactory for an ISystemCertManager
 * and turns a null result into its own IDAException code. Each setter forwards the X509Cert, plus
 * a device id where one is taken, to the manager and wraps any exception in an APPOINT_*_FAILED
 * code. The class keeps no state besides its logger. Every method logs BEGIN, and logs END with
 * the elapsed milliseconds only on success.
 */
package cn.com.talvevo.pki.web.ca.console.mgr;

import cn.com.talvevo.pki.web.ca.console.ConsoleErrCodeConstant;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.pki.ca.config.beans.CAKeyStoreConfigBean;
import cn.com.talvevo.pki.ca.sysinfo.dao.model.SystemCert;
import cn.com.talvevo.pki.ca.sysinfo.manager.ISystemCertManager;
import cn.com.talvevo.pki.ca.sysinfo.manager.SystemCertManagerFactory;
import cn.com.talvevo.pki.core.IDAException;
import cn.com.talvevo.pki.util.keystore.TrustCertManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Summary:系统管理员相关的管理类.
 * 
 * 包括判断证书是否由系统管理员信任根签发; 查询和修改审计管理员、超级管理员、通信证书及信任根证书
 * 
 */
public class SystemAdminMgr {

	private static final Logger log = LoggerFactory.getLogger(SystemAdminMgr.class);

    
    /**
     * 判断证书是否是sysadmin签发的证书
     * 
     * @param cert
     *            需要判断的证书
     * @throws IDAException
     */
    public static void isTrustCert(X509Cert cert) throws IDAException {
        long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:"+"X509Cert cert=" + cert);
        // The communication keystore path and password are read from the CAKeyStoreConfigBean
        // singleton on every call; a null password would throw NullPointerException at toCharArray
        // before any check runs.
        CAKeyStoreConfigBean keyStoreConfigBean = CAKeyStoreConfigBean.getInstance();
        String keyStorePath = keyStoreConfigBean.getCommKeyStore();
        String keyStorePassword = keyStoreConfigBean.getCommKeyStorePassword();
        boolean f = TrustCertManager.isTrustCert(cert, keyStorePath,
                keyStorePassword.toCharArray());
        // The method returns nothing. Returning normally means TrustCertManager accepted the
        // certificate against that keystore, while a false result becomes CERT_ISNOT_TRUSTED, so
        // the method works as a guard before the caller acts.
        if (!f) {
            throw new IDAException(ConsoleErrCodeConstant.CERT_ISNOT_TRUSTED);
        }
        long endTime = System.currentTimeMillis()-beginTime;
		log.info("END TOTALTIME:"+endTime+" ");
    }


	/**
	 * Summary:获得审计管理员证书
	 *
	 * BuniessFlow：查询审计管理员（CA）接口
	 * @return 审计管理员证书javabean
	 * @throws IDAException
	 */
	public static SystemCert getAuditAdminCert() throws IDAException {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		ISystemCertManager systemCertManager = SystemCertManagerFactory
				.newInstance();
		// Unlike the setters, this getter does not catch exceptions from the manager, so they
		// reach the caller unwrapped.
		SystemCert oldAuditAdminCert = systemCertManager.getAuditAdminCert();
		// An unset audit administrator is reported as AUDITADMIN_NULL instead of being returned as
		// null, so this method never returns a null SystemCert.
		if (oldAuditAdminCert == null) {
			throw new IDAException(ConsoleErrCodeConstant.AUDITADMIN_NULL);
		}
		long endTime = System.currentTimeMillis()-beginTime;
		log.info("END TOTALTIME:"+endTime+" "+"OUTPARAM:"+"SystemCert="+oldAuditAdminCert);
		return oldAuditAdminCert;
	}
	/**
	 * Summary:更改系统审计员证书.
	 * 
	 * BuniessFlow：系统管理——系统管理员信息维护（CA）
	 * 
	 * @param auditAdminCert
	 *            审计员证书
	 * @throws IDAException
	 */
	public static void setAuditAdminCert(X509Cert auditAdminCert)
			throws IDAException {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:"+"X509Cert auditAdminCert=" + auditAdminCert);
		ISystemCertManager manager = SystemCertManagerFactory.newInstance();
		try {
			// Any exception from the manager, unchecked ones included, becomes
			// APPOINT_AUDIT_FAILED with the cause kept, and the END line is skipped.
			manager.setAuditAdminCert(auditAdminCert);
		} catch (Exception e) {
			log.error("", e);
        	throw new IDAException(ConsoleErrCodeConstant.APPOINT_AUDIT_FAILED, e);
		}
		long endTime = System.currentTimeMillis()-beginTime;
		log.info("END TOTALTIME:"+endTime+" ");

	}

	/**
	 * Summary:获得超级管理员证书
	 *
	 * BuniessFlow：查询超级管理员（CA）
	 * @return 超级管理员证书javabean
	 * @throws IDAException
	 */
	public static SystemCert getSuperAdminCert() throws IDAException {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		ISystemCertManager systemCertManager = SystemCertManagerFactory
				.newInstance();
		SystemCert oldSuperAdminCert = systemCertManager.getSuperAdminCert();
		// This follows the same null rule as getAuditAdminCert but uses SUPERADMIN_NULL.
		if (oldSuperAdminCert == null) {
			throw new IDAException(ConsoleErrCodeConstant.SUPERADMIN_NULL);
		}
		long endTime = System.currentTimeMillis()-beginTime;
		 log.info("END TOTALTIME:"+endTime+" "+"OUTPARAM:"+"SystemCert="+oldSuperAdminCert);
		return oldSuperAdminCert;
	}
	/**
	 * Summary:更改系统超级管理员证书.
	 * 
	 * BuniessFlow:系统管理——系统管理员信息维护（CA）
	 * 
	 * @param superAdminCert
	 *            超级管理员证书
	 * @throws IDAException
	 */
	public static void setSuperAdminCert(X509Cert superAdminCert)
			throws IDAException {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:"+"X509Cert superAdminCert=" + superAdminCert);
        ISystemCertManager manager = SystemCertManagerFactory.newInstance();
        try {
        	// Failure is wrapped as APPOINT_SUPER_FAILED, following the same pattern as the audit
        	// setter.
        	manager.setSuperAdminCert(superAdminCert);
        } catch (Exception e) {
        	log.error("", e);
        	throw new IDAException(ConsoleErrCodeConstant.APPOINT_SUPER_FAILED, e);
        }
        long endTime = System.currentTimeMillis()-beginTime;
		log.info("END TOTALTIME:"+endTime+" ");
	}
	
	/**
     * <HR>
     * Function: 系统管理-系统配置维护 方法说明:获取通信证书
     * 
     * @return 通信证书
     * @throws IDAException
     */
    public static SystemCert getCommCert() throws IDAException {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
    	ISystemCertManager systemCertManager = SystemCertManagerFactory
        .newInstance();
    	SystemCert commCert = systemCertManager.getCommCert();
		// A missing communication certificate becomes COMMOMCERT_NULL, so the method never returns
		// null.
		if (commCert == null) {
		    throw new IDAException(ConsoleErrCodeConstant.COMMOMCERT_NULL);
		}
		long endTime = System.currentTimeMillis()-beginTime;
		log.info("END TOTALTIME:"+endTime+" "+"OUTPARAM:"+"SystemCert="+commCert);
    	return commCert;
	}
    /**
     * <HR>
     * Function: 系统管理-系统配置维护 方法说明:修改通信证书
     * 
     * @param CommCert
     * @param deviceId
     * @throws IDAException
     */
    public static void setCommCert(X509Cert CommCert, String deviceId)
            throws IDAException {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:"+"X509Cert CommCert=" + CommCert +", "+"String deviceId=" + deviceId);
    	ISystemCertManager manager = SystemCertManagerFactory.newInstance();
        try {
        	// deviceId is passed through as given; this class validates neither argument.
        	manager.setCommCert(CommCert,deviceId);
        } catch (Exception e) {
        	log.error("", e);
        	throw new IDAException(ConsoleErrCodeConstant.APPOINT_COMM_FAILED, e);
        }
        long endTime = System.currentTimeMillis()-beginTime;
		log.info("END TOTALTIME:"+endTime+" ");

	}

	/**
     * <HR>
     * Function: 系统管理-系统配置维护 方法说明:通信信任根证书
     * 
     * @return
     * @throws IDAException
     */
    public static SystemCert getRootCert() throws IDAException {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
    	ISystemCertManager systemCertManager = SystemCertManagerFactory
        .newInstance();
    	SystemCert rootCert = systemCertManager.getRootCert();
		// A missing trust root is reported as ROOTCERT_NULL.
		if (rootCert == null) {
		    throw new IDAException(ConsoleErrCodeConstant.ROOTCERT_NULL);
		}
		long endTime = System.currentTimeMillis()-beginTime;
		log.info("END TOTALTIME:"+endTime+" "+"OUTPARAM:"+"SystemCert="+rootCert);

    	return rootCert;
	}
    /**
     * <HR>
     * Function: 系统管理-系统配置维护 方法说明: 修改信任根公钥证书
     * 
     * @param RootCert
     * @param deviceId
     * @throws IDAException
     */
    public static void setRootCert(X509Cert RootCert, String deviceId)
            throws IDAException {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:"+"X509Cert RootCert=" + RootCert +", "+"String deviceId=" + deviceId);
    	ISystemCertManager manager = SystemCertManagerFactory.newInstance();
        try {
        	manager.setRootCert(RootCert,deviceId);
        } catch (Exception e) {
        	log.error("", e);
        	throw new IDAException(ConsoleErrCodeConstant.APPOINT_ROOT_FAILED, e);
        }
        long endTime = System.currentTimeMillis()-beginTime;
		log.info("END TOTALTIME:"+endTime+" ");

	}
    
    /**
	 * <HR>
	 * 证书服务—根证书维护:查询扩展信任库
	 * @return
	 * @throws IDAException
	 */
	   public static SystemCert getExtRootCert() throws IDAException {
			long beginTime = System.currentTimeMillis();
			log.info("BEGIN INPARAM:");
	    	ISystemCertManager systemCertManager = SystemCertManagerFactory
	        .newInstance();
	    	// The extension trust-store lookup reuses ROOTCERT_NULL, so the code alone does not
	    	// show whether the main root, the extension root or a per-type root was missing.
	    	SystemCert rootCert = systemCertManager.getExtrootCert();
			if (rootCert == null) {
			    throw new IDAException(ConsoleErrCodeConstant.ROOTCERT_NULL);
			}
			long endTime = System.currentTimeMillis()-beginTime;
			log.info("END TOTALTIME:"+endTime+" "+"OUTPARAM:"+"SystemCert="+rootCert);

	    	return rootCert;
		}
	   
	   /**
	     * <HR>
	     * Function: 系统管理-系统配置维护 方法说明:按CA类型查询信任根证书
	     * 
	     * @param caType
	     * @return
	     * @throws IDAException
	     */
	    public static SystemCert getAddRootCert(String caType) throws IDAException {
			long beginTime = System.currentTimeMillis();
			log.info("BEGIN INPARAM:"+"String caType=" + caType);
	    	ISystemCertManager systemCertManager = SystemCertManagerFactory
	        .newInstance();
	    	// caType is forwarded as given; a type with no root yields the same ROOTCERT_NULL as
	    	// the other root lookups.
	    	SystemCert rootCert = systemCertManager.getAddrootCert(caType);
			if (rootCert == null) {
			    throw new IDAException(ConsoleErrCodeConstant.ROOTCERT_NULL);
			}
			long endTime = System.currentTimeMillis()-beginTime;
			log.info("END TOTALTIME:"+endTime+" "+"OUTPARAM:"+"SystemCert="+rootCert);

	    	return rootCert;
		}
}
