/*
 * Batch revoke request; adds no fields to BaseBatchRequest, only its type "BATCHREVOKEAPPLY".
 */
package cn.com.talvevo.pki.ra.cert.request.addapply;

import cn.com.talvevo.pki.ra.cert.request.BaseBatchRequest;

public class BatchCertRevokeRequest extends BaseBatchRequest {

	public BatchCertRevokeRequest() {
		super.setReqType("BATCHREVOKEAPPLY");
	}

	public void finalize() throws Throwable {
	}

}
