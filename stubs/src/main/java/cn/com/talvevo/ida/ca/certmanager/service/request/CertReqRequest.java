// Stands in for cn.com.talvevo.ida.ca.certmanager.service.request.CertReqRequest of the outside legacy
// "502" protocol library: the CERTREQUST request read from a 502 request body.
package cn.com.talvevo.ida.ca.certmanager.service.request;

import java.util.Hashtable;
import java.util.Properties;

import cn.com.talvevo.ida.IDAException;
import cn.com.talvevo.ida.Request;

/**
 * Body fields: certDN, ctmlName, notBefore, validate, extensions, standardExtensions;
 * a missing required field fails the parse.
 */
public class CertReqRequest {

	private String certDN;

	private String ctmlName;

	private String notBefore;

	private String validate;

	private Hashtable standardExtensions;

	private Properties extensions;

	public CertReqRequest(Request request) throws IDAException {
		certDN = Fields.required(request, "certDN");
		ctmlName = Fields.required(request, "ctmlName");
		notBefore = request.getField("notBefore");
		validate = request.getField("validate");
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

	public String getValidate() {
		return validate;
	}

	public Hashtable getStandardExtensions() {
		return standardExtensions;
	}

	public Properties getExtensions() {
		return extensions;
	}
}
