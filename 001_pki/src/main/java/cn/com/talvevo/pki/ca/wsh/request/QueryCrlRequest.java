/*
 * A request that sets its type to WSHQUERYCRL on construction and carries no other data.
 */
package cn.com.talvevo.pki.ca.wsh.request;

import cn.com.talvevo.pki.core.Request;

public class QueryCrlRequest extends Request {
	
	public QueryCrlRequest() {
		super.setReqType("WSHQUERYCRL");
	}
}
