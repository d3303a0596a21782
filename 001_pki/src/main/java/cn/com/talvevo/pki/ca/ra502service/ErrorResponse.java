/*
 * Builds an error Response that carries the request's operation, if a request is given, along with
 * an error code and message.
 */
package cn.com.talvevo.pki.ca.ra502service;

import cn.com.talvevo.ida.Request;
import cn.com.talvevo.ida.Response;
import cn.com.talvevo.pki.core.IDAException;

public class ErrorResponse extends Response {
	public ErrorResponse() {
	}

	public ErrorResponse(Request request, IDAException je) {
		super();
		if (request != null)
			this.setOperation(request.getOperation());
		this.setErr(je.getErrCode());
		this.setMsg(je.getErrDesc());
	}

	public ErrorResponse(Request request, Throwable t) {
		if (request != null)
			this.setOperation(request.getOperation());
		// Every failure that is not an IDAException gets this single fixed code.
		this.setErr("82009999");
		this.setMsg(t.getMessage());
	}
}
