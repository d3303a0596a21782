/*
 * Holds internal tuning values in one lazily created Properties object keyed by short codes such
 * as R1. The constructor first fills built-in defaults and then overlays every entry from
 * ./config/ca/internalConfig.properties when that file exists. The file may therefore override any
 * subset of keys or add new ones. Callers read values as strings through getValue and convert them
 * themselves, while setValue and getProps change the shared object for every later caller.
 */
package cn.com.talvevo.pki.ca.config;

import java.io.File;
import java.io.FileInputStream;
import java.util.Enumeration;
import java.util.Properties;

/**
 * 系统内部常数配置类
 */
public class InternalConfig {

	private static InternalConfig instance;

	/**
	 * All values are strings; a key with no default and no file entry reads as null.
	 */
	private Properties props = new Properties();

	/**
	 * 设置系统是否在调试状态
	 */
	public static final String DEBUG_MODE = "DEBUG";

	/**
	 * SSL服务绑定时SSL会话超时时间
	 */
	public static final String SSL_SESSION_TIMEOUT = "R1";

	/**
	 * 远程Entity注册方式
	 */
	public static final String ENTITY_NAME = "R3";

	/**
	 * CA系统中的DN规则
	 */
	public static final String DN_RULE = "R4";

	/**
	 * 16进制的证书序列号字符集
	 */
	public static final String SN_CHARSET = "R6";

	/**
	 * 生成授权码的字符集
	 */
	public static final String AUTH_CODE_CHARSET = "R7";

	/**
	 * 校验P-10请求中设备唯一型是否唯一
	 */
	public static final String VERIFY_P10_DN = "R8";

	/**
	 * ［CRL查询］请求的参数结尾
	 */
	public static final String CRL_ENDING = "R12";

	/**
	 * 本系统管理员证书模板名称
	 */
	public static final String ADMIN_CTML = "R13";

	/**
	 * 本系统服务器证书模板名称
	 */
	public static final String SERVER_CTML = "R14";
	/**
	 * RA基于CA外部可以申请的证书模板名
	 */
	public static final String RA_SERVER_CTML = "R70";

	/**
	 * 根证颁发用户证书使用密钥的版本，V1为旧私水版本，V6为新软件版本
	 */
	public static final String ROOTCERT_USEKEY = "R15";

	/**
	 * RA管理员证书模板名称
	 */
	public static final String RA_ADMIN_CTML = "R16";

	/**
	 * CA日志是否出现在日志管理
	 */
	public static final String IS_LOG_VALID = "R20";

	/**
	 * 是否启用外部CA服务
	 */
	public static final String USE_OUTSIDE_CA = "R22";

	public static final String IS_ORDER_BY = "R23";

	/**
	 * 申请签名调用外部CA时启用线程池发送P7请求的最大数
	 */
	public static final String ISS_THREAD_POOL = "R26";

	/**
	 * cdp增加crl条件
	 */
	public static final String CDP_CRL = "R27";

	
	/**
	 * 在CDP OCSP的情况下是否先进行下载订单证书操作
	 */
	public static final String ORDER_CERT = "R28";
	
	/** 用户证书扩展项填充处理 */
	public static final String USERCERT_EXT = "R29";
	
	/** RSA根证KeyStore内容扩展项填充处理 */
	public static final String ROOTCERT_EXT = "R30";
	
	/** RSA根证KeyStore预留证书扩展项填充处理 */
	public static final String MUTI_ROOTCERT = "R31";
	
	/**系统使用CA证书序列号的生成模式
	*/
	public static final String CA_CERTSN_MODE = "R35";
	
	/**
	 * CDPID编号
	 */
	public static final String CDPID_NUM = "R37";
	
	/**集群部署签发CRL的容器数量
	*/
	public static final String CONTAINER_NUM = "R60";
	
	/**
	 * CA证书申请异步接口申请成功后，是否需要在到期前一个月发送邮件或短信
	 */
	public static final String IS_VERIFY = "R61";
	
	/**集群客户端编码时name取值
	*/ 
	public static final String IDAEnroll_UseName = "R62";
	
	/** 客户端和软件接口部署方式1、进程内调用2、进程外调用进程间通信 */
	public static final String COMM_TYPE = "R68";
	
	/** 客户端调用时密码算法 	1为国密api算法2.国际api算法 */
	public static final String KEY_ALG= "R69";
	
	public static final String IS_ANSHENCA = "R73";

	/**
	 * 移动的时候，是否请求方必须为SM2管理员，一般设为false
	 */
	public static final String MONITOR_SM2ADMIN = "R80";
	
	/**
	 * 
	 * 是否保留原有密钥
	 */
	public static final String KEEP_ORIGINAL_KEY = "R82";
	
	/** 502接口管理员CTML */
	public static final String RA502_ADMIN_CTML = "R83";
	
	public static final String RA502_CERT_MAKE_PERIODS = "R84";
	
	/** 签发证书有效期时间配置 **/

	public static final String SM2_P7_ENCCERT_VALIDITY = "R85";
	
