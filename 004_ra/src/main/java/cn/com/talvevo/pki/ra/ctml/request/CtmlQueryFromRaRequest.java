/*
 * Request with no fields; its constructor fixes the request type to CTMLQUERYFROMRA.
 */
package cn.com.talvevo.pki.ra.ctml.request;

import cn.com.talvevo.pki.core.Request;

/**
 * 从RA查询证书控制类型信息请求对象<br>
 */
public class CtmlQueryFromRaRequest extends Request {
	public CtmlQueryFromRaRequest() {
		super();
		super.setReqType("CTMLQUERYFROMRA");
	}	
}
