package cn.com.talvevo.pki.ra.cert.request.auditapply;

import cn.com.talvevo.pki.ra.cert.request.RABaseRequest;

/**
 * No body coding is defined here, so refuseReason and auditPass are not written or read by this
 * class.
 */
public class RecoverKeyApplyAuditRequest extends RABaseRequest {
	private String refuseReason = null;

	/**
	 * Defaults to approval until it is set to false.
	 */
	private boolean auditPass = true;

	public RecoverKeyApplyAuditRequest() {
		super.setReqType("RECOVERKEYAPPLYAUDIT");
	}

	/**
	 * @return the refuseReason
	 */
	public String getRefuseReason() {
		return refuseReason;
	}

	/**
	 * @param refuseReason
	 *            the refuseReason to set
	 */
	public void setRefuseReason(String refuseReason) {
		this.refuseReason = refuseReason;
	}

	/**
	 * @return the auditPass
	 */
	public boolean isAuditPass() {
		return auditPass;
	}

	/**
	 * @param auditPass
	 *            the auditPass to set
	 */
	public void setAuditPass(boolean auditPass) {
		this.auditPass = auditPass;
	}
}
