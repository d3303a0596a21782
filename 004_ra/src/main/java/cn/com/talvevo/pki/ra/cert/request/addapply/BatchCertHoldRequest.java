/*
 * Batch hold request; adds only its type, "BATCHHOLDAPPLY".
 */
package cn.com.talvevo.pki.ra.cert.request.addapply;

import cn.com.talvevo.pki.ra.cert.request.BaseBatchRequest;

public class BatchCertHoldRequest extends BaseBatchRequest{

	public BatchCertHoldRequest(){
		super.setReqType("BATCHHOLDAPPLY");
	}


}
