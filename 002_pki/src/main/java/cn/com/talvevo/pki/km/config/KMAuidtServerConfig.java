/*
 * Supplies the server port from KMConfigBean's audit port, returning 0 when it is null or empty.
 */
package cn.com.talvevo.pki.km.config;

import cn.com.talvevo.pki.km.config.beans.KMConfigBean;

public class KMAuidtServerConfig extends KMServerConfig {

	@Override
	public int getPort() {
		KMConfigBean keyStoreConfig = KMConfigBean.getInstance();
		String port = keyStoreConfig.getAuditPort();
		if(port == null || "".equals(port)){
			return 0;
		}
		return Integer.parseInt(port);
	}

}
