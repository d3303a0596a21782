// Stands in for cn.com.talvevo.ida.ca.certmanager.service.request.CertUPDDownRequest of the outside legacy
// "502" protocol library: the CERTUPDATE request read from a 502 request body.
package cn.com.talvevo.ida.ca.certmanager.service.request;

import java.util.Hashtable;
import java.util.Properties;

import cn.com.talvevo.ida.IDAException;
import cn.com.talvevo.ida.Request;

/**
 * Body fields: certSN, certDN, ctmlName, notBefore, validity, isRetainKey, extensions, standardExtensions;
 * a missing required field fails the parse.
 */
public class CertUPDDownRequest {

	private String certSN;

	private String certDN;

	private String ctmlName;

	private String notBefore;

	private String validity;

	private boolean isRetainKey;

	private Hashtable standardExtensions;

	private Properties extensions;

	public CertUPDDownRequest(Request request) throws IDAException {
		certSN = Fields.required(request, "certSN");
		certDN = request.getField("certDN");
		ctmlName = Fields.required(request, "ctmlName");
		notBefore = Fields.required(request, "notBefore");
		validity = Fields.required(request, "validity");
		isRetainKey = "true".equalsIgnoreCase(request.getField("isRetainKey"));
		standardExtensions = Fields.standardExtensions(request);
		extensions = Fields.extensions(request);
	}

	public String getCertSN() {
		return certSN;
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

	public boolean getIsRetainKey() {
		return isRetainKey;
	}

	public Hashtable getStandardExtensions() {
		return standardExtensions;
	}

	public Properties getExtensions() {
		return extensions;
	}
}
