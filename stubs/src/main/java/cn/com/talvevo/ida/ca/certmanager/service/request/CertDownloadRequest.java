// Stands in for cn.com.talvevo.ida.ca.certmanager.service.request.CertDownloadRequest of the outside legacy
// "502" protocol library: the CERTDOWNLOAD request read from a 502 request body.
package cn.com.talvevo.ida.ca.certmanager.service.request;

import cn.com.talvevo.ida.IDAException;
import cn.com.talvevo.ida.Request;

/**
 * Body fields: refCode, authCode, p10, tempPubKey;
 * a missing required field fails the parse.
 */
public class CertDownloadRequest {

	private String refCode;

	private String authCode;

	private String p10;

	private String tempPubKey;

	public CertDownloadRequest(Request request) throws IDAException {
		refCode = Fields.required(request, "refCode");
		authCode = Fields.required(request, "authCode");
		p10 = request.getField("p10");
		tempPubKey = request.getField("tempPubKey");
	}

	public String getRefCode() {
		return refCode;
	}

	public String getAuthCode() {
		return authCode;
	}

	public String getP10() {
		return p10;
	}

	public String getTempPubKey() {
		return tempPubKey;
	}
}
