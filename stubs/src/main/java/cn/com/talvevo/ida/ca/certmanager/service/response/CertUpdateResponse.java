// Stands in for cn.com.talvevo.ida.ca.certmanager.service.response.CertUpdateResponse of the outside legacy
// "502" protocol library: the CERTUPDATE reply.
package cn.com.talvevo.ida.ca.certmanager.service.response;

import org.jdom.Element;

import cn.com.talvevo.ida.Response;

/**
 * Body fields: authcode, refcode.
 */
public class CertUpdateResponse extends Response {

	private String authcode;

	private String refcode;

	public CertUpdateResponse() {
		setOperation("CERTUPDATE");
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
