/*
 * Runs as a background task that loads certificate counts and license data in two independent try
 * blocks, so a failure in the first does not skip the second. The first reads the total
 * certificate count and, when internal setting R35 is "1", stores the largest stored serial in the
 * static CodeGenerator.maxCertSN. The second reads ./license.lce and, when its first system value
 * is SRQ05-B, also loads the count of certificates in use. Failures are logged and set
 * BusinessConfigLoader.certCountFlag rather than propagating.
 */
package cn.com.talvevo.pki.ca.scheduler;

import cn.com.talvevo.common.log.JITLogManager;
import cn.com.talvevo.common.log.JITLogger;
import cn.com.talvevo.license.IDAFormula;
import cn.com.talvevo.license.LicenseException;
import cn.com.talvevo.pki.ca.CAApplicationContext;
import cn.com.talvevo.pki.ca.cert.CodeGenerator;
import cn.com.talvevo.pki.ca.cert.manager.ICertManager;
import cn.com.talvevo.pki.ca.config.BusinessConfigLoader;
import cn.com.talvevo.pki.ca.config.InternalConfig;

import java.io.File;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;

public class QueryCertCountRunnable implements Runnable {

	private static final Logger log = LoggerFactory.getLogger(QueryCertCountRunnable.class);
	
	@Override
	public void run() {
		long beginTime = System.currentTimeMillis();
		String logMessage = "BEGIN INPARAM:";
		log.info(logMessage);
		
		JITLogger logger = JITLogManager.getSysLogger("CA");
		JITLogger errorLogger = JITLogManager.getErrorLogger("CA");
		ApplicationContext ctx = CAApplicationContext.getInstance();
		ICertManager certManager = (ICertManager)ctx.getBean("certManager");
		InternalConfig internalConfig = InternalConfig.getInstance();
		String certSNMode = internalConfig.getValue( "R35" );
		try {
			// The comparison ignores case, and the serial is seeded only for the value 1.
			if(certSNMode.equalsIgnoreCase("1")){
				// maxCertSN is assigned before getCount runs, so a later getCount exception still
				// leaves the serial seeded.
				CodeGenerator.maxCertSN = certManager.getMaxCertSN();
			}
			long certcount = certManager.getCount();
			logger.log("Background loading certCount OK ["+certcount+"].");
       } catch (Exception e) {
            //加载点数出错不影响运行,往日志里写错误日志提示
			log.error("",e);
			logger.log("Background loading certCount failed.");
			errorLogger.log("Background loading certCount failed.", e);
			BusinessConfigLoader.certCountFlag = true;
        } 
		try{
			// 读取license文件
			File file = new File( "./license.lce" );
			// A missing file is only logged; the code still goes on to call
			// IDAFormula.getInstance.
			if ( !file.exists() ) {
				logger.log( "License err: license.lce is not exist" );
				//license文件不存在，不影响平台正常运行，不抛出异常
			}
			IDAFormula licenseAPI = null;
			try {
				licenseAPI = IDAFormula.getInstance( "./license.lce" );
			} catch ( LicenseException e ) {
				log.error("",e);
				logger.log( "License err: read license error" );
				errorLogger.log( "License err: read license error", e );
				//license读取出现异常，不影响平台正常运行，不抛出异常
				BusinessConfigLoader.certCountFlag = true;
			}
			String softName = null;
			// A null value and the literal text NULL both become an empty name, which does not
			// match the edition below, so the in-use count is skipped.
			if(licenseAPI.getSystemValue1() != null && !licenseAPI.getSystemValue1().equals("NULL")){
					softName = licenseAPI.getSystemValue1().trim();
				
				
			}else{
				softName = "";
			}
			// The name is compared ignoring case; for any other edition only the total count from
			// the first block is loaded.
			if(softName.equalsIgnoreCase("SRQ05-B")){
				long usingCertCount = certManager.getUsingCertCount();
				logger.log("Background loading usingCertCount OK ["+usingCertCount+"].");
			}
		}catch (LicenseException e2) {
			log.error("",e2);
			logger.log( "License err: read license error" );
			errorLogger.log( "Background loading usingCertCount failed.", e2 );
			BusinessConfigLoader.certCountFlag = true;
       } catch (Exception e) {
    	   //加载点数出错不影响运行,往日志里写错误日志提示
			log.error("",e);
			logger.log( "License err: read license error" );
			errorLogger.log( "Background loading usingCertCount failed.", e );
			BusinessConfigLoader.certCountFlag = true;
        } 
		long totalTime = System.currentTimeMillis() - beginTime;
		logMessage = "END TOTALTIME:"+totalTime+" ";
		log.info(logMessage);
	}

}
