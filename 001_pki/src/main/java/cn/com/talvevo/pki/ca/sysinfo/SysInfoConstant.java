/*
 * String constants naming the kinds of system certificate, such as root, external root,
 * communication and the admin certificates, plus the two certificate status values, USING and
 * REVOKED. Each constant holds the literal upper-case string that is stored or compared, not a
 * display label.
 */
package cn.com.talvevo.pki.ca.sysinfo;

public class SysInfoConstant {
    //system cert type
    /**
     * 系统管理员证书
     */
    public static final String SYSTEM_ADMIN_CERT = "SYSTEMADMINCERT";
    /**
     * 超级管理员证书
     */
    public static final String SUPER_ADMIN_CERT = "SUPERADMINCERT";
    /**
     * 审计管理员证书
     */
    public static final String AUDIT_ADMIN_CERT = "AUDITADMINCERT";
    /**
     * 加解密证书
     */
    public static final String COMMUNICATE_CERT = "COMMUNICATECERT";
    /**
     * 根证书
     */
    public static final String ROOT_CERT = "ROOTCERT";
    /**
     * 外置根证书
     */
    public static final String EXT_ROOT_CERT = "EXTROOTCERT";
    //system cert status
    /**
     * 使用中
     */
    public static final String CERT_STATUS_USING = "USING";
    /**
     * 已撤销
     */
    public static final String CERT_STATUS_REVOKED = "REVOKED";
}
