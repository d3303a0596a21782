// Stands in for cn.com.talvevo.ida.ca.certmanager.service.request.CertHoldRequest of the outside legacy
// "502" protocol library: the CERTHOLD request read from a 502 request body.
package cn.com.talvevo.ida.ca.certmanager.service.request;

import cn.com.talvevo.ida.IDAException;
import cn.com.talvevo.ida.Operator;
import cn.com.talvevo.ida.Request;

/**
 * Body fields: certSN, revokeDESC;
 * a missing required field fails the parse.
 */
public class CertHoldRequest {

	private String certSN;

	private String revokeDESC;

	private Operator operator;

	public CertHoldRequest(Request request) throws IDAException {
		certSN = Fields.required(request, "certSN");
		revokeDESC = request.getField("revokeDESC");
		operator = request.getOperator();
	}

	public String getCertSN() {
		return certSN;
	}

	public String getRevokeDESC() {
		return revokeDESC;
	}

	public Operator getOperator() {
		return operator;
	}
}
