/*
 * Carries one audit decision for the request named by the inherited reqSN: a pass flag and an
 * optional refusal reason. encodeBody writes reqSN, refuseReason and auditPass as body tags, and
 * decodeBody reads the same tags back, so the two methods must use the same names. The byte-array
 * constructor first sets the request type, then gives the bytes to the inherited decode.
 */
package cn.com.talvevo.pki.ra.cert.request.auditapply;

import cn.com.talvevo.pki.core.coder.ICoder;
import cn.com.talvevo.pki.ra.cert.request.RABaseRequest;

public class CertApplyAuditRequest extends RABaseRequest {
	private final String XMLTAG_REQ_SN = "reqSN";

	private final String XMLTAG_REFUSE_REASON = "refuseReason";

	private final String XMLTAG_AUDIT_PASS = "auditPass";

	private String refuseReason = null;

	/**
	 * Starts true, so a request built in code passes unless setAuditPass(false) is called.
	 */
	private boolean auditPass = true;

	public CertApplyAuditRequest() {
		super.setReqType("CERTREQUESTAPPLYAUDIT");
	}

	public CertApplyAuditRequest(byte[] data) {
		// Sets the request type before decoding begins.
		this();
		super.decode(data);
	}

	@Override
	public void encodeBody(ICoder coder) {
		coder.putBody(XMLTAG_REQ_SN, this.reqSN);
		coder.putBody(XMLTAG_REFUSE_REASON, this.refuseReason);
		coder.putBody(XMLTAG_AUDIT_PASS, Boolean.toString(this.auditPass));
	}

	@Override
	public void decodeBody(ICoder coder) {
		this.reqSN = coder.getBody(XMLTAG_REQ_SN);
		this.refuseReason = coder.getBody(XMLTAG_REFUSE_REASON);
		// parseBoolean returns true only for "true" in any letter case. A missing tag or a value
		// such as "yes" becomes false, not the field's default of true.
		this.auditPass = Boolean.parseBoolean(coder.getBody(XMLTAG_AUDIT_PASS));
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
