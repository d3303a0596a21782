/*
 * Supplies listen and SSL settings for the RA service. The port comes from CAConfigBean, and the
 * SSL setup uses either a JKS file or a PKCS11 device, depending on the configured communication
 * device. Client certificates are required, and the session timeout is taken from InternalConfig.
 */
package cn.com.talvevo.pki.ca.config;

import cn.com.talvevo.ida.util.pki.PKIToolConfig;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import cn.com.talvevo.pki.ca.config.beans.CAConfigBean;
import cn.com.talvevo.pki.ca.config.rsasllconfigbeans.KeyStoreConfigBean;
import cn.com.talvevo.pki.core.SessionPool;
import cn.com.talvevo.sf.server.IServerConfig;
import cn.com.talvevo.sf.server.impl.SSLConfig;

public class RAServerConfig implements IServerConfig {

	public RAServerConfig() {
	}

	public String getIp() {
		return null;
	}

	public int getPort() {
		CAConfigBean caConfigBean = CAConfigBean.getInstance();
		String port = caConfigBean.getCaService502RaPort();
		// An unset or empty port yields 0; a non-numeric value throws NumberFormatException.
		if (null != port && !"".equals(port)) {
			return Integer.parseInt(port);
		} else {
			return 0;
		}
	}

	public SSLConfig getSSLConfig() {

		// KeyStore配置
		KeyStoreConfigBean caKeyStoreConfigBean = KeyStoreConfigBean.getInstance();
		String device = caKeyStoreConfigBean.getCaCommDevice();
		String keyStorePath = caKeyStoreConfigBean.getCommKeyStore();
		String keyStorePassword = caKeyStoreConfigBean.getCommKeyStorePassword();

		SSLConfig sslConfig = new SSLConfig();
		// Only the software device name uses the JKS file. Any other device switches to PKCS11
		// with no path and takes its provider config from the RSA session.
		if (device.equalsIgnoreCase("JSOFT_LIB")) {
			sslConfig.setKeyStoreType("JKS");
			sslConfig.setKeyStorePath(keyStorePath);
			sslConfig.setKeyStorePassword(keyStorePassword);
		} else {
			sslConfig.setKeyStoreType("PKCS11");
			sslConfig.setKeyStorePath(null);
			sslConfig.setKeyStorePassword(keyStorePassword);
			// If the session or its config cannot be obtained, the exception is discarded and no
			// config name is set.
			try {
				Session s = SessionPool.getInstance().getSession("RSA");
				PKIToolConfig p = s.getCfgTag();
				String cfgName = p.getP11Config();
				sslConfig.setCfgName(cfgName);
				//aix下P11没有配置config文件，设置HardDriver来替代
				 String osName = System.getProperty("os.name");
				 if(osName.toLowerCase().contains("aix")){
					 sslConfig.setHardDriver(cfgName);
				 }

			} catch (Exception e) {

			}
		}

		// 其它配置
		// TrustStore配置
		sslConfig.setTrustStoreType("JKS");
		// The trust store reuses the key store's path and password, and is typed JKS even on the
		// PKCS11 path.
		sslConfig.setTrustStorePath(keyStorePath);
		sslConfig.setTrustStorePassword(keyStorePassword);

		// 需要验证客户端证书
		String needClientAuth = "true";
		sslConfig.setNeedClientAuth(needClientAuth);

		// SSL版本
		sslConfig.setProtocol("TLS"); // "SSLv3", "SSLv2", "TLSv1", "SSL", "TLS"

		// SSL会话保存时间
		InternalConfig internalConfig = InternalConfig.getInstance();
		String sessionTimeoutStr = internalConfig
				.getValue(InternalConfig.SSL_SESSION_TIMEOUT);
		// Default 60; a value that is not a whole number throws NumberFormatException here.
		sslConfig.setSslSessionTimeout(Long.parseLong(sessionTimeoutStr));

		return sslConfig;

	}

}
