/*
 * Runs the CA's startup sequence once per process. It reads the XML configuration files, starts a
 * work queue with background jobs, loads the system certificates and checks the license file. It
 * then loads the signing key store, the root-certificate list, CTML data and custom extensions,
 * and waits for the background jobs before reading the SM2 key settings. Most steps catch and log
 * their own failures so that later steps still run. The loaded flag turns repeated load calls into
 * no-ops until unload clears it. saveRootCert records the current system root certificate as a new
 * root-certificate entry.
 */
package cn.com.talvevo.pki.ca.config;

import cn.com.talvevo.common.log.JITLogManager;
import cn.com.talvevo.common.log.JITLogger;
import cn.com.talvevo.ida.util.pki.cert.X509Cert;
import cn.com.talvevo.license.IDAFormula;
import cn.com.talvevo.license.LicenseException;
import cn.com.talvevo.pki.ca.CAApplicationContext;
import cn.com.talvevo.pki.ca.cert.manager.ICertManager;
import cn.com.talvevo.pki.ca.config.beans.CAKeyStoreConfigBean;
import cn.com.talvevo.pki.ca.config.rsasllconfigbeans.RSASLLConfigBeanLoader;
import cn.com.talvevo.pki.ca.config.ucaselfbeans.UserselfConfigBeanSetter;
import cn.com.talvevo.pki.ca.ctml.manager.ICtmlManager;
import cn.com.talvevo.pki.ca.ctml.manager.ISelfExtManager;
import cn.com.talvevo.pki.ca.mutiroot.dao.model.RootCert;
import cn.com.talvevo.pki.ca.mutiroot.manager.IRootCertManager;
import cn.com.talvevo.pki.ca.scheduler.LoadPrivilegeDataRunnable;
import cn.com.talvevo.pki.ca.scheduler.QueryCertCountRunnable;
import cn.com.talvevo.pki.ca.scheduler.SchedulerManager;
import cn.com.talvevo.pki.ca.scheduler.TimingTasksRunnable;
import cn.com.talvevo.pki.ca.scheduler.WorkQueue;
import cn.com.talvevo.pki.ca.sysinfo.dao.model.SystemCert;
import cn.com.talvevo.pki.ca.sysinfo.manager.ISystemCertManager;
import cn.com.talvevo.pki.ca.sysinfo.manager.SystemCertManagerFactory;
import cn.com.talvevo.pki.ca.util.X509NameParser;
import cn.com.talvevo.pki.config.ConfigBeanLoader;
import cn.com.talvevo.pki.core.IDAException;
import cn.com.talvevo.pki.web.ca.console.sm2KeyConfig.SM2KeyConfig;
import cn.com.talvevo.pki.web.ca.login.LoginPKIClient;
import cn.com.talvevo.sf.server.ServerEngine;
import cn.com.talvevo.util.spring.JITApplicationContext;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;

/**
 * 系统配置信息读取主体类
 */
public class BusinessConfigLoader {

//    日志声明
    static private final Logger log =
        LoggerFactory.getLogger(BusinessConfigLoader.class);

    /**
     * Set only after the whole load sequence has run, and cleared by unload when neither server
     * still needs the configuration.
     */
    private static boolean loaded = false;
    /**
     * load never sets these two flags itself; it blocks until code outside this class has set both
     * to true.
     */
    public static boolean certCountFlag = false;
    public static boolean adminInfoFlag = false;

