package cn.com.talvevo.pki.web.ca.console.mgr;

import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.pki.ca.sysinfo.manager.SystemCertManagerFactory;
import cn.com.talvevo.pki.core.IDAException;
import cn.com.talvevo.pki.util.keystore.KeyStoreManager;
import cn.com.talvevo.pki.web.ca.console.ConsoleErrCodeConstant;

import java.io.File;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 控制台的密钥库操作: 生成P10请求(密钥对写入密钥库), 写入签发的证书与信任证书链.
 * 软设备(JSOFT_LIB)的私钥存于密钥库, 硬设备按密钥号使用设备中的密钥, 密钥库只存证书.
 * 写入的通信证书、CA证书同时登记为系统证书; 该序列号已登记时报2017(SYSTEMCERTSN_EXISTS).
 */
public class CommonCertMgr {
	private static final Logger log = LoggerFactory.getLogger(CommonCertMgr.class);

	/**
	 * A new manager is created on every call, so no state is shared between operations.
	 */
	private static KeyStoreManager getKeyStoreManager() {
		return new KeyStoreManager();
	}

	/**
	 * 清空系统证书管理中缓存的证书
	 */
	public static void clear() {
		SystemCertManagerFactory.newInstance().clear();
	}

	/**
	 * 在新的软件密钥库中生成密钥对, 返回P10请求. 原密钥库文件由调用者事先备份.
	 */
	public static String genP10RequestWithSoftLib(String keyStore, String password, String subject,
			String keyType, String keySize) throws IDAException {
		log.info("BEGIN INPARAM:String keyStore=" + keyStore + ", String subject=" + subject + ", String keyType="
				+ keyType + ", String keySize=" + keySize);
		// Must run before key generation, so the key pair goes into a fresh keystore and not into
		// the old file.
		newKeyStore(keyStore);
		String p10 = genP10Request4UpdateWithSoftLib(keyStore, password, subject, keyType, keySize);
		log.info("END OUTPARAM:String=" + p10);
		return p10;
	}

	/**
	 * 用硬件设备中密钥号为keyId的密钥对生成P10请求, 新建密钥库存放签发的证书.
	 */
	public static String genP10RequestWithHardLib(String keyId, String keyStore, String password, String subject,
			String keyType, String keySize) throws IDAException {
		log.info("BEGIN INPARAM:String keyId=" + keyId + ", String keyStore=" + keyStore + ", String subject="
				+ subject + ", String keyType=" + keyType + ", String keySize=" + keySize);
		// The hard device keeps the key. The new keystore only receives the certificate later.
		newKeyStore(keyStore);
		String p10 = genP10Request4UpdateWithHardLib(keyId, keyStore, password, subject, keyType, keySize);
		log.info("END OUTPARAM:String=" + p10);
		return p10;
	}

	/**
	 * 在已有的软件密钥库中生成新密钥对, 返回P10请求.
	 */
	public static String genP10Request4UpdateWithSoftLib(String keyStore, String password, String subject,
			String keyType, String keySize) throws IDAException {
		String p10;
		try {
			// A non-numeric keySize throws NumberFormatException, which is reported as
			// CREATEP10_FAIELD.
			p10 = getKeyStoreManager().genP10Request4UpdateWithSoftLib(keyStore, password, subject, keyType,
					Integer.parseInt(keySize));
		} catch (Exception e) {
			log.error("", e);
			throw new IDAException(ConsoleErrCodeConstant.CREATEP10_FAIELD, e);
		}
		// A null result from the manager is reported separately from a thrown failure.
		if (p10 == null)
			throw new IDAException(ConsoleErrCodeConstant.P10_NULL);
		return p10;
	}

	/**
	 * 用硬件设备中密钥号为keyId的密钥对生成P10请求.
	 */
	public static String genP10Request4UpdateWithHardLib(String keyId, String keyStore, String password,
			String subject, String keyType, String keySize) throws IDAException {
		String p10;
		try {
			// Both keyId and keySize must be decimal integers. Either parse failure gives
			// CREATEP10_FAIELD.
			p10 = getKeyStoreManager().genP10Request4UpdateWithHardLib(Integer.parseInt(keyId), keyStore, password,
					subject, keyType, Integer.parseInt(keySize));
		} catch (Exception e) {
			log.error("", e);
			throw new IDAException(ConsoleErrCodeConstant.CREATEP10_FAIELD, e);
		}
		if (p10 == null)
			throw new IDAException(ConsoleErrCodeConstant.P10_NULL);
		return p10;
	}

	/**
	 * 把签发的证书写入软件密钥库, 与生成P10时的私钥对应.
	 */
	public static void setKeyCertWithSoftLib(String keyStore, String password, X509Cert cert) throws IDAException {
		log.info("BEGIN INPARAM:String keyStore=" + keyStore + ", X509Cert cert=" + cert);
		try {
			getKeyStoreManager().setKeyCertWithSoftLib(keyStore, password, cert);
		} catch (Exception e) {
			log.error("", e);
			throw new IDAException(ConsoleErrCodeConstant.IMPORT_COMMONCERT_FAILED, e);
		}
		// Runs after the keystore write. A duplicate serial therefore raises SYSTEMCERTSN_EXISTS
		// with the certificate already stored.
		checkRegistered(cert);
		SystemAdminMgr.setCommCert(cert, null);
	}

