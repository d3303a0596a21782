/*
 * Holds refcode, doubleRefCode, authcode and the reqSN inherited from RABaseResponse, and maps
 * each one to a single ICoder body tag. The two body methods share the four tag constants, so
 * renaming a tag changes both directions at once. No super body method is called, so these methods
 * handle only these four tags.
 */
package cn.com.talvevo.pki.ra.cert.response.modifyapply;

import cn.com.talvevo.pki.core.coder.ICoder;
import cn.com.talvevo.pki.ra.cert.response.RABaseResponse;

public class CertUpdateApplyModifyResponse extends RABaseResponse {

	// refcode
	private final static String XMLTAG_REF_CODE = "refCode";
	// authcode
	private final static String XMLTAG_AUTH_CODE = "authCode";
	// doubRefCode
	private final static String XMLTAG_DOUBLE_REF_CODE = "doubleRefCode";
	// reqSN
	private final static String XMLTAG_REQ_SN = "reqSN";

	// 申请编码
	private String refcode = null;
	// 授权码
	private String authcode = null;
	// 双证申请 消息内容增加密码验证信封标识
	private String doubleRefCode = null;

	public CertUpdateApplyModifyResponse() {
	}

	public CertUpdateApplyModifyResponse(Object response) {
		super.convertObject(response);
	}

	/**
	 * Reads all four tags unconditionally, so earlier values are overwritten even when a tag is
	 * missing from the body.
	 */
	@Override
	public void decodeBody(ICoder coder) {

		this.refcode = coder.getBody(XMLTAG_REF_CODE);
		this.doubleRefCode = coder.getBody(XMLTAG_DOUBLE_REF_CODE);
		this.authcode = coder.getBody(XMLTAG_AUTH_CODE);
		this.reqSN = coder.getBody(XMLTAG_REQ_SN);
	}

	/**
	 * Writes all four tags regardless of the error code, passing null fields straight to putBody.
	 */
	@Override
	public void encodeBody(ICoder coder) {

		coder.putBody(XMLTAG_REF_CODE, refcode);
		coder.putBody(XMLTAG_DOUBLE_REF_CODE, doubleRefCode);
		coder.putBody(XMLTAG_AUTH_CODE, authcode);
		coder.putBody(XMLTAG_REQ_SN, reqSN);
	}

	public String getAuthcode() {
		return authcode;
	}

	public void setAuthcode(String authcode) {
		this.authcode = authcode;
	}

	public String getDoubleRefCode() {
		return doubleRefCode;
	}

	public void setDoubleRefCode(String doubleRefCode) {
		this.doubleRefCode = doubleRefCode;
	}

	public String getRefcode() {
		return refcode;
	}

	public void setRefcode(String refcode) {
		this.refcode = refcode;
	}
}
