package cn.com.talvevo.pki.toolkit.socketpool;

import java.net.Socket;

import org.apache.commons.pool2.BasePooledObjectFactory;
import org.apache.commons.pool2.PooledObject;
import org.apache.commons.pool2.impl.DefaultPooledObject;

/**
 * socket连接池的对象工厂: 每个对象是连到 ip:port 的一个TCP连接.
 */
public class SocketPoolableObjectFactory extends BasePooledObjectFactory<Socket> {

	private final String ip;

	private final int port;

	public SocketPoolableObjectFactory(String ip, int port) {
		this.ip = ip;
		this.port = port;
	}

	public Socket create() throws Exception {
		// Connects at once, so an unreachable host makes create, and with it the borrow, throw.
		return new Socket(ip, port);
	}

	public PooledObject<Socket> wrap(Socket socket) {
		return new DefaultPooledObject<Socket>(socket);
	}

	public void destroyObject(PooledObject<Socket> p) throws Exception {
		Socket socket = p.getObject();
		if (socket != null && !socket.isClosed())
			socket.close();
	}

	public boolean validateObject(PooledObject<Socket> p) {
		Socket socket = p.getObject();
		// These flags track only this side's calls; a connection closed by the peer still passes.
		return socket != null && socket.isConnected() && !socket.isClosed()
				&& !socket.isInputShutdown() && !socket.isOutputShutdown();
	}
}
