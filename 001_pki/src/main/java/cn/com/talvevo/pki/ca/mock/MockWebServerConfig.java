/*
 * Web server configuration that keeps everything it inherits, except that getSSLConfig returns
 * null.
 */
package cn.com.talvevo.pki.ca.mock;

import cn.com.talvevo.pki.ca.config.CAWebServerConfig;
import cn.com.talvevo.sf.server.impl.SSLConfig;

public class MockWebServerConfig extends CAWebServerConfig{

	@Override
	public SSLConfig getSSLConfig() {
		return null;
	}

}
