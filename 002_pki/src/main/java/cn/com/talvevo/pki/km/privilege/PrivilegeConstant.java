/*
 * Holds four role names as Chinese string constants, for key, CA-organization, authorization and
 * judicial-forensics management.
 */
package cn.com.talvevo.pki.km.privilege;

public class PrivilegeConstant {

	public static final String KM_PRIVILEGE_ROLE_KEYMANAGER = "密钥管理角色";

	public static final String KM_PRIVILEGE_ROLE_CAMANAGER = "CA机构管理角色";

	public static final String KM_PRIVILEGE_ROLE_ROLEMANAGER = "授权管理角色";

	public static final String KM_PRIVILEGE_ROLE_ESCROWMANAGER = "司法取证角色";
}
