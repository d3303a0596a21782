/*
 * Shared string constants: key status names, role identifiers, keystore and admin certificate
 * paths with their store passwords, and the LOGERROR code that the business handler reports
 * without a prefix. The paths start with "./" and so resolve against the process working
 * directory.
 */
package cn.com.talvevo.pki.km;

public class KMConstant {
	// '部分日志信息已经使用logback输出,所以以下log中输出LOGERROR信息'
	public static final String LOGERROR = "83999998";
	public static final String KEY_STATUS_USING = "USING";
	public static final String KEY_STATUS_HOLD = "HOLD";
	public static final String KEY_STATUS_REVOKED = "REVOKED";
	public static final String KEY_STATUS_STOPUSE = "STOPUSE";

	// 权限标识
	public final static String PRIVILEGE_ROLEID_KEY = "1001";
	public final static String PRIVILEGE_ROLEID_CAORG = "1002";
	public final static String PRIVILEGE_ROLEID_PRIVILEGE = "1003";
	public final static String PRIVILEGE_ROLEID_ESCROW = "1004";
	public final static String PRIVILEGE_ROLEID_AUDIT = "1005";

	/** 系统信任库 */
	public static final String JIT_CACERTS_JKSPATH = "./keystore/cacerts";

	/** 系统信任库密码 */
	public static final String JIT_CACERTS_JKSPWD = "changeit";

	/** 系统密钥库 */
	public static final String JIT_KEYSTORE_JKSPATH = "./keystore/keystore";

	/** 系统密钥库密码 */
	public static final String JIT_KEYSTORE_JKSPWD = "11111111";
	
	/** 系统管理员证书目录*/
	public static final String JIT_ADMIN_CERPATH = "./keystore/admin";

}
