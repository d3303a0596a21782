package cn.com.talvevo.pki.web.km.login;

import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.extension.BasicConstraintsExt;
import cn.com.talvevo.pki.km.KMConstant;
import cn.com.talvevo.pki.km.config.beans.KMConfigBean;
import cn.com.talvevo.pki.km.config.beans.KeyStoreConfigBean;
import cn.com.talvevo.pki.util.keystore.KeyStoreManager;
import cn.com.talvevo.pki.util.random.HexGenerator;

import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Login data of the KM console, as web.ca.login.LoginPKIClient holds for the CA: the login
 * challenge, the subjects of the trusted CA certificates (from the comm key store once the KM is
 * initialised, else from ./keystore/cacerts) and the client key description
 * ./config/km/login/key.xml. clear() drops it so the next getInstance() reads them again.
 */
public class LoginPKIClient {
	private static final Logger log = LoggerFactory.getLogger(LoginPKIClient.class);

	/**
	 * Dropped by clear(), after which the next getInstance builds a fresh instance.
	 */
	private static LoginPKIClient instance;
	private String random; // 随机数
	private List<String> rootList; // 信任CA根证书主题列表
	private String keyXml;

	public static LoginPKIClient getInstance() {
		if (instance == null) {
			synchronized (LoginPKIClient.class) {
				if (instance == null) {
					instance = new LoginPKIClient();
				}
			}
		}
		return instance;
	}

	public static void clear() {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		// A caller still holding the old instance keeps its challenge, trusted subjects and key
		// description.
		instance = null;
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
	}

	private LoginPKIClient() {
		try {
			// A missing or unreadable key.xml is only logged and leaves keyXml null, and
			// construction still succeeds.
			this.setKeyXml(readKeyXml());
		} catch (Throwable e) {
			log.error("", e);
		}
		// This never throws. After a read error the list holds only the subjects found before the
		// error, possibly none.
		this.setRootList(readCACertSubjectList());
	}

	/**
	 * 产生随机数.
	 * 
	 * @return SUCCESS
	 */
	public String genaral() {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		// Each call replaces the challenge on the shared instance, so only the latest value is
		// kept. The method always returns "SUCCESS".
		this.setRandom(HexGenerator.generate(16));
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " " + "OUTPARAM:String=SUCCESS");
		return "SUCCESS";
	}

	/**
	 * 读取信任根证书主题列表：密钥库中基本约束为CA的证书的主题.
	 */
	private List<String> readCACertSubjectList() {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		List<String> subjectList = new ArrayList<String>();
		try {
			String keyStorePath;
			String keyStorePassword;
			// Only "true" in any case counts as initialised. Null or any other value reads the
			// bundled cacerts store.
			if ("true".equalsIgnoreCase(KMConfigBean.getInstance().getKmInit())) {
				KeyStoreConfigBean ksConfig = KeyStoreConfigBean.getInstance();
				keyStorePath = ksConfig.getCommKeyStore();
				keyStorePassword = ksConfig.getCommKeyStorePassword();
			} else {
				keyStorePath = KMConstant.JIT_CACERTS_JKSPATH;
				keyStorePassword = KMConstant.JIT_CACERTS_JKSPWD;
			}
			KeyStoreManager ksm = new KeyStoreManager();
			Enumeration<String> aliases = ksm.alias(keyStorePath, keyStorePassword);
			while (aliases.hasMoreElements()) {
				X509Cert cert = ksm.getCertEntry(keyStorePath, keyStorePassword, aliases.nextElement());
				// Aliases without a certificate entry are skipped.
				if (cert == null) {
					continue;
				}
				BasicConstraintsExt basic = cert.getBasicConstraints();
				// Certificates with no basic constraints, or with CA=false, are left out, so
				// end-entity certificates never appear.
				if (basic == null || !basic.getIsCA()) {
					continue;
				}
				subjectList.add(cert.getSubject());
			}
		} catch (Throwable e) {
			log.error("", e);
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " " + "OUTPARAM:List<String>=" + subjectList);
		return subjectList;
	}

	/**
	 * 读取keyXml.
	 */
	private String readKeyXml() throws Exception {
		FileInputStream fis = new FileInputStream("./config/km/login/key.xml");
		try {
			// available() is taken as the file size. The loop stops at that many bytes or at end
			// of stream, and only the bytes actually read are decoded as UTF-8.
			byte[] b = new byte[fis.available()];
			int off = 0;
			while (off < b.length) {
				int n = fis.read(b, off, b.length - off);
				if (n < 0) {
					break;
				}
				off += n;
			}
			return new String(b, 0, off, "UTF-8");
		} finally {
			// The stream is closed even when reading fails.
			fis.close();
		}
	}

	public String getRandom() {
		return random;
	}

	public void setRandom(String random) {
		this.random = random;
	}

	public List<String> getRootList() {
		return rootList;
	}

	public void setRootList(List<String> rootList) {
		this.rootList = rootList;
	}

	public String getKeyXml() {
		return keyXml;
	}

	public void setKeyXml(String keyXml) {
		this.keyXml = keyXml;
	}
}
