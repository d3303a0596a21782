// Stands in for cn.com.talvevo.ida.ca.certmanager.service.response.CodeUPDResponse of the outside legacy
// "502" protocol library: the AUTHCODEUPDATE reply.
package cn.com.talvevo.ida.ca.certmanager.service.response;

import org.jdom.Element;

import cn.com.talvevo.ida.Response;

/**
 * Body fields: authCode, refCode.
 */
public class CodeUPDResponse extends Response {

	private String authCode;

	private String refCode;

	public CodeUPDResponse() {
		setOperation("AUTHCODEUPDATE");
	}

	public String getAuthCode() {
		return authCode;
	}

	public void setAuthCode(String authCode) {
		this.authCode = authCode;
	}

	public String getRefCode() {
		return refCode;
	}

	public void setRefCode(String refCode) {
		this.refCode = refCode;
	}

	protected void encodeBody(Element body) {
		addField(body, "authCode", authCode);
		addField(body, "refCode", refCode);
	}
}
