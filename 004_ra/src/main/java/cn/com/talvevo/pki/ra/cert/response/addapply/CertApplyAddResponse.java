/*
 * Response to adding a certificate application, carrying refCode, doubleRefCode, authCode and
 * reqSN through the coder body. The Object constructor fills fields through the inherited
 * convertObject, while the no-arg constructor leaves them null until decodeBody or the setters
 * run. userinfoId lives only in memory, because neither body method reads or writes it, so it does
 * not survive encoding.
 */
package cn.com.talvevo.pki.ra.cert.response.addapply;

import cn.com.talvevo.pki.core.coder.ICoder;
import cn.com.talvevo.pki.ra.cert.response.RABaseResponse;

public class CertApplyAddResponse extends RABaseResponse {

	private static final String XMLTAG_REQ_SN = "reqSN";
	private static final String XMLTAG_REF_CODE = "refCode";
	private static final String XMLTAG_AUTH_CODE = "authCode";
	private static final String XMLTAG_DOUBLE_REF_CODE = "doubleRefCode";
	
	public CertApplyAddResponse(){}
	
	public CertApplyAddResponse(Object response){
		super.convertObject(response);
	}
	
	private String refcode = null;
	private String authcode = null;
	private String doubleRefCode = null;
	private String userinfoId = null;
	
	@Override
	public void decodeBody(ICoder coder) {
		refcode = coder.getBody(XMLTAG_REF_CODE);
		doubleRefCode = coder.getBody(XMLTAG_DOUBLE_REF_CODE);
		authcode = coder.getBody(XMLTAG_AUTH_CODE);
		reqSN = coder.getBody(XMLTAG_REQ_SN);		
	}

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

	public String getUserinfoId() {
		return userinfoId;
	}

	public void setUserinfoId(String userinfoId) {
		this.userinfoId = userinfoId;
	}
	
}
