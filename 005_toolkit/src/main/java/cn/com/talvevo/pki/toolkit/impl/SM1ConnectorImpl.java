/*
 * Implements a client connector that sends a mapped request to a remote server over a plain TCP
 * socket and returns the decoded reply. doBusiness turns the Request into bytes through a protocol
 * mapping, then connect() reads an XML key file, recovers an encrypted certificate and records its
 * subject and serial in the configuration. request() then encrypts the body with a lazily built
 * symmetric key, wraps it in an HTTP-style header and parses the reply by its Content-Length
 * before decrypting it. getKey() fills the shared key, mech and session fields that doCipher
 * relies on, and each request closes its socket when it finishes.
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

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Connector whose cipher is chosen at first use from the commType system property (SM4 by default,
 * SM1 or 3DES otherwise); one instance caches the key, mechanism and session across calls.
 */
public class SM1ConnectorImpl extends AbstractConnector {

	private static final Logger log = LoggerFactory
			.getLogger(SM1ConnectorImpl.class);

	/**
	 * Supplies the server address, key file location or bytes and password, and also receives the
	 * certificate DN and SN written by connect().
	 */
	private Configuration config;

	/**
	 * Lazily created by getKey(); once set, later changes to the commType property have no effect
	 * on this instance.
	 */
	private JKey key = null;

	/**
	 * Cached result of getCommCert(); stays null when the device ID matches neither supported
	 * value.
	 */
	private X509Cert commCert = null;

	/**
	 * When true, debug() echoes messages to standard output; set from the connector.debug property
	 * or setDebug.
	 */
	private boolean debug = false;

	private String commType = "SM4";

	/**
	 * Cipher mechanism and session chosen together in getKey(); doCipher reads both, so getKey()
	 * must run first, which doCipher ensures by calling it.
	 */
	private Mechanism mech = null;

	private Session session = null;

	public static final String RECONNECT = "./reconnect.ini";

	/**
	 * Only reads the debug property and stores the configuration; no file or network access
	 * happens until doBusiness.
	 */
	public SM1ConnectorImpl(Configuration config) {
		String debugStr = System.getProperty("connector.debug");
		if (debugStr != null && debugStr.equalsIgnoreCase("true")) {
			debug = true;
		}
		this.config = config;
	}

	/**
	 * Base64-decodes the stored entity, then decrypts it with the keystore password's bytes
	 * (default charset) as key material.
	 */
	public static byte[] readCertEntity(String certEntity, char[] keyStorePass)
			throws Exception {
		byte[] password = new String(keyStorePass).getBytes();
		byte[] sm2PrvKey = Base64.decode(certEntity);
		return deEncrypt(sm2PrvKey, password);
	}

	// RC4 decryption with the MD5 digest of the password as key
	private static byte[] deEncrypt(byte[] data, byte[] key) throws Exception {
		// The RC4 key is the MD5 digest of the password, so any password length yields a 16-byte
		// key.
		Session session = SessionPool.getInstance().getSession("SOFT");
		JKey sessionKey = new JKey("RC4", session.digest(new Mechanism("MD5"),
				key));

		return session.decrypt(new Mechanism("RC4"), sessionKey,
				data);
	}

	/**
	 * Parses an XML key file from a path and returns the certificate it holds, or null when that
	 * certificate is marked as a CA.
	 */
	public static X509Cert readKeyStore(String keyStorePath, char[] keyStorePass)
			throws Exception {
		SAXBuilder builder = new SAXBuilder();
		// External entities and external DTD loading are switched off before parsing.
		builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		Document document = null;
		X509Cert rootCert = null;
		byte[] certEntity = null;

		if (log.isInfoEnabled())
			log.info("readKeyStore begin");

		try {
			// Any parse failure is logged and replaced by a generic exception, so callers see only
			// the fixed message.
			document = builder.build(keyStorePath);
		} catch (Exception e) {
			if (log.isInfoEnabled())
				log.info("readKeyStore 解析dat文件失败: " + e.getMessage());

			throw new Exception(" 解析dat文件失败");
		}
		Element root = document.getRootElement();
		List list = root.getChildren();
		Iterator it = list.iterator();
		String sm2Cert = null;

		// Each child's sm2Cert text overwrites the previous one, so with several children the last
		// one wins; with no children sm2Cert stays null.
		for (int i = 0; i < list.size(); ++i) {
			Element e = (Element) it.next();

			sm2Cert = e.getChildText("sm2Cert");
		}

		try {
			certEntity = readCertEntity(sm2Cert, keyStorePass);
		} catch (Exception e) {
			if (log.isInfoEnabled())
				log.info("readKeyStore 解析证书实体失败: " + e.getMessage());

			throw new Exception(" 解析证书实体失败");
		}

		try {
			X509Cert x509Cert = new X509Cert(certEntity);
			// Only a certificate with no basic constraints, or one whose constraints say it is not
			// a CA, is returned; a CA certificate leaves rootCert null, which connect() rejects.
			if ((x509Cert.getBasicConstraints() == null)
					|| (!x509Cert.getBasicConstraints().getIsCA()))
				rootCert = x509Cert;
		} catch (Exception ex) {
			if (log.isInfoEnabled())
				log.info("readKeyStore 构造证书对象失败: " + ex.getMessage());

			throw new Exception(" 构造证书对象失败");
		}

		if (log.isInfoEnabled())
			log.info("readKeyStore end");
		return rootCert;
	}

