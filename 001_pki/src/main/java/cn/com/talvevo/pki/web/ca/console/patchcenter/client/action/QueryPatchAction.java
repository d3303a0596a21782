/*
 * Struts2 action that loads the patch list shown in the console, either from the local store or
 * from the update center. execute first refreshes the version through UpdateSuccessAfter and then
 * fills plist. A remote query also overwrites the stored copy, which is the list the download and
 * update actions later read.
 */
package cn.com.talvevo.pki.web.ca.console.patchcenter.client.action;

import cn.com.talvevo.pki.web.ca.console.system.maintenance.UpdateCenterClient;
import cn.com.talvevo.pki.web.ca.console.system.maintenance.UpdateSuccessAfter;
import cn.com.talvevo.pki.web.ca.console.system.maintenance.entity.PatchEntity;
import cn.com.talvevo.pki.web.ca.console.system.maintenance.exception.MaintenanceException;
import cn.com.talvevo.pki.web.ca.console.system.maintenance.util.PatchCenterConfigUtil;

import com.opensymphony.xwork2.ActionSupport;

import java.util.List;

public class QueryPatchAction extends ActionSupport {

	private static final long serialVersionUID = 111543711431325532L;
	private List<PatchEntity> plist;
	private String msg;
	private String local;

	@Override
	public String execute() {
		try {
			// A version refresh failure is swallowed, so the list is still loaded.
			UpdateSuccessAfter.setVersion();
		} catch (MaintenanceException e) {
			// the exception logged itself (ErrorLog)
		}
		try {
			UpdateCenterClient ucc = new UpdateCenterClient();
			
			// Only the exact string "true" selects the local list; null or any other value queries
			// the server.
			if("true".equals(local)){ 
				plist = PatchCenterConfigUtil.getInstance().readPatchList();
			}
			else{
				plist = ucc.query();
				// The save runs only after a successful query, so a failed query leaves the stored
				// list as it was.
				PatchCenterConfigUtil.getInstance().savePatchList(plist);
			}
			this.setMsg(" 查询补丁列表成功");
			return SUCCESS;
		} catch (Exception e) {
			this.setMsg(" 查询补丁列表失败，原因："+e.getMessage());
			return ERROR;
		}
	}  
	
	public String getLocal() {
		return local;
	}

	public void setLocal(String local) {
		this.local = local;
	}

	public List<PatchEntity> getPlist() {
		return plist;
	}


	public void setPlist(List<PatchEntity> plist) {
		this.plist = plist;
	}


	public String getMsg() {
		return msg;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	} 
}
