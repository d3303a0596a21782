package cn.com.talvevo.pki.toolkit;

import cn.com.talvevo.ida.util.pki.cipher.JCrypto;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import cn.com.talvevo.pki.core.SessionPool;
import cn.com.talvevo.pki.toolkit.impl.RemoteNoStaticConnectorImpl;
import cn.com.talvevo.pki.toolkit.impl.RemoteSingleSSLConnectorImpl;
import cn.com.talvevo.pki.toolkit.impl.SM1ConnectorImpl;

/**
 * <P>
 * JITConnectorFactory 连接器的工厂类
 * <P>
 * 
 */
public class JITConnectorFactory
{
	/**
	 * createConnector 获得IConnector实例
	 * 
	 * @param conf
	 *            Configuration 配置文件
	 * @return IConnector IConnector实例
	 * @throws Exception
	 */
	public static IConnector createConnector(Configuration conf)
			throws Exception
	{
		// The license is verified before any device or session work, so a failed check leaves the
		// session pool untouched.
		try
		{
			LoadLicenseConfig.getInstance(conf.getLicenseFileName());
		}
		catch (LicenseVerifiyException tempExc)
		{
			// On a machine-code mismatch the exception carries the codes computed locally, and the
			// first one is printed so it can be used when issuing a license.
			if (tempExc.getCodeList() != null
					&& tempExc.getCodeList().size() > 0)
			{
				System.out.println("The limitative code should  be '"
						+ tempExc.getCodeList().get(0) + "'");
			}
			throw (tempExc);
		}
		// A null device ID is filled in on the passed configuration, so the caller's object is
		// changed.
		if (null == conf.getDeviceID())
		{
			conf.setDeviceID("JSOFT_LIB");
		}
		/** 初始化软件加密机设备、开启session */
		JCrypto jcrpto = JCrypto.getInstance();
		// The soft-crypto device is always initialised as JSOFT_LIB, whatever device ID the
		// configuration holds.
		jcrpto.initialize("JSOFT_LIB", null);
		Session session = jcrpto.openSession("JSOFT_LIB", null);
		/** 在session池中设置session */
		SessionPool.getInstance().setSession("SOFT", session);

		IConnector iConnector = null;
		String type = conf.getConnectorType();
		// These branches match ConnectorFactory, except that LOCAL, REMOTE and REMOTE_LONG_SINGLESSL
		// are missing, so those types return null here.
		if (type.equalsIgnoreCase(Configuration.CONNECTOR_TYPE_SM1))
		{
			iConnector = new SM1ConnectorImpl(conf);
			return iConnector;
		}
		else if (type
				.equalsIgnoreCase(Configuration.CONNECTOR_TYPE_REMOTE_NOSTATIC))
		{
			boolean debug = conf.isDebug();
			iConnector = new RemoteNoStaticConnectorImpl(conf);
			if (debug)
				((RemoteNoStaticConnectorImpl) iConnector).setDebug(true);

			return iConnector;
		}
		/** 单链接版本 */
		else if (type
				.equalsIgnoreCase(Configuration.CONNECTOR_TYPE_REMOTE_SINGLESSL))
		{

			boolean debug = conf.isDebug();
			iConnector = new RemoteSingleSSLConnectorImpl(conf);
			if (debug)
				((RemoteSingleSSLConnectorImpl) iConnector).setDebug(true);

			return iConnector;
		}

		return null;
	}
}
