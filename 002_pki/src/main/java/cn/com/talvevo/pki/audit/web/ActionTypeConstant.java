package cn.com.talvevo.pki.audit.web;

/**
 * <p>Title: 对action参数的实体结构描述</p>
 * <p>Description: 对action参数的实体结构描述</p>
 */
public class ActionTypeConstant {
	/** action类型常量：Action */
	public static final String ACTION = "action";
	/** action类型常量：ACTIONTYPE */
	public static final String ACTIONTYPE = "actiontype";
	/** action类型常量：CTML */
	public static final String CTML = "ctml";
	/** 会话管理：operator */
	public static final String SESSIONOPER = "operator";
	/** 会话管理：rightPoint */
	public static final String SESSIONRIGHTPOINT = "rightpoint";
	/** 自定义常量selfDefExt*/
	public static final String SELFDEFEXT = "selfDefExt";
	/** action：auditCert */
	public static final String AUDIT_CERT = "auditCert";
	/** action：auditOptLog */
	public static final String AUDIT_OPTLOG = "auditOptLog";
	/** action：查询：search*/
	public static final String SEARCH = "search";
	/** action：更新：update*/
	public static final String UPDATE = "update";
	/** action：删除：delete*/
	public static final String DELETE = "delete";
	/** action：插入：insert*/
	public static final String INSERT = "insert";
	/** action：获取：get*/
	public static final String GET = "get";
	/** action：日志归档：logarchive*/
	public static final String LOG_ARCHIVE = "logarchive";
	/** action：下载：download*/
	public static final String DOWNLOAD = "download";
	/** action：撤销：revoke*/
	public static final String REVOKE = "revoke";
	/** action：挂起：hold*/
	public static final String HOLD = "hold";
	/** action：解挂:unhold */
	public static final String UNHOLD = "unhold";
	/** action：更新授权码：updauthcode */
	public static final String UPDAUTHCODE = "updauthcode";
	/** action：查看证书内容：searchcertentity */
	public static final String SEARCHCERTENTITY = "searchcertentity";
	/** action：下载证书：updatedown */
	public static final String UPDATEDOWN = "updatedown";
	/** action：下载证书：requestdown */
	public static final String REQUESTDOWN = "requestdown";
	/** action：更新保留密钥至证书:updateretainkey */
	public static final String UPDATERETAINKEY = "updateretainkey";
	/** 功能模块：管理员管理模块（admin）*/
	public static final String ADMIN = "admin";
	/** 操作：选择角色（role）*/
	public static final String ROLE = "role";
	/** 操作：选择具体功能点（funcpoint）*/
	public static final String FUNCPOINT = "funcpoint";
	/** 功能模块：模板管理员管理模块（templateadmin）*/
	public static final String TEMPLATEADMIN = "templateadmin";
	/** action：授权：authorize*/
	public static final String AUTHORIZE = "authorize";
	/** action：修改：modify*/
	public static final String MODIFY = "modify";
	/** action：查询：query*/
	public static final String QUERY = "query";
	/** 功能模块： 国密审计系统增加审计管理员（addadmin）；*/
	public static final String ADD ="addadmin";
	/** 功能模块：国密审计系统修改管理员（setadmin）*/
	public static final String SET = "setadmin";
	
	//国密审计系统install模块提供的action
	/** action：INIT*/
	public static final String INIT = "init";
	/** action：截断列表LIST*/
	public static final String LIST = "list";
	/** action：CHECK*/
	public static final String CHECK = "check";
	/** action：EXEC*/
	public static final String EXEC = "exec";
	/** 页面跳转，手动实现，而不是由系统自动进行*/
	public static final String ERROR = "error";
	/** 页面跳转，手动实现，而不是由系统自动进行*/
	public static final String BACK = "back";
	/** 返回，执行结果，SUCCESS*/
	public static final String SUCCESS = "success";
	/** 返回，执行结果，CNNAME*/
	public static final String CNNAME = "cnname";
	/** 功能模块：国密审计系统管理员权限（adminprivilege）；*/
	public static final String ADMINPRIVILEGE = "AdminPrivilege";
	/** 功能模块：国密审计系统模板权限（CTMLPrivilege）；*/
	public static final String CTMLPRIVILEGE = "CTMLPrivilege";
}
