/*
 * Struts2 action that deletes locally recorded patch entries. The framework binds patchIDs from
 * the request, and execute passes them to UpdateCenterClient.deleteLocalPatchListByID; msg carries
 * the result text back to the view.
 */
package cn.com.talvevo.pki.web.ca.console.patchcenter.client.action;

import cn.com.talvevo.pki.web.ca.console.system.maintenance.UpdateCenterClient;

import com.opensymphony.xwork2.ActionSupport;

import java.util.List;

public class DeletePatchFromLocalAction extends ActionSupport {

	private static final long serialVersionUID = 111543711431325532L;
	private List<String> patchIDs;
	private String msg;

	@Override
	public String execute() { 
		try {
			UpdateCenterClient ucc = new UpdateCenterClient();
			ucc.deleteLocalPatchListByID(patchIDs); 
			this.setMsg("删除本地补丁记录成功");
			return SUCCESS;
		} catch (Exception e) {
			// Any exception from the client becomes the ERROR result, and the exception's message
			// is appended to the failure text.
			this.setMsg("删除本地补丁记录失败，原因："+e.getMessage());
			return ERROR;
		}   
	}   
	  

	public List<String> getPatchIDs() {
		return patchIDs;
	} 
	
	public void setPatchIDs(List<String> patchIDs) {
		this.patchIDs = patchIDs;
	} 
	
	public String getMsg() {
		return msg;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	
}
