/*
 * Carries the result of a certificate application: a refcode, an authcode and a doubleRefCode.
 * decodeBody and encodeBody move these three values to and from an ICoder under the tags refCode,
 * doubleRefCode and authCode. The Response constructor instead copies refcode and authcode, plus
 * the error code and message, from a CertApplyResponse. CertUpdateResponse extends this class and
 * shares its fields and coding.
 */
package cn.com.talvevo.pki.ca.cert.ratk.response;

import cn.com.talvevo.pki.ca.cert.response.CertApplyResponse;
import cn.com.talvevo.pki.core.Response;
import cn.com.talvevo.pki.core.coder.ICoder;

/**
 * 申请证书的响应消息
 */
public class CertReqResponse extends Response {
	/**
	 * decodeBody and encodeBody both use these constants, so each value is read under the same tag
	 * name it is written with.
	 */
	private static final String XMLTAG_REFCODE = "refCode";
	private static final String XMLTAG_AUTHCODE = "authCode";
	private static final String XMLTAG_DOUBLEREFCODE="doubleRefCode";
	private String refcode;
	private String authcode;
	private String doubleRefCode;

	public CertReqResponse() {
		this.refcode = null;
		this.authcode = null;
		this.doubleRefCode = null;
	}

	public CertReqResponse(byte[] body) {
		this.refcode = null;
		this.authcode = null;
	}

	public CertReqResponse(Response response) {
		// The cast requires a CertApplyResponse. doubleRefCode is not taken from the source here,
		// so it keeps its default of null.
		CertApplyResponse cart = (CertApplyResponse) response;
		refcode = cart.getRefcode();
		authcode = cart.getAuthcode();
		this.setErr(cart.getErr());
		this.setMsg(cart.getMsg());
	}

    protected void decodeBody(ICoder coder) {
		// Reads all three values by tag and overwrites whatever the constructor set.
		this.refcode = coder.getBody(XMLTAG_REFCODE);
		this.doubleRefCode = coder.getBody(XMLTAG_DOUBLEREFCODE);
		this.authcode = coder.getBody(XMLTAG_AUTHCODE);
    }

    protected void encodeBody(ICoder coder) {
		// Writes the tags in the order refCode, doubleRefCode, authCode, which matches the order
		// decodeBody reads them.
		coder.putBody(XMLTAG_REFCODE, refcode);
		coder.putBody(XMLTAG_DOUBLEREFCODE, this.doubleRefCode);
		coder.putBody(XMLTAG_AUTHCODE, authcode);
    }

	public String getDoubleRefCode() {
		return doubleRefCode;
	}

	public void setDoubleRefCode(String doubleRefCode) {
		this.doubleRefCode = doubleRefCode;
	}

	/**
	 * @return the authcode
	 */
	public String getAuthcode() {
		return authcode;
	}

	/**
	 * @return the refcode
	 */
	public String getRefcode() {
		return refcode;
	}

	public void setRefcode(String srefcode) {
		this.refcode = srefcode;
	}

	public void setAuthcode(String sauthcode) {
		this.authcode = sauthcode;
	}
	
	@Override
	public String toString(){
		StringBuffer buf = new StringBuffer();
		// Fields print in alphabetical order; the error code and message are not included.
		buf.append("CertReqResponse [");
		buf.append("authcode=").append(this.authcode);
		buf.append(", doubleRefCode=").append(this.doubleRefCode);
		buf.append(", refcode=").append(this.refcode);
		buf.append("]");
		return buf.toString();
	}
}
