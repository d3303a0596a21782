/*
 * Audit decision for a request of type CERTREVOKEAPPLYAUDIT, with a pass flag, a refusal reason
 * and the inherited reqSN and applicant. Unlike the other single audit requests in this package,
 * both body methods first call the RABaseRequest versions and then handle their own four tags.
 * Those tags are reqSN, refuseReason, auditPass and applicant. The byte constructor sets the
 * request type before decoding.
 */
package cn.com.talvevo.pki.ra.cert.request.auditapply;

import cn.com.talvevo.pki.core.coder.ICoder;
import cn.com.talvevo.pki.ra.cert.request.RABaseRequest;

public class CertRevokeApplyAuditRequest extends RABaseRequest {
    private final String XMLTAG_REQ_SN = "reqSN";

    private final String XMLTAG_REFUSE_REASON = "refuseReason";

    private final String XMLTAG_APPLICANT = "applicant";

    private final String XMLTAG_AUDIT_PASS = "auditPass";

    /**
     * Defaults to true for requests built in code. decodeBody replaces it with the parsed tag
     * value.
     */
    private boolean auditPass = true;

    private String refuseReason = null;

    public CertRevokeApplyAuditRequest() {
        super.setReqType("CERTREVOKEAPPLYAUDIT");
    }

    public CertRevokeApplyAuditRequest(byte[] requestBuf) {
        this();
        // Runs after this(), so the request type is set before the bytes are decoded.
        decode(requestBuf);
    }

    @Override
    public void decodeBody(ICoder coder) {
        // Runs the inherited body decoding first, then reads this class's four tags from the same
        // coder.
        super.decodeBody(coder);
        this.reqSN = coder.getBody(XMLTAG_REQ_SN);
        this.refuseReason = coder.getBody(XMLTAG_REFUSE_REASON);
        // Only "true", in any letter case, parses as true. A missing auditPass tag turns the
        // default of true into false.
        this.auditPass = Boolean.parseBoolean(coder.getBody(XMLTAG_AUDIT_PASS));
        this.applicant = coder.getBody(XMLTAG_APPLICANT);
    }

    @Override
    public void encodeBody(ICoder coder) {
        // Runs the inherited body encoding before the four puts below, keeping the same order as
        // decodeBody.
        super.encodeBody(coder);
        coder.putBody(XMLTAG_REQ_SN, this.reqSN);
        coder.putBody(XMLTAG_REFUSE_REASON, this.refuseReason);
        coder.putBody(XMLTAG_AUDIT_PASS, Boolean.toString(this.auditPass));
        coder.putBody(XMLTAG_APPLICANT, applicant);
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
