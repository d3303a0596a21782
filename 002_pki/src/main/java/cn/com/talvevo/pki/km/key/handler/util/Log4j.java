/*
 * Reloads log4j settings from a working-directory-relative properties file on every getLogger
 * call, then returns one shared static logger.
 */
package cn.com.talvevo.pki.km.key.handler.util;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

public class Log4j {
	static Logger logger = Logger.getLogger("升级密钥验证");
    public static Logger getLogger() {
		PropertyConfigurator.configure("./config/km/batchRecoverKey/log4j.properties");// 载入日志配置文件
		return logger;
	}
}
