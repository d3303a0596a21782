/*
 * Error code prefixes; CA is the leading "80" that BaseBusinessHandler adds.
 */
package cn.com.talvevo.pki.ca;

/**
 * CA错误码前缀常量类
 */
public class CAErrCodeConstant {
	public static final String CA = "80";
	public static final String PRIVILEGE_NO = "1001";
}
