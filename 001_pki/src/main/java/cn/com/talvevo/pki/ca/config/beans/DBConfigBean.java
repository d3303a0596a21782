package cn.com.talvevo.pki.ca.config.beans;

/**
 * CA数据库连接配置(CAConfig.xml).
 */
public class DBConfigBean {
	private static DBConfigBean bean;
	private String dbType;
	private String driverClass;
	private String driverUrl;
	private String dbUser;
	private String dbPassword;
	/**
	 * This reads 0 until set, and nothing here checks that the count is positive.
	 */
	private int maxConnectionCount;

	private DBConfigBean() {
	}

	/**
	 * The shared instance is created empty on the first call.
	 */
	public static synchronized DBConfigBean getInstance() {
		if (bean == null) {
			bean = new DBConfigBean();
		}
		return bean;
	}

	public String getDbType() {
		return dbType;
	}

	public void setDbType(String dbType) {
		this.dbType = dbType;
	}

	public String getDriverClass() {
		return driverClass;
	}

	public void setDriverClass(String driverClass) {
		this.driverClass = driverClass;
	}

	public String getDriverUrl() {
		return driverUrl;
	}

	public void setDriverUrl(String driverUrl) {
		this.driverUrl = driverUrl;
	}

	public String getDbUser() {
		return dbUser;
	}

	public void setDbUser(String dbUser) {
		this.dbUser = dbUser;
	}

	public String getDbPassword() {
		return dbPassword;
	}

	public void setDbPassword(String dbPassword) {
		this.dbPassword = dbPassword;
	}

	public int getMaxConnectionCount() {
		return maxConnectionCount;
	}

	public void setMaxConnectionCount(int maxConnectionCount) {
		this.maxConnectionCount = maxConnectionCount;
	}

	/**
	 * The password is left out so the text can be logged. driverUrl, dbUser and the other fields
	 * are printed as they are.
	 */
	@Override
	public String toString() {
		return "DBConfigBean ["
				+ "dbType=" + dbType
				+ ", driverClass=" + driverClass
				+ ", driverUrl=" + driverUrl
				+ ", dbUser=" + dbUser
				+ ", maxConnectionCount=" + maxConnectionCount + "]";
	}

}
