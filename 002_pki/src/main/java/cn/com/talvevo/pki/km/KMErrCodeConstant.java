/*
 * Error code parts: the "83" prefix and the privilege-denied code that the business handler
 * combines with a service code.
 */
package cn.com.talvevo.pki.km;

public class KMErrCodeConstant {
	// IDAException的错误码
	public static final String KM = "83";

	// 权限错误码
	public static final String PRIVILEGE_NO = "1001";

}
