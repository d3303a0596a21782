/*
 * Batch unhold request; adds no fields to BaseBatchRequest, only its type "BATCHUNHOLDAPPLY".
 */
package cn.com.talvevo.pki.ra.cert.request.addapply;

import cn.com.talvevo.pki.ra.cert.request.BaseBatchRequest;

public class BatchCertUnHoldRequest extends BaseBatchRequest {

	public BatchCertUnHoldRequest() {
		super.setReqType("BATCHUNHOLDAPPLY");
	}

	public void finalize() throws Throwable {
	}

}
