package cn.com.talvevo.pki.ca.initserver;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.Parser;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import cn.com.talvevo.pki.ca.config.InternalConfig;
import cn.com.talvevo.pki.ca.config.beans.CAKeyStoreConfigBean;
import cn.com.talvevo.pki.core.IDAException;
import cn.com.talvevo.pki.core.SessionPool;
import cn.com.talvevo.pki.util.keystore.KeyStoreManager;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.security.Key;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Generates the CA's communication key pair on the configured communication device
 * (CAKeyStoreConfigBean caCommDevice, commKeyType, commKeySize, caCommKeyID) and has the CA issue
 * its certificate under the server template (R14). A software key is then saved with the chain in
 * the communication key store; a device key stays in the device and only its certificate and the
 * CA chain are written to the key store (importCert).
 */
public class GenComCert {
	private static final Logger log = LoggerFactory.getLogger(GenComCert.class);

	private GenP10 genP10;

	private P7Bxp p7bXp;

	private X509Cert commCert;

	/**
	 * Read from the configuration even for a software device, where it is not used for key
	 * generation.
	 */
	private int hardKeyID;

	/**
	 * @param subject 通信证书主题
	 * @param session 未找到通信设备的会话时使用的会话
	 * @param validity 有效期(天)
	 */
	public GenComCert(String subject, Session session, String validity) throws IDAException {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:String subject=" + subject + ", String validity=" + validity);
		CAKeyStoreConfigBean keyStoreConfig = CAKeyStoreConfigBean.getInstance();
		// Only "JSOFT_LIB" counts as software; any other device value means a hardware key.
		boolean soft = "JSOFT_LIB".equalsIgnoreCase(keyStoreConfig.getCaCommDevice());
		String keyType = keyStoreConfig.getCommKeyType();
		hardKeyID = keyStoreConfig.getCaCommKeyID();
		// The pool is keyed by "SOFT" for software and by the key type name for a device.
		Session commSession = SessionPool.getInstance().getSession(soft ? "SOFT" : keyType);
		// Falls back to the caller's session; if that is null too, GenP10 fails with "8610".
		if (commSession == null) {
			commSession = session;
		}
		// -1 asks GenP10 for an exportable software key; a device key is made at caCommKeyID.
		genP10 = new GenP10(commSession, subject, keyType, keyStoreConfig.getCommKeySize(), soft ? -1 : hardKeyID);
		String dnsName = keyStoreConfig.getDnsName();
		// "true" only with a non-blank DNS name, so the certificate gets the subject alternative
		// name.
		String ext = (dnsName == null || dnsName.trim().length() == 0) ? "" : "true";
		// Issued by this CA ("PRI") under the template named by InternalConfig.SERVER_CTML.
		GenCertFromP10 genCert = new GenCertFromP10(subject, genP10.getP10(),
				InternalConfig.getInstance().getValue(InternalConfig.SERVER_CTML), validity, ext);
		p7bXp = genCert.getP7bXp();
		// The leaf found by P7Bxp, not necessarily the first certificate in the P7B.
		commCert = p7bXp.getUserCert();
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
	}

	public X509Cert getCommCert() {
		return commCert;
	}

	/** 通信密钥在加密设备中的密钥号 */
	public int getHardKeyID() {
		return hardKeyID;
	}

	/**
	 * 把软件通信密钥与证书链保存为JKS密钥库(私钥条目别名为证书主题), 链中的CA证书同时作为信任证书.
	 */
	public void saveKeyStore(String path, char[] password) throws IDAException {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:String path=" + path);
		FileOutputStream out = null;
		try {
			X509Cert[] chain = p7bXp.getCertChain();
			Certificate[] certs = new Certificate[chain.length];
			// KeyStore entries need java.security.cert.Certificate objects, so each certificate is
			// re-parsed from its encoding.
			CertificateFactory factory = CertificateFactory.getInstance("X.509", new BouncyCastleProvider());
			for (int i = 0; i < chain.length; i++) {
				certs[i] = factory.generateCertificate(new ByteArrayInputStream(chain[i].getEncoded()));
			}
			KeyStore keyStore = KeyStore.getInstance("JKS");
			// A KeyStore must be loaded before use; loading null makes it empty.
			keyStore.load(null, null);
			// Needs the private key from the key pair, so this only serves a software key.
			Key key = Parser.convertKey(genP10.getKeyPair().getPrivateKey());
			// The alias is the certificate subject; the same password protects the key entry and
			// the file.
			keyStore.setKeyEntry(commCert.getSubject(), key, password, certs);
			// Starts at 1 because entry 0 is the communication certificate, already in the key
			// entry; a repeated CA subject replaces the earlier trusted entry.
			for (int i = 1; i < chain.length; i++) {
				keyStore.setCertificateEntry(chain[i].getSubject(), certs[i]);
			}
			File file = new File(path);
			// Missing parent directories are created; an existing file is overwritten.
			if (file.getParentFile() != null && !file.getParentFile().exists()) {
				file.getParentFile().mkdirs();
			}
			out = new FileOutputStream(file);
			keyStore.store(out, password);
		} catch (Exception e) {
			log.error("", e);
			throw new IDAException("8407", e);
		} finally {
			// A close failure is only logged, so it does not replace the result or the original
			// exception.
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
					log.error("", e);
				}
			}
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
	}

	/**
	 * 设备密钥: 把通信证书与CA证书链写入通信密钥库.
	 * 
	 * @param overwrite true 时先删除已有的密钥库文件
	 * @return 写入成功返回 true
	 */
	public boolean importCert(boolean overwrite) throws IDAException, PKIException {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:boolean overwrite=" + overwrite);
		CAKeyStoreConfigBean keyStoreConfig = CAKeyStoreConfigBean.getInstance();
		String path = keyStoreConfig.getCommKeyStore();
		String password = keyStoreConfig.getCommKeyStorePassword();
		File file = new File(path);
		// With overwrite, a file that cannot be deleted stops the import before anything is
		// written.
		if (overwrite && file.exists() && !file.delete()) {
			throw new IDAException("8407", "无法删除原通信密钥库:" + path);
		}
		X509Cert[] chain = p7bXp.getCertChain();
		// Everything after the communication certificate is a CA certificate; a three-entry chain
		// gives two trusted certificates.
		X509Cert[] caCerts = new X509Cert[chain.length - 1];
		System.arraycopy(chain, 1, caCerts, 0, caCerts.length);
		KeyStoreManager ksManager = new KeyStoreManager();
		try {
			// The key stays at hardKeyID on the device; only the certificate is bound to it,
			// before the CA certificates are added.
			ksManager.setKeyCertWithHardLib(hardKeyID, path, password, commCert);
			ksManager.setTrustCerts(path, password, caCerts);
		} catch (Exception e) {
			log.error("", e);
			throw new IDAException("8407", e);
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:boolean=true");
		// Always returns true; failures are thrown.
		return true;
	}
}
