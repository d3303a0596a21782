// Stand-in for the outside update-centre client (cn.com.talvevo.common.client): where and how the
// client reaches the update centre (timeout in seconds).
package cn.com.talvevo.common.client;

public class Configuration {

	private String ip;
	private int port;
	private boolean local;
	private String type;
	private int timeout;
	private String contextFactoryName;
	private String controllerName;

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public boolean isLocal() {
		return local;
	}

	public void setLocal(boolean local) {
		this.local = local;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public int getTimeout() {
		return timeout;
	}

	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	public String getContextFactoryName() {
		return contextFactoryName;
	}

	public void setContextFactoryName(String contextFactoryName) {
		this.contextFactoryName = contextFactoryName;
	}

	public String getControllerName() {
		return controllerName;
	}

	public void setControllerName(String controllerName) {
		this.controllerName = controllerName;
	}
}
