/*
 * Defines the fixed set of service-type codes used to identify each RA operation. Every code is a
 * public static final String field on one class that has no methods or mutable state. Each code
 * value is an uppercase word with no separators, and any string comparison sees only the value,
 * never the field name. Because these are compile-time constants, Java copies the values into
 * every class that reads them, so changing a value means recompiling those callers too. A few
 * fields ending in _DES hold readable display text instead of a code.
 */
package cn.com.talvevo.pki.ra;

/**
 * @see 项目中所有需要的serviceType常量
 */
public class RAServiceTypeConstant {
	
	/** 再次下载证书 */
	public static final String RA_USERSELF_USERSELFENTITYDOWNLOAD = "USERSELFCERTENTITYDOWNLOAD"; // 个人实体证书下载
	
	
	/**
	 * Unlock-request codes cover the P11 file query, then add, list, by-id query, delete and audit
	 * of unlock applications, plus fetching the unlock password and the user's e-mail. Three
	 * values in this group (single query, update, send e-mail) spell APPLE where the field names
	 * say APPLY. Text built from a field name would therefore not equal the stored value.
	 */
	public static final String RA_USERSELF_QUERY_UNLOCK_P11FILE 			= "QUERYUNLOCKP11FILE"; // 查询p11信息
	/**
	 * Add, list, lookup by id, delete and audit together take an unlock application from creation
	 * to decision, each under its own distinct value.
	 */
	public static final String RA_USERSELF_UNLOCKAPPLY_ADD 					= "UNLOCKAPPLYADD"; // 增加解锁申请
	public static final String RA_USERSELF_UNLOCKAPPLY_QUERY 			= "UNLOCKAPPLYQUERY";// 解锁申请查询
	public static final String RA_USERSELF_UNLOCKAPPLY_QUERY_BYID 	= "UNLOCKAPPLYQUERYBYID";// 解锁申请查询ById
	public static final String RA_USERSELF_UNLOCKAPPLY_DELETE 			= "UNLOCKAPPLYDELETE";// 解锁申请删除
	public static final String RA_USERSELF_UNLOCKAPPLY_AUDIT 				= "UNLOCKAPPLYAUDIT";// 解锁申请审核
	public static final String RA_USERSELF_UNLOCKAPPLY_SINGLEQUERY 	= "UNLOCKAPPLESINGLEQUERY";
	public static final String RA_USERSELF_UNLOCKAPPLY_UPDATE 				= "UNLOCKAPPLEUPDATE";// 更新解锁密码申请内容
	public static final String RA_USERSELF_QUERY_UNLOCK_PWD 					= "QUERYUNLOCKPWD"; //获取解锁口令
	public static final String RA_USERSELF_QUERY_USER_EMAIL 					= "QUERYUSEREMAIL"; //获取用户EMAIL
	public static final String RA_USERSELF_UNLOCKAPPLY_SENDEMAIL 				= "UNLOCKAPPLESENDAEMAIL"; //普通用户发送Email
	
	
	/**
	 * Audit-log codes for the self-service side: one for statistics, one for querying log entries
	 * and one for archived logs.
	 */
	public static final String RA_USERSELF_AUDIT_STAT 							= "USERSELFAUDITSTAT"; //统计审计日志
	public static final String RA_USERSELF_AUDIT_LOG 								= "USERSELFAUDITLOG"; //查询审计日志
	public static final String RA_USERSELF_AUDIT_ARC_LOG 						= "USERSELFAUDITARCLOG"; //存档审计日志
	
	
	// ---------------------------- 证书申请 ------------------------------
	public static final String RA_CERT_APPLY_QUERY 											= "CERTAPPLYQUERY";				// 证书申请查询
	/**
	 * Together with the query code above, these give list, remove and single-record codes for
	 * certificate applications.
	 */
	public static final String RA_CERT_APPLY_DELETE 										= "CERTAPPLYDELETE";				// 证书申请删除
	public static final String RA_CERT_REQUEST_APPLY_SINGLEQUERY 		= "CERTREQUESTAPPLYSINGLEQUERY";	// 证书申请单个查询
	
