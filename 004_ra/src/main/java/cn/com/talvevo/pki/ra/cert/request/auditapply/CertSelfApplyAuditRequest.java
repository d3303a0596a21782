/*
 * Audit request that reuses its parent's three-tag body under CERTSELFAPPLYAUDIT.
 */
package cn.com.talvevo.pki.ra.cert.request.auditapply;

public class CertSelfApplyAuditRequest extends CertApplyAuditRequest {
	/**
	 * The parent constructor first sets CERTREQUESTAPPLYAUDIT, and this line then replaces it.
	 */
	public CertSelfApplyAuditRequest() {
		super.setReqType("CERTSELFAPPLYAUDIT");
	}
}
