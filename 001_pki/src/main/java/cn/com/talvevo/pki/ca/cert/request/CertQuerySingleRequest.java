/*
 * Single-certificate query request, typed "CERTSINGLEQUERY", carrying only the serial number under
 * the "CERTSN" body key for both encoding and decoding.
 */
package cn.com.talvevo.pki.ca.cert.request;

import cn.com.talvevo.pki.core.Request;
import cn.com.talvevo.pki.core.coder.ICoder;

/**
 * 单个证书查询请求报文
 * 
 *
 */
public class CertQuerySingleRequest  extends Request {
	
	private static final String XMLTAG_CERTSN = "CERTSN";

	private String certSN = null;
	
	
	public CertQuerySingleRequest(){
		super.setReqType("CERTSINGLEQUERY");
	}

	public void decodeBody(ICoder coder) {
		certSN = coder.getBody(XMLTAG_CERTSN);
	}

	public void encodeBody(ICoder coder) {
		coder.putBody(XMLTAG_CERTSN, certSN);
	}


	public String getCertSN() {
		return certSN;
	}


	/**
	 * Unlike the serial setters of the other requests, stores the value untrimmed and accepts
	 * null.
	 */
	public void setCertSN(String certSN) {
		this.certSN = certSN;
	}
	
	public String toString() {
		return "CertQuerySingleRequest [certSN=" + certSN + "]";
	}

}
