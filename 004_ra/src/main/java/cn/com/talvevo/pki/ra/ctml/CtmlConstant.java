/*
 * String codes for control type audit policy, "N" for manual and "Y" for automatic, and for CA
 * control type states, stopped and revoked.
 */
package cn.com.talvevo.pki.ra.ctml;

public class CtmlConstant {

	/** 控制类型手动审核策略 */	
	public final static String CTML_AUDIT_POLICY_HAND = "N";
	/** 控制类型自动审核策略 */
	public final static String CTML_AUDIT_POLICY_AUTO = "Y";
	
    /** CA中控制类型状态为停用 */
    public final static String CTML_STATUS_STOP = "STOPPED";
    /** CA中控制类型状态为取消 */
    public final static String CTML_STATUS_REVOKED = "REVOKED";
    
}
