// Stands in for cn.com.talvevo.ida.ca.certmanager.service.request.CertUnHoldRequest of the outside legacy
// "502" protocol library: the CERTUNHOLD request read from a 502 request body.
package cn.com.talvevo.ida.ca.certmanager.service.request;

import cn.com.talvevo.ida.IDAException;
import cn.com.talvevo.ida.Request;

/**
 * Body fields: certSN;
 * a missing required field fails the parse.
 */
public class CertUnHoldRequest {

	private String certSN;

	public CertUnHoldRequest(Request request) throws IDAException {
		certSN = Fields.required(request, "certSN");
	}

	public String getCertSN() {
		return certSN;
	}
}
