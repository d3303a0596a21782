/*
 * Audit decision for a request of type CERTUPDATEAPPLYAUDIT. It holds a pass flag and a refusal
 * reason alongside the inherited reqSN and applicant. encodeBody puts the four tags and decodeBody
 * reads the same four in the same order. The byte-array constructor sets the request type first,
 * then hands the data to the inherited decode.
 */
package cn.com.talvevo.pki.ra.cert.request.auditapply;

import cn.com.talvevo.pki.core.coder.ICoder;
import cn.com.talvevo.pki.ra.cert.request.RABaseRequest;

public class CertUpdateApplyAuditRequest extends RABaseRequest {
	private final String XMLTAG_REQ_SN = "reqSN";

	private final String XMLTAG_REFUSE_REASON = "refuseReason";

	private final String XMLTAG_APPLICANT = "applicant";

	private final String XMLTAG_AUDIT_PASS = "auditPass";

	private String refuseReason = null;

	/**
	 * Starts true, so a request built in code and never set passes the audit.
	 */
	private boolean auditPass = true;

	public CertUpdateApplyAuditRequest() {
		super.setReqType("CERTUPDATEAPPLYAUDIT");
	}

	/**
	 * The request type is set before decode processes the data.
	 */
	public CertUpdateApplyAuditRequest(byte[] data) {
		this();
		decode(data);
	}

	@Override
	public void encodeBody(ICoder coder) {
		coder.putBody(XMLTAG_REQ_SN, this.reqSN);
		coder.putBody(XMLTAG_REFUSE_REASON, this.refuseReason);
		coder.putBody(XMLTAG_AUDIT_PASS, Boolean.toString(this.auditPass));
		coder.putBody(XMLTAG_APPLICANT, applicant);
	}

	@Override
	public void decodeBody(ICoder coder) {
		this.reqSN = coder.getBody(XMLTAG_REQ_SN);
		this.refuseReason = coder.getBody(XMLTAG_REFUSE_REASON);
		// The pass flag survives the round trip because Boolean.toString produces the exact "true"
		// or "false" that parseBoolean reads. A missing tag reads as false.
		this.auditPass = Boolean.parseBoolean(coder.getBody(XMLTAG_AUDIT_PASS));
		// Overwrites the inherited applicant with getBody's result for this tag.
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
