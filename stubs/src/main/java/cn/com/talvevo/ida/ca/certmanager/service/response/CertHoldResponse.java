// Stands in for cn.com.talvevo.ida.ca.certmanager.service.response.CertHoldResponse of the outside legacy
// "502" protocol library: the CERTHOLD reply.
package cn.com.talvevo.ida.ca.certmanager.service.response;

import cn.com.talvevo.ida.Response;

public class CertHoldResponse extends Response {

	public CertHoldResponse() {
		setOperation("CERTHOLD");
	}
}