	// ----------------------------证书管理员业务 ------------------------------
	public static final String RA_CERT_REQUEST_APPLYADD 			= "CERTREQUESTAPPLYADD";	// 证书申请
	/**
	 * Request, update and revoke each get an add, a modify and an audit code. Hold and unhold
	 * below get only add and audit, so neither of those two flows has a modify code.
	 */
	public static final String RA_CERT_REQUEST_APPLYMODIFY 		= "CERTREQUESTAPPLYMODIFY";	// 证书申请修改
	public static final String RA_CERT_REQUEST_APPLYAUDIT 		= "CERTREQUESTAPPLYAUDIT";	// 证书申请审核
	public static final String RA_CERT_UPDATE_APPLYADD 			= "CERTUPDATEAPPLYADD";	// 证书更新申请
	public static final String RA_CERT_UPDATE_APPLYMODIFY 		= "CERTUPDATEAPPLYMODIFY";	// 证书更新申请修改
	public static final String RA_CERT_UPDATE_APPLYAUDIT 		= "CERTUPDATEAPPLYAUDIT";	// 证书更新申请审核
	/**
	 * Self-update has only an audit code here, and its value differs from the plain update audit
	 * value only by the SELF infix.
	 */
	public static final String RA_CERT_SELFUPDATE_APPLYAUDIT	= "CERTSELFUPDATEAPPLYAUDIT";	// 自更新申请审核
	public static final String RA_CERT_REVOKE_APPLYADD 			= "CERTREVOKEAPPLYADD";	// 证书撤销申请
	public static final String RA_CERT_REVOKE_APPLYMODIFY 		= "CERTREVOKEAPPLYMODIFY";	// 证书撤销申请修改
	public static final String RA_CERT_REVOKE_APPLYAUDIT 		= "CERTREVOKEAPPLYAUDIT";	// 证书撤销申请审核
	public static final String RA_CERT_HOLDAPPLYADD 			= "CERTHOLDAPPLYADD";	// 证书挂起申请
	public static final String RA_CERT_HOLDAPPLYAUDIT 			= "CERTHOLDAPPLYAUDIT";	// 证书挂起申请审核
	public static final String RA_CERT_UNHOLDAPPLYADD 			= "CERTUNHOLDAPPLYADD";	// 证书解挂申请
	public static final String RA_CERT_UNHOLDAPPLYAUDIT 		= "CERTUNHOLDAPPLYAUDIT";	// 证书解挂申请审核
	/**
	 * In the batch update of active certificates, the audit value abbreviates UPDATE to UPDT while
	 * the add value spells it out. The add and audit values therefore do not share one stem.
	 */
	public static final String RA_CERT_ACUPDATEAPPADD 			= "CERTACUPDATEAPPADD";	// 活动证书批量更新申请
	public static final String RA_CERT_ACUPDTAPPAUDIT 			= "CERTACUPDTAPPAUDIT";	// 活动证书批量更新申请审核
	public static final String RA_CERT_APPLY_QUERY_FOR_USER		= "CERTAPPLYQUERYFORUSER";	//查询某个用户的证书申请
	/**
	 * This field and the next carry the same description but hold different values, FORUSER and
	 * BYUSER. A later field named RA_CERT_QUERY_FORUSER holds a third value, CERTQUERYTOUSER, so
	 * choose by the value the other side sends, not by the field name.
	 */
	public static final String RA_CERT_QUERY_FOR_USER					="CERTQUERYFORUSER";			//根据用户查询其对应的证书
	public static final String RA_CERT_QUERY_BY_USER					="CERTQUERYBYUSER";			//根据用户查询其对应的证书
	
