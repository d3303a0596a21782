/*
 * Static facade that console pages call to reach the CA's certificate and CRL issuing services.
 * Each method looks up the needed manager bean in the shared CAApplicationContext singleton,
 * delegates to it, and logs its inputs on entry and the elapsed milliseconds on exit. Any
 * exception from a manager is logged and rethrown as an IDAException with a console error code, so
 * callers only deal with that one checked type. The class keeps no state between calls, so the
 * methods can be called in any order.
 */
package cn.com.talvevo.pki.web.ca.console.addCAMgr;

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
     * Returns the map built by the certificate manager's restore for the given template and CA
     * type; callers should read it as the serial numbers that failed.
     */
    public static Map restoreByCtml(Ctml ctml, String caType)
            throws IDAException {
        long startTime = System.currentTimeMillis();
        log.info("BEGIN INPARAM:Ctml ctml=" + ctml + ", String caType="
                + caType);
        ApplicationContext applicationContext = CAApplicationContext
                .getInstance();
        // The bean is fetched on every call rather than cached, so whatever the context holds at
        // call time is used.
        IssueCertManager issueCertManager = (IssueCertManager) applicationContext
                .getBean("issueCertManager");
        // The empty map is replaced by the manager's result on success, and is never returned on
        // failure because the catch always throws.
        Map errSNMap = new LinkedHashMap();
        try {
            errSNMap = issueCertManager.restoreByCtml(ctml, caType);
        } catch (Exception e) {
            log.error("", e);
            // Wrapping with the restore-specific error code lets the console tell this failure
            // apart from the publish failures below, which all use "3301".
            throw new IDAException(ConsoleErrCodeConstant.ISSUEMGR_RESTOREBYCTML, e);
        }
        // Despite its name, this holds the elapsed time in milliseconds, for example 1500 when the
        // call started 1.5 seconds earlier.
        long endTime = System.currentTimeMillis() - startTime;
        log.info("END TOTALTIME:" + endTime + " OUTPARAM:Map=" + errSNMap);
        return errSNMap;
    }

    /**
     * Publishes the given CA certificate through the manager's LDAP path; it returns nothing and
     * only signals failure through IDAException "3301".
     */
    public static void issueCaCertToLdap(CertInfo caCertInfo)
            throws IDAException {
        long startTime = System.currentTimeMillis();
        log.info("BEGIN INPARAM:CertInfo caCertInfo=" + caCertInfo);
        ApplicationContext applicationContext = CAApplicationContext
                .getInstance();
        IssueCertManager issueCertManager = (IssueCertManager) applicationContext
                .getBean("issueCertManager");
        try {
            issueCertManager.issueCaCertToLdap(caCertInfo);
        } catch (Exception e) {
            log.error("", e);
            throw new IDAException("3301", e);
        }
        long endTime = System.currentTimeMillis() - startTime;
        log.info(new StringBuilder().append("END TOTALTIME:").append(endTime)
                .append(" ").toString());
    }

    /**
     * Same flow as issueCaCertToLdap, but it delegates to the manager's file output.
     */
    public static void issueCaCertToFile(CertInfo caCertInfo)
            throws IDAException {
        long startTime = System.currentTimeMillis();
        log.info("BEGIN INPARAM:CertInfo caCertInfo=" + caCertInfo);
        ApplicationContext applicationContext = CAApplicationContext
                .getInstance();
        IssueCertManager issueCertManager = (IssueCertManager) applicationContext
                .getBean("issueCertManager");
        try {
            issueCertManager.issueCaCertToFile(caCertInfo);
        } catch (Exception e) {
            log.error("", e);
            throw new IDAException("3301", e);
        }
        long endTime = System.currentTimeMillis() - startTime;
        log.info(new StringBuilder().append("END TOTALTIME:").append(endTime)
                .append(" ").toString());
    }

    /**
     * Issues a CRL for the given period count and CA type, passing the LDAP and file flags through
     * to the CRL manager.
     */
    public static void issueCrl(int crlPeriods, boolean toLdap,
            boolean toLdapAll, boolean toFile, boolean toFileAll,
            boolean toDataBase, boolean toDataBaseAll, boolean isAutoSign,
            String caType) throws IDAException {
        long startTime = System.currentTimeMillis();
        log.info("BEGIN INPARAM:int crlPeriods=" + crlPeriods + ", boolean toLdap=" + toLdap + ", boolean toLdapAll=" + toLdapAll + ", boolean toFile=" + toFile + ", boolean toFileAll=" + toFileAll + ", boolean toDataBase=" + toDataBase + ", boolean toDataBaseAll=" + toDataBaseAll + ", boolean isAutoSign=" + isAutoSign + ", String caType=" + caType);
        ApplicationContext applicationContext = CAApplicationContext
                .getInstance();
        IssueCrlManager issueCrlManager = (IssueCrlManager) applicationContext
                .getBean("issueCrlManager");
        try {
            // Checked and runtime exceptions alike from the CRL manager end up in the catch below
            // and come back to the caller as IDAException "3301".
            issueCrlManager.issueCrl(crlPeriods, toLdap, toLdapAll, toFile,
                    toFileAll, false, false, caType);
        } catch (Exception e) {
            log.error("", e);
            throw new IDAException("3301", e);
        }
        long endTime = System.currentTimeMillis() - startTime;
        log.info(new StringBuilder().append("END TOTALTIME:").append(endTime).append(" ").toString());
    }
}
