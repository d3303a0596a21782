// Stand-in for the outside server framework (cn.com.talvevo.sf.server.impl): what every server of
// the ServerEngine has (name, IServerConfig, IBusinessConfig) and the TLS context built from an
// SSLConfig.
package cn.com.talvevo.sf.server.impl;

import cn.com.talvevo.sf.server.IBusinessConfig;
import cn.com.talvevo.sf.server.IServerConfig;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

public abstract class BaseServer {

	private String name;
	private IServerConfig serverConfig;
	private IBusinessConfig businessConfig;

	public abstract void start() throws Exception;

	public abstract void stop();

	public abstract boolean isRunning();

	/** The port the server config gives; 0 or less means the server is not configured. */
	protected int configuredPort() {
		int port = serverConfig.getPort();
		if (port <= 0)
			throw new IllegalStateException("no port configured for server " + name);
		return port;
	}

	protected String configuredIp() {
		String ip = serverConfig.getIp();
		return ip == null || ip.trim().length() == 0 ? null : ip.trim();
	}

	public static SSLContext createSSLContext(SSLConfig config) throws Exception {
		char[] keyPwd = config.getKeyStorePassword() == null ? null : config.getKeyStorePassword().toCharArray();
		KeyStore keyStore = loadStore(config.getKeyStoreType(), config.getKeyStorePath(), keyPwd);
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keyStore, keyPwd);

		TrustManager[] trustManagers = null;
		if (config.getTrustStorePath() != null) {
			char[] trustPwd = config.getTrustStorePassword() == null ? null : config.getTrustStorePassword().toCharArray();
			KeyStore trustStore = loadStore(config.getTrustStoreType(), config.getTrustStorePath(), trustPwd);
			TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			tmf.init(trustStore);
			trustManagers = tmf.getTrustManagers();
		}

		SSLContext context;
		try {
			context = SSLContext.getInstance(config.getProtocol() == null ? "TLS" : config.getProtocol());
			context.init(kmf.getKeyManagers(), trustManagers, null);
			// a protocol this JDK still names but no longer enables (e.g. "SSLV3") is treated as TLS
			if (context.getDefaultSSLParameters().getProtocols().length == 0)
				throw new NoSuchAlgorithmException(config.getProtocol() + " enables no protocol");
		} catch (NoSuchAlgorithmException e) {
			// protocols this JDK no longer offers (e.g. "SSLV3") fall back to TLS
			context = SSLContext.getInstance("TLS");
			context.init(kmf.getKeyManagers(), trustManagers, null);
		}
		if (config.getSslSessionTimeout() > 0)
			context.getServerSessionContext().setSessionTimeout((int) config.getSslSessionTimeout());
		return context;
	}

	private static KeyStore loadStore(String type, String path, char[] password) throws Exception {
		KeyStore store = KeyStore.getInstance(type == null ? "JKS" : type);
		if (path == null) {
			store.load(null, password);
		} else {
			InputStream in = new FileInputStream(path);
			try {
				store.load(in, password);
			} finally {
				in.close();
			}
		}
		return store;
	}

	protected static boolean needClientAuth(SSLConfig config) {
		return "true".equalsIgnoreCase(config.getNeedClientAuth());
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public IServerConfig getServerConfig() {
		return serverConfig;
	}

	public void setServerConfig(IServerConfig serverConfig) {
		this.serverConfig = serverConfig;
	}

	public IBusinessConfig getBusinessConfig() {
		return businessConfig;
	}

	public void setBusinessConfig(IBusinessConfig businessConfig) {
		this.businessConfig = businessConfig;
	}
}
