/*
 * Relative paths, resolved against the working directory, for the device config file, its mapping
 * file and two directories; the fields are not final, so code can reassign them.
 */
package cn.com.talvevo.pki.km.config.cryptoDevice;

public class CryptoDeviceConstant {
	public static String CONF_FILE_PATH = "./config/km/cryptoDevice/cryptoDeviceConfig.xml";

	public static String CONF_Map_PATH = "./config/km/cryptoDevice/cryptoDeviceConfigMap.xml";
	
	public static String FTL_PATH = "./config/km/cryptoDevice/ftl";
	
	public static String OTHER_PATH = "./config/km/cryptoDevice/other";
}
