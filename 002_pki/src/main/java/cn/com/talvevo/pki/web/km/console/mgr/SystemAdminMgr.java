/*
 * Static helpers behind the console's administrator-certificate pages: they read the audit, super,
 * communication and SM2 signed-data certificates, appoint new audit, system and super
 * administrator certificates, and check trust or a signature. Each appointment turns the
 * certificate's serial number into an upper-case hex string. It then rejects the serial if the
 * system certificate manager already holds it in a conflicting role, stores the certificate, and
 * removes any ordinary administrator with that serial. Failures reach callers as IDAException with
 * a ConsoleErrCodeConstant code or a literal code. No state is kept between calls; managers are
 * built per call, and each method logs a BEGIN line and an END line with elapsed milliseconds.
 */
package cn.com.talvevo.pki.web.km.console.mgr;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.Parser;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import cn.com.talvevo.ida.util.pki.pkcs.PKCS7SignedData;
import cn.com.talvevo.pki.core.IDAException;
import cn.com.talvevo.pki.core.SessionPool;
import cn.com.talvevo.pki.km.config.beans.KMConfigBean;
import cn.com.talvevo.pki.km.config.beans.KeyStoreConfigBean;
import cn.com.talvevo.pki.km.privilege.manager.AdminManagerFactory;
import cn.com.talvevo.pki.km.privilege.manager.IAdminManager;
import cn.com.talvevo.pki.km.sysinfo.dao.model.SystemCert;
import cn.com.talvevo.pki.km.sysinfo.manager.ISystemCertManager;
import cn.com.talvevo.pki.km.sysinfo.manager.SystemCertManagerFactory;
import cn.com.talvevo.pki.util.keystore.TrustCertManager;
import cn.com.talvevo.pki.web.km.login.LoginPKIClient;

import java.util.Arrays;

import org.bouncycastle.util.encoders.Base64;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import cn.com.talvevo.pki.web.km.console.ConsoleErrCodeConstant;

public class SystemAdminMgr {
	/**
	 * Shared by all methods for the BEGIN/END timing lines and for logging exceptions before they
	 * are rethrown or swallowed.
	 */
	private static final Logger log = LoggerFactory
			.getLogger(SystemAdminMgr.class);
	/**************************************************************
	 * 函数名：isTrustCert(X509Cert cert)
	 * <p>
	 * 功能描述：是否是受信任的证书
	 * </p>
	 * 输入参数：X509Cert
	 * 
	 * @param cert
	 * @throws IDAException
	 * 
	 *             ***********************************************************
	 */
	public static void isTrustCert(X509Cert cert) throws IDAException {

		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:X509Cert cert=" + cert);

		// 获取信任密钥库
		KeyStoreConfigBean keyStoreConfigBean = KeyStoreConfigBean
				.getInstance();
		// The trust store is the communication keystore named in KeyStoreConfigBean; its password
		// must be non-null because it is turned into a char array for TrustCertManager.
		String keyStorePath = keyStoreConfigBean.getCommKeyStore();
		String keyStorePassword = keyStoreConfigBean.getCommKeyStorePassword();
		// 根据信任密钥库判断是否是信任证书
		boolean f = TrustCertManager.isTrustCert(cert, keyStorePath,
				keyStorePassword.toCharArray());
		// The method is void, so its answer is carried only by this exception: returning normally
		// means the certificate was found trusted.
		if (f == false)
			throw new IDAException(ConsoleErrCodeConstant.CERT_ISNOT_TRUSTED);
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
	}

