/*
 * Quartz job that fetches pending tasks of type CERTREVOKE and revokes the certificate of each
 * through the pending-task manager. It logs start, errors and finish to the CA system log. main
 * runs it stand-alone: it builds the job with the CA_AUTOUPDATECERT type, which the factory maps
 * back to this class, then adds a repeating trigger and starts the scheduler.
 */
package cn.com.talvevo.pki.ca.scheduler;

import cn.com.talvevo.common.log.JITLogManager;
import cn.com.talvevo.common.log.JITLogger;
import cn.com.talvevo.pki.ca.scheduler.pendingtask.dao.model.Pendingtask;
import cn.com.talvevo.pki.ca.scheduler.pendingtask.manager.IPendingtaskManager;
import cn.com.talvevo.pki.ca.scheduler.pendingtask.manager.PendingtaskManagerFactory;

import java.util.Iterator;
import java.util.List;

import org.quartz.Job;
import org.quartz.JobDetail;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.Scheduler;
import org.quartz.Trigger;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AutoUpdateCertJob implements Job {
    
	private static final Logger log = LoggerFactory
			.getLogger(AutoUpdateCertJob.class);

	public void execute(JobExecutionContext arg0) throws JobExecutionException {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:JobExecutionContext arg0=" + arg0);
		JITLogger logger = JITLogManager.getSysLogger("CA");
		logger.log("[SYSTEM TASK] execute update certs.");

		IPendingtaskManager pendingTaskManager = PendingtaskManagerFactory
				.getInstance();
		
		// The raw list's elements are cast to Pendingtask below, so every element must be of that
		// type.
		List pendingTasks = pendingTaskManager.getPendingtaskForExec("CERTREVOKE");
		for (Iterator it = pendingTasks.iterator(); it.hasNext();) {
			Pendingtask pendingTask = (Pendingtask) it.next();
			// Each task has its own try block. A failed revocation is logged and the loop
			// continues with the remaining tasks; the job itself does not fail.
			try {
				pendingTaskManager.revokeCert(pendingTask);
			} catch (Exception ex) {
				log.error("", ex);
				logger.log("[SYSTEM TASK] execute update certs error: "
						+ ex.getMessage());
			}
		}
		
        logger.log("[SYSTEM TASK] execute update certs finished.");
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
	}

	public static void main(String args[]) {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:String[] args=" + args);
		try {
		    Scheduler test = 
		                            SchedulerManager.getInstance();
		    JobDetail j1 = AutoJobDetailFactory.newInstance("autoUpdateCertJ", AutoJobDetailFactory.CA_AUTOUPDATECERT);
		    // Fires now and then every 100000 ms, which is every 100 seconds.
		    Trigger t1 = AutoTriggerFactory.newInstance("autoUpdateCertT",100000);
		    // The job may be scheduled before start is called, but nothing fires until start runs.
		    test.scheduleJob(j1,t1);
		    System.out.println("start.");
		    test.start();
		}catch(Exception ex) {
			log.error("", ex);
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info("END TOTALTIME:" + endTime + " ");
	}
}
