/*
 * Starts the KM business layer once per process. load() runs a fixed sequence: main config, SM2
 * signed-data config, an optional SM2 signing certificate, system certificates, administrators and
 * roles, key escrow operators, the login client, SM2 key types and the task schedule. Most steps
 * sit in their own try block, so a failure is logged and the next step still runs. Key count
 * loading and the timing tasks are handed to the shared WorkQueue, and load() then blocks until
 * keyCountFlag becomes true. unload() is shared by the web and socket front ends and clears the
 * scheduler only when the other server is stopped.
 */
package cn.com.talvevo.pki.km.config;

import cn.com.talvevo.common.log.JITLogManager;
import cn.com.talvevo.common.log.JITLogger;
import cn.com.talvevo.pki.core.IDAException;
import cn.com.talvevo.pki.km.config.sm2signeddata.SM2SignedDataConfigBean;
import cn.com.talvevo.pki.km.escrow.manager.IKeyEscrowOperManager;
import cn.com.talvevo.pki.km.escrow.manager.KeyEscrowOperManagerFactory;
import cn.com.talvevo.pki.km.key.envelop.ReadSignCertConfig;
import cn.com.talvevo.pki.km.key.manager.ITaskscheduleManager;
import cn.com.talvevo.pki.km.key.manager.TaskscheduleManagerFactory;
import cn.com.talvevo.pki.km.privilege.manager.AdminManagerFactory;
import cn.com.talvevo.pki.km.privilege.manager.IAdminManager;
import cn.com.talvevo.pki.km.privilege.manager.IRoleManager;
import cn.com.talvevo.pki.km.privilege.manager.RoleManagerFactory;
import cn.com.talvevo.pki.km.scheduler.KeyCountManagerLoadRunnable;
import cn.com.talvevo.pki.km.scheduler.SchedulerManager;
import cn.com.talvevo.pki.km.scheduler.TimingTasksRunnable;
import cn.com.talvevo.pki.km.scheduler.WorkQueue;
import cn.com.talvevo.pki.km.sysinfo.manager.ISystemCertManager;
import cn.com.talvevo.pki.km.sysinfo.manager.SystemCertManagerFactory;
import cn.com.talvevo.pki.web.km.console.sm2KeyConfig.SM2KeyConfig;
import cn.com.talvevo.pki.web.km.login.LoginPKIClient;
import cn.com.talvevo.sf.server.ServerEngine;
import cn.com.talvevo.util.spring.JITApplicationContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;

public class BusinessConfigLoader
{
	private static final Logger	log		= LoggerFactory.getLogger(BusinessConfigLoader.class);
	
