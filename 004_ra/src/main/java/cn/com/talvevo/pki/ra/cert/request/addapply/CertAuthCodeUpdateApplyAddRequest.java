/*
 * Authorisation-code update request typed "CERTACUPDATEAPPADD". It overrides the base body hooks
 * to send just two plain elements, "applicant" and "certSN", instead of the applyinfo block, so
 * nothing placed in applyInfo is sent.
 */
package cn.com.talvevo.pki.ra.cert.request.addapply;

import cn.com.talvevo.pki.core.coder.ICoder;
import cn.com.talvevo.pki.ra.cert.request.RABaseRequest;

public class CertAuthCodeUpdateApplyAddRequest extends RABaseRequest {

	private final String XMLTAG_CERT_SN = "certSN";

	private final String XMLTAG_APPLICANT = "applicant";

	public void encodeBody(ICoder coder) {
		coder.putBody(this.XMLTAG_APPLICANT, this.applicant);
		coder.putBody(this.XMLTAG_CERT_SN, this.certSN);
	}

	public void decodeBody(ICoder coder) {
		this.applicant = coder.getBody(this.XMLTAG_APPLICANT);
		this.certSN = coder.getBody(this.XMLTAG_CERT_SN);
	}
	
	public CertAuthCodeUpdateApplyAddRequest() {
		super.setReqType("CERTACUPDATEAPPADD");
	}

	public CertAuthCodeUpdateApplyAddRequest(byte[] data) {
		this();
		super.decode(data);
	}
}
