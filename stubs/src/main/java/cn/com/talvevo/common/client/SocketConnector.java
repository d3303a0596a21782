// Stand-in for the outside update-centre client (cn.com.talvevo.common.client): writes the request
// as XML (<request> with one element per field of the request bean), frames it like the toolkit
// connectors ("POST / HTTP/1.1", Service-Type, Content-Length) and returns the reply body. With
// local set, the named controller class is called in this process instead, with a context factory
// of the named class.
package cn.com.talvevo.common.client;

import cn.com.talvevo.sf.control.BSession;
import cn.com.talvevo.sf.control.Controller;
import cn.com.talvevo.sf.control.IContextFactory;
import cn.com.talvevo.sf.control.IRequest;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.InetSocketAddress;
import java.net.Socket;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

class SocketConnector implements IConnector {

	private final Configuration config;

	SocketConnector(Configuration config) {
		this.config = config;
	}

	public Object doBusiness(IRequest request) throws Exception {
		byte[] data = encode(request);
		if (config.isLocal()) {
			Controller controller = (Controller) Class.forName(config.getControllerName()).newInstance();
			controller.setContextFactory((IContextFactory) Class.forName(config.getContextFactoryName()).newInstance());
			BSession session = new BSession();
			session.setAttribute("requestType", request.getReqType());
			return controller.dealRequest(data, session);
		}
		Socket socket = new Socket();
		try {
			int timeout = config.getTimeout() * 1000;
			socket.connect(new InetSocketAddress(config.getIp(), config.getPort()), timeout);
			socket.setSoTimeout(timeout);
			OutputStream out = socket.getOutputStream();
			out.write(("POST / HTTP/1.1\r\nService-Type: " + request.getReqType() + "\r\nContent-Length: "
					+ data.length + "\r\n\r\n").getBytes("UTF-8"));
			out.write(data);
			out.flush();
			return readReply(new BufferedInputStream(socket.getInputStream()));
		} finally {
			socket.close();
		}
	}

	private static byte[] encode(IRequest request) throws Exception {
		Document doc = DocumentHelper.createDocument();
		Element root = doc.addElement("request");
		for (Class c = request.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				if (Modifier.isStatic(f.getModifiers()))
					continue;
				f.setAccessible(true);
				Object value = f.get(request);
				if (value != null && root.element(f.getName()) == null)
					root.addElement(f.getName()).setText(value.toString());
			}
		}
		return doc.asXML().getBytes("UTF-8");
	}

	private static byte[] readReply(InputStream in) throws Exception {
		ByteArrayOutputStream header = new ByteArrayOutputStream();
		int b, crlf = 0;
		while (crlf < 4) {
			if ((b = in.read()) == -1)
				throw new EOFException("reply header not complete");
			crlf = (b == '\r' || b == '\n') ? crlf + 1 : 0;
			header.write(b);
		}
		int length = -1;
		for (String line : new String(header.toByteArray(), "UTF-8").split("\r\n")) {
			if (line.toLowerCase().startsWith("content-length:"))
				length = Integer.parseInt(line.substring(15).trim());
		}
		if (length < 0)
			throw new Exception("reply without Content-Length");
		byte[] body = new byte[length];
		int read = 0;
		while (read < length) {
			int n = in.read(body, read, length - read);
			if (n == -1)
				throw new EOFException("reply body shorter than Content-Length");
			read += n;
		}
		return body;
	}
}
