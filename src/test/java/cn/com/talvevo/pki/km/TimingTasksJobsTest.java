package cn.com.talvevo.pki.km;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import cn.com.talvevo.pki.km.config.beans.ArchiveDBConfigBean;
import cn.com.talvevo.pki.km.config.beans.BackDBConfigBean;
import cn.com.talvevo.pki.km.config.beans.CurrentDBConfigBean;
import cn.com.talvevo.pki.km.config.beans.KMConfigBean;
import cn.com.talvevo.pki.km.key.dao.IArchivedkeyDAO;
import cn.com.talvevo.pki.km.key.dao.ICurrentkeyDAO;
import cn.com.talvevo.pki.km.key.dao.model.Currentkey;
import cn.com.talvevo.pki.km.key.dao.model.KeyId;
import cn.com.talvevo.pki.km.key.dao.model.Taskschedule;
import cn.com.talvevo.pki.km.key.manager.ITaskscheduleManager;
import cn.com.talvevo.pki.km.key.manager.TaskscheduleManagerFactory;
import cn.com.talvevo.pki.km.key.request.AddTaskscheduleRequest;
import cn.com.talvevo.pki.km.optlog.dao.IOperationlogDAO;
import cn.com.talvevo.pki.km.optlog.dao.model.Operationlog;
import cn.com.talvevo.pki.km.scheduler.SchedulerManager;
import cn.com.talvevo.pki.km.scheduler.TimingTasksRunnable;
import cn.com.talvevo.pki.km.util.DateTools;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Calendar;
import java.util.UUID;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.quartz.Scheduler;

/**
 * The jobs TimingTasksRunnable puts on the KM's scheduler (a GenKeyJob per
 * taskschedule row, AutoArchKeyJob and AutoArchLogJob when KMConfig.xml turns them on) do their work
 * when they fire. Each test runs the runnable as the KM's
 * business set-up does at start, on the KM's running scheduler; the jobs are removed afterwards.
 * A refused ADDTASKSCHEDULE leaves no row for the next start to stop on.
 */
public class TimingTasksJobsTest {

	/**
	 * Built from "j", key size, start time and algorithm: 512, "00:00" and "RSA".
	 */
	private static final String GEN_JOB = "j51200:00RSA";

	private KMConfigBean config;

	@Before
	public void start() throws Exception {
		KmTestHome.get();
		config = KMConfigBean.getInstance();
	}

	/** Back to the KM's usual schedule: the archive jobs off, no jobs of these tests. */
	@After
	public void removeJobs() throws Exception {
		// The flags live in the shared config bean. Resetting them keeps any later
		// TimingTasksRunnable run, in this test class or another, from scheduling the archive
		// jobs.
		config.setUseAutoKeyArchive("false");
		config.setUseAutoLogArchive("false");
		Scheduler scheduler = SchedulerManager.getInstance();
		// Deletes whichever of these jobs a test created. A job that is not there is simply
		// skipped.
		for (String job : new String[] { GEN_JOB, "autoArchKeyj", "autoArchLogj" })
			scheduler.deleteJob(job, "KM_GROUP");
	}

	private static Object bean(String name) {
		return KMApplicationContext.getInstance().getBean(name);
	}

	/**
	 * Runs a count query with one string parameter against the database at url. The query must
	 * return exactly one row.
	 */
	private static long count(String url, String sql, String value) throws Exception {
		Connection c = DriverManager.getConnection(url, "root", "");
		try {
			PreparedStatement ps = c.prepareStatement(sql);
			ps.setString(1, value);
			ResultSet rs = ps.executeQuery();
			rs.next();
			return rs.getLong(1);
		} finally {
			c.close();
		}
	}

	private static long storedRsa512() throws Exception {
		return count(BackDBConfigBean.getInstance().getBdriverUrl(),
				"SELECT COUNT(*) FROM storedkey WHERE keyalg = ? AND keysize = 512", "RSA");
	}

	private static long logs(String url, String table, String opttype) throws Exception {
		return count(url, "SELECT COUNT(*) FROM " + table + " WHERE opttype = ?", opttype);
	}

