/*
 * Carries a query for a single archived certificate by serial number: the constructor sets the
 * request type "ARCHCERTQUERYSINGLE". Both body methods read and write only the upper-case
 * "CERTSN" tag, so a body that uses the camel-case "certSN" tag of the other requests leaves
 * certSN null.
 */
package cn.com.talvevo.pki.ca.cert.request;

import cn.com.talvevo.pki.core.Request;
import cn.com.talvevo.pki.core.coder.ICoder;

public class ArchCertQuerySingleRequest extends Request {
	
	private static final String XMLTAG_CERTSN = "CERTSN";
	
	private String certSN = null;

	public ArchCertQuerySingleRequest() {
		//设置报文头的交易码，存档证书查询交易码为ARCHCERTQUERYSINGLE
		super.setReqType("ARCHCERTQUERYSINGLE");
	}

	public void decodeBody(ICoder coder) {
		//读取报文体中的证书SN
		this.certSN = coder.getBody(XMLTAG_CERTSN);
	}

	public void encodeBody(ICoder coder) {
		//设置证书SN到交易请求报文中
		coder.putBody(XMLTAG_CERTSN, this.certSN);
	}

	
	public String getCertSN() {
		return certSN;
	}
	

	public void setCertSN(String certSN) {
		this.certSN = certSN;
	}
  
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("ArchCertQuerySingleRequest [certSN=");
		builder.append(certSN);
		builder.append("]");
		return builder.toString();
	}
}
