/*
 * Applies an uploaded patch file. The request is refused while SysConstants.isBusy is set by a
 * backup or restore, and when no non-empty file was uploaded. Otherwise an automatic backup runs
 * through BackupServer, and only after that does UpdatePatch.update receive the file, its name and
 * osstate_update. Every failure writes the same text to the session key "importError" and to msg,
 * then returns ERROR.
 */
package cn.com.talvevo.pki.web.ca.console.patch.action;

import cn.com.talvevo.ida.IDAException;
import cn.com.talvevo.pki.web.ca.console.system.maintenance.BackupServer;
import cn.com.talvevo.pki.web.ca.console.system.maintenance.UpdatePatch;
import cn.com.talvevo.pki.web.ca.console.system.maintenance.exception.MaintenanceException;
import cn.com.talvevo.pki.web.ca.console.system.maintenance.util.SysConstants;

import com.opensymphony.xwork2.Action;
import com.opensymphony.xwork2.ActionContext;
import com.opensymphony.xwork2.ActionSupport;

import java.io.File;

public class UpdatePatchAction extends ActionSupport {

	private static final long serialVersionUID = -53467771461754885L;
	private String msg;
	/**
	 * Set through setUpdatePatch before execute runs, together with upfileName.
	 */
	private File updatePatch;
	private String upfileName;

	public String execute() {
		if (SysConstants.isBusy) {
			ActionContext ac = ActionContext.getContext();
			ac.getSession().put("importError", "升级补丁失败，原因：系统正在执行备份恢复操作，请稍候再试。");
			setMsg("升级补丁失败，原因：系统正在执行备份恢复操作，请稍候再试。");
			return Action.ERROR;
		}
		// The null check comes first, so length() is never called on null. A file that does not
		// exist reports length 0, so the first two tests already reject it.
		if (updatePatch == null || updatePatch.length() <= 0
				|| updatePatch.exists() == false) {
			ActionContext ac = ActionContext.getContext();
			ac.getSession().put("importError", "补丁升级失败，原因：您没有上传升级文件。");
			setMsg("补丁升级失败，原因：您没有上传升级文件。");
			return Action.ERROR;
		}
		try {
			// The backup must finish before the update; if it throws, update is never called.
			try {
				BackupServer bs;
			    bs= new BackupServer();
				bs.backup(SysConstants.backup_auto_upgrade,
						SysConstants.backup_ant, SysConstants.tempFilePath);
			} catch (MaintenanceException e) {
				// A MaintenanceException is rethrown unchanged so its own message reaches the
				// user. Any other Throwable, including an Error, is wrapped with a fixed message
				// saying the pre-upgrade backup failed.
				throw e;
			} catch (Throwable e) {
				throw new MaintenanceException("升级前自动备份文件失败", e, null);
			}
			UpdatePatch up = new UpdatePatch();
			up.update(updatePatch, upfileName,SysConstants.osstate_update);
			setMsg("补丁上传成功。");
			return Action.SUCCESS;
		} catch (IDAException e) {
			ActionContext ac = ActionContext.getContext();
			ac.getSession().put("importError", "补丁升级失败，原因：" + e.getMessage());
			setMsg("补丁升级失败，原因：" + e.getMessage());
			return Action.ERROR;
		} catch (Exception e) {
			ActionContext ac = ActionContext.getContext();
			ac.getSession().put("importError", "补丁升级失败，原因：" + e.getMessage());
			setMsg("补丁升级失败，原因：" + e.getMessage());
			return Action.ERROR;
		}
	}

	public File getUpdatePatch() {
		return updatePatch;
	}

	public void setUpdatePatch(File updatePatch) {
		this.updatePatch = updatePatch;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getUpfileName() {
		return upfileName;
	}

	public void setUpfileName(String upfileName) {
		this.upfileName = upfileName;
	}
}
