/*
 * Struts action that checks the submitted FTP settings by trying to connect with FtpUtil. A
 * connection that completes without throwing counts as success, and any exception message is
 * passed on in msg with the "error" result.
 */
package cn.com.talvevo.pki.web.ca.console.backup;

import cn.com.talvevo.pki.web.ca.console.system.maintenance.entity.FtpConnectEntity;
import cn.com.talvevo.pki.web.ca.console.system.maintenance.util.FtpUtil;

import com.opensymphony.xwork2.ActionSupport;

public class TestBackupFtpAction extends ActionSupport {
	private static final long serialVersionUID = 1L;

	private String msg;
	
	private FtpConnectEntity ftpConfig;
	
	public String execute() {
		try {
			FtpUtil fu = new FtpUtil();
			// Nothing is uploaded here; the test only covers whatever FtpUtil.connect itself does
			// with ftpConfig.
			fu.connect(ftpConfig);
			setMsg("测试FTP服务器成功。");
		} catch (Exception ex) {
			setMsg("测试FTP服务器失败，原因："+ex.getMessage());
			return "error";
		}
		return "success";
	}

	public FtpConnectEntity getFtpConfig() {
		return ftpConfig;
	}

	public void setFtpConfig(FtpConnectEntity ftpConfig) {
		this.ftpConfig = ftpConfig;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
}
