/*
 * Sends a request to a remote server over TLS and maps the reply back into an object. doBusiness
 * turns the request into bytes with the BeanMapping for the configured protocol file. connect()
 * opens and handshakes a socket, and request() sends the bytes behind an HTTP-style POST header,
 * then reads back a header and a Content-Length body. connect() builds the SSL socket factory only
 * while sf is null, choosing its key source by device ID, Java version and JVM vendor, and keeps
 * it until clear(). Several branches set global javax.net.ssl system properties or register
 * security providers, so their effects reach beyond this connector.
 */
package cn.com.talvevo.pki.toolkit.impl;

import cn.com.talvevo.common.log.JITLogManager;
import cn.com.talvevo.common.log.JITLogger;
import cn.com.talvevo.common.om.IMapping;
import cn.com.talvevo.pki.core.Request;
import cn.com.talvevo.pki.toolkit.Configuration;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.net.Socket;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.util.prefs.Preferences;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 动态连接器
 */
public class RemoteNoStaticConnectorImpl extends AbstractConnector {
	
	private static final Logger log = LoggerFactory.getLogger(RemoteNoStaticConnectorImpl.class);
	
	//配置对象
	private Configuration config;
	
	//IBM的配置和参数
	private static final String IBMPROVIDER="IBMPKCS11Impl";
	/**
	 * PKCS11IBM is the key store type used on the second vendor branch; IBMPKCS11 and SUNPKCS11
	 * are class names loaded by reflection at runtime, so neither class is needed at compile time.
	 */
	private static final String PKCS11 = "PKCS11";
	private static final String PKCS11IBM = "PKCS11IMPLKS";
	private static final String IBMPKCS11 = "com.ibm.crypto.pkcs11impl.provider.IBMPKCS11Impl";
	private static final String SUNPKCS11 = "sun.security.pkcs11.SunPKCS11";

	//SSL套接字工厂对象
	private SSLSocketFactory sf = null;
	/**
	 * Gates all output of debug(); it is turned on by the connector.debug system property in the
	 * constructor or by setDebug.
	 */
	private boolean debug = false;
	
	//操作系统名称
	private String osname="AIX";

	//SSL环境
	private SSLContext sslContext;

	/**
	 * Written into javax.net.ssl.keyStoreProvider on the PKCS11 branches; the constructor replaces
	 * it with config.getProviderName() when that is non-null.
	 */
	private String sunProvider = "SunPKCS11-SJYPROVIDER";

	/**
	 *构造器
	 * 
	 *@param config 配置对象
	 */
	public RemoteNoStaticConnectorImpl(Configuration config) {
		// Only the value true, in any letter case, enables debug output; an absent or different
		// value leaves it false.
		String debugStr = System.getProperty("connector.debug");
		if (debugStr != null && debugStr.equalsIgnoreCase("true"))
			debug = true;

		this.config = config;
		// config is dereferenced directly here, so it must be non-null when the connector is
		// built.
		if (config.getProviderName() != null)
			sunProvider = config.getProviderName();
	}

	/**
	 *请求处理
	 * 
	 *@param request 请求对象
	 *@throws 异常
	 */
	public Object doBusiness(Request request) throws Exception {
		
		long beginTime=System.currentTimeMillis();
		log.debug("BEGIN INPARAM:Request request="+request);

		// 获取协议文件
		String protocolName = config.getProtocolName();
		log.debug("protocolName:"+protocolName);
		// The mapping object is cached per protocol name, so the XML file is parsed only on the
		// first call for that name.
		IMapping mapping = BeanMapping.getInstance(protocolName).getMapping();
		//协议映射
		byte[] reqData = mapping.mapToArray(request);
		// Each call opens a new socket, and request() closes it in its finally block whatever the
		// outcome.
		Socket socket = connect();
		String requestType=request.getReqType();
		byte[] recvData = request(socket, requestType,reqData);
		Object returnObject= mapping.mapFromArray(null, recvData);

		// endTime holds the elapsed milliseconds, not a clock time.
		long endTime=System.currentTimeMillis()-beginTime;
		log.debug("END TOTALTIME:"+endTime);	 
		return returnObject;
	}

