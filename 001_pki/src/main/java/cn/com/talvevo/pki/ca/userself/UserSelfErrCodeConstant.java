/*
 * Holds string error codes for the user self-service and account-repair flows, grouped by the
 * separator comments into service identifiers, category codes and detailed codes. Two-character
 * values name a service or a category: "56" to "58" for certificate query, download and repair,
 * "90" to "98" plus "9A" and "9B" for user service responses, and "02", "04" and "06" for the
 * validation, status and operation categories. Four-character values begin with the digits of
 * their category, so "0401" falls under "04", and the "02xx" and "06xx" codes fall under "02" and
 * "06". The class has only public static final String fields and no behaviour.
 */
package cn.com.talvevo.pki.ca.userself;

/**
 * Some values are shared by more than one name, for example "0605" for NO_CERT_DOWNLOAD and
 * OPT_QUERY_DNRULE_ERR, and likewise "0608", "0612", "0614" and "0619". Comparing a received code
 * with a constant therefore cannot tell those names apart, so check a new value against the whole
 * list before choosing it. These are compile-time constants, which Java inlines into the classes
 * that use them, so those classes must be recompiled when a value changes.
 */
public class UserSelfErrCodeConstant {
	/**
	 * 账户修复请求方法的错误标识: 证书查询
	 */
	public static final String CERT_QUERY = "56";

	/**
	 * 账户修复请求方法的错误标识: 证书下载
	 */
	public static final String CERT_DOWNLOAD = "57";

	/**
	 * 账户修复请求方法的错误标识: 证书修复
	 */
	public static final String CERT_UPDDOWN = "58";

	/**
	 * 业务层错误标识: 验证错误
	 */
	public static final String VALIDATE_ERR = "02";

	/**
	 * 账户状态错误标识: 状态错误
	 */
	public static final String STATUS_ERR = "04";

	/**
	 * 账户操作错误标识: 操作错误
	 */
	public static final String DEAL_OPERATION_ERR = "06";

	/**
	 * 状态验证错误标识: 证书状态错误
	 */
	public static final String CERT_STATUS_ERR = "0401";

	/**
	 * 保存用户认证: 使用期限错误标识
	 */
	public static final String CERT_NOTAFTER_ERR = "0244";

	/**
	 * 保存用户认证: 证书模板错误标识
	 */
	public static final String CERT_TEMPLATE_ERR = "0245";
	/**
	 * 账户操作错误标识: 系统不能进行证书撤销/更新
	 */
	public static final String NO_CERT_UPDDOWN = "0608";

	/**
	 * 账户操作错误标识: 生成用户密钥对错误
	 */
	public static final String GEN_KEYPAIR_ERR = "0612";

	/**
	 * 账户操作错误标识: 客户端生成用户证书错误
	 */
	public static final String GEN_CERT_ERR = "0614";

	/**
	 * 账户操作错误标识: 查询证书不成功
	 */
	public static final String CERT_QUERY_FAILURE = "0631";

	/**
	 * 账户操作错误标识: 系统不存在用户证书下载
	 */
	public static final String NO_CERT_DOWNLOAD = "0605";
	// ------------------------------------------
	/**
	 * 用户服务响应的错误类型常量：录入用户信息错误
	 */
	public static final String SERVICE_INPUT_USERINFO = "90";

	/**
	 * 用户服务响应的错误类型常量：下载用户证书错误
	 */
	public static final String SERVICE_DOWN_USERCERT = "91";

	/**
	 * 用户服务响应的错误类型常量：证书更新错误
	 */
	public static final String SERVICE_UPDATE_USERCERT = "92";

	/**
	 * 用户服务响应的错误类型常量：按姓名查询用户证书错误
	 */
	public static final String SERVICE_QUERY_USERCERT = "93";

	/**
	 * 用户服务响应的错误类型常量：按证书序列号查询用户证书错误
	 */
	public static final String SERVICE_QUERY_SINGLEUSERCERT = "94";

	/**
	 * 用户服务响应的错误类型常量：根据用户证书，按证书序列号查询用户信息错误
	 */
	public static final String SERVICE_QUERY_USERINFO_BYCERTSN = "95";

	/**
	 * 用户服务响应的错误类型常量：下载根证书错误
	 */
	public static final String SERVICE_DOWN_ROOTCERT = "96";

	/**
	 * 用户服务响应的错误类型常量：下载CRL文件
	 */
	public static final String SERVICE_DOWN_CRLFILE = "97";

	/**
	 * 用户服务响应的错误类型常量：下载用户证书实体
	 */
	public static final String SERVICE_DOWN_USERCERTENTITY = "98";

	/**
	 * 用户服务响应的错误类型常量：查询CTML
	 */
	public static final String SERVICE_QUERY_CTML = "9A";

	/**
	 * 用户服务响应的错误类型常量：获得DN规则
	 */
	public static final String SERVICE_GET_BASEDNRULE = "9B";

	// -----------------------------------------------------------

	/**
	 * 用户录入/更新操作错误标识：保存用户信息错误
	 */
	public static final String OPT_SAVE_USERINFO_ERR = "0601";

	/**
	 * 用户录入/更新操作错误标识：更新用户信息错误
	 */
	public static final String OPT_UPDATE_USERINFO_ERR = "0602";

	/**
	 * 用户证书订阅操作错误标识：查询用户信息错误
	 */
	public static final String OPT_QUERY_USERINFO_ERR = "0603";

