package cn.com.talvevo.pki.ca.privilege;

/**
 * Holds string constants shared by the privilege code: display labels for audit and
 * super-administrator menu functions, role names, the four role ids, and a few result codes.
 * InitializePrivilegeInfo uses the role ids both to create roles and to link privilege points to
 * them, so changing an id here changes which role every seeded point belongs to. The role name
 * constants match the names that initializer writes. The codes 1005 and 1007 are strings in the
 * same four-digit form as the role ids 1001 to 1004.
 */
public class PrivilegeConstant {
/************************************审计功能菜单权限申请******************************************/	
	//日志查询//查询本机所有日志
	public static final String AUDIT_QUERYLOG_DES = "日志查询";
	//证书数量统计
	public static final String AUDIT_COUNTCERT_DES = "证书数量统计";
	//日志归档
	public static final String AUDIT_ARCHIVELOG_DES = "日志归档";
	//查询归档日志
	public static final String AUDIT_QUERYARCHIVELOG_DES = "查询归档日志";
	
/************************************超级管理员功能菜单权限申请******************************************/		
	//证书归档
	public static final String SUPER_ARCHIVECERT_DES = "证书归档";
	//查询归档证书
	public static final String SUPER_QUERYARCHIVECERT_DES = "查询归档证书";
	//归档证书恢复
	public static final String RESUME_ARCHIVECERT_DES = "归档证书恢复";
/************************************证书管理相关角色，角色id******************************************/	
	public static final String ROLE_CERTMANAGE = "证书管理角色";
	public static final String ROLE_CTMLMANAGE = "模板管理角色";
	public static final String ROLE_ROLEMANAGE = "授权管理角色";
	public static final String ROLE_RASERVER = "RA服务器角色";
	
	/**
	 * Role ids as stored in role rows; InitializePrivilegeInfo writes the roles with these ids.
	 */
	public static final String ROLECERTMANAGEID = "1001";
	public static final String ROLECTMLMANAGEID = "1002";
	public static final String ROLERASERVERID = "1003";
	public static final String ROLEMANAGEID = "1004";
	
/************************************请求授权管理员错误码******************************************/			
	public static final String ROLE_MANAGER_FAILURE = "1005";
/************************************模板管理相关错误码******************************************/
	public static final String ROLE_CERT_NOTTRUST = "1007";
	
	public static final String CERT_ISVALID = "1";
	
}
