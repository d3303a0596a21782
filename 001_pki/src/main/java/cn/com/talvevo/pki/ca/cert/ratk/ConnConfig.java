package cn.com.talvevo.pki.ca.cert.ratk;

import cn.com.talvevo.pki.toolkit.Configuration;

/**
 * Business 连接CA所用的配置: 服务地址, 通信证书(客户端证书)与密码设备.
 */
public class ConnConfig {

	/**
	 * Host and port are stored as given by setServer, with no format or range check.
	 */
	private String serverIP;

	private int serverPort;

	private String userKeyPath;

	/**
	 * Holds the array passed to setUserKeyFile_JKS itself, not a copy, so clearing the caller's
	 * array also clears it here.
	 */
	private char[] userKeyPassword;

	/**
	 * Defaults to JKS, so the type is JKS even if only cfgName or device fields are set.
	 */
	private String userKeyType = Configuration.KEYTYPE_JKS;

	private String cfgName;

	private String deviceID;

	private String hardDriver;

	private String sjyName;

	public ConnConfig() {
	}

	/** 设置CA服务地址与端口. */
	public void setServer(String serverIP, int serverPort) {
		this.serverIP = serverIP;
		this.serverPort = serverPort;
	}

	/** 设置JKS格式的通信证书路径和口令. */
	public void setUserKeyFile_JKS(String userKeyPath, char[] userKeyPassword) {
		// The type is set together with path and password, so the three always describe the same
		// key file.
		this.userKeyType = Configuration.KEYTYPE_JKS;
		this.userKeyPath = userKeyPath;
		this.userKeyPassword = userKeyPassword;
	}

	public String getServerIP() {
		return serverIP;
	}

	public int getServerPort() {
		return serverPort;
	}

	public String getUserKeyPath() {
		return userKeyPath;
	}

	/**
	 * Returns the stored array itself, so changes made by the caller show up in this config.
	 */
	public char[] getUserKeyPassword() {
		return userKeyPassword;
	}

	public String getUserKeyType() {
		return userKeyType;
	}

	public String getCfgName() {
		return cfgName;
	}

	public void setCfgName(String cfgName) {
		this.cfgName = cfgName;
	}

	public String getDeviceID() {
		return deviceID;
	}

	public void setDeviceID(String deviceID) {
		this.deviceID = deviceID;
	}

	public String getHardDriver() {
		return hardDriver;
	}

	public void setHardDriver(String hardDriver) {
		this.hardDriver = hardDriver;
	}

	/** 密码机(PKCS#11 提供者)名称. */
	public String getSjyName() {
		return sjyName;
	}

	public void setSjyName(String sjyName) {
		this.sjyName = sjyName;
	}
}
