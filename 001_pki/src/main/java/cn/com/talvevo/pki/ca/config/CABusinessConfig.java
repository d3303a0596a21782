/*
 * Ties the server framework's business-config lifecycle to BusinessConfigLoader: init runs load,
 * and finalize runs unload.
 */
package cn.com.talvevo.pki.ca.config;

import cn.com.talvevo.sf.server.IBusinessConfig;

public class CABusinessConfig implements IBusinessConfig {

	public void initBusinessConfig() throws Exception {
		
		BusinessConfigLoader.load();
	}
	
	@Override
	public void finalize() {
		
		BusinessConfigLoader.unload();
	}
}
