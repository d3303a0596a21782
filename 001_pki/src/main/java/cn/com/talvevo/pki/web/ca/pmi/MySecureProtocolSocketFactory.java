/*
 * Supplies SSL sockets to commons-httpclient. Each createSocket variant takes the socket factory
 * of one TLS SSLContext, creates the socket through it, limits its enabled protocols to a fixed
 * list, and logs the call and its elapsed time. The context is built on first use by getSSLContext
 * and kept in an instance field, so every socket from one factory instance shares it. The variant
 * that takes HttpConnectionParams reads the connect timeout from it. With a zero timeout it
 * connects directly; otherwise it creates an unconnected socket, binds it locally and connects
 * with that timeout.
 */
package cn.com.talvevo.pki.web.ca.pmi;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.apache.commons.httpclient.ConnectTimeoutException;
import org.apache.commons.httpclient.params.HttpConnectionParams;
import org.apache.commons.httpclient.protocol.ProtocolSocketFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <p>
 * Description: SSL socket factory for commons-httpclient that accepts any server certificate
 * </p>
 */
public class MySecureProtocolSocketFactory implements ProtocolSocketFactory {
	private static final Logger log = LoggerFactory.getLogger(MySecureProtocolSocketFactory.class);
	/**
	 * Cached context, null until the first getSSLContext call. It stays null if creation failed,
	 * so a later call tries again.
	 */
	private SSLContext sslcontext = null;

	/**
	 * Builds a TLS context whose only trust manager is the nested TrustAnyTrustManager. The
	 * key-manager argument is null, so the provider's default is searched for.
	 */
	private SSLContext createSSLContext() {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		SSLContext sslcontext = null;
		try {
			sslcontext = SSLContext.getInstance("TLS");
			sslcontext.init(null, new TrustManager[] { new TrustAnyTrustManager() }, new SecureRandom());
		} catch (NoSuchAlgorithmException e) {
			// Both failures are only logged and the method returns null. The createSocket callers
			// then fail with a NullPointerException when they call getSocketFactory on it.
			log.error("", e);
			e.printStackTrace();
		} catch (KeyManagementException e) {
			log.error("", e);
			e.printStackTrace();
		}
		
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:SSLContext=" + sslcontext);

		return sslcontext;
	}

	/**
	 * Returns the cached context and builds it lazily. Every createSocket variant goes through
	 * here rather than reading the field directly.
	 */
	private SSLContext getSSLContext() {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		if (sslcontext == null) {
			sslcontext = createSSLContext();
		}
		
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:SSLContext=" + sslcontext);

		return sslcontext;
	}

	public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException, UnknownHostException {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:Socket socket=" + socket + ", String host=" + host + ", int port=" + port + ", boolean autoClose=" + autoClose);
		// Layers TLS over a socket that is already connected to host:port. With autoClose true,
		// closing the returned SSL socket also closes the wrapped one.
		SSLSocket returnSocket = (SSLSocket) getSSLContext().getSocketFactory().createSocket(socket, host, port, autoClose);
		// This replaces the provider's enabled list with these three names. A name the provider
		// does not support makes the call throw IllegalArgumentException.
		returnSocket.setEnabledProtocols(new String[] { "SSLv3", "TLSv1", "TLSv1.2" });
		
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:Socket=" + returnSocket);
		
		return returnSocket;
	}

	public Socket createSocket(String host, int port) throws IOException, UnknownHostException {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:String host=" + host + ", int port=" + port);
		// This overload connects to host:port at once, with no explicit timeout.
		SSLSocket returnSocket = (SSLSocket) getSSLContext().getSocketFactory().createSocket(host, port);
		returnSocket.setEnabledProtocols(new String[] { "SSLv3", "TLSv1", "TLSv1.2" });
		
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:Socket=" + returnSocket);
		
		return returnSocket;
	}

	public Socket createSocket(String host, int port, InetAddress clientHost, int clientPort) throws IOException, UnknownHostException {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:String host=" + host + ", int port=" + port + ", InetAddress clientHost=" + clientHost + ", int clientPort=" + clientPort);
		
		// Same as above, but the socket is also bound to clientHost:clientPort on the local side.
		SSLSocket returnSocket = (SSLSocket) getSSLContext().getSocketFactory().createSocket(host, port, clientHost, clientPort);
		returnSocket.setEnabledProtocols(new String[] { "SSLv3", "TLSv1", "TLSv1.2" });
		
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:Socket=" + returnSocket);
		
		return returnSocket;
	}

	public Socket createSocket(String host, int port, InetAddress localAddress, int localPort, HttpConnectionParams params) throws IOException, UnknownHostException, ConnectTimeoutException {
		long beginTime = System.currentTimeMillis();

		log.info("BEGIN INPARAM:String host=" + host + ", int port=" + port + ", InetAddress localAddress=" + localAddress + ", int localPort=" + localPort + ", HttpConnectionParams params=" + params);
		// Rejected before any socket work, since the timeout comes from params.
		if (params == null) {
			throw new IllegalArgumentException("Parameters may not be null");
		}
		int timeout = params.getConnectionTimeout();

		SSLSocketFactory socketfactory = getSSLContext().getSocketFactory();

		// A zero timeout takes the plain connecting overload, so no connect timeout is applied on
		// this path.
		if (timeout == 0) {
			SSLSocket returnSocket = (SSLSocket) socketfactory.createSocket(host, port, localAddress, localPort);
			returnSocket.setEnabledProtocols(new String[] { "SSLv3", "TLSv1", "TLSv1.2" });
			
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " OUTPARAM:Socket=" + returnSocket);

			return returnSocket;
		}
		// An unconnected socket lets the protocols be set and the timeout passed to connect. For
		// example, with timeout 5000, connect gives up after 5000 ms with a
		// SocketTimeoutException.
		SSLSocket socket = (SSLSocket) socketfactory.createSocket();
		socket.setEnabledProtocols(new String[] { "SSLv3", "TLSv1", "TLSv1.2" });
		// A null localAddress gives the wildcard address, and localPort 0 lets the system pick a
		// free port.
		SocketAddress localaddr = new InetSocketAddress(localAddress, localPort);
		SocketAddress remoteaddr = new InetSocketAddress(host, port);
		socket.bind(localaddr);
		socket.connect(remoteaddr, timeout);
		
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:Socket=" + socket);
		
		return socket;
	}

	/**
	 * Installed as the only trust manager of the context built in createSSLContext.
	 */
	private static class TrustAnyTrustManager implements X509TrustManager {
		@Override
		public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
		}

		@Override
		public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
		}

		@Override
		public X509Certificate[] getAcceptedIssuers() {
			long beginTime = System.currentTimeMillis();
			log.info("BEGIN INPARAM:");
			
			// Returns a new empty array on each call, never null.
			X509Certificate[] returnX509CertificateArray = new X509Certificate[] {};
			
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " OUTPARAM:X509Certificate[]=" + returnX509CertificateArray);
			
			return returnX509CertificateArray;
		}
	}
}
