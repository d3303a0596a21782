// Stands in for cn.com.talvevo.ida.ca.certmanager.service.request.CertReqDownRequest of the outside legacy
// "502" protocol library: the CERTREQDOWN request read from a 502 request body.
package cn.com.talvevo.ida.ca.certmanager.service.request;

import java.util.Hashtable;
import java.util.Properties;

import cn.com.talvevo.ida.IDAException;
import cn.com.talvevo.ida.Request;

/**
 * Body fields: certDN, ctmlName, notBefore, validity, p10, extensions, standardExtensions;
 * a missing required field fails the parse.
 */
public class CertReqDownRequest {

	private String certDN;

	private String ctmlName;

	private String notBefore;

	private String validity;

	private String p10;

	private Hashtable standardExtensions;

	private Properties extensions;

	public CertReqDownRequest(Request request) throws IDAException {
		certDN = Fields.required(request, "certDN");
		ctmlName = Fields.required(request, "ctmlName");
		notBefore = request.getField("notBefore");
		validity = request.getField("validity");
		p10 = request.getField("p10");
		standardExtensions = Fields.standardExtensions(request);
		extensions = Fields.extensions(request);
	}

	public String getCertDN() {
		return certDN;
	}

	public String getCtmlName() {
		return ctmlName;
	}

	public String getNotBefore() {
		return notBefore;
	}

	public String getValidity() {
		return validity;
	}

	public String getP10() {
		return p10;
	}

	public Hashtable getStandardExtensions() {
		return standardExtensions;
	}

	public Properties getExtensions() {
		return extensions;
	}
}
