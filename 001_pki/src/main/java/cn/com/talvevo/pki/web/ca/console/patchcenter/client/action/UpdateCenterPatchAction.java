/*
 * Struts2 action that applies a downloaded patch. execute refuses to run while SysConstants.isBusy
 * is set. Otherwise it finds the requested ID in the local list from PatchCenterConfigUtil,
 * requires that entry's state to be "1", backs up the system, then hands the file under the patch
 * directory to UpdatePatch. Every failure becomes the ERROR result with a reason in msg.
 */
package cn.com.talvevo.pki.web.ca.console.patchcenter.client.action;

import cn.com.talvevo.pki.web.ca.console.system.maintenance.BackupServer;
import cn.com.talvevo.pki.web.ca.console.system.maintenance.UpdatePatch;
import cn.com.talvevo.pki.web.ca.console.system.maintenance.entity.PatchEntity;
import cn.com.talvevo.pki.web.ca.console.system.maintenance.exception.MaintenanceException;
import cn.com.talvevo.pki.web.ca.console.system.maintenance.util.PatchCenterConfigUtil;
import cn.com.talvevo.pki.web.ca.console.system.maintenance.util.SysConstants;

import com.opensymphony.xwork2.ActionContext;
import com.opensymphony.xwork2.ActionSupport;

import java.io.File;
import java.util.List;

public class UpdateCenterPatchAction extends ActionSupport {

	private static final long serialVersionUID = 111543711431325532L;
	private PatchEntity patchEntity;
	/**
	 * The path is relative and resolves against the working directory; a patch named a.zip becomes
	 * patch/a.zip on Unix.
	 */
	private final String zippath = "patch" + File.separator;
	private String msg;

	@Override
	public String execute() { 
		if(SysConstants.isBusy){
			ActionContext ac = ActionContext.getContext();
			// In this busy case the reason is also put into the session under importError; the
			// other failures set only msg.
			ac.getSession().put("importError", "升级补丁失败，原因：系统正在执行备份恢复操作，请稍候再试。");
			setMsg("升级补丁失败，原因：系统正在执行备份恢复操作，请稍候再试。");
			return ERROR;
		}
		try {
			List<PatchEntity> list = PatchCenterConfigUtil.getInstance().readPatchList();
			if(list == null || list.size() == 0){
				throw new Exception("本地补丁列表为空，请重新检测补丁列表");
			}
			if( patchEntity!=null && patchEntity.getId() !=null){
				File patch = null;
				String patchName = null;
				for(PatchEntity pe:list){
					if(patchEntity.getId().equals(pe.getId())){
						patch = new File(zippath+pe.getName());
						patchName = pe.getName();
						// State "1" marks a downloaded patch. A matching entry in any other state
						// aborts before the backup.
						if(!"1".equals(pe.getState())){
							throw new Exception("补丁未下载");
						}
						break;
					}
				}
				if(patch == null || patchName == null){
					throw new Exception("未找到本地补丁"); 
				}
				try {
					// The backup runs before the update. Any failure, even an Error, is wrapped in
					// MaintenanceException, so the update is skipped unless the backup call
					// returns normally.
					BackupServer bs = new BackupServer();
					bs.backup(SysConstants.backup_auto_upgrade, SysConstants.backup_ant, SysConstants.tempFilePath);//升级前自动备份文件
				} catch (Throwable e) {
					throw new MaintenanceException("升级前自动备份文件失败", e, null);
				}  
				// 升级补丁
				UpdatePatch up = new UpdatePatch();   
				up.update(patch, patchName, SysConstants.osstate_update);
			}
			else{
				throw new Exception("未找到本地补丁");
			}
			this.setMsg("提交补丁升级请求成功");
			return SUCCESS;
		} catch (Exception e) {
			this.setMsg("升级补丁失败，原因：" + e.getMessage());
			return ERROR;
		}
	}

	public PatchEntity getPatchEntity() {
		return patchEntity;
	}

	public void setPatchEntity(PatchEntity patchEntity) {
		this.patchEntity = patchEntity;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

}
