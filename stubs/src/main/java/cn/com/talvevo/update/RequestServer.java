// Stand-in for the outside update programs (the update centre and the local upgrade service, see UpdateCenter and
// UpgradeService): the framing the update-centre client (cn.com.talvevo.common.client) speaks. A request is
// "POST / HTTP/1.1\r\nService-Type: t\r\nContent-Length: n\r\n\r\n" and an XML body <request> with one element per field
// of the request bean; the reply is a header with Content-Length and the body. A request that fails is answered by
// closing the connection.
package cn.com.talvevo.update;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.dom4j.Element;
import org.dom4j.io.SAXReader;

abstract class RequestServer extends Thread {

	final ServerSocket serverSocket;

	RequestServer(int port) throws Exception {
		serverSocket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
		setDaemon(true);
	}

	/** The reply body to a request of the type, or an exception. */
	abstract byte[] answer(String type, Element request) throws Exception;

	public void run() {
		while (!serverSocket.isClosed()) {
			try {
				final Socket socket = serverSocket.accept();
				new Thread() {
					public void run() {
						serve(socket);
					}
				}.start();
			} catch (Exception e) {
				if (!serverSocket.isClosed())
					e.printStackTrace();
			}
		}
	}

	private void serve(Socket socket) {
		try {
			InputStream in = new BufferedInputStream(socket.getInputStream());
			ByteArrayOutputStream header = new ByteArrayOutputStream();
			int b, crlf = 0;
			while (crlf < 4) {
				if ((b = in.read()) == -1 && header.size() == 0)
					return; // a connection test (UpdateCenterClient.testCon)
				if (b == -1)
					throw new EOFException("request header not complete");
				crlf = (b == '\r' || b == '\n') ? crlf + 1 : 0;
				header.write(b);
			}
			String type = null;
			int length = 0;
			for (String line : new String(header.toByteArray(), "UTF-8").split("\r\n")) {
				if (line.toLowerCase().startsWith("service-type:"))
					type = line.substring(13).trim();
				else if (line.toLowerCase().startsWith("content-length:"))
					length = Integer.parseInt(line.substring(15).trim());
			}
			byte[] body = new byte[length];
			for (int read = 0, n; read < length; read += n)
				if ((n = in.read(body, read, length - read)) == -1)
					throw new EOFException("request body shorter than Content-Length");
			SAXReader reader = new SAXReader();
			reader.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			byte[] reply = answer(type, reader.read(new ByteArrayInputStream(body)).getRootElement());
			OutputStream out = socket.getOutputStream();
			out.write(("HTTP/1.1 200 OK\r\nContent-Length: " + reply.length + "\r\n\r\n").getBytes("UTF-8"));
			out.write(reply);
			out.flush();
		} catch (Exception e) {
			System.err.println("request on port " + serverSocket.getLocalPort() + " failed: " + e);
		} finally {
			try {
				socket.close();
			} catch (Exception e) {
			}
		}
	}
}
