/*
 * Writes the CA configuration beans back to ./config/ca/CAConfig.xml. Any failure is wrapped in an
 * IDAException whose message comes from the error catalogue. main runs the steps in this order:
 * load the file, change a bean, then save.
 */
package cn.com.talvevo.pki.ca.config;

import cn.com.talvevo.pki.ca.config.beans.DBConfigBean;
import cn.com.talvevo.pki.config.ConfigBeanLoader;
import cn.com.talvevo.pki.config.ConfigBeanSetter;
import cn.com.talvevo.pki.core.IDAException;
import cn.com.talvevo.pki.globalconfig.util.ExceptionManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 参数配置类
 */
public class CAConfigBeanSetter {
//	日志声明
	static private final Logger log =
        LoggerFactory.getLogger(CAConfigBeanSetter.class);
    public CAConfigBeanSetter() {   
    }
    
    /**保存参数配置
     * @throws IDAException 
     */
    public void saveConfig() throws IDAException {
        long beginTime = System.currentTimeMillis();
		
        log.info("BEGIN INPARAM:");
    	
		ExceptionManager em = ExceptionManager.getInstance();
    	ConfigBeanSetter setter = new ConfigBeanSetter();
    	// The setter looks for bean classes in this package, which is also where DBConfigBean
    	// lives.
    	setter.setPackageName("cn.com.talvevo.pki.ca.config.beans");
		
		try {
			setter.set("./config/ca/CAConfig.xml");
		} catch (Exception e) {
			log.error("", e);
			// The message is looked up by key in ExceptionManager, and the original exception is
			// kept as the cause.
			throw new IDAException(
					em.getErrDesc("m.CAConfigBeanSetter.saveConfigFailed"), e);
		}
		long endTime = System.currentTimeMillis() - beginTime;
		
        log.info(new StringBuilder(
                                   "END TOTALTIME:").append(endTime).append(" ").toString());
    }
    
    public static void main(String[] args){
        // Any exception, including the wrapped load failure, is swallowed by the outer catch, so
        // main exits normally.
        try{
    	    ConfigBeanLoader loader = new ConfigBeanLoader();
        
		    try {
			    loader.load("./config/ca/CAConfig.xml");
		    } catch (Exception e) {
			    log.error("", e);
			    throw new Exception("读取配置信息错误", e);			
		    }
		    
		    DBConfigBean dbConfigBean = DBConfigBean.getInstance();
		    System.out.println(dbConfigBean.getDriverUrl());
		    // The singleton bean is modified between load and save.
		    dbConfigBean.setDriverUrl("12345678");
		    
		    CAConfigBeanSetter setter = new CAConfigBeanSetter();
		    setter.saveConfig();
        }catch(Exception e){
        	
        }
    }
}