	// ------------------------- 批量业务 ------------------------------ 	
	public static final String RA_BATCH_CERT_DOWNLOAD 		= "BATCHCERTDOWNLOAD";		// 批量下载证书
	public static final String RA_BATCH_CERT_REQUESTAPPLY 	= "BATCHCERTREQUESTAPPLY";	// 批量申请证书
	/**
	 * Batch audit, delete, hold, update, unhold and revoke each get their own code, following the
	 * single-item names with a BATCH prefix.
	 */
	public static final String RA_BATCH_AUDITAPPLY 		= "BATCHAUDITAPPLY";// 批量证书审核
	public static final String RA_BATCH_DELETEAPPLY 		= "BATCHDELETEAPPLY";// 批量证书删除
	public static final String RA_BATCH_HOLDAPPLY 			= "BATCHHOLDAPPLY";// 批量证书挂起
	public static final String RA_BATCH_UPDATEAPPLY 		= "BATCHUPDATEAPPLY";// 批量证书更新
	public static final String RA_BATCH_UNHOLDAPPLY 		= "BATCHUNHOLDAPPLY";// 批量证书解挂起
	public static final String RA_BATCH_REVOKEAPPLY 		= "BATCHREVOKEAPPLY";// 批量证书撤销
	/**
	 * Batch counterpart of the single certificate status sync below; the two values differ only by
	 * the BATCH prefix.
	 */
	public static final String RA_BATCH_CERT_STATUSUPDATE 	= "BATCHCERTSTATUSUPDATE";// RA-CA 批量证书状态同步
	
	
	// -------------------------- 证书管理ServiceType ---------------------------
	public static final String RA_CERT_ENTITYDOWNLOAD = "CERTENTITYDOWNLOAD";	// 下载证书实体
	public static final String RA_CERT_STATUSUPDATE = "CERTSTATUSUPDATE";// 更新证书状态（报送给CA之后，同步证书状态到RA）
	/**
	 * Status sync and data sync are separate codes: one brings certificate status back, the other
	 * brings issued-certificate data.
	 */
	public static final String RA_CERT_DATASYNC = "CERTDATASYNC";// 同步颁发证书数据到RA
	/**
	 * A list code paired with a SINGLEQUERY code is a pattern that recurs below for users,
	 * templates, DN rules, archives and administrators.
	 */
	public static final String RA_CERT_QUERY = "CERTQUERY";// 证书查询
	public static final String RA_CERT_SINGLEQUERY = "CERTSINGLEQUERY";// 单条证书查询
	/**
	 * Plain certificate download sits alongside the entity download above, and the two values
	 * differ by ENTITY alone.
	 */
	public static final String RA_CERT_DOWNLOAD = "CERTDOWNLOAD";
	
	// -------------------------- 用户管理ServiceType ---------------------------
	// 印刷授权码
	public static final String RA_PRINTAUTHCODE = "PRINTAUTHCODE";
	// 为用户重设授权码
	public static final String RA_SENDAUTHCODE = "SENDAUTHCODE";
	// 普通用户查询
	public static final String RA_USERQUERY = "USERQUERY";
	// 单条用户查询
	public static final String RA_USERSINGLEQUERY = "USERSINGLEQUERY";
	// 用户添加
	public static final String RA_USERADD = "USERADD";
	// 用户修改
	public static final String RA_USERMODIFY = "USERMODIFY";
	// 用户删除
	public static final String RA_USERDELETE = "USERDELETE";
	// 修改用户的证书组织机构
	public static final String RA_USERORGID_BATCHUPDATE = "USERORGIDBATCHUPDATE";
	// 用户归档
	public static final String RA_USERARC = "USERACHIEV";
	// 批量用户由注册转准备
	public static final String RA_USERBATCHHOLD = "USERBATCHHOLD";
	// 批量用户由准备转注册
	public static final String RA_USERBATCHUNHOLD = "USERBATCHUNHOLD";
	// 批量用户删除
	public static final String RA_USERBATCHDELETE = "USERBATCHDELETE";
	// 批量用户归档
	public static final String RA_USERBATCHREVOKE = "USERBATCHREVOKE";
	// 用户状态更新（RA→UMS）
	public static final String RA_USER_STATUSUPDATE = "USERSTATUSUPDATE";

