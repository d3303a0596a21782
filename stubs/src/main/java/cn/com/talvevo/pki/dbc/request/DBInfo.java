// Stand-in for the outside database backup agent's client (cn.com.talvevo.pki.dbc.request): one
// database to back up or restore (type, ip, port, database name, user, password, use).
package cn.com.talvevo.pki.dbc.request;

public class DBInfo {

	private String type;
	private String ip;
	private String port;
	private String db;
	private String userName;
	private String userPwd;
	private String dbUses;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public String getPort() {
		return port;
	}

	public void setPort(String port) {
		this.port = port;
	}

	public String getDb() {
		return db;
	}

	public void setDb(String db) {
		this.db = db;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserPwd() {
		return userPwd;
	}

	public void setUserPwd(String userPwd) {
		this.userPwd = userPwd;
	}

	public String getDbUses() {
		return dbUses;
	}

	public void setDbUses(String dbUses) {
		this.dbUses = dbUses;
	}

	public String toString() {
		return "DBInfo[" + dbUses + ": " + type + " " + ip + ":" + port + "/" + db + "]";
	}
}
