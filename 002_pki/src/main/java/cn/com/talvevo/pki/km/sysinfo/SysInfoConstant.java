/*
 * String codes stored on SystemCert records: the certType values that name each system certificate
 * role, and the certStatus values that mark a certificate as in use or revoked.
 */
package cn.com.talvevo.pki.km.sysinfo;

public class SysInfoConstant {

	public static final String SYSTEM_ADMIN_CERT = "SYSTEMADMINCERT";
	public static final String SUPER_ADMIN_CERT = "SUPERADMINCERT";
	public static final String AUDIT_ADMIN_CERT = "AUDITADMINCERT";
	public static final String COMMUNICATE_CERT = "COMMUNICATECERT";
	public static final String ROOT_CERT = "ROOTCERT";
	public static final String SM2SIGNEDDATA_CERT = "SM2SIGNEDDATACERT";

	public static final String CERT_STATUS_USING = "USING";
	public static final String CERT_STATUS_REVOKED = "REVOKED";

}
