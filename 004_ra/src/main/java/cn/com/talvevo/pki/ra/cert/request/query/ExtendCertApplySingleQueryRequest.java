/*
 * Asks for a single extended certificate application by its request serial number, sent as a
 * request of type RAEXTENDCERTAPPLYSINGLEQUERY whose body carries only reqSN.
 */
package cn.com.talvevo.pki.ra.cert.request.query;

import cn.com.talvevo.pki.core.coder.ICoder;
import cn.com.talvevo.pki.ra.cert.request.RABaseRequest;

/**
 *  针对于 WEB 代码中关于证书系统的对象封装
 *  属于证书请求操作范畴
 */
public class  ExtendCertApplySingleQueryRequest extends RABaseRequest {
	public final static String  CERTAPPLYSINGLEQUERYREQUEST_REQSN = "reqSN";

	public void decodeBody(ICoder decoder) {
		super.reqSN = decoder.getBody(CERTAPPLYSINGLEQUERYREQUEST_REQSN);
	}

	public void encodeBody(ICoder encoder) {
		encoder.putBody(CERTAPPLYSINGLEQUERYREQUEST_REQSN, super.reqSN);
	}

	/**
	 * applyType starts as "0" and, because encodeBody and decodeBody handle reqSN alone, keeps
	 * that value across the body unless set directly.
	 */
	public ExtendCertApplySingleQueryRequest(){
		super.setReqType("RAEXTENDCERTAPPLYSINGLEQUERY");
	}

	/**
	 * 申请类型
	 */
	private String applyType = "0";

	public String getApplyType() {
		return applyType;
	}

	public void setApplyType(String applyType) {
		this.applyType = applyType;
	}

}