    /**
     * 读取系统配置信息
     */
    public static void load() {
    	long beginTime = System.currentTimeMillis();

        log.info("BEGIN INPARAM:");

        // Skips the whole sequence after an earlier completed call, but the timing log lines below
        // still run.
        if(!loaded){
            JITLogger logger = JITLogManager.getSysLogger("CA");
            JITLogger errorLogger = JITLogManager.getErrorLogger("CA");

            ConfigBeanLoader loader = new ConfigBeanLoader();

            try{
                // A failure here is only logged, and the sequence continues with the next file.
                loader.load("./config/ca/CAConfig.xml");
            }catch(Exception e){
        		log.error("",e);
                logger.log("load config file [false]:"
                    + "./config/ca/CAConfig.xml");
                errorLogger.log("load config file [false]:"
                    + "./config/ca/CAConfig.xml",e);
            }

            ConfigBeanLoader extLoader = new ConfigBeanLoader();

            try{
                extLoader.setPackageName("cn.com.talvevo.pki.ca.config.extBeans");
                // Extension beans come from their own package and are loaded with the extra EXT
                // argument. The OK message is logged only when this file loads.
                extLoader.load("./config/ca/ExtCAConfig.xml", "EXT");
                logger.log("load config file [OK].");
            }catch(Exception e){
        		log.error("",e);
                logger.log("load config file [false]:"
                    + "./config/ca/ExtCAConfig.xml");
                errorLogger.log("load config file [false]:"
                    + "./config/ca/ExtCAConfig.xml", e);
            }

            ConfigBeanLoader insideCertLoader = new ConfigBeanLoader();

            try{
                insideCertLoader.setPackageName("cn.com.talvevo.pki.ca.config.insideCertBeans");
                insideCertLoader.load("./config/ca/InsideRSACertConfig.xml");
            }catch(Exception e){
                // Unlike the other steps, this failure goes only to the SLF4J log, and the
                // exception is dropped.
                log.error("load config file [false]:"
                    + "./config/ca/InsideRSACertConfig.xml");
            }

            try{
                new UserselfConfigBeanSetter().load();
            }catch(Exception e){
                log.error("load config file [false]:"
                    + UserselfConfigBeanSetter.USERSELFCONFIG_FILE_PATH);
            }


            RSASLLConfigBeanLoader rsaSLLConfigBeanLoader = new RSASLLConfigBeanLoader();
            try{
            	rsaSLLConfigBeanLoader.loadConfig();
                logger.log("load rsaSLLConfig file [OK].");
            }catch(Exception e){
        		log.error("",e);
                logger.log("load rsaSLLConfig file [faild].");
                errorLogger.log("load rsaSLLConfig file [faild].", e);
            }

        	InternalConfig internalConfig = InternalConfig.getInstance();
            // R26 is used as the thread-pool size. A missing or non-numeric value makes parseInt
            // throw, which is not caught here and ends load before loaded is set.
            String issThreadPoolStr = internalConfig.getValue("R26");
            int issThreadPoolSize = Integer.parseInt(issThreadPoolStr);
            WorkQueue workQueue = WorkQueue.newInstance(issThreadPoolSize);
            logger.log(new StringBuilder("load work queue (size=").append(issThreadPoolStr).append(") [OK]").toString());

//            查询证书数量以及加载权限信息

            QueryCertCountRunnable queryCertCountRunnable = new QueryCertCountRunnable();
            // Both jobs run on the queue alongside the rest of load; their completion is awaited
            // only in the polling loop further down.
            workQueue.execute(queryCertCountRunnable);

            LoadPrivilegeDataRunnable loadPrivilegeDataRunnable = new LoadPrivilegeDataRunnable();
            workQueue.execute(loadPrivilegeDataRunnable);

            ISystemCertManager systemCertManager = SystemCertManagerFactory.newInstance();
            try{
                systemCertManager.initialize();
                logger.log("load system certs [OK]");
            }catch(IDAException e){
        		log.error("",e);
                logger.log("load system certs  [false]");
                errorLogger.log("load system certs  [false]", e);
            }

            IDAFormula licenseAPI = null;
            try{
                // license check begin
                licenseAPI = IDAFormula.getInstance("./license.lce");
                // Any exception in this block, including an unrecognised product name, goes to the
                // single License error handler. That handler only logs, so startup continues.
                String name = licenseAPI.getSystemValue1().trim();
                boolean isRight = name.equalsIgnoreCase("SRQ05-A")
                    || name.equalsIgnoreCase("SRQ05-B") || name.equalsIgnoreCase("SRQ05 5.0");
                if(!isRight){
                    throw new Exception("License err: unknown product name "
                        + name);
                }
                else{
                    // test for expired license
                    boolean hasExpiry = true;
                    try{
                        String strDate = licenseAPI.getSystemValue3();
                        if(strDate == null || strDate.trim().equals("")
                            || strDate.equalsIgnoreCase("NULL")){
                            hasExpiry = false;
                        }
                    }catch(Exception e){
                		log.error("",e);
                        hasExpiry = false;
                    }
                    // Value 3 is compared with the current time in whole seconds since the epoch;
                    // for example, a stored 1000 counts as expired once the clock passes 1000
                    // seconds. Long.decode also accepts hex (0x or #) and leading-zero octal
                    // forms.
                    if(hasExpiry
                        && Long.decode(licenseAPI.getSystemValue3()) < (System.currentTimeMillis()) / 1000){
                        // license expired
                        throw new IDAException("0102");
                    }
                }

            }catch(Exception e){
        		log.error("",e);
                logger.log("License error!");
                errorLogger.log("License error!", e);
            }

//             获得License的主体信息

            String licenseSubject = "";
            try{
                licenseSubject = licenseAPI.getSystemValue2();
            }catch(LicenseException e){
        		log.error("",e);
                logger.log("read License error!");
                errorLogger.log("read License error!", e);
            }
            // A mismatch between the stored root subject and the license subject, normalized by
            // dealSTofLicense, is only logged. When there is no root certificate, no check is
            // made.
            if(null != systemCertManager.getRootCert()
               
               && !systemCertManager.getRootCert().getSubject().equalsIgnoreCase(
                                                                                 X509NameParser.dealSTofLicense(licenseSubject))){
                logger.log("subject of License and rootsubject of SystemCert is different!");
                errorLogger.log("subject of License and rootsubject of SystemCert is different!");

            }

            ApplicationContext context = CAApplicationContext.getInstance();

//            读取签名证书密钥库信息
            ICertManager certManager = (ICertManager) context.getBean("certManager");
            RootCertConfig rootCertConfig = RootCertConfig.getInstance();
            try{
                rootCertConfig.readSigningCertKeyStore();
                logger.log("load root cert [OK]");
            }catch(IDAException e){
        		log.error("",e);
                logger.log("load root cert [false]");
                errorLogger.log("load root cert [false]", e);
            }

//            生成USBKEY验证码模块角色权限
            LoginPKIClient.clear();
            LoginPKIClient.getInstance();

            IRootCertManager rootCertManager = (IRootCertManager) context.getBean("rootCertManager");
            try{
                rootCertManager.refresh();
                // A current CA ID of 0 leads to saving the system root certificate as a new entry,
                // which gets ID 1 (0 + 1 in saveRootCert).
                if(rootCertManager.getCurrentCaId() == 0){
                    saveRootCert();
                }
                logger.log("load rootCert List [OK]");

            }catch(Exception e){
        		log.error("",e);
                logger.log("load rootCert List  [false]");
                errorLogger.log("load rootCert List  [false]", e);
            }

//            读取配置文件CTML
            ICtmlManager ctmlBizz = (ICtmlManager) context.getBean("ctmlBizz");
            try{
                ctmlBizz.refresh();
                logger.log("load CTML infos [OK]");
            }catch(IDAException e){
        		log.error("",e);
                logger.log("load CTML infos [false]");
                errorLogger.log("load CTML infos [false]", e);
            }

//          给扩展域赋值(所有的扩展域)
            ISelfExtManager selfExtBizz = (ISelfExtManager) context.getBean("selfExtBizz");
            try{
            	selfExtBizz.refresh();
                logger.log("load custom extension infos [OK]");
            }catch(IDAException e){
        		log.error("",e);
                logger.log("load custom extension infos [false]");
                errorLogger.log("load custom extension infos [false]", e);
            }

            TimingTasksRunnable timingTasksRunnable = new TimingTasksRunnable();
            workQueue.execute(timingTasksRunnable);
            // 阻塞线程，直到证书数量与管理员信息加载完成
            while(! certCountFlag || ! adminInfoFlag) {
            	try {
					Thread.sleep(3000);
				} catch (InterruptedException e) {
					log.error("",e);
				}
            }
         
            // 读取SM2算法密钥类型配置文件
            try {
                // Runs only after both background jobs have reported.
                SM2KeyConfig.init("./config/ca/SM2KeyConfig.xml");
            	logger.log("load sm2keytype config[OK]");
            }catch (Exception e){
        		log.error("",e);
            	logger.log("load sm2keytype config[faild]");
            	errorLogger.log("load sm2keytype config[faild]", e);
            }

            // Set last, so a run that threw earlier, for example on the thread-pool size, leaves
            // loaded false and can be retried by calling load again.
            loaded = true;
        }
        long endTime = System.currentTimeMillis() - beginTime;

        log.info(new StringBuilder(
                                         "END TOTALTIME:").append(endTime).append(" ").toString());
    }

