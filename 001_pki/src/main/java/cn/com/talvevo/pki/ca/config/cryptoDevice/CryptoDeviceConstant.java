/*
 * Relative paths for the crypto device config file, its mapping and two folders, resolved from the
 * working directory. The fields are not final, so they can be reassigned.
 */
package cn.com.talvevo.pki.ca.config.cryptoDevice;

/**
 * 密码设备常量类
 */
public class CryptoDeviceConstant {
	public static String CONF_FILE_PATH = "./config/ca/cryptoDevice/cryptoDeviceConfig.xml";
	public static String CONF_Map_PATH = "./config/ca/cryptoDevice/cryptoDeviceConfigMap.xml";
	public static String FTL_PATH = "./config/ca/cryptoDevice/ftl";
	public static String OTHER_PATH = "./config/ca/cryptoDevice/other";
	
	
	
	
}
