/*
 * Extends the single-connection manager so that a connection handed out while not open first gets
 * the Protocol stored here. An open connection is returned unchanged. setProtocol must run before
 * a request for its protocol to take effect.
 */
package cn.com.talvevo.pki.web.ca.pmi;

import org.apache.commons.httpclient.HostConfiguration;
import org.apache.commons.httpclient.HttpConnection;
import org.apache.commons.httpclient.SimpleHttpConnectionManager;
import org.apache.commons.httpclient.protocol.Protocol;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 代理
 */
public class MySimpleHttpConnectionManager extends SimpleHttpConnectionManager {
	private static final Logger log = LoggerFactory.getLogger(MySimpleHttpConnectionManager.class);


	@Override
	public HttpConnection getConnectionWithTimeout(HostConfiguration hostConfiguration, long timeout) {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:HostConfiguration hostConfiguration=" + hostConfiguration + ", long timeout=" + timeout);
		
		HttpConnection conn = super.getConnectionWithTimeout(hostConfiguration, timeout);
		// Only a closed connection is given the protocol, which is then used when the connection
		// is next opened. The check also keeps setProtocol away from a live connection.
		if (!conn.isOpen()) {
			conn.setProtocol(getProtocol());
		}
		
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " OUTPARAM:HttpConnection=" + conn);
		
		return conn;
	}


	/**
	 * Protocol applied to closed connections in getConnectionWithTimeout; null until setProtocol
	 * is called.
	 */
	private Protocol protocol;

	public Protocol getProtocol() {
		return protocol;
	}

	public void setProtocol(Protocol protocol) {
		this.protocol = protocol;
	}
}
