/*
 * Gathers, as string constants, the request parameter names for issuing a single certificate, the
 * entity types (CA certificate, user certificate, CRL), the CRL types and the CA types. As static
 * final literals they are inlined into callers, so a changed value only takes effect after those
 * callers are recompiled.
 */
package cn.com.talvevo.pki.ca.issue;

/**
 * 签发的常量类
 * 
 */
public class IssueConstant {
	/**
	 * 签发单个证书的参数名：sn
	 */
	public final static String PARAMS_CERT_SN = "certSn";
	
	/**
	 * 签发单个证书的参数名：subject
	 */
	public final static String PARAMS_CERT_SUBJECT = "certSubject";

	/**
	 * 签发单个证书的参数名：status
	 */
	public final static String PARAMS_CERT_STATUS = "certStatus";
	
	/**
	 * 签发单个证书的参数名：cTMLName
	 */
	public final static String PARAMS_CERT_CTMLNAME = "ctmlName";
	
	/**
	 * 签发单个证书的参数名：entity
	 */
	public final static String PARAMS_CERT_ENTITY = "certEntity";
	
	/**
	 * 服务类型：caCert
	 */
	public final static String ENTITY_TYPE_CACERT = "caCert";
	
	/**
	 * 服务类型：userCert
	 */
	public final static String ENTITY_TYPE_USERCERT = "userCert";
	
	/**
	 * 服务类型：crl
	 */
	public final static String ENTITY_TYPE_CRL = "crl";
	
	/**
	 * CRL类型：subCrl
	 */
	public final static String CRL_TYPE_SUBCRL = "subCrl";
	
	/**
	 * CRL类型：allCrl
	 */
	public final static String CRL_TYPE_ALLCRL = "allCrl";
	
	/**
	 * CRL类型：1
	 */
	public final static String CRL_TYPE_1 = "1";
	
	/**
	 * CRL类型：2
	 */
	public final static String CRL_TYPE_2 = "2";
	
	/**
	 * CRL类型：3
	 */
	public final static String CRL_TYPE_3 = "3";
	
	/**
	 * CRL类型：PRI:当前CA管理的所有CA-PRI证书(公司内部CA)的CRL信息
	 */
	public final static String CA_TYPE_PRI = "PRI";
	
	/**
	 * CRL类型：EXT:当前CA管理的所有CA-EXT证书(外部CA或第三方CA)的CRL信息
	 */
	public final static String CA_TYPE_EXT = "EXT";
	
	/**
	 * CRL类型：ADD:当前CA系统根证的下级所有CA的CRL信息且SN的档次应高于ALL值（扩展）
	 */
	public final static String CA_TYPE_ADD = "ADD";
	
	/**
	 * CRL类型：ALL:由当前CA系统根证的下级所有CA的CRL信息
	 */
	public final static String CA_TYPE_ALL = "ALL";
	
	
	/**
	 * Evaluates to 1440 (24 × 60); the class does not state the unit.
	 */
	public final static int DEFAULT_INTERVAL_TIME = 24 * 60;
}
