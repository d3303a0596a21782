/*
 * Certificate unhold request, typed "CERTUNHOLD". Its body carries just the serial number under
 * "CERTSN". doubleRefCode is held on the object for callers and shown by toString but never
 * encoded.
 */
package cn.com.talvevo.pki.ca.cert.request;

import cn.com.talvevo.pki.core.Request;
import cn.com.talvevo.pki.core.coder.ICoder;

/**
 * 证书解挂请求报文 
 * 
 *
 */
public class CertUnHoldRequest extends Request {

	private static final String XMLTAG_CERTSN = "CERTSN";

	protected String certSN = null;
	
	private String doubleRefCode = null;
	
	public CertUnHoldRequest() {
		super.setReqType("CERTUNHOLD");
	}

	public String getCertSN() {
		return certSN;
	}

	public void decodeBody(ICoder coder) {
		certSN = coder.getBody(XMLTAG_CERTSN);
	}

	public void encodeBody(ICoder coder) {
		coder.putBody(XMLTAG_CERTSN, certSN);
	}

	/**
	 * Trims the serial, so null throws NullPointerException, while decodeBody assigns without
	 * trimming.
	 */
	public void setCertSN(String certSn) {
		certSN = certSn.trim();
	}
	
    public String getDoubleRefCode() {
        return doubleRefCode;
    }
    
    public void setDoubleRefCode(String doubleRefCode) {
        this.doubleRefCode = doubleRefCode;
    }
    
	public String toString() {
		return "CertUnHoldRequest [certSN=" + certSN + ", doubleRefCode="
				+ doubleRefCode + "]";
	}
}