	// ------------------------ 证书模板-----------------------
	//＊* 从KA 拉取证书模板 ＊*//
	public static final String RA_CTML_QUERYFROMCA      = "CTMLQUERYFROMCA";
	//＊* 修改关键字段审核方式  ＊*//
	public static final String RA_CTML_AUDITPOLICYMODIFY= "CTMLAUDITPOLICYMODIFY";
	//＊* 从RA 查询证书模板 ＊*//
	public static final String RA_CTML_QUERYFROMRA      = "CTMLQUERYFROMRA";
    //＊* 查询单条证书模板 ＊*//
	public static final String RA_CTML_SINGLEQUERYFROMRA= "CTMLSINGLEQUERYFROMRA";


	
	// 过期证书
    public static final String RA_EXPIREDCERTQUERY      = "EXPIREDCERTQUERY";// 查询过期证书
    /**
     * The expiry e-mail code is paired with the expired-certificate query just before it.
     */
    public static final String RA_EXPIREDCERTSENDEMAIL	= "EXPIREDCERTSENDEMAIL";// 发送邮件通知用户量化证书到期
    //证书主题规则dn rule
	public static final String RA_CTML_DNRULEADD			= "CTMLDNRULEADD";//创建证书dn rule
	/**
	 * DN rule maintenance follows a create, delete, update, list and single-lookup set, and all
	 * five values share the CTMLDNRULE prefix.
	 */
	public static final String RA_CTML_DNRULEDELETE		= "CTMLDNRULEDELETE";//删除证书dn rule
	public static final String RA_CTML_DNRULEUPDATE		= "CTMLDNRULEUPDATE";//更新证书dn rule
	public static final String RA_CTML_DNRULEQUERY		= "CTMLDNRULEQUERY";//查询证书dn rule
	public static final String RA_CTML_DNRULESINGLEQUERY= "CTMLDNRULESINGLEQUERY";//查询单个证书dn rule
	
	// 证书归档相关反向接口
	public static final String RA_CERT_ARCHIVE					= "CERTARCHIVE";
	/**
	 * Archive reverse-interface codes: the archive action itself comes first, then list and single
	 * lookup of archived certificates.
	 */
	public static final String RA_CERT_ARCHIVEQUERY			= "CERTARCHIVEQUERY";
	public static final String RA_CERT_ARCHIVESINGLEQUERY	= "CERTARCHIVESINGLEQUERY";
	
	//RA管理员角色管理
	public static final String RA_ADMIN_REQUESTAPPLY  		    = "ADMINREQUESTAPPLY";  //增加安管员申请
	/**
	 * Add, update, hold, unhold and revoke of an administrator each have an apply code and a
	 * matching audit code. Alongside them sit queries and the modify and delete codes for pending
	 * applications.
	 */
	public static final String RA_ADMIN_REQUESTAPPLYAUDIT  = "ADMINREQUESTAPPLYAUDIT"; //增加安管员申请审核
	public static final String RA_ADMIN_QUERY 							    = "ADMINQUERY";                        //查询RA管理员
	public static final String RA_ADMIN_QUERY_LIST                     = "ADMINQUERYLIST";               //查询符合要求的RA管理员集合
	public static final String RA_ADMIN_APPLYQUERY 	    			 = "ADMINAPPLYQUERY";             //安管员申请查询
	public static final String RA_ADMIN_SINGLEQUERY                    = "ADMINSINGLEQUERY";          //查询单个RA管理员信息
	public static final String RA_ADMIN_UPDATEAPPLY					= "ADMINUPDATEAPPLY";		//RA管理员update申请
	public static final String RA_ADMIN_UPDATEAPPLYAUDIT 		= "ADMINUPDATEAPPLYAUDIT";//安管员update申请审核
	public static final String RA_ADMIN_UPDATEAPPLYQUERY		= "ADMINUPDATEAPPLYQUERY";//安管员update申请查询
	public static final String RA_ADMIN_UPDATEAPPLYSINGLEQUERY = "ADMINUPDATEAPPLYSINGLEQUERY"; //安管员update申请单个查询
	public static final String RA_ADMIN_HOLDAPPLY                     = "ADMINHOLDAPPLY"; //安管员挂起申请
	public static final String RA_ADMIN_REVOKEAPPLY 			= "ADMINREVOKEAPPLY";//安管员撤销申请
	public static final String RA_ADMIN_HOLDAPPLYAUDIT 		= "ADMINHOLDAPPLYAUDIT";//安管员挂起申请审核
	public static final String RA_ADMIN_UNHOLDAPPLYAUDIT      = "ADMINUNHOLDAPPLYAUDIT";//安管员解挂申请审核
	public static final String RA_ADMIN_UNHOLDAPPLY              = "ADMINUNHOLDAPPLY";//安管员解挂申请
	public static final String RA_ADMIN_REVOKEAPPLYAUDIT 	= "ADMINREVOKEAPPLYAUDIT";//安管员撤销申请审核
	public static final String RA_ADMIN_APPLYDELETE	            = "ADMINAPPLYDELETE";//安管员申请删除
	public static final String RA_ADMIN_APPLYMODIFY		    = "ADMINAPPLYMODIFY";//安管员增加申请修改
	public static final String RA_ADMIN_UPDATEAPPLYMODIFY   = "ADMINUPDATEAPPLYMODIFY";//安管员更新申请修改
	/**
	 * These two values drop the ADMIN prefix used by the rest of this group, so they read
	 * DELETEPRIVILEGE and DELETEADMIN.
	 */
	public static final String  RA_ADMIN_DELETEPRIVILEGE    = "DELETEPRIVILEGE";//删除权限
	public static final String  RA_ADMIN_DELETEADMIN        = "DELETEADMIN";//删除安注管理员
	
