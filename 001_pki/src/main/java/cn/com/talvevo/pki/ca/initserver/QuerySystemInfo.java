/*
 * Reports certificate counts as decimal strings, looking up the "certManager" bean from the shared
 * CA application context on each call. Both methods log elapsed time and wrap any failure in an
 * IDAException with code 8501.
 */
package cn.com.talvevo.pki.ca.initserver;

import cn.com.talvevo.pki.ca.CAApplicationContext;
import cn.com.talvevo.pki.ca.cert.manager.ICertManager;
import cn.com.talvevo.pki.core.IDAException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;

public class QuerySystemInfo {

	private static final Logger log = LoggerFactory
			.getLogger(QuerySystemInfo.class);

	public String getcertCount() throws IDAException {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		try {
			ApplicationContext context = CAApplicationContext.getInstance();
			ICertManager certManager = (ICertManager) context
					.getBean("certManager");
			// The long count becomes its decimal text; a count of 1200 is returned as "1200".
			String returnString = Long.toString(certManager.getCount(true));
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
					+ returnString);
			return returnString;
		} catch (Exception ex) {
			// Any exception, including a missing bean or a failed cast, is logged and rethrown as
			// code 8501, the same code the other method uses.
			log.error("", ex);
			throw new IDAException("8501", ex);
		}
	}

	public String getusercertCount() throws IDAException {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:");
		try {
			ApplicationContext context = CAApplicationContext.getInstance();
			ICertManager certManager = (ICertManager) context
					.getBean("certManager");
			// Same flow as getcertCount, but counts through getUsingCertCount(true).
			String returnString = Long
					.toString(certManager.getUsingCertCount(true));
			long endTime = System.currentTimeMillis() - beginTime;
			log.info("END TOTALTIME:" + endTime + " OUTPARAM:String="
					+ returnString);
			return returnString;
		} catch (Exception ex) {
			log.error("", ex);
			throw new IDAException("8501", ex);
		}
	}
}