	/**************************************************************
	 * 函数名：getAuditAdminCert()
	 * <p>
	 * 功能描述：获取安全审计系统管理员证书
	 * </p>
	 * 返回值：SystemCert
	 * 
	 * @return
	 * @throws IDAException
	 * 
	 *             ***********************************************************
	 */
	public static SystemCert getAuditAdminCert() throws IDAException {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		ISystemCertManager systemCertManager = SystemCertManagerFactory
				.newInstance();
		SystemCert oldAuditAdminCert = systemCertManager.getAuditAdminCert();
		// A missing audit administrator is reported as AUDITADMIN_NULL rather than returned as
		// null, so a returned value never needs a null test.
		if (oldAuditAdminCert == null) {
			throw new IDAException(ConsoleErrCodeConstant.AUDITADMIN_NULL);
		}

		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " " + "OUTPARAM:SystemCert="
				+ oldAuditAdminCert);
		return oldAuditAdminCert;
	}

	/**************************************************************
	 * 函数名：setAuditAdminCert(X509Cert auditAdminCert)
	 * <p>
	 * 功能描述：设置安全审计系统管理员证书
	 * </p>
	 * 输入参数：X509Cert
	 * 
	 * @param auditAdminCert
	 * @throws IDAException
	 * 
	 *             ***********************************************************
	 */
	public static void setAuditAdminCert(X509Cert auditAdminCert)
			throws IDAException {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:X509Cert auditAdminCert=" + auditAdminCert);

		ISystemCertManager systemCertManager = SystemCertManagerFactory
				.newInstance();
		// 获取用户管理对象
		IAdminManager adminManager = AdminManagerFactory.newInstance();

		// Serial numbers are compared as upper-case hexadecimal without leading zeros, e.g. serial
		// 255 becomes "FF" and 4096 becomes "1000"; the role lookups and delAdmin below all
		// receive this same string.
		String certSN = auditAdminCert.getSerialNumber().toString(16)
				.toUpperCase();

		// Roles are tested in a fixed order, communication, root, super, then system, so a serial
		// held in several roles reports the first match; the audit role itself is not tested, so
		// the current audit certificate can be appointed again.
		if (systemCertManager.isCommCert(certSN)) {
			throw new IDAException(ConsoleErrCodeConstant.ISCOMMCERT);
		}
		if (systemCertManager.isRootCert(certSN)) {
			throw new IDAException(ConsoleErrCodeConstant.ISROOTCERT);
		}
		if (systemCertManager.isSuperCert(certSN)) {
			throw new IDAException(ConsoleErrCodeConstant.ISSUPERCERT);
		}
		if (systemCertManager.isSystemCert(certSN)) {
			throw new IDAException(ConsoleErrCodeConstant.ISCURSYSTEMCERT);
		}

		try {
			// Only a failure while storing aborts the appointment, as APPOINT_AUDIT_FAILED with
			// the cause attached; this method has changed nothing before this point.
			systemCertManager.setAuditAdminCert(auditAdminCert);
		} catch (Exception e) {
			log.error("", e);
			throw new IDAException(ConsoleErrCodeConstant.APPOINT_AUDIT_FAILED, e);
		}

		// 设置完证书之后对kmInit项赋值
		KMConfigBean configBean = KMConfigBean.getInstance();
		// Unlike the system and super setters, appointing an audit administrator also sets kmInit
		// to "true" and replaces the login client.
		configBean.setKmInit("true");
		// 清空session池
		LoginPKIClient.clear();
		// Calling getInstance straight after clear creates the replacement login client now rather
		// than leaving it to the next caller.
		LoginPKIClient.getInstance();
		try {
			// Removing an ordinary administrator with the same serial is best effort: if delAdmin
			// throws, the error is logged and the method still returns normally, because the
			// certificate is already stored.
			adminManager.delAdmin(certSN);
		} catch (Exception e) {
			log.error("", e);
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " ");
			return;
		}

		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
	}

	/**************************************************************
	 * 函数名：getSuperAdminCert
	 * <p>
	 * 功能描述：获取超级管理员证书
	 * </p>
	 * 返回值：cn.com.talvevo.pki.km.sysinfo.dao.model.SystemCert
	 * 
	 * @return
	 * @throws IDAException
	 * 
	 *             ***********************************************************
	 */
	public static SystemCert getSuperAdminCert() throws IDAException {

		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		// 创建系统证书管理对象
		ISystemCertManager systemCertManager = SystemCertManagerFactory
				.newInstance();
		SystemCert oldSuperAdminCert = systemCertManager.getSuperAdminCert();
		// A missing super administrator is reported as SUPERADMIN_NULL, so a returned value is
		// never null.
		if (oldSuperAdminCert == null) {
			throw new IDAException(ConsoleErrCodeConstant.SUPERADMIN_NULL);
		}

		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " " + "OUTPARAM:SystemCert="
				+ oldSuperAdminCert);
		return oldSuperAdminCert;
	}

	/**************************************************************
	 * 函数名：setSystemAdminCert(X509Cert systemAdminCert)
	 * <p>
	 * 功能描述：设置系统管理员证书
	 * </p>
	 * 输入参数：X509Cert
	 * 
	 * @param systemAdminCert
	 * @throws IDAException
	 * 
	 *             ***********************************************************
	 */
	public static void setSystemAdminCert(X509Cert systemAdminCert)
			throws IDAException {

		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:X509Cert systemAdminCert=" + systemAdminCert);
		ISystemCertManager systemCertManager = SystemCertManagerFactory
				.newInstance();
		// 获取用户管理对象
		IAdminManager adminManager = AdminManagerFactory.newInstance();

		String certSN = systemAdminCert.getSerialNumber().toString(16)
				.toUpperCase();
		// Rejects the communication, root, audit and super roles, a super match giving
		// ISCURSUPERCERT; the system role is not tested, so the current system certificate can be
		// set again.
		if (systemCertManager.isCommCert(certSN)) {
			throw new IDAException(ConsoleErrCodeConstant.ISCOMMCERT);
		}
		if (systemCertManager.isRootCert(certSN)) {
			throw new IDAException(ConsoleErrCodeConstant.ISROOTCERT);
		}
		if (systemCertManager.isAuditCert(certSN)) {
			throw new IDAException(ConsoleErrCodeConstant.ISAUDITCERT);
		}
		if (systemCertManager.isSuperCert(certSN)) {
			throw new IDAException(ConsoleErrCodeConstant.ISCURSUPERCERT);
		}

		try {
			systemCertManager.setSystemAdminCert(systemAdminCert);
		} catch (Exception e) {
			log.error("", e);
			// A storing failure is reported with the literal code "2006" rather than a
			// ConsoleErrCodeConstant member, with the cause attached.
			throw new IDAException("2006", e);
		}

		try {
			// As in setAuditAdminCert, removing the matching ordinary administrator is best effort
			// and a failure still ends in a normal return; this setter leaves kmInit and the login
			// client untouched.
			adminManager.delAdmin(certSN);
		} catch (Exception e) {
			log.error("", e);
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " ");
			return;
		}

		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
	}

	/**************************************************************
	 * 函数名：setSuperAdminCert(X509Cert superAdminCert)
	 * <p>
	 * 功能描述：设置超级管理员证书
	 * </p>
	 * 输入参数：X509Cert
	 * 
	 * @param superAdminCert
	 * @throws IDAException
	 * 
	 *             ***********************************************************
	 */
	public static void setSuperAdminCert(X509Cert superAdminCert)
			throws IDAException {

		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:X509Cert superAdminCert=" + superAdminCert);
		ISystemCertManager systemCertManager = SystemCertManagerFactory
				.newInstance();
		// 获取用户管理对象
		IAdminManager adminManager = AdminManagerFactory.newInstance();
		String certSN = superAdminCert.getSerialNumber().toString(16)
				.toUpperCase();
		// Rejects the communication, root, audit and system roles; the super role is not tested,
		// so the current super certificate can be set again.
		if (systemCertManager.isCommCert(certSN)) {
			throw new IDAException(ConsoleErrCodeConstant.ISCOMMCERT);
		}
		if (systemCertManager.isRootCert(certSN)) {
			throw new IDAException(ConsoleErrCodeConstant.ISROOTCERT);
		}
		if (systemCertManager.isAuditCert(certSN)) {
			throw new IDAException(ConsoleErrCodeConstant.ISAUDITCERT);
		}
		if (systemCertManager.isSystemCert(certSN)) {
			throw new IDAException(ConsoleErrCodeConstant.ISCURSYSTEMCERT);
		}

		if (systemCertManager.isSystemCert(certSN)) {
			throw new IDAException(ConsoleErrCodeConstant.ISCURSYSTEMCERT);
		}
		try {
			// A storing failure becomes APPOINT_SUPER_FAILED with the cause attached.
			systemCertManager.setSuperAdminCert(superAdminCert);
		} catch (Exception e) {
			log.error("", e);
			throw new IDAException(ConsoleErrCodeConstant.APPOINT_SUPER_FAILED, e);
		}

		try {
			// Best effort like the other setters: a delAdmin failure is logged and the method
			// still returns normally.
			adminManager.delAdmin(certSN);
		} catch (Exception e) {
			log.error("", e);
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " ");
			return;
		}

		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
	}

	/**************************************************************
	 * 函数名：getCommCert()
	 * <p>
	 * 功能描述：获取通信证书
	 * </p>
	 * 返回值：cn.com.talvevo.pki.km.sysinfo.dao.model.SystemCert
	 * 
	 * @return
	 * @throws IDAException
	 * 
	 *             ***********************************************************
	 */
	public static SystemCert getCommCert() throws IDAException {

		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		ISystemCertManager systemCertManager = SystemCertManagerFactory
				.newInstance();
		SystemCert commCert = systemCertManager.getCommCert();
		// Absence of a communication certificate is reported as COMMOMCERT_NULL, so a returned
		// value is never null.
		if (commCert == null) {
			throw new IDAException(ConsoleErrCodeConstant.COMMOMCERT_NULL);
		}

		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " " + "OUTPARAM:SystemCert="
				+ commCert);
		return commCert;
	}

	/**************************************************************
	 * 函数名：getSm2SignedDataCert()
	 * <p>
	 * 功能描述：获取SM2签名证书
	 * </p>
	 * 返回值：cn.com.talvevo.pki.km.sysinfo.dao.model.SystemCert
	 * 
	 * @return
	 * @throws IDAException
	 * 
	 *             ***********************************************************
	 */
	public static SystemCert getSm2SignedDataCert() throws IDAException {

		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		ISystemCertManager systemCertManager = SystemCertManagerFactory
				.newInstance();
		SystemCert sm2SignedDataCert = systemCertManager.getSm2SignedDataCert();
		// Absence is reported as IMPORT_SM2_SIGNED_DATA_CERT_NULL, so a returned value is never
		// null.
		if (sm2SignedDataCert == null) {
			throw new IDAException(ConsoleErrCodeConstant.IMPORT_SM2_SIGNED_DATA_CERT_NULL);
		}

		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " " + "OUTPARAM:SystemCert="
				+ sm2SignedDataCert);
		return sm2SignedDataCert;
	}

	/**
	 * 签名验证
	 * 开启硬件加密的情况下按密钥类型选用硬件会话进行验证，软件加密的情况下则兼容所有类型证书
	 * @param certEntity
	 * @param signature
	 * @param random
	 * @return
	 * @throws IDAException
	 */
	public static boolean verifyP7SignedData(byte[] certEntity, String signature, String random) throws IDAException {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:byte[] certEntity=" + certEntity + ", String signature=" + signature + ", String random=" + random);
		// Stays false unless one of the two branches below verifies; a wrong signature yields
		// false, not an exception.
		boolean verifyResult = false;
		KeyStoreConfigBean keyStoreConfigBean = KeyStoreConfigBean.getInstance();
		// The crypto device setting decides which SessionPool session performs the verification.
		String genKeyDevice = keyStoreConfigBean.getCryptoDevice();
		try{
			// certEntity must be an encoded certificate; a parse failure surfaces as PKIException
			// and the outer catch maps it to VERIFY_P7SIGNEDDATA_ERR.
			X509Cert tempCert = new X509Cert(certEntity);
			String keyType = tempCert.getPublicKey().getKeyType();
			Session encryptSession = null;
			try {
				//开启硬件加密时按密钥类型选用硬件会话，否则使用软件会话
				if (genKeyDevice.equalsIgnoreCase("JSJY05B_LIB")) {
					if (keyType.equals("SM2_Public")) {
						encryptSession = SessionPool.getInstance().getSession("SM2");
					} else {
						encryptSession = SessionPool.getInstance().getSession("RSA");
					}
				} else {
					encryptSession = SessionPool.getInstance().getSession("SOFT");
				}
			} catch (Exception e) {
				log.error("", e);
				// Session lookup failures are rethrown with only the original message, without a
				// console error code.
				throw new IDAException(e.getMessage());
			}
			if (keyType.equals("SM2_Public")) {
				// For SM2 the signature is a raw signature over random, not a PKCS7 blob; text
				// that looks like Base64 is normalised with Parser.convertBase64 and decoded,
				// otherwise its bytes are used as they are.
				boolean isB64 = Parser.isBase64Encode(signature.getBytes());
				byte[] signedDataByte = signature.getBytes();
				if (isB64) {
					signedDataByte = Parser.convertBase64(signature.getBytes());
					signedDataByte = Base64.decode(signedDataByte);
				}
				// The mechanism is named from the certificate's own signature algorithm, and
				// random becomes bytes in the platform default charset, so signer and verifier
				// must use the same encoding.
				verifyResult = encryptSession.verifySign(new Mechanism(tempCert.getSignatureAlgName()),tempCert.getPublicKey(),random.getBytes(),signedDataByte);
			} else {
				// The PKCS7 object is given the chosen session, which it uses for the check below.
				PKCS7SignedData signedData = new PKCS7SignedData(encryptSession);
				signedData.load(signature.getBytes());
				// For other key types the signature is a PKCS7 signed data blob, loaded from the
				// text, checked against tempCert, and its content must equal random.
				verifyResult = signedData.verifyP7SignedData(tempCert)
						&& Arrays.equals(signedData.getContent(), random.getBytes());
			}
		} catch (PKIException e){
			// Only PKIException is translated here; an IDAException from the session lookup passes
			// through unchanged.
			log.error("", e);
			throw new IDAException(ConsoleErrCodeConstant.VERIFY_P7SIGNEDDATA_ERR, e);
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:boolean=" + verifyResult);
		return verifyResult;
	}
}
