package cn.com.talvevo.pki.web.ca.console.mgr;

import cn.com.talvevo.pki.ca.initserver.P7Bxp;
import cn.com.talvevo.pki.ca.initserver.UpdateAdmin;
import cn.com.talvevo.pki.ca.sysinfo.manager.ISystemCertManager;
import cn.com.talvevo.pki.ca.sysinfo.manager.SystemCertManagerFactory;
import cn.com.talvevo.pki.core.IDAException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 
 * 管理员证书管理,主要提供对超级管理员、审计员证书的创建和查询请求的调用
 * 
 */
public class AdminCertMgr {
	private final static Logger log = LoggerFactory
			.getLogger(AdminCertMgr.class);

	public AdminCertMgr() {

	}

	/**
	 * 创建超级管理员
	 * 
	 * @param validity
	 * @param p10
	 * @param adminType
	 * @param DN
	 * @return 超级管理员p7b和加密证书
	 * @throws IDAException
	 */
	public static P7Bxp creatSupperAdmin(String validity, String p10,
			String adminType, String DN) throws IDAException {
		long beginTime = System.currentTimeMillis();
		// This log line writes the full PKCS#10 request and DN at info level.
		log.info("BEGIN INPARAM:" + "String validity=" + validity + ", String p10=" + p10 + ", String adminType=" + adminType + ", String DN=" + DN);
		UpdateAdmin updateAdmin = null;
		P7Bxp p7b = null;

		// The constructor only stores its arguments. run() does the work, and its P7Bxp result is
		// read afterwards, so that order must be kept.
		updateAdmin = new UpdateAdmin(validity, p10, adminType, DN);
		updateAdmin.run();
		p7b = updateAdmin.getP7bxp();

		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:P7Bxp=" + p7b);
		return p7b;
	}

	/**
	 * 创建审计员
	 * 
	 * @param validity
	 * @param p10
	 * @param adminType
	 * @param DN
	 * @return 审计员p7b和加密证书
	 * @throws IDAException
	 */
	public static P7Bxp creatAuditAdmin(String validity, String p10,
			String adminType, String DN) throws IDAException {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:" + "String validity=" + validity + ", String p10=" + p10 + ", String adminType=" + adminType + ", String DN=" + DN);
		UpdateAdmin updateAdmin = null;
		P7Bxp p7b = null;

		updateAdmin = new UpdateAdmin(validity, p10, adminType, DN);
		updateAdmin.run();
		p7b = updateAdmin.getP7bxp();

		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:P7Bxp=" + p7b);
		return p7b;
	}

	/**
	 * 创建系统管理员
	 * 
	 * @param validity
	 * @param p10
	 * @param adminType
	 * @param DN
	 * @return 系统管理员p7b和加密证书
	 * @throws IDAException
	 */
	public static P7Bxp creatSystemAdmin(String validity, String p10,
			String adminType, String DN) throws IDAException {

		UpdateAdmin updateAdmin = null;
		P7Bxp p7b = null;
		updateAdmin = new UpdateAdmin(validity, p10, adminType, DN);
		updateAdmin.run();
		p7b = updateAdmin.getP7bxp();

		return p7b;
	}

	/**
	 * 单双普通管理员下创建系统管理员
	 * 
	 * @param validity
	 * @param p10
	 * @param adminType
	 * @param DN
	 * @return 系统管理员p7b和加密证书
	 * @throws IDAException
	 */
	public static P7Bxp addSystemAdmin(String validity, String p10,
			String adminType, String DN) throws IDAException {

		UpdateAdmin updateAdmin = null;
		P7Bxp p7b = null;
		updateAdmin = new UpdateAdmin(validity, p10, adminType, DN);
		// add() is used here instead of run(). The two paths through UpdateAdmin differ.
		updateAdmin.add();
		p7b = updateAdmin.getP7bxp();

		return p7b;
	}

	/**
	 * 更新系统管理员,先删除原有的管理员证书再添加新证书
	 * 
	 * @param validity
	 * @param p10
	 * @param adminType
	 * @param DN
	 * @param updatecertSN
	 *            被更新的证书序列号
	 * @return 系统管理员p7b和加密证书
	 * @throws IDAException
	 */
	public static P7Bxp updateSystemAdmin(String validity, String p10,
			String adminType, String DN, String updatecertSN)
			throws IDAException {

		UpdateAdmin updateAdmin = null;
		P7Bxp p7b = null;
		// The old certificate is deleted before the new one is added. A failed delete ends the
		// update with an exception, and no new certificate is added.
		ISystemCertManager manager = SystemCertManagerFactory.newInstance();
		manager.initialize();
		try {
			manager.delAdminSystemCert(updatecertSN);
		} catch (Exception e) {

			e.printStackTrace();
			if (e instanceof IDAException) {
				throw (IDAException) e;
			}
			throw new RuntimeException(e);
		}
		updateAdmin = new UpdateAdmin(validity, p10, adminType, DN);
		updateAdmin.add();
		p7b = updateAdmin.getP7bxp();

		return p7b;
	}

	/**
	 * 更新超级管理员
	 * 
	 * @param validity
	 * @param p10
	 * @param adminType
	 * @param DN
	 * @return 超级管理员p7b和加密证书
	 * @throws IDAException
	 */
	public static P7Bxp updateSupperAdmin(String validity, String p10,
			String adminType, String DN) throws IDAException {

		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:" + "String validity=" + validity + ", String p10=" + p10 + ", String adminType=" + adminType + ", String DN=" + DN);
		UpdateAdmin updateAdmin = null;
		P7Bxp p7b = null;
		updateAdmin = new UpdateAdmin(validity, p10, adminType, DN);
		updateAdmin.run();
		p7b = updateAdmin.getP7bxp();

		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:P7Bxp=" + p7b);
		return p7b;
	}

	/**
	 * 更新审计员
	 * 
	 * @param validity
	 * @param p10
	 * @param adminType
	 * @param DN
	 * @return 审计员p7b和加密证书
	 * @throws IDAException
	 */
	public static P7Bxp updateAuditAdmin(String validity, String p10,
			String adminType, String DN) throws IDAException {

		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:" + "String validity=" + validity + ", String p10=" + p10 + ", String adminType=" + adminType + ", String DN=" + DN);
		UpdateAdmin updateAdmin = null;
		P7Bxp p7b = null;
		updateAdmin = new UpdateAdmin(validity, p10, adminType, DN);
		updateAdmin.run();
		p7b = updateAdmin.getP7bxp();

		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:P7Bxp=" + p7b);
		return p7b;
	}

	/**
	 * 根据证书类型从系统证书表中查询相应证书序列号
	 * 
	 * @param certType
	 * @return 证书序列号
	 */
	public static String getSystemCertSN(String certType) {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:" + "String certType=" + certType);
		ISystemCertManager systemCertManager = SystemCertManagerFactory
				.newInstance();
		String systemCertSN = null;
		// This check has no effect. A null certType still throws NullPointerException on the next
		// line.
		if (certType != null && certType.equalsIgnoreCase("")) {
		}
		// Supports only SUPER_ADMIN and AUDIT_ADMIN, compared ignoring case. Any other type
		// returns null. It throws if no certificate of the requested type is stored.
		if (certType.equalsIgnoreCase("SUPER_ADMIN")) {
			systemCertSN = systemCertManager.getSuperAdminCert().getCertSN();
		} else if (certType.equalsIgnoreCase("AUDIT_ADMIN")) {
			systemCertSN = systemCertManager.getAuditAdminCert().getCertSN();
		}

		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
				+ systemCertSN);
		return systemCertSN;
	}

}
