/*
 * Implements IBusinessConfig with empty initialisation and finalize methods.
 */
package cn.com.talvevo.pki.ca.config;

import cn.com.talvevo.sf.server.IBusinessConfig;

public class RABusinessConfig implements IBusinessConfig {

	public void initBusinessConfig() throws Exception {

	}

	@Override
	public void finalize() {

	}

}
