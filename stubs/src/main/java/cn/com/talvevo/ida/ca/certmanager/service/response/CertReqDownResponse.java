// Stands in for cn.com.talvevo.ida.ca.certmanager.service.response.CertReqDownResponse of the outside legacy
// "502" protocol library: the CERTREQDOWN reply.
package cn.com.talvevo.ida.ca.certmanager.service.response;

import org.jdom.Element;

import cn.com.talvevo.ida.Response;

/**
 * Body fields: certSN, p7b, useKMC.
 */
public class CertReqDownResponse extends Response {

	private String certSN;

	private String p7b;

	private String useKMC;

	public CertReqDownResponse() {
		setOperation("CERTREQDOWN");
	}

	public String getCertSN() {
		return certSN;
	}

	public void setCertSN(String certSN) {
		this.certSN = certSN;
	}

	public String getP7b() {
		return p7b;
	}

	public void setP7b(String p7b) {
		this.p7b = p7b;
	}

	public String getUseKMC() {
		return useKMC;
	}

	public void setUseKMC(String useKMC) {
		this.useKMC = useKMC;
	}

	protected void encodeBody(Element body) {
		addField(body, "certSN", certSN);
		addField(body, "p7b", p7b);
		addField(body, "useKMC", useKMC);
	}
}
