// Stand-in for the outside server framework (cn.com.talvevo.sf.server): where a server listens and
// its TLS settings (null SSLConfig: plain socket).
package cn.com.talvevo.sf.server;

import cn.com.talvevo.sf.server.impl.SSLConfig;

public interface IServerConfig {

	String getIp();

	int getPort();

	SSLConfig getSSLConfig();
}
