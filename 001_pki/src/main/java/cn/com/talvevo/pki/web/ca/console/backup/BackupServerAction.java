/*
 * Struts action that runs a manual backup when the console asks for one. It refuses to start while
 * SysConstants.isBusy is set. Otherwise it hands the work to BackupServer and reports the result
 * through msg together with a "success" or "error" result name.
 */
package cn.com.talvevo.pki.web.ca.console.backup;

import cn.com.talvevo.pki.web.ca.console.system.maintenance.BackupServer;
import cn.com.talvevo.pki.web.ca.console.system.maintenance.util.SysConstants;

import com.opensymphony.xwork2.ActionContext;
import com.opensymphony.xwork2.ActionSupport;

public class BackupServerAction extends ActionSupport {

	private static final long serialVersionUID = 1L;

	private String msg;

	public String execute() {
		// The busy flag is shared state. When it is set, the error is stored both in the session
		// under "importError" and in msg, so pages that read either one can show it.
		if (SysConstants.isBusy) {
			ActionContext ac = ActionContext.getContext();
			ac
					.getSession()
					.put(
							"importError",
							"升级补丁失败，原因：系统正在执行备份恢复操作，请稍候再试。");
			setMsg("升级补丁失败，原因：系统正在执行备份恢复操作，请稍候再试。");
			return "error";
		}
		try {
			BackupServer bs = new BackupServer();
			// The manual-backup mode, the build settings and the temporary path all come from
			// shared constants, so changing them affects every caller of BackupServer.
			bs.backup(SysConstants.backup_manual,
					SysConstants.backup_ant,
					SysConstants.tempFilePath);
			setMsg("备份服务成功。");
		} catch (Exception ex) {
			setMsg("备份服务失败，原因：" + ex.getMessage());
			return "error";
		}
		return "success";
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
}
