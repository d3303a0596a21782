/*
 * Groups the string codes used by privilege management: request type numbers for administrator and
 * role operations, stage numbers for building a message, pretreating a request and handling it,
 * and four-digit error numbers. The class holds only static constants and has no methods of its
 * own.
 */
package cn.com.talvevo.pki.ca.privilege;

public class PrivilegeException {
	private static final long serialVersionUID = -7484646014836124012L;
	/************************************权限管理请求编号******************************************/
	public static final String PRIVILEGE_ADMINAUTHORIZE = "41" ;//管理员授权请求 
	/**
	 * With the line above, the request type codes run from 41 to 47 as two-character strings, so
	 * they are compared as text, not as numbers.
	 */
	public static final String PRIVILEGE_ADMINMODIFY = "42" ;//管理员修改请求
	public static final String PRIVILEGE_ADMINDELETE = "43" ;//管理员删除请求
	public static final String PRIVILEGE_ADMINQUERY = "44" ;//管理员信息获取请求
	public static final String PRIVILEGE_ROLEQUERY = "45" ;//角色信息获取请求
	public static final String PRIVILEGE_IMPORTADMIN = "46" ;//请求导入管理员信息
	public static final String PRIVILEGE_ADMIN_LIST_QUERY = "47" ;//管理员列表获取请求
	/************************************权限管理组成报文格式错误编号******************************************/
	//构造报文编号
	public static final String PRIVILEGE_CONSTRUCT_COMMUNICATE_DATA = "00";
	//请求预处理编号
	public static final String PRIVILEGE_REQ_PRETREAT = "01";
	//处理请求
	public static final String DEAL_REQUEST = "08" ;//处理请求	
	/************************************权限管理错误编号******************************************/	
	public static final String REQ_FORMAT_ERR = "0001" ;//请求格式出错错误
	/**
	 * Error codes are four-digit strings whose first two digits match a stage code: 0001 and 0002
	 * under 00, 0101 to 0103 under 01, and 0801 onward under 08.
	 */
	public static final String REP_FORMAT_ERR = "0002" ;//响应格式出错错误
	public static final String ADMIN_SN_NULL = "0101" ;//管理员证书序列号是空错误
	public static final String SERACH_ADMIN_ERROR = "0102" ;//查询管理员出错错误
	public static final String NOTFOUND_ADMIN = "0103" ;//通过证书序列号未搜索到对应管理员错误
	
	/**
	 * Handling-stage codes fall in two runs, 0801 to 0812 and 0821 to 0832. Every error code in
	 * the class is distinct, so a new code must not reuse an existing value.
	 */
	public static final String NOT_ADMIN = "0801" ;//您不是管理员错误
	public static final String NOT_OPT_SELF = "0802" ;//不允许对自己进行操作错误
	public static final String CERT_STATUS_NOT_VALIDATE = "0803" ;//证书状态不可用错误
	public static final String NOT_OPT_SUPERADMIN = "0804" ;//不允许对超级管理员进行操作错误
	public static final String NOT_OPT_AUDITADMIN = "0805" ;//不允许对审计管理员进行操作错误
	public static final String ROLE_NULL = "0806" ;//权限信息不能为空错误
	public static final String CERT_CTML_NULL = "0807" ;//根据申请序列号搜索到证书的可信任模板为空错误
	public static final String NOT_CERT_CTML = "0808" ;//证书的ctml不是搜索到证书的可信任模板错误
	public static final String ONLY_SELECT_CERTMANAGEROLE = "0809" ;//申请人该证书服务器只能选择证书管理，模板管理和授权管理错误
	public static final String MUST_SELECT_CERTMANAGERROLE = "0810" ;//申请人该证书服务器必须有证书管理错误
	public static final String IS_AUTHORIZED = "0811" ;//已经授权错误
	public static final String NOT_AUTHORIZED = "0812" ;//未被授权错误
	
	public static final String SEARCH_FOR_RA_BASEDN = "0821" ;//搜索RA管理区域错误
	public static final String ROLE_NAME_TO_ID = "0822" ;//角色名称转换为角色编号出错错误
	public static final String ROLE_ID_NULL_OR_SIZE = "0823" ;//角色编号为空或者长度不正确错误
	public static final String AUTHORIZE_ADMIN_INFO = "0824" ;//授权管理员信息未找到错误
	public static final String SEARCH_ROLES = "0825" ;//获取角色错误
	public static final String NO_AUTHORIZE_SIZE = "0826" ;//不拥有授权管理角色无法获取的角色错误
	public static final String NO_CTML_SIZE = "0827" ;//不拥有模板管理角色无法获取可信任模板错误
	public static final String ADMIN_NOTDEL_SELF = "0828" ;//管理员不能删除自己错误
	public static final String UPDATE_CTML_STATUS = "0829" ;//更新可信任模板状态错误
	public static final String QUERY_ADMININFO = "0830" ;//请求查询管理员信息错误
	public static final String QUERY_RAADMININFO = "0831" ;//请求查询RA管理员信息错误
	public static final String Add_RAADMININFO = "0832" ;//请求Add RA管理员信息错误
}
