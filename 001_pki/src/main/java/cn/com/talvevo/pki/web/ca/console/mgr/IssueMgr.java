/*
 * Static entry points let the CA console sign or republish certificates and CRLs by handing the
 * work to manager beans. Each call gets the shared Spring ApplicationContext from the
 * CAApplicationContext singleton, looks up a bean by name and forwards its arguments. Any
 * exception from the delegate is wrapped in an IDAException that carries a console error code.
 * Start and end are logged with the elapsed milliseconds. The END line is written only when the
 * delegate returns, so a failure leaves only the BEGIN line and the error log.
 */
package cn.com.talvevo.pki.web.ca.console.mgr;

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

public class IssueMgr {

	private static final Logger log = LoggerFactory.getLogger(IssueMgr.class);

	/**
	 * Summary:生成按照条件查询到的证书信息.
	 * 
	 * BuniessFlow：证书签发
	 * 
	 * @param ctml 发布证书的查询条件
	 * 
	 * @return Map 返回发布过程中失败的证书序列号以及原因
	 * 
	 * @throws IDAException
	 */
	public static Map restoreByCtml(Ctml ctml) throws IDAException {
		// beginTime is subtracted at the end to get the elapsed time; for example, a start at 1000
		// ms and an end at 1250 ms logs TOTALTIME:250.
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:"+"Ctml ctml=" + ctml);
		ApplicationContext applicationContext = CAApplicationContext
		.getInstance();
		// The bean lookup sits outside the try, so a missing "issueCertManager" bean escapes as
		// Spring's own runtime exception rather than as an IDAException.
		IssueCertManager issueCertManager = (IssueCertManager) applicationContext
				.getBean("issueCertManager");
		Map errSNMap = new LinkedHashMap();
		try {
			// The map returned is the one the manager builds, which replaces the empty one above;
			// the fixed string "PRI" is passed on as it is.
			errSNMap = issueCertManager.restoreByCtml(ctml, "PRI");
			} catch (Exception e) {
				log.error("",e);
				// Every failure, checked or unchecked, surfaces as ISSUEMGR_RESTOREBYCTML with the
				// cause attached, so callers only need to handle IDAException.
				throw new IDAException(ConsoleErrCodeConstant.ISSUEMGR_RESTOREBYCTML, e);
			}
		long endTime = System.currentTimeMillis()-beginTime;
		log.info("END TOTALTIME:"+endTime+" "+"OUTPARAM:"+"Map="+errSNMap);
		return errSNMap;
	}
	
	/**
	 * Summary:发布CA证书到LDAP.
	 * 
	 * BuniessFlow：证书系统维护:签发CA证书（公钥证书）
	 * 
	 * @param caCertInfo
	 * 
	 * @throws IDAException
	 */

	public static void issueCaCertToLdap(CertInfo caCertInfo)
			throws IDAException {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:"+"CertInfo caCertInfo=" + caCertInfo);
		ApplicationContext applicationContext = CAApplicationContext
				.getInstance();
		IssueCertManager issueCertManager = (IssueCertManager) applicationContext
				.getBean("issueCertManager");

		try {
			issueCertManager.issueCaCertToLdap(caCertInfo);
		} catch (Exception e) {
			log.error("", e);
			// Both CA-certificate publish paths report the literal code "3301" rather than a
			// ConsoleErrCodeConstant entry, so the code alone cannot tell an LDAP failure from a
			// file failure.
			throw new IDAException("3301", e);
		}
		long endTime = System.currentTimeMillis()-beginTime;
		log.info("END TOTALTIME:"+endTime+" ");
	}
	
	/**
	 * Summary:发布CA证书(加入CA证书证书文件).
	 * 
	 * BuniessFlow：证书系统维护:签发CA证书（公钥证书）
	 * 
	 * @param caCertInfo
	 * 
	 * @throws IDAException
	 */
	public static void issueCaCertToFile(CertInfo caCertInfo)
			throws IDAException {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:"+"CertInfo caCertInfo=" + caCertInfo);
		ApplicationContext applicationContext = CAApplicationContext
				.getInstance();
		IssueCertManager issueCertManager = (IssueCertManager) applicationContext
				.getBean("issueCertManager");
		try {
			// The flow is the same as in issueCaCertToLdap; only the manager method called
			// differs.
			issueCertManager.issueCaCertToFile(caCertInfo);
		} catch (Exception e) {
			log.error("", e);
			throw new IDAException("3301", e);
		}
		long endTime = System.currentTimeMillis()-beginTime;
		log.info("END TOTALTIME:"+endTime+" ");

	}
	
	/**
	 * Summary:根据条件发布CRL，并将CRL信息存入CRL文件表，或加入证书发布系统.
	 * 
	 * BuniessFlow：证书系统维护:证书系统维护:签发吊销列表（CRL）
	 * 
	 * @param crlPeriods
	 *            上次发布吊销列表以来的时间段
	 * @param toLdap
	 *            是否发布到LDAP
	 * @param toLdapAll
	 *            是否发布到所有的LDAP
	 * @param toFile
	 *            是否发布到CRL文件表中
	 * @param toFileAll
	 *            是否发布到所有的CRL文件
	 * @param toDataBase
	 *            是否发布到本地数据库
	 * @param toDataBaseAll
	 *            是否发布到所有的本地数据库
	 * @param isAutoSign
	 *            是否为自动签发
	 * @throws IDAException
	 */
	public static void issueCrl(int crlPeriods, boolean toLdap,
			boolean toLdapAll, boolean toFile, boolean toFileAll,
			boolean toDataBase, boolean toDataBaseAll, boolean isAutoSign)
			throws IDAException {
		long beginTime = System.currentTimeMillis();
		log.info("BEGIN INPARAM:"+"int crlPeriods=" + crlPeriods + ", "
				+ "boolean toLdap=" + toLdap + ", " + "boolean toLdapAll="
				+ toLdapAll + ", " + "boolean toFile=" + toFile + ", "
				+ "boolean toFileAll=" + toFileAll + ", "
				+ "boolean toDataBase=" + toDataBase + ", "
				+ "boolean toDataBaseAll=" + toDataBaseAll + ", "
				+ "boolean isAutoSign=" + isAutoSign );
		ApplicationContext applicationContext = CAApplicationContext
				.getInstance();
		IssueCrlManager issueCrlManager = (IssueCrlManager) applicationContext
				.getBean("issueCrlManager");
		try {
			// crlPeriods and the four LDAP and file flags are forwarded in order; the next two
			// manager arguments are fixed to false and the last is the fixed string "PRI".
			issueCrlManager.issueCrl(crlPeriods, toLdap, toLdapAll, toFile,
					toFileAll, false, false, "PRI");
		} catch (Exception e) {
			log.error("", e);
			// CRL failures share the code "3301" with certificate publishing.
			throw new IDAException("3301", e);
		}
		long endTime = System.currentTimeMillis()-beginTime;
		log.info("END TOTALTIME:"+endTime+" ");

	}
}
