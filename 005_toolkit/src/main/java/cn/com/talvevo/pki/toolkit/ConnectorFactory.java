package cn.com.talvevo.pki.toolkit;

import cn.com.talvevo.pki.toolkit.impl.LocalConnectorImpl;
import cn.com.talvevo.pki.toolkit.impl.RemoteConnectorImpl;
import cn.com.talvevo.pki.toolkit.impl.RemoteNoStaticConnectorImpl;
import cn.com.talvevo.pki.toolkit.impl.RemoteSingleSSLConnectorImpl;
import cn.com.talvevo.pki.toolkit.impl.SM1ConnectorImpl;
import cn.com.talvevo.pki.toolkit.impl.ZFBSM1ConnectorPoolImpl;

import java.io.FileInputStream;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <P>
 * ConnectorFactory IConnector的工厂类
 * <P>
 * 
 */
public class ConnectorFactory
{
	/** 工具方法的日志类 */
	private final static Logger log = LoggerFactory
			.getLogger(ConnectorFactory.class);

	/**
	 * 
	 * getConnector 获得IConnector实例
	 * 
	 * @param config
	 * @return IConnector IConnector实例
	 */
	public static IConnector getConnector(Configuration config)
	{
		// Builds a connector from a ready-made configuration. The type is compared ignoring case,
		// so "sm1" also selects SM1. Any type with no branch, such as CA502, returns null
		// rather than throwing.
		long beginTime = System.currentTimeMillis();
		log.debug("BEGIN INPARAM:Configuration config=" + config);
		IConnector iConnector = null;
		String type = config.getConnectorType();
		// No license check or session setup happens here, unlike in
		// JITConnectorFactory.createConnector.
		if (type.equalsIgnoreCase(Configuration.CONNECTOR_TYPE_LOCAL))
		{
			iConnector = new LocalConnectorImpl(config);
			long endTime = System.currentTimeMillis() - beginTime;
			log.debug("END TOTALTIME:" + endTime + " OUTPARAM:IConnector="
					+ iConnector);
			return iConnector;
		}
		else if (type.equalsIgnoreCase(Configuration.CONNECTOR_TYPE_REMOATE))
		{
			boolean debug = config.isDebug();
			iConnector = new RemoteConnectorImpl(config);
			if (debug)
				((RemoteConnectorImpl) iConnector).setDebug(true);
			long endTime = System.currentTimeMillis() - beginTime;
			log.debug("END TOTALTIME:" + endTime + " OUTPARAM:IConnector="
					+ iConnector);
			return iConnector;
		}
		else if (type.equalsIgnoreCase(Configuration.CONNECTOR_TYPE_SM1))
		{
			iConnector = new SM1ConnectorImpl(config);
			long endTime = System.currentTimeMillis() - beginTime;
			log.debug("END TOTALTIME:" + endTime + " OUTPARAM:IConnector="
					+ iConnector);
			return iConnector;
		}
		else if (type.equalsIgnoreCase(Configuration.CONNECTOR_TYPE_REMOTE_NOSTATIC))
		{
			// Debug can only be switched on here. A false config value leaves the connector's own
			// default unchanged.
			boolean debug = config.isDebug();
			iConnector = new RemoteNoStaticConnectorImpl(config);
			if (debug)
				((RemoteNoStaticConnectorImpl) iConnector).setDebug(true);
			long endTime = System.currentTimeMillis() - beginTime;
			log.debug("END TOTALTIME:" + endTime + " OUTPARAM:IConnector="
					+ iConnector);
			return iConnector;
		}
		/** 单链接版本 */
		else if (type.equalsIgnoreCase(Configuration.CONNECTOR_TYPE_REMOTE_SINGLESSL))
		{
			boolean debug = config.isDebug();
			iConnector = new RemoteSingleSSLConnectorImpl(config);
			if (debug)
				((RemoteSingleSSLConnectorImpl) iConnector).setDebug(true);
			long endTime = System.currentTimeMillis() - beginTime;
			log.debug("END TOTALTIME:" + endTime + " OUTPARAM:IConnector="
					+ iConnector);
			return iConnector;
		}
		else if (type.equalsIgnoreCase(Configuration.CONNECTOR_TYPE_REMOTE_LONG_SINGLESSL))
		{
			boolean debug = config.isDebug();
			// REMOTE_LONG_SINGLESSL is handled only in this factory. JITConnectorFactory returns
			// null for it.
			iConnector = new ZFBSM1ConnectorPoolImpl(config);
			if (debug)
				((ZFBSM1ConnectorPoolImpl) iConnector).setDebug(true);
			long endTime = System.currentTimeMillis() - beginTime;
			log.debug("END TOTALTIME:" + endTime + " OUTPARAM:IConnector="
					+ iConnector);
			return iConnector;
		}
		// This is reached for every unmatched type, and the logged result is null.
		long endTime = System.currentTimeMillis() - beginTime;
		log.debug("END TOTALTIME:" + endTime + " OUTPARAM:IConnector="
				+ iConnector);
		return iConnector;
	}

