/*
 * Sends requests to a remote server over pooled sockets, encrypting each request body with a
 * symmetric cipher and decrypting the reply. doBusiness maps the Request to bytes with the
 * protocol's mapping, reads a certificate from an XML key store so its subject and hex serial
 * number can go into the header, borrows a socket and hands it to request. request wraps the
 * ciphertext in an HTTP-style POST header, reads the reply header up to the blank line, takes
 * Content-Length bytes, decrypts them and retries only on socket timeouts. The cipher key,
 * mechanism and session are chosen once from the commType system property and cached in fields
 * that doCipher shares.
 */
package cn.com.talvevo.pki.toolkit.impl;

import cn.com.talvevo.common.om.IMapping;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.cipher.JKey;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import cn.com.talvevo.ida.util.pki.encoders.Base64;
import cn.com.talvevo.pki.core.Request;
import cn.com.talvevo.pki.core.SessionPool;
import cn.com.talvevo.pki.toolkit.Configuration;
import cn.com.talvevo.pki.toolkit.socketpool.SocketPoolConfigFactory;
import cn.com.talvevo.pki.toolkit.socketpool.SocketPoolableObjectFactory;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.pool2.impl.GenericObjectPool;
import org.apache.commons.pool2.impl.GenericObjectPoolConfig;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ZFBSM1ConnectorPoolImpl extends AbstractConnector {
	private final static Logger log = LoggerFactory.getLogger(ZFBSM1ConnectorPoolImpl.class);

	/**
	 * Supplies server address, key store location and password, and protocol name, and also
	 * carries the certificate DN and SN that doBusiness writes and request reads back into the
	 * header.
	 */
	private Configuration config;

	// 密钥
	private JKey key = null;

	/**
	 * Filled on the first getCommCert call that finds a matching alias and reused afterwards.
	 */
	private X509Cert commCert = null;

	// 调试标志
	private boolean debug = false;

	/** 通信密钥类型，SM1，SM4，3DES等 */
	private String commType = "SM4";

	/** 密码机密钥算法 */
	private Mechanism mech = null;

	/** Session实例 */
	private Session session = null;

	// 获取socket链接
	private GenericObjectPool<Socket> socketPool;

	/** 重连配置文件路径 */
	public static final String RECONNECT = "./reconnect.ini";

	/**
	 * 构造函数
	 */
	public ZFBSM1ConnectorPoolImpl(Configuration config) {
		// Only a case-insensitive "true" in the connector.debug system property turns on console
		// tracing; otherwise the flag stays false until setDebug.
		String debugStr = System.getProperty("connector.debug");
		if (debugStr != null && debugStr.equalsIgnoreCase("true")) {
			this.debug = true;
		}
		this.config = config;

		// 配置连接池
		GenericObjectPoolConfig poolConfig = SocketPoolConfigFactory.load();

		// Every pooled socket is made by this factory for the configured server IP and port, while
		// sizing and eviction come from SocketPoolConfigFactory.load().
		SocketPoolableObjectFactory socketPoolableObjectFactory = new SocketPoolableObjectFactory(config.getServerIP(),config.getServerPort());

		socketPool = new GenericObjectPool<Socket>(socketPoolableObjectFactory,poolConfig);

	}

	/** 用户签名证书 */
	public static X509Cert readKeyStore(String keyStorePath, char[] keyStorePass) throws Exception {
		// Parses the XML key store at the path, takes the sm2Cert text from the root's children,
		// Base64-decodes and decrypts it with the password, and returns the certificate only when
		// it is not a CA; a CA certificate yields null.
		SAXBuilder builder = new SAXBuilder();
		// 禁止解析外部实体
		builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

		Document document = null;
		X509Cert rootCert = null;
		byte[] certEntity = null;
		if (log.isInfoEnabled()) {
			log.info("readKeyStore(String, char[])");
		}

		try {
			document = builder.build(keyStorePath);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Each child overwrites sm2Cert, so the last child's value is the one decrypted; with no
		// children it stays null.
		Element root = document.getRootElement();
		List list = root.getChildren();
		Iterator it = list.iterator();
		String sm2Cert = null;
		for (int i = 0; i < list.size(); i++) {
			Element e = (Element) it.next();
			sm2Cert = e.getChildText("sm2Cert");
		}
		try {
			// Any decoding or decryption failure is replaced by a generic message and the original
			// cause is not kept.
			certEntity = readCertEntity(sm2Cert, keyStorePass);
		} catch (Exception e) {
			throw new Exception(" 解析证书实体失败");
		}
		try {
			X509Cert x509Cert = new X509Cert(certEntity);
			// Accepted when basic constraints are absent or the CA flag is false; otherwise
			// rootCert stays null and the caller receives null.
			if ((x509Cert.getBasicConstraints() == null) || !x509Cert.getBasicConstraints().getIsCA()) {
				rootCert = x509Cert;
			}
		} catch (Exception ex) {
			throw new Exception(" 解析证书实体失败");
		}

		return rootCert;
	}

	/**
	 * Same steps as readKeyStore, but the XML comes from an in-memory byte array instead of a
	 * path.
	 */
	public static X509Cert readKeyStore_File(byte[] datFile, char[] keyStorePass) throws Exception {
		SAXBuilder builder = new SAXBuilder();
		// 禁止解析外部实体
		builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

		Document document = null;
		X509Cert rootCert = null;
		byte[] certEntity = null;
		if (log.isInfoEnabled()) {
			log.info("readKeyStore(byte[], char[])");
		}

		try {
			ByteArrayInputStream keyStoreFile = new ByteArrayInputStream(datFile);
			document = builder.build(keyStoreFile);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		Element root = document.getRootElement();
		List list = root.getChildren();
		Iterator it = list.iterator();
		String sm2Cert = null;
		// Same last-child-wins rule as readKeyStore.
		for (int i = 0; i < list.size(); i++) {
			Element e = (Element) it.next();
			sm2Cert = e.getChildText("sm2Cert");
		}
		try {
			certEntity = readCertEntity(sm2Cert, keyStorePass);
		} catch (Exception ex) {
			throw new Exception(" 解析证书实体失败");
		}
		try {
			X509Cert x509Cert = new X509Cert(certEntity);
			if ((x509Cert.getBasicConstraints() == null) || !x509Cert.getBasicConstraints().getIsCA()) {
				rootCert = x509Cert;
			}
		} catch (Exception ex) {
			throw new Exception(" 解析证书实体失败");
		}

		return rootCert;
	}

	@Override
	public Object doBusiness(Request request) throws Exception {
		long beginTime = System.currentTimeMillis();
		log.debug("BEGIN" + " " + "INPARAM:Request request=" + request);
		// 根据协议名获取协议对象
		String protocolName = config.getProtocolName();

		log.debug("protocolName:" + protocolName);
		// The mapping is looked up per call by protocol name and is used both to serialize the
		// request and to parse the reply.
		IMapping mapping = BeanMapping.getInstance(protocolName).getMapping();

		// 将请求对象转化为字节数组
		byte[] reqData = mapping.mapToArray(request);

		Socket socket = null;

		try {
			// 从密钥库文件加载证书 TODO 考虑是否要将证书缓存起来不用每次都加载
			X509Cert cert = null;
			// A blank or whitespace-only path falls back to the byte-array key store returned by
			// getJksFile.
			if ((config.getUserKeyPath() != null) && !config.getUserKeyPath().trim().equals("")) {
				cert = readKeyStore(config.getUserKeyPath(), config.getUserKeyPassword());
			} else {
				cert = readKeyStore_File(config.getJksFile(), config.getUserKeyPassword());
			}
			// request reads these two values from config for the Operator headers, so they must be
			// set before it runs; the serial is upper-case hex, e.g. 255 becomes "FF".
			config.setCommCertDN(cert.getSubject());
			config.setCommCertSN(cert.getSerialNumber().toString(16).toUpperCase());

			// This socket is returned to the pool or invalidated inside request's finally block,
			// not here.
			socket = socketPool.borrowObject();

			String requestType = request.getReqType();

			byte[] recvData = request(socket, requestType, reqData);

			// 将返回数据包转化为对象返回
			Object returnObject = mapping.mapFromArray(null, recvData);
			long endTime = System.currentTimeMillis() - beginTime;
			log.debug("END TOTALTIME:" + endTime + " OUTPARAM:Object="
					+ returnObject);
			return returnObject;
		} catch (SocketException ex) {
			if (socket != null) {
				socket.close();
			}
			throw ex;
		}
	}

	/**
	 * GenericObjectPool.clear destroys the idle sockets; sockets currently borrowed are not
	 * affected.
	 */
	public void clear() {
		long beginTime = System.currentTimeMillis();
		log.debug("BEGIN" + " " + "INPARAM:");
		socketPool.clear();
		long endTime = System.currentTimeMillis() - beginTime;
		log.debug("END TOTALTIME:" + endTime + " ");
	}

	private byte[] request(Socket socket, String requestType, byte[] request)
			throws Exception {
		long beginTime = System.currentTimeMillis();
		log.debug("BEGIN" + " " + "INPARAM:Socket socket=" + socket
				+ ", String requestType=" + requestType + ", byte[] request="
				+ request);
		OutputStream ous = null;

		InputStream ins = null;

		boolean done = false;

		// 加密请求报文
		byte[] encryptRequest = doCipher(request, true);

		int count = 0;

		int reconnectCount = 3;

		int timeOutTemp = 0;

		// Defaults are 3 attempts and a 30000 ms read timeout; a non-numeric property throws
		// NumberFormatException before anything is sent.
		String reconnectCountStr = System.getProperty("reconnectCount");

		String reTimeOutStr = System.getProperty("reTimeOut");

		if ((reconnectCountStr == null) || "".equals(reconnectCountStr)) {
			reconnectCount = 3;
		} else {
			reconnectCount = Integer.valueOf(reconnectCountStr);
		}

		if ((reTimeOutStr == null) || "".equals(reTimeOutStr)) {
			timeOutTemp = 30000;
		} else {
			timeOutTemp = Integer.valueOf(reTimeOutStr);
		}

		try {
			// Only SocketTimeoutException leads to another pass: with 3 attempts, timeouts on
			// passes one and two retry and the third is rethrown.
			for (int i = 0; i < reconnectCount; i++) {
				try {
					// After a failed attempt the finally block closes the streams, which closes
					// the socket, and invalidates it, so this check borrows a fresh socket for the
					// next pass.
					if ((socket == null) || socket.isClosed()) {
						socket = socketPool.borrowObject();
					}

					socket.setSoTimeout(timeOutTemp);

					ous = socket.getOutputStream();
					ins = socket.getInputStream();

					debug("to pepare send request data ......");

					debug("request data length=" + encryptRequest.length);

					StringBuffer buffer = new StringBuffer();
					buffer.append("POST / HTTP/1.1" + "\r\n");
					buffer.append("Service-Type: " + requestType + "\r\n");
					buffer.append("Content-Length: " + encryptRequest.length
							+ "\r\n");
					buffer.append("Operator-SN: " + config.getCommCertSN()
							+ "\r\n");
					buffer.append("Operator-DN: " + config.getCommCertDN()
							+ "\r\n");
					buffer.append("\r\n");

					// getBytes uses the platform default charset, so how a non-ASCII DN is encoded
					// depends on it.
					byte[] header = buffer.toString().getBytes();

					byte[] sendData = new byte[header.length
							+ encryptRequest.length];
					System.arraycopy(header, 0, sendData, 0, header.length);
					System.arraycopy(encryptRequest, 0, sendData,
							header.length, encryptRequest.length);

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

					// tag counts consecutive CR or LF bytes and resets on any other byte, so
					// "\r\n\r\n" gives 1, 2, 3, 4 and stops right after the blank line, leaving
					// the body unread in the stream; a bare "\n\n" only reaches 2.
					while ((hr = ins.read()) != -1) {
						if ((hr == '\n') || (hr == '\r')) {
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

					// The stream ended before four consecutive line-break bytes arrived.
					if (!gotHeader) {
						debug("HttpRequest data format error: couldn't find HTTP header.");
						throw new Exception(
								"HttpRequest data format error: couldn't find HTTP header.");
					}

					int dataLen = 0;

					BufferedReader bufferedReader = new BufferedReader(
							new InputStreamReader(new ByteArrayInputStream(
									bous.toByteArray())));

					String str = null;

					// The buffered header is re-read as lines and the first Content-Length line
					// wins; substring(15) skips the 15 characters of "Content-Length:", so
					// "Content-Length: 256" gives 256, and the match is case-sensitive.
					while ((str = bufferedReader.readLine()) != null) {
						if (str.startsWith("Content-Length:")) {
							String contentLenStr = str.substring(15,
									str.length()).trim();
							dataLen = Integer.parseInt(contentLenStr);
							break;
						}
					}

					debug("response data length=" + dataLen);

					// A reply without Content-Length leaves dataLen at 0 and is rejected here
					// together with negative values.
					if (dataLen <= 0) {
						throw new Exception("data length: " + dataLen
								+ " is inviable.");
					}

					byte[] response = new byte[dataLen];

					// A single read may return fewer bytes than asked, so the loop below reads the
					// remainder into tmp and copies it at offset readLen until dataLen bytes are
					// filled.
					int readLen = ins.read(response);
					if (readLen == -1) {
						throw new Exception("read data content error.");
					}

					while (readLen < dataLen) {
						byte[] tmp = new byte[dataLen - readLen];
						int readed = ins.read(tmp);
						System.arraycopy(tmp, 0, response, readLen, readed);
						readLen += readed;
					}

					byte[] deResponse = doCipher(response, false);

					debug("receive data OK.");

					debug("\n------------------ Response Data -------------------");
					debug(new String(deResponse));
					debug("---------------------------------------------------\n");

					debug("disconnect connection OK.");
					long endTime = System.currentTimeMillis() - beginTime;
					log.debug("END TOTALTIME:" + endTime + " OUTPARAM:byte[]="
							+ deResponse);
					// Setting done keeps the finally block from closing the streams; closing a
					// socket's stream closes the socket, so skipping it lets the returned socket
					// be reused.
					done = true;
					return deResponse;
				} catch (SocketTimeoutException ste) {
					if (++count == reconnectCount) {
						throw ste;
					}
				} catch (Throwable ex) {
					log.error("", ex);
					throw new Exception(ex);
				} finally {

					try {
						if (ins != null && !done) {
							ins.close();
						}
					} catch (Exception ex) {
						log.error("", ex);
					}

					try {
						if (ous != null && !done) {
							ous.close();
						}
					} catch (Exception ex) {
						log.error("", ex);
					}

					try {
						// A socket closed by the stream cleanup is invalidated, while one still
						// open is returned, so the pool never hands out a closed socket from this
						// path.
						if (socket != null) {
							if (socket.isClosed()) {
								socketPool.invalidateObject(socket);
							} else {
								socketPool.returnObject(socket);
							}
						}
					} catch (Exception ex) {
						log.error("", ex);
					}
				}
			}
		} catch (Exception e) {
			throw e;
		}

		// Reached only when reconnectCount is zero or negative, because every pass otherwise
		// returns, throws or retries until the last timeout is rethrown.
		throw new Exception();
	}

	/**
	 * Always logs at debug level, and also prints the message with the thread name to standard
	 * output when the debug flag is on.
	 */
	private void debug(String str) {
		long beginTime = System.currentTimeMillis();
		log.debug("BEGIN" + " " + "INPARAM:String str=" + str);
		if (debug == true) {
			System.out.println("[" + Thread.currentThread().getName() + "]-"
					+ str);
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.debug("END TOTALTIME:" + endTime + " ");
	}

	/**
	 * Builds the communication key from fixed literal bytes and picks algorithm and session from
	 * the commType system property: empty, missing or SM4 give SM4_ECB on the SOFT session, SM1
	 * gives SCB2_ECB on the SM2 session, 3DES gives DESede with PKCS7 padding on SOFT.
	 */
	public JKey getKey() throws Exception {
		long beginTime = System.currentTimeMillis();
		log.debug("BEGIN" + " " + "INPARAM:");
		// Once key is set, later changes to the commType property have no effect; an unsupported
		// value throws and leaves key null, so the next call tries again.
		if (key == null) {
			byte[] keyData = "1111111111111111".getBytes();
			String keyType = null;
			commType = System.getProperty("commType");
			// 默认SOFT密码算法
			if ((commType == null) || commType.equals("") || commType.equals("SM4")) {
				keyType = "SM4";
				mech = new Mechanism("SM4_ECB");
				session = SessionPool.getInstance().getSession("SOFT");
			} else if (commType.equals("SM1")) {
				keyType = "SCB2";
				mech = new Mechanism("SCB2_ECB");
				session = SessionPool.getInstance().getSession("SM2");
			} else if (commType.equals("3DES")) {
				keyType = "DESede";
				mech = new Mechanism("DESede/ECB/PKCS7Padding");
				session = SessionPool.getInstance().getSession("SOFT");
			} else {
				throw new Exception("can't support this communication type:"
						+ commType);
			}
			key = new JKey(keyType, keyData);
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.debug("END TOTALTIME:" + endTime + " OUTPARAM:JKey=" + key);
		return key;
	}

	/**
	 * getKey must run before using session and mech, because it is where they are first assigned;
	 * calling it here ensures that.
	 */
	private byte[] doCipher(byte[] source, boolean isEncrypt) throws Exception {
		long beginTime = System.currentTimeMillis();
		log.debug("BEGIN" + " " + "INPARAM:byte[] source=" + source
				+ ", boolean isEncrypt=" + isEncrypt);
		JKey key = getKey();
		byte[] res = null;
		if (isEncrypt) {
			res = session.encrypt(mech, key, source);
		} else {
			res = session.decrypt(mech, key, source);
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.debug("END TOTALTIME:" + endTime + " OUTPARAM:byte[]=" + res);
		return res;
	}

	/**
	 * 获取双向SSL通信证书，首次获取后缓存
	 * 
	 * 注 若JKS改变，需重启应用以重新获取JKS
	 */
	public X509Cert getCommCert() throws Exception {
		long beginTime = System.currentTimeMillis();
		log.debug("BEGIN" + " " + "INPARAM:");
		// deviceID JSJY05B_LIB takes the first trusted-certificate entry and JSOFT_LIB the
		// certificate of the first key entry; any other id leaves commCert null, so null is
		// returned and the lookup repeats on the next call.
		if (commCert == null) {
			System.out.println("获取通信证书");

			String dirPath = ".";
			Certificate cert = null;
			Certificate[] certs = null;
			// 从jks获取客户端SSL证书
			String keyStorePath = config.getUserKeyPath();
			char[] keyStorePwd = config.getUserKeyPassword();

			// Loaded as JKS, so only a key store of that type can be read, and a missing file
			// throws before loading.
			KeyStore keyStore = KeyStore.getInstance("JKS");
			String deviceID = config.getDeviceID();
			File file = new File(keyStorePath);
			if (!file.exists()) {
				throw new Exception("keystore is not exist.");
			}
			FileInputStream fin = new FileInputStream(keyStorePath);
			keyStore.load(fin, keyStorePwd);
			fin.close();
			FileInputStream fin1 = new FileInputStream(keyStorePath);
			keyStore.load(fin1, keyStorePwd);
			fin1.close();
			Enumeration enmueration = keyStore.aliases();
			String alia = "";
			if (deviceID.equalsIgnoreCase("JSJY05B_LIB")) {
				while (enmueration.hasMoreElements()) {
					alia = (String) enmueration.nextElement();
					if (keyStore.isCertificateEntry(alia)) {
						cert = keyStore.getCertificate(alia);
						this.commCert=new X509Cert(cert.getEncoded());
						break;
					}
				}
			} else if (deviceID.equalsIgnoreCase("JSOFT_LIB")) {
				// 软算法，JKS内含keyentry
				while (enmueration.hasMoreElements()) {
					alia = (String) enmueration.nextElement();
					if (!keyStore.isCertificateEntry(alia)) {
						if (keyStore.isKeyEntry(alia)) {
							cert = keyStore.getCertificate(alia);
							this.commCert=new X509Cert(cert.getEncoded());
							break;
						}
					}
				}
			}



		}

		long endTime = System.currentTimeMillis() - beginTime;
		log.debug("END TOTALTIME:" + endTime + " OUTPARAM:X509Cert="
				+ commCert);
		return commCert;
	}

	public static void main(String[] args) {
		// Builds a sample configuration by hand and passes it to an SM1ConnectorImpl constructor.
		long beginTime = System.currentTimeMillis();
		log.debug("BEGIN" + " " + "INPARAM:String[] args=" + args);
		Configuration config = new Configuration();
		config.setServerIP("127.0.0.1");
		config.setServerPort(40623);
		config.setUserKeyPassword("11111111".toCharArray());
		config.setUserKeyPath("F:/source60/pki-ra/keystore/serverKeystore.jks");
		config.setCommCertDN("CN=RA3,O=Example,C=CN");
		config.setCommCertSN("7FB20BE4C99C7820");

		new SM1ConnectorImpl(config);
		long endTime = System.currentTimeMillis() - beginTime;
		log.debug("END TOTALTIME:" + endTime + " ");
	}

	/** 读取证书实体密文：base64解码后用RC4解密 */
	public static byte[] readCertEntity(String certEntity, char[] keyStorePass)
			throws Exception {
		// 口令
		byte[] password = new String(keyStorePass).getBytes();

		// The password chars become bytes in the platform default charset before being used as key
		// material, so the same password can give different bytes under another charset.
		byte[] sm2PrvKey = Base64.decode(certEntity);
		return deEncrypt(sm2PrvKey, password);
	}

	private static byte[] deEncrypt(byte[] data, byte[] key) throws Exception {

		// Uses its own SOFT session rather than the instance field, so the static certificate
		// readers work without getKey having run.
		Session session = SessionPool.getInstance().getSession("SOFT");
		// 以口令的MD5摘要作为RC4密钥
		JKey sessionKey = new JKey("RC4", session.digest(new Mechanism("MD5"),
				key));
		// 使用RC4算法解密
		return session.decrypt(new Mechanism("RC4"), sessionKey,
				data);
	}

	public boolean isDebug() {
		return debug;
	}

	/**
	 * Overrides at runtime whatever the connector.debug property set in the constructor.
	 */
	public void setDebug(boolean debug) {
		this.debug = debug;
	}
}
