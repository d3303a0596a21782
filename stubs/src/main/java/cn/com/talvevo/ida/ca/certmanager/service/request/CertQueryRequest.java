// Stands in for cn.com.talvevo.ida.ca.certmanager.service.request.CertQueryRequest of the outside legacy
// "502" protocol library: the CERTQUERY request read from a 502 request body.
package cn.com.talvevo.ida.ca.certmanager.service.request;

import cn.com.talvevo.ida.IDAException;
import cn.com.talvevo.ida.Request;

/**
 * Body fields: certSN;
 * a missing required field fails the parse.
 */
public class CertQueryRequest {

	private String certSN;

	public CertQueryRequest(Request request) throws IDAException {
		certSN = Fields.required(request, "certSN");
	}

	public String getCertSN() {
		return certSN;
	}
}
