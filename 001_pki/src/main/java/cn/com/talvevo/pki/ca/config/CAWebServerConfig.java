package cn.com.talvevo.pki.ca.config;

import cn.com.talvevo.pki.ca.config.beans.CAConfigBean;
import cn.com.talvevo.sf.server.impl.SSLConfig;

/**
 * CA管理控制台(WebServer)的端口与SSL配置: 端口为 CAConfig 的 caWebPort, SSL与CA业务服务相同.
 * CA未初始化(caInit为false)时还没有通信证书密钥库, 控制台如 R68=0 一样不使用SSL, 以便进行初始化配置.
 */
public class CAWebServerConfig extends CAServerConfig {

	@Override
	public int getPort() {
		CAConfigBean caConfigBean = CAConfigBean.getInstance();
		String port = caConfigBean.getCaWebPort();
		// Follows the service port rule: an unset or empty value gives 0, and a non-numeric one
		// throws.
		if (port != null && !"".equals(port)) {
			return Integer.parseInt(port);
		} else {
			return 0;
		}
	}

	@Override
	public SSLConfig getSSLConfig() {
		// Checked before the parent looks at any keystore setting.
		if (!CAConfigBean.getInstance().isCaInit()) {
			return null;
		}
		return super.getSSLConfig();
	}
}