	//注销申请查询、审核、删除
	public static final String    RA_PENDENGTASK_QUERY   = "PENDINGTASKQUERY";//注销申请查询
	/**
	 * The field names spell PENDENG, while all three values spell PENDINGTASK; only the value is
	 * compared.
	 */
	public static final String    RA_PENDENGTASK_SINGLEQUERY = "PENDINGTASKSINGLEQUERY";//注销申请单个查询
	public static final String    RA_PENDENGTASK_DELETE = "PENDINGTASKDELETE";//注销申请删除
	
	public static final String RA_QUERY_SYSTEMCERT = "QUERYSYSTEMCERT";//根据应用系统标识查询证书
	/**
	 * This organization-name lookup code has no inline description and no RA_ prefix, unlike its
	 * neighbours.
	 */
	public static final String GET_ORG_NAME				 = "GETORGNAME";
	
	   /** 根据用户名信息查询证书信息 */
    public static final String RA_CERT_QUERY_FORUSER   ="CERTQUERYTOUSER";  //根据用户名信息查询证书信息

    
	    // --------------------- UMS查询证书服务类型常量
    /** 1.查询普通用户 */
    public static final String RA_USERSELF_QUERYUSER = "QUERYUSER"; // 查询用户	
		
    /** 1.查询普通单个用户 */
    public static final String RA_QUERYUSERSINGLE      = "QUERYUSERSINGLE";	
	/** 2.个人录入supply信息 */
	public static final String RA_USERSELF_INPUTUSER = "INPUTUSER"; 
	
	/** 10.制证 */
	public static final String RA_USERSELF_MAKEUSERCERT = "MAKEUSERCERT"; 
	/**11.更新 */
	public static final String RA_USERSELF_UPDATEUSERCERT = "UPDATEUSERCERT"; 
	/** 3.用户自更新密码*/
	public static final String RA_USERSELF_SELFUPDATEPASS = "SELFUPDATEPASS";
	/** 5.获得个人信息，即自更新表的supply信息，准备更新*/
	public static final String RA_USERSELF_GETUSERINFOFORUPDATE = "GETUSERINFOFORUPDATE"; 
	
	/** 2.证书查询*/
	public static final String RA_USERSELF_QUERYUSERCERT = "QUERYUSERCERT"; 

	/** 3.证书查询*/
	public static final String RA_USERSELF_USERCERTQUERY = "USERCERTQUERY"; 
	
	/** 3.证书单个查询*/
	public static final String RA_USERSELF_QUERYSINGLEUSERCERT = "QUERYSINGLEUSERCERT"; 
	
	/** 3.个人或者单位下载实体证书*/
	public static final String RA_USERSELF_DOWNUSERCERTENTITY = "DOWNUSERCERTENTITY"; 
	
