package cn.com.talvevo.pki.toolkit;

/**
 * <P>
 * Configuration 证书、ca502 key的定义
 * <P>
 * 
 */
public class Configuration
{
	/** JKS密钥库证书类型 */
	public static final String KEYTYPE_JKS = "JKS";
	/** DAT证书文件类型 */
	public static final String KEYTYPE_DAT = "DAT";
	/** PKCS12密钥库证书类型 */
	public static final String KEYTYPE_P12 = "PKCS12";
	
	/** 使用本地方式获取SDK实例 */
	public static final String CONNECTOR_TYPE_LOCAL = "LOCAL";
	/** 使用远程方式获取SDK实例 */
	public static final String CONNECTOR_TYPE_REMOATE = "REMOTE";
	/** 使用远程方式获取CA502控制实例 */
	public static final String CONNECTOR_TYPE_CA502 = "CA502";
	/** 使用SM1方式获取SDK实例 */
	public static final String CONNECTOR_TYPE_SM1 = "SM1";
	/** 使用远程方式获取SDK实例, 非静态连接 */
	public static final String CONNECTOR_TYPE_REMOTE_NOSTATIC = "REMOTE_NOSTATIC";
	/** 远程方式:单链接版本 */
	public static final String CONNECTOR_TYPE_REMOTE_SINGLESSL = "REMOTE_SINGLESSL";
	/** 远程方式:长链接单链接版本 */
	public static final String CONNECTOR_TYPE_REMOTE_LONG_SINGLESSL = "REMOTE_LONG_SINGLESSL";

	/** 服务器IP */
	private String serverIP;
	/** 服务器端口 */
	private int serverPort;
	/** 客户证书或ca502文件绝对路径 */
	private String userKeyPath;
	/** 密钥库的密钥口令 */
	private char[] userKeyPassword;
	/** 密钥库文件内容 */
	private byte[] jksFile;
	/** 证书类型 */
	private String userKeyType = KEYTYPE_JKS;
	/** 智能卡或加密机的设备名称 */
	private String deviceID;
	/** 驱动配置文件名称 */
	private String cfgName;
	/** 硬件驱动类名 */
	private String hardDriver;
	/** provider 的名字 */
	private String providerName;
	/** 连接器类型 */
	private String connectorType = CONNECTOR_TYPE_LOCAL;
	/** 控制类实例名称 */
	private String controllerName;
	/** 智能卡口令 */
	private char[] p11Password;
	/** 调试开关 */
	private boolean debug = false;
	/** 通信证书DN */
	private String commCertDN;
	/** 通信证书SN */
	private String commCertSN;
	/** 服务调用超时时间 */
	private int timeOut = 30000;
	/** license文件名+路径 */
	private String licenseFileName;
	/** Protocol name **/
	private String protocolName;

	/**
	 * The debug flag is read only by the connector factories, which turn on debug on the REMOTE,
	 * REMOTE_NOSTATIC, REMOTE_SINGLESSL and REMOTE_LONG_SINGLESSL connectors when it is true.
	 */
	public boolean isDebug()
	{
		return debug;
	}

	public void setDebug(boolean debug)
	{
		this.debug = debug;
	}

	public String getServerIP()
	{
		return serverIP;
	}

	public void setServerIP(String serverIP)
	{
		this.serverIP = serverIP;
	}

	public int getServerPort()
	{
		return serverPort;
	}

	public void setServerPort(int serverPort)
	{
		this.serverPort = serverPort;
	}

	public String getUserKeyPath()
	{
		return userKeyPath;
	}

	public void setUserKeyPath(String userKeyPath)
	{
		this.userKeyPath = userKeyPath;
	}

	public byte[] getJksFile()
	{
		return jksFile;
	}

	public void setJksFile(byte[] jksFile)
	{
		this.jksFile = jksFile;
	}

	/**
	 * The array itself is returned, not a copy, so a caller that clears it also clears the
	 * password held here.
	 */
	public char[] getUserKeyPassword()
	{
		return userKeyPassword;
	}

	/**
	 * The array is stored as passed, so the caller keeps sharing it with this object.
	 */
	public void setUserKeyPassword(char[] userKeyPassword)
	{
		this.userKeyPassword = userKeyPassword;
	}

	public String getUserKeyType()
	{
		return userKeyType;
	}

	/**
	 * The file-based factory passes the raw property here, so this can become null and replace the
	 * JKS default.
	 */
	public void setUserKeyType(String userKeyType)
	{
		this.userKeyType = userKeyType;
	}

	public String getDeviceID()
	{
		return deviceID;
	}

	public void setDeviceID(String deviceID)
	{
		this.deviceID = deviceID;
	}

	public String getCfgName()
	{
		return cfgName;
	}

	public void setCfgName(String cfgName)
	{
		this.cfgName = cfgName;
	}

	public String getHardDriver()
	{
		return hardDriver;
	}

	public void setHardDriver(String hardDriver)
	{
		this.hardDriver = hardDriver;
	}

	public String getProviderName()
	{
		return providerName;
	}

	public void setProviderName(String providerName)
	{
		this.providerName = providerName;
	}

	public String getConnectorType()
	{
		return connectorType;
	}

	/**
	 * This value must not be null, because both factories call equalsIgnoreCase on it. The default
	 * LOCAL has a branch only in ConnectorFactory; JITConnectorFactory returns null for it.
	 */
	public void setConnectorType(String connectorType)
	{
		this.connectorType = connectorType;
	}

	public String getControllerName()
	{
		return controllerName;
	}

	public void setControllerName(String controllerName)
	{
		this.controllerName = controllerName;
	}

	public char[] getP11Password()
	{
		return p11Password;
	}

	/**
	 * The array is stored as passed, not copied.
	 */
	public void setP11Password(char[] p11Password)
	{
		this.p11Password = p11Password;
	}

	public String getCommCertDN()
	{
		return commCertDN;
	}

	public void setCommCertDN(String commCertDN)
	{
		this.commCertDN = commCertDN;
	}

	public String getCommCertSN()
	{
		return commCertSN;
	}

	public void setCommCertSN(String commCertSN)
	{
		this.commCertSN = commCertSN;
	}

	public int getTimeOut()
	{
		return timeOut;
	}

	/**
	 * The value is kept as given. The default is 30000.
	 */
	public void setTimeOut(int timeOut)
	{
		this.timeOut = timeOut;
	}

	public String getLicenseFileName()
	{
		return licenseFileName;
	}

	/**
	 * A null or empty name makes LoadLicenseConfig fall back to ./license.lce.
	 */
	public void setLicenseFileName(String licenseFileName)
	{
		this.licenseFileName = licenseFileName;
	}

	/**
	 * 设置DAT文件类型证书的路径和口令
	 */
	public void setUserKeyFile_DAT(String userKeyPath, char[] userKeyPassword)
	{
		// Setting the type together with the path and password keeps the three fields consistent,
		// so a DAT path is never read with the JKS default type.
		this.userKeyType = KEYTYPE_DAT;
		this.userKeyPath = userKeyPath;
		this.userKeyPassword = userKeyPassword;
	}

	public String getProtocolName()
	{
		return protocolName;
	}

	public void setProtocolName(String protocolName)
	{
		this.protocolName = protocolName;
	}
	
}