	/**
	 * Same steps as readKeyStore, but parses the key file from an in-memory byte array instead of
	 * a path.
	 */
	public static X509Cert readKeyStore_File(byte[] datFile, char[] keyStorePass)
			throws Exception {
		SAXBuilder builder = new SAXBuilder();
		builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		Document document = null;
		X509Cert rootCert = null;
		byte[] certEntity = null;

		if (log.isInfoEnabled())
			log.info("readKeyStore_File begin");

		try {
			ByteArrayInputStream keyStoreFile = new ByteArrayInputStream(
					datFile);

			document = builder.build(keyStoreFile);
		} catch (Exception e) {
			if (log.isInfoEnabled())
				log.info("readKeyStore_File 解析dat文件失败: " + e.getMessage());

			throw new Exception(" 解析dat文件失败");
		}
		Element root = document.getRootElement();
		List list = root.getChildren();
		Iterator it = list.iterator();
		String sm2Cert = null;

		for (int i = 0; i < list.size(); ++i) {
			Element e = (Element) it.next();

			sm2Cert = e.getChildText("sm2Cert");
		}

		// Logged at info level without an isInfoEnabled check, unlike the other messages here.
		log.info("readKeyStore_File sm2Cert: " + sm2Cert);

		try {
			certEntity = readCertEntity(sm2Cert, keyStorePass);
		} catch (Exception e) {
			if (log.isInfoEnabled())
				log.info("readKeyStore_File 解析证书实体失败: " + e.getMessage());

			throw new Exception(" 解析证书实体失败");
		}

		try {
			X509Cert x509Cert = new X509Cert(certEntity);
			if ((x509Cert.getBasicConstraints() == null)
					|| (!x509Cert.getBasicConstraints().getIsCA()))
				rootCert = x509Cert;
		} catch (Exception ex) {
			if (log.isInfoEnabled())
				log.info("readKeyStore_File 构造证书对象失败: " + ex.getMessage());

			throw new Exception(" 构造证书对象失败");
		}

		if (log.isInfoEnabled())
			log.info("readKeyStore_File end");
		return rootCert;
	}

	/**
	 * Runs one full round trip: map the request to bytes, open a socket, send and receive, then
	 * map the reply back into an object.
	 */
	@Override
	public Object doBusiness(Request request) throws Exception {
		long beginTime = System.currentTimeMillis();
		this.log
				.debug("BEGIN INPARAM:Request request=" + request);

		String protocolName = this.config.getProtocolName();

		log.debug("protocolName:" + protocolName);

		// The mapping chosen by protocol name must handle both directions, since the same instance
		// encodes the request and decodes the reply.
		IMapping mapping = BeanMapping.getInstance(protocolName).getMapping();

		byte[] reqData = mapping.mapToArray(request);

		Socket socket = connect();

		String requestType = request.getReqType();

		byte[] recvData = request(socket, requestType, reqData);

		// Decoding passes null as the target, leaving the mapping to build the result object
		// itself.
		Object returnObject = mapping.mapFromArray(null, recvData);

		long endTime = System.currentTimeMillis() - beginTime;
		this.log.debug("END TOTALTIME:" + endTime);

		return returnObject;
	}

	/**
	 * Only logs timing; there is no state to release.
	 */
	public void clear() {
		long beginTime = System.currentTimeMillis();
		this.log.debug("BEGIN INPARAM:");

		long endTime = System.currentTimeMillis() - beginTime;
		this.log.debug("END TOTALTIME:" + endTime + " ");
	}