	/**
	 * cdp是否下发CRL
	 * 默认值：true(下发CRL)
	 */
	public static final String SUPPORT_CDP_ISSUE_CRL = "R86";
	
	/**
	 * 是否落CRL
	 * 默认值：true(落CRL)
	 */
	public static final String QUERY_CRL = "R87";
	
	private InternalConfig() {

		// Defaults must go in first so that the file entries copied below replace them and not the
		// other way round.
		this.setDefaultValues();

		// 如果存在internalConfig.properties文件，则读取并覆盖默认值
		File file = new File("./config/ca/internalConfig.properties");
		if (file.exists()) {
			// Loaded into a separate object and copied key by key, so keys absent from the file
			// keep their defaults. If loading throws, entries read before the error are still
			// copied.
			Properties props = new Properties();

			try {
				props.load(new FileInputStream(file));
			} catch (Exception ex) {

				// 扔掉这个异常！
			}

			Enumeration keys = props.keys();
			while (keys.hasMoreElements()) {
				String key = (String) keys.nextElement();
				// File values are copied as they are, with no check against the known keys.
				this.props.setProperty(key, props.getProperty(key));
			}
		}
	}

	/**
	 * 放置默认的配置值
	 */
	private void setDefaultValues() {
		props.setProperty(DEBUG_MODE, "0");
		// Must remain a whole number, because RAServerConfig parses it with Long.parseLong.
		props.setProperty(SSL_SESSION_TIMEOUT, "60");
		props.setProperty(ENTITY_NAME, "0");
		props.setProperty(DN_RULE, "0");
		props.setProperty(SN_CHARSET, "1234567890ABCDEF");
		props.setProperty(AUTH_CODE_CHARSET, "23456789ABCDEFGHJKLMNPQRSTUVWXYZ");
		props.setProperty(VERIFY_P10_DN, "false");
		// A query suffix in LDAP URL form: the attribute to fetch, base scope, and an objectclass
		// filter.
		props.setProperty(CRL_ENDING,
				"?certificateRevocationList?base?objectclass=cRLDistributionPoint");
		props.setProperty(ADMIN_CTML, "本系统管理员证书模板");
		props.setProperty(SERVER_CTML, "本系统服务器证书模板");
		props.setProperty(RA_SERVER_CTML, "本系统管理员证书模板");
		props.setProperty(ROOTCERT_USEKEY, "V6");
		props.setProperty(RA_ADMIN_CTML, "RA管理员证书模板");
		props.setProperty(USE_OUTSIDE_CA, "false");
		props.setProperty(IS_ORDER_BY, "true");
		props.setProperty(IS_LOG_VALID, "true");
		props.setProperty(ISS_THREAD_POOL, "5");
		props.setProperty(CDP_CRL, "false");
		props.setProperty(ORDER_CERT, "false");
		props.setProperty(USERCERT_EXT, "false");
		props.setProperty(ROOTCERT_EXT, "true");
		props.setProperty(MUTI_ROOTCERT, "false");
		props.setProperty(CA_CERTSN_MODE, "0");
		props.setProperty(CDPID_NUM, "0");
		props.setProperty(CONTAINER_NUM, "1");
		props.setProperty(IS_VERIFY, "false");
		props.setProperty(IDAEnroll_UseName, "JITAPPLICATION_SM2");
		props.setProperty(COMM_TYPE, "2");
		props.setProperty(KEY_ALG, "SCB2_ECB");
		props.setProperty(IS_ANSHENCA, "false");
		props.setProperty(KEEP_ORIGINAL_KEY, "true");
		props.setProperty(MONITOR_SM2ADMIN, "false");
		props.setProperty(RA502_ADMIN_CTML, "RA管理员证书模板");
		props.setProperty(RA502_CERT_MAKE_PERIODS, "60");
		props.setProperty(SM2_P7_ENCCERT_VALIDITY, "24");
		props.setProperty(SUPPORT_CDP_ISSUE_CRL, "true");
		props.setProperty(QUERY_CRL, "true");
	}

	/**
	 * 获得InternalConfig的唯一实例
	 * 
	 * @return InternalConfig的唯一实例
	 */
	public static InternalConfig getInstance() {
		// Double-checked creation under the class lock, so the properties file is read once for
		// the single instance.
		if (instance == null) {
			synchronized (InternalConfig.class) {
				if (instance == null) {
					instance = new InternalConfig();
				}
			}
		}
		return instance;
	}

	public String getValue(String name) {
		// Returns null for keys never set.
		return props.getProperty(name);
	}

	public void setValue(String name, String value) {
		// Changes memory only; nothing is written back to the properties file, so the value does
		// not survive a restart.
		props.setProperty(name, value);
	}

	/**
	 * 返回全部配置项
	 * @return
	 */
	public Properties getProps() {
		// Returns the live object, not a copy, so changes made through it are seen by getValue.
		return props;
	}
	
	
	/**
	 * Prints the SSL session timeout: 60 unless the properties file overrides it.
	 */
	public static void main(String[] args) {
		InternalConfig config = InternalConfig.getInstance();
		System.out.println(config.getValue(InternalConfig.SSL_SESSION_TIMEOUT));
	}

}
