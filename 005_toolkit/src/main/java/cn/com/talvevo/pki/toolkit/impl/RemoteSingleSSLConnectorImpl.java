/*
 * Sends one mapped request to a remote server over a TLS socket and returns the mapped reply.
 * doBusiness turns the Request into bytes with the mapping for the configured protocol name, then
 * calls connect and then request. connect reads a JKS keystore and stores the non-CA certificate's
 * subject DN and hex serial in the shared Configuration. request then sends these as Operator-DN
 * and Operator-SN headers, so connect must run first. The socket factory is built once and kept in
 * a field until clear() drops it, while each request opens and closes its own socket.
 */
package cn.com.talvevo.pki.toolkit.impl;

import cn.com.talvevo.common.log.JITLogManager;
import cn.com.talvevo.common.log.JITLogger;
import cn.com.talvevo.common.om.IMapping;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.pki.core.IDAException;
import cn.com.talvevo.pki.core.Request;
import cn.com.talvevo.pki.toolkit.Configuration;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Enumeration;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RemoteSingleSSLConnectorImpl extends AbstractConnector {

    private static final Logger log = LoggerFactory
	    .getLogger(RemoteSingleSSLConnectorImpl.class);

    /**
     * Shared with connect, which writes the certificate DN and serial into it that request later
     * reads back into headers.
     */
    private Configuration config;

    /**
     * Lazily built by connect on first use and reused on later calls; clear() sets it to null so
     * the next connect builds a new one.
     */
    private SSLSocketFactory sf = null;

    private boolean debug = false;

    private String osname = "AIX";

    private SSLContext sslContext;

    /**
     * Debug output is switched on only when the system property connector.debug equals "true",
     * ignoring case; any other value or a missing property leaves it off.
     */
    public RemoteSingleSSLConnectorImpl(Configuration config) {
	String debugStr = System.getProperty("connector.debug");
	if (debugStr != null && debugStr.equalsIgnoreCase("true")) {
	    this.debug = true;
	}

	this.config = config;
    }

    public Object doBusiness(Request request) throws Exception {
	long beginTime = System.currentTimeMillis();
	log.debug("BEGIN INPARAM:Request request=" + request);
	// 创建映射
	String protocolName = this.config.getProtocolName();
	log.debug("protocolName:" + protocolName);
	// The protocol name picks the mapping that both encodes the request and decodes the reply, so
	// both directions use the same wire format.
	IMapping mapping = BeanMapping.getInstance(protocolName).getMapping();
	byte[] reqData = mapping.mapToArray(request);

	// 连接
	Socket socket = connect();
	String requestType = request.getReqType();
	// 提交请求
	byte[] recvData = request(socket, requestType, reqData);
	// 结果转换并且拼包
	Object returnObject = mapping.mapFromArray(null, recvData);
	long endTime = System.currentTimeMillis() - beginTime;
	log.debug("END TOTALTIME:" + endTime);
	return returnObject;
    }

    /**
     * Loads a JKS keystore and scans every alias, skipping certificates whose basic constraints
     * mark them as a CA. Each non-CA certificate overwrites the previous match, so the one
     * returned is the last in alias order. Returns null when no non-CA certificate exists, and
     * errors are printed rather than thrown.
     */
    public static X509Cert readKeyStore(String keyStorePath,
	    char[] keyStorePass) throws IDAException {
	new File(keyStorePath);
	KeyStore keyStore = null;
	try {
	    // 初始化KEYSTORE
	    keyStore = KeyStore.getInstance("JKS");
	    FileInputStream fin = new FileInputStream(keyStorePath);
	    try {
		keyStore.load(fin, keyStorePass);
	    } finally {
		fin.close();
	    }
	} catch (Exception ex) {
	    ex.printStackTrace();
	}
	X509Cert first = null;
	try {
	    Enumeration enmueration = keyStore.aliases();
	    while (enmueration.hasMoreElements()) {
		String alias = (String) enmueration.nextElement();
		Certificate tmpCert = keyStore.getCertificate(alias);
		X509Cert x509Cert = new X509Cert(tmpCert.getEncoded());
		if (x509Cert.getBasicConstraints() != null
			&& x509Cert.getBasicConstraints().getIsCA()) {
		    continue;
		} else {
		    first = x509Cert;
		}
	    }
	} catch (Exception ex) {
	    ex.printStackTrace();
	}
	return first;
    }

    /**
     * Forces the next connect to rebuild the socket factory; an open socket is not affected.
     */
    public void clear() {
	long beginTime = System.currentTimeMillis();
	log.debug("BEGIN INPARAM:");
	this.sf = null;
	long endTime = System.currentTimeMillis() - beginTime;
	log.debug("END TOTALTIME:" + endTime + " ");
    }

    private Socket connect() throws Exception {
	long beginTime = System.currentTimeMillis();
	log.debug("BEGIN INPARAM:");
	if (this.config == null) {
	    throw new Exception("ConnConfig must not be null.");
	}

	// The keystore is reread on every connect, so a replaced file takes effect on the next request
	// without calling clear().
	X509Cert cert = readKeyStore(this.config.getUserKeyPath(), this.config.getUserKeyPassword());

	if (cert == null) {
	    throw new Exception("jks文件内容不正确");
	}
	this.config.setCommCertDN(cert.getSubject());
	// The serial is written as uppercase hex, for example serial 255 becomes "FF".
	this.config.setCommCertSN(cert.getSerialNumber().toString(16)
		.toUpperCase());

	if (this.sf == null) {
	    // Reads java.specification.version, e.g. "1.3" gives 1.3f, so only VMs
	    // at 1.3 or below use the default factory.
	    String strVmVersion = System.getProperty("java.specification.version");
	    float ftVmVersion = Float.parseFloat(strVmVersion);
	    if (ftVmVersion <= 1.3) {
		this.sf = (SSLSocketFactory) SSLSocketFactory.getDefault();
	    } else {
		this.sf = getSSLSocketFactory();
	    }

	    debug("--------------- Connection Properties -------------");
	    debug("server ip=" + this.config.getServerIP());
	    debug("server port=" + this.config.getServerPort());
	    debug("---------------------------------------------------\n");
	    debug("to prepare connect to server ......");
	    
	}

	// createSocket connects to the configured host and port; the handshake follows only after
	// timeout and client mode are set.
	SSLSocket sslSocket = (SSLSocket) this.sf.createSocket(
		this.config.getServerIP(), this.config.getServerPort());

	// 设置超时
	String timeOut = System.getProperty("connector.timeout");
	int iTimeOut = 0;

	// The system property wins over the configuration; an empty or non-numeric value falls back to
	// config.getTimeOut(). For example "5000" gives a 5000 ms read timeout, while a value of 0
	// means reads wait with no limit.
	if (timeOut != null && !"".equals(timeOut)) {
	    try {
		iTimeOut = Integer.parseInt(timeOut);
	    } catch (Throwable ex) {
		iTimeOut = this.config.getTimeOut();
	    }
	} else {
	    iTimeOut = this.config.getTimeOut();
	}
	sslSocket.setSoTimeout(iTimeOut);
	debug("SSL socket time out is:" + iTimeOut);
	sslSocket.setUseClientMode(true);
	sslSocket.startHandshake();
	debug("get SSL socket connection OK.");
	long endTime = System.currentTimeMillis() - beginTime;
	log.debug("END TOTALTIME:" + endTime + " OUTPARAM:Socket=" + sslSocket);
	return sslSocket;
    }

    /**
     * Writes an HTTP-style POST header plus the body, reads the reply header byte by byte, takes
     * the body length from Content-Length and then reads exactly that many bytes. Any failure is
     * logged and rethrown wrapped in a new Exception. The streams and socket are closed in all
     * cases, so each socket serves one exchange.
     */
    private byte[] request(Socket socket, String requestType, byte[] request)
	    throws Exception {
	long beginTime = System.currentTimeMillis();
	log.debug("BEGIN INPARAM:Socket socket=" + socket
		+ ", String requestType=" + requestType + ", byte[] request="
		+ request);
	OutputStream ous = socket.getOutputStream();
	InputStream ins = socket.getInputStream();

	try {
	    debug("to pepare send request data ......");
	    debug("request data length=" + request.length);
	    StringBuffer buffer = new StringBuffer();
	    buffer.append("POST / HTTP/1.1\r\n");
	    buffer.append("Service-Type: " + requestType + "\r\n");
	    buffer.append("Content-Length: " + request.length + "\r\n");
	    buffer.append("Operator-SN: " + this.config.getCommCertSN()
		    + "\r\n");
	    buffer.append("Operator-DN: " + this.config.getCommCertDN()
		    + "\r\n");
	    buffer.append("\r\n");
	    // The header text is encoded with the platform default charset, so non-ASCII characters in
	    // the DN depend on that setting.
	    byte[] header = buffer.toString().getBytes();

	    byte[] sendData = new byte[header.length + request.length];

	    System.arraycopy(header, 0, sendData, 0, header.length);
	    System.arraycopy(request, 0, sendData, header.length,
		    request.length);

	    debug("get net IOStream OK.");
	    ous.write(sendData);
	    ous.flush();
		
	    debug("\n------------------ Request Data -------------------");
	    debug(new String(sendData));
	    debug("---------------------------------------------------\n");
	    debug("send data OK.");
	    int hr = 0;
	    int tag = 0;

	    boolean gotHeader = false;
	    ByteArrayOutputStream bous = new ByteArrayOutputStream();
	    while ((hr = ins.read()) != -1) {
		// Counts consecutive CR and LF bytes (13 and 10); any other byte resets the count. The
		// header ends at four in a row, as in "\r\n\r\n"; a bare "\n\n" reaches only two and does
		// not end it.
		if (hr == 10 || hr == 13) {
		    tag++;
		} else if (tag != 0) {
		    tag = 0;
		}
		bous.write(hr);
		if (tag == 4) {
		    gotHeader = true;
		    break;
		}
	    }

	    // Reached when the stream ends before four consecutive line-break bytes arrive.
	    if (!gotHeader) {
		debug("HttpRequest data format error: couldn't find HTTP header.");
		throw new Exception(
			"HttpRequest data format error: couldn't find HTTP header.");
	    }

	    int dataLen = 0;
	    BufferedReader bufferedReader = new BufferedReader(
		    new InputStreamReader(new ByteArrayInputStream(bous
			    .toByteArray())));
	    String str = null;
	    while ((str = bufferedReader.readLine()) != null) {
		// The match is case-sensitive. "Content-Length:" is 15 characters, so substring(15) of
		// "Content-Length: 120" gives " 120", which trim turns into 120.
		if (str.startsWith("Content-Length:")) {
		    String contentLenStr = str.substring(15, str.length()).trim();
		    dataLen = Integer.parseInt(contentLenStr);
		    break;
		}
	    }
	    debug("response data length=" + dataLen);
	    // A missing Content-Length leaves dataLen at 0, so a reply without that header is rejected
	    // here.
	    if (dataLen <= 0) {
		throw new Exception("data length: " + dataLen + " is inviable.");
	    }
	    byte[] response = new byte[dataLen];
	    int readLen = ins.read(response);
	    if (readLen == -1) {
		throw new Exception("read data content error.");
	    }
	    // A single read may return fewer bytes than asked for, so reading continues until the byte
	    // count reaches dataLen, copying each chunk in at the current offset.
	    while (readLen < dataLen) {
		byte[] tmp = new byte[dataLen - readLen];
		int readed = ins.read(tmp);
		System.arraycopy(tmp, 0, response, readLen, readed);
		readLen += readed;
	    }
	    debug("receive data OK.");
	    debug("\n------------------ Response Data -------------------");
	    debug(new String(response));
	    debug("---------------------------------------------------\n");
	    debug("disconnect connection OK.");
	    long endTime = System.currentTimeMillis() - beginTime;
	    log.debug("END TOTALTIME:" + endTime + " OUTPARAM:byte[]="
		    + response);
	    return response;
	} catch (Throwable ex) {
	    log.error("", ex);
	    throw new Exception(ex);
	} finally {
	    try {
		if (ins != null) {
		    ins.close();
		}
	    } catch (Exception ex) {
		log.error("", ex);
	    }
	    try {
		if (ous != null) {
		    ous.close();
		}
	    } catch (Exception ex) {
		log.error("", ex);
	    }
	    try {
		if (socket != null) {
		    socket.close();
		}
	    } catch (Exception ex) {
		log.error("", ex);
	    }
	}
    }

    /**
     * Output is written only when the debug flag is set. It goes to the TOOLKIT debug logger if
     * one exists, otherwise to standard output, prefixed with the current thread's name.
     */
    private void debug(String str) {
	long beginTime = System.currentTimeMillis();
	log.debug("BEGIN INPARAM:String str=" + str);
	if (this.debug) {
	    JITLogger debugLogger = JITLogManager.getDebugLogger("TOOLKIT");
	    if (debugLogger != null) {
		debugLogger.log("[" + Thread.currentThread().getName() + "]-"
			+ str);
	    } else {
		System.out.println("[" + Thread.currentThread().getName() + "]-"
			+ str);
	    }
	}
	long endTime = System.currentTimeMillis() - beginTime;
	log.debug("END TOTALTIME:" + endTime + " ");
    }

    public void setSslContext(SSLContext sslContext) {
	this.sslContext = sslContext;
    }

    public SSLContext getSslContext() {
	return sslContext;
    }

    /**
     * Initialising with a null KeyStore makes the factory use the runtime's default trust store to
     * check the server certificate.
     */
    private TrustManager[] getTrustManagers() throws IOException,
	    GeneralSecurityException {
	long beginTime = System.currentTimeMillis();
	log.debug("BEGIN INPARAM:");
	TrustManagerFactory tmf = TrustManagerFactory
		.getInstance(TrustManagerFactory.getDefaultAlgorithm());
	tmf.init((KeyStore) null);
	TrustManager[] tms = tmf.getTrustManagers();
	long endTime = System.currentTimeMillis() - beginTime;
	log.debug("END TOTALTIME:" + endTime + " OUTPARAM:TrustManager[]=" + tms);
	return tms;
    }

    private SSLSocketFactory getSSLSocketFactory() throws IOException,
	    GeneralSecurityException {

	long beginTime = System.currentTimeMillis();
	log.debug("BEGIN INPARAM:");
	TrustManager[] tms = this.getTrustManagers();

	SSLContext context = SSLContext.getInstance("TLS");

	// With null key managers no client certificate is offered in the handshake, and the null
	// random source makes the runtime use its default.
	context.init(null, tms, null);

	SSLSocketFactory ssf = context.getSocketFactory();
	long endTime = System.currentTimeMillis() - beginTime;
	log.debug("END TOTALTIME:" + endTime + " OUTPARAM:SSLSocketFactory="
		+ ssf);
	return ssf;
    }

    public boolean isDebug() {
	return this.debug;
    }

    public void setDebug(boolean debug) {
	this.debug = debug;
    }
}