	/**
	 * Checks the configuration, loads the certificate, stores its DN and SN for the request
	 * header, then opens a socket with retries.
	 */
	private Socket connect() throws Exception {
		long beginTime = System.currentTimeMillis();
		this.log.debug("BEGIN INPARAM:");

		if (this.config == null) {
			throw new Exception("ConnConfig must not be null.");
		}

		if (this.config.getServerIP() == null) {
			throw new Exception("ServerIP must not be null.");
		}

		if (new Integer(this.config.getServerPort()) == null) {
			throw new Exception("ServerPort must not be null.");
		}

		if (this.config.getUserKeyPassword() == null) {
			throw new Exception("KeyPassword must not be null.");
		}

		X509Cert cert = null;

		// A blank or missing key path means the key file is taken from the in-memory bytes
		// returned by getJksFile().
		if ((this.config.getUserKeyPath() == null)
				|| (this.config.getUserKeyPath().trim().equals(""))) {
			cert = readKeyStore_File(this.config.getJksFile(), this.config
					.getUserKeyPassword());
		} else {
			cert = readKeyStore(this.config.getUserKeyPath(), this.config
					.getUserKeyPassword());
		}

		if (cert == null) {
			throw new Exception("dat文件内容不正确");
		}

		this.config.setCommCertDN(cert.getSubject());
		// The serial is written as upper-case hex, so a serial of 255 becomes "FF".
		this.config.setCommCertSN(cert.getSerialNumber().toString(16)
				.toUpperCase());

		Socket socket = null;

		int count = 0;

		int reconnectCount = 3;
		int timeOutTemp = 0;
		String reconnectCountStr = System.getProperty("reconnectCount");

		String reTimeOutStr = System.getProperty("reTimeOut");

		// The reconnectCount property overrides the default of 3 attempts; a non-numeric value
		// throws NumberFormatException here.
		if ((reconnectCountStr != null) && (!"".equals(reconnectCountStr))) {
			reconnectCount = Integer.valueOf(reconnectCountStr).intValue();
		} else {
			reconnectCount = 3;
		}

		// reTimeOut, in milliseconds and 30000 by default, is used both as the connect timeout and
		// as the read timeout.
		if ((reTimeOutStr != null) && (!"".equals(reTimeOutStr))) {
			timeOutTemp = Integer.valueOf(reTimeOutStr).intValue();
		} else {
			timeOutTemp = 30000;
		}

		// Each failed attempt increments count; the exception from the last allowed attempt is
		// rethrown. With reconnectCount of 3, failures on attempts one and two are swallowed and
		// the third is thrown. If reconnectCount is zero or negative the loop is skipped and null
		// is returned.
		for (int i = 0; i < reconnectCount; ++i) {
			try {
				socket = new Socket();
				socket
						.connect(new InetSocketAddress(this.config
								.getServerIP(), this.config.getServerPort()),
								timeOutTemp);
				System.getProperty("connector.timeout");

				socket.setSoTimeout(timeOutTemp);
				debug("SSL socket time out is:" + timeOutTemp);

				long endTime = System.currentTimeMillis() - beginTime;
				this.log.debug("END TOTALTIME:" + endTime + " OUTPARAM:Socket="
						+ socket);

				return socket;
			} catch (Exception e) {
				if (++count == reconnectCount) {
					throw e;
				}
			}
		}
		return socket;
	}

