/*
 * Holds the string codes that name CA operations, most of them followed by a _DES constant
 * carrying a Chinese label for the same operation. Code values are upper-case strings, mostly the
 * constant name with the underscores removed. A code and its label are paired only by naming and
 * position; nothing here looks one up from the other. Several codes have no label, among them the
 * USERSELF ones, QUERYSINGLE_USERCERT, PRINTAUTHCODE, SENDAUTHCODE and PRIVILEGE_RAADMININFOQUERY.
 */
package cn.com.talvevo.pki.ca;

/**
 * CA服务类型常量类
 */

public class CAServiceTypeConstant {
	
	//用户自主下载证书
    public final static String USERSELF_CERTDOWNLOAD    = "USERSELFCERTDOWNLOAD";
    
    //用户自主更新并下载证书
    public final static String USERSELF_CERTUPDATEDOWN = "USERSELFCERTUPDATEDOWN";
	
    //查询单张证书
    public final static String QUERYSINGLE_USERCERT    = "QUERYSINGLEUSERCERT";
    
    //打印授权码
    public final static String PRINTAUTHCODE = "PRINTAUTHCODE";
    
    //发送授权码
    public final static String SENDAUTHCODE = "SENDAUTHCODE";
    
    //申请证书
    public final static String CERT_REQUEST = "CERTREQUST";
    /**
     * CERT_REQUEST's value is CERTREQUST; if that value is passed as requestType, RequestParser
     * would fetch the bean named CERTREQUSTRequest.
     */
    public final static String CERT_REQUEST_DES = "申请证书";
    
    //设备证书申请
    public final static String DEV_CERT_REQUEST = "DEVCERTREQUST";
    /**
     * Device form of the request, with its own value DEVCERTREQUST and its own label.
     */
    public final static String DEV_CERT_REQUEST_DES = "设备证书申请";
    
    //下载证书
    public final static String CERT_DOWNLOAD = "CERTDOWNLOAD";
    public final static String CERT_DOWNLOAD_DES = "下载证书";
    
    //更新证书
    public final static String CERT_UPDATE = "CERTUPDATE";
    public final static String CERT_UPDATE_DES = "更新证书";
    
    //申请并下载证书
    public final static String CERT_REQUEST_DOWN = "CERTREQDOWN";
    /**
     * The combined request-and-download operation has a code of its own, distinct from CERTREQUST
     * and CERTDOWNLOAD.
     */
    public final static String CERT_REQUEST_DOWN_DES = "申请并下载证书";
    
    //撤销证书
    public final static String CERT_REVOKE = "CERTREVOKE";
    
    //更新并下载证书
    public final static String CERT_UPDATE_DOWN = "CERTUPDATEDOWN";
    public final static String CERT_UPDATE_DOWN_DES = "更新并下载证书";
    
    //注销证书
    public final static String CERT_REVOKE_DES = "注销证书";
    
    //冻结证书
    public final static String CERT_HOLD = "CERTHOLD";
    /**
     * CERT_REVOKE_DES, just above, is the label for CERT_REVOKE and is declared apart from its
     * code; the hold code and its label follow together.
     */
    public final static String CERT_HOLD_DES = "冻结证书";
    
    //更新授权码
    public final static String CERT_AUTHCODE_UPDATE = "AUTHCODEUPDATE";
    /**
     * Label for AUTHCODEUPDATE; the constant name has a CERT_ prefix that the value lacks.
     */
    public final static String CERT_AUTHCODE_UPDATE_DES = "更新授权码";
    
    //解冻证书
    public final static String CERT_UNHOLD = "CERTUNHOLD";
    public final static String CERT_UNHOLD_DES = "解冻证书";
    
    //证书查询
    public final static String CERT_QUERY = "CERTQUERY";
    /**
     * CERTQUERY covers certificate queries in general; CERTSINGLEQUERY below is the
     * single-certificate form.
     */
    public final static String CERT_QUERY_DES = "查询证书";
    
    //单证书查询
    public final static String CERT_SINGLE_QUERY = "CERTSINGLEQUERY";
    public final static String CERT_SINGLE_QUERY_DES = "单证书查询";
    
    //查询证书实体
    public final static String CERT_ENTITY_QUERY = "CERTENTITYQUERY";
    public final static String CERT_ENTITY_QUERY_DES = "查询证书实体";
    
    //查询归档证书实体
    public final static String CERT_ARCENTITY_QUERY = "CERTARCENTITYQUERY";
    /**
     * Archived counterpart of CERTENTITYQUERY above.
     */
    public final static String CERT_ARCENTITY_QUERY_DES = "查询归档证书实体";
    
    //证书批量申请
    public final static String CERT_BATCH_REQUEST = "CERTBATCHREQUEST";
    /**
     * The batch codes start here, each with its own label and a value separate from the
     * single-certificate codes.
     */
    public final static String CERT_BATCH_REQUEST_DES = "证书批量申请";
    
