/*
 * Batch request that only sets its request type to "BATCHDELETEAPPLY"; everything else comes from
 * BaseBatchRequest.
 */
package cn.com.talvevo.pki.ra.cert.request.deleteapply;

import cn.com.talvevo.pki.ra.cert.request.BaseBatchRequest;

public class BatchDeleteApplyRequest extends BaseBatchRequest {
	
	/**
	 * 构造方法
	 * 
	 */
	public BatchDeleteApplyRequest() {
		super.setReqType("BATCHDELETEAPPLY");
	}

}
