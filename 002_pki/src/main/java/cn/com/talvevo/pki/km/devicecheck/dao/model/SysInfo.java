/*
 * Serializable holder for a system name, version and sign-server value, handed to the device-check
 * DAO to persist or delete.
 */
package cn.com.talvevo.pki.km.devicecheck.dao.model;

import java.io.Serializable;

public class SysInfo implements Serializable{
	
	/**
	 * Fixed serialization version; changing it stops previously serialized instances from being
	 * read back.
	 */
	private static final long serialVersionUID = 1L;
	private String sysName;
	private String version;
	private String signServer;
	public String getSysName() {
		return sysName;
	}
	public void setSysName(String sysName) {
		this.sysName = sysName;
	}
	public String getVersion() {
		return version;
	}
	public void setVersion(String version) {
		this.version = version;
	}
	public String getSignServer() {
		return signServer;
	}
	public void setSignServer(String signServer) {
		this.signServer = signServer;
	}
	
}
