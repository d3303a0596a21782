/*
 * Holds privilege action type strings and one check of a certificate serial against the super and
 * audit administrator certificates stored in the system.
 */
package cn.com.talvevo.pki.web.ca.privilege;

import cn.com.talvevo.pki.ca.sysinfo.dao.model.SystemCert;
import cn.com.talvevo.pki.ca.sysinfo.manager.ISystemCertManager;
import cn.com.talvevo.pki.ca.sysinfo.manager.SystemCertManagerFactory;
import cn.com.talvevo.pki.core.IDAException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PrivilegeWebConstant {
	private static final Logger log = LoggerFactory.getLogger(PrivilegeWebConstant.class);
	public final static String AUTHTYPE = "AUTH";
	public final static String MODIFYTYPE = "MODIFY";
	public final static String QUERYTYPE = "QUERY";
	public final static String CHANGE = "CHANGE";
	public final static String ADD = "ADD";
	
	/**
	 * Both stored serials are uppercased but certsn is compared exactly as given, so callers must
	 * pass uppercase hex and a lowercase serial never matches; a null certsn throws
	 * NullPointerException, and the declared IDAException reaches the caller.
	 */
	public static boolean isSuperAdminOrAuditAdmin(String certsn)
			throws IDAException {
		long time = System.currentTimeMillis();
		log.info("BEGIN INPARAM:"+"String certsn="+certsn);
		ISystemCertManager systemCertManager = SystemCertManagerFactory
				.newInstance();
		SystemCert auditAdmin = systemCertManager.getAuditAdminCert();
		SystemCert superAdmin = systemCertManager.getSuperAdminCert();
		String auditsn = auditAdmin.getCertSN().toUpperCase();
		String supersn = superAdmin.getCertSN().toUpperCase();
		if (certsn.equals(auditsn) || certsn.equals(supersn)) {
			time = System.currentTimeMillis()-time;
			log.info("END TOTALTIME:"+time+" OUTPARAM:boolean="+true);
			return true;
		}
		time = System.currentTimeMillis()-time;
		log.info("END TOTALTIME:"+time+" OUTPARAM:boolean="+false);
		return false;
	}
}
