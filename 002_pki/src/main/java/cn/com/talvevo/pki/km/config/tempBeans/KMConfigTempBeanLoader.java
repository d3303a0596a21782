/*
 * Loads the KM temporary configuration from the file at ./config/km/KMConfigTemp.xml through a
 * ConfigBeanLoader given this class's own package name. It logs the start and the elapsed time,
 * and turns any failure during loading into an IDAException.
 */
package cn.com.talvevo.pki.km.config.tempBeans;

import cn.com.talvevo.pki.config.ConfigBeanLoader;
import cn.com.talvevo.pki.core.IDAException;
import cn.com.talvevo.pki.km.util.ExceptionManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 用于加载KM配置临时文件
 *
 */
public class KMConfigTempBeanLoader {
	private static final Logger log = LoggerFactory.getLogger(KMConfigTempBeanLoader.class);
	
	/**
	 * 从XML文件加载配置
	 * @throws IDAException 
	 */
	public void loadConfig() throws IDAException{
        long beginTime = System.currentTimeMillis();
        String logmsg = "BEGIN INPARAM:";

        log.info(logmsg);

        ConfigBeanLoader configBeanLoader = new ConfigBeanLoader();
        // The package name is set before load runs, so load is called with it already in place.
        configBeanLoader.setPackageName("cn.com.talvevo.pki.km.config.tempBeans");
        ExceptionManager em = ExceptionManager.getInstance();
        try {
            // The path is relative, so it resolves against the working directory of the process.
            configBeanLoader.load("./config/km/KMConfigTemp.xml");
        } catch (Exception e) {
            log.error("", e);
            // Any exception, checked or not, is logged and rethrown as IDAException with a message
            // looked up by key, the original kept as cause.
            throw new IDAException(em.getErrDesc("m.KMConfigTempBeanLoader.loadConfigFailed"), e);
        }

        // Elapsed wall-clock time in milliseconds from the start of this method.
        long endTime = System.currentTimeMillis() - beginTime;

        log.info("END TOTALTIME:" + endTime + " ");

        return ;
	}
}
