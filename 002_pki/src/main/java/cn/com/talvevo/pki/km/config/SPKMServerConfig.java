/*
 * Gives the KM service port with no address and no SSL, so this server config never sets up TLS.
 */
package cn.com.talvevo.pki.km.config;

import cn.com.talvevo.pki.km.config.beans.KMConfigBean;
import cn.com.talvevo.sf.server.IServerConfig;
import cn.com.talvevo.sf.server.impl.SSLConfig;

public class SPKMServerConfig implements IServerConfig {

	public String getIp() {
		return null;
	}

	public int getPort() {
		KMConfigBean keyStoreConfig = KMConfigBean.getInstance();
		String port = keyStoreConfig.getKmServicePort();
		// Null or empty gives 0, and non-numeric text throws NumberFormatException.
		if (port != null && !"".equals(port)) {
			return Integer.parseInt(port);
		} else {
			return 0;
		}
	}

	public SSLConfig getSSLConfig() {
		return null;
	}

}
