/*
 * Tests a database connection from form-supplied settings and writes the literal "true" or "false"
 * into the HTTP response. execute checks the c-prefixed host, port, name, user and
 * connection-count fields, builds a JDBC URL for the chosen dbType, loads driverClass, then
 * connects and creates and drops a scratch table. Any failure along that path yields "false". The
 * outcome is kept in result1 and written by viewResultReturn as a text/xml body, and execute
 * returns null rather than a view name.
 */
package cn.com.talvevo.pki.web.km.console.initconfig;

import cn.com.talvevo.pki.web.km.console.ConsoleBaseAction;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

public class DBTest extends ConsoleBaseAction {
	// 数据库类型
	private String dbType;

	/**
	 * Fully qualified JDBC driver class name passed to Class.forName; it must match dbType,
	 * because the driver and the URL prefix are chosen independently.
	 */
	private String driverClass;
	/**
	 * Connection URL; execute overwrites it for the five recognised dbType values, and an
	 * unrecognised type leaves whatever value was set through setCdriverUrl.
	 */
	private String cdriverUrl;
	private String cdbUser;
	private String cdbPassword;
	private String cdbIP;
	private int cdbPort;
	private String cdbName;
	/**
	 * Must lie between 20 and 3000 inclusive for the parameters to count as complete; execute only
	 * range-checks it.
	 */
	private int cmaxConnectionCount;
	private String adriverUrl;
	private String adbUser;
	private String adbPassword;
	private String adbIP;
	private int adbPort;
	private String adbName;
	private int amaxConnectionCount;
	private String bdriverUrl;
	private String bdbUser;
	private String bdbPassword;
	private String bdbIP;
	private int bdbPort;
	private String bdbName;
	private int bmaxConnectionCount;

	// 测试结果
	String result1;
	String result2;
	String result3;

	/**
	 * 生成测试结果
	 */
	public String execute() {
		Connection conn = null;
		Statement stmt = null;

		// Parameters count as incomplete when user, IP or name is blank after trimming, the port
		// is 0, or the connection count falls outside 20..3000; e.g. cmaxConnectionCount 10 sets
		// result1 to "false". These fields must be non-null because trim runs before any try
		// block.
		if (cdbUser.trim().equalsIgnoreCase("") || cdbIP.trim().equalsIgnoreCase("") || cdbName.trim().equalsIgnoreCase("") || cdbPort == 0 || cmaxConnectionCount > 3000 || cmaxConnectionCount < 20) {
			// 参数不完整测试返回false
			result1 = "false";
		} else {
			// 生成数据库链接参数
			if (dbType.equals("oracle")) {
				String oracle = "jdbc:oracle:thin:@";
				// Oracle thin form host:port:SID; e.g. dbType "oracle", cdbIP " dbhost ", port
				// 1521 and name "orcl" give jdbc:oracle:thin:@dbhost:1521:orcl.
				cdriverUrl = oracle + cdbIP.trim() + ":" + cdbPort + ":" + cdbName.trim();
			} else if (dbType.equals("sqlserver")) {
				String sqlserver = "jdbc:sqlserver://";
				// SQL Server carries the database name in a ;DatabaseName= property instead of a
				// path segment.
				cdriverUrl = sqlserver + cdbIP.trim() + ":" + cdbPort + ";DatabaseName=" + cdbName.trim() + ";SelectMethod=cursor";
			} else if (dbType.equals("db2")) {
				String db2 = "jdbc:db2://";
				// DB2, GBase and DM share the host:port/name path form.
				cdriverUrl = db2 + cdbIP.trim() + ":" + cdbPort + "/" + cdbName.trim();
			}else if (dbType.equals("gbase")) {
				String gbase = "jdbc:gbase://";
				cdriverUrl = gbase + cdbIP.trim() + ":" + cdbPort + "/" + cdbName.trim();
			}else if (dbType.equals("dm")) {
				String dameng = "jdbc:dm://";
				cdriverUrl = dameng + cdbIP.trim() + ":" + cdbPort + "/" + cdbName.trim();
			}
		}

		try {
			// 数据库连接测试,
			try {
				// 先加载数据库驱动类
				Class.forName(driverClass);

				// DriverManager.setLoginTimeout is static, so this 40-second limit applies to
				// every later DriverManager login in the same JVM.
				DriverManager.setLoginTimeout(40);

				// The user name is trimmed but the password is passed exactly as entered.
				conn = DriverManager.getConnection(cdriverUrl, cdbUser.trim(), cdbPassword);

				// 实例化sql操作对象
				stmt = conn.createStatement();

				// Creating and dropping a table checks both the connection and the account's right
				// to change schema; if a table named conftest already exists, the create fails and
				// the test reports "false".
				String creatSql = "create table conftest(aa char)";

				String deleteSql = "drop table conftest";
				// 先试着建表然后删除表
				stmt.executeUpdate(creatSql);
				stmt.executeUpdate(deleteSql);

				// 如果创建删除表成功，说明数据库连接可用
				result1 = "true";
			} catch (Throwable e) {
				// 任何异常状态都返回false
				result1 = "false";
				List<String> parameter = new ArrayList<String>();
				parameter.add(cdriverUrl);
				parameter.add(cdbUser.trim());
				parameter.add(cdbPassword);
			} finally {
				// Closing in finally releases the statement and connection on both outcomes; the
				// statement is closed before the connection that created it.
				if (stmt != null)
					stmt.close();
				if (conn != null)
					conn.close();
			} // try-catch
		} catch (Throwable e) {
			// The outer catch covers Throwables thrown by close() in the inner finally, which
			// would otherwise escape execute; such a failure also reports "false".
			result1 = "false";
			List<String> parameter = new ArrayList<String>();
			parameter.add(cdriverUrl);
			parameter.add(cdbUser.trim());
			parameter.add(cdbPassword);
		}
		try {
			// 返回结果
			viewResultReturn(result1);
		} catch (Exception e) {
			System.out.println("");
		}
		// No result name is handed back; the response body written above is the whole reply.
		return null;
	}

