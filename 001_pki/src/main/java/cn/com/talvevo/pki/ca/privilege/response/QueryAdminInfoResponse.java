/*
 * Carries one operator's subject, authorization flag and role names as body fields read and
 * written through ICoder. encodeBody flattens the held AdminInfo into keyed strings: a role count,
 * then one numbered key per role, such as ADMINROLE0 and ADMINROLE1. decodeBody reads the count
 * back and rebuilds that many roles, so the two methods must keep the same key scheme.
 */
package cn.com.talvevo.pki.ca.privilege.response;

import cn.com.talvevo.pki.ca.privilege.dao.model.AdminInfo;
import cn.com.talvevo.pki.ca.privilege.dao.model.RoleInfo;
import cn.com.talvevo.pki.core.Response;
import cn.com.talvevo.pki.core.coder.ICoder;

import java.util.List;

/**
 * 查询操作员信息响应
 */
public class QueryAdminInfoResponse extends Response {

	private AdminInfo adminInfo;

	private static final String XMLTAG_ADMINSUBJ = "ADMINSUBJECT";
	private static final String XMLTAG_ISAUTHORIZED = "ISAUTHORIZED";
	private static final String XMLTAG_ROLE = "ADMINROLE";
	private static final String XMLTAG_ROLESIZE = "ADMINROLESIZE";
	
	/**
	 * Fills the AdminInfo already held instead of creating one, so setAdminInfo must run first,
	 * and roles are appended to its existing list. If the count field is missing or not numeric,
	 * Integer.parseInt throws.
	 */
	protected void decodeBody(ICoder coder) {
		adminInfo.setSubject(coder.getBody(XMLTAG_ADMINSUBJ));
		adminInfo.setAuthorized(Boolean.parseBoolean(coder.getBody(XMLTAG_ISAUTHORIZED)));
		int roleSize = Integer.parseInt(coder.getBody(XMLTAG_ROLESIZE));
		for (int j = 0; j < roleSize; j++) {
			RoleInfo roleInfo = new RoleInfo();
			roleInfo.setRoleName(coder.getBody(XMLTAG_ROLE + j));
			adminInfo.getRoles().add(roleInfo);
		}
	}

	protected void encodeBody(ICoder coder) {
		coder.putBody(XMLTAG_ADMINSUBJ, adminInfo.getSubject());
		coder.putBody(XMLTAG_ISAUTHORIZED, String.valueOf(adminInfo.isAuthorized()));
		// Only role names are written; role IDs are not carried in this response.
		List rolelist = adminInfo.getRoles();
		coder.putBody(XMLTAG_ROLESIZE, String.valueOf(rolelist.size()));
		for (int j = 0; j < rolelist.size(); j++) {
			RoleInfo roleInfo = (RoleInfo) rolelist.get(j);
			coder.putBody(XMLTAG_ROLE + j, roleInfo.getRoleName());
		}
	}

	/**
	 * 获取admin信息
	 */
	public AdminInfo getAdminInfo() {
		return adminInfo;
	}

	/**
	 * 设置admininfo
	 * 
	 * @param adminInfo
	 */
	public void setAdminInfo(AdminInfo adminInfo) {
		this.adminInfo = adminInfo;
	}
	
	public QueryAdminInfoResponse(){
		
	}
	
	public QueryAdminInfoResponse(Object response){
		super.convertObject(response);
	}

}
