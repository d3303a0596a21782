/*
 * Shared CA constants: the operator key, the ";" separator, certificate role and status names, and
 * relative paths and passwords for keystore files.
 */
package cn.com.talvevo.pki.ca;

/**
 * CA常量类
 */ 
public class CAConstant {
	
	/**
	 * BaseBusinessHandler returns this code without a prefix; other IDAException codes get "80"
	 * plus the service code.
	 */
	public static final String LOGERROR = "80999998";
	
	public static final String OPERATOR = "operator";
	
	public static final String SPLITOR = ";";
	public static final String SUPER_ADMIN_CERT = "SUPERADMINCERT";
	public static final String AUDIT_ADMIN_CERT = "AUDITADMINCERT";
	public static final String COMMUNICATE_CERT = "COMMUNICATECERT";
	
	public static final String CERT_STATUS_USING = "USING";
	
	public static final String CERT_STATUS_REVOKED = "REVOKED";
	public static final String ADD_CATYPE = "ADD";
	
	/**
	 * These paths are relative, so they resolve against the process working directory.
	 */
	public static final String CODESTPL_FILEPATH = "./config/ca/uca/sendCodesEmail.txt";
	public static final String JIT_CACERTS_JKSPATH = "./keystore/cacerts";
	public static final String JIT_CACERTS_JKSPWD = "changeit";
	public static final String JIT_KEYSTORE_JKSPATH = "./keystore/keystore";
	public static final String JIT_KEYSTORE_JKSPWD = "11111111";
	public static final String JIT_ADMIN_CERPATH = "./keystore/admin";
	public static String caKey = "";
}
