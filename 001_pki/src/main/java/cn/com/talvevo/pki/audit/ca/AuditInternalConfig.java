/*
 * Keeps one process-wide set of internal settings keyed by short strings such as "R1". On first
 * use the constructor writes a default for every key constant, then overlays any entries found in
 * a properties file under the working directory. Callers read values with getValue and can change
 * them in memory with setValue or through getProps. Nothing is ever written back to the file.
 */
package cn.com.talvevo.pki.audit.ca;

import java.io.File;
import java.io.FileInputStream;
import java.util.Enumeration;
import java.util.Properties;

/**
* @Description: 内部配置类
*/
public class AuditInternalConfig {
	/**
	 * Created lazily by getInstance. Because the file is read only inside the constructor, later
	 * edits to the file are not seen by the running process.
	 */
	private static  AuditInternalConfig instance = null;

	/**
	 * Holds the defaults overlaid by the file entries. It is the same object that getProps hands
	 * out.
	 */
	private Properties props = new Properties();

	
	
	
	/**调试模式**/
	public static final String DEBUG_MODE = "DEBUG";
	
	/**日志合法性检查标志*/
	public static final String Log_VALID_TYPE = "R0";
		
	/**SSL会话超时时间，单位秒*/
	public static final String SSL_SESSION_TIMEOUT = "R1";

	/**授权码生成算法*/
	public static final String AUTH_CODE_ALGO = "R2";

	/**委托TCODE对应用户实体。0：使用别名对应用户实体；1：使用授权码对应用户实体*/
	public static final String ENTITY_NAME = "R3";

	/**用户DN生成规则。0：使用默认规则；1：使用授权码中的DN*/
	public static final String DN_RULE = "R4";

	/**允许双证书用户可申请的次数。0：不允许；1：允许一次；2：允许两次（默认值）。*/
	public static final String DOUBLE_CERT_NUM = "R5";

	/**证书序列号生成随机源，最大长度为16字节（128位）。默认值为：1234567890ABCDEF。*/
	public static final String SN_CHARSET = "R6";

	/**P10口令生成随机源，默认值为：23456789ABCDEFGHJKLMNPQRSTUVWXYZ。*/
	public static final String AUTH_CODE_CHARSET = "R7";

	/**是否验证pkcs#10r申请的DN（使用原申请内容时有效）。默认值为：false。*/
	public static final String VERIFY_P10_DN = "R8";

	/**登陆LDAP更新数据时，是否等待上次更新完成。*/
	public static final String UPDATE_PERIOD = "R9";

	/**是否将证书中的CDP和AIA中出现的www字样替换为本机IP地址。0：不替换；1：使用本机IP地址进行替换。*/
	public static final String CRL_REPLACE = "R10";

	/**RA管理员DN，默认值OU=RA*/
	public static final String RA_ADMIN_DN = "R11";
	
	/**CRL地址后缀*/
	public static final String CRL_ENDING = "R12";
	
	/**管理员证书所使用的模板*/
	public static final String ADMIN_CTML = "R13";
	
	/**服务器证书所使用的模板*/
	public static final String SERVER_CTML = "R14";
	
	/** RootCert使用的密钥类型，默认V6*/
	public static final String ROOTCERT_USEKEY = "R15";
	
	/**ra管理员证书所使用的模板*/
	public static final String RA_ADMIN_CTML = "R16";
	
	/**使用外部ca，默认值false*/
	public static final String USE_OUTSIDE_CA = "R22";
	
	/**是否进行排序，默认值true*/
	public static final String IS_ORDER_BY = "R23";
	
	/**加载AB库时，库路径，分号进行分隔，默认值:.//lib//ca;.//lib//jitcommon*/
	public static final String LIB_PATH = "R24";
	
	/**是否检查日志合法性，默认值true*/
	public static final String IS_LOG_VALID = "R20";

	/**MGR的后台发证功能使用的线程池大小，默认值"5"*/
	public static final String ISS_THREAD_POOL = "R26";

	/**发证时是否将本地的crl地址写入证书中，默认值false:写入，true:不写入，使用对方配置的ip地址*/
	public static final String CDP_CRL = "R27";

	/**查询时是否排序，默认值true:排序，false:不排序*/
	public static final String ORDER_CERT = "R28";
	
	/**用户证书的扩展项描述*/
	public static final String USERCERT_EXT = "R29";
	
	/**RootCA证书的扩展项描述*/
	public static final String ROOTCERT_EXT = "R30";
	
	/**是否启用多跟证书管理，默认值false*/
	public static final String MUTI_ROOTCERT = "R31";
	
	/**权审分苑权限
	   (true) 启用权审分苑
	   (false) 取消权审分苑，此选项下 SUP_ADM只有 “系统管理” 权限
	 * */
	public static final String SUPERADMIN_AUDIT = "R32";
	
	/**本系统是否是银行uca，默认值false*/
	public static final String SYSTEM_IS_UCA = "R33";	
	
	/**系统数据库备份文件个数,默认值20*/
	public static final String SYS_BACKFILE_COUNT = "R34";
	
