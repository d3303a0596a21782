/*
 * Collects the certificates that matter to CA monitoring into one flat list of MonitorData groups,
 * each holding a subject entry and an expiry entry under a label. queryAllAdmins reads them in a
 * fixed order: the system administrators from MOFNConfigMgr, then the super administrator, audit
 * administrator and server certificates from SystemAdminMgr, then every in-use root certificate
 * from the Spring bean "rootCertManager". Each of the first four sections sits in its own try
 * block, so an IDAException there drops only that section and the list keeps what was already
 * added. The root certificate loop has no such guard.
 */
package cn.com.talvevo.pki.ca.monitor;

import cn.com.talvevo.pki.ca.CAApplicationContext;
import cn.com.talvevo.pki.ca.cert.request.RequestUtil;
import cn.com.talvevo.pki.ca.config.AddCASubjectPool;
import cn.com.talvevo.pki.ca.mutiroot.RootCertInfo;
import cn.com.talvevo.pki.ca.mutiroot.manager.IRootCertManager;
import cn.com.talvevo.pki.ca.sysinfo.dao.model.SystemCert;
import cn.com.talvevo.pki.core.IDAException;
import cn.com.talvevo.pki.util.time.JITTime;
import cn.com.talvevo.pki.web.ca.console.mgr.SystemAdminMgr;
import cn.com.talvevo.pki.web.mofn.AdminInfo;
import cn.com.talvevo.pki.web.mofn.MOFNConfigMgr;
import cn.com.talvevo.platform.monitor.IMonitorAdminQuery;
import cn.com.talvevo.platform.monitor.data.MonitorData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.springframework.context.ApplicationContext;

