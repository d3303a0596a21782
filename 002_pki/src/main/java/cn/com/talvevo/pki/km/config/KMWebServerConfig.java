/*
 * Keeps KMServerConfig's SSL settings but takes the port from the KM web port setting instead of
 * the service port.
 */
package cn.com.talvevo.pki.km.config;

import cn.com.talvevo.pki.km.config.beans.KMConfigBean;

public class KMWebServerConfig extends KMServerConfig {

	@Override
	public int getPort() {
		KMConfigBean keyStoreConfig = KMConfigBean.getInstance();
		String port = keyStoreConfig.getKmWebPort();
		// Null or empty gives 0, and non-numeric text throws NumberFormatException.
		if (port != null && !"".equals(port)) {
			return Integer.parseInt(port);
		} else {
			return 0;
		}
	}
}
