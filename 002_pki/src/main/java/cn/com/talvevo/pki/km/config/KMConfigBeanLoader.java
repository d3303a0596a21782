/*
 * Hands KMConfig.xml and the config bean package name to ConfigBeanLoader, letting any exception
 * reach the caller.
 */
package cn.com.talvevo.pki.km.config;

import cn.com.talvevo.pki.config.ConfigBeanLoader;

public class KMConfigBeanLoader
{
	public void loadConfig() throws Exception
	{
		ConfigBeanLoader configBeanLoader = new ConfigBeanLoader();
		configBeanLoader.setPackageName(KMConfigConstant.CONFIG_BEAN_PACKAGE);
		configBeanLoader.load(KMConfigConstant.CONFIG_FILE);
	}
}
