/*
 * Asks for a single certificate by its serial number, sent as a request of type CERTSINGLEQUERY
 * whose body carries only certSN.
 */
package cn.com.talvevo.pki.ra.cert.request.query;

import cn.com.talvevo.pki.core.coder.ICoder;
import cn.com.talvevo.pki.ra.cert.request.RABaseRequest;

/**
 *  针对于 WEB 代码中关于证书系统的对象封装
 *  属于证书请求操作范畴
 */
public class  CertSingleQueryRequest extends RABaseRequest {
	
	public final static String  CERTSINGLEQUERYREQUEST_CERTSN = "certSN";

	/**
	 * certSN is the inherited field from RABaseRequest; no other key is read, so every other
	 * inherited field keeps its value.
	 */
	public void decodeBody(ICoder decoder) {
		super.certSN = decoder.getBody(CERTSINGLEQUERYREQUEST_CERTSN);
	}

	public void encodeBody(ICoder encoder) {
		encoder.putBody(CERTSINGLEQUERYREQUEST_CERTSN, super.certSN);
	}

	public CertSingleQueryRequest(){
		super.setReqType("CERTSINGLEQUERY");
	}
}
