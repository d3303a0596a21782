/*
 * Request of type QUERYTASKSCHEDULE with no fields of its own; the constructor only sets that type
 * code.
 */
package cn.com.talvevo.pki.km.key.request;

import cn.com.talvevo.pki.core.Request;

/** 
 *@ClassName	QryTaskscheduleRequest.java 
 *@Description	查询预生成密钥模板定义
 */
public class QryTaskscheduleRequest extends Request {

	public QryTaskscheduleRequest() {
		super();
		this.setReqType("QUERYTASKSCHEDULE");
	}
}
