/*
 * Marks an archived-certificate single query by setting the request type CERTARCHIVESINGLEQUERY
 * and adds no fields.
 */
package cn.com.talvevo.pki.ra.cert.request.query;

import cn.com.talvevo.pki.ra.cert.request.RABaseRequest;

/**
 *  针对于 WEB 代码中关于证书系统的对象封装
 *  属于证书请求操作范畴
 */
public class  CertArcSingleQueryRequest extends RABaseRequest {
	

	public CertArcSingleQueryRequest(){
		super.setReqType("CERTARCHIVESINGLEQUERY");
	}
}
