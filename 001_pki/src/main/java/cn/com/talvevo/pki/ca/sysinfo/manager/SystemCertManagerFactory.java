/*
 * Looks up the Spring bean named systemCertManager in the CA application context on each call and
 * casts it; the private constructor blocks instantiation.
 */
package cn.com.talvevo.pki.ca.sysinfo.manager;

import cn.com.talvevo.pki.ca.CAApplicationContext;

import org.springframework.context.ApplicationContext;

/**
 * 系统认证中心证书服务模块manager获得接口
 */
public class SystemCertManagerFactory 
{
	private SystemCertManagerFactory(){}
	
	public static ISystemCertManager newInstance()
	{
		ApplicationContext context = CAApplicationContext.getInstance();
		return (ISystemCertManager)context.getBean("systemCertManager");
	}
}