	/**
	 * Set only at the very end of a completed load() and reset by unload(), so any load() call
	 * while it is true skips the whole sequence.
	 */
	private static boolean		loaded	= false;
	/**
	 * load() polls this flag every 3 seconds and returns only after other code sets it to true;
	 * this class never sets it.
	 */
	public static boolean		keyCountFlag=false;
	public static void load()
	{
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN " + "INPARAM:");
		if (!loaded)
		{
		JITLogger logger = JITLogManager.getSysLogger("KM");
		JITLogger elogger = JITLogManager.getErrorLogger("KM");
		KMConfigBeanLoader configBeanLoader = new KMConfigBeanLoader();
		try
		{
			configBeanLoader.loadConfig();
			logger.log("load config file [OK].");
		}
		catch (Exception e)
		{
			log.error("", e);
			logger.log("load config file [false]:"
					+ KMConfigConstant.CONFIG_FILE);
			elogger.log("load config file [false]:"
					+ KMConfigConstant.CONFIG_FILE, e);
		}
		SM2SignedDataBeanLoader sm2SignedDataBeanLoader = new SM2SignedDataBeanLoader();
		try
		{
			sm2SignedDataBeanLoader.loadConfig();
			logger.log("load SM2SignedData config file [OK]");
		}
		catch (Exception e)
		{
			log.error("", e);
			logger.log("load SM2SignedData config file [false]:"
					+ KMConfigConstant.SM2_SIGNED_DATA_FILE);
			elogger.log("load SM2SignedData config file [false]:"
					+ KMConfigConstant.SM2_SIGNED_DATA_FILE, e);
		}
		// This check runs after the signed-data config load, so it reads the freshly loaded isGen
		// value; any case of "true" triggers reading the signing certificate.
		if ("true".equalsIgnoreCase(SM2SignedDataConfigBean.getInstance()
				.getIsGen()))
		{
			try
			{
				ReadSignCertConfig.getInstance();
				logger.log("read sm2SignCert [OK]");
			}
			catch (Exception e)
			{
				log.error("", e);
				logger.log("read sm2SignCert [faild]");
				elogger.log("read sm2SignCert [faild]", e);
			}
		}
		//加载keycount信息
		WorkQueue workQueue = WorkQueue.getInstance();
		
		//加载密钥个数
		KeyCountManagerLoadRunnable keyCountManagerLoadRunnable = new KeyCountManagerLoadRunnable();
		// Key counts are loaded on a worker thread rather than inline, and the wait loop at the
		// end of load() depends on that work completing.
		workQueue.execute(keyCountManagerLoadRunnable);
		
		ISystemCertManager systemCertManager;
		try
		{
			systemCertManager = SystemCertManagerFactory.newInstance();
			systemCertManager.initialize();
			logger.log("load system certs [OK]");
		}
		catch (Exception e1)
		{
			log.error("", e1);
			logger.log("load system certs[false]");
			elogger.log("load system certs [false]", e1);
		}
		
		IAdminManager adminManager;
		try
		{
			adminManager = AdminManagerFactory.newInstance();
			adminManager.initialize();
			
			IRoleManager roleManager = RoleManagerFactory.newInstance();
			roleManager.initialize();
			logger.log("load administrators [OK]");
		}
		catch (Exception e)
		{
			log.error("", e);
			logger.log("load administrators [false]");
			elogger.log("load administrators [false]", e);
		}
		
		// The factory call sits outside the try, and only IDAException from initialize is caught,
		// so any other exception leaves load() with loaded still false.
		IKeyEscrowOperManager keyEscrowManager = KeyEscrowOperManagerFactory
				.newInstance();
		try
		{
			keyEscrowManager.initialize();
			logger.log("load key escrow operators [OK]");
		}
		catch (IDAException e)
		{
			log.error("", e);
			logger.log("load key escrow operators [false]");
			elogger.log("load key escrow operators [false]", e);
		}
		LoginPKIClient.clear();
		LoginPKIClient.getInstance();
		
		try
		{
			// The relative path resolves against the process working directory; a failure here is
			// written to the KM loggers but not to the slf4j log.
			SM2KeyConfig.init("./config/km/SM2KeyConfig.xml");
			logger.log("load sm2keytype config[OK]");
		}
		catch (Exception e)
		{
			logger.log("load sm2keytype config[faild]");
			elogger.log("load sm2keytype config[faild]", e);
		}
		
		ITaskscheduleManager taskManager = TaskscheduleManagerFactory
				.newInstance();
		try
		{
			taskManager.initialize();
		}
		catch (IDAException e)
		{
			log.error("", e);
			logger.log("load schedule [false]");
			elogger.log("load schedule [false]", e);
		}
		logger.log("load schedule [OK]");
		
		TimingTasksRunnable timingTasksRunnable = new TimingTasksRunnable();
		workQueue.execute(timingTasksRunnable);
		
		// wait until the key count has been loaded
		while (!keyCountFlag)
		{
			try
            {
	            // An interrupt is logged and the loop keeps sleeping, so the wait can end only
	            // when keyCountFlag turns true.
	            Thread.sleep(3*1000);
            }
            catch (InterruptedException e)
            {
	            log.error("", e);
            }
		}
		
		// Reached only after every step and the wait, so a run that threw earlier leaves this
		// false and the next call repeats the full sequence.
		loaded = true;
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info(new StringBuilder().append("END ").append("TOTALTIME:")
				.append(endTime).append(" ").toString());
	}
	
	public static void unload()
	{
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN " + "INPARAM:");
		ApplicationContext context = JITApplicationContext.getInstance();
		ServerEngine se = (ServerEngine) context.getBean("serverEngine");
		// Element 1 of a fresh stack trace is the direct caller of unload(), so the decision below
		// depends on which config class called it.
		StackTraceElement[] stack = (new Throwable()).getStackTrace();
		StackTraceElement ste = stack[1];
		String clzName = ste.getClassName();
		boolean needUnload = false;
		// For example, a call from KMWebBusinessConfig while SocketServer is still running leaves
		// needUnload false and clears nothing; callers from any other class never unload.
		if (clzName.endsWith("KMWebBusinessConfig"))
		{ // is called by web
			if (!se.isRunning("SocketServer")) // is socket stopped, unload
												// business
				needUnload = true;
		}
		else if (clzName.endsWith("KMBusinessConfig"))
		{ // is called by socket
			if (!se.isRunning("WebServer")) // is web stopped, unload business
				needUnload = true;
		}
		if (needUnload)
		{
			// Clearing the scheduler and resetting loaded lets a later load() run the full startup
			// sequence again.
			SchedulerManager.clear();
			loaded = false;
		}
		long endTime = System.currentTimeMillis() - beginTime;
		log.info(new StringBuilder().append("END ").append("TOTALTIME:")
				.append(endTime).append(" ").toString());
	}
	
}
