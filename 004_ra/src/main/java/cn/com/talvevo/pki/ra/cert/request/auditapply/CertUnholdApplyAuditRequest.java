/*
 * Audit decision for a request of type CERTUNHOLDAPPLYAUDIT. It carries a pass flag, a refusal
 * reason and the inherited reqSN and applicant. encodeBody writes the four tags and decodeBody
 * reads them back, so both methods must keep the same tag names. The byte-array constructor calls
 * the no-arg constructor first, which sets the request type before decode runs.
 */
package cn.com.talvevo.pki.ra.cert.request.auditapply;

import cn.com.talvevo.pki.core.coder.ICoder;
import cn.com.talvevo.pki.ra.cert.request.RABaseRequest;

public class CertUnholdApplyAuditRequest extends RABaseRequest {
	private final String XMLTAG_REQ_SN = "reqSN";

	private final String XMLTAG_REFUSE_REASON = "refuseReason";

	private final String XMLTAG_APPLICANT = "applicant";

	private final String XMLTAG_AUDIT_PASS = "auditPass";

	private String refuseReason = null;

	private boolean auditPass = true;// 默认成功

	/**
	 * Declared before the no-arg constructor but delegates to it, so the type assignment still
	 * happens first.
	 */
	public CertUnholdApplyAuditRequest(byte[] data) {
		this();
		decode(data);
	}

	public CertUnholdApplyAuditRequest() {
		super.setReqType("CERTUNHOLDAPPLYAUDIT");
	}

	@Override
	public void encodeBody(ICoder coder) {
		coder.putBody(XMLTAG_REQ_SN, this.reqSN);
		coder.putBody(XMLTAG_REFUSE_REASON, this.refuseReason);
		coder.putBody(XMLTAG_AUDIT_PASS, Boolean.toString(this.auditPass));
		// The applicant is encoded from the inherited field, so it must be set before encoding or
		// the tag carries whatever that field holds.
		coder.putBody(XMLTAG_APPLICANT, this.applicant);
	}

	@Override
	public void decodeBody(ICoder coder) {
		this.reqSN = coder.getBody(XMLTAG_REQ_SN);
		this.refuseReason = coder.getBody(XMLTAG_REFUSE_REASON);
		// The written value is always "true" or "false". On reading, anything other than "true",
		// in any letter case, becomes false.
		this.auditPass = Boolean.parseBoolean(coder.getBody(XMLTAG_AUDIT_PASS));
		this.applicant = coder.getBody(XMLTAG_APPLICANT);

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
}