    /**
     * Builds a root-certificate entry from the CA key-store configuration and the system root
     * certificate, and adds it under the next CA ID. Unlike load, it lets every failure propagate
     * to the caller.
     */
    static public void saveRootCert() throws Exception{
    	long beginTime = System.currentTimeMillis();
        log.info("BEGIN INPARAM:");
        ApplicationContext context = CAApplicationContext.getInstance();
        IRootCertManager rootCertManager = (IRootCertManager) context.getBean("rootCertManager");

        CAKeyStoreConfigBean keyStoreConfig = CAKeyStoreConfigBean.getInstance();
        RootCert rootCert = new RootCert();
        String deviceName = keyStoreConfig.getCaSigningDevice();
        rootCert.setDeviceType(deviceName);

        // Only devices other than JSOFT_LIB get the configured key ID, stored as a string. The
        // key-store path and password below are stored in both cases.
        if(!deviceName.equalsIgnoreCase("JSOFT_LIB")){ // 加密机模式;
    		int tmp = keyStoreConfig.getCaSigningKeyID();
    		String keyId = Integer.toString(tmp);
    		rootCert.setKeyId(keyId);
        }
        String fileName = keyStoreConfig.getSigningKeyStore();
        rootCert.setKeystorePath(fileName);
        rootCert.setKeystorePassword(keyStoreConfig.getSigningKeyStorePassword());


        // 读取系统根证书
        ISystemCertManager manager = SystemCertManagerFactory.newInstance();
        manager.initialize();
        SystemCert systemCert = manager.getRootCert();
        X509Cert cert = new X509Cert(systemCert.getCertEntity());
        Date notAfter = cert.getNotAfter();
        // notAfter is packed into a decimal number laid out as yyyyMMddHHmmssSSS in the default
        // time zone. Later instants give larger numbers, and 17 digits fit in a long.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        String dateString = sdf.format(notAfter);
        long notAfterLong = Long.parseLong(dateString);
        rootCert.setNotafter(notAfterLong);
        int caId = rootCertManager.getCurrentCaId();
        // The new entry takes the ID after the current one; for example, 0 becomes 1 when no entry
        // exists yet.
        rootCert.setCaid(caId + 1);
        rootCert.setSubject(systemCert.getSubject());
        rootCert.setKeyAlg(keyStoreConfig.getSigningKeyType());

        rootCertManager.addRootCert(rootCert);
        long endTime = System.currentTimeMillis() - beginTime;

        log.info(new StringBuilder(
                                         "END TOTALTIME:").append(endTime).append(" ").toString());
    }

