package cn.com.talvevo.pki.web.ca.console.addCAMgr;

import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.pki.ca.sysinfo.manager.SystemCertManagerFactory;
import cn.com.talvevo.pki.core.IDAException;
import cn.com.talvevo.pki.util.keystore.KeyStoreManager;
import cn.com.talvevo.pki.web.ca.console.ConsoleErrCodeConstant;
import cn.com.talvevo.pki.web.ca.console.mgr.CommonCertMgr;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 附加CA(caType, 如ADD1)的密钥库操作: 生成P10请求, 写入CA证书与信任证书链.
 */
public class ExtCommonCertMgr {
	private static final Logger log = LoggerFactory.getLogger(ExtCommonCertMgr.class);

	/**
	 * 在新的软件密钥库中生成密钥对, 返回P10请求.
	 */
	public static String genP10RequestWithSoftLib(String keyStore, String password, String subject,
			String keyType, String keySize) throws IDAException {
		// Same as the main CA's request generation; caType plays no part in creating the key.
		return CommonCertMgr.genP10RequestWithSoftLib(keyStore, password, subject, keyType, keySize);
	}

	/**
	 * 用硬件设备中密钥号为keyId的密钥对生成P10请求.
	 */
	public static String genP10RequestWithHardLib(String keyId, String keyStore, String password, String subject,
			String keyType, String keySize) throws IDAException {
		return CommonCertMgr.genP10RequestWithHardLib(keyId, keyStore, password, subject, keyType, keySize);
	}

	/**
	 * 把上级CA签发的CA证书写入签名密钥库(软件设备), 并登记为系统证书.
	 */
	public static void setKeyCertWithSoftLibOfRoot(String keyStore, String password, X509Cert cert, String caType)
			throws IDAException {
		// The password is left out of the log.
		log.info("BEGIN INPARAM:String keyStore=" + keyStore + ", X509Cert cert=" + cert + ", String caType=" + caType);
		try {
			// The certificate goes into the key store first and is then registered. If
			// registration fails, the key store already holds it.
			new KeyStoreManager().setKeyCertWithSoftLib(keyStore, password, cert);
			SystemCertManagerFactory.newInstance().setExtrootCert(cert, null, caType, null);
		} catch (Exception e) {
			log.error("", e);
			throw new IDAException(ConsoleErrCodeConstant.APPOINT_ROOT_FAILED, e);
		}
	}

	/**
	 * 把上级CA签发的CA证书写入签名密钥库(硬件设备, 密钥号keyId), 并登记为系统证书.
	 */
	public static void setKeyCertWithHardLibOfRoot(String keyId, String keyStore, String password, X509Cert cert, String caType)
			throws IDAException {
		log.info("BEGIN INPARAM:String keyId=" + keyId + ", String keyStore=" + keyStore + ", X509Cert cert=" + cert + ", String caType=" + caType);
		try {
			// keyId must be a decimal integer. A parse failure is reported as APPOINT_ROOT_FAILED
			// like any other error. The registration gets keyId as text, while the software path
			// passes null.
			new KeyStoreManager().setKeyCertWithHardLib(Integer.parseInt(keyId), keyStore, password, cert);
			SystemCertManagerFactory.newInstance().setExtrootCert(cert, keyId, caType, null);
		} catch (Exception e) {
			log.error("", e);
			throw new IDAException(ConsoleErrCodeConstant.APPOINT_ROOT_FAILED, e);
		}
	}

	/**
	 * Trust certificates go to the key store unchanged, with no caType and no registration.
	 */
	public static void setTrustCert(String keyStore, String password, X509Cert cert) throws IDAException {
		CommonCertMgr.setTrustCert(keyStore, password, cert);
	}

	public static void setTrustCerts(String keyStore, String password, X509Cert[] certs) throws IDAException {
		CommonCertMgr.setTrustCerts(keyStore, password, certs);
	}
}