	/**
	 * 返回前台
	 * 
	 * @throws Exception
	 */

	private void viewResultReturn(String result) throws Exception {
		// Writes the result as a text/xml body with println, so the client receives "true" or
		// "false" followed by a line break.
		getServletResponse().setCharacterEncoding("UTF-8");
		getServletResponse().setHeader("Charset", "UTF-8");
		getServletResponse().setContentType("text/xml");
		getServletResponse().getOutputStream().println(result);
	}

	public String getResult1() {
		return result1;
	}

	public void setResult1(String result1) {
		this.result1 = result1;
	}

	public String getResult2() {
		return result2;
	}

	public void setResult2(String result2) {
		this.result2 = result2;
	}

	public String getResult3() {
		return result3;
	}

	public void setResult3(String result3) {
		this.result3 = result3;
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

	public String getCdriverUrl() {
		return cdriverUrl;
	}

	public void setCdriverUrl(String cdriverUrl) {
		this.cdriverUrl = cdriverUrl;
	}

	public String getCdbUser() {
		return cdbUser;
	}

	public void setCdbUser(String cdbUser) {
		this.cdbUser = cdbUser;
	}

	public String getCdbPassword() {
		return cdbPassword;
	}

	public void setCdbPassword(String cdbPassword) {
		this.cdbPassword = cdbPassword;
	}

	public String getCdbIP() {
		return cdbIP;
	}

	public void setCdbIP(String cdbIP) {
		this.cdbIP = cdbIP;
	}

	public int getCdbPort() {
		return cdbPort;
	}

	public void setCdbPort(int cdbPort) {
		this.cdbPort = cdbPort;
	}

	public String getCdbName() {
		return cdbName;
	}

	public void setCdbName(String cdbName) {
		this.cdbName = cdbName;
	}

	public String getAdriverUrl() {
		return adriverUrl;
	}

	public void setAdriverUrl(String adriverUrl) {
		this.adriverUrl = adriverUrl;
	}

	public String getAdbUser() {
		return adbUser;
	}

	public void setAdbUser(String adbUser) {
		this.adbUser = adbUser;
	}

	public String getAdbPassword() {
		return adbPassword;
	}

	public void setAdbPassword(String adbPassword) {
		this.adbPassword = adbPassword;
	}

	public String getAdbIP() {
		return adbIP;
	}

	public void setAdbIP(String adbIP) {
		this.adbIP = adbIP;
	}

	public int getAdbPort() {
		return adbPort;
	}

	public void setAdbPort(int adbPort) {
		this.adbPort = adbPort;
	}

	public String getAdbName() {
		return adbName;
	}

	public void setAdbName(String adbName) {
		this.adbName = adbName;
	}

	public String getBdriverUrl() {
		return bdriverUrl;
	}

	public void setBdriverUrl(String bdriverUrl) {
		this.bdriverUrl = bdriverUrl;
	}

	public String getBdbUser() {
		return bdbUser;
	}

	public void setBdbUser(String bdbUser) {
		this.bdbUser = bdbUser;
	}

	public String getBdbPassword() {
		return bdbPassword;
	}

	public void setBdbPassword(String bdbPassword) {
		this.bdbPassword = bdbPassword;
	}

	public String getBdbIP() {
		return bdbIP;
	}

	public void setBdbIP(String bdbIP) {
		this.bdbIP = bdbIP;
	}

	public int getBdbPort() {
		return bdbPort;
	}

	public void setBdbPort(int bdbPort) {
		this.bdbPort = bdbPort;
	}

	public String getBdbName() {
		return bdbName;
	}

	public void setBdbName(String bdbName) {
		this.bdbName = bdbName;
	}

	public int getCmaxConnectionCount() {
		return cmaxConnectionCount;
	}

	public void setCmaxConnectionCount(int cmaxConnectionCount) {
		this.cmaxConnectionCount = cmaxConnectionCount;
	}

	public int getAmaxConnectionCount() {
		return amaxConnectionCount;
	}

	public void setAmaxConnectionCount(int amaxConnectionCount) {
		this.amaxConnectionCount = amaxConnectionCount;
	}

	public int getBmaxConnectionCount() {
		return bmaxConnectionCount;
	}

	public void setBmaxConnectionCount(int bmaxConnectionCount) {
		this.bmaxConnectionCount = bmaxConnectionCount;
	}

}
