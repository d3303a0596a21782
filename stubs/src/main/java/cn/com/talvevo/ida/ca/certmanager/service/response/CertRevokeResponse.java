// Stands in for cn.com.talvevo.ida.ca.certmanager.service.response.CertRevokeResponse of the outside legacy
// "502" protocol library: the CERTREVOKE reply.
package cn.com.talvevo.ida.ca.certmanager.service.response;

import cn.com.talvevo.ida.Response;

public class CertRevokeResponse extends Response {

	public CertRevokeResponse() {
		setOperation("CERTREVOKE");
	}
}