	/**
	 * 清除缓冲属性
	 */
	public void clear() {
		long beginTime=System.currentTimeMillis();
		log.debug("BEGIN INPARAM:");

		// The next connect() rebuilds the factory from the current configuration; sslContext is
		// kept, so the second vendor branch reuses it.
		sf = null;

		long endTime=System.currentTimeMillis()-beginTime;
		log.debug("END TOTALTIME:"+endTime+" ");
	}

	//连接方法

	/**
	 *连接
	 *@return 套接字
	 *@see Socket
	 *@throws 异常
	 */
	private Socket connect() throws Exception {
		
		long beginTime=System.currentTimeMillis();
		log.debug("BEGIN INPARAM:");

		if (config == null)
			throw new Exception("ConnConfig must not be null.");
		// The factory is built only on the first call after construction or clear(); later calls
		// reuse sf and only open a socket.
		if (sf == null) {
			String deviceID = config.getDeviceID();
			if (deviceID == null || deviceID.equals(""))
				throw new Exception("DeviceID must not be null!");
			if (deviceID.equals("JSOFT_LIB")) {
				// java.specification.version is parsed, so "1.3" gives 1.3 and "17" gives 17.
				String strVmVersion = System.getProperty("java.specification.version");
				float ftVmVersion=Float.parseFloat(strVmVersion);
				// Example: a version of 1.8 is above 1.3, so getSSLSocketFactory() builds the
				// context from the configured key store; only 1.3 or lower takes the two branches
				// below.
				if(ftVmVersion<=1.3){
					// A blank key path selects the in-memory JKS bytes from config.getJksFile();
					// otherwise the path is published through system properties.
					if (config.getUserKeyPath() == null
							|| config.getUserKeyPath().trim().equals("")) {
						ByteArrayInputStream keyStoreFile=new ByteArrayInputStream(config.getJksFile());
						final SSLContext context = SSLContext.getInstance("TLS");
		        		KeyStore ks = KeyStore.getInstance("JKS");
		        		// A null password loads the JKS without an integrity check; the user key
		        		// password is needed only to recover private keys in kf.init.
		        		ks.load(keyStoreFile, null);		        			        		
		        		
		        		KeyManagerFactory kf = KeyManagerFactory.getInstance("SunX509");
						kf.init(ks, config.getUserKeyPassword());        		
		        		
		        		// Passing null trust managers lets the context use the default trust
		        		// managers of the installed providers.
		        		context.init(kf.getKeyManagers(), null, null);		        		
		        		
		        		sf=context.getSocketFactory();
					}else{
						// These global SSL system properties affect every default SSL socket in
						// the JVM, and the default factory built from them is used on this branch.
						System.setProperty("javax.net.ssl.trustStore", config
							.getUserKeyPath());
						System.setProperty("javax.net.ssl.keyStore", config
							.getUserKeyPath());
						System.setProperty("javax.net.ssl.keyStorePassword",
							new String(config.getUserKeyPassword()));
						sf = (SSLSocketFactory) SSLSocketFactory.getDefault();
					}			
				}else{
					sf = getSSLSocketFactory();
				}

				debug("--------------- Connection Properties -------------");
				debug("server ip=" + config.getServerIP());
				debug("server port=" + config.getServerPort());
				debug("trust store=" + config.getUserKeyPath());
				debug("user key store=" + config.getUserKeyPath());
				debug("user key password=******");
				debug("---------------------------------------------------\n");
				debug("to prepare connect to server ......");

			} else if (deviceID.equals("JSJY05B_LIB")) {
				// Vendor matching below is a case-insensitive substring test on this value.
				String vmVender =System.getProperty("java.vm.vendor");
				String configName = config.getCfgName();
				//--sun
				if (vmVender.toUpperCase().indexOf("SUN") != -1) {
					// Key material comes from a PKCS11 token: keyStore NONE means no file is read,
					// and the PIN is taken from config.getP11Password().
					System.setProperty("javax.net.ssl.keyStoreType", "PKCS11");
					//Others not use file
					System.setProperty("javax.net.ssl.keyStoreProvider",
						sunProvider);
					System.setProperty("javax.net.ssl.keyStore", "NONE");
					System.setProperty("javax.net.ssl.keyStorePassword", new String(config.getP11Password()));
					String userKeyType=config.getUserKeyType();
					System.setProperty("javax.net.ssl.trustStoreType",userKeyType);
					String trustStorePath=config.getUserKeyPath();
					System.setProperty("javax.net.ssl.trustStore",trustStorePath);
					
					debug("--------------- Connection Properties -------------");
					debug("keyStoreType=PKCS11");
					debug("trustStoreType=PKCS11");
					debug("keyStore=NONE");
					debug("trustStore=NONE");
					debug("keyStoreProvider=" + sunProvider);
					debug("user key password=******");
					debug("---------------------------------------------------\n");
					debug("to prepare connect to server ......");
					
					// add PKCS#11
					Class[] strArgsClass = {String.class};
					// The provider is built by reflection with configName as its single String
					// argument, then registered before the default factory is fetched.
					Object[] strArgs = {configName};
					try {
						Class cls = Class.forName(SUNPKCS11);
						Constructor strArgsConstructor = cls
								.getConstructor(strArgsClass);
						Provider p = (Provider) createObject(strArgsConstructor,
								strArgs);
						// If a provider with the same name is already installed, addProvider
						// leaves the provider list unchanged.
						Security.addProvider(p);
						sf = (SSLSocketFactory) SSLSocketFactory.getDefault();
					} catch (ClassNotFoundException e) {
						log.error("",e);
						// Reflection failures are logged and replaced by a plain message; the
						// cause is not attached to the new exception.
						throw new Exception(SUNPKCS11 + " was not found .");
					} catch (NoSuchMethodException e) {
						log.error("",e);
						throw new Exception("Method was not found .");
					}
					
				} else if (vmVender.toUpperCase().indexOf("IBM") != -1) {
					// sslContext is built once per connector and survives clear(); a context
					// supplied through setSslContext skips all of the provider setup below.
					if (sslContext == null) {
						try {
							debug("--------------- Connection Properties -------------");
							debug("keyStoreType=PKCS11IMPLKS");
							debug("trustStoreType=JKS");
							debug("keyStore=IBMPKCS11Impl");
							debug("trustStore=NONE");
							debug("keyStoreProvider=IBMPKCS11Impl");
							debug("user key password=******");
							debug("---------------------------------------------------\n");
							debug("to prepare connect to server ......");
							Class cls = null;
							// The token provider is installed only when absent; its driver path
							// and PIN are put into user preferences just before it is instantiated
							// and removed right after.
							if(Security.getProvider(IBMPROVIDER)==null){
								cls = Class.forName(IBMPKCS11);
								Preferences prefs = Preferences.userNodeForPackage(cls);
								prefs.put("IBMPKCSImpl DLL", config.getHardDriver());
								prefs.put("IBMPKCSImpl password", new String(config.getP11Password()));
								Provider pl = (Provider)cls.newInstance();
								Security.addProvider(pl);
								prefs.remove("IBMPKCSImpl DLL");
								prefs.remove("IBMPKCSImpl password");
							}
							
							// IBMJSSE2 is added only if missing, because the key manager, trust
							// manager and context below are requested from that provider by name.
							if(Security.getProvider("IBMJSSE2")==null){
								Class ibmP2 = Class.forName("com.ibm.jsse2.IBMJSSEProvider2");
								Provider px = (Provider)ibmP2.newInstance();
								Security.addProvider(px);
							}
							
							KeyStore ks = KeyStore.getInstance(PKCS11IBM);

							// The token key store is loaded with a null stream and the user key
							// password, which also unlocks its keys in kmf.init.
							ks.load(null, config.getUserKeyPassword());
							KeyManagerFactory kmf = KeyManagerFactory.getInstance(
									"IBMX509", "IBMJSSE2");
							kmf.init(ks, config.getUserKeyPassword());
							TrustManagerFactory tmf = TrustManagerFactory
									.getInstance("IbmX509", "IBMJSSE2");
							tmf.init(ks);
							sslContext = SSLContext.getInstance("TLS", "IBMJSSE2");
							// Trust managers come from getTrustManagers(), which reads the
							// configured key path or in-memory JKS rather than the token store.
							sslContext.init(kmf.getKeyManagers(),
									getTrustManagers(), null);
						} catch (ClassNotFoundException e) {
							log.error("",e);
							throw new Exception(IBMPKCS11 + " was not found .");
						}						
					}
					// Reached with either a freshly built context or one reused from an earlier
					// call.
					sf = sslContext.getSocketFactory();
				} else {
					// HEWLETT, and any other vendor but Sun and IBM, loads the SunPKCS11 provider.
					System.setProperty("javax.net.ssl.keyStoreType", "PKCS11");
					System.setProperty("javax.net.ssl.keyStore", "NONE");
					System.setProperty("javax.net.ssl.keyStoreProvider",
		   					sunProvider);
					
					System.setProperty("javax.net.ssl.keyStorePassword", new String(config.getP11Password()));
					String userKeyType=config.getUserKeyType();
					System.setProperty("javax.net.ssl.trustStoreType",userKeyType);
					String userKeyPath=config.getUserKeyPath();
					System.setProperty("javax.net.ssl.trustStore",userKeyPath);

					debug("--------------- Connection Properties -------------");
					debug("keyStoreType=PKCS11");
					debug("trustStoreType=PKCS11");
					debug("keyStore=NONE");
					debug("trustStore=NONE");
					debug("keyStoreProvider=" + sunProvider);
					debug("user key password=******");
					debug("---------------------------------------------------\n");
					debug("to prepare connect to server ......");

					// add PKCS#11
					Class[] strArgsClass = {String.class};
					Object[] strArgs = {configName};
					try {
						Class cls = Class.forName(SUNPKCS11);
						Constructor strArgsConstructor = cls.getConstructor(strArgsClass);
						Provider p = (Provider) createObject(strArgsConstructor,strArgs);
						Security.addProvider(p);
						sf = (SSLSocketFactory) SSLSocketFactory.getDefault();
					} catch (ClassNotFoundException e) {
						log.error("",e);
						throw new Exception(SUNPKCS11 + " was not found .");
					} catch (NoSuchMethodException e) {
						log.error("",e);
						throw new Exception("Method was not found .");
					}

				} 
			} else {
				// sf stays null on this path, so every later call repeats the device ID check.
				throw new Exception("Wrong DeviceID .");
			}
		}

		// createSocket connects to the server IP and port before the timeout and handshake are
		// applied.
		SSLSocket sslSocket = (SSLSocket) sf.createSocket(config.getServerIP(),
				config.getServerPort());
		// Timeout precedence: connector.timeout=5000 gives 5000 ms, while an unparsable value such
		// as abc, an empty value or no property falls back to config.getTimeOut(). A value of 0
		// makes reads wait without limit.
		String timeOut = System.getProperty("connector.timeout");
		int iTimeOut = 0;
		if (timeOut != null && !"".equals(timeOut)) {
			try {
				iTimeOut = Integer.parseInt(timeOut);
			} catch (Throwable ex) {
				iTimeOut = config.getTimeOut();
			}
		} else {
			iTimeOut = config.getTimeOut();
		}
		sslSocket.setSoTimeout(iTimeOut);
		debug("SSL socket time out is:"+iTimeOut);
		sslSocket.setUseClientMode(true);
		
		// Handshaking here makes key, trust or token errors surface in connect() rather than on
		// the first write.
		sslSocket.startHandshake();
		
		debug("get SSL socket connection OK.");
		long endTime=System.currentTimeMillis()-beginTime;
		log.debug("END TOTALTIME:"+endTime+" OUTPARAM:Socket="+sslSocket);	 

		return sslSocket;
	}

