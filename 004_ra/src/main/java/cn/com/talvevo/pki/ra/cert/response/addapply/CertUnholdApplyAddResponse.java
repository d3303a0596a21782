/*
 * Response to an unhold application whose body carries reqSN. Each body method runs the superclass
 * version first and then handles the reqSN tag.
 */
package cn.com.talvevo.pki.ra.cert.response.addapply;

import cn.com.talvevo.pki.core.coder.ICoder;
import cn.com.talvevo.pki.ra.cert.response.RABaseResponse;

public class CertUnholdApplyAddResponse extends RABaseResponse {

	private static final String XMLTAG_REQ_SN = "reqSN";

	public CertUnholdApplyAddResponse(){}
	public CertUnholdApplyAddResponse(Object response){
		super.convertObject(response);
	}
	
	@Override
	protected void decodeBody(ICoder coder) {
		super.decodeBody(coder);
		reqSN = coder.getBody(XMLTAG_REQ_SN);
	}

	@Override
	public void encodeBody(ICoder coder) {
		super.encodeBody(coder);
		coder.putBody(XMLTAG_REQ_SN, reqSN);
	}
}
