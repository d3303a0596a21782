/*
 * Loads SM2 signed-data temporary settings from ./config/km/SM2SignedDataTemp.xml using this
 * package name, passing any exception straight to the caller.
 */
package cn.com.talvevo.pki.km.config.tempBeans;

import cn.com.talvevo.pki.config.ConfigBeanLoader;

/**
 * 用于加载SM2SignedData临时配置
 *
 */
public class SM2SignedDataTempBeanLoader {
    
	/**
	 * 从XML文件加载配置
	 * @throws Exception 
	 */
	public void loadConfig() throws Exception{
        ConfigBeanLoader configBeanLoader = new ConfigBeanLoader();
        configBeanLoader.setPackageName("cn.com.talvevo.pki.km.config.tempBeans");
        // Errors are neither logged nor wrapped here, unlike the setter.
        configBeanLoader.load("./config/km/SM2SignedDataTemp.xml");
	}
}
