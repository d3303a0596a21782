/*
 * Adds no fields; its only role is setting the request type QUERYKEYESCROWOPER.
 */
package cn.com.talvevo.pki.km.escrow.request;

import cn.com.talvevo.pki.core.Request;

public class QueryKeyEscrowOperRequest extends Request {
	
	public QueryKeyEscrowOperRequest(){
		super();
		super.setReqType("QUERYKEYESCROWOPER");
	}
}
