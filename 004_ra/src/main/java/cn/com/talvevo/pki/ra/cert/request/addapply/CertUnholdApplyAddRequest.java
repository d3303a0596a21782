/*
 * Certificate unhold request typed "CERTUNHOLDAPPLYADD". It sends the same four plain elements as
 * the hold request, applicant, certSN, days and notNow, in place of the applyinfo block.
 */
package cn.com.talvevo.pki.ra.cert.request.addapply;

import cn.com.talvevo.pki.core.coder.ICoder;
import cn.com.talvevo.pki.ra.cert.request.RABaseRequest;

public class CertUnholdApplyAddRequest extends RABaseRequest {

	private final String XMLTAG_CERT_SN = "certSN";

	private final String XMLTAG_APPLICANT = "applicant";

	private final String XMLTAG_NOT_NOW = "notNow";

	private final String XMLTAG_DAYS = "days";

	private boolean notNow = false;

	/**
	 * With the defaults, a request encoded without setting days or notNow sends "0" and "false".
	 */
	private int days = 0;

	public void encodeBody(ICoder coder) {
		coder.putBody(XMLTAG_APPLICANT, applicant);
		coder.putBody(XMLTAG_CERT_SN, certSN);
		coder.putBody(XMLTAG_DAYS, Integer.toString(days));
		coder.putBody(XMLTAG_NOT_NOW, Boolean.toString(notNow));
	}

	public void decodeBody(ICoder coder) {
		applicant = coder.getBody(XMLTAG_APPLICANT);
		certSN = coder.getBody(XMLTAG_CERT_SN);
		// days must be present and numeric or parseInt throws NumberFormatException. notNow on the
		// next line falls back to false when absent.
		days = Integer.parseInt(coder.getBody(XMLTAG_DAYS));
		notNow = Boolean.parseBoolean(coder.getBody(XMLTAG_NOT_NOW));
	}

	public CertUnholdApplyAddRequest() {
		super.setReqType("CERTUNHOLDAPPLYADD");
	}

	public CertUnholdApplyAddRequest(byte[] data) {
		this();
		decode(data);
	}

	public int getDays() {
		return days;
	}

	public void setDays(int days) {
		this.days = days;
	}

	public boolean isNotNow() {
		return notNow;
	}

	public void setNotNow(boolean notNow) {
		this.notNow = notNow;
	}
}
