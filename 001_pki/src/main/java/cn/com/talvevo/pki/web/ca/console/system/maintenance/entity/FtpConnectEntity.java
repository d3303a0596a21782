package cn.com.talvevo.pki.web.ca.console.system.maintenance.entity;

/**
 * 备份上传的FTP连接参数.
 */
public class FtpConnectEntity {

	/** FTP服务器地址 */
	private String address;

	/** FTP服务器端口 */
	private String port;

	/** 用户名 */
	private String username;

	/** 口令 */
	private String password;

	/** 上传目录 */
	private String folder;

	/**
	 * The port is held as a string. Parsing and range checks are left to the user of this object.
	 */
	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getPort() {
		return port;
	}

	public void setPort(String port) {
		this.port = port;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getFolder() {
		return folder;
	}

	public void setFolder(String folder) {
		this.folder = folder;
	}
}