	/**
	 * Encrypts the body once, then sends it with a header and reads one reply, retrying only on
	 * read timeouts.
	 */
	private byte[] request(Socket socket, String requestType, byte[] request)
			throws Exception {
		long beginTime = System.currentTimeMillis();
		this.log
				.debug("BEGIN INPARAM:Socket socket=" + socket
						+ ", String requestType=" + requestType
						+ ", byte[] request=" + request);

		byte[] encryptRequest = doCipher(request, true);
		int count = 0;

		int reconnectCount = 3;
		String reconnectCountStr = System.getProperty("reconnectCount");

		if ((reconnectCountStr != null) && (!"".equals(reconnectCountStr))) {
			reconnectCount = Integer.valueOf(reconnectCountStr).intValue();
		} else {
			reconnectCount = 3;
		}

		try
		{
			for (int i = 0; i < reconnectCount; ++i) {
				// The finally block below closes the socket after every attempt, so a retry after
				// a timeout finds it closed and opens a fresh connection through connect().
				if (socket.isClosed()) {
					socket = connect();
				}

				OutputStream ous = socket.getOutputStream();
				InputStream ins = socket.getInputStream();
				try {
					debug("to pepare send request data ......");
					debug("request data length=" + encryptRequest.length);

					StringBuffer buffer = new StringBuffer();

					// Operator-SN and Operator-DN come from the values connect() stored, so
					// connect() must have run before this header is built.
					buffer.append("POST / HTTP/1.1\r\n");
					buffer.append("Service-Type: " + requestType + "\r\n");
					buffer.append("Content-Length: " + encryptRequest.length
							+ "\r\n");
					buffer.append("Operator-SN: " + this.config.getCommCertSN()
							+ "\r\n");
					buffer.append("Operator-DN: " + this.config.getCommCertDN()
							+ "\r\n");
					buffer.append("\r\n");

					// Content-Length counts only the encrypted body, and the header is joined to
					// it as UTF-8 bytes.
					byte[] header = buffer.toString().getBytes("UTF-8");
					byte[] sendData = new byte[header.length
							+ encryptRequest.length];

					System.arraycopy(header, 0, sendData, 0, header.length);
					System.arraycopy(encryptRequest, 0, sendData, header.length,
							encryptRequest.length);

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

					// read the header up to the blank line (four consecutive CR/LF bytes)
					while ((hr = ins.read()) != -1) {
						// tag counts consecutive CR or LF bytes and resets on any other byte;
						// "\r\n\r\n" reaches 4 and ends the header. A lone "\n\n" reaches only 2
						// and does not.
						if ((hr == 10) || (hr == 13)) {
							++tag;
						} else if (tag != 0) {
							tag = 0;
						}

						bous.write(hr);

						if (tag == 4) {
							gotHeader = true;
							break;
						}
					}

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

					// The header is re-read as text; "Content-Length:" is 15 characters, so
					// substring(15) keeps only the number after it.
					while ((str = bufferedReader.readLine()) != null) {
						if (str.startsWith("Content-Length:")) {
							String contentLenStr = str.substring(15,
									str.length()).trim();

							dataLen = Integer.parseInt(contentLenStr);
							break;
						}
					}

					debug("response data length=" + dataLen);

					// A missing Content-Length leaves dataLen at 0, which is rejected here along
					// with negative values.
					if (dataLen <= 0) {
						throw new Exception("data length: " + dataLen
								+ " is inviable.");
					}
					byte[] response = new byte[dataLen];
					int readLen = ins.read(response);
					if (readLen == -1) {
						throw new Exception("read data content error.");
					}

					// A single read may return fewer bytes than requested, so reading continues
					// until dataLen bytes have been collected.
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
					this.log.debug("END TOTALTIME:" + endTime
							+ " OUTPARAM:byte[]=" + deResponse);

					return deResponse;
				} catch (SocketTimeoutException ste) {
					if (++count == reconnectCount)
						throw ste;
				} catch (Throwable ex) {
					log.error("", ex);
					throw new Exception(ex);
				} finally {
					try {
						if (ins != null)
							ins.close();
					} catch (Exception ex) {
						log.error("", ex);
					}
					try {
						if (ous != null)
							ous.close();
					} catch (Exception ex) {
						log.error("", ex);
					}
					try {
						if (socket != null)
							socket.close();
					} catch (Exception ex) {
						log.error("", ex);
					}
				}
			}
		}
		catch (Exception e) {
			throw e;
		}

		// Reached only when the loop body never runs, that is, when reconnectCount is zero or
		// negative.
		throw new Exception();
	}

	/**
	 * Output goes to standard output with the thread name prefixed, and only when the debug flag
	 * is set.
	 */
	private void debug(String str) {
		long beginTime = System.currentTimeMillis();
		this.log.debug("BEGIN INPARAM:String str=" + str);

		if (this.debug) {
			System.out.println("[" + Thread.currentThread().getName() + "]-"
					+ str);
		}

		long endTime = System.currentTimeMillis() - beginTime;
		this.log.debug("END TOTALTIME:" + endTime + " ");
	}

	/**
	 * Builds the key, mechanism and session on first call from the commType property: empty or SM4
	 * gives SM4_ECB on the SOFT session, SM1 gives SCB2_ECB on the SM2 session, and 3DES gives
	 * DESede on the SOFT session. Any other value throws.
	 */
	public JKey getKey() throws Exception {
		long beginTime = System.currentTimeMillis();
		this.log.debug("BEGIN INPARAM:");

		if (this.key == null) {
			// Every cipher type uses the same fixed key bytes; only the algorithm name and
			// mechanism differ.
			byte[] keyData = "1111111111111111".getBytes();

			String keyType = null;

			this.commType = System.getProperty("commType");
			if ((this.commType == null) || ("".equals(this.commType))
					|| ("SM4".equals(this.commType))) {
				keyType = "SM4";
				this.mech = new Mechanism("SM4_ECB");
				this.session = SessionPool.getInstance().getSession("SOFT");
			} else if ("SM1".equals(this.commType)) {
				keyType = "SCB2";
				this.mech = new Mechanism("SCB2_ECB");
				this.session = SessionPool.getInstance().getSession("SM2");
			} else if ("3DES".equals(this.commType)) {
				keyType = "DESede";
				this.mech = new Mechanism("DESede/ECB/PKCS7Padding");
				this.session = SessionPool.getInstance().getSession("SOFT");
			} else {
				throw new Exception("can't support this communication type:"
						+ this.commType);
			}

			this.key = new JKey(keyType, keyData);
		}

		long endTime = System.currentTimeMillis() - beginTime;
		this.log.debug("END TOTALTIME:" + endTime + " OUTPARAM:JKey="
				+ this.key);

		return this.key;
	}

