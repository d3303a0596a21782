/*
 * Static entry points that let the console restore certificates from a template, publish the CA
 * certificate and issue CRLs for the external CA. Each method logs its input, looks up the
 * matching manager bean in the CA Spring context, delegates to it, and logs elapsed milliseconds
 * on return. restoreByCtml and issueCrl pass the "EXT" scope to their manager. Any exception
 * thrown by the manager call is logged and rethrown inside an IDAException carrying a console
 * error code.
 */
package cn.com.talvevo.pki.web.ca.console.extMgr;

import cn.com.talvevo.pki.web.ca.console.ConsoleErrCodeConstant;
import cn.com.talvevo.pki.ca.CAApplicationContext;
import cn.com.talvevo.pki.ca.issue.manager.IssueCertManager;
import cn.com.talvevo.pki.ca.issue.manager.IssueCrlManager;
import cn.com.talvevo.pki.core.IDAException;
import cn.com.talvevo.pki.core.entity.CertInfo;
import cn.com.talvevo.pki.core.entity.Ctml;

import java.util.LinkedHashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;

public class ExtIssueMgr {

	private static final Logger log = LoggerFactory.getLogger(ExtIssueMgr.class);

	/**
	 * Returns whatever map the manager's restoreByCtml builds for this template under the "EXT"
	 * scope. The empty LinkedHashMap assigned first is never returned, because a failed call
	 * throws instead.
	 */
	public static Map restoreByCtml(Ctml ctml) throws IDAException {

		long beginTime = System.currentTimeMillis();
		log.info(new StringBuilder("BEGIN INPARAM:Ctml ctml=")
				.append(ctml).toString());
		
		// The manager is looked up by bean name on every call. A missing bean or a wrong type
		// fails here, outside the try block, so that failure is not wrapped into IDAException.
		ApplicationContext context = CAApplicationContext.getInstance();
		IssueCertManager issueCertManager = (IssueCertManager) context
				.getBean("issueCertManager");
		Map errSNMap = new LinkedHashMap();

		try {
			errSNMap = issueCertManager.restoreByCtml(ctml, "EXT");
		} catch (Exception e) {
			log.error("", e);
			// This method takes its error code from ConsoleErrCodeConstant, while the other three
			// methods pass the literal "3301".
			throw new IDAException(ConsoleErrCodeConstant.ISSUEMGR_RESTOREBYCTML, e);
		}

		// endTime holds elapsed milliseconds, not a clock time: a start of 1000 and a current time
		// of 1250 give 250.
		long endTime = System.currentTimeMillis() - beginTime;
		log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(
				" OUTPARAM:Map=").append(errSNMap).toString());

		return errSNMap;
	}


	/**
	 * Publishes the given CA certificate to the directory through IssueCertManager. Unlike
	 * restoreByCtml, no scope argument is passed.
	 */
	public static void issueCaCertToLdap(CertInfo caCertInfo)
			throws IDAException {

		long beginTime = System.currentTimeMillis();
		log.info(new StringBuilder("BEGIN INPARAM:CertInfo caCertInfo=")
				.append(caCertInfo).toString());

		ApplicationContext context = CAApplicationContext.getInstance();
		IssueCertManager issueCertManager = (IssueCertManager) context
				.getBean("issueCertManager");

		try {

			issueCertManager.issueCaCertToLdap(caCertInfo);
		} catch (Exception e) {
			log.error("", e);
			throw new IDAException("3301", e);
		}

		long endTime = System.currentTimeMillis() - beginTime;
		log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" ")
				.toString());

	}

	/**
	 * Follows the same flow as issueCaCertToLdap, but the manager writes the CA certificate to a
	 * file. Failures map to the same error code.
	 */
	public static void issueCaCertToFile(CertInfo caCertInfo)
			throws IDAException {

		long beginTime = System.currentTimeMillis();
		log.info(new StringBuilder("BEGIN INPARAM:CertInfo caCertInfo=")
				.append(caCertInfo).toString());

		ApplicationContext context = CAApplicationContext.getInstance();
		IssueCertManager issueCertManager = (IssueCertManager) context
				.getBean("issueCertManager");

		try {

			issueCertManager.issueCaCertToFile(caCertInfo);
		} catch (Exception e) {
			log.error("", e);
			throw new IDAException("3301", e);
		}

		long endTime = System.currentTimeMillis() - beginTime;
		log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" ")
				.toString());

	}

	/**
	 * Issues a CRL for the external CA through IssueCrlManager under the "EXT" scope. Every flag
	 * is written to the log before the call.
	 */
	public static void issueCrl(int crlPeriods, boolean toLdap,
			boolean toLdapAll, boolean toFile, boolean toFileAll,
			boolean toDataBase, boolean toDataBaseAll, boolean isAutoSign)
			throws IDAException {

		long beginTime = System.currentTimeMillis();
		log.info(new StringBuilder("BEGIN INPARAM:int crlPeriods=").append(
				crlPeriods).append(", boolean toLdap=").append(toLdap).append(
				", boolean toLdapAll=").append(toLdapAll)
				.append(", boolean toFile=").append(toFile).append(
						", boolean toFileAll=").append(toFileAll).append(
						", boolean toDataBase=").append(toDataBase).append(
						", boolean toDataBaseAll=").append(toDataBaseAll)
				.append(", boolean isAutoSign=").append(isAutoSign).toString());

		ApplicationContext context = CAApplicationContext.getInstance();
		IssueCrlManager issueCrlManager = (IssueCrlManager) context
				.getBean("issueCrlManager");

		try {
			issueCrlManager.issueCrl(crlPeriods, toLdap, toLdapAll, toFile,
					toFileAll, false, false, "EXT");
		} catch (Exception e) {
			log.error("", e);
			throw new IDAException("3301", e);
		}

		long endTime = System.currentTimeMillis() - beginTime;
		log.info(new StringBuilder("END TOTALTIME:").append(endTime).append(" ")
				.toString());

	}


}
