/*
 * Holds the relative paths and bean package names for the KM config files. KMConfig.xml and
 * SM2SignedData.xml each have a bean package and a temp file, and the main file also has a temp
 * bean package.
 */
package cn.com.talvevo.pki.km.config;

public class KMConfigConstant
{
    public static final String CONFIG_FILE = "./config/km/KMConfig.xml";
    
    public static final String CONFIG_BEAN_PACKAGE = "cn.com.talvevo.pki.km.config.beans";
    
    public static final String CONFIG_TEMP_FILE = "./config/km/KMConfigTemp.xml";
    
    public static final String CONFIG_TEMP_BEAN_PACKAGE = "cn.com.talvevo.pki.km.config.tempBeans";
    
    public static final String SystemAdministratorName = "系统管理员";
    
    public static final String SM2_SIGNED_DATA_FILE = "./config/km/SM2SignedData.xml";
    
    public static final String SM2_SIGNED_DATA_BEAN_PACKAGE = "cn.com.talvevo.pki.km.config.sm2signeddata";
    
    public static final String SM2_SIGNED_DATA_TEMP_FILE = "./config/km/SM2SignedDataTemp.xml";
}
