/*
 * Request with no fields; its constructor fixes the request type to CTMLQUERYFROMCA.
 */
package cn.com.talvevo.pki.ra.ctml.request;

import cn.com.talvevo.pki.core.Request;

/**
 * 从CA查询证书控制类型信息请求对象<br>
 */
public class CtmlQueryFromCaRequest extends Request {
	public CtmlQueryFromCaRequest() {
		super();
		super.setReqType("CTMLQUERYFROMCA");
	}	
}
