/*
 * Struts action that deletes one backup, identified by backupid. It first removes the history
 * record through BackupServer and then deletes the file with the matching name from the configured
 * data folder. Any exception is turned into an error message and the "error" result.
 */
package cn.com.talvevo.pki.web.ca.console.backup;

import cn.com.talvevo.pki.web.ca.console.system.maintenance.BackupServer;
import cn.com.talvevo.pki.web.ca.console.system.maintenance.entity.BackupConfigeEntity;
import cn.com.talvevo.pki.web.ca.console.system.maintenance.entity.BackupEntity;
import cn.com.talvevo.pki.web.ca.console.system.maintenance.util.BackupConfigUtil;

import com.opensymphony.xwork2.ActionSupport;

import java.io.File;

public class DeleteBackupAction extends ActionSupport {
	private static final long serialVersionUID = 1L;

	private String msg;
	
	private String backupid;
	
	public String execute() {
		try {
			BackupConfigeEntity backconfig = BackupConfigUtil.getBackupConfig();
			String backPath = backconfig.getDatafolderpath() + File.separator;
			BackupServer bs = new BackupServer();
			// The entity is read before the record is deleted because its file name is still
			// needed afterwards.
			BackupEntity be = bs.getBackupHistory(backupid);
			bs.deleteBackupHistory(backupid);
			File dir = new File(backPath);
			File[] files = dir.listFiles();
			// If the folder is empty or missing, or the id matched no record, only the history
			// record is removed and the action still reports success.
			if (files != null && files.length >0 && be != null) {
				for (File file : files) {
					// Names must match exactly, and the loop stops at the first match, so at most
					// one file is removed.
					if (be.getName() != null && be.getName().equals(file.getName())) {
						file.delete();
						break;
					}
				}
			}
			setMsg("删除备份成功。");
		} catch (Exception ex) {
			setMsg("删除备份失败，原因："+ex.getMessage());
			return "error";
		}
		return "success";
	}

	public String getBackupid() {
		return backupid;
	}

	public void setBackupid(String backupid) {
		this.backupid = backupid;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
}