	/** A taskschedule row becomes a daily GenKeyJob that, fired, fills the pool up to the row's count. */
	@Test
	public void generationTaskFillsThePoolToItsCountWhenFired() throws Exception {
		long before = storedRsa512();
		ITaskscheduleManager tasks = TaskscheduleManagerFactory.newInstance();
		// The row's count is before + 2, so a fired job that fills up to it adds exactly two keys.
		Taskschedule task = new Taskschedule(UUID.randomUUID().toString().substring(0, 32), "RSA", 512, "00:00",
				"23:59", before + 2, null);
		tasks.addTaskschedule(task);
		try {
			new TimingTasksRunnable().run();
			Scheduler scheduler = SchedulerManager.getInstance();
			assertNotNull(scheduler.getJobDetail(GEN_JOB, "KM_GROUP"));
			scheduler.triggerJob(GEN_JOB, "KM_GROUP");
			// Waits up to 600 × 100 ms = 60 s for the count to be reached and for the job to
			// finish. A job that overshoots is then caught by the assertion.
			for (int i = 0; i < 600 && (storedRsa512() < before + 2 || !scheduler.getCurrentlyExecutingJobs().isEmpty()); i++)
				Thread.sleep(100);
			assertEquals(before + 2, storedRsa512());
		} finally {
			// The row is removed even when the test fails, so a later TimingTasksRunnable run does
			// not schedule it again.
			tasks.delTaskschedule(task.getId());
		}
	}

	/** Turned on, the archive jobs fire at once: stopped keys and logs older than logBeforeDays move out. */
	@Test
	public void archiveJobsMoveStoppedKeysAndOldLogsWhenFired() throws Exception {
		KeyId id = new KeyId();
		id.setCaId("archive-test-ca");
		id.setCertSn(UUID.randomUUID().toString().substring(0, 32));
		Currentkey key = new Currentkey();
		key.setId(id);
		// The key id reuses the random serial, so each run's row is new.
		key.setKeyId(id.getCertSn());
		key.setKeyAlg("RSA");
		key.setKeySize(1024);
		key.setPubKey("pub");
		key.setPriKey("pri");
		key.setStatus("STOPUSE");
		ICurrentkeyDAO current = (ICurrentkeyDAO) bean("currentKeyDAO");
		current.persist(key);

		Calendar old = Calendar.getInstance();
		// One day more than logBeforeDays: with 30, the log is dated 31 days ago, strictly older
		// than the cut-off.
		old.add(Calendar.DATE, -Integer.parseInt(config.getLogBeforeDays()) - 1);
		Operationlog log = new Operationlog();
		// The opttype carries part of the key's random serial, so only this test's log row is
		// counted.
		log.setOpttype("ARCH-" + id.getCertSn().substring(0, 20));
		log.setOpttime(DateTools.formateDateLong(old.getTime()));
		((IOperationlogDAO) bean("operationlogDAO")).persist(log);
		String curUrl = CurrentDBConfigBean.getInstance().getCdriverUrl();
		String arcUrl = ArchiveDBConfigBean.getInstance().getAdriverUrl();

		config.setUseAutoKeyArchive("true");
		config.setUseAutoLogArchive("true");
		// Runs after the flags are turned on, so it schedules both archive jobs.
		new TimingTasksRunnable().run();

		IArchivedkeyDAO archived = (IArchivedkeyDAO) bean("archivedKeyDAO");
		// Waits up to 30 s for both the key and the log to move.
		for (int i = 0; i < 300 && (archived.findById(id) == null || logs(arcUrl, "operationlogarc", log.getOpttype()) == 0); i++)
			Thread.sleep(100);
		assertNotNull(archived.findById(id));
		assertNull(current.findById(id));
		assertEquals(1, logs(arcUrl, "operationlogarc", log.getOpttype()));
		assertEquals(0, logs(curUrl, "operationlog", log.getOpttype()));
	}

	@Test
	public void refusedScheduleLeavesNoRow() throws Exception {
		AddTaskscheduleRequest add = new AddTaskscheduleRequest();
		add.setKeyAlg("RSA");
		add.setKeySize(1024);
		add.setMaxCnt(1L);
		// Empty start and end times make the request fail. The count that follows checks that no
		// row was stored before the refusal.
		add.setStartTime("");
		add.setEndTime("");
		KmTestHome home = KmTestHome.get();
		assertEquals("83103002", home.send(home.admin, add).getErr());
		assertEquals(0, count(CurrentDBConfigBean.getInstance().getCdriverUrl(),
				"SELECT COUNT(*) FROM taskschedule WHERE starttime = ?", ""));
	}
}
