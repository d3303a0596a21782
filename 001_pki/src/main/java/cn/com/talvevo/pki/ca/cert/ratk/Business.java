/*
 * Sends requests to a remote CA service. The constructor copies server, user key and
 * hardware-device settings from a ConnConfig into a toolkit Configuration and builds one
 * RemoteConnectorImpl from it. doBusiness reuses that connector for each request: it logs the
 * input, forwards the request, casts the reply to Response and logs the elapsed time. The static
 * members are a reflective constructor helper and an SSLContext shared by all instances, and main
 * runs a sample certificate request.
 */
package cn.com.talvevo.pki.ca.cert.ratk;

import cn.com.talvevo.pki.ca.cert.ratk.request.CertReqRequest;
import cn.com.talvevo.pki.core.Request;
import cn.com.talvevo.pki.core.Response;
import cn.com.talvevo.pki.toolkit.Configuration;
import cn.com.talvevo.pki.toolkit.impl.RemoteConnectorImpl;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Business {
    private static final Logger log = LoggerFactory.getLogger(Business.class);
	private ConnConfig config;

	private Configuration configuration;

	private RemoteConnectorImpl conn ;

	private static SSLSocketFactory sf = null;
	
	private static final boolean isDdebug = false;

	private static SSLContext sslContext;
	
	private String sunProvider = "SunPKCS11-SJYPROVIDER"; // Sun自带的PKCS#11模块的提供者名称

	public Business(ConnConfig config) {
		this.configuration = new Configuration();

		this.configuration.setServerIP(config.getServerIP());
		this.configuration.setServerPort(config.getServerPort());
		// A failure while setting the key path is logged and swallowed, so construction goes on
		// and the remaining settings are still copied.
		try{
		    this.configuration.setUserKeyPath(config.getUserKeyPath());
		}catch(Exception es)
		{
		    log.error("", es);
		}
		this.configuration.setUserKeyPassword(config.getUserKeyPassword());
		this.configuration.setUserKeyType(config.getUserKeyType());
		this.configuration.setCfgName(config.getCfgName());
		this.configuration.setDeviceID(config.getDeviceID());
		this.configuration.setHardDriver(config.getHardDriver());
		this.configuration.setProviderName(config.getSjyName());

		// The connector is created last, so the Configuration it receives already holds every
		// setting copied above.
		this.conn = new RemoteConnectorImpl(this.configuration);
	}

	/**
	 * 执行业务
	 * 
	 * @param request
	 *            内容, 按照业务不同, Request会有不同的子类
	 * @see Response
	 * @see ConnConfig
	 * @see Configuration
	 * @return 返回Response, 返回的类型根据不同的业务也会有不同
	 */
	public Response doBusiness(final Request request) throws Exception {
	    long beginTime = System.currentTimeMillis();
        log.info(new StringBuilder().append("BEGIN INPARAM:Request request=").append(request).toString());
	    
		// The connector returns a plain Object, which the cast below turns into the
		// business-specific Response subclass.
		Object object=conn.doBusiness(request);
		
		Response response=null;

		// A reply that is not a Response throws ClassCastException here, and a null reply is
		// returned as null.
		response=(Response)object;
		
		// This is elapsed milliseconds, not an end timestamp: a start of 1000 and a current time
		// of 1250 give 250.
		long endTime = System.currentTimeMillis() - beginTime;
        log.info(new StringBuilder().append("END TOTALTIME:").append(endTime).append(" OUTPARAM:Response=")
            .append(response).toString());
		return response;
	}
	
	private void debug(final String str)
	{
	    long beginTime = System.currentTimeMillis();
        log.info(new StringBuilder().append("BEGIN INPARAM:String str=").append(str).toString());
		long endTime = System.currentTimeMillis() - beginTime;
        log.info(new StringBuilder().append("END TOTALTIME:").append(endTime).append(" ").toString());
	}
	
	/**
	 * Turns each of the four reflective failures into a plain Exception with one fixed message.
	 * The original cause is only logged, not chained.
	 */
	public static Object createObject(Constructor constructor,Object[] arguments)
    throws Exception {
	    long beginTime = System.currentTimeMillis();
        log.info(new StringBuilder().append("BEGIN INPARAM:Constructor constructor=").append(constructor)
            .append(", Object[] arguments=").append(arguments).toString());
		Object object = null;
		try {
			// The array's elements become the constructor's arguments, so their count and types
			// must match the Constructor's parameters or IllegalArgumentException is raised.
			object = constructor.newInstance(arguments);
			long endTime = System.currentTimeMillis() - beginTime;
	        log.info(new StringBuilder().append("END TOTALTIME:").append(endTime).append(" OUTPARAM:Object=")
	            .append(object).toString());
			return object;
		} catch (InstantiationException e) {
		    log.error("", e);
			throw new Exception("construct security provider of PKCS11 error") ;
		} catch (IllegalAccessException e) {
		    log.error("", e);
		    throw new Exception("construct security provider of PKCS11 error") ;
		} catch (IllegalArgumentException e) {
		    log.error("", e);
		    throw new Exception("construct security provider of PKCS11 error") ;
		} catch (InvocationTargetException e) {
		    log.error("", e);
		    throw new Exception("construct security provider of PKCS11 error") ;
		}
	}
	
	
	/**
	 * The field is static, so a context set here is seen by every Business instance.
	 */
	public static void setSslContext(SSLContext sslContext) {
		Business.sslContext = sslContext;
	}

	public static SSLContext getSslContext() {
		return sslContext;
	}
	
	//测试注册
	public static void main(final String[] args) {
	    long beginTime = System.currentTimeMillis();
        log.info(new StringBuilder().append("BEGIN INPARAM:String[] args=").append(args).toString());
		try {

			
			ConnConfig config = new ConnConfig();
			// The sample connects to a local server on port 40623.
			config.setServer("127.0.0.1",40623);
			///////配置证书验证/////////////////
			config.setUserKeyFile_JKS("d:\\commcert.jks", "11111111".toCharArray());
			
			/////////配置密码卡///////////////////
			config.setDeviceID("JSOFT_LIB");
			config.setHardDriver("C:\\WINDOWS\\system32\\dapkcs11.dll:1");
			Business bs = new Business(config);
			
			//向CA申请证书
			CertReqRequest request = new CertReqRequest();
			//注册的客户端证书DN
			request.setCertDN("cn=test2,O=ExampleOrg,C=CN");
			// The template id is passed as a string.
			request.setCtmlName("6");  /////////模板的id
			SimpleDateFormat formatter=new SimpleDateFormat("yyyyMMddHHmmssSSS");
			// The not-before value is the current time as a 17-digit string running from the year
			// down to the millisecond.
			request.setNotBefore(formatter.format(new Date()));
			request.setValidate("360");
			// The returned Response is not examined in this sample.
			bs.doBusiness(request);
			
			int i = 0;
		} catch (Exception ex) {
		    // Any failure in the sample is both logged and printed, and the method then goes on to
		    // log its total time.
		    log.error("", ex);
		    System.out.println(ex.toString());
		}
		long endTime = System.currentTimeMillis() - beginTime;
        log.info(new StringBuilder().append("END TOTALTIME:").append(endTime).append(" ").toString());
	}
}
