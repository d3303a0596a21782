/*
 * Holds one batch audit decision on top of the fields BaseBatchRequest carries: a type string, a
 * boolean result and a reason. The constructor sets the request type BATCHAUDITAPPLY. No encode or
 * decode method is declared here.
 */
package cn.com.talvevo.pki.ra.cert.request.auditapply;

import cn.com.talvevo.pki.ra.cert.request.BaseBatchRequest;

public class BatchAuditApplyRequest  extends BaseBatchRequest{

	/**
	 * Public string constants that callers can compare against or pass as values; nothing in this
	 * class reads them.
	 */
	public static final String BATCH_AUDIT_APPLY = "batch_audit_apply";
	public static final String BATCH_AUDIT_HOLD = "batch_audit_hold";
	public static final String BATCH_AUDIT_UNHOLD = "batch_audit_unhold";
	public static final String BATCH_AUDIT_REVOKED = "batch_audit_revoked";
	public static final String BATCH_AUDIT_UPDATE = "batch_audit_update";

	private String auditType;
	/**
	 * A primitive boolean, so it stays false until setAuditResult is called.
	 */
	private boolean auditResult;
	private String auditReason;//申请审核拒绝原因

	public BatchAuditApplyRequest() {
		super.setReqType("BATCHAUDITAPPLY");
	}
	
	public String getAuditType() {
		return auditType;
	}

	public void setAuditType(String auditType) {
		this.auditType = auditType;
	}
	
	public boolean isAuditResult() {
		return auditResult;
	}

	public void setAuditResult(boolean auditResult) {
		this.auditResult = auditResult;
	}

	public String getAuditReason() {
		return auditReason;
	}

	/**
	 * The parameter name differs from the field, but the value is stored in auditReason.
	 */
	public void setAuditReason(String refuseReason) {
		this.auditReason = refuseReason;
	}

}
