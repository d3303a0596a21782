/*
 * Struts action that loads the whole backup history from BackupServer into backupList for the
 * view. On failure the list stays unset, and msg carries the exception message with the "error"
 * result.
 */
package cn.com.talvevo.pki.web.ca.console.backup;

import cn.com.talvevo.pki.web.ca.console.system.maintenance.BackupServer;
import cn.com.talvevo.pki.web.ca.console.system.maintenance.entity.BackupEntity;

import com.opensymphony.xwork2.ActionSupport;

import java.util.List;

public class QueryBackupHistoryAction extends ActionSupport {

	private static final long serialVersionUID = 111543711431325532L;

	private List<BackupEntity> backupList;
	
	private String msg;
	
	/**
	 * Success only means the read did not throw; an empty list still returns "success".
	 */
	public String execute() {
		try {
			BackupServer bs = new BackupServer();
			backupList = bs.getBackupHistory();
			setMsg("读取升级历史成功");
		} catch (Exception e) {
			setMsg("读取升级历史错误，原因："+e.getMessage());
			return "error";
		}
		return "success";
	}

	public List<BackupEntity> getBackupList() {
		return backupList;
	}

	public void setBackupList(List<BackupEntity> backupList) {
		this.backupList = backupList;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
}
