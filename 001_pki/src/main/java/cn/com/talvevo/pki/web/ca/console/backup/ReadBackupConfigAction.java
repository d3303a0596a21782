/*
 * Struts action that reads the stored backup settings through BackupConfigUtil and exposes them as
 * backupconfig for a form to display. If the read fails, the field keeps its earlier value, msg
 * holds the reason and the result is "error".
 */
package cn.com.talvevo.pki.web.ca.console.backup;

import cn.com.talvevo.pki.web.ca.console.system.maintenance.entity.BackupConfigeEntity;
import cn.com.talvevo.pki.web.ca.console.system.maintenance.util.BackupConfigUtil;

import com.opensymphony.xwork2.ActionSupport;

public class ReadBackupConfigAction extends ActionSupport {
	private static final long serialVersionUID = 1L;

	private String msg;
	
	private BackupConfigeEntity backupconfig;
	
	public String execute() {
		try {
			backupconfig = BackupConfigUtil.getBackupConfig();
			setMsg("读取系统备份配置成功。");
		} catch (Exception ex) {
			setMsg("读取系统备份配置失败，原因："+ex.getMessage());
			return "error";
		}
		return "success";
	}

	public BackupConfigeEntity getBackupconfig() {
		return backupconfig;
	}

	public void setBackupconfig(BackupConfigeEntity backupconfig) {
		this.backupconfig = backupconfig;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
}
