/*
 * Creates request and response objects from class names looked up in a resource bundle under the
 * keys `type + "_request"` and `type + "_response"`. Request classes need a public no-argument
 * constructor, and response classes need a public constructor that takes the raw reply bytes.
 */
package cn.com.talvevo.pki.web.ca.console.system.communicate;

import cn.com.talvevo.pki.web.ca.console.system.communicate.entity.IBaseRequest;
import cn.com.talvevo.sf.control.IResponse;

import java.lang.reflect.Constructor;
import java.util.ResourceBundle;

public class CommunicateFactory {
	private final static String bundle = "cn.com.talvevo.server.system.communicate.Communicate";
	/**
	 * Loaded once when the class initializes, so a missing bundle makes the class unusable.
	 */
	private static ResourceBundle rb = ResourceBundle.getBundle(bundle);
	
	public static IBaseRequest getRequest(String type) throws Exception
	{
		IBaseRequest req = null;
		// An unknown type makes `getString` throw `MissingResourceException`.
		String clazz = rb.getString(type + "_request");
		req = (IBaseRequest)Class.forName(clazz).newInstance();
		return req;
	}
	
	public static IResponse getResponse(String type,byte []byteArray) throws Exception
	{
		IResponse resp = null;
		String clazz = rb.getString(type + "_response");
		Constructor con = Class.forName(clazz).getConstructor(byte[].class);
		// The array is wrapped in an `Object[]` so it reaches the constructor as its single
		// argument instead of being spread as varargs.
		resp = (IResponse)con.newInstance(new Object[]{byteArray});
		return resp;
	}
}
