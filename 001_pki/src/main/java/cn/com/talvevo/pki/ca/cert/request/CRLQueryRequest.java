/*
 * Represents a CRL query request of type "CRLQUERY" with no body fields of its own. decodeBody and
 * encodeBody only delegate to Request, and toString prints an empty field list.
 */
package cn.com.talvevo.pki.ca.cert.request;

import cn.com.talvevo.pki.core.Request;
import cn.com.talvevo.pki.core.coder.ICoder;

public class CRLQueryRequest extends Request {

	public CRLQueryRequest() {
		super.setReqType("CRLQUERY");
	}

	public void decodeBody(ICoder coder) {
		super.decodeBody(coder);
	}

	public void encodeBody(ICoder coder) {
		super.encodeBody(coder);
	}
	
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("CRLQueryRequest []");
		return builder.toString();
	}
}
