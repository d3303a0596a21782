package cn.com.talvevo.pki.ca.config;

import cn.com.talvevo.pki.ca.config.beans.CAConfigBean;

/**
 * CA管理控制台(WebServer)的端口与SSL配置: 端口为 CAConfig 的 caWebPort, SSL与CA业务服务相同.
 */
public class CAWebServerConfig extends CAServerConfig {

	@Override
	public int getPort() {
		CAConfigBean caConfigBean = CAConfigBean.getInstance();
		String port = caConfigBean.getCaWebPort();
		if (port != null && !"".equals(port)) {
			return Integer.parseInt(port);
		} else {
			return 0;
		}
	}
}
