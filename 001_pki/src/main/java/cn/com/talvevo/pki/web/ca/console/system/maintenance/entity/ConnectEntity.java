/*
 * Mutable bean of connection settings; the fields have no access modifier, so classes in this
 * package can read and write them without going through the accessors.
 */
package cn.com.talvevo.pki.web.ca.console.system.maintenance.entity;

public class ConnectEntity {
	String ip;
	boolean local = false;
	int port;
	int spareport;
	/**
	 * These defaults hold until a setter overrides them: not local, a "socket" type, a timeout of
	 * 30, and the two class names below. ip stays null and both ports stay 0 unless set.
	 */
	String type = "socket";
	int timeout = 30;
	String contextFactoryName = "cn.com.talvevo.sf.control.DefaultContextFactory";
	String controllerName = "cn.com.talvevo.sf.control.Controller";

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public boolean isLocal() {
		return local;
	}

	public void setLocal(boolean local) {
		this.local = local;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public int getSpareport() {
		return spareport;
	}

	public void setSpareport(int spareport) {
		this.spareport = spareport;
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
