package cn.com.talvevo.pki.km;

import static org.junit.Assert.assertEquals;

import cn.com.talvevo.pki.km.KmTestHome.Party;
import cn.com.talvevo.pki.km.config.beans.CurrentDBConfigBean;
import cn.com.talvevo.pki.km.monitor.request.KmMonitorRequest;
import cn.com.talvevo.pki.km.monitor.response.KmMonitorResponse;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.HashMap;
import java.util.Map;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.junit.Test;

/**
 * Issue 12 item 8: MONITOR, sent by a registered CA (as the CA's KeyManager reads the KM's monitor
 * detail) through the LOCAL connector to kmController. The reply has one item per monitor.ini line,
 * each failing with the error of its first failed check.
 */
public class KmMonitorJobTest {

	private static int caorgRows() throws Exception {
		Connection c = DriverManager.getConnection(CurrentDBConfigBean.getInstance().getCdriverUrl(), "root", "");
		try {
			ResultSet rs = c.createStatement().executeQuery("SELECT COUNT(*) FROM caorg");
			rs.next();
			return rs.getInt(1);
		} finally {
			c.close();
		}
	}

	@Test
	public void monitorReportsEachConfiguredItem() throws Exception {
		KmTestHome home = KmTestHome.get();
		Party ca = home.registerCa("Monitoring CA" + home.suffix, "RSA", 1024, 10);
		int rows = caorgRows();

		KmMonitorResponse response = (KmMonitorResponse) home.send(ca, new KmMonitorRequest());
		assertEquals("0", response.getErr());
		assertEquals(Version.getVersion(), response.getVersion());

		Map<String, JSONObject> items = new HashMap<String, JSONObject>();
		for (Object item : JSONArray.fromObject(response.getKmdetail()))
			items.put(((JSONObject) item).getString("name"), (JSONObject) item);
		assertEquals(7, items.size());
		// the database check inserted and deleted a CA organisation row
		assertEquals("true", items.get("database").getString("result"));
		assertEquals(rows, caorgRows());
		// JSOFT_LIB communication key passes; no SM2 device (NULL): its first check, the connection, fails
		assertEquals("true", items.get("commdevice").getString("result"));
		assertEquals("A6001010", items.get("sm2device").getString("error"));
		// the key services the CA's MONITOR reads by name
		assertEquals(items.get("rsadevice").getString("result"), items.get("提取RSA密钥服务").getString("result"));
		assertEquals("A6001010", items.get("提取SM2密钥服务").getString("error"));
		assertEquals("false", response.getResultBusiness());
	}

	@Test
	public void aPassingMonitorAfterAFailingOneReportsTrue() throws Exception {
		KmTestHome home = KmTestHome.get();
		Party ca = home.registerCa("Monitoring CA 2" + home.suffix, "RSA", 1024, 10);
		assertEquals("false", ((KmMonitorResponse) home.send(ca, new KmMonitorRequest())).getResultBusiness());

		File ini = new File("./config/km/monitor.ini");
		byte[] shipped = Files.readAllBytes(ini.toPath());
		StringBuilder databaseOnly = new StringBuilder();
		for (String line : new String(shipped, "UTF-8").split("\n"))
			if (!line.startsWith("#") && line.indexOf('=') > 0)
				databaseOnly.append(line.substring(0, line.indexOf('='))).append("=2\n");
		try {
			Files.write(ini.toPath(), databaseOnly.toString().getBytes("UTF-8"));
			assertEquals("true", ((KmMonitorResponse) home.send(ca, new KmMonitorRequest())).getResultBusiness());
		} finally {
			Files.write(ini.toPath(), shipped);
		}
	}
}
