/*
 * Returns non-byte input as a Request unchanged; for byte input it fetches a bean named
 * requestType + "Request" from the CA Spring context and decodes the bytes into it.
 */
package cn.com.talvevo.pki.ca;

import cn.com.talvevo.pki.core.Request;

import org.springframework.context.ApplicationContext;

public class RequestParser {
	public static Request parseRequest(Object requestData, String requestType) throws Exception {
		Request request = null;
		if (requestData instanceof byte[]) {
			// 请求对象由spring容器按 "<requestType>Request" 名称提供
			ApplicationContext context = CAApplicationContext.getInstance();
			request = (Request) context.getBean(requestType + "Request");
			request.decode((byte[]) requestData);
		} else {
			request = (Request) requestData;
		}
		
		return request;
	}
}