	/**
	 * 请求
	 * 
	 *@param socket 套接字
	 *@param requestType 请求类型
	 *@param request 请求对象
	 *@exception java.lang.Exception
	 *@return 回应数据
	 *@see Socket
	 */
	private byte[] request(Socket socket,String requestType, byte[] request) throws Exception {
		long beginTime=System.currentTimeMillis();
		log.debug("BEGIN INPARAM:Socket socket="+socket+", String requestType="+requestType+", byte[] request="+request);
		
		OutputStream ous = socket.getOutputStream();
		InputStream ins = socket.getInputStream();

		try {

			debug("to pepare send request data ......");
			debug("request data length=" + request.length);

            //构造HTTP包头
            StringBuffer buffer=new StringBuffer();
            // For a 120-byte body of type T the header is POST / HTTP/1.1, Service-Type: T and
            // Content-Length: 120, each ending in CRLF, followed by an empty CRLF line; the
            // operator lines appear only when setOperator() supplied a non-null operator.
            buffer.append("POST / HTTP/1.1\r\n");
            buffer.append("Service-Type: "+requestType+"\r\n");
            buffer.append("Content-Length: "+request.length+"\r\n");
            if(operator!=null){
                buffer.append("Operator-SN: "+operator.getOperatorSN()+"\r\n");
                buffer.append("Operator-DN: "+operator.getOperatorDN()+"\r\n");
            }
            buffer.append("\r\n");
            // getBytes() uses the platform default charset, and Content-Length counts only the
            // body bytes, not the header.
            byte[] header=buffer.toString().getBytes();
            // Header and body are joined into one array so they go out in a single write.
            byte[] sendData=new byte[header.length+request.length];
            System.arraycopy(header,0,sendData,0,header.length);
            System.arraycopy(request,0,sendData,header.length,request.length);
            
			
			// write data to connection
			debug("get net IOStream OK.");
			ous.write(sendData);
			ous.flush();
			debug("\n------------------ Request Data -------------------");
			debug(new String(sendData));
			debug("---------------------------------------------------\n");
			debug("send data OK.");

			// read data from connection

			int hr = 0,tag = 0;
			// The header is read one byte at a time so no body byte is consumed; tag counts
			// consecutive CR or LF bytes and any other byte resets it, so the fourth in a row, as
			// in CRLF CRLF, ends the header.
			boolean gotHeader=false;
			ByteArrayOutputStream bous=new ByteArrayOutputStream();
			while((hr=ins.read())!=-1){
				if(hr==10||hr==13)
					tag++;
				else if(tag!=0)
					tag=0;
				bous.write(hr);
				if(tag==4){
					gotHeader=true;
					break;
				}
			}

			// Reached when the stream ends before four consecutive CR or LF bytes appear.
			if(!gotHeader){
				debug("HttpRequest data format error: couldn't find HTTP header.");
				throw new Exception("HttpRequest data format error: couldn't find HTTP header.");
			}
			
			int dataLen=0;
			BufferedReader bufferedReader=new BufferedReader(new InputStreamReader(new ByteArrayInputStream(bous.toByteArray())));
			String str=null;

			// Only the first line starting exactly with Content-Length: is used; substring(15)
			// drops that 15-character prefix, so Content-Length: 42 yields 42. A missing header
			// leaves dataLen at 0, which is rejected below, and a non-numeric value fails in
			// parseInt.
			while((str=bufferedReader.readLine())!=null){
				if(str.startsWith("Content-Length:")){
					String contentLenStr=str.substring(15,str.length()).trim();
					dataLen=Integer.parseInt(contentLenStr);
					break;
				}
			}
			
			debug("response data length=" + dataLen);
						
			if(dataLen<=0)
				throw new Exception("data length: "+dataLen+" is inviable.");
			
			byte[] response=new byte[dataLen];
			// One read may return fewer bytes than requested, so the loop copies further reads in
			// at the current offset; with dataLen 100 and a first read of 60, the next buffer asks
			// for 40.
			int readLen=ins.read(response);	
			if(readLen==-1)
				throw new Exception("read data content error.");
			while(readLen<dataLen){
				byte[] tmp=new byte[dataLen-readLen];
				int readed=ins.read(tmp);
				System.arraycopy(tmp, 0, response, readLen, readed);
				readLen+=readed;
			}

			debug("receive data OK.");
			debug("\n------------------ Response Data -------------------");
			debug(new String(response));
			debug("---------------------------------------------------\n");
			debug("disconnect connection OK.");
			long endTime=System.currentTimeMillis()-beginTime;
			log.debug("END TOTALTIME:"+endTime+" OUTPARAM:byte[]="+response);	 
			 		
			return response;

		} catch (Throwable ex) {
			// Any Throwable, including Errors, is logged and rethrown wrapped in an Exception.
			log.error("",ex);
			throw new Exception(ex);
		} finally {
			// The input stream, output stream and socket are closed in separate try blocks, so a
			// failure closing one still lets the others close.
			try {
				if (ins != null)
					ins.close();
			} catch (Exception ex) {
				log.error("",ex);
			}
			try {
				if (ous != null) {
					ous.close();
				}
			} catch (Exception ex) {
				log.error("",ex);
			}
			try {
				if (socket != null)
					socket.close();
			} catch (Exception ex) {
				log.error("",ex);
			}
		}
	}