    //证书归档
    public final static String CERT_ARCHIVE = "CERTARCHIVE";
    public final static String CERT_ARCHIVE_DES = "证书归档";
    
    //查询归档证书
    public final static String ARCH_CERT_QUERY = "ARCHCERTQUERY";
    public final static String ARCH_CERT_QUERY_DES = "查询归档证书";
    
    //查询归档单张证书
    public final static String ARCH_CERT_QUERY_SINGLE = "ARCHCERTQUERYSINGLE";
    /**
     * Single-record form of ARCHCERTQUERY, with a value of its own.
     */
    public final static String ARCH_CERT_QUERY_SINGLE_DES = "查询归档单张证书";
    
    //证书批量冻结
    public final static String CERT_BATCHHOLD = "CERTBATCHHOLD";
    public final static String CERT_BATCHHOLD_DES = "证书批量冻结";
    
    //证书批量更新
    public final static String CERT_BATCHUPDATE = "CERTBATCHUPDATE";
    public final static String CERT_BATCHUPDATE_DES = "证书批量更新";
    
    //证书批量解冻
    public final static String CERT_BATCHUNHOLD = "CERTBATCHUNHOLD";
    public final static String CERT_BATCHUNHOLD_DES = "证书批量解冻";
    
    //证书批量注销
    public final static String CERT_BATCHREVOKE = "CERTBATCHREVOKE";
    public final static String CERT_BATCHREVOKE_DES = "证书批量注销";
    
    //证书密钥恢复
    public final static String KEY_RECOVER = "RECOVERKEY";
    /**
     * The value RECOVERKEY reverses the word order of the constant name KEY_RECOVER.
     */
    public final static String KEY_RECOVER_DES = "证书密钥恢复";
    
	//模板定制
	public final static String  CTML_CREATE =     "CTMLCREATE";
	/**
	 * Template label names drop the underscore their codes carry; for example, CTML_CREATE pairs
	 * with CTMLCREATE_DES.
	 */
	public final static String CTMLCREATE_DES = "添加模板";
	public final static String  CTML_DELETE =     "CTMLDELETE";
	public final static String CTMLDELETE_DES = "删除模板";
	public final static String  CTML_MODIFY =     "CTMLMODIFY";
	public final static String CTMLMODIFY_DES = "修改模板";
	public final static String  CTML_GET =        "CTMLGET";
	/**
	 * CTML_GET_DES keeps the underscore, unlike the other template labels.
	 */
	public final static String CTML_GET_DES =  "模板查询";
	public final static String  CTML_REVOKE =        "CTMLREVOKE";
	public final static String CTMLREVOKE_DES = "注销模板";
	
	public final static String  SELFEXT_CREATE =     "SELFEXTCREATE";
	/**
	 * Extension labels carry a CTML prefix the codes lack: SELFEXT_CREATE pairs with
	 * CTMLSELFEXTCREATE_DES.
	 */
	public final static String CTMLSELFEXTCREATE_DES = "添加自定义扩展";
	
	public final static String  SELFEXT_DELETE =     "SELFEXTDELETE";
	public final static String CTMLSELFEXTDELETE_DES = "删除自定义扩展";
	
	public final static String  SELFEXT_MODIFY =     "SELFEXTMODIFY";
	public final static String CTMLSELFEXTMODIFY_DES = "修改自定义扩展";
	
	public final static String  SELFEXT_GET =        "SELFEXTGET";
	public final static String SELFEXT_GET_DES =  "查询自定义扩展";
	
	/**
	 * SELFEXTREVOKE has no underscore in its name, unlike the other SELFEXT codes.
	 */
	public final static String  SELFEXTREVOKE =        "SELFEXTREVOKE";
	public final static String CTMLSELFEXTREVOKE_DES =  "注销自定义扩展";

    //授权管理员
	public final static String PRIVILEGE_ADMINAUTHORIZE     = "PRIVILEGEADMINAUTHORIZE";
    /**
     * Label for PRIVILEGE_ADMINAUTHORIZE, declared on the line above.
     */
    public final static String       PRIVILEGE_ADMINAUTHORIZE_DES   = "授权管理员";
    
    //删除管理员权限
    public final static String PRIVILEGE_ADMINDELETE     = "PRIVILEGEADMINDELETE";
    public final static String       PRIVILEGE_ADMINDELETE_DES   = "删除管理员权限";
    
    //删除RA的权限
    public final static String PRIVILEGE_RAADMINDELETE = "PRIVILEGERAADMINDELETE";
    /**
     * Removes RA rights; this is a separate code from PRIVILEGEADMINDELETE.
     */
    public final static String PRIVILEGE_RAADMINDELETE_DES =  "删除RA权限";
    