    public static void unload(){
    	long beginTime = System.currentTimeMillis();

        log.info("BEGIN INPARAM:");

        ApplicationContext context = JITApplicationContext.getInstance();
        ServerEngine serverEngine = (ServerEngine) context.getBean("serverEngine");

        // 根据调用方判断另一服务是否仍在运行
        StackTraceElement[] stack = new Throwable().getStackTrace();
        // stack[0] is unload itself, so stack[1] is the method that called it.
        StackTraceElement ste = stack[1];
        String className = ste.getClassName();

        boolean needUnload = false;

        // A caller ending in CAWebBusinessConfig unloads only if SocketServer has stopped, and
        // CABusinessConfig only if WebServer has stopped. Any other caller never unloads.
        if(className.endsWith("CAWebBusinessConfig")){
            if(!serverEngine.isRunning("SocketServer")){
                needUnload = true;
            }
        }else if(className.endsWith("CABusinessConfig")){
            if(!serverEngine.isRunning("WebServer")){
                needUnload = true;
            }
        }

        if(needUnload){
            SchedulerManager.clear();
            // Clearing the flag lets the next load run the whole sequence again.
            loaded = false;
        }
        long endTime = System.currentTimeMillis() - beginTime;

        log.info(new StringBuilder(
                                         "END TOTALTIME:").append(endTime).append(" ").toString());
    }
}
