package cn.com.talvevo.pki.ca.monitor;

import static org.junit.Assert.assertEquals;

import cn.com.talvevo.pki.ca.CAApplicationContext;
import cn.com.talvevo.pki.ca.CaTestHome;
import cn.com.talvevo.pki.ca.config.AddCASubjectPool;
import cn.com.talvevo.pki.ca.config.beans.CAKeyStoreConfigBean;
import cn.com.talvevo.pki.ca.devicecheck.manager.IDeviceTestManager;
import cn.com.talvevo.pki.ca.monitor.request.MonitorRequest;
import cn.com.talvevo.pki.ca.monitor.response.MonitorResponse;

import java.util.HashMap;
import java.util.Map;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.junit.Test;

/**
 * MONITOR through the LOCAL connector to caController: the checks config/ca/monitor.ini lists for
 * the CA's signing subject. The console's licence import registers the licensed CA subjects in
 * AddCASubjectPool; as no licence exists, the test registers the CA's own subject ("PRI") there.
 * Also the database check of the console's device status page (deviceStatusInfoAction).
 */
public class MonitorJobTest {

	@Test
	public void monitorReportsEachCheckOfTheCa() throws Exception {
		CaTestHome home = CaTestHome.get();
		String subject = CAKeyStoreConfigBean.getInstance().getSigningSubject();
		Map<String, String> subjects = AddCASubjectPool.getInstance().getSubjectMap();
		// The pool holds no subject without a licence import. The entry is removed in finally, so
		// the pool is left as it was even if send throws.
		subjects.put("PRI", subject);
		MonitorResponse response;
		try {
			response = (MonitorResponse) home.send(home.superAdmin, new MonitorRequest());
		} finally {
			subjects.remove("PRI");
		}
		assertEquals("0", response.getErr());
		assertEquals(subject, response.getCaName());
		Map<String, JSONObject> checks = new HashMap<String, JSONObject>();
		for (Object o : JSONArray.fromObject(response.getCaDetail()))
			checks.put(((JSONObject) o).getString("name"), (JSONObject) o);
		// One check for each entry of monitor.ini, keyed by name and subject.
		assertEquals(6, checks.size());
		assertEquals("true", checks.get("Database(" + subject + ")").getString("result"));
		assertEquals("true", checks.get("SigningDevice(" + subject + ")").getString("result"));
		JSONObject licence = checks.get("License(" + subject + ")");
		// No licence is installed, so this check fails and so does the overall result.
		assertEquals("false", licence.getString("result"));
		assertEquals("A4001011", licence.getString("error"));
		assertEquals("false", response.getResult());
	}

	/** The database check of the console's device status page, by the bean the page gets. */
	@Test
	public void deviceTestManagerWritesAndRemovesARow() throws Exception {
		// Sets up the CA home before its context is asked for the bean. The test passes when
		// testDB throws nothing.
		CaTestHome.get();
		((IDeviceTestManager) CAApplicationContext.getInstance().getBean("deviceTestManager")).testDB();
	}
}
