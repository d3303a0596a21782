/*
 * Add request whose type is RECOVERKEYAPPLYADD and whose only own field is an apply type string
 * that starts as "0". The constructor fixes the request type and the accessors read and replace
 * the apply type.
 */
package cn.com.talvevo.pki.ra.cert.request.addapply;

import cn.com.talvevo.pki.core.coder.ICoder;
import cn.com.talvevo.pki.ra.cert.request.RABaseRequest;

public class RecoverKeyApplyAddRequest extends RABaseRequest {
    private String applyType = "0";

	@Override
	protected void decodeBody(ICoder decoder) {
		
	}
	
	@Override
	protected void encodeBody(ICoder coder) {
		
	}

	public RecoverKeyApplyAddRequest() {
		super.setReqType("RECOVERKEYAPPLYADD");
	}
    
	public String getApplyType() {
		return applyType;
	}

	public void setApplyType(String applyType) {
		this.applyType = applyType;
	}
}
