// Stand-in for the client of the outside database backup agent (cn.com.talvevo.pki.dbc.client).
// The agent is not available, so the client does its work here: it backs up the tables of each
// database the request names into ./dbbackup/<backupID>/<dbUses>.dat (over JDBC), restores them
// from there (replacing the rows of each table) and deletes them. The agent address is kept only
// for messages.
package cn.com.talvevo.pki.dbc.client;

import cn.com.talvevo.pki.core.Response;
import cn.com.talvevo.pki.dbc.request.DBBackupRequest;
import cn.com.talvevo.pki.dbc.request.DBInfo;
import cn.com.talvevo.pki.dbc.request.DBRecoverRequest;
import cn.com.talvevo.pki.dbc.request.DBRequest;
import cn.com.talvevo.pki.dbc.request.DelBackFileRequest;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

public class DBCClient {

	public static final String BACKUP_DIR = "./dbbackup";

	private final String host;
	private final int port;

	public DBCClient(String host, int port) {
		this.host = host;
		this.port = port;
	}

	/** err "0" and msg "success" when every database was handled; otherwise err "1" and the reason. */
	public Response sendCommand(DBRequest request) throws Exception {
		Response response = new Response();
		try {
			String id = request.getBackupID();
			if (id == null || !id.matches("[\\w-][\\w.-]*"))
				throw new IllegalArgumentException("bad backup id: " + id);
			File dir = new File(BACKUP_DIR, id);
			for (DBInfo info : request.getDbInfoList()) {
				File file = new File(dir, info.getDbUses() + ".dat");
				if (request instanceof DBBackupRequest) {
					backup(info, file);
				} else if (request instanceof DBRecoverRequest) {
					restore(info, file);
				} else if (request instanceof DelBackFileRequest) {
					if (file.exists() && !file.delete())
						throw new IOException("cannot delete " + file);
				}
			}
			String[] left = dir.list();
			if (request instanceof DelBackFileRequest && left != null && left.length == 0)
				dir.delete();
			response.setErr("0");
			response.setMsg("success");
		} catch (Exception e) {
			response.setErr("1");
			response.setMsg("database backup agent " + host + ":" + port + ": " + e.getMessage());
		}
		return response;
	}

	private static Connection connect(DBInfo info) throws Exception {
		if (info.getIp() == null || info.getPort() == null || info.getDb() == null)
			throw new IllegalArgumentException("incomplete database settings: " + info);
		String type = info.getType() == null ? "" : info.getType().toLowerCase();
		String hostPort = info.getIp() + ":" + info.getPort();
		String url;
		if (type.equals("mysql"))
			url = "jdbc:mysql://" + hostPort + "/" + info.getDb();
		else if (type.equals("oracle"))
			url = "jdbc:oracle:thin:@" + hostPort + ":" + info.getDb();
		else if (type.equals("sqlserver"))
			url = "jdbc:sqlserver://" + hostPort + ";DatabaseName=" + info.getDb();
		else if (type.equals("db2") || type.equals("gbase") || type.equals("dm"))
			url = "jdbc:" + type + "://" + hostPort + "/" + info.getDb();
		else
			throw new IllegalArgumentException("database type not supported: " + info.getType());
		return DriverManager.getConnection(url, info.getUserName(), info.getUserPwd());
	}

