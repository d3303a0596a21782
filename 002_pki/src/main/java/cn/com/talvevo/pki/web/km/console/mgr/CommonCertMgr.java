package cn.com.talvevo.pki.web.km.console.mgr;

import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.pki.core.IDAException;
import cn.com.talvevo.pki.km.sysinfo.manager.ISystemCertManager;
import cn.com.talvevo.pki.km.sysinfo.manager.SystemCertManagerFactory;
import cn.com.talvevo.pki.util.keystore.KeyStoreManager;
import cn.com.talvevo.pki.web.km.console.ConsoleErrCodeConstant;

import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Console operations on the KM's key stores, over util.keystore.KeyStoreManager: key pairs and
 * PKCS#10 requests for the communication and SM2 signed-data keys, their certificates and the
 * trusted CA certificates. A key certificate set here is also registered as the system's
 * communication (or SM2 signed-data) certificate. Failures are IDAExceptions with console codes:
 * 2010 trust certificate, 2011 communication certificate, 2013 request generation, 2017
 * certificate already registered, 2055 SM2 signed-data certificate, 2056 that certificate has
 * expired.
 */
public class CommonCertMgr {
	private static final Logger log = LoggerFactory.getLogger(CommonCertMgr.class);

	/**
	 * 向密钥库中写入一组信任证书
	 */
	public static void setTrustCerts(String keyStorePath, String keyStorePassword, X509Cert[] trustCerts)
			throws IDAException {
		log.info("BEGIN INPARAM:String keyStorePath=" + keyStorePath + ", X509Cert[] trustCerts=" + trustCerts);
		try {
			// Any exception from the key store, whatever its cause, is reported as 2010.
			new KeyStoreManager().setTrustCerts(keyStorePath, keyStorePassword, trustCerts);
		} catch (Exception e) {
			log.error("", e);
			throw new IDAException(ConsoleErrCodeConstant.IMPORT_TRUSTCERT_FAILED, e);
		}
		log.info("END ");
	}

	/**
	 * 向密钥库中写入一张信任证书
	 */
	public static void setTrustCert(String keyStorePath, String keyStorePassword, X509Cert trustCert)
			throws IDAException {
		log.info("BEGIN INPARAM:String keyStorePath=" + keyStorePath + ", X509Cert trustCert=" + trustCert);
		try {
			new KeyStoreManager().setTrustCert(keyStorePath, keyStorePassword, trustCert);
		} catch (Exception e) {
			log.error("", e);
			throw new IDAException(ConsoleErrCodeConstant.IMPORT_TRUSTCERT_FAILED, e);
		}
		log.info("END ");
	}

	/**
	 * 为软件密钥库中的通信密钥写入证书，并登记为系统通信证书
	 */
	public static void setKeyCertWithSoftLib(String keyStorePath, String keyStorePassword, X509Cert keyCert)
			throws IDAException {
		log.info("BEGIN INPARAM:String keyStorePath=" + keyStorePath + ", X509Cert keyCert=" + keyCert);
		try {
			// The certificate is written to the key store before it is registered. A 2017 or 2011
			// from registerCommCert therefore leaves it in the key store.
			new KeyStoreManager().setKeyCertWithSoftLib(keyStorePath, keyStorePassword, keyCert);
		} catch (Exception e) {
			log.error("", e);
			throw new IDAException(ConsoleErrCodeConstant.IMPORT_COMMONCERT_FAILED, e);
		}
		registerCommCert(keyCert, null);
		log.info("END ");
	}

	/**
	 * 为硬件设备中的通信密钥写入证书，并登记为系统通信证书
	 */
	public static void setKeyCertWithHardLib(String hardKeyId, String keyStorePath, String keyStorePassword,
			X509Cert keyCert) throws IDAException {
		log.info("BEGIN INPARAM:String hardKeyId=" + hardKeyId + ", String keyStorePath=" + keyStorePath
				+ ", X509Cert keyCert=" + keyCert);
		try {
			// hardKeyId must be a decimal integer. A non-number fails inside the try and is
			// reported as 2011.
			new KeyStoreManager().setKeyCertWithHardLib(Integer.parseInt(hardKeyId), keyStorePath,
					keyStorePassword, keyCert);
		} catch (Exception e) {
			log.error("", e);
			throw new IDAException(ConsoleErrCodeConstant.IMPORT_COMMONCERT_FAILED, e);
		}
		registerCommCert(keyCert, hardKeyId);
		log.info("END ");
	}

