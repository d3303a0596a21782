// Stands in for cn.com.talvevo.ida.ca.certmanager.service.request.CertRevokeRequest of the outside legacy
// "502" protocol library: the CERTREVOKE request read from a 502 request body.
package cn.com.talvevo.ida.ca.certmanager.service.request;

import cn.com.talvevo.ida.IDAException;
import cn.com.talvevo.ida.Operator;
import cn.com.talvevo.ida.Request;

/**
 * Body fields: certSN, revokeID, revokeDESC;
 * a missing required field fails the parse.
 */
public class CertRevokeRequest {

	private String certSN;

	private String revokeID;

	private String revokeDESC;

	private Operator operator;

	public CertRevokeRequest(Request request) throws IDAException {
		certSN = Fields.required(request, "certSN");
		revokeID = request.getField("revokeID");
		revokeDESC = request.getField("revokeDESC");
		operator = request.getOperator();
	}

	public String getCertSN() {
		return certSN;
	}

	public String getRevokeID() {
		return revokeID;
	}

	public String getRevokeDESC() {
		return revokeDESC;
	}

	public Operator getOperator() {
		return operator;
	}
}
