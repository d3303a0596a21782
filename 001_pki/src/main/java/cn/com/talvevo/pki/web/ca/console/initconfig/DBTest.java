/*
 * Tests whether a database can be reached and written to with the settings supplied through the
 * setters, and replies "true" or "false" to the HTTP client. execute checks the inputs, builds a
 * JDBC URL from the type, host, port and name, loads driverClass, connects, and creates then drops
 * a scratch table. It writes the outcome straight to the servlet response and returns null.
 */
package cn.com.talvevo.pki.web.ca.console.initconfig;

import cn.com.talvevo.pki.web.ca.console.ConsoleBaseAction;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

public class DBTest extends ConsoleBaseAction{
	private String dbIP;
	private int dbPort;
	private String dbType;
	private String driverClass;
	private String dbUser;
	private String dbName;
	private String dbPassword;
	private String driverUrl;
	private int maxConnectionCount;
	String result;

	public String execute()
	{

		Statement stmt = null;

		// Each of dbUser, dbIP and dbName must be non-null, or trim throws before the try block.
		// maxConnectionCount must lie in 20..3000, so 10 or 3001 gives "false".
		if (dbUser.trim().equalsIgnoreCase("") || dbIP.trim().equalsIgnoreCase("") || dbName.trim().equalsIgnoreCase("") || dbPort == 0 ||maxConnectionCount>3000||maxConnectionCount<20)
		{
			result="false";
		}
		else if (dbType.equals("oracle")) {
			String oracle = "jdbc:oracle:thin:@";
			driverUrl = oracle + dbIP.trim() + ":" + dbPort + ":" + dbName.trim();
		}
		else if (dbType.equals("sqlserver")) {
			String sqlserver = "jdbc:sqlserver://";
			driverUrl = sqlserver + dbIP.trim() + ":" + dbPort + ";" + "DatabaseName=" + dbName.trim()+";"+"SelectMethod=cursor";
		}
		else if(dbType.equals("db2")){
			String db2="jdbc:db2://";
			driverUrl=db2+dbIP.trim()+":"+dbPort+"/"+dbName.trim();
		}
		else if(dbType.equals("gbase")){
			String gbase="jdbc:gbase://";
			driverUrl=gbase+dbIP.trim()+":"+dbPort+"/"+dbName.trim();
		}
		else if(dbType.equals("dm")){
			String dameng = "jdbc:dm://";
			driverUrl=dameng+dbIP.trim()+ ":" + dbPort + "/" + dbName.trim();
		}
		else if(dbType.equals("kingbase")){
			String dameng = "jdbc:kingbase://";
			driverUrl=dameng+dbIP.trim()+ ":" + dbPort + "/" + dbName.trim();
		}
		Connection conn = null;
		try{
			Class.forName(driverClass);
			// Sets a 40-second login timeout for every DriverManager connection in the JVM, not
			// only this one.
			DriverManager.setLoginTimeout(40);
			conn = DriverManager.getConnection(driverUrl,dbUser.trim(),dbPassword);
			stmt = conn.createStatement();
			// Creating and dropping a table proves DDL rights as well as login. If conftest
			// already exists, the create fails and the result is "false".
			String creatSql = "create table conftest(aa char)";
			String deleteSql = "drop table conftest";
			stmt.executeUpdate(creatSql);
			stmt.executeUpdate(deleteSql);
			result="true";
		}catch(Throwable e){
			result = "false";
			List<String> parameter = new ArrayList<String>();
			parameter.add(driverUrl);
			parameter.add(dbUser.trim());
			parameter.add(dbPassword);
		}finally{
			// The statement is closed before its connection. A failing close turns an earlier
			// "true" into "false".
			try {
				if(stmt!=null)
				{
					stmt.close();
				}
				if(conn!=null)
				{
					conn.close();
				}
			} catch (Throwable e) {
				result = "false";
				List<String> parameter = new ArrayList<String>();
				parameter.add(driverUrl);
				parameter.add(dbUser.trim());
				parameter.add(dbPassword);
			}
		}
		// Any failure while writing the response is swallowed.
		try {
			this.viewResultReturn(result);
		} catch (Exception e) {
		}
		return null;
	}


	/**
	 * println adds a line terminator, so the body is the bare word plus a newline, despite the
	 * text/xml content type.
	 */
	private void viewResultReturn(String result) throws Exception{
		getServletResponse().setCharacterEncoding("UTF-8");
        getServletResponse().setHeader("Charset", "UTF-8");
        getServletResponse().setContentType("text/xml");
        getServletResponse().getOutputStream().println(result);
	}

	public String getResult() {
		return result;
	}


	public void setResult(String result) {
		this.result = result;
	}


	public String getDbIP() {
		return dbIP;
	}

	public void setDbIP(String dbIP) {
		this.dbIP = dbIP;
	}

	public int getDbPort() {
		return dbPort;
	}

	public void setDbPort(int dbPort) {
		this.dbPort = dbPort;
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

	public String getDriverUrl() {
		return driverUrl;
	}

	public void setDriverUrl(String driverUrl) {
		this.driverUrl = driverUrl;
	}

	public String getDbName() {
		return dbName;
	}

	public void setDbName(String dbName) {
		this.dbName = dbName;
	}

	public int getMaxConnectionCount() {
		return maxConnectionCount;
	}

	public void setMaxConnectionCount(int maxConnectionCount) {
		this.maxConnectionCount = maxConnectionCount;
	}


}
