/*
 * Starts the key-management server process. It installs BouncyCastle as the first security
 * provider, sets up the logging frameworks, logs the version history and the current time, then
 * starts the server engine from the Spring context. On Linux or AIX it also writes the process id
 * to a file. Any exception during startup is printed and main returns.
 */
package cn.com.talvevo.pki.km;

import ch.qos.logback.classic.LoggerContext;
import ch.qos.logback.classic.joran.JoranConfigurator;

import cn.com.talvevo.common.log.JITLogManager;
import cn.com.talvevo.common.log.JITLogger;
import cn.com.talvevo.sf.server.ServerEngine;
import cn.com.talvevo.util.spring.JITApplicationContext;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.management.ManagementFactory;
import java.security.Security;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.apache.log4j.PropertyConfigurator;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;

public class KMMain {
	private static final Logger	log	= LoggerFactory.getLogger(KMMain.class);

	public static void main(String[] args) {
		try {
			// 向jre:jce中增加BouncyCastle加密库
			Security.removeProvider(new BouncyCastleProvider().getName());
			Security.insertProviderAt(new BouncyCastleProvider(), 1);

			// 初始化日志框架
			JITLogManager.initialize("./config/km/logConfig.xml");
			JITLogger logger = JITLogManager.getSysLogger("KM");
			
			// 初始化log4j及logback配置
			try {
				PropertyConfigurator.configure("./config/km/log4j.properties");
				// 初始化logback
				LoggerContext lc = (LoggerContext) LoggerFactory.getILoggerFactory();  
				JoranConfigurator configurator = new JoranConfigurator();
				configurator.setContext(lc);  
				lc.reset();  
				configurator.doConfigure("./config/km/logback.xml");
			} catch (Throwable e) {
				log.error("", e);
				logger.log("load log config file [" + false + "]:");
			}
			
			logger.log("Product Version: " + Version.getVersion());
			Versions versions = Versions.getInstance();
			List<String> versionList = versions.getVersionList();
			if (versionList != null && versionList.size() > 1) {
				// The loop stops one short, so the last entry in the list is not logged as a
				// history version.
				for (int i = 0; i < versionList.size() - 1; i++) {
					logger.log("History Version: " + versionList.get(i));
				}
			}
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss z");
			System.out.println("Current System Time: "
					+ sdf.format(new Date()));
			
			logger.log("starting server engine......");
			ApplicationContext context = JITApplicationContext.getInstance();
			ServerEngine se = (ServerEngine) context.getBean("serverEngine");
			se.startDefault();

			String osName = System.getProperty("os.name");
			String osNameLinux = "linux";
			String osNameAix = "aix";
			// Only an exact lower-cased match of "linux" or "aix" leads to writing the pid file.
			if (osName.toLowerCase().equals(osNameLinux) || osName.toLowerCase().equals(osNameAix)) {

				// On common JVMs the runtime name has the form pid@host, so the part before "@" is
				// the process id.
				String name = ManagementFactory.getRuntimeMXBean().getName();
				if (name.contains("@")) {
					String[] names = name.split("@");

					name = names[0];
				}
				try {
					// The file is overwritten at each start, and any write failure is ignored so
					// it cannot stop the server.
					File f = new File("./bin/pid.txt");
					OutputStream os = new FileOutputStream(f);
					os.write(name.getBytes());
					os.close();
				} catch (Exception e) {
				}

			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

}