	/**
	 * 用户证书订阅操作错误标识：查询用户证书错误
	 */
	public static final String OPT_QUERY_USERCERT_ERR = "0604";

	/**
	 * 用户证书订阅操作错误标识：查询DN规则错误
	 */
	public static final String OPT_QUERY_DNRULE_ERR = "0605";

	/**
	 * 用户证书订阅操作错误标识：根据证书序列号查询证书实体错误
	 */
	public static final String OPT_QUERY_CERTENTITY_ERR = "0606";

	/**
	 * 用户证书订阅操作错误标识：查询CTML错误
	 */
	public static final String OPT_QUERY_CTML_ERR = "0607";

	/**
	 * 用户证书订阅操作错误标识：根据主机信息和DN规则生产非CN节点错误
	 */
	public static final String OPT_CREATYDN_FROM_DNRULE_ERR = "0608";

	/**
	 * 用户证书订阅操作错误标识：保存证书申请错误
	 */
	public static final String OPT_SAVE_CERTAPPLY_ERR = "0609";

	/**
	 * 用户证书订阅操作错误标识：修改证书申请错误
	 */
	public static final String OPT_UPDATE_CERTAPPLY_ERR = "0610";

	/**
	 * 用户证书订阅操作错误标识：修改证书时验证错误
	 */
	public static final String OPT_VALIDATE_UPDATECERT_ERR = "0611";

	/**
	 * 用户证书订阅操作错误标识：修改证书时管理员验证错误
	 */
	public static final String OPT_VALIDATE_UPDATECERT_ADMINERR = "0619";
	
	/**
	 * 用户证书撤销/更新操作错误代码：获得总数错误标识
	 */
	public static final String OPT_GET_TOTALCOUNT_ERR = "0612";

	/**
	 * 用户录入/更新操作错误标识：用户信息已存在错误(保存时)
	 */
	public static final String OPT_SAVE_USERINFO_EXISTERR = "0613";

	/**
	 * 用户证书订阅操作错误标识：保存证书申请错误，请求用户信息已存在，不能进行证书申请
	 */
	public static final String OPT_UPDATE_CERTAPPLY_EXISTERR = "0614";

	/**
	 * 用户证书订阅操作错误标识：保存证书申请错误，请求证书的DN值已存在
	 */
	public static final String OPT_UPDATE_CERTAPPLY_EXISTDNERR = "0615";

	/**
	 * 用户证书订阅操作错误标识：保存证书申请错误，检查用户状态错误
	 */
	public static final String OPT_UPDATE_CERTAPPLY_USERSTATERR = "0616";

	/**
	 * 用户证书订阅操作错误标识：保存证书申请错误，CTML未配置前置公式
	 */
	public static final String OPT_UPDATE_CERTAPPLY_CTMLNAMEERR = "0617";

	/**
	 * 用户证书订阅操作错误标识：保存证书申请错误，证书状态错误，证书被冻结或已经失效，不能进行修复操作
	 */
	public static final String OPT_UPDATE_CERTAPPLY_CERTSTATUSERR = "0618";

	/**
	 * 用户证书订阅操作错误标识：保存证书申请错误，时间跨度大于指定的最长时间
	 */
	public static final String OPT_UPDATE_CERTAPPLY_ISWAITINGERR = "0620";

	/**
	 * 用户证书订阅操作错误标识：下载CRL文件
	 */
	public static final String OPT_DOWN_CRLFILE_FROMCA = "0619";

	/**
	 * 用户证书订阅操作错误标识：修改证书时验证错误验证JCrypto错误
	 */
	public static final String OPT_VALIDATE_UPDATECERT_JCRYPTO_ERR = "0621";

        /**
         * 用户证书订阅操作错误标识：修改证书时验证错误验证证书实体和查询待更新证书是否一致错误
         */
        public static final String OPT_VALIDATE_UPDATECERT_CERTENTITY_ERR = "0622";

	// ------------------------------------------------------------------
	/**
	 * 用户服务请求的错误类型常量：请求出错
	 */
	public static final String VALIDATE_REQUEST_ERR = "0201";

	/**
	 * 用户服务请求的错误类型常量：请求中的表名为空
	 */
	public static final String VALIDATE_TABLENAME_NULL = "0202";

	/**
	 * 用户服务请求的错误类型常量：请求中的CTML名称为空
	 */
	public static final String VALIDATE_CTMLNAME_NULL = "0203";

	/**
	 * 用户服务请求的错误类型常量：请求中用户相关信息为空
	 */
	public static final String VALIDATE_USERINFO_NULL = "0204";

	/**
	 * 用户服务请求的错误类型常量：请求中的用户编号为空
	 */
	public static final String VALIDATE_USERID_NULL = "0205";

	/**
	 * 用户服务请求的错误类型常量：请求中的证书序列号为空
	 */
	public static final String VALIDATE_CERTSN_NULL = "0206";

	/**
	 * 用户服务请求的错误类型常量：请求中的证书类型为空
	 */
	public static final String VALIDATE_CERTTYPE_NULL = "0207";

	/**
	 * 用户服务请求的错误类型常量：请求中的证书类型错误
	 */
	public static final String VALIDATE_CERTTYPE_ERR = "0208";

	/**
	 * 用户服务请求的错误类型常量：请求中的签名信息为空
	 */
	public static final String VALIDATE_SIGNATURE_NULL = "0209";

	/**
	 * 用户服务请求的错误类型常量：待签名原文为空
	 */
	public static final String VALIDATE_SOURCE_RANDOM_NULL = "0210";

}
