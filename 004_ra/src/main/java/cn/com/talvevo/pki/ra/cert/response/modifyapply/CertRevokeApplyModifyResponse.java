/*
 * Adds the reqSN tag to the parent's body handling, which CertApplyModifyResponse skips. Each body
 * method first calls the RABaseResponse version and then handles reqSN, a field inherited rather
 * than declared here.
 */
package cn.com.talvevo.pki.ra.cert.response.modifyapply;

import cn.com.talvevo.pki.core.coder.ICoder;
import cn.com.talvevo.pki.ra.cert.response.RABaseResponse;

public class CertRevokeApplyModifyResponse extends RABaseResponse {

	// reqSN
	private static final String XMLTAG_REQ_SN = "reqSN";

	public CertRevokeApplyModifyResponse() {
	}

	public CertRevokeApplyModifyResponse(Object response) {
		super.convertObject(response);
	}

	@Override
	protected void decodeBody(ICoder coder) {
		super.decodeBody(coder);
		this.reqSN = coder.getBody(XMLTAG_REQ_SN);

	}

	@Override
	protected void encodeBody(ICoder coder) {
		super.encodeBody(coder);
		coder.putBody(XMLTAG_REQ_SN, this.reqSN);

	}

}
