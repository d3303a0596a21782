// Stand-in for the outside server framework (cn.com.talvevo.sf.server.impl): TLS settings of a
// server (key store, trust store, client authentication, protocol, session timeout in seconds).
package cn.com.talvevo.sf.server.impl;

public class SSLConfig {

	private String keyStoreType;
	private String keyStorePath;
	private String keyStorePassword;
	private String trustStoreType;
	private String trustStorePath;
	private String trustStorePassword;
	private String needClientAuth;
	private String protocol;
	private long sslSessionTimeout;
	private String cfgName;
	private String hardDriver;

	public String getKeyStoreType() {
		return keyStoreType;
	}

	public void setKeyStoreType(String keyStoreType) {
		this.keyStoreType = keyStoreType;
	}

	public String getKeyStorePath() {
		return keyStorePath;
	}

	public void setKeyStorePath(String keyStorePath) {
		this.keyStorePath = keyStorePath;
	}

	public String getKeyStorePassword() {
		return keyStorePassword;
	}

	public void setKeyStorePassword(String keyStorePassword) {
		this.keyStorePassword = keyStorePassword;
	}

	public String getTrustStoreType() {
		return trustStoreType;
	}

	public void setTrustStoreType(String trustStoreType) {
		this.trustStoreType = trustStoreType;
	}

	public String getTrustStorePath() {
		return trustStorePath;
	}

	public void setTrustStorePath(String trustStorePath) {
		this.trustStorePath = trustStorePath;
	}

	public String getTrustStorePassword() {
		return trustStorePassword;
	}

	public void setTrustStorePassword(String trustStorePassword) {
		this.trustStorePassword = trustStorePassword;
	}

	public String getNeedClientAuth() {
		return needClientAuth;
	}

	public void setNeedClientAuth(String needClientAuth) {
		this.needClientAuth = needClientAuth;
	}

	public String getProtocol() {
		return protocol;
	}

	public void setProtocol(String protocol) {
		this.protocol = protocol;
	}

	public long getSslSessionTimeout() {
		return sslSessionTimeout;
	}

	public void setSslSessionTimeout(long sslSessionTimeout) {
		this.sslSessionTimeout = sslSessionTimeout;
	}

	public String getCfgName() {
		return cfgName;
	}

	public void setCfgName(String cfgName) {
		this.cfgName = cfgName;
	}

	public String getHardDriver() {
		return hardDriver;
	}

	public void setHardDriver(String hardDriver) {
		this.hardDriver = hardDriver;
	}
}