	/**序列号生成算法,0-冲突检测，1-随机序列,默认0*/
	public static final String CA_CERTSN_MODE = "R35";
	
	/**是否使用novel ldap,默认false*/
	public static final String USE_NOVELL_LDAP = "R36";

	@Override
	public String toString() {
		return "AuditInternalConfig [props=" + props + "]";
	}


	
	/**
	 * Defaults must be set before the file is read, so that any key the file omits keeps its
	 * default. For example, a file holding only R1=120 makes SSL_SESSION_TIMEOUT read "120" while
	 * DOUBLE_CERT_NUM stays "2".
	 */
	private AuditInternalConfig() {
		setDefaultValues();
		
		// The path is relative and resolves against the process working directory. When the file
		// is absent, only the defaults apply.
		File file = new File("./config/ca/internalConfig.properties");
		
		if (file.exists()) {
			Properties props2 = new Properties();
			// If loading throws, the exception is discarded and the copy below still runs with
			// whatever keys props2 holds by then.
			try {
				props2.load(new FileInputStream(file));
			} catch (Exception e) {
			}
			
			// Each file key replaces a default of the same name or adds a key that has no default.
			// Keys come from Properties.load, so the String cast holds.
			Enumeration en = props2.keys();
			while (en.hasMoreElements()) {
				String key = (String) en.nextElement();
				props.setProperty(key, props2.getProperty(key));
			}
		}
	}

	/**
	 * Gives every key constant declared above a starting value. Booleans and numbers are stored as
	 * strings, for example "false" and "20".
	 */
	private void setDefaultValues() {
		props.setProperty(DEBUG_MODE, "0");
		props.setProperty(Log_VALID_TYPE, "0");
		props.setProperty(SSL_SESSION_TIMEOUT, "60");
		props.setProperty(AUTH_CODE_ALGO, "SHA-1");
		props.setProperty(ENTITY_NAME, "0");
		props.setProperty(DN_RULE, "0");
		props.setProperty(DOUBLE_CERT_NUM, "2");
		props.setProperty(SN_CHARSET, "1234567890ABCDEF");
		props.setProperty(AUTH_CODE_CHARSET, "23456789ABCDEFGHJKLMNPQRSTUVWXYZ");
		props.setProperty(VERIFY_P10_DN, "false");
		props.setProperty(UPDATE_PERIOD, "false");
		props.setProperty(CRL_REPLACE, "0");
		props.setProperty(CRL_ENDING, "?certificateRevocationList?base?objectclass=cRLDistributionPoint");
		props.setProperty(RA_ADMIN_DN, "OU=RA");
		props.setProperty(ADMIN_CTML, "本系统管理员证书模板");
		props.setProperty(SERVER_CTML, "本系统服务器证书模板");
		props.setProperty(ROOTCERT_USEKEY,"V6");
		props.setProperty(RA_ADMIN_CTML, "RA管理员证书模板");
		props.setProperty(USE_OUTSIDE_CA, "false");
		props.setProperty(IS_ORDER_BY, "true");
		props.setProperty(LIB_PATH, ".//lib//ca;.//lib//jitcommon");
		props.setProperty(IS_LOG_VALID, "true");
		props.setProperty(ISS_THREAD_POOL, "5");
		props.setProperty(CDP_CRL, "false");
		props.setProperty(ORDER_CERT, "true");
		props.setProperty(USERCERT_EXT, "false");
		props.setProperty(ROOTCERT_EXT, "true");
		props.setProperty(MUTI_ROOTCERT, "false");
		props.setProperty(SUPERADMIN_AUDIT, "true");
		props.setProperty(SYSTEM_IS_UCA, "false");
		props.setProperty(SYS_BACKFILE_COUNT, "20");
		props.setProperty(CA_CERTSN_MODE, "0");
		props.setProperty(USE_NOVELL_LDAP, "false");
	}

	/**
	 * The inner null check under the class lock keeps two threads that race on first use from both
	 * running the constructor.
	 */
	public static AuditInternalConfig getInstance() {
		if (instance == null) {
			synchronized (AuditInternalConfig.class) {
				if (instance == null) {
					instance = new AuditInternalConfig();
				}
			}			
		}
		
		return instance;
	}
	
	/**
	 * 获取相应的属性值
	 * @param key
	 * @return 属性值
	 */
	public String getValue(String key) {
		// Returns null for a key that has neither a default nor a file entry.
		return props.getProperty(key);
	}
	/**
	 * 设置相应的属性值
	 * @param key 属性名
	 * @param value 属性值
	 */
	public void setValue(String key, String value) {
		// Changes the shared in-memory value that every later getValue call sees. The file stays
		// unchanged.
		props.setProperty(key, value);
	}
	
	/**
	 * Returns the live Properties object, not a copy, so edits made through it show up in
	 * getValue.
	 */
	public Properties getProps() {
		return props;
	}

	/**
	 * Prints "60" unless the properties file overrides R1.
	 */
	public static void main(String[] args) {
		AuditInternalConfig config = AuditInternalConfig.getInstance();
		System.out.println(config.getValue(SSL_SESSION_TIMEOUT));
	}
}