	//Debug info display

	/**
	 *显示debug信息
	 *@param str 字符串
	 */
	private void debug(String str) {
		
		long beginTime=System.currentTimeMillis();
		log.debug("BEGIN INPARAM:String str="+str);
		
		// Output is written only when debug is set, to the TOOLKIT debug logger when one exists or
		// else to standard output, prefixed with the thread name; the slf4j entry and exit lines
		// are logged regardless.
		if(debug){
			JITLogger debugLogger=JITLogManager.getDebugLogger("TOOLKIT");
			if(debugLogger!=null){
				debugLogger.log("["+Thread.currentThread().getName()+"]-"+str);
			}else{
				System.out.println("["+Thread.currentThread().getName()+"]-"+str);
			}
		}
		long endTime=System.currentTimeMillis()-beginTime;
		log.debug("END TOTALTIME:"+endTime+" ");

	}
	
	//通过构造器反射创建对象
	public static Object createObject(Constructor constructor,Object[] arguments) throws Exception {
		
		long beginTime=System.currentTimeMillis();
		log.debug("BEGIN INPARAM:Constructor constructor="+constructor+", Object[] arguments="+arguments);

		Object object = null;
		try {
			// All four reflective failures become the same message; the original exception is
			// logged but not set as the cause.
			object = constructor.newInstance(arguments);
			
			long endTime=System.currentTimeMillis()-beginTime;
			log.debug("END TOTALTIME:"+endTime+" OUTPARAM:Object="+object);	 

			return object;
		} catch (InstantiationException e) {
			log.error("",e);
			throw new Exception("construct security provider of PKCS11 error");
		} catch (IllegalAccessException e) {
			log.error("",e);
			throw new Exception("construct security provider of PKCS11 error");
		} catch (IllegalArgumentException e) {
			log.error("",e);
			throw new Exception("construct security provider of PKCS11 error");
		} catch (InvocationTargetException e) {
			log.error("",e);
			throw new Exception("construct security provider of PKCS11 error");
		}
	}

//外部可以设置本地环境信息
	/**
	 *设置SSLContext环境的sslContext属性
	 *@param sslContext SSLContext环境
	 */
	public void setSslContext(SSLContext sslContext) {
		// A context set before the first connect() is used as is on the second vendor branch; the
		// other branches never read it.
		this.sslContext = sslContext;
	}
	