	private static void backup(DBInfo info, File file) throws Exception {
		Connection conn = connect(info);
		try {
			DatabaseMetaData md = conn.getMetaData();
			String q = md.getIdentifierQuoteString().trim();
			List<String> tables = new ArrayList<String>();
			ResultSet rs = md.getTables(conn.getCatalog(), null, "%", new String[] { "TABLE" });
			while (rs.next())
				tables.add(rs.getString("TABLE_NAME"));
			rs.close();

			file.getParentFile().mkdirs();
			DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(file)));
			try {
				out.writeInt(tables.size());
				Statement st = conn.createStatement();
				for (String table : tables) {
					ResultSet rows = st.executeQuery("select * from " + q + table + q);
					ResultSetMetaData rm = rows.getMetaData();
					int n = rm.getColumnCount();
					writeString(out, table);
					out.writeInt(n);
					for (int i = 1; i <= n; i++)
						writeString(out, rm.getColumnName(i));
					while (rows.next()) {
						out.writeBoolean(true);
						for (int i = 1; i <= n; i++)
							writeValue(out, rows.getObject(i));
					}
					out.writeBoolean(false);
					rows.close();
				}
				st.close();
			} finally {
				out.close();
			}
		} finally {
			conn.close();
		}
	}

	private static void restore(DBInfo info, File file) throws Exception {
		if (!file.exists())
			throw new IOException("no backup " + file);
		DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(file)));
		Connection conn = connect(info);
		boolean mysql = "mysql".equalsIgnoreCase(info.getType());
		try {
			String q = conn.getMetaData().getIdentifierQuoteString().trim();
			conn.setAutoCommit(false);
			Statement st = conn.createStatement();
			if (mysql)
				st.execute("SET FOREIGN_KEY_CHECKS=0");
			int tables = in.readInt();
			for (int t = 0; t < tables; t++) {
				String table = readString(in);
				int n = in.readInt();
				StringBuilder cols = new StringBuilder();
				StringBuilder marks = new StringBuilder();
				for (int i = 0; i < n; i++) {
					cols.append(i == 0 ? "" : ",").append(q).append(readString(in)).append(q);
					marks.append(i == 0 ? "?" : ",?");
				}
				st.executeUpdate("delete from " + q + table + q);
				PreparedStatement ps = conn.prepareStatement("insert into " + q + table + q + " (" + cols + ") values (" + marks + ")");
				int batch = 0;
				while (in.readBoolean()) {
					for (int i = 1; i <= n; i++)
						ps.setObject(i, readValue(in));
					ps.addBatch();
					if (++batch % 500 == 0)
						ps.executeBatch();
				}
				ps.executeBatch();
				ps.close();
			}
			if (mysql)
				st.execute("SET FOREIGN_KEY_CHECKS=1");
			st.close();
			conn.commit();
		} catch (Exception e) {
			conn.rollback();
			throw e;
		} finally {
			conn.close();
			in.close();
		}
	}

	private static void writeString(DataOutputStream out, String s) throws IOException {
		byte[] b = s.getBytes("UTF-8");
		out.writeInt(b.length);
		out.write(b);
	}

	private static String readString(DataInputStream in) throws IOException {
		byte[] b = new byte[in.readInt()];
		in.readFully(b);
		return new String(b, "UTF-8");
	}

	private static void writeValue(DataOutputStream out, Object v) throws Exception {
		if (v instanceof Blob)
			v = ((Blob) v).getBytes(1, (int) ((Blob) v).length());
		else if (v instanceof Clob)
			v = ((Clob) v).getSubString(1, (int) ((Clob) v).length());
		if (v == null) {
			out.writeByte(0);
		} else if (v instanceof byte[]) {
			out.writeByte(2);
			out.writeInt(((byte[]) v).length);
			out.write((byte[]) v);
		} else if (v instanceof Long || v instanceof Integer || v instanceof Short || v instanceof Byte) {
			out.writeByte(3);
			out.writeLong(((Number) v).longValue());
		} else if (v instanceof BigDecimal) {
			out.writeByte(4);
			writeString(out, v.toString());
		} else if (v instanceof Double || v instanceof Float) {
			out.writeByte(5);
			out.writeDouble(((Number) v).doubleValue());
		} else if (v instanceof Timestamp) {
			out.writeByte(6);
			out.writeLong(((Timestamp) v).getTime());
			out.writeInt(((Timestamp) v).getNanos());
		} else if (v instanceof java.sql.Date) {
			out.writeByte(7);
			out.writeLong(((java.sql.Date) v).getTime());
		} else if (v instanceof Time) {
			out.writeByte(8);
			out.writeLong(((Time) v).getTime());
		} else if (v instanceof Boolean) {
			out.writeByte(9);
			out.writeBoolean((Boolean) v);
		} else {
			out.writeByte(1);
			writeString(out, v.toString());
		}
	}

	private static Object readValue(DataInputStream in) throws IOException {
		switch (in.readByte()) {
		case 0:
			return null;
		case 1:
			return readString(in);
		case 2:
			byte[] b = new byte[in.readInt()];
			in.readFully(b);
			return b;
		case 3:
			return Long.valueOf(in.readLong());
		case 4:
			return new BigDecimal(readString(in));
		case 5:
			return Double.valueOf(in.readDouble());
		case 6:
			Timestamp ts = new Timestamp(in.readLong());
			ts.setNanos(in.readInt());
			return ts;
		case 7:
			return new java.sql.Date(in.readLong());
		case 8:
			return new Time(in.readLong());
		case 9:
			return Boolean.valueOf(in.readBoolean());
		default:
			throw new IOException("damaged backup file");
		}
	}
}
