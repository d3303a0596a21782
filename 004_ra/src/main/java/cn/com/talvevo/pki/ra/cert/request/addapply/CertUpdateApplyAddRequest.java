/*
 * Certificate update request typed "CERTUPDATEAPPLYADD". Its body is six plain elements, certSN,
 * subject, notBefore, notAfter, validity and applicant, instead of the applyinfo block. Unlike
 * CertApplyAddRequest, its setters do not copy values into applyInfo. selfUpdate, ctmlName,
 * updateCert and updateRetainKey are not part of the body. The body hooks therefore leave them at
 * their defaults, false, null, false and true.
 */
package cn.com.talvevo.pki.ra.cert.request.addapply;

import cn.com.talvevo.pki.core.coder.ICoder;
import cn.com.talvevo.pki.ra.cert.request.RABaseRequest;

public class CertUpdateApplyAddRequest extends RABaseRequest {

	private boolean selfUpdate;
	
	private String  subject = null;

	private String ctmlName = null;

	private Long notBefore = null;

	private Long notAfter = null;

	private Integer validity = null;

	private boolean updateCert = false;

	/**
	 * The only flag here that starts true, so key retention applies unless a caller turns it off.
	 */
	private boolean updateRetainKey = true;

	private final String XMLTAG_CERT_SN = "certSN";

	private final String XMLTAG_SUBJECT = "subject";

	private final String XMLTAG_NOTBEFORE = "notBefore";

	private final String XMLTAG_NOTAFTER = "notAfter";

	private final String XMLTAG_VALIDITY = "validity";

	private final String XMLTAG_APPLICANT = "applicant";

	public void encodeBody(ICoder coder) {
		coder.putBody(XMLTAG_CERT_SN, certSN);
		coder.putBody(XMLTAG_SUBJECT, subject);
		// notBefore, notAfter and validity must all be set before encoding. Long.toString(long)
		// and Integer.toString(int) unbox their argument, and a null field throws
		// NullPointerException.
		coder.putBody(XMLTAG_NOTBEFORE, Long.toString(notBefore));
		coder.putBody(XMLTAG_NOTAFTER, Long.toString(notAfter));
		coder.putBody(XMLTAG_VALIDITY, Integer.toString(validity));
		coder.putBody(XMLTAG_APPLICANT, applicant);
	}

	public void decodeBody(ICoder coder) {
		certSN = coder.getBody(XMLTAG_CERT_SN);
		subject = coder.getBody(XMLTAG_SUBJECT);
		// All three numeric elements must be present and numeric or parseLong/parseInt throw
		// NumberFormatException. The parsed primitives are boxed back into the fields.
		notBefore = Long.parseLong(coder.getBody(XMLTAG_NOTBEFORE));
		notAfter = Long.parseLong(coder.getBody(XMLTAG_NOTAFTER));
		validity = Integer.parseInt(coder.getBody(XMLTAG_VALIDITY));
		applicant = coder.getBody(XMLTAG_APPLICANT);
	}
	
	public CertUpdateApplyAddRequest(){
		super.setReqType("CERTUPDATEAPPLYADD");
	}
	
	public CertUpdateApplyAddRequest(byte[] data){
		this();
		decode(data);
	}
	

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public Long getNotBefore() {
		return notBefore;
	}

	public void setNotBefore(Long notBefore) {
		this.notBefore = notBefore;
	}

	public Long getNotAfter() {
		return notAfter;
	}

	public void setNotAfter(Long notAfter) {
		this.notAfter = notAfter;
	}

	public Integer getValidity() {
		return validity;
	}

	public void setValidity(Integer validity) {
		this.validity = validity;
	}

	public boolean isUpdateRetainKey() {
		return updateRetainKey;
	}

	public void setUpdateRetainKey(boolean updateRetainKey) {
		this.updateRetainKey = updateRetainKey;
	}

	public boolean isUpdateCert() {
		return updateCert;
	}

	public void setUpdateCert(boolean updateCert) {
		this.updateCert = updateCert;
	}

	public String getCtmlName() {
		return ctmlName;
	}

	public void setCtmlName(String ctmlName) {
		this.ctmlName = ctmlName;
	}

	public boolean isSelfUpdate() {
		return selfUpdate;
	}

	public void setSelfUpdate(boolean selfUpdate) {
		this.selfUpdate = selfUpdate;
	}
}