	/** 5.个人或者单位下载根证书*/
	public static final String RA_USERSELF_DOWNROOTCERT = "DOWNROOTCERT"; 
	
	/** 6.个人或者单位下载CRL*/
	public static final String RA_USERSELF_DOWNCRL = "DOWNCRL"; 
	
	/** 7.个人或者单位获取基础DN规则*/
	public static final String RA_USERSELF_GETBASEDNRULE = "GETBASEDNRULE"; 
	
	/** 8.个人或者单位查询证书模板信息*/
	public static final String RA_USERSELF_QUERYCTMLINFO = "QUERYCTMLINFO"; 
	
	/** 9.自助查询口令配置/保存 */
	public static final String RA_USERSELF_SETUSERSELFCONFIG = "SETUSERSELFCONFIG"; 
	
	/** 10.获取查询口令配置 */
	public static final String RA_USERSELF_GETUSERSELFCONFIG = "GETUSERSELFCONFIG"; 
	
	//****** 获取用户不能申请证书主题项  */
	public static final String RA_USERSELF_GETNOTALLOWCERTDN = "GETNOTALLOWCERTDN";
	
	//****** 设置用户不能申请证书主题项  */
	public static final String RA_USERSELF_SETNOTALLOWCERTDN = "SETNOTALLOWCERTDN";
	
	
	/** LDAP配置测试 */
	 public static final String RA_USERSELF_USERSELFCONFIG_LDAPTEST  = "USERSELFCONFIGLDAPTEST";
	 
	/** 个人信息自更新 */
	public static final String RA_USERSELF_SELFCONFIG = "SELFCONFIG";
	
	/**个人信息申请单自动添加*/
	public static final String RA_USERSELF_KEYINFOUNLOCKADD  = "KEYINFOUNLOCKADD";
	
	//超级用户常量 
	/** 创建CTML */
	public final static String CTML_CREATE	= "CTMLCREATE";
	/** 删除CTML */
	public final static String CTML_DELETE	= "CTMLDELETE";
	/** 查询CTML */
	public final static String CTML_GET		= "CTMLGET";
	/** 撤销CTML */
	public final static String CTML_REVOKE	= "CTMLREVOKE";
	/** 修改CTML */
	public final static String CTML_MODIFY	= "CTMLMODIFY";
	//----------------------自定义扩展项业务常量----------------------------------
	
	/** 创建自定义扩展项 */
	public final static String SELFEXT_CREATE	= "SELFEXTCREATE";
	/** 删除自定义扩展项 */
	public final static String SELFEXT_DELETE   = "SELFEXTDELETE";
	/** 修改自定义扩展项 */
	public final static String SELFEXT_MODIFY	= "SELFEXTMODIFY";
	/** 获取自定义扩展项*/
	public final static String SELFEXT_GET      = "SELFEXTGET";
	/** 撤销自定义扩展项 */
	public final static String SELFEXTREVOKE   = "SELFEXTREVOKE" ;
	/** 增加并获取组织机构 */
	public final static String ORG_ADD   = "ADDORG";
	/** 删除自定义组织机构项 */
	public final static String ORG_DEL   = "DELETEORG";
	/** 根据指定的orgID获取组织机构信息 */
	public final static String ORG_GET   = "QUERYORG";
	/** 获取根组织机构 */
	public final static String ROOTORG_GET   = "GETORGROOT";
	/** 更新组织机构 */
	public final static String ORG_UPDATE   = "UPDATEORG";

	/** 密钥恢复申请-下载密钥 */
	public static final String RA_RECOVER_KEY_DOWN     			= "RECOVERKEYDOWN";
	/** 密钥恢复申请-添加申请 */
	public static final String RA_RECOVER_KEY_APPLYADD 			= "RECOVERKEYAPPLYADD";
	/** 密钥恢复申请-进行证书恢复申请审核 */
	public static final String RA_RECOVER_KEY_APPLYAUDIT 		= "RECOVERKEYAPPLYAUDIT";
	/** 查询申请单信息 */
	public static final String RA_RECOVER_KEY_APPLY_SINGLEQUERY = "RECOVERKEYAPPLYSINGLEQUERY";
	
