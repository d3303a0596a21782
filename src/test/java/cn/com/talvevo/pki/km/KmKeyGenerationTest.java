package cn.com.talvevo.pki.km;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cn.com.talvevo.ida.util.pki.cipher.JKeyPair;
import cn.com.talvevo.ida.util.pki.cipher.Mechanism;
import cn.com.talvevo.pki.core.Response;
import cn.com.talvevo.pki.core.SessionPool;
import cn.com.talvevo.pki.km.KmTestHome.Party;
import cn.com.talvevo.pki.km.key.dao.IStoredkeyDAO;
import cn.com.talvevo.pki.km.key.dao.model.Taskschedule;
import cn.com.talvevo.pki.km.key.request.AddTaskscheduleRequest;
import cn.com.talvevo.pki.km.key.request.DelTaskscheduleRequest;
import cn.com.talvevo.pki.km.key.request.GeneKeyNowRequest;
import cn.com.talvevo.pki.km.key.request.OptKeyGeneSchedulerRequest;
import cn.com.talvevo.pki.km.key.request.QryTaskscheduleRequest;
import cn.com.talvevo.pki.km.key.request.StatisticStoredKeyRequest;
import cn.com.talvevo.pki.km.key.response.ApplyKeyResponse;
import cn.com.talvevo.pki.km.key.response.OptKeyGeneSchedulerResponse;
import cn.com.talvevo.pki.km.key.response.QryTaskscheduleResponse;
import cn.com.talvevo.pki.km.key.response.StatisticStoredKeyResponse;
import cn.com.talvevo.pki.km.key.vo.StatisticStoredKeyBean;
import cn.com.talvevo.pki.km.scheduler.SchedulerManager;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * Key generation schedules (ADDTASKSCHEDULE, QUERYTASKSCHEDULE, DELTASKSCHEDULE),
 * immediate generation (GENENOWKEY) filling the stored pool that APPLYKEY draws on, the pool
 * statistics (STATISTICSTOREDKEY) and the running generation jobs (OPTKEYGENESCHEDULER).
 */
public class KmKeyGenerationTest {

	/** Stored RSA keys of the size, as STATISTICSTOREDKEY counts them. */
	private static long pool(KmTestHome home, int size) throws Exception {
		// The query filters to RSA of one size but groups by both, so the list normally holds a
		// single row. Summing copes with several rows, and an empty list gives 0.
		StatisticStoredKeyRequest statistic = new StatisticStoredKeyRequest();
		statistic.setWhereKeyAlgo("RSA");
		statistic.setWhereKeySize(size);
		statistic.setGroupKeyAlgo(true);
		statistic.setGroupKeySize(true);
		StatisticStoredKeyResponse response = (StatisticStoredKeyResponse) home.send(home.admin, statistic);
		assertTrue(response.getErr(), response.isSuccess());
		long count = 0;
		for (StatisticStoredKeyBean bean : response.getCountList())
			count += bean.getKeyCount();
		return count;
	}

	/**
	 * Sent with no names, the request only lists the running generation jobs. Names given are
	 * stopped, as the last test shows with IMMEDIATELY.
	 */
	private static OptKeyGeneSchedulerResponse runningJobs(KmTestHome home, String... stop) throws Exception {
		OptKeyGeneSchedulerRequest opt = new OptKeyGeneSchedulerRequest();
		opt.setJobNameList(Arrays.asList(stop));
		return (OptKeyGeneSchedulerResponse) home.send(home.admin, opt);
	}

	private static GeneKeyNowRequest generateNow(int size, String count) {
		GeneKeyNowRequest now = new GeneKeyNowRequest();
		now.setKeyAlg("RSA");
		now.setKeySize(size);
		now.setKeyCount(count);
		return now;
	}

