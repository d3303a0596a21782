/*
 * Adds no fields; its only role is setting the request type GETESCROWOPERMOFN.
 */
package cn.com.talvevo.pki.km.escrow.request;

import cn.com.talvevo.pki.core.Request;

public class GetEscrowOperMofNRequest extends Request {
	public GetEscrowOperMofNRequest(){
		super();
		super.setReqType("GETESCROWOPERMOFN");
	}
}
