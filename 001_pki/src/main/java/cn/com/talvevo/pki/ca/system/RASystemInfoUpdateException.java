package cn.com.talvevo.pki.ca.system;

/**
 * Error codes for the RA system info update service. "32" is what the handler's getErrCode
 * returns. The four-digit codes begin with the "08" deal-request code.
 */
public class RASystemInfoUpdateException {

	/** RASystemInfoUpdate service error code **/
	public static final String RASYSTEMINFOUPDATE_SERVICE = "32";

	/** Deal request error code **/
	public static final String RASYSTEMINFOUPDATE_DEAL_REQUEST = "08";
	/**
	 * 初始化缓存失败
	 */
	public static final String INITCACHE_FAILED = "0801";
	
	/**
	 * 获取人员管理员授权的证书模板列表失败
	 */	
	public static final String GETAUTHORIZEDTEMPLATELIST_FAILED = "0802";
}
