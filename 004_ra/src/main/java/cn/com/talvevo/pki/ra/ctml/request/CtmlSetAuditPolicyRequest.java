/*
 * Request of type CTMLAUDITPOLICYMODIFY that names a control type and the audit policy to give it.
 * Both fields are null until set by the caller.
 */
package cn.com.talvevo.pki.ra.ctml.request;

import cn.com.talvevo.pki.core.Request;

/**
 * 修改控制类型审核策略请求对象<br>
 */
public class CtmlSetAuditPolicyRequest extends Request {
	String ctmlName;
	/**
	 * Plain String; nothing here limits it to the policy codes in CtmlConstant.
	 */
	String auditPolicy;
	
	public CtmlSetAuditPolicyRequest() {
		super();
		super.setReqType("CTMLAUDITPOLICYMODIFY");
	}
		
	public String getAuditPolicy() {
		return auditPolicy;
	}


	public void setAuditPolicy(String auditPolicy) {
		this.auditPolicy = auditPolicy;
	}


	public String getCtmlName() {
		return ctmlName;
	}


	public void setCtmlName(String ctmlName) {
		this.ctmlName = ctmlName;
	}
}