	/**
	 *返回SSLContext环境的sslContext属性
	 * 
	 *@return SSLContext环境
	 */
	public SSLContext getSslContext() {
		return sslContext;
	}
	
	
	/**
	 *main函数
	 *@param args 输入参数
	 */
	public static void main(String[] args) {
	
		// main only records its entry and elapsed time.
		long beginTime=System.currentTimeMillis();
		log.debug("BEGIN INPARAM:String[] args="+args);
	
		long endTime=System.currentTimeMillis()-beginTime;
		log.debug("END TOTALTIME:"+endTime+" ");
		
	}

    /**
     * 获得SSL密钥管理工厂.
     * 
     *@throws 异常
     *@return 密钥管理对象
     */
    protected KeyManager[] getKeyManagers() throws IOException, GeneralSecurityException {
        
    	long beginTime=System.currentTimeMillis();
		log.debug("BEGIN INPARAM:");

		// Uses the platform default algorithm and the key store type from config.getUserKeyType().
		String alg = KeyManagerFactory.getDefaultAlgorithm();
        KeyManagerFactory kmFact = KeyManagerFactory.getInstance(alg);
        KeyStore ks = KeyStore.getInstance(config.getUserKeyType());
        // A blank path loads the in-memory JKS bytes with a null password; otherwise the file is
        // loaded with the user key password, which also unlocks the keys in kmFact.init.
        if (config.getUserKeyPath() == null || config.getUserKeyPath().trim().equals("")) {
        	//通过JKS数据加载密钥信息
    		ByteArrayInputStream keyStoreFile=new ByteArrayInputStream(config.getJksFile());
    		ks.load(keyStoreFile, null);
		}else{
			FileInputStream fis = null;
	        try {
	            fis = new FileInputStream(config.getUserKeyPath());
	        }catch(FileNotFoundException ex){
	        	// A missing file is logged, then rethrown as FileNotFoundException with the same
	        	// message.
	        	log.error("",ex);
	            throw new FileNotFoundException(ex.getMessage());
	        }catch (Exception ex) {
	        	log.error("",ex);
	        }
	        ks.load(fis,config.getUserKeyPassword());
	        fis.close();
		}      
        
        kmFact.init(ks,config.getUserKeyPassword());
        KeyManager[] kms = kmFact.getKeyManagers();
        long endTime=System.currentTimeMillis()-beginTime;
		log.debug("END TOTALTIME:"+endTime+" OUTPARAM:KeyManager[]="+kms);	 
        
        return kms;
    }

