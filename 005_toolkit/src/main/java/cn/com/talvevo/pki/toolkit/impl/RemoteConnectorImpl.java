package cn.com.talvevo.pki.toolkit.impl;

import cn.com.talvevo.pki.toolkit.Configuration;

/**
 * 远程连接器(REMOTE): 双向认证SSL, 每个请求一个连接, 即 RemoteNoStaticConnectorImpl.
 */
public class RemoteConnectorImpl extends RemoteNoStaticConnectorImpl {

	/**
	 * Passes config straight to the superclass; this class adds no state.
	 */
	public RemoteConnectorImpl(Configuration config) {
		super(config);
	}
}
