/*
 * Registers the CA's timed jobs on the shared Quartz scheduler from SchedulerManager and then
 * starts that scheduler. It first sets up CRL and delta CRL publishing for the primary CA ("PRI"),
 * then for the "EXT" CA if it is initialised, then for each numbered "ADD" CA. After that it adds
 * server-level jobs for update checks, certificate archiving, log archiving and key status
 * updates. Every job is added before scheduler.start() is called. An exception at any step skips
 * all later steps, including the start, and is logged instead of rethrown.
 */
package cn.com.talvevo.pki.ca.scheduler;

import cn.com.talvevo.common.log.JITLogManager;
import cn.com.talvevo.common.log.JITLogger;
import cn.com.talvevo.pki.ca.CAApplicationContext;
import cn.com.talvevo.pki.ca.cert.manager.ICertManager;
import cn.com.talvevo.pki.ca.config.AddCASubjectPool;
import cn.com.talvevo.pki.ca.config.ExtRootCertConfig;
import cn.com.talvevo.pki.ca.config.beans.DistributeConfigBean;
import cn.com.talvevo.pki.ca.config.beans.ServerConfigBean;
import cn.com.talvevo.pki.ca.config.extBeans.ExtCAConfigBean;
import cn.com.talvevo.pki.ca.config.extBeans.ExtDistributeConfigBean;
import cn.com.talvevo.pki.ca.issue.manager.IssueCrlManager;
import cn.com.talvevo.pki.util.time.JITTime;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.quartz.JobDetail;
import org.quartz.Scheduler;
import org.quartz.Trigger;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;

public class TimingTasksRunnable implements java.lang.Runnable {

	private static final Logger log = LoggerFactory
			.getLogger(TimingTasksRunnable.class);