	/** 数据字典查询 */
	public static final String USER_INFO_DICT_QUERY = "USERINFODICTQUERY";
	/** 数据字典增加 */
	public static final String USER_INFO_DICTADD = "USERINFODICTADD";
	/** 数据字典更新 */
	public static final String USER_INFO_DICTUPDATE  = "USERINFODICTUPDATE";
	/** 数据字典删除 */
	public static final String USER_INFO_DICTDELETE = "USERINFODICTDELETE";
	/** 数据字典查询单值 */
	public static final String USER_INFO_DICTD_SIGLEQUERY = "USERINFODICTDSIGLEQUERY";
	/** 数据字典-oid排序 */
	public static final String USER_INFO_DICTD_SORT = "USERINFODICTDSORT";
	
	/** 用户自定义扩展项-用户类型查询 */
	public static final String RA_USERTYPEQUERY = "USERTYPEQUERY";
	/** 用户自定义扩展项-用户类型单值查询 */
	public static final String RA_USERTYPE_SINGLEQUERY = "USERTYPESINGLEQUERY";
	/** 用户自定义扩展项-用户类型删除 */
	public static final String RA_USERTYPE_DELETE = "USERTYPEDELETE";
	/** 用户自定义扩展项-用户类型更新 */
	public static final String RA_USERTYPE_UPDATE = "USERTYPEUPDATE";
	/** 用户自定义扩展项-用户类型添加 */
	public static final String RA_USERTYPE_INSERT = "USERTYPEINSERT";
	
	/** 属性配置-用户扩展信息项增加 */
	public static final String RA_USERATTRIBYTE_USERINFOCOLUMNSVALUES_ADD = "USERINFOCOLUMNSVALUESADD";
	/** 属性配置-查询用户自定义扩展项 */
	public static final String RA_USERATTRIBYTE_USERINFOCOLUMNSVALUES_QUERY = "USERINFOCOLUMNSVALUESQUERY";
	/** 属性配置-编辑时数据回显 */
	public static final String RA_USERATTRIBYTE_USERINFOCOLUMNSVALUES_MODIFY = "USERINFOCOLUMNSVALUESMODIFY";
	/** 属性配置-删除用户自定义项 */
	public static final String RA_USERATTRIBYTE_USERINFOCOLUMNSVALUES_DELETE = "USERINFOCOLUMNSVALUESDELETE";
	/** 属性配置-查询用户表结构 */
	public static final String RA_USERATTRIBYTE_USERINFOTABLENAMESCOLUMNS_QUERY = "USERINFOTABLENAMESCOLUMNSQUERY";
	/** 属性配置-编辑用户自定义项 */
	public static final String RA_USERATTRIBYTE_USERINFOCOLUMNSVALUES_EDIT = "USERINFOCOLUMNSVALUESEDIT";
	/** 属性配置-属性配置组织机构导入 */
	public static final String RA_USERATTRIBYTE_USERINFOCOLUMNSVALUES_IMPORT = "USERINFOCOLUMNSVALUESIMPORT";
	/** 属性配置-属性配置组织机构导出 */
	public static final String RA_USERATTRIBYTE_USERINFOCOLUMNSVALUES_EXPORT = "USERINFOCOLUMNSVALUESEXPORT";
	
	/** 组织机构-组织机构添加 */
	public static final String ORGANIZATION_ADD = "ADDORGANIZATION";
	/** 组织机构-删除组织机构 */
	public static final String ORGANIZATION_DEL = "DELORGANIZATION";
	/** 组织机构-获取根组织机构 */
	public static final String ROOTORGANIZATION_GET = "GETORGANIZATIONROOT";
	/** 组织机构-查询下级机构 */
	public static final String ORGANIZATION_QUERY = "QUERYORGANIZATION";
	/** 组织机构-删除所有下级组织机构 */
	public static final String ORGANIZATION_BATCHDEL = "BATCHDELORGANIZATION";
	/** 组织机构-修改组织机构 */
	public static final String ORGANIZATION_MODIFY = "MODIFYORGANIZATION";
	/** 组织机构-修改根组织机构 */
	public static final String ORGANIZATION_ROOT_MODIFY = "MODIFYROOTORG";
	/**组织机构-导入机构*/
	public static final String IMPORT_ORGANIZATION = "IMPORTORG";
	
