package cn.com.talvevo.pki.ca.config.rsasllconfigbeans;

import cn.com.talvevo.pki.config.ConfigBeanLoader;

/**
 * 读取RA502服务的RSA通信证书配置文件, 填充本包的配置Bean.
 */
public class RSASLLConfigBeanLoader {

	public static final String CONFIG_FILE = "./config/ca/rsasslconfig/RSASSLConfig.xml";

	/**
	 * This must equal this class's package name, and the string does not follow a package rename.
	 */
	public static final String CONFIG_BEAN_PACKAGE = "cn.com.talvevo.pki.ca.config.rsasllconfigbeans";

	public void loadConfig() throws Exception {
		ConfigBeanLoader configBeanLoader = new ConfigBeanLoader();
		configBeanLoader.setPackageName(CONFIG_BEAN_PACKAGE);
		configBeanLoader.load(CONFIG_FILE);
	}
}