	@Test
	public void taskScheduleIsAddedListedAndDeletedWithItsJob() throws Exception {
		KmTestHome home = KmTestHome.get();
		AddTaskscheduleRequest add = new AddTaskscheduleRequest();
		add.setKeyAlg("RSA");
		add.setKeySize(2048);
		add.setMaxCnt(5L);
		add.setStartTime("03:10");
		add.setEndTime("04:00");
		Response added = home.send(home.admin, add);
		assertTrue(added.getErr(), added.isSuccess());
		// The job name joins key size, start time and algorithm: 2048, "03:10" and "RSA" give
		// j204803:10RSA in group KM_GROUP.
		assertNotNull(SchedulerManager.getInstance().getJobDetail("j204803:10RSA", "KM_GROUP"));

		List<?> schedules = ((QryTaskscheduleResponse) home.send(home.admin, new QryTaskscheduleRequest()))
				.getTaskScheduleList();
		// The schedule is found by its start time 03:10. If no schedule has it, listed stays null
		// and the next assertion throws a NullPointerException.
		Taskschedule listed = null;
		for (Object o : schedules)
			if ("03:10".equals(((Taskschedule) o).getStartTime()))
				listed = (Taskschedule) o;
		assertEquals(Long.valueOf(5), listed.getMaxCnt());

		DelTaskscheduleRequest del = new DelTaskscheduleRequest();
		del.setID(listed.getId());
		assertTrue(home.send(home.admin, del).isSuccess());
		// Deleting the schedule also removes its scheduler job.
		assertNull(SchedulerManager.getInstance().getJobDetail("j204803:10RSA", "KM_GROUP"));
		assertEquals(schedules.size() - 1,
				((QryTaskscheduleResponse) home.send(home.admin, new QryTaskscheduleRequest())).getTaskScheduleList()
						.size());
	}

	@Test
	public void generatedKeysFillThePoolThatKeyApplyDrawsOn() throws Exception {
		KmTestHome home = KmTestHome.get();
		// Counts are taken relative to before, because the shared pool may already hold 512-bit
		// keys from other tests.
		long before = pool(home, 512);
		assertTrue(home.send(home.admin, generateNow(512, "3")).isSuccess());
		// Generation runs in the background, so this polls for up to 100 × 200 ms = 20 s.
		for (int i = 0; i < 100 && pool(home, 512) < before + 3; i++)
			Thread.sleep(200);
		assertEquals(before + 3, pool(home, 512));

		Party ca = home.registerCa("pool" + home.suffix, "RSA", 512, -1);
		// The 1024-bit temporary key only receives the envelope; the applied key is 512 bits, the
		// size the CA is allowed.
		JKeyPair temp = SessionPool.getInstance().getSession("SOFT").generateKeyPair(new Mechanism("RSA"), 1024);
		ApplyKeyResponse applied = home.applyKey(ca, "P1", temp, "RSA", 512);
		assertTrue(applied.getErr(), applied.isSuccess());
		IStoredkeyDAO stored = (IStoredkeyDAO) KMApplicationContext.getInstance().getBean("storedKeyDAO");
		assertNull(stored.findById(applied.getKeyID())); // taken out of the pool
		// Exactly one key left the pool: three generated, one drawn, so before + 2.
		assertEquals(before + 2, pool(home, 512));
	}

	@Test
	public void runningGenerationIsListedRefusedTwiceAndStopped() throws Exception {
		KmTestHome home = KmTestHome.get();
		// A count of 100000 keeps the immediate job running through the checks that follow. It is
		// stopped below rather than left to finish.
		assertTrue(home.send(home.admin, generateNow(1024, "100000")).isSuccess());
		OptKeyGeneSchedulerResponse running = runningJobs(home);
		// Waits up to 50 × 100 ms = 5 s for the job to appear.
		for (int i = 0; i < 50 && running.getTaskscheduleList().isEmpty(); i++) {
			Thread.sleep(100);
			running = runningJobs(home);
		}
		assertEquals("IMMEDIATELY", running.getTaskscheduleList().get(0).getId());
		assertEquals(1, running.getTaskscheduleList().get(0).getGeneType());
		// While an immediate generation runs, a second one is refused with this code.
		assertEquals("83143007", home.send(home.admin, generateNow(1024, "1")).getErr());

		runningJobs(home, "IMMEDIATELY");
		// Stopping is not immediate, so this waits up to 5 s for the job to leave the scheduler.
		for (int i = 0; i < 50 && SchedulerManager.getInstance().getJobDetail("IMMEDIATELY", "KM_GROUP") != null; i++)
			Thread.sleep(100);
		assertNull(SchedulerManager.getInstance().getJobDetail("IMMEDIATELY", "KM_GROUP"));
		assertTrue(runningJobs(home).getTaskscheduleList().isEmpty());
	}
}
