/*
 * String constants naming the admin roles, the CA types PRI and EXT, and the certificate statuses
 * USING and OLD_USING.
 */
package cn.com.talvevo.pki.ca.initserver;

public class InitServerConstant {
	public static final String SUPER_ADMIN = "SUPER_ADMIN";
	public static final String AUDIT_ADMIN = "AUDIT_ADMIN";;
	public static final String SYSTEM_ADMIN = "SYSTEM_ADMIN";;
	public static final String CATYPE_PRI = "PRI";
	public static final String CATYPE_EXT = "EXT";
	public static final String CERT_STATUS_USING = "USING";
	public static final String CERT_STATUS_OLD_USING = "OLD_USING";
}
