/*
 * Struts action that loads one system certificate by the requested fileName and exposes its
 * encoded bytes as the cert stream for the result to send. Each call gets a fresh manager from
 * SystemCertManagerFactory and initializes it. An IDAException from initialize is ignored, and the
 * lookup still runs.
 */
package cn.com.talvevo.pki.web.ca.console.servercontrol;

import cn.com.talvevo.pki.ca.sysinfo.dao.model.SystemCert;
import cn.com.talvevo.pki.ca.sysinfo.manager.ISystemCertManager;
import cn.com.talvevo.pki.ca.sysinfo.manager.SystemCertManagerFactory;
import cn.com.talvevo.pki.core.IDAException;
import cn.com.talvevo.pki.web.ca.console.ConsoleBaseAction;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

/**
 * 获取证书的action类
 * 
 */

public class DownLoadCert extends ConsoleBaseAction {
	/**
	 * 系统证书管理的manager接口
	 */
	private ISystemCertManager manager;

	private String fileName;

	private InputStream cert;

	/**
	 * 在页面获取系统证书
	 */
	public String execute() {
		manager = SystemCertManagerFactory.newInstance();
		try {
			manager.initialize();
		} catch (IDAException e) {

		}
		SystemCert systemCert = null;
		// commcert, rootcert and extroot are matched ignoring case; any other name is treated as
		// an additional root and passed to getAddrootCert unchanged.
		if (fileName.equalsIgnoreCase("commcert")) {
			systemCert = manager.getCommCert();

		} else if (fileName.equalsIgnoreCase("rootcert")) {
			systemCert = manager.getRootCert();

		} else if (fileName.equalsIgnoreCase("extroot")) {
			systemCert = manager.getExtrootCert();

		} else {
			systemCert = manager.getAddrootCert(fileName);
		}

		byte[] entity = systemCert.getCertEntity();
		// When the certificate has no entity bytes, cert stays null while the method still returns
		// success.
		if (entity != null) {
			cert = new ByteArrayInputStream(entity);
		}

		return "success";
	}

	public ISystemCertManager getManager() {
		return manager;
	}

	public void setManager(ISystemCertManager manager) {
		this.manager = manager;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public InputStream getCert() {
		return cert;
	}

	public void setCert(InputStream cert) {
		this.cert = cert;
	}

}
