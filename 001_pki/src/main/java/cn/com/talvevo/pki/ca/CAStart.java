/*
 * Starts the CA process. It registers BouncyCastle as the first security provider, loads the JIT,
 * log4j and logback logging configs, logs version data, and writes the process id on Linux or AIX.
 * It then starts the serverEngine bean from the JIT application context. Any exception during
 * startup is printed, and main returns.
 */
package cn.com.talvevo.pki.ca;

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
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;

public class CAStart {
	public static void main(String[] args) {
		try {
			// insertProviderAt does nothing if a provider with that name is already installed, so
			// it is removed first to make sure it lands at position 1.
			Security.removeProvider(new BouncyCastleProvider().getName());
			Security.insertProviderAt(new BouncyCastleProvider(), 1);

			JITLogManager.initialize("./config/ca/logConfig.xml");
			JITLogger logger = JITLogManager.getSysLogger("CA");
			try {
				PropertyConfigurator.configure("./config/ca/log4j.properties");
				LoggerContext lc = (LoggerContext) LoggerFactory.getILoggerFactory();
				JoranConfigurator configurator = new JoranConfigurator();
				configurator.setContext(lc);
				// reset drops logback's current setup before logback.xml loads; a failure here
				// only logs one line, and startup continues.
				lc.reset();
				configurator.doConfigure("./config/ca/logback.xml");
			} catch (Throwable e) {
				logger.log("load log config file [false]:");
			}

			logger.log("Product Version: " + Version.getVersion());

			Versions versions = Versions.getInstance();
			List<String> versionList = versions.getVersionList();
			// The last list entry is skipped and the rest are logged as history; for three
			// entries, indexes 0 and 1 are logged, and a single entry logs nothing.
			if (versionList != null && versionList.size() > 1) {
				for (int i = 0; i < versionList.size() - 1; i++) {
					logger.log("History Version: " + versionList.get(i));
				}
			}
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss z");
			System.out.println("Current System Time: " + sdf.format(new Date()));

			logger.log("starting server engine......");

			// 检测操作系统，如果是Linux或aix,则写入pid
			String osName = System.getProperty("os.name");
			String osNameLinux = "linux";
			String osNameAix = "aix";
			// An exact match on the lower-cased os.name, so only the values "linux" and "aix"
			// qualify.
			if (osName.toLowerCase().equals(osNameLinux) || osName.toLowerCase().equals(osNameAix)) {
				String name = ManagementFactory.getRuntimeMXBean().getName();
				// get pid
				if (name.contains("@")) {
					// The runtime name takes the form "pid@host" on common JVMs, and the part
					// before "@" is kept; failures to write the file are ignored.
					String[] names = name.split("@");
					name = names[0];
				}

				try {
					File f = new File("./bin/pid.txt");
					OutputStream os = new FileOutputStream(f);
					os.write(name.getBytes());
					os.close();
				} catch (Exception e) {
				}
			}

			// 启动外部服务
			ApplicationContext context = JITApplicationContext.getInstance();
			// The engine comes from JITApplicationContext, not from CAApplicationContext.
			ServerEngine se = (ServerEngine) context.getBean("serverEngine");
			se.startDefault();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
