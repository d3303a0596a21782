/*
 * Certificate revocation request typed "CERTREVOKEAPPLYADD". Its body is six plain elements
 * instead of the applyinfo block: applicant, certSN, days, notNow, revokeReason and revokeDesc.
 * decodeBody reads back exactly the names encodeBody writes, and numbers and flags travel as text.
 */
package cn.com.talvevo.pki.ra.cert.request.addapply;

import cn.com.talvevo.pki.core.coder.ICoder;
import cn.com.talvevo.pki.ra.cert.request.RABaseRequest;

public class CertRevokeApplyAddRequest extends RABaseRequest {

	private final String XMLTAG_CERT_SN = "certSN";

	private final String XMLTAG_APPLICANT = "applicant";

	private final String XMLTAG_REVOKE_REASON = "revokeReason";

	private final String XMLTAG_REVOKE_DESC = "revokeDesc";

	private final String XMLTAG_NOT_NOW = "notNow";

	private final String XMLTAG_DAYS = "days";

	/**
	 * Starts at 0, the value of CertConstant.RVK_UNSPECIFIED. Any RVK_ value can be stored; key
	 * compromise, for example, goes out as the element text "1".
	 */
	private int revokeReason = 0;

	private String revokeDesc = null;

	private boolean notNow = false;

	private int days = 0;

	public void encodeBody(ICoder coder) {
		coder.putBody(this.XMLTAG_APPLICANT, applicant);
		coder.putBody(this.XMLTAG_CERT_SN, certSN);
		coder.putBody(this.XMLTAG_DAYS, Integer.toString(days));
		coder.putBody(this.XMLTAG_NOT_NOW, Boolean.toString(notNow));
		coder.putBody(this.XMLTAG_REVOKE_REASON, Integer
				.toString(revokeReason));
		coder.putBody(this.XMLTAG_REVOKE_DESC, revokeDesc);
	}

	public void decodeBody(ICoder coder) {
		applicant = coder.getBody(this.XMLTAG_APPLICANT);
		certSN = coder.getBody(this.XMLTAG_CERT_SN);
		// days and revokeReason must both be present and numeric or decoding throws
		// NumberFormatException. encodeBody always writes both.
		days = Integer.parseInt(coder.getBody(this.XMLTAG_DAYS));
		notNow = Boolean.parseBoolean(coder.getBody(this.XMLTAG_NOT_NOW));
		// Integer.valueOf yields an Integer that is unboxed into the int field.
		revokeReason = Integer.valueOf(coder.getBody(this.XMLTAG_REVOKE_REASON));
		revokeDesc = coder.getBody(this.XMLTAG_REVOKE_DESC);
	}

	public CertRevokeApplyAddRequest() {
		super.setReqType("CERTREVOKEAPPLYADD");
	}

	public CertRevokeApplyAddRequest(byte[] data) {
		this();
		decode(data);
	}

	public int getDays() {
		return this.days;
	}

	public void setDays(int days) {
		this.days = days;
	}

	public boolean isNotNow() {
		return this.notNow;
	}

	public void setNotNow(boolean notNow) {
		this.notNow = notNow;
	}

	public String getRevokeDesc() {
		return this.revokeDesc;
	}

	public void setRevokeDesc(String revokeDesc) {
		this.revokeDesc = revokeDesc;
	}

	public int getRevokeReason() {
		return this.revokeReason;
	}

	public void setRevokeReason(int revokeReason) {
		this.revokeReason = revokeReason;
	}
}
