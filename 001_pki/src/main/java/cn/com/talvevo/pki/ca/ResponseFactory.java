/*
 * Looks up the Spring bean named after the request type plus "Response" (e.g. "query" gives
 * "queryResponse") in the CA application context and returns it cast to Response.
 */
package cn.com.talvevo.pki.ca;

import cn.com.talvevo.pki.core.Response;

import org.springframework.context.ApplicationContext;

public class ResponseFactory {
	/**
	 * 根据请求类型生成相应的响应对象
	 * 
	 * @param requestType
	 *            请求类型
	 * @return 响应对象
	 */
	public static Response createResponse(String requestType) {
		ApplicationContext context = CAApplicationContext.getInstance();
		Response response = (Response) context.getBean(requestType
				+ "Response");
		return response;
	}
}
