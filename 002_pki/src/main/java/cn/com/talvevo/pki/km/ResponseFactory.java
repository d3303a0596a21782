/*
 * Looks up the Response bean named by the request type plus "Response" in the KM Spring context,
 * matching RequestParser's "Request" naming.
 */
package cn.com.talvevo.pki.km;

import cn.com.talvevo.pki.core.Response;

import org.springframework.context.ApplicationContext;

public class ResponseFactory {
    public static Response createResponse(String requestType) {

        ApplicationContext context =  KMApplicationContext.getInstance();
        return (Response) context.getBean(requestType+"Response");

    }
}
