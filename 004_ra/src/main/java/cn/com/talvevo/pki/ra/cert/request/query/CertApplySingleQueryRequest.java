/*
 * Asks for a single certificate application by its request serial number, sent as a request of
 * type CERTREQUESTAPPLYSINGLEQUERY whose body carries only reqSN.
 */
package cn.com.talvevo.pki.ra.cert.request.query;

import cn.com.talvevo.pki.core.coder.ICoder;
import cn.com.talvevo.pki.ra.cert.request.RABaseRequest;

/**
 *  针对于 WEB 代码中关于证书系统的对象封装
 *  属于证书请求操作范畴
 */
public class  CertApplySingleQueryRequest extends RABaseRequest {
	public final static String  CERTAPPLYSINGLEQUERYREQUEST_REQSN = "reqSN";

	/**
	 * reqSN is the inherited field from RABaseRequest; if the key is missing, the field takes
	 * whatever value the decoder returns.
	 */
	public void decodeBody(ICoder decoder) {
		super.reqSN = decoder.getBody(CERTAPPLYSINGLEQUERYREQUEST_REQSN);
	}

	public void encodeBody(ICoder encoder) {
		encoder.putBody(CERTAPPLYSINGLEQUERYREQUEST_REQSN, super.reqSN);
	}

	public CertApplySingleQueryRequest(){
		super.setReqType("CERTREQUESTAPPLYSINGLEQUERY");
	}
}
