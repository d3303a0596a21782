/*
 * Struts2 action that downloads one patch through UpdateCenterClient and copies the resulting
 * state into the locally saved patch list. The framework binds patchEntity. execute asks the
 * client for a download port, downloads the patch, then rewrites the list through
 * PatchCenterConfigUtil, and msg reports the outcome.
 */
package cn.com.talvevo.pki.web.ca.console.patchcenter.client.action;

import cn.com.talvevo.pki.web.ca.console.system.maintenance.UpdateCenterClient;
import cn.com.talvevo.pki.web.ca.console.system.maintenance.entity.PatchEntity;
import cn.com.talvevo.pki.web.ca.console.system.maintenance.util.PatchCenterConfigUtil;

import com.opensymphony.xwork2.ActionSupport;

import java.util.List;

public class DownloadPatchAction extends ActionSupport {

	private static final long serialVersionUID = 111543711431325532L;
	private PatchEntity patchEntity;
	private String msg;

	@Override
	public String execute() {
		try { 
			UpdateCenterClient ucc = new UpdateCenterClient(); 
			try{
				ucc.getDownloadPort();
			}catch(Exception e){
				//ignore exception
			} 
			// The download still runs when the port lookup above has failed.
			PatchEntity pe = ucc.download(this.patchEntity); 
			
			List<PatchEntity> plist = PatchCenterConfigUtil.getInstance().readPatchList();
			if(plist != null && plist.size() >0){
				if(pe != null){
					for(int i=0;i<plist.size();i++){
						PatchEntity patch = plist.get(i); 
						// Matching is by substring, so with a returned ID of p12 a listed ID of 12
						// matches. Only the first match gets the new state, because of the break.
						if(pe.getId().contains(patch.getId())){
							patch.setState(pe.getState()); 
							plist.set(i, patch);
							break;
						}
					}
					// The list is saved even when no entry matched, which writes it back
					// unchanged.
					PatchCenterConfigUtil.getInstance().savePatchList(plist);
				} 
			} 
			this.setMsg("下载补丁成功");
			return SUCCESS;
		} catch (Exception e) {
			this.setMsg("下载补丁失败，原因："+e.getMessage());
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
