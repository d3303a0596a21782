/*
 * Marks itself with the RECOVERKEYAPPLYSINGLEQUERY request type and moves the inherited reqSN in
 * and out of the coder body.
 */
package cn.com.talvevo.pki.ra.cert.request.query;

import cn.com.talvevo.pki.core.coder.ICoder;
import cn.com.talvevo.pki.ra.cert.request.RABaseRequest;

/**
 * 恢复密钥申请单项查询请求
 */
public class RecoverKeyApplySingleQueryRequest extends RABaseRequest {

	public static final String CERTAPPLYSINGLEQUERYREQUEST_REQSN = "reqSN";
	
	public RecoverKeyApplySingleQueryRequest()
	{
		super.setReqType("RECOVERKEYAPPLYSINGLEQUERY");
	}	
	
	@Override
	public void decodeBody(ICoder coder) {
		// decodeBody reads the same key that encodeBody writes, so an encoded request decodes back
		// to the same reqSN.
		reqSN = coder.getBody(CERTAPPLYSINGLEQUERYREQUEST_REQSN);
	}

	@Override
	public void encodeBody(ICoder coder) {
		coder.putBody(CERTAPPLYSINGLEQUERYREQUEST_REQSN, reqSN);
	}

}