public class MonitorAdminQueryImpl implements IMonitorAdminQuery
{
	/**
	 * Builds a new list on each call, and callers that read it by position see administrators
	 * first and CA signing certificates last.
	 */
	public List<Object> queryAllAdmins()
	{
		List<Object> li = new ArrayList<Object>();
		
		try
		{
			
			// *****************************************系统管理员
			List<AdminInfo> adminInfoList = new ArrayList<AdminInfo>();

			MOFNConfigMgr mofnConfigMgr = MOFNConfigMgr.getInstance();

			adminInfoList = mofnConfigMgr.getAdminInfoList();

			// Labels count from one, so the third entry of getAdminInfoList becomes "系统管理员3"; its
			// expiry is used exactly as AdminInfo.getNotAfter returns it, with no formatting here.
			for (int i = 0; i < adminInfoList.size(); i++)
			{
				AdminInfo admin = adminInfoList.get(i);

				MonitorData systemAdministratorSubject = new MonitorData("证书主题", admin.getCertDN());
				MonitorData systemAdministratorNotafter = new MonitorData("证书有效期", admin.getNotAfter());

				MonitorData systemAdministratorMonitor = new MonitorData("系统管理员" + (i + 1), new MonitorData[]
						{ systemAdministratorSubject, systemAdministratorNotafter });
				// 加入返回的负荷对象中
				li.add(systemAdministratorMonitor);
			}
		} catch (IDAException e)
		{
		}
		
		SystemAdminMgr systemAdminmgr = new SystemAdminMgr();
		
		try
		{
			
			//***************************************超级管理员证书
			SystemCert superSystemCert = null;
			// getSuperAdminCert and getAuditAdminCert are static, while getCommCert further down
			// is called on the instance created above.
			superSystemCert = SystemAdminMgr.getSuperAdminCert();
			MonitorData superAdministratorSubject = new MonitorData("证书主题", superSystemCert.getSubject());
			// The expiry is the string RequestUtil.getNotAfter builds from notBefore and validity,
			// parsed with Long.valueOf and formatted as "yyyy-MM-dd HH:mm:ss"; a non-numeric
			// string throws NumberFormatException, which the IDAException catch does not stop.
			Long notBeforeLong = Long.valueOf(RequestUtil.getNotAfter(String.valueOf(superSystemCert.getNotBefore()),String.valueOf(superSystemCert.getValidity())));
			MonitorData superAdministratorNotafter = new MonitorData("证书有效期", JITTime.getFormattedTime(notBeforeLong.longValue(),"yyyy-MM-dd HH:mm:ss"));
			MonitorData superAdministratorMonitor = new MonitorData("超级管理员", new MonitorData[]{superAdministratorSubject,superAdministratorNotafter});
			
			li.add(superAdministratorMonitor);
		} catch (IDAException e)
		{
		}
		
		try
		{

			//***************************************审计员证书
			SystemCert auditAdminCert = null;
			auditAdminCert = SystemAdminMgr.getAuditAdminCert();
			MonitorData auditAdministratorSubject = new MonitorData("证书主题", auditAdminCert.getSubject());
			// Same expiry derivation as the super administrator block, from this certificate's
			// notBefore and validity.
			Long notBeforeLong = Long.valueOf(RequestUtil.getNotAfter(String.valueOf(auditAdminCert.getNotBefore()),String.valueOf(auditAdminCert.getValidity())));
			MonitorData auditAdministratorNotafter = new MonitorData("证书有效期", JITTime.getFormattedTime(notBeforeLong.longValue(),"yyyy-MM-dd HH:mm:ss"));
			MonitorData auditAdministratorMonitor = new MonitorData("审计管理员", new MonitorData[]{auditAdministratorSubject,auditAdministratorNotafter});
			
			li.add(auditAdministratorMonitor);
		} catch (IDAException e)
		{
		}
		
		try
		{
			
			// ******************************************服务器证书
			SystemCert commonCert = null;
			commonCert = systemAdminmgr.getCommCert();
			MonitorData commonCertSubject = new MonitorData("证书主题", commonCert.getSubject());
			// Same expiry derivation again; only the label "服务器证书" and the instance call above
			// differ from the two blocks before.
			Long commonCertNotafterLongValue = Long.valueOf(RequestUtil.getNotAfter(String.valueOf(commonCert.getNotBefore()),String.valueOf(commonCert.getValidity())));
			MonitorData commonCertNotafter = new MonitorData("证书有效期", JITTime.getFormattedTime(commonCertNotafterLongValue.longValue(),"yyyy-MM-dd HH:mm:ss"));
			MonitorData commonCertMonitor = new MonitorData("服务器证书", new MonitorData[]{commonCertSubject,commonCertNotafter});
			
			li.add(commonCertMonitor);
		} catch (IDAException e)
		{
		}
		

		AddCASubjectPool addCASubjectPool = AddCASubjectPool.getInstance();
		addCASubjectPool.getSubjectMap();
		
		
		CAApplicationContext.getInstance();

		ApplicationContext context = null;
		context = CAApplicationContext.getInstance();

		// The root list comes from the Spring context held by CAApplicationContext, so this part
		// needs that context to be started before the call.
		IRootCertManager rootCertManager = (IRootCertManager)context.getBean("rootCertManager");
		List<RootCertInfo> RootCertInfoList = rootCertManager.getUsingRootCertInfoList();
		for (int i = 0; i < RootCertInfoList.size(); i++)
		{
			RootCertInfo rootCertInfo = RootCertInfoList.get(i);
			MonitorData caMonitor = null;
			MonitorData caSubject = new MonitorData("证书主题", rootCertInfo.getX509Cert().getSubject());
			
			// Root certificates carry their end date directly, so it is formatted here with the
			// same pattern instead of being derived from notBefore and validity.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String formatDate = sdf.format(rootCertInfo.getX509Cert().getNotAfter());
			
			
			MonitorData caNotafter = new MonitorData("证书有效期", formatDate);


			// Only type "PRI" gets the primary label; any other type is treated as additional and
			// numbered by its list index, so with the primary at index 0 and two more roots the
			// labels end "附加CA签名证书1" and "附加CA签名证书2".
			if (rootCertInfo.getCertType().equals("PRI"))
			{
				caMonitor = new MonitorData("主CA签名证书", new MonitorData[]
				{ caSubject, caNotafter });
			} else
			{
				caMonitor = new MonitorData("附加CA签名证书" + i, new MonitorData[]
						{ caSubject, caNotafter });
			}
			// 加入返回的负荷对象中
			li.add(caMonitor);

		}
		
		
		return li;
	}

}
