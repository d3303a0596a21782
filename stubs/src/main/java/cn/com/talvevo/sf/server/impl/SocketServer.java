// Stand-in for the outside server framework (cn.com.talvevo.sf.server.impl): the socket server
// that answers the 005_toolkit connectors. A request is
// "POST / HTTP/1.1\r\nService-Type: t\r\nContent-Length: n\r\n[Operator-SN: ..\r\nOperator-DN: ..\r\n]\r\n"
// and n body bytes; the reply is a header with Content-Length and the body. Over TLS when the
// server config gives an SSLConfig; on a plain socket the body travels encrypted with the fixed
// communication key of the toolkit's SM1 connectors (mechanism chosen by system property commType).
package cn.com.talvevo.sf.server.impl;

import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.ida.util.pki.cipher.JKey;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import cn.com.talvevo.pki.core.Operator;
import cn.com.talvevo.pki.core.SessionPool;
import cn.com.talvevo.sf.control.BSession;
import cn.com.talvevo.sf.control.Controller;
import cn.com.talvevo.sf.control.IResponse;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.cert.Certificate;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.SSLSocket;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SocketServer extends BaseServer {

	private static final Logger log = LoggerFactory.getLogger(SocketServer.class);

	private static final byte[] COMM_KEY = "1111111111111111".getBytes();

	private Controller controller;
	private volatile ServerSocket serverSocket;
	private ExecutorService workers;
	private boolean encrypted;

	public synchronized void start() throws Exception {
		if (isRunning())
			return;
		int port = configuredPort();
		String ip = configuredIp();
		InetAddress bindAddr = ip == null ? null : InetAddress.getByName(ip);
		SSLConfig ssl = getServerConfig().getSSLConfig();
		if (ssl != null) {
			SSLServerSocket s = (SSLServerSocket) createSSLContext(ssl).getServerSocketFactory()
					.createServerSocket(port, 50, bindAddr);
			if (needClientAuth(ssl))
				s.setNeedClientAuth(true);
			else
				s.setWantClientAuth(true);
			serverSocket = s;
		} else {
			serverSocket = new ServerSocket(port, 50, bindAddr);
		}
		encrypted = ssl == null;
		workers = Executors.newCachedThreadPool();
		final ServerSocket listening = serverSocket;
		Thread acceptor = new Thread(getName() + "-" + port) {
			public void run() {
				while (!listening.isClosed()) {
					try {
						final Socket socket = listening.accept();
						workers.execute(new Runnable() {
							public void run() {
								serve(socket);
							}
						});
					} catch (IOException e) {
						if (!listening.isClosed())
							log.error("accept failed", e);
					}
				}
			}
		};
		acceptor.start();
	}

	public synchronized void stop() {
		try {
			if (serverSocket != null)
				serverSocket.close();
		} catch (IOException e) {
			log.error("", e);
		}
		serverSocket = null;
		if (workers != null)
			workers.shutdownNow();
	}

	public boolean isRunning() {
		ServerSocket s = serverSocket;
		return s != null && !s.isClosed();
	}

	/** One connection: answers requests one after another until the client closes it. */
	private void serve(Socket socket) {
		try {
			InputStream in = new BufferedInputStream(socket.getInputStream());
			OutputStream out = socket.getOutputStream();
			Operator certOperator = null;
			if (socket instanceof SSLSocket) {
				try {
					Certificate[] certs = ((SSLSocket) socket).getSession().getPeerCertificates();
					certOperator = new Operator();
					X509Cert cert = new X509Cert(certs[0].getEncoded());
					certOperator.setOperatorSN(cert.getSerialNumber().toString(16).toUpperCase());
					certOperator.setOperatorDN(cert.getSubject());
					certOperator.setOperatorCert(certs[0].getEncoded());
				} catch (SSLPeerUnverifiedException e) {
					certOperator = null;
				}
			}
			Map<String, String> headers;
			while ((headers = readHeader(in)) != null) {
				String length = headers.get("content-length");
				byte[] body = readBody(in, length == null ? 0 : Integer.parseInt(length));
				if (encrypted)
					body = cipher(body, false);

				BSession session = new BSession();
				session.setAttribute("requestType", headers.get("service-type"));
				Operator operator = certOperator;
				if (operator == null && headers.get("operator-sn") != null) {
					operator = new Operator();
					operator.setOperatorSN(headers.get("operator-sn"));
					operator.setOperatorDN(headers.get("operator-dn"));
				}
				if (operator != null) {
					operator.setOptclientip(socket.getInetAddress().getHostAddress());
					session.setAttribute("operator", operator);
				}

				byte[] reply = toBytes(controller.dealRequest(body, session));
				if (encrypted)
					reply = cipher(reply, true);
				out.write(("HTTP/1.1 200 OK\r\nContent-Length: " + reply.length + "\r\n\r\n").getBytes("UTF-8"));
				out.write(reply);
				out.flush();
			}
		} catch (Throwable e) {
			log.error("request on " + getName() + " from " + socket.getRemoteSocketAddress() + " failed", e);
		} finally {
			try {
				socket.close();
			} catch (IOException e) {
			}
		}
	}

	/**
	 * Reads up to the blank line (four CR/LF bytes in a row) and returns the header fields by
	 * lower-case name; null when the client closed the connection before a new request.
	 */
	private static Map<String, String> readHeader(InputStream in) throws IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		int b, crlf = 0;
		while (crlf < 4) {
			b = in.read();
			if (b == -1) {
				if (buf.size() == 0)
					return null;
				throw new EOFException("request header not complete");
			}
			crlf = (b == '\r' || b == '\n') ? crlf + 1 : 0;
			buf.write(b);
		}
		Map<String, String> headers = new HashMap<String, String>();
		String[] lines = new String(buf.toByteArray(), "UTF-8").split("\r\n");
		for (int i = 1; i < lines.length; i++) {
			int colon = lines[i].indexOf(':');
			if (colon > 0)
				headers.put(lines[i].substring(0, colon).trim().toLowerCase(), lines[i].substring(colon + 1).trim());
		}
		return headers;
	}

	private static byte[] readBody(InputStream in, int length) throws IOException {
		byte[] body = new byte[length];
		int read = 0;
		while (read < length) {
			int n = in.read(body, read, length - read);
			if (n == -1)
				throw new EOFException("request body shorter than Content-Length");
			read += n;
		}
		return body;
	}

	private static byte[] toBytes(Object result) throws IOException {
		if (result instanceof byte[])
			return (byte[]) result;
		if (result instanceof IResponse)
			return ((IResponse) result).getEncode();
		if (result instanceof String)
			return ((String) result).getBytes("UTF-8");
		throw new IOException("controller gave no reply: " + result);
	}

	/** The toolkit SM1 connectors' body cipher: SM4_ECB (default), SCB2_ECB or DESede, fixed key. */
	private static byte[] cipher(byte[] data, boolean encrypt) throws Exception {
		String commType = System.getProperty("commType");
		Session session;
		Mechanism mech;
		JKey key;
		if (commType == null || "".equals(commType) || "SM4".equals(commType)) {
			session = SessionPool.getInstance().getSession("SOFT");
			mech = new Mechanism("SM4_ECB");
			key = new JKey("SM4", COMM_KEY);
		} else if ("SM1".equals(commType)) {
			session = SessionPool.getInstance().getSession("SM2");
			mech = new Mechanism("SCB2_ECB");
			key = new JKey("SCB2", COMM_KEY);
		} else if ("3DES".equals(commType)) {
			session = SessionPool.getInstance().getSession("SOFT");
			mech = new Mechanism("DESede/ECB/PKCS7Padding");
			key = new JKey("DESede", COMM_KEY);
		} else {
			throw new Exception("can't support this communication type:" + commType);
		}
		return encrypt ? session.encrypt(mech, key, data) : session.decrypt(mech, key, data);
	}

	public Controller getController() {
		return controller;
	}

	public void setController(Controller controller) {
		this.controller = controller;
	}
}
