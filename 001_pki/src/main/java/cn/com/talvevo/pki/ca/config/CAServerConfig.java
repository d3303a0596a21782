package cn.com.talvevo.pki.ca.config;

import cn.com.talvevo.ida.util.pki.PKIToolConfig;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import cn.com.talvevo.pki.ca.config.beans.CAConfigBean;
import cn.com.talvevo.pki.ca.config.beans.CAKeyStoreConfigBean;
import cn.com.talvevo.pki.core.SessionPool;
import cn.com.talvevo.sf.server.IServerConfig;
import cn.com.talvevo.sf.server.impl.SSLConfig;

/**
 * CA业务服务(SocketServer)的端口与SSL配置: 端口为 CAConfig 的 caServicePort, SSL使用CA通信证书密钥库.
 * 通信方式(R68): 2 双向SSL, 1 单向SSL, 0 不使用SSL; SM2通信证书也不使用SSL.
 */
public class CAServerConfig implements IServerConfig {

	public CAServerConfig() {
	}

	public String getIp() {
		return null;
	}

	public int getPort() {
		CAConfigBean caConfigBean = CAConfigBean.getInstance();
		String port = caConfigBean.getCaServicePort();
		// An unset or empty port gives 0. A non-numeric value throws NumberFormatException.
		if (port != null && !"".equals(port)) {
			return Integer.parseInt(port);
		} else {
			return 0;
		}
	}

	public SSLConfig getSSLConfig() {
		InternalConfig internalConfig = InternalConfig.getInstance();
		String commType = internalConfig.getValue(InternalConfig.COMM_TYPE);
		CAKeyStoreConfigBean keyStoreConfig = CAKeyStoreConfigBean.getInstance();
		String device = keyStoreConfig.getCaCommDevice();
		String keyStorePath = keyStoreConfig.getCommKeyStore();
		String keyStorePassword = keyStoreConfig.getCommKeyStorePassword();
		String keyType = keyStoreConfig.getCommKeyType();
		// SM2 communication keys and R68=0 both mean plain sockets. Returning null tells the
		// caller to start without SSL.
		if ("SM2".equalsIgnoreCase(keyType) || "0".equals(commType)) {
			return null;
		}

		SSLConfig sslConfig = new SSLConfig();
		// The soft library uses a JKS file. Any other device keeps the key behind PKCS#11, so only
		// the password is passed and the path stays null.
		if ("JSOFT_LIB".equalsIgnoreCase(device)) {
			sslConfig.setKeyStoreType("JKS");
			sslConfig.setKeyStorePath(keyStorePath);
			sslConfig.setKeyStorePassword(keyStorePassword);
		} else {
			sslConfig.setKeyStoreType("PKCS11");
			sslConfig.setKeyStorePath(null);
			sslConfig.setKeyStorePassword(keyStorePassword);
			try {
				Session session = SessionPool.getInstance().getSession("RSA");
				PKIToolConfig pKIToolConfig = session.getCfgTag();
				String cfgName = pKIToolConfig.getP11Config();
				sslConfig.setCfgName(cfgName);
				String osName = System.getProperty("os.name");
				// On AIX the PKCS#11 config name is passed as the hard driver as well.
				if (osName.toLowerCase().contains("aix")) {
					sslConfig.setHardDriver(cfgName);
				}
			} catch (Exception e) {
				// the PKCS#11 configuration stays unset; the server start reports the device error
			}
		}
		sslConfig.setTrustStoreType("JKS");
		// The trust store is the same file as the key store, and this holds for PKCS#11 too, whose
		// key store path is null.
		sslConfig.setTrustStorePath(keyStorePath);
		sslConfig.setTrustStorePassword(keyStorePassword);

		// Only R68=1 turns client authentication off. R68=2, or any other value, requires client
		// certificates.
		String needClientAuth = "1".equals(commType) ? "false" : "true";
		sslConfig.setNeedClientAuth(needClientAuth);
		sslConfig.setProtocol("TLS");
		String sessionTimeoutStr = internalConfig.getValue(InternalConfig.SSL_SESSION_TIMEOUT);
		// A missing or non-numeric session timeout throws NumberFormatException, and then no SSL
		// config is returned.
		sslConfig.setSslSessionTimeout(Long.parseLong(sessionTimeoutStr));
		return sslConfig;
	}
}