	public void run() {
		// Captured so the elapsed time can be logged at the end, on both success and failure.
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		JITLogger logger = JITLogManager.getSysLogger("CA");
		try {
			ApplicationContext context = CAApplicationContext.getInstance();
			ICertManager certManager = (ICertManager) context
					.getBean("certManager");
			Scheduler scheduler = SchedulerManager.getInstance();
			DistributeConfigBean distributeConfigBean = DistributeConfigBean
					.getInstance();
			// Carries the CRL scheduling choice into the delta CRL block below. If CRL publishing
			// is off (period 0), these keep null/false, and the delta trigger then takes its
			// interval-only form.
			Date crlStartTime = null;
			boolean deltaCrlNeedWait = false;
			// 仅当用户配置了自动发布CRL周期不为0时才开始启动CRL的自动发布
			if (distributeConfigBean.getCrlPeriods() != 0) {
				JobDetail crlJob = AutoJobDetailFactory.newInstance(
						"autoIssCrlJ", "AUTOISSCRL");
				IssueCrlManager issueCrlManager = (IssueCrlManager) context
						.getBean("issueCrlManager");
				// 获取数据库中的下次发布时间
				long nextTime = issueCrlManager.getNextTimeFromDb("PRI");
				long currentTime = JITTime.getDateTime();

				Trigger crlTrigger = null;
				int crlPeriods = distributeConfigBean.getCrlPeriods();

				// Both values are compared as plain numbers. A stored time that is now or later
				// resumes the schedule at that moment. Otherwise the schedule starts now. Worked
				// example: crlPeriods 60 gives 60 * 60000 = 3,600,000 ms between runs.
				if (nextTime != 0 && nextTime >= currentTime) {
					SimpleDateFormat dateFormat = new SimpleDateFormat(
							"yyyyMMddHHmmssSSS");
					// The 17-digit string is read in the JVM's default time zone. A ParseException
					// jumps to the catch block, so nothing after this point is scheduled and the
					// scheduler is not started.
					Date startTime = dateFormat.parse(Long.toString(nextTime));
					crlStartTime = startTime;
					crlTrigger = AutoTriggerFactory.newInstance("autoIssCrlT",
							startTime, crlPeriods * 60L * 1000L);
					deltaCrlNeedWait = false;
				} else {
					crlStartTime = new Date();
					crlTrigger = AutoTriggerFactory.newInstance("autoIssCrlT",
							crlPeriods * 60L * 1000L);
					// The CRL schedule was started fresh, so the first delta CRL is pushed back by
					// one delta period instead of firing at the same moment.
					deltaCrlNeedWait = true;
				}

				scheduler.scheduleJob(crlJob, crlTrigger);
			}

			// 仅当用户配置了自动发布DeltaCRL时才开始启动DeltaCRL的自动发布
			boolean isPubDeltaCrl = distributeConfigBean.isPubDeltaCrl();
			if (isPubDeltaCrl) {
				JobDetail deltaCrlJob = AutoJobDetailFactory.newInstance(
						"autoIssDeltaCrlJ", "AUTOISSDELTACRL");
				Trigger deltaCrlTrigger = null;
				long deltaCrlPeriods = distributeConfigBean
						.getDeltaCrlPubPeriods();

				if (deltaCrlNeedWait) {
					// Worked example: with crlStartTime T and deltaCrlPeriods 30, the first run is
					// at T + 30 * 60 * 1000 = T + 1,800,000 ms. deltaCrlPeriods is a long, so the
					// product is computed in long.
					long startTimeL = crlStartTime.getTime() + deltaCrlPeriods
							* 60 * 1000;
					Date startTime = new Date(startTimeL);
					deltaCrlTrigger = AutoTriggerFactory.newInstance(
							"autoIssDeltaCrlT", startTime, deltaCrlPeriods * 60
									* 1000);
				} else {
					// Used when the CRL schedule resumed from the database or CRL publishing is
					// disabled. Only the interval is passed, with no explicit start time.
					deltaCrlTrigger = AutoTriggerFactory.newInstance(
							"autoIssDeltaCrlT", deltaCrlPeriods * 60 * 1000);
				}
				scheduler.scheduleJob(deltaCrlJob, deltaCrlTrigger);
			}
			certManager.getCount("PRI");

			// 初始化ext_root证书
			ExtCAConfigBean caConfigBean = ExtCAConfigBean
					.getInstance("EXT");
			// The EXT CA gets the same CRL and delta CRL setup as the primary CA, but only when
			// its config reports it as initialised. It uses the "EXT" key and its own job and
			// trigger names.
			if (caConfigBean.isExtCAinit()) {
				certManager.getCount("EXT");
				ExtRootCertConfig extRootCertConfig = ExtRootCertConfig
						.getInstance("EXT");
				// The EXT signing keystore is read before any EXT jobs are scheduled. A failure
				// here skips the EXT jobs and everything that follows.
				extRootCertConfig.readSigningCertKeyStore("EXT");
				logger.log("load ext_root cert [OK]");

				ExtDistributeConfigBean extdistributeConfigBean = ExtDistributeConfigBean
						.getInstance("EXT");
				// This state is fresh for the EXT CA, so its delta CRL start depends only on the
				// EXT CRL decision and never on the primary one.
				Date extCrlStartTime = null;
				boolean extDeltaCrlNeedWait = false;
				// 仅当用户配置了自动发布CRL周期不为0时才开始启动CRL的自动发布
				if (extdistributeConfigBean.getExtCrlPeriods() != 0) {
					JobDetail extCrlJob = AutoJobDetailFactory.newInstance(
							"autoExtIssCrlJ", "Ext_AUTOISSCRL");
					IssueCrlManager issueCrlManager = (IssueCrlManager) context
							.getBean("issueCrlManager");
					// 获取数据库中的下次发布时间
					long nextTime = issueCrlManager.getNextTimeFromDb("EXT");
					long currentTime = JITTime.getDateTime();

					Trigger crlTrigger = null;
					int crlPeriods = extdistributeConfigBean.getExtCrlPeriods();

					if (nextTime != 0 && nextTime >= currentTime) {
						SimpleDateFormat dateFormat = new SimpleDateFormat(
								"yyyyMMddHHmmssSSS");
						Date startTime = dateFormat.parse(Long.toString(nextTime));
						extCrlStartTime = startTime;
						crlTrigger = AutoTriggerFactory.newInstance(
								"autoExtIssCrlT", startTime, crlPeriods * 60L
										* 1000L);
						extDeltaCrlNeedWait = false;
					} else {
						extCrlStartTime = new Date();
						crlTrigger = AutoTriggerFactory.newInstance(
								"autoExtIssCrlT", crlPeriods * 60L * 1000L);
						extDeltaCrlNeedWait = true;
					}

					scheduler.scheduleJob(extCrlJob, crlTrigger);
				}

				// 仅当用户配置了自动发布DeltaCRL时才开始启动DeltaCRL的自动发布
				boolean isExtPubDeltaCrl = extdistributeConfigBean
						.isExtPubDeltaCrl();
				if (isExtPubDeltaCrl) {
					JobDetail deltaCrlJob = AutoJobDetailFactory.newInstance(
							"autoExtIssDeltaCrlJ", "Ext_AUTOISSDELTACRL");
					Trigger deltaCrlTrigger = null;
					long deltaCrlPeriods = extdistributeConfigBean
							.getExtDeltaCrlPubPeriods();

					if (extDeltaCrlNeedWait) {
						long startTimeL = extCrlStartTime.getTime()
								+ deltaCrlPeriods * 60 * 1000;
						Date startTime = new Date(startTimeL);
						deltaCrlTrigger = AutoTriggerFactory.newInstance(
								"autoExtIssDeltaCrlT", startTime, deltaCrlPeriods * 60
										* 1000);
					} else {
						deltaCrlTrigger = AutoTriggerFactory.newInstance(
								"autoExtIssDeltaCrlT", deltaCrlPeriods * 60 * 1000);
					}
					scheduler.scheduleJob(deltaCrlJob, deltaCrlTrigger);
				}
			}

			// 初始化自定义的addca证书
			int size = AddCASubjectPool.getInstance()
					.getSubjectMap().size();
			// The ADD CAs are visited as "ADD1" through "ADDn", where n is the size of the subject
			// map. For example, a size of 2 visits ADD1 and ADD2, and an empty map skips the loop.
			for (int i = 1; i <= size; i++) {
				ExtCAConfigBean config = ExtCAConfigBean.getInstance("ADD" + i);
				if (config.isExtCAinit()) {
					ExtRootCertConfig extRootCertConfig = ExtRootCertConfig
							.getInstance("ADD" + i);

					extRootCertConfig.readSigningCertKeyStore("ADD" + i);
					certManager.getCount("ADD" + i);
					logger.log("load ADD" + i + "_root cert [OK]");

					ExtDistributeConfigBean extdistributeConfigBean = ExtDistributeConfigBean
							.getInstance("ADD" + i);
					Date extCrlStartTime = null;
					boolean extDeltaCrlNeedWait = false;
					// 仅当用户配置了自动发布CRL周期不为0时才开始启动CRL的自动发布
					if (extdistributeConfigBean.getExtCrlPeriods() != 0) {

						// The index goes into both job arguments, for example "ADD2autoIssCrlJ"
						// and "ADD2", so each ADD CA's jobs carry distinct names.
						JobDetail extCrlJob = AutoJobDetailFactory
								.newInstance("ADD" + i + "autoIssCrlJ", "ADD"
										+ i);
						IssueCrlManager issueCrlManager = (IssueCrlManager) context
								.getBean("issueCrlManager");
						// 获取数据库中的下次发布时间
						long nextTime = issueCrlManager.getNextTimeFromDb("ADD"
								+ i);
						long currentTime = JITTime.getDateTime();

						Trigger crlTrigger = null;
						int crlPeriods = extdistributeConfigBean
								.getExtCrlPeriods();

						if (nextTime != 0 && nextTime >= currentTime) {
							SimpleDateFormat dateFormat = new SimpleDateFormat(
									"yyyyMMddHHmmssSSS");
							Date startTime = dateFormat.parse(Long
									.toString(nextTime));
							extCrlStartTime = startTime;
							crlTrigger = AutoTriggerFactory.newInstance("ADD"
									+ i + "autoIssCrlT", startTime, crlPeriods
									* 60L * 1000L);
							extDeltaCrlNeedWait = false;
						} else {
							extCrlStartTime = new Date();
							crlTrigger = AutoTriggerFactory.newInstance("ADD"
									+ i + "autoIssCrlT", crlPeriods * 60L * 1000L);
							extDeltaCrlNeedWait = true;
						}

						scheduler.scheduleJob(extCrlJob, crlTrigger);
					}

					// 仅当用户配置了自动发布DeltaCRL时才开始启动DeltaCRL的自动发布
					boolean isExtPubDeltaCrl = extdistributeConfigBean
							.isExtPubDeltaCrl();
					if (isExtPubDeltaCrl) {
						// The second argument here is "DeltaCrlADD" + i, which keeps it apart from
						// the plain "ADD" + i used for the same CA's CRL job.
						JobDetail deltaCrlJob = AutoJobDetailFactory
								.newInstance("ADD" + i + "autoIssDeltaCrlJ",
										"DeltaCrlADD" + i);
						Trigger deltaCrlTrigger = null;
						long deltaCrlPeriods = extdistributeConfigBean
								.getExtDeltaCrlPubPeriods();

						if (extDeltaCrlNeedWait) {
							long startTimeL = extCrlStartTime.getTime()
									+ deltaCrlPeriods * 60 * 1000;
							Date startTime = new Date(startTimeL);
							deltaCrlTrigger = AutoTriggerFactory.newInstance("ADD"
									+ i + "autoIssDeltaCrlT", startTime,
									deltaCrlPeriods * 60 * 1000);
						} else {
							deltaCrlTrigger = AutoTriggerFactory.newInstance("ADD"
									+ i + "autoIssDeltaCrlT", deltaCrlPeriods * 60
									* 1000);
						}
						scheduler.scheduleJob(deltaCrlJob, deltaCrlTrigger);
					}

				}
			}

			ServerConfigBean serverConfigBean = ServerConfigBean.getInstance();

			// useUpdatePeriod is fixed at "true", so this test always passes. Only the config flag
			// and the interval decide whether the update-check job is added.
			String useUpdatePeriod = "true";
			if (useUpdatePeriod.equals("true")) { // 是否检测升级
				boolean autoUpdateServiceArchive = serverConfigBean
						.isCheckUpdateServiceArchive();

				if (autoUpdateServiceArchive) {

					long checkUpdateInterval = serverConfigBean
							.getCheckUpdateServiceInterval();
					// This interval is in minutes, and a value of 0 or below adds no job. Worked
					// example: 10 becomes 600,000 ms.
					if (checkUpdateInterval > 0) {

						JobDetail updateCertJob = AutoJobDetailFactory
								.newInstance("autoUpdateCertJ", "AUTOUPDATECERT");

						Trigger updateCertTrigger = AutoTriggerFactory
								.newInstance("autoUpdateCertT",
										checkUpdateInterval * 60 * 1000);
						scheduler.scheduleJob(updateCertJob, updateCertTrigger);
					}
				}
			}
			boolean autoCertArchive = serverConfigBean.isUseAutoCertArchive();
			if (autoCertArchive) {
				long certInteval = serverConfigBean.getAutoCertArchiveInterval();
				JobDetail certJob = AutoJobDetailFactory.newInstance(
						"autoArchCertJ", "AUTOARCHCERT");
				// Archive intervals are in days. Worked example: 7 becomes 7 * 86,400,000 =
				// 604,800,000 ms. There is no check for values above zero here.
				Trigger certTrigger = AutoTriggerFactory.newInstance("autoArchCertT",
						certInteval * 24 * 60 * 60 * 1000);
				scheduler.scheduleJob(certJob, certTrigger);

			}
			boolean autoLogArchive = serverConfigBean.isUseAutoLogArchive();
			if (autoLogArchive) {
				long logInterval = serverConfigBean.getAutoLogArchiveInterval();
				JobDetail logJob = AutoJobDetailFactory.newInstance(
						"autoArchLogJ", "AUTOARCHLOG");
				// Log archiving uses the same day-based interval conversion as certificate
				// archiving.
				Trigger logTrigger = AutoTriggerFactory.newInstance("autoArchLogT",
						logInterval * 24 * 60 * 60 * 1000);
				scheduler.scheduleJob(logJob, logTrigger);
			}

			boolean useAutoUpdateKeyStatus = serverConfigBean
					.isUseAutoUpdateKeyStatus();
			if (useAutoUpdateKeyStatus) {
				long audoUpateInterval = serverConfigBean.getAudoUpateInterval();
				// Key status updates also use days and are skipped when the interval is 0 or
				// below.
				if (audoUpateInterval > 0) {
					JobDetail updateJob = AutoJobDetailFactory.newInstance(
							"autoUpdateKeyStatusJ", "AUTOUPDATEKEYSTATUS");
					Trigger updateTrigger = AutoTriggerFactory.newInstance(
							"autoUpdateKeyStatusT", audoUpateInterval * 24 * 60
							* 60 * 1000);
					scheduler.scheduleJob(updateJob, updateTrigger);
				}
			}

			// 启动
			scheduler.start();
			// This success message is logged only after every job has been registered and the
			// scheduler has started.
			logger.log("Background loading TimingTasks successfully.");
		} catch (Exception e) {
			// The failure goes to the SLF4J log, the CA system logger and the CA error logger. It
			// is not rethrown, so run returns normally and the jobs registered so far stay
			// unstarted.
			log.error("", e);
			logger.log("Background loading TimingTasks failed.");
			JITLogger logger1 = JITLogManager.getErrorLogger("CA");
			logger1.log("Background loading TimingTasks failed.", e);
		}
		// endTime holds the elapsed duration in milliseconds, not a clock time.
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
	}
}
