/*
 * A lazily created, process-wide holder of a DefaultConfig that is read from an XML file through
 * an XML-to-object mapping. getInstance creates the single instance on first use under a class
 * lock. The constructor builds the mapping from its map file, then maps the config file into a
 * DefaultConfig. Callers read or replace that object and call saveConfig to write it back to the
 * same file. Both paths are relative, so they resolve against the process working directory.
 */
package cn.com.talvevo.pki.web.ca.pmi;

import cn.com.talvevo.common.om.IMapping;
import cn.com.talvevo.common.om.xml.XMLMappingFactory;
import cn.com.talvevo.pki.web.ca.pmi.vo.DefaultConfig;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DefaultConfigManager {
    private static final Logger log = LoggerFactory.getLogger(DefaultConfigManager.class);
    //配置文件所在路径
    private static String CONF_FILE_PATH = "./config/ca/PMIDnRule/DefaultConfig.xml";

    //XML配置文件的OM映射文件所在路径
    private static String CONF_Map_PATH = "./config/ca/PMIDnRule/DefaultConfigMap.xml";

    //单例实例
    private static DefaultConfigManager instance;

    //OM映射对象
    private IMapping iMapping = null;

    private DefaultConfig defaultConfig = null;

    /**
     * 构造方法
     * @throws Exception
     */
    private DefaultConfigManager() throws Exception {

        // Declared outside the try so that the finally block can close the stream. Close failures
        // are logged, not thrown.
        FileInputStream fin = null;

        try {
            //生成OM映射对象
            iMapping = XMLMappingFactory.createMapping(CONF_Map_PATH);

            //加载配置文件
            fin = new FileInputStream(CONF_FILE_PATH);
            //生成保存配置信息对象
            defaultConfig = (DefaultConfig) iMapping.mapFromStream(DefaultConfig.class, fin);

        } catch (FileNotFoundException e) {

            throw e;
        } catch (Exception e) {

            throw e;
        } finally {
            try {
                fin.close();
            } catch (Exception e) {
                log.error("", e);
            }
        }
    }

    /**
     * 
     * @return
     * @throws Exception
     */
    public static DefaultConfigManager getInstance() throws Exception {
        long beginTime = System.currentTimeMillis();
        log.info("BEGIN INPARAM:");
        // Double-checked creation. The outer check avoids locking once the instance exists, and
        // the inner check stops two threads that both saw null from loading the file twice. If the
        // constructor throws, instance stays null and the next call retries.
        if (instance == null) {

            synchronized (DefaultConfigManager.class) {

                if (instance == null) {

                    instance = new DefaultConfigManager();
                }
            }
        }
        long endTime = System.currentTimeMillis() - beginTime;
        log.info("END TOTALTIME:" + endTime + " OUTPARAM:DefaultConfigManager=" + instance);
        return instance;
    }

    /**
     * 更新xml文件
     * @throws Exception 
     */
    public void saveConfig() throws Exception {
        long beginTime = System.currentTimeMillis();
        log.info("BEGIN INPARAM:");
        // Writes the current DefaultConfig over the original config file, including one installed
        // by setDefaultConfig.
        iMapping.mapToFile(defaultConfig, CONF_FILE_PATH);
        long endTime = System.currentTimeMillis() - beginTime;
        log.info("END TOTALTIME:" + endTime + " ");
    }

    public DefaultConfig getDefaultConfig() {
        return defaultConfig;
    }

    /**
     * The replacement is held only in memory until saveConfig is called.
     */
    public void setDefaultConfig(DefaultConfig defaultConfig) {
        this.defaultConfig = defaultConfig;

    }

    /**
     * @param args
     */
    public static void main(String[] args) {
        // A manual check that loads the configuration, then reads the DN rule for one template
        // name and the template list. The results are discarded.
        long beginTime = System.currentTimeMillis();
        log.info("BEGIN INPARAM:" + "String[] args=" + args);
        //获得配置管理实例
        DefaultConfigManager manager = null;

        try {
            manager = DefaultConfigManager.getInstance();
        } catch (Exception e) {
            log.error("", e);
        }
        //获得证书DN规则配置实例
        DefaultConfig defaultConfig = manager.getDefaultConfig();

        //获取证书DN生成规则
        defaultConfig.getDNRuleInfo("通用证书模板");

        //获取证书模板列表
        List ctmllist = new ArrayList();
        ctmllist = defaultConfig.getCtmllist();

        long endTime = System.currentTimeMillis() - beginTime;
        log.info("END TOTALTIME:" + endTime + " ");
    }
}
