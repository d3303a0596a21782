/*
 * Struts action that restores a local backup. It uses the same busy guard as the backup action,
 * looks up the backup by backupid, refuses FTP-stored backups and missing files, and then hands
 * the file to UpdatePatch in recover mode. Every failure becomes msg plus "error".
 */
package cn.com.talvevo.pki.web.ca.console.backup;

import cn.com.talvevo.pki.web.ca.console.system.maintenance.BackupServer;
import cn.com.talvevo.pki.web.ca.console.system.maintenance.UpdatePatch;
import cn.com.talvevo.pki.web.ca.console.system.maintenance.entity.BackupConfigeEntity;
import cn.com.talvevo.pki.web.ca.console.system.maintenance.entity.BackupEntity;
import cn.com.talvevo.pki.web.ca.console.system.maintenance.util.BackupConfigUtil;
import cn.com.talvevo.pki.web.ca.console.system.maintenance.util.SysConstants;

import com.opensymphony.xwork2.ActionContext;
import com.opensymphony.xwork2.ActionSupport;

import java.io.File;

public class RecoverBackupAction extends ActionSupport {

	private static final long serialVersionUID = 1L;

	private String msg;

	private String backupid;

	public String execute() {
		// This is the same shared busy flag and session key as in BackupServerAction, so both
		// actions show the same refusal text.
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
			BackupConfigeEntity backconfig = BackupConfigUtil.getBackupConfig();
			// Files are looked up in the configured data folder; a record's name is taken as a
			// file name inside that folder.
			String backPath = backconfig.getDatafolderpath() + File.separator;
			BackupServer bs = new BackupServer();
			BackupEntity be = bs.getBackupHistory(backupid);
			String place = be.getPlace();
			if (SysConstants.save_ftp.equals(place)) {
				throw new Exception("文件存储在FTP，无法恢复。");
			}
			String backName = be.getName();
			File backup = new File(backPath + backName);
			if (!backup.exists()) {
				throw new Exception("恢复文件不存在");
			}
			UpdatePatch up = new UpdatePatch();
			// The recover state tells UpdatePatch to treat the backup file as a restore rather
			// than a patch.
			up.update(backup, backName, SysConstants.osstate_recover);
			// The text reports that the restore request was submitted, not that the restore has
			// finished.
			setMsg("提交恢复备份请求成功。");
		} catch (Exception ex) {
			setMsg("恢复备份失败，原因：" + ex.getMessage());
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
