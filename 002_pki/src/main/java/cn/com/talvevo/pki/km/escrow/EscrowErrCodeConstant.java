/*
 * Holds the string codes the escrow-operator services use. Codes 50 to 53 are the ones the
 * handlers return from getErrCode. The codes starting with 200 are carried by the IDAException
 * that add or delete validation throws. Code 3001 wraps any exception thrown by the manager call
 * itself.
 */
package cn.com.talvevo.pki.km.escrow;

public class EscrowErrCodeConstant
{
	public static final String ADD_KEYESCROWOPER = "50";// 增加密钥托管操作员----添加密钥托管操作员
	public static final String DEL_KEYESCROWOPER = "51";// 删除密钥托管操作员-----删除密钥托管操作员
	public static final String QRY_KEYESCROWOPER = "52";// 密钥托管操作员列表----查询密钥托管操作员
	/**
	 * Returned by GetEscrowOperMofNHandler, which reports the configured M and N operator counts.
	 */
	public static final String GET_MOFN_KEYESCROWOPER = "53";
	
	//增加密钥托管
	public static final String VALIDATE_ELISORCOUNT_BIG ="2001";//操作员超限
	public static final String VALIDATE_PARSE_CERTENTITY_FAILD = "2002";//解析证书实体失败
	public static final String VALIDATE_CERTENTITY_NULL ="2003";//证书实体为空
	public static final String VALIDATE_CERTSN_NULL ="2004";//证书序列号为空
	public static final String VALIDATE_CERTSN_EXIST ="2005";//证书序列号已存在
	public static final String VALIDATE_GET_PULICKEY_FAILD ="2006";//获得证书公钥失败
	public static final String VALIDATE_KEYTYPE_ERR ="2007";//公钥类型与国密标识不一致
	
	//操作 密钥托管 错误
	public static final String OPT_KEYESCROWOPER_ERR = "3001";

}
