/*
 * Starts the KM console's business side. It launches monitoring, loads KMConfig.xml and
 * SM2KeyConfig.xml, and opens crypto sessions into the shared SessionPool under "SOFT", "RSA" and
 * "SM2". Only when the KM init flag is "true" does it also load system certificates,
 * SM2SignedData.xml and the SM2 data-signing certificate. It always finishes by loading the
 * monitor scheduler. Most steps sit in their own try block, so a failure is logged and usually
 * recorded in the static errorList, and the following steps still run. KMConfigBean is read only
 * after the config load has been attempted, so the init flag and device settings come from that
 * load.
 */
package cn.com.talvevo.pki.km.config;

import cn.com.talvevo.common.log.JITLogManager;
import cn.com.talvevo.common.log.JITLogger;
import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.cipher.JCrypto;
import cn.com.talvevo.ida.util.pki.cipher.Session;
import cn.com.talvevo.pki.core.SessionPool;
import cn.com.talvevo.pki.km.KMApplicationContext;
import cn.com.talvevo.pki.km.config.beans.CryptoDevicesBean;
import cn.com.talvevo.pki.km.config.beans.KMConfigBean;
import cn.com.talvevo.pki.km.config.sm2signeddata.SM2SignedDataConfigBean;
import cn.com.talvevo.pki.km.key.envelop.ReadSignCertConfig;
import cn.com.talvevo.pki.km.sysinfo.manager.ISystemCertManager;
import cn.com.talvevo.pki.km.sysinfo.manager.SystemCertManagerFactory;
import cn.com.talvevo.pki.web.km.console.sm2KeyConfig.SM2KeyConfig;
import cn.com.talvevo.pki.web.km.login.LoginPKIClient;
import cn.com.talvevo.platform.launch.impl.MonitorDataLaunch;
import cn.com.talvevo.platform.monitor.MonitorStore;
import cn.com.talvevo.platform.monitor.scheduler.MonitorScheduler;
import cn.com.talvevo.sf.server.IBusinessConfig;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class KMConsoleBusinessConfig implements IBusinessConfig {

  private static final Logger log = LoggerFactory.getLogger(KMConsoleBusinessConfig.class);
  /**
   * Appended to by initBusinessConfig and never cleared in this class, so calling it twice repeats
   * the messages.
   */
  public static List<String> errorList = new ArrayList<String>();

  public void initBusinessConfig() {
    long beginTime = System.currentTimeMillis();

    JITLogger logger = JITLogManager.getSysLogger("KM");
    JITLogger errorLogger = JITLogManager.getErrorLogger("KM");

    new MonitorStore();
    MonitorDataLaunch monitorDataLaunch = new MonitorDataLaunch();
    // These monitoring steps are outside any try block, so an unchecked exception from them ends
    // initialization before any config file is loaded.
    monitorDataLaunch.launch();

    // 加载 KMConfig.xml
    KMConfigBeanLoader beanLoader = new KMConfigBeanLoader();
    try {
      // A failed load does not stop startup; the later reads of KMConfigBean see whatever state
      // the failed load left.
      beanLoader.loadConfig();
      logger.log("load config file [OK]");
    } catch (Exception e) {
      log.error("", e);
      logger.log("load config file [false]:./config/km/KMConfig.xml");
      errorLogger.log("load config file [false]:./config/km/KMConfig.xml", e);
      errorList.add("加载配置文件:'./config/km/KMConfig.xml' 失败");
    }
    //生成初始化对象
    LoginPKIClient.clear();
    // Clearing first makes getInstance build the login client again instead of reusing an earlier
    // instance.
    LoginPKIClient.getInstance();

    // 加载 SM2KeyConfig.xml
    try {
      // Unlike the other steps, a failure here is logged but not added to errorList.
      SM2KeyConfig.init("./config/km/SM2KeyConfig.xml");
      logger.log("load sm2keytype config[OK]");
    } catch (Exception e) {
      logger.log("load sm2keytype config[faild]");
      errorLogger.log("load sm2keytype config[faild]", e);
    }

    KMConfigBean kmConfigBean = KMConfigBean.getInstance();
    // Only the exact, case-sensitive string "true" enables the system-certificate block below;
    // null, "TRUE" or anything else skips it.
    String init = kmConfigBean.getKmInit();

    JCrypto jcrypto = JCrypto.getInstance();
    SessionPool sessionPool = SessionPool.getInstance();
    try {
      jcrypto.initialize("JSOFT_LIB", null);
      Session softSessoin = jcrypto.openSession("JSOFT_LIB", null);
      // If initialize or openSession throws, setSession is skipped and the pool has no "SOFT"
      // entry.
      sessionPool.setSession("SOFT", softSessoin);
    } catch (PKIException e1) {
      log.error("", e1);
      logger.log("initialize soft device faild");
      errorLogger.log("initialize soft device faild", e1);
      errorList.add("软库初始化失败");
    }

    // 初始化密码机
    try {
      CryptoDevicesBean cryptoDevicesBean = CryptoDevicesBean.getInstance();

      String rsaDevice = cryptoDevicesBean.getRSADeviceNumber();
      // A null number or "NULL" in any letter case means no RSA device, and no "RSA" session is
      // stored.
      if (null != rsaDevice && !rsaDevice.equalsIgnoreCase("NULL")) {
        jcrypto.initialize("JSJY05B_LIB", rsaDevice);
        Session session = jcrypto.openSession("JSJY05B_LIB", rsaDevice);
        sessionPool.setSession("RSA", session);
      }

      String sm2Device = cryptoDevicesBean.getSM2DeviceNumber();
      if (null != sm2Device && !sm2Device.equalsIgnoreCase("NULL")) {
        // When both numbers name the same device (ignoring case), it is initialized only once but
        // gets a second session. For example, RSA "1" and SM2 "1" give one initialize call and two
        // openSession calls. Both devices share one try block, so an RSA failure also skips the
        // SM2 device.
        if (!sm2Device.equalsIgnoreCase(rsaDevice)) {
          jcrypto.initialize("JSJY05B_LIB", sm2Device);
        }
        Session session = jcrypto.openSession("JSJY05B_LIB", sm2Device);
        sessionPool.setSession("SM2", session);
      }

      logger.log("initialize crypto device [OK]");
    } catch (Exception e) {
      log.error("", e);
      logger.log("initialize crypto device faild");
      errorLogger.log("initialize crypto device faild", e);
      errorList.add("加密机初始化失败");
    }
    if ("true".equals(init)) {
      try {
          // 加载系统证书
          KMApplicationContext.getInstance();
          // The application context singleton is obtained before the manager is created, but the
          // result is not kept.
          ISystemCertManager defaultSystemCertManager = SystemCertManagerFactory.newInstance();
          defaultSystemCertManager.initialize();
          logger.log("load system certs [OK]");
      } catch (Exception e) {
        log.error("", e);
        logger.log("load system certs [faild]");
        errorLogger.log("load system certs [faild]", e);
        errorList.add("加载系统证书失败");
      }
      
      // 加载 SM2SignedData.xml
      SM2SignedDataBeanLoader sm2SignedDataBeanLoader = new SM2SignedDataBeanLoader();
      try {
        sm2SignedDataBeanLoader.loadConfig();
        logger.log("load SM2SignedData config file [OK]");
      } catch (Exception e) {
        log.error("", e);
        logger.log("load SM2SignedData config file [false]:./config/km/SM2SignedData.xml");
        errorLogger.log("load SM2SignedData config file [false]:./config/km/SM2SignedData.xml", e);
        errorList.add("加载配置文件:'./config/km/SM2SignedData.xml' 失败");
      }
      // Unlike kmInit, this flag is compared ignoring case, so "TRUE" also reads the signing
      // certificate.
      if ("true".equalsIgnoreCase(SM2SignedDataConfigBean.getInstance().getIsGen())) {
        // 读取sm2签名证书
        try {
          // Only the side effect of building the singleton is used, and its failure is reported
          // like the other steps.
          ReadSignCertConfig.getInstance();
          logger.log("read sm2SignCert [OK]");
        } catch (Exception e) {
          log.error("", e);
          logger.log("read sm2SignCert [faild]");
          errorLogger.log("read sm2SignCert [faild]", e);
          errorList.add("读取SM2数据签名证书失败");
        }
      }
    }
    // 加载监控调度配置
    try {
      // Runs whatever the init flag is.
      MonitorScheduler.loadMonitorScheduler();
      logger.log("load monitor scheduler config[OK]");
    } catch (Exception e) {
      log.error("", e);
      logger.log("load monitor scheduler config[faild]");
      errorLogger.log("load monitor scheduler config[faild]", e);
      errorList.add("加载监控配置失败");
    }

    // Despite its name, this holds the elapsed milliseconds, not an end timestamp.
    long endTime = System.currentTimeMillis() - beginTime;
    log.info("END TOTALTIME:" + endTime + " ");
  }

  /**
   * Nothing is released here, so the sessions opened above stay in the pool.
   */
  @Override
  public void finalize() {

  }
}