	/**
	 * 把签发的证书写入硬件设备对应的密钥库.
	 */
	public static void setKeyCertWithHardLib(String keyId, String keyStore, String password, X509Cert cert)
			throws IDAException {
		log.info("BEGIN INPARAM:String keyId=" + keyId + ", String keyStore=" + keyStore + ", X509Cert cert=" + cert);
		try {
			// A parse failure of keyId is reported as IMPORT_COMMONCERT_FAILED, not as a P10
			// error.
			getKeyStoreManager().setKeyCertWithHardLib(Integer.parseInt(keyId), keyStore, password, cert);
		} catch (Exception e) {
			log.error("", e);
			throw new IDAException(ConsoleErrCodeConstant.IMPORT_COMMONCERT_FAILED, e);
		}
		checkRegistered(cert);
		SystemAdminMgr.setCommCert(cert, keyId);
	}

	/**
	 * 把上级CA签发的CA证书写入签名密钥库(软件设备), 并登记为系统根证书.
	 */
	public static void setKeyCertWithSoftLibOfRoot(String keyStore, String password, X509Cert cert)
			throws IDAException {
		log.info("BEGIN INPARAM:String keyStore=" + keyStore + ", X509Cert cert=" + cert);
		try {
			getKeyStoreManager().setKeyCertWithSoftLib(keyStore, password, cert);
		} catch (Exception e) {
			log.error("", e);
			throw new IDAException(ConsoleErrCodeConstant.APPOINT_ROOT_FAILED, e);
		}
		checkRegistered(cert);
		// null keyId marks the soft device.
		SystemAdminMgr.setRootCert(cert, null);
	}

	/**
	 * 把上级CA签发的CA证书写入签名密钥库(硬件设备, 密钥号keyId), 并登记为系统根证书.
	 */
	public static void setKeyCertWithHardLibOfRoot(String keyId, String keyStore, String password, X509Cert cert)
			throws IDAException {
		log.info("BEGIN INPARAM:String keyId=" + keyId + ", String keyStore=" + keyStore + ", X509Cert cert=" + cert);
		try {
			getKeyStoreManager().setKeyCertWithHardLib(Integer.parseInt(keyId), keyStore, password, cert);
		} catch (Exception e) {
			log.error("", e);
			throw new IDAException(ConsoleErrCodeConstant.APPOINT_ROOT_FAILED, e);
		}
		checkRegistered(cert);
		// Same order as the soft path: write, then duplicate check, then registration.
		SystemAdminMgr.setRootCert(cert, keyId);
	}

	/**
	 * 把一个证书作为信任证书写入密钥库.
	 */
	public static void setTrustCert(String keyStore, String password, X509Cert cert) throws IDAException {
		log.info("BEGIN INPARAM:String keyStore=" + keyStore + ", X509Cert cert=" + cert);
		try {
			getKeyStoreManager().setTrustCert(keyStore, password, cert);
		} catch (Exception e) {
			log.error("", e);
			throw new IDAException(ConsoleErrCodeConstant.IMPORT_TRUSTCERT_FAILED, e);
		}
	}

	/**
	 * 把证书链作为信任证书写入密钥库.
	 */
	public static void setTrustCerts(String keyStore, String password, X509Cert[] certs) throws IDAException {
		log.info("BEGIN INPARAM:String keyStore=" + keyStore + ", X509Cert[] certs=" + certs);
		try {
			getKeyStoreManager().setTrustCerts(keyStore, password, certs);
		} catch (Exception e) {
			log.error("", e);
			throw new IDAException(ConsoleErrCodeConstant.IMPORT_TRUSTCERT_FAILED, e);
		}
	}

	/**
	 * 删除已有的密钥库文件, 建好所在目录, 之后生成的密钥对写入新的密钥库.
	 */
	static void newKeyStore(String keyStore) throws IDAException {
		File file = new File(keyStore);
		// Failing to delete the old keystore stops P10 generation with CREATEP10_FAIELD.
		if (file.exists() && !file.delete())
			throw new IDAException(ConsoleErrCodeConstant.CREATEP10_FAIELD);
		// getAbsoluteFile makes a bare file name such as "ks.jks" resolve to the working
		// directory, so the parent is not null.
		File dir = file.getAbsoluteFile().getParentFile();
		if (dir != null && !dir.exists())
			dir.mkdirs();
	}

	/**
	 * 该序列号的证书已登记为系统证书时报SYSTEMCERTSN_EXISTS
	 */
	static void checkRegistered(X509Cert cert) throws IDAException {
		// The lookup key is the serial number in upper-case hex without leading zeros. For
		// example, serial 255 gives "FF" and 4096 gives "1000".
		String certSN = cert.getSerialNumber().toString(16).toUpperCase();
		if (SystemCertManagerFactory.newInstance().getSystemCert(certSN) != null)
			throw new IDAException(ConsoleErrCodeConstant.SYSTEMCERTSN_EXISTS);
	}
}
