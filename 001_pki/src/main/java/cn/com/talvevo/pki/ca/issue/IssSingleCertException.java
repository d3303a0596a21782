/*
 * Holds string codes for the single-certificate issuing and CRL query services: two service codes,
 * two step codes and eight error codes.
 */
package cn.com.talvevo.pki.ca.issue;

/**
 * Declares no supertype, so it cannot be thrown; it only groups constants, and as compile-time
 * constants their values are copied into the code that uses them.
 */
public class IssSingleCertException {
	
	/**
	 * 签发单个证书的服务
	 */
	public static final String ISSSINGLECERT_SERVICE = "33";
	
	/**
	 * 查询CRL的服务
	 */
	public static final String QUERYCRL_SERVICE = "34";
	
	/**
	 * 签发单个证书中构造请求的步骤
	 */
	public static final String CISSSINGLECERT_CONSTRUCT_REQUEST = "00";
	
	/**
	 * 签发单个证书中处理请求的步骤
	 */
	public static final String ISSSINGLECERT_DEAL_REQUEST = "08";
	
	/**
	 * 签发单个证书时，构造请求出错
	 */
	public static final String PARSE_REQUEST_ERR = "0001";
	
	/**
	 * 不支持的请求数据
	 */
	public static final String UNSUPPORT_REQUEST_DATA = "0002";
	
	/**
	 * 加载证书出错
	 */
	public static final String LOAD_CERT_FAILED  = "0803";
	
	/**
	 * 证书找到但是非下载证书状态
	 */
	public static final String CERT_STATUS_UNDOWN = "0804";
	
	/**
	 * 证书找到但是非下载或撤销状态
	 */
	public static final String CERT_STATUS_UNDOWN_REVOKE  = "0805";
	
	/**
	 * 单个证书签发到文件失败
	 */
	public static final String ISSUEUSERCERTTOFILE_FAILED = "0806";
	
	/**
	 * 单个证书签发到LDAP失败
	 */
	public static final String ISSUEUSERCERTTOLDAP_FAILED  = "0807";
	
	/**
	 * 查找CRL列表失败
	 */
	public static final String FINDCRLLIST_FAILED  = "0809";
	

}
