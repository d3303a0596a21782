/*
 * Provides KM internal settings as a lazily created singleton Properties table. Defaults are
 * written first, then each key found in ./config/km/internalConfig.properties overrides its
 * default, so a key absent from the file keeps its default value. The constants are the property
 * keys, mostly short codes such as R0; the key-length constants map a key size to a device type.
 * setValue changes memory only, and getProps returns the live table, so changes made through it
 * are seen by getValue.
 */
package cn.com.talvevo.pki.km.config;

import java.io.File;
import java.io.FileInputStream;
import java.util.Enumeration;
import java.util.Properties;

public class InternalConfig
{
	
	private static InternalConfig	instance;
	/**
	 * Holds the defaults overlaid with any file values for the life of the process.
	 */
	private Properties				props		= new Properties();
	
	public static final String		DEBUG_MODE	= "DEBUG";	// 调试模式，0非调试，1 Debug模式
	public static final String		LOG_VALID_TYPE	= "R0";			//日志保存方式
	public static final String		SSL_SESSION_TIMEOUT	= "R1";			//SSL会话超时
	public static final String		SERVER_SIGN	= "R2";				//是否允许判断服务器标识用户
	public static final String		IS_ORDER_BY	= "R3";				//是否使用order by后边的排序字段
	public static final String		LIB_PATH	= "R4";				//密钥协商本地卡类库位置
	
	public static final String		IS_LOG_VALID	= "R20";// 日志是否有效
	public static final String		USE_GENKEYDEVICE	= "R21";// 是否启用生成密钥设备
	public static final String		UPDATE_ADMIN_VERIFY	= "R22";// 更改管理员密钥时是否需要验证身份
	
	public static final String		IS_SM2_ESCROWOPER	= "R30";// 专用密钥管理系统是否支持托管员发证，默认值为“false”
	public static final String		KEY_NAME	= "R32";//解析证书密钥名
	public static final String		IDAEnroll_UseName	= "R33";//名称来源和JITAplication应用对应的Code
	
	/**
	 * For example, getValue(KEY_2048) returns "JSOFT_LIB" unless the file sets 2048 to another
	 * device; KEY_224 defaults to "JSJY05B_LIB".
	 */
	public static final String		KEY_512	= "512";// 512位密钥分配的设备类型
	public static final String		KEY_1024	= "1024";// 1024位密钥分配的设备类型
	public static final String		KEY_2048	= "2048";// 2048位密钥分配的设备类型
	public static final String		KEY_4096	= "4096";// 4096位密钥分配的设备类型
	public static final String		KEY_224	= "224";// 224位密钥分配的设备类型
	public static final String		KEY_192	= "192";// 192位密钥分配的设备类型
	public static final String		KEY_256	= "256";// 256位密钥分配的设备类型
	public static final String		COMM_TYPE	= "R68";//密钥协商类型
	public static final String		KEY_ALG	= "R69";//密钥协商盒算法计算和密钥协商生成数据使用的算法
	public static final String		IS_ANSHENCA	= "R73";//服务使用时是否是安审网CA
	public static final String		MONITOR_SM2ADMIN	= "R80";//监控是否包含超级管理员
	/**
	 * Key R91 for the algorithm setting, which defaults to "3DES".
	 */
	public static final String		algorithm = "R91";
	
	
	private InternalConfig()
	{
		// 设置属性默认值
		setDefaultValues();
		// The path resolves against the working directory; if the file is missing, every setting
		// keeps its default.
		File file = new File("./config/km/internalConfig.properties");
		if (file.exists())
		{
			Properties props2 = new Properties();
			try
			{
				// A read error is ignored, so every key that was not read keeps its default.
				props2.load(new FileInputStream(file));
			}
			catch (Exception ex)
			{
			}
			// Copying key by key instead of replacing props keeps defaults for keys the file
			// omits: a file holding only R1=120 changes the SSL session timeout and nothing else.
			Enumeration keys = props2.keys();
			while (keys.hasMoreElements())
			{
				String key = (String) keys.nextElement();
				props.setProperty(key, props2.getProperty(key));
			}
		}
	}
	/**
	 * 设置属性默认值
	 */
	private void setDefaultValues()
	{
		props.setProperty(DEBUG_MODE, "0"); // 非调试模式
		props.setProperty(LOG_VALID_TYPE, "0");
		props.setProperty(SSL_SESSION_TIMEOUT, "60");
		props.setProperty(SERVER_SIGN, "false");
		props.setProperty(IS_ORDER_BY, "true");
		props.setProperty(IS_SM2_ESCROWOPER, "false");// 专用密钥管理系统不支持托管员发证
		props.setProperty(
				LIB_PATH,
				".//lib//km;.//lib//jitcommon");
		props.setProperty(IS_LOG_VALID, "true"); // 默认该标识有效
		props.setProperty(USE_GENKEYDEVICE, "0");
		
		// 密钥生成设备类型配置
		props.setProperty(KEY_512, "JSOFT_LIB");
		props.setProperty(KEY_1024, "JSOFT_LIB");
		props.setProperty(KEY_2048, "JSOFT_LIB");
		props.setProperty(KEY_4096, "JSOFT_LIB");
		props.setProperty(KEY_224, "JSJY05B_LIB");
		props.setProperty(KEY_192, "JSOFT_LIB");
		props.setProperty(KEY_256, "JSOFT_LIB");
		
		props.setProperty(UPDATE_ADMIN_VERIFY, "false"); // 修改管理员信息，是否需要验证身份
		
		props.setProperty(KEY_NAME, "华大国密Key 1.0"); //默认名称
		props.setProperty(IDAEnroll_UseName, "JITAPPLICATION_SM2"); //默认来源
		
		// 设置密钥协商类型
		props.setProperty(COMM_TYPE, "2");
		props.setProperty(KEY_ALG, "SCB2_ECB");
		
		props.setProperty(IS_ANSHENCA, "false"); // 默认不是安审网CA
		props.setProperty(MONITOR_SM2ADMIN, "false"); //监控默认不需要包含超级管理员
		
		//安全SDK 算法默认配置
		props.setProperty(algorithm, "3DES");

	}
	
	public static InternalConfig getInstance()
	{
		if (instance == null)
		{
			synchronized (InternalConfig.class)
			{
				if (instance == null)
				{
					instance = new InternalConfig();
				}
			}
		}
		return instance;
	}
	
	public String getValue(String name)
	{
		return props.getProperty(name);
	}
	
	/**
	 * Changes only the in-memory table; the properties file is not updated.
	 */
	public void setValue(String name, String value)
	{
		props.setProperty(name, value);
	}
	
	/**
	 * @return Returns the props.
	 */
	public Properties getProps()
	{
		return props;
	}
	
	public static void main(String[] args)
	{
		InternalConfig config = getInstance();
		System.out.println( config.getValue(algorithm));
	}
	
}
