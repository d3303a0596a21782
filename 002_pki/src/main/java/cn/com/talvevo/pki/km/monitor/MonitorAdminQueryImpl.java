/*
 * Builds the administrator section of the monitoring view as a list of grouped MonitorData
 * entries, each pairing a certificate subject with its expiry. The entries come first from the
 * M-of-N administrators in list order, then from the super administrator, the audit administrator
 * and the server certificate obtained from SystemAdminMgr. Each lookup runs in its own try block.
 * An IDAException in any of them discards the partial list and returns null.
 */
package cn.com.talvevo.pki.km.monitor;

import cn.com.talvevo.pki.core.IDAException;
import cn.com.talvevo.pki.km.sysinfo.dao.model.SystemCert;
import cn.com.talvevo.pki.util.time.JITTime;
import cn.com.talvevo.pki.web.km.console.mgr.SystemAdminMgr;
import cn.com.talvevo.pki.web.mofn.AdminInfo;
import cn.com.talvevo.pki.web.mofn.MOFNConfigMgr;
import cn.com.talvevo.platform.monitor.data.MonitorData;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MonitorAdminQueryImpl implements cn.com.talvevo.platform.monitor.IMonitorAdminQuery{

    private static final Logger log    = LoggerFactory.getLogger(MonitorAdminQueryImpl.class);
	

	@SuppressWarnings("unchecked")
	public List<Object> queryAllAdmins() {
        long begin = System.currentTimeMillis();

        log.info("BEGIN INPARAM:");

        // 查询所有管理员的信息
        List<Object> results = new ArrayList<Object>();

        try {
            List<AdminInfo> adminInfoList = new ArrayList<AdminInfo>();
            MOFNConfigMgr mofnConfigMgr = MOFNConfigMgr.getInstance();
            adminInfoList = mofnConfigMgr.getAdminInfoList();
            // Administrators are labelled 系统管理员 plus a 1-based index, so the third becomes 系统管理员3;
            // their expiry is the getNotAfter string used as is, without reformatting.
            for (int i = 0; i < adminInfoList.size(); i++) {
                AdminInfo admin = adminInfoList.get(i);

                MonitorData systemAdministratorSubject = new MonitorData("证书主题", admin.getCertDN());
                String systemAdministratorNotafterLongValue = admin.getNotAfter();
                MonitorData systemAdministratorNotafter = new MonitorData("证书有效期", systemAdministratorNotafterLongValue);
                MonitorData systemAdministratorMonitor = new MonitorData("系统管理员" + (i+1), new MonitorData[]{systemAdministratorSubject, systemAdministratorNotafter});
                results.add(systemAdministratorMonitor);
            }
        } catch (IDAException ex) {
            log.error("", ex);
            long totalTime = System.currentTimeMillis() - begin;
            log.info("END TOTALTIME:" + totalTime + " OUTPARAM:${return_type}=" + (List<Object>)null);

            return null;
        }

        // 获取超级管理员
        new SystemAdminMgr();
        try {
            SystemCert superSystemCert = null;
            superSystemCert = SystemAdminMgr.getSuperAdminCert();
            MonitorData superAdministratorSubject = new MonitorData("证书主题", superSystemCert.getSubject());
            // Expiry is derived by passing notBefore and validity, each turned into a string, to
            // MonitorUtil.getNotAfter. Its result must parse as a long, otherwise the
            // NumberFormatException escapes this method because only IDAException is caught. The
            // number is then formatted as yyyy-MM-dd HH:mm:ss.
            Long superAdministratorNotafterLongValue = Long.valueOf(MonitorUtil.getNotAfter(String.valueOf(superSystemCert.getNotBefore()), String.valueOf(superSystemCert.getValidity())));
            MonitorData superAdministratorNotafter = new MonitorData("证书有效期", JITTime.getFormattedTime(superAdministratorNotafterLongValue, "yyyy-MM-dd HH:mm:ss"));
            MonitorData superAdministratorMonitor = new MonitorData("超级管理员", new MonitorData[]{superAdministratorSubject, superAdministratorNotafter});
            results.add(superAdministratorMonitor);
        } catch (IDAException e) {
            log.error("", e);
            long totalTime = System.currentTimeMillis() - begin;
            log.info("END TOTALTIME:" + totalTime + " OUTPARAM:${return_type}=" + (List<Object>)null);

            return null;
        }

        try {
            SystemCert auditAdminCert = null;
            auditAdminCert = SystemAdminMgr.getAuditAdminCert();
            MonitorData auditAdministratorSubject = new MonitorData("证书主题", auditAdminCert.getSubject());
            // Same derivation as for the super administrator, stored under the label 审计管理员.
            Long auditAdministratorNotafterLongValue = Long.valueOf(MonitorUtil.getNotAfter(String.valueOf(auditAdminCert.getNotBefore()), String.valueOf(auditAdminCert.getValidity())));
            MonitorData auditAdministratorNotafter = new MonitorData("证书有效期", JITTime.getFormattedTime(auditAdministratorNotafterLongValue, "yyyy-MM-dd HH:mm:ss"));
            MonitorData auditAdministratorMonitor = new MonitorData("审计管理员", new MonitorData[]{auditAdministratorSubject, auditAdministratorNotafter});
            results.add(auditAdministratorMonitor);
        } catch (IDAException e) {
            log.error("", e);
            long totalTime = System.currentTimeMillis() - begin;
            log.info("END TOTALTIME:" + totalTime + " OUTPARAM:${return_type}=" + (List<Object>)null);

            return null;
        }

        try {
            SystemCert commonCert = null;
            commonCert = SystemAdminMgr.getCommCert();
            MonitorData commonCertSubject = new MonitorData("证书主题", commonCert.getSubject());
            Long commonCertNotafterLongValue = Long.valueOf(MonitorUtil.getNotAfter(String.valueOf(commonCert.getNotBefore()), String.valueOf(commonCert.getValidity())));
            MonitorData commonCertNotafter = new MonitorData("证书有效期", JITTime.getFormattedTime(commonCertNotafterLongValue, "yyyy-MM-dd HH:mm:ss"));
            // The server certificate entry is added last, so a successful call returns the M-of-N
            // administrators followed by exactly three more entries.
            MonitorData commonCertMonitor = new MonitorData("服务器证书", new MonitorData[]{commonCertSubject, commonCertNotafter});
            results.add(commonCertMonitor);
        } catch (IDAException e) {
            log.error("", e);
            long totalTime = System.currentTimeMillis() - begin;
            log.info("END TOTALTIME:" + totalTime + " OUTPARAM:${return_type}=" + (List<Object>)null);

            return null;
        }

        long totalTime = System.currentTimeMillis() - begin;
        log.info("END TOTALTIME:" + totalTime + " OUTPARAM:${return_type}=" + results);

        return results;
    }

}
