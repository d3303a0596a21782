/*
 * Delegates startup to BusinessConfigLoader.load, letting its exceptions propagate, and teardown
 * on finalize to BusinessConfigLoader.unload.
 */
package cn.com.talvevo.pki.km.config;

import cn.com.talvevo.sf.server.IBusinessConfig;

public class KMWebBusinessConfig implements IBusinessConfig {

	public void initBusinessConfig() throws Exception {

		BusinessConfigLoader.load();

	}

	@Override
	public void finalize() {

		BusinessConfigLoader.unload();
	}
}