	/** 让ra生成密钥，备份密钥，include: 1).生成密钥对，P10，2)签发证书申请,3) 下载证书,4)下载密钥对 */
	 public static final String RA_CERT_REQUEST_AND_DOWN = "CERTREQUESTANDDOWN";
	 
	 /** 为UMS提供单个单位查询功能 */
	 public static final String RA_SINGLE_QUERY_FOR_UMS = "SINGLEQUERYFORUMS";
	 
	 /** 个人证书更新并下载证书 */
	 public static final String RA_CERT_UPDATE_AND_DOWN = "CERTUPDATEUESTANDDOWN";
	 
	 /** 通过dn，查询keyinfo单个实体 */
	 public static final String KEYINFO_SINGLEQUERY = "KEYINFOSINGLEQUERY";
	 /** 下载密钥时，保存密钥信息 */
	 public static final String KEYINFO_SAVE = "KEYINFOSAVE";
	 
	 /**
	  * The value here is just MONITOR and does not carry the IMP_ prefix that the field name has.
	  */
	 public static final String IMP_MONITOR = "MONITOR";//监控中心
	 
	 /**
	  * Certificate making by identifier; the following code covers auditing a self-service order
	  * after it has been downloaded.
	  */
	 public static final String RA_CERTMAKEBYIDENTIFIER = "CERTMAKEBYIDENTIFIER"; // 制证接口
	 /** 自助单下载后进行工单审核 */
	 public static final String RA_CERT_SELF_APPLYAUDIT = "CERTSELFAPPLYAUDIT";
	 
	 /**
	  * The import field name reads ND_RULE, but its value, IMPORTRACERTDNRULE, mirrors the export
	  * value. Both values of the pair therefore use DNRULE.
	  */
	 public static final String EXPORT_RA_CERT_DN_RULE = "EXPORTRACERTDNRULE";
	 public static final String IMPORT_RA_CERT_ND_RULE = "IMPORTRACERTDNRULE";
	 
	 /* 登录和退出RA */
	 public static final String ADD_LOGIN_RA = "ADDLOGINRA";
	 /**
	  * Each _DES field holds a Chinese display label rather than an uppercase code. It is paired
	  * by name with the code field just above it and is text for people, not a service type.
	  */
	 public static final String ADD_LOGIN_RA_DES = "管理员登录";
	 public static final String EXIT_LOGIN_RA = "EXITLOGINRA";
	 public static final String EXIT_LOGIN_RA_DES = "管理员登出";
	 
	  /* 同步属性变更数据 */
	 public static final String GET_CERTATTRIBUTE_DATE = "GETCERTATTRIBUTEDATE";
	 /**
	  * Label for the attribute-change sync code above, following the same _DES pairing.
	  */
	 public static final String GET_CERTATTRIBUTE_DATE_DES = "同步属性变更数据";
	 
	  // ================ 展期下载 ================ 
	 public static final String RA_EXTENDVALID_AND_DOWN = "EXTENDVALIDANDDOWN"; // 展期下载接口
		
	 /**
	  * Certificate-extension codes carry an RA prefix inside the value itself, unlike most codes
	  * here. For example, the add code is RAEXTENDCERTAPPLYADD rather than EXTENDCERTAPPLYADD.
	  */
	 public static final String RA_EXTEND_CERT_APPLY_SINGLEQUERY = "RAEXTENDCERTAPPLYSINGLEQUERY"; // 下载证书时查询展期单
	 public static final String RA_EXTEND_CERT_APPLYADD = "RAEXTENDCERTAPPLYADD"; // 展期申请
	 public static final String RA_EXTEND_CERT_APPLYAUDIT = "RAEXTENDCERTAPPLYAUDIT"; // 展期申请审核/下载
}
