/*
 * Certificate hold request, typed "CERTHOLD". Its body carries the serial number under "CERTSN"
 * and a hold description under "HOLDDESC". decodeBody and encodeBody use the same two constants,
 * so a round trip restores both values. doubleRefCode is kept only on the object and in toString.
 */
package cn.com.talvevo.pki.ca.cert.request;

import cn.com.talvevo.pki.core.Request;
import cn.com.talvevo.pki.core.coder.ICoder;

/**
 * 证书挂起请求报文
 * 
 *
 */
public class CertHoldRequest extends Request{	
	private static final String XMLTAG_CERTSN = "CERTSN";
	private static final String XMLTAG_HOLD_DESC = "HOLDDESC";

	protected String certSN = null;
	
	private String doubleRefCode = null;
	
	protected String holdDESC = null;
	
	public CertHoldRequest(){
		super.setReqType("CERTHOLD");
	}

	public void decodeBody(ICoder coder) {
		certSN = coder.getBody(XMLTAG_CERTSN);
		holdDESC = coder.getBody(XMLTAG_HOLD_DESC);
	}

	public void encodeBody(ICoder coder) {
		coder.putBody(XMLTAG_CERTSN, certSN);
		coder.putBody(XMLTAG_HOLD_DESC, holdDESC);
	}

	public String getCertSN() {
		return certSN;
	}

	/**
	 * Trims the serial number, so null throws NullPointerException.
	 */
	public void setCertSN(String certSN) {
		this.certSN = certSN.trim();
	}

	public String getHoldDESC() {
		return holdDESC;
	}

	/**
	 * Stores the description as given, without trimming, and accepts null.
	 */
	public void setHoldDESC(String holdDesc) {
		holdDESC = holdDesc;
	}
	
    public String getDoubleRefCode() {
        return doubleRefCode;
    }
    
    public void setDoubleRefCode(String doubleRefCode) {
        this.doubleRefCode = doubleRefCode;
    }
    
	public String toString() {
		return "CertHoldRequest [certSN=" + certSN + ", doubleRefCode="
				+ doubleRefCode + ", holdDESC=" + holdDESC + "]";
	}


}
