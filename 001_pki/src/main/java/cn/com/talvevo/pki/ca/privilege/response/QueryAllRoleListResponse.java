/*
 * Carries a list of roles, each with an ID and a name, as indexed body fields through ICoder. For
 * each position i, encodeBody writes ROLEID and ROLENAME with i appended, then writes ROLESIZE.
 * decodeBody reads ROLESIZE back and rebuilds that many RoleInfo entries in the same order.
 */
package cn.com.talvevo.pki.ca.privilege.response;

import cn.com.talvevo.pki.ca.privilege.dao.model.RoleInfo;
import cn.com.talvevo.pki.core.Response;
import cn.com.talvevo.pki.core.coder.ICoder;

import java.util.ArrayList;
import java.util.List;

/**
 * 查询所有角色列表响应
 */
public class QueryAllRoleListResponse extends Response {

	/**
	 * Only the no-argument constructor creates this list empty; decodeBody appends to it, so it
	 * must be non-null first.
	 */
	private List<RoleInfo> roleInfoList;

	private static final String XMLTAG_ROLEID = "ROLEID";

	private static final String XMLTAG_ROLENAME = "ROLENAME";
	private static final String XMLTAG_ROLESIZE = "ROLESIZE";
	
	protected void decodeBody(ICoder coder) {
		// For a ROLESIZE of 2, the keys ROLEID0, ROLENAME0, ROLEID1 and ROLENAME1 are read. A
		// missing or non-numeric size makes parseInt throw.
		int rolesize = Integer.parseInt(coder.getBody(XMLTAG_ROLESIZE));
		for (int i = 0; i < rolesize; i++) {
			RoleInfo roleInfo = new RoleInfo();
			roleInfo.setRoleId(coder.getBody(XMLTAG_ROLEID + i));
			roleInfo.setRoleName(coder.getBody(XMLTAG_ROLENAME + i));
			roleInfoList.add(roleInfo);
		}
	}

	protected void encodeBody(ICoder coder) {
		for (int i = 0; i < roleInfoList.size(); i++) {
			RoleInfo roleInfo = roleInfoList.get(i);
			coder.putBody(XMLTAG_ROLEID + i, roleInfo.getRoleId());
			coder.putBody(XMLTAG_ROLENAME + i, roleInfo.getRoleName());
		}
		coder.putBody(XMLTAG_ROLESIZE, String.valueOf(roleInfoList.size()));
	}

	
	public QueryAllRoleListResponse(){
		roleInfoList = new ArrayList();
	}
	
	public QueryAllRoleListResponse(Object response){
		super.convertObject(response);
	}

	/**
	 * 获取角色信息列表
	 */
	public List getRoleInfoList() {
		return roleInfoList;
	}

	/**
	 * 设置角色信息列表
	 * 
	 * @param roleInfoList
	 *            角色信息列表
	 */
	public void setRoleInfoList(List roleInfoList) {
		this.roleInfoList = roleInfoList;
	}
}
