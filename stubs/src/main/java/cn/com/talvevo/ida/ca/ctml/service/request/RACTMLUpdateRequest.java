// Stands in for cn.com.talvevo.ida.ca.ctml.service.request.RACTMLUpdateRequest of the outside legacy
// "502" protocol library: the RA's template-list update request (RACTMLUPDATE).
package cn.com.talvevo.ida.ca.ctml.service.request;

import cn.com.talvevo.ida.IDAException;
import cn.com.talvevo.ida.Operator;
import cn.com.talvevo.ida.Request;

/**
 * Carries no body fields: the reply lists every template the calling RA may use.
 */
public class RACTMLUpdateRequest {

	private Operator operator;

	public RACTMLUpdateRequest(Request request) throws IDAException {
		if (!"RACTMLUPDATE".equals(request.getOperation())) {
			throw new IDAException("not a RACTMLUPDATE request: " + request.getOperation());
		}
		operator = request.getOperator();
	}

	public Operator getOperator() {
		return operator;
	}
}
