// Stands in for cn.com.talvevo.ida.ca.certmanager.service.response.CertUnHoldResponse of the outside legacy
// "502" protocol library: the CERTUNHOLD reply.
package cn.com.talvevo.ida.ca.certmanager.service.response;

import cn.com.talvevo.ida.Response;

public class CertUnHoldResponse extends Response {

	public CertUnHoldResponse() {
		setOperation("CERTUNHOLD");
	}
}
