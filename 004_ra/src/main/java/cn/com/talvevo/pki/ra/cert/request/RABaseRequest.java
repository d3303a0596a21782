/*
 * Base for RA certificate requests built on the core Request. It holds an ApplyInfo plus the
 * applicant, certificate and request serials, paging bounds first/max and an archive-query flag.
 * By default the body is a single "applyinfo" element holding the text of ApplyInfo.encode(), and
 * decoding feeds it back into the existing ApplyInfo. Both conversions use the platform default
 * charset, so both sides must share it. Subclasses that send plain fields override both hooks.
 */
package cn.com.talvevo.pki.ra.cert.request;

import cn.com.talvevo.pki.core.Request;
import cn.com.talvevo.pki.core.coder.ICoder;
import cn.com.talvevo.pki.ra.vo.ApplyInfo;

public abstract class RABaseRequest extends Request {
	private static final String XMLTAG_APPLYINFO = "applyinfo";
	protected ApplyInfo applyInfo = new ApplyInfo();

	protected String applicant = null;

	protected String certSN = null;

	protected String reqSN = null;

	protected String first;
	
	protected String max;

	private boolean isQueryArc;
	

	protected void decodeBody(ICoder coder) {
		applyInfo.decode(coder.getBody(XMLTAG_APPLYINFO).getBytes());
	}

	protected void encodeBody(ICoder coder) {
		coder.putBody(XMLTAG_APPLYINFO, new String(applyInfo.encode()));
	}

	public String getApplicant() {
		return applicant;
	}

	/**
	 * Also copies the name into the ApplyInfo's cert info, which is the copy the default body
	 * encodes.
	 */
	public void setApplicant(String applicant) {
		this.applicant = applicant;
		applyInfo.getCertInfo().setApplicant(applicant);
	}
	
	public final ApplyInfo getApplyInfo(){
		return this.applyInfo;
	}

	public String getCertSN() {
		return certSN;
	}

	public void setCertSN(String certSN) {
		this.certSN = certSN;
	}

	public String getReqSN() {
		return reqSN;
	}

	public void setReqSN(String reqSN) {
		this.reqSN = reqSN;
	}

	public String getFirst() {
		return first;
	}

	public void setFirst(String first) {
		this.first = first;
	}

	public String getMax() {
		return max;
	}

	public void setMax(String max) {
		this.max = max;
	}

	public void setApplyInfo(ApplyInfo applyInfo) {
		this.applyInfo = applyInfo;
	}

	public boolean isQueryArc() {
		return isQueryArc;
	}

	public void setQueryArc(boolean isQueryArc) {
		this.isQueryArc = isQueryArc;
	}

}