	/**
	 * Encrypts or decrypts with the shared session and mechanism; the getKey() call is what
	 * initialises those fields.
	 */
	private byte[] doCipher(byte[] source, boolean isEncrypt)
			throws Exception {
		long beginTime = System.currentTimeMillis();
		this.log
				.debug("BEGIN INPARAM:byte[] source=" + source
						+ ", boolean isEncrypt=" + isEncrypt);

		JKey key = getKey();
		byte[] res = null;

		if (isEncrypt)
			res = this.session.encrypt(this.mech, key, source);
		else {
			res = this.session.decrypt(this.mech, key, source);
		}

		long endTime = System.currentTimeMillis() - beginTime;
		this.log.debug("END TOTALTIME:" + endTime + " OUTPARAM:byte[]="
				+ res);

		return res;
	}

	/**
	 * Loads the JKS keystore at the user key path and caches the first suitable certificate.
	 */
	public X509Cert getCommCert() throws Exception {
		long beginTime = System.currentTimeMillis();
		this.log.debug("BEGIN INPARAM:");

		if (this.commCert == null) {
			System.out.println("获取通信证书");
			String dirPath = ".";
			Certificate cert = null;
			Certificate[] certs = null;
			String keyStorePath = this.config.getUserKeyPath();
			char[] keyStorePwd = this.config.getUserKeyPassword();
			KeyStore keyStore = KeyStore.getInstance("JKS");
			String deviceID = this.config.getDeviceID();

			File file = new File(keyStorePath);
			if (!file.exists()) {
				throw new Exception("keystore is not exist.");
			}

			FileInputStream fin = new FileInputStream(keyStorePath);
			keyStore.load(fin, keyStorePwd);
			fin.close();
			Enumeration enmueration = keyStore.aliases();

			// JSJY05B_LIB takes the first trusted-certificate entry; JSOFT_LIB takes the first
			// private-key entry. Alias order follows the keystore enumeration.
			if (deviceID.equalsIgnoreCase("JSJY05B_LIB")) {
				while (enmueration.hasMoreElements()) {
					String alia = (String) enmueration.nextElement();
					if (keyStore.isCertificateEntry(alia)) {
						cert = keyStore.getCertificate(alia);
						this.commCert = new X509Cert(cert.getEncoded());
						break;
					}

				}

			} else if (deviceID.equalsIgnoreCase("JSOFT_LIB")) {
				while (enmueration.hasMoreElements()) {
					String alia = (String) enmueration.nextElement();
					if ((!keyStore.isCertificateEntry(alia))
							&& (keyStore.isKeyEntry(alia))) {
						cert = keyStore.getCertificate(alia);
						this.commCert = new X509Cert(cert.getEncoded());
						break;
					}
				}

			}

		}

		long endTime = System.currentTimeMillis() - beginTime;
		this.log.debug("END TOTALTIME:" + endTime + " OUTPARAM:X509Cert="
				+ this.commCert);

		return this.commCert;
	}

	/**
	 * Builds a sample configuration and constructs a connector without sending anything; the
	 * constructor only reads the debug property.
	 */
	public static void main(String[] args) {
		long beginTime = System.currentTimeMillis();
		log.debug("BEGIN INPARAM:String[] args=" + args);

		Configuration config = new Configuration();

		config.setServerIP("172.16.24.18");
		config.setServerPort(40625);
		config.setUserKeyPassword("1".toCharArray());
		config
				.setUserKeyPath("E:/workspace_BTKNew/Bussiness-toolkit-Demo-For-JUnit/SM2ServerKey.dat");

		new SM1ConnectorImpl(config);
		long endTime = System.currentTimeMillis() - beginTime;
		log.debug("END TOTALTIME:" + endTime + " ");
	}

	public boolean isDebug() {
		return this.debug;
	}

	public void setDebug(boolean debug) {
		this.debug = debug;
	}
}
