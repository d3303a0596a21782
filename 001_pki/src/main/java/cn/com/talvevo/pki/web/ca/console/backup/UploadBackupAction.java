/*
 * Handles an uploaded backup file. It refuses the upload while a backup or restore is running,
 * then strips any path from the client file name. It passes the file and name to
 * UpdatePatch.update with the recover state. Each failure stores a reason both in the session
 * under "importError" and in msg, then returns "error". Success sets msg and returns SUCCESS.
 */
package cn.com.talvevo.pki.web.ca.console.backup;

import cn.com.talvevo.ida.IDAException;
import cn.com.talvevo.pki.web.ca.console.system.maintenance.UpdatePatch;
import cn.com.talvevo.pki.web.ca.console.system.maintenance.util.SysConstants;

import com.opensymphony.xwork2.ActionContext;
import com.opensymphony.xwork2.ActionSupport;

import java.io.File;

public class UploadBackupAction extends ActionSupport
{
	private static final long serialVersionUID = -53467771461754885L;
	private File updatePatch;
	private String msg;
	private String upfileName;
	public String execute()
	{
		// The shared SysConstants.isBusy flag is checked before anything else, so nothing is
		// handed to UpdatePatch during a running backup or restore.
		if (SysConstants.isBusy)
		{
			ActionContext ac = ActionContext.getContext();
			ac.getSession().put("importError","升级补丁失败，原因：系统正在执行备份恢复操作，请稍候再试。");
			this.setMsg("升级补丁失败，原因：系统正在执行备份恢复操作，请稍候再试。");
			return "error";
		}
		
		// A null or zero-length file counts as no upload. File.length() also returns 0 for a
		// missing file.
		if (updatePatch != null && updatePatch.length() > 0)
		{
			if (updatePatch.exists())
			{
				try {
					// keep only the bare file name when the client sent a path
					if (upfileName.lastIndexOf(File.separator) > -1) {
						// With separator "/", "dir/b.bak" becomes "b.bak". Only the server's own
						// separator is checked.
						upfileName = upfileName.substring(upfileName.lastIndexOf(File.separator) + 1);
					}
					if (!updatePatch.exists()) {
						throw new Exception("备份文件不存在");
					}
					UpdatePatch up = new UpdatePatch();
					up.update(updatePatch, upfileName, SysConstants.osstate_recover);
					this.setMsg("备份上传成功。");
				}catch(IDAException e){
					ActionContext ac = ActionContext.getContext();
					ac.getSession().put("importError","备份上传失败，原因："+e.getMessage());
					this.setMsg("备份上传失败，原因："+e.getMessage());
					return "error";
				}catch (Exception e) {
					ActionContext ac = ActionContext.getContext();
					ac.getSession().put("importError","备份上传失败，原因："+e.getMessage());
					this.setMsg("备份上传失败，原因："+e.getMessage());
					return "error";
				}
			}else{
				ActionContext ac = ActionContext.getContext();
				ac.getSession().put("importError","备份上传失败，原因：您没有上传备份文件。");
				this.setMsg("备份上传失败，原因：您没有上传备份文件。");
				return "error";
			}
		}else{
			ActionContext ac = ActionContext.getContext();
			ac.getSession().put("importError","备份上传失败，原因：您没有上传备份文件。");
			this.setMsg("备份上传失败，原因：您没有上传备份文件。");
			return "error";
		}
	    return SUCCESS;
	}

	public File getUpdatePatch() {
		return updatePatch;
	}

	/**
	 * updatePatch and upfileName must be set through these setters before execute runs.
	 */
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