    //修改RA
    public final static String PRIVILEGE_RAADMINMODIFY     = "PRIVILEGERAADMINMODIFY";
    public final static String      PRIVILEGE_RAADMINMODIFY_DES =   "修改RA";
    
    //修改管理员权限
    public final static String PRIVILEGE_ADMINMODIFY = "PRIVILEGEADMINMODIFY";
    public final static String PRIVILEGE_ADMINMODIFY_DES =  "修改管理员权限";

    //权限管理员列表查询
    public final static String PRIVILEGE_ADMINLISTQUERY     = "PRIVILEGEADMINLISTQUERY";
    /**
     * From here codes and labels are interleaved: PRIVILEGE_RAADMINLISTQUERY's label comes further
     * down, and PRIVILEGE_ADDRAADMIN_DES comes before its own code.
     */
    public final static String PRIVILEGE_RAADMINLISTQUERY   = "PRIVILEGERAADMINLISTQUERY";
    public final static String PRIVILEGE_ADDRAADMIN_DES     = "新增RA理员" ;
    public final static String PRIVILEGE_ADDRAADMIN     = "PRIVILEGEADDRAADMIN";
    /**
     * Label for PRIVILEGE_ADMINLISTQUERY, placed after the RA add entries.
     */
    public final static String PRIVILEGE_ADMINLISTQUERY_DES ="查询管理员";
    
    //查询管理员详细信息
    public final static String PRIVILEGE_ADMININFOQUERY = "PRIVILEGEADMININFOQUERY";
    /**
     * Label for PRIVILEGERAADMINLISTQUERY, placed after the admin info query code.
     */
    public final static String PRIVILEGE_RAADMINLISTQUERY_DES = "RA查询"; 
    //RA查询
    public final static String PRIVILEGE_RAADMININFOQUERY = "PRIVILEGERAADMININFOQUERY";
    //查询管理员详细信息
    public final static String PRIVILEGE_ADMININFOQUERY_DES = "查询管理员详细信息";
    
    //查询角色信息
    public final static String PRIVILEGE_ROLELISTQUERY     = "PRIVILEGEROLELISTQUERY";
    public final static String PRIVILEGE_ROLELISTQUERY_DES =  "查询角色信息";
    
    //任命管理员
    public final static String PRIVILEGE_IMPORTADMIN     = "PRIVILEGEIMPORTADMIN";
    public final static String PRIVILEGE_IMPORTADMIN_DES =  "任命管理员";
    
    //RA系统信息更新
    public final static String RA_SYSTEMINFO_UPDATE     = "RASYSTEMINFOUPDATE";
    /**
     * RA_CERT_BATCH_SYNC and RA_CERT_SYNC below are the batch and single-certificate sync codes,
     * each with its own label.
     */
    public final static String        RA_SYSTEMINFO_UPDATE_DES= "RA系统信息更新";
    
    //RA证书信息同步
    public final static String RA_CERT_BATCH_SYNC       = "RACERTBATCHSYNC";
    public final static String    RA_CERT_BATCH_SYNC_DES  ="RA证书信息同步";
    
    //RA单张证书同步
    public final static String RA_CERT_SYNC = "RACERTSYNC";
    public final static String    RA_CERT_SYNC_DES = "RA证书信息同步（单张）";
     
     //查询CRL实体
     public final static String CRLQUERY = "CRLQUERY";
     public final static String CRLQUERY_DES = "CRL查询";
     
     //发布单证书
     public final static String ISSSINGLECERT = "ISSSINGLECERT";
     public final static String ISSSINGLECERT_DES = "发布单张证书";
     
     //ra用户自主查询CRL
     public final static String RA_USERSELF_QUERY_CRL = "USERSELFQUERYCRL";
     /**
      * The value USERSELFQUERYCRL drops the RA prefix of the constant name.
      */
     public final static String RA_USERSELF_QUERY_CRL_DES = "RA用户自主查询CRL";
     
 	 //Monitor
	 public final static String  MONITOR = "MONITOR";
	 public final static String MONITOR_DES = "监控服务";
	 
	 //管理员登录
	 public final static String  ADD_LOGIN_CA = "ADDLOGINCA";
	 /**
	  * Login and logout are separate values: ADDLOGINCA and EXITLOGINCA.
	  */
	 public final static String ADD_LOGIN_CA_DES = "管理员登录";
	 
	 //管理员登出
	 public final static String  EXIT_LOGIN_CA = "EXITLOGINCA";
	 public final static String EXIT_LOGIN_CA_DES = "管理员登出";
	 
	 //延期证书
	 public final static String  CERT_DELAY_AND_DOWN = "CERTDELAYANDDOWN";
	 /**
	  * Label for CERTDELAYANDDOWN; its text covers both extending and downloading.
	  */
	 public final static String CERT_DELAY_AND_DOWN_DES = "延期并下载证书";
 
}
