// Stands in for cn.com.talvevo.ida.ca.certmanager.service.response.CertReqResponse of the outside legacy
// "502" protocol library: the CERTREQUST reply.
package cn.com.talvevo.ida.ca.certmanager.service.response;

import org.jdom.Element;

import cn.com.talvevo.ida.Response;

/**
 * Body fields: authcode, refcode.
 */
public class CertReqResponse extends Response {

	private String authcode;

	private String refcode;

	public CertReqResponse() {
		setOperation("CERTREQUST");
	}

	public String getAuthcode() {
		return authcode;
	}

	public void setAuthcode(String authcode) {
		this.authcode = authcode;
	}

	public String getRefcode() {
		return refcode;
	}

	public void setRefcode(String refcode) {
		this.refcode = refcode;
	}

	protected void encodeBody(Element body) {
		addField(body, "authcode", authcode);
		addField(body, "refcode", refcode);
	}
}