	/**
	 * 
	 * getConnector 获得IConnector实例
	 * 
	 * @param filePath
	 * @return IConnector IConnector实例
	 * @throws Exception
	 */
	public static IConnector getConnector(String filePath) throws Exception
	{
		/** 记录日志，记录对时间进行计时 */
		long beginTime = System.currentTimeMillis();
		log.debug("BEGIN INPARAM:String configFilePath=" + filePath);
		IConnector returnIConnector = null;
		Properties props = new Properties();
		// The stream is opened inline and never closed here. A missing file throws
		// FileNotFoundException to the caller.
		props.load(new FileInputStream(filePath));
		Configuration config = new Configuration();
		// server ip
		String serverIP = props.getProperty("serverIP");
		config.setServerIP(serverIP);
		// server port
		String serverPortStr = props.getProperty("serverPort");
		
		// A missing port leaves the default 0. A non-numeric port throws NumberFormatException.
		if (null != serverPortStr)
		{
			int serverPort = Integer.parseInt(serverPortStr);
			config.setServerPort(serverPort);
		}
		// user key path
		String userKeyPath = props.getProperty("userKeyPath");
		config.setUserKeyPath(userKeyPath);
		// user key password
		String userKeyPasswordStr = props.getProperty("userKeyPassword");
		
		if (null != userKeyPasswordStr)
		{
			char[] userKeyPassword = userKeyPasswordStr.toCharArray();
			config.setUserKeyPassword(userKeyPassword);
		}
		// user key type
		String userKeyType = props.getProperty("userKeyType");
		// A missing userKeyType sets the type to null and drops the JKS default.
		config.setUserKeyType(userKeyType);
		// device ID
		String deviceID = props.getProperty("deviceID");
		config.setDeviceID(deviceID);
		// cfg name
		String cfgName = props.getProperty("cfgName");
		config.setCfgName(cfgName);
		// hard driver
		String hardDriver = props.getProperty("hardDriver");
		config.setHardDriver(hardDriver);
		// provider name
		String providerName = props.getProperty("providerName");
		config.setProviderName(providerName);
		// P11 password
		String p11Password = props.getProperty("p11Password");
		if (p11Password != null)
		{
			config.setP11Password(p11Password.toCharArray());
		}
		// connector type
		String connectorType = props.getProperty("connectorType");
		// A missing connectorType sets null, and the getConnector(config) call below then throws
		// NullPointerException.
		config.setConnectorType(connectorType);
		// controller name
		String controllerName = props.getProperty("controllerName");
		config.setControllerName(controllerName);
		// Only the literal "true", ignoring case, enables debug. Any other value sets false.
		String debugStr = props.getProperty("debug");
		if (debugStr != null)
		{
			config.setDebug(Boolean.parseBoolean(debugStr));
		}
		returnIConnector = ConnectorFactory.getConnector(config);
		long endTime = System.currentTimeMillis() - beginTime;
		log.debug("END TOTALTIME:" + endTime + " OUTPARAM:IConnector="
				+ returnIConnector);
		return returnIConnector;
	}


}
