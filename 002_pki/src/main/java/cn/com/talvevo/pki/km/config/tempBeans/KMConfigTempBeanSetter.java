/*
 * Writes the KM temporary configuration back to ./config/km/KMConfigTemp.xml through a
 * ConfigBeanSetter given the same package name the loader uses, and wraps any failure in an
 * IDAException. The main method runs a round trip: it loads the file, prints the current
 * CurrentDBConfigBean driver URL, overwrites that URL, then saves. Loading must come before
 * reading so the printed value comes from the file, and the change must come before saving for it
 * to be written.
 */
package cn.com.talvevo.pki.km.config.tempBeans;

import cn.com.talvevo.pki.config.ConfigBeanSetter;
import cn.com.talvevo.pki.core.IDAException;
import cn.com.talvevo.pki.km.config.beans.CurrentDBConfigBean;
import cn.com.talvevo.pki.km.util.ExceptionManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 用于保存临时配置项
 *
 */
public class KMConfigTempBeanSetter {
	private static final Logger log = LoggerFactory.getLogger(KMConfigTempBeanSetter.class);

    /**
     * 保存KM临时配置文件
     * @throws IDAException 
     */
    public void saveConfig() throws IDAException{
        long beginTime = System.currentTimeMillis();
        String logmsg = "BEGIN INPARAM:";

        log.info(logmsg);

        ConfigBeanSetter configBeanSetter = new ConfigBeanSetter();
        configBeanSetter.setPackageName("cn.com.talvevo.pki.km.config.tempBeans");
        ExceptionManager em = ExceptionManager.getInstance();
        try {
            // Writes to the same relative path that KMConfigTempBeanLoader reads from.
            configBeanSetter.set("./config/km/KMConfigTemp.xml");
        } catch (Exception e) {
            log.error("", e);
            // Failures are logged first, then rethrown with a message looked up by key and the
            // original exception as cause.
            throw new IDAException(em.getErrDesc("m.KMConfigTempBeanSetter.saveConfigFailed"), e);
        }

        long endTime = System.currentTimeMillis() - beginTime;

        log.info("END TOTALTIME:" + endTime + " ");

        return ;
    }
	
	public static void main(String[] args) {
        long beginTime = System.currentTimeMillis();
        // Concatenating the array logs its identity string, not the argument values.
        String logmsg = "BEGIN INPARAM:" + "String[] args=" + args;

        log.info(logmsg);

        try {
            KMConfigTempBeanLoader loader = new KMConfigTempBeanLoader();
            loader.loadConfig();
            CurrentDBConfigBean dbConfigBean = CurrentDBConfigBean.getInstance();
            System.out.println(dbConfigBean.getCdriverUrl());
            // Changes the shared CurrentDBConfigBean instance, so the setter created next can see
            // the new value.
            dbConfigBean.setCdriverUrl("12345678");
            KMConfigTempBeanSetter setter = new KMConfigTempBeanSetter();
            setter.saveConfig();
        } catch (Exception e) {
            log.error("", e);
        }

        long endTime = System.currentTimeMillis() - beginTime;

        log.info("END TOTALTIME:" + endTime + " ");
    }
}
