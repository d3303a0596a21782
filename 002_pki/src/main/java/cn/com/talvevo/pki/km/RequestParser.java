/*
 * Turns incoming request data into a Request. A byte array is decoded into a bean taken from the
 * KM Spring context, and any other object is simply cast.
 */
package cn.com.talvevo.pki.km;

import cn.com.talvevo.pki.core.Request;

import org.springframework.context.ApplicationContext;

public class RequestParser {
    
    public static Request parseRequest(Object requestData,String requestType)
            throws Exception {
        Request request = null;
            if (requestData instanceof byte[]) {
                ApplicationContext context =  KMApplicationContext.getInstance();
                // The bean name is the type plus "Request", so type "Foo" looks up bean
                // "FooRequest"; Spring's getBean throws if no bean has that name.
                request = (Request)context.getBean(requestType+"Request");
                request.decode((byte[]) requestData);
            } else {
                // A null argument fails the instanceof test and is returned as null.
                request = (Request) requestData;
            }
        return request;
   }
}
