/*
 * Audit decision for a request of type CERTHOLDAPPLYAUDIT. It holds a pass flag and a refusal
 * reason and uses the inherited reqSN and applicant. encodeBody and decodeBody handle the same
 * four tags, reqSN, refuseReason, auditPass and applicant, so an object encoded and then decoded
 * keeps its values, except that a pass value that is not exactly "true" in some case reads back as
 * false.
 */
package cn.com.talvevo.pki.ra.cert.request.auditapply;

import cn.com.talvevo.pki.core.coder.ICoder;
import cn.com.talvevo.pki.ra.cert.request.RABaseRequest;

public class CertHoldApplyAuditRequest extends RABaseRequest {
    private final String XMLTAG_REQ_SN = "reqSN";

    private final String XMLTAG_REFUSE_REASON = "refuseReason";

    private final String XMLTAG_APPLICANT = "applicant";

    private final String XMLTAG_AUDIT_PASS = "auditPass";

    private String refuseReason = null;

    /**
     * True until set or decoded. A decoded request takes its value from the auditPass tag instead.
     */
    private boolean auditPass = true;

    public CertHoldApplyAuditRequest() {
        super.setReqType("CERTHOLDAPPLYAUDIT");
    }

    /**
     * Chains to the no-arg constructor so the CERTHOLDAPPLYAUDIT type is set before decode reads
     * the bytes.
     */
    public CertHoldApplyAuditRequest(byte[] requestBuf) {
        this();
        decode(requestBuf);
    }

    @Override
    public void encodeBody(ICoder coder) {
        coder.putBody(XMLTAG_REQ_SN, reqSN);
        coder.putBody(XMLTAG_REFUSE_REASON, refuseReason);
        coder.putBody(XMLTAG_AUDIT_PASS, Boolean.toString(auditPass));
        // The applicant comes from the inherited field, so a caller must set it on the base
        // request before encoding.
        coder.putBody(XMLTAG_APPLICANT, applicant);
    }

    @Override
    public void decodeBody(ICoder coder) {
        reqSN = coder.getBody(XMLTAG_REQ_SN);
        refuseReason = coder.getBody(XMLTAG_REFUSE_REASON);
        // Example: a tag value "TRUE" gives true, while "1" or a missing tag gives false.
        auditPass = Boolean.parseBoolean(coder.getBody(XMLTAG_AUDIT_PASS));
        applicant = coder.getBody(XMLTAG_APPLICANT);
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
