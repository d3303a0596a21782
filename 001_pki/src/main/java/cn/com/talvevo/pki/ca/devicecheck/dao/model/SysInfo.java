/*
 * Serializable holder for a system name, a version and a signing-server value, with plain
 * accessors and a toString that the DAO writes into its log lines.
 */
package cn.com.talvevo.pki.ca.devicecheck.dao.model;

import java.io.Serializable;

public class SysInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	
	private String sysName; //系统名称
	
	private String version; //版本
	
	private String signServer; //签名服务器
	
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

	@Override
	public String toString() {
		// Fields print in the order signServer, sysName, version, and nulls print as "null", e.g.
		// SysInfo [signServer=null, sysName=A, version=1].
		StringBuffer sb = new StringBuffer();
		sb.append("SysInfo [");
		sb.append("signServer=").append(signServer).append(", ");
		sb.append("sysName=").append(sysName).append(", ");
		sb.append("version=").append(version);
		sb.append("]");
		return sb.toString();
	}
	
}