	/**
	 * 为硬件设备中的SM2签名数据密钥写入证书，并登记为系统SM2签名数据证书；过期证书不予导入
	 */
	public static void setSM2SignedDAtaKeyCertWithHardLib(String hardKeyId, String keyStorePath,
			String keyStorePassword, X509Cert keyCert) throws IDAException {
		log.info("BEGIN INPARAM:String hardKeyId=" + hardKeyId + ", String keyStorePath=" + keyStorePath
				+ ", X509Cert keyCert=" + keyCert);
		Date notAfter;
		try {
			notAfter = keyCert.getNotAfter();
		} catch (Exception e) {
			log.error("", e);
			throw new IDAException(ConsoleErrCodeConstant.IMPORT_SM2_SIGNED_DATA_CERT_FAILED, e);
		}
		// The expiry is checked before anything is written. A missing notAfter is treated as
		// expired and reported as 2056.
		if (notAfter == null || notAfter.before(new Date())) {
			throw new IDAException(ConsoleErrCodeConstant.IMPORT_SM2_SIGNED_DATA_CERT_OVERDUE);
		}
		ISystemCertManager systemCertManager = SystemCertManagerFactory.newInstance();
		// The serial is upper-case hex without leading zeros, so serial 255 becomes "FF". This is
		// the form used as the system certificate key.
		String certSN = keyCert.getSerialNumber().toString(16).toUpperCase();
		// Here the duplicate check runs before the key store is touched, so a 2017 leaves the
		// device unchanged.
		if (systemCertManager.getSystemCert(certSN) != null) {
			throw new IDAException(ConsoleErrCodeConstant.SYSTEMCERTSN_EXISTS);
		}
		// Both steps share one try, so a failure in either is reported as 2055. If registration
		// fails, the key store write has already happened.
		try {
			new KeyStoreManager().setKeyCertWithHardLib(Integer.parseInt(hardKeyId), keyStorePath,
					keyStorePassword, keyCert);
			systemCertManager.setSm2SignedDataCert(keyCert, hardKeyId);
		} catch (Exception e) {
			log.error("", e);
			throw new IDAException(ConsoleErrCodeConstant.IMPORT_SM2_SIGNED_DATA_CERT_FAILED, e);
		}
		log.info("END ");
	}

	/**
	 * 在软件密钥库中产生密钥对，返回Base64编码的PKCS#10请求
	 */
	public static String genP10RequestWithSoftLib(String keyStorePath, String keyStorePassword, String dn,
			String keyAlg, String keySize) throws IDAException {
		// The initial request and the update request share one code path.
		return genP10Request4UpdateWithSoftLib(keyStorePath, keyStorePassword, dn, keyAlg, keySize);
	}

	/**
	 * 在硬件设备中产生密钥对，返回Base64编码的PKCS#10请求
	 */
	public static String genP10RequestWithHardLib(String hardKeyId, String keyStorePath, String keyStorePassword,
			String dn, String keyAlg, String keySize) throws IDAException {
		return genP10Request4UpdateWithHardLib(hardKeyId, keyStorePath, keyStorePassword, dn, keyAlg, keySize);
	}

	/**
	 * 更新时在新的软件密钥库文件中产生密钥对，返回PKCS#10请求
	 */
	public static String genP10Request4UpdateWithSoftLib(String keyStorePath, String keyStorePassword,
			String dn, String keyAlg, String keySize) throws IDAException {
		log.info("BEGIN INPARAM:String keyStorePath=" + keyStorePath + ", String dn=" + dn + ", String keyAlg="
				+ keyAlg + ", String keySize=" + keySize);
		String p10;
		try {
			// keySize must parse as a decimal integer. Otherwise the failure is reported as 2013.
			p10 = new KeyStoreManager().genP10Request4UpdateWithSoftLib(keyStorePath, keyStorePassword, dn,
					keyAlg, Integer.parseInt(keySize));
		} catch (Exception e) {
			log.error("", e);
			throw new IDAException(ConsoleErrCodeConstant.CREATEP10_FAIELD, e);
		}
		log.info("END OUTPARAM:String=" + p10);
		return p10;
	}

	/**
	 * 更新时在硬件设备中产生密钥对，返回PKCS#10请求
	 */
	public static String genP10Request4UpdateWithHardLib(String hardKeyId, String keyStorePath,
			String keyStorePassword, String dn, String keyAlg, String keySize) throws IDAException {
		log.info("BEGIN INPARAM:String hardKeyId=" + hardKeyId + ", String keyStorePath=" + keyStorePath
				+ ", String dn=" + dn + ", String keyAlg=" + keyAlg + ", String keySize=" + keySize);
		String p10;
		try {
			p10 = new KeyStoreManager().genP10Request4UpdateWithHardLib(Integer.parseInt(hardKeyId),
					keyStorePath, keyStorePassword, dn, keyAlg, Integer.parseInt(keySize));
		} catch (Exception e) {
			log.error("", e);
			throw new IDAException(ConsoleErrCodeConstant.CREATEP10_FAIELD, e);
		}
		log.info("END OUTPARAM:String=" + p10);
		return p10;
	}

	/**
	 * 数据库重新初始化后，清除已缓存的系统证书
	 */
	public static void clear() {
		log.info("BEGIN INPARAM:");
		SystemCertManagerFactory.newInstance().clear();
		log.info("END ");
	}

	/**
	 * deviceId is null for the software key store and the hardware key id for a device.
	 */
	private static void registerCommCert(X509Cert keyCert, String deviceId) throws IDAException {
		ISystemCertManager systemCertManager = SystemCertManagerFactory.newInstance();
		String certSN = keyCert.getSerialNumber().toString(16).toUpperCase();
		if (systemCertManager.getSystemCert(certSN) != null) {
			throw new IDAException(ConsoleErrCodeConstant.SYSTEMCERTSN_EXISTS);
		}
		try {
			// Any failure, including an IDAException from the manager, is rewrapped as 2011.
			systemCertManager.setCommCert(keyCert, deviceId);
		} catch (Exception e) {
			log.error("", e);
			throw new IDAException(ConsoleErrCodeConstant.IMPORT_COMMONCERT_FAILED, e);
		}
	}
}
