/*
 * Adds no fields to RABaseResponse. The Object constructor fills it through the inherited
 * convertObject.
 */
package cn.com.talvevo.pki.ra.cert.response.deleteapply;

import cn.com.talvevo.pki.ra.cert.response.RABaseResponse;

public class DeleteApplyResponse extends RABaseResponse {

	public DeleteApplyResponse(){}

	public DeleteApplyResponse(Object response){
		super.convertObject(response);
	}
}
