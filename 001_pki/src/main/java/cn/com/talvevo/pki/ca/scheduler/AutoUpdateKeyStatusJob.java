/*
 * Quartz job that runs the key-status update of the AutoUpdateKeyStatusManager bean taken from the
 * CA Spring application context. It writes start, error and finish lines to the CA system log.
 * AutoJobDetailFactory maps the AUTOUPDATEKEYSTATUS type to this class.
 */
package cn.com.talvevo.pki.ca.scheduler;

import cn.com.talvevo.common.log.JITLogManager;
import cn.com.talvevo.common.log.JITLogger;
import cn.com.talvevo.pki.ca.CAApplicationContext;
import cn.com.talvevo.pki.ca.config.beans.ServerConfigBean;
import cn.com.talvevo.pki.ca.scheduler.pendingtask.manager.AutoUpdateKeyStatusManager;

import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.Trigger;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;

public class AutoUpdateKeyStatusJob implements Job{

    private static final Logger log = LoggerFactory.getLogger(AutoUpdateKeyStatusJob.class);

    /**
     * arg0 is only logged; nothing is read from the job context.
     */
    public void execute(JobExecutionContext arg0) throws JobExecutionException {
        long beginTime = System.currentTimeMillis();
        log.info("BEGIN INPARAM:JobExecutionContext arg0=" + arg0);
        JITLogger logger = JITLogManager.getSysLogger("CA");
        logger.log("[SYSTEM TASK] execute update key status.");
    
        ApplicationContext context = CAApplicationContext.getInstance();
        // The bean is looked up by the name autoUpdateKeytStatus and cast. A lookup or cast
        // failure happens outside the try below, so it propagates out of execute instead of being
        // logged here.
        AutoUpdateKeyStatusManager autoUpdateKeytStatusManager = (AutoUpdateKeyStatusManager) context.getBean("autoUpdateKeytStatus");
                
        ServerConfigBean serverConfigBean = ServerConfigBean.getInstance();
        serverConfigBean.getAudoUpateInterval();
        try {
            // An exception from the update is logged and swallowed. The scheduler therefore sees a
            // normal completion, and the finished line is still written.
            autoUpdateKeytStatusManager.autoUpdateKeyStatus();
        } catch (Exception ex) {
            log.error("", ex);
            logger.log("[SYSTEM TASK] execute update key status error: "+ ex.getMessage());
        }
                
        logger.log("[SYSTEM TASK] execute update key status finished.");
        long endTime = System.currentTimeMillis() - beginTime;
        log.info("END TOTALTIME:" + endTime + " ");
    }

    public static void main(String args[]) {
        long beginTime = System.currentTimeMillis();
        log.info("BEGIN INPARAM:String[] args=" + args);
        try {
            SchedulerManager.getInstance();
            CAApplicationContext.getInstance();
            AutoJobDetailFactory.newInstance("autoIssCrlj", AutoJobDetailFactory.CA_AUTOISSCRL);
            Trigger t1 = null;
        } catch (Exception ex) {
            log.error("", ex);
        }
        long endTime = System.currentTimeMillis() - beginTime;
        log.info("END TOTALTIME:" + endTime + " ");
    }

}