    /**
     *返回信任管理器服务.
     * 
     *@return 信任管理器对象
     *@throws 异常
     */
    private TrustManager[] getTrustManagers() throws IOException, GeneralSecurityException {
        
    	long beginTime=System.currentTimeMillis();
		log.debug("BEGIN INPARAM:");

    	// Reads the same key store source as getKeyManagers(), so one store supplies both the
    	// client keys and the trusted certificates.
    	String alg = TrustManagerFactory.getDefaultAlgorithm();
        TrustManagerFactory tmFact = TrustManagerFactory.getInstance(alg);
        KeyStore ks = KeyStore.getInstance(config.getUserKeyType());
       
        if (config.getUserKeyPath() == null || config.getUserKeyPath().trim().equals("")) {
        	//通过JKS数据加载信任信息
    		ByteArrayInputStream keyStoreFile=new ByteArrayInputStream(config.getJksFile());
    		ks.load(keyStoreFile, null);
		}else{
			FileInputStream fis = null;
	        try {
	            fis = new FileInputStream(config.getUserKeyPath());
	        }catch(FileNotFoundException ex){
	        	log.error("",ex);
	            throw new FileNotFoundException(ex.getMessage());
	        }catch (Exception ex) {
	        	log.error("",ex);
	        }
	        ks.load(fis,config.getUserKeyPassword());
	        fis.close();
		} 
        tmFact.init(ks);
        TrustManager[] tms = tmFact.getTrustManagers();
        
        long endTime=System.currentTimeMillis()-beginTime;
		log.debug("END TOTALTIME:"+endTime+" OUTPARAM:TrustManager[]="+tms);	 
        
        return tms;
    }

    /**
     * 返回SSL Socket工厂.
     * 
     *@throws 异常
     *@return SSL Socket工厂对象
     */
    private SSLSocketFactory getSSLSocketFactory() throws IOException, GeneralSecurityException {
        
    	long beginTime=System.currentTimeMillis();
		log.debug("BEGIN INPARAM:");

		 // Trust managers and key managers are loaded separately, so the key store source is read
		 // twice; the null SecureRandom lets the context choose its default.
		 TrustManager[] tms = getTrustManagers();
	     KeyManager[] kms = getKeyManagers();
		 SSLContext context = SSLContext.getInstance("TLS");
	     context.init(kms, tms, null);
	     SSLSocketFactory ssf = context.getSocketFactory();
	     
	     long endTime=System.currentTimeMillis()-beginTime;
			log.debug("END TOTALTIME:"+endTime+" OUTPARAM:SSLSocketFactory="+ssf);	 
	        
	    return ssf;
    }

	public boolean isDebug() {
		return debug;
	}

	/**
	 * Overrides whatever the connector.debug property set in the constructor.
	 */
	public void setDebug(boolean debug) {
		this.debug = debug;
	}
}
