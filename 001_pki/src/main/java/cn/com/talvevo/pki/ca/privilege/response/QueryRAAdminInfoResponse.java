/*
 * Moves a single RA operator's subject, authorization flag and role names through ICoder body
 * fields. encodeBody writes ADMINROLESIZE plus ADMINROLE followed by each role's index. decodeBody
 * reads the size back and rebuilds that many roles, so both methods depend on the same numbering
 * starting at 0.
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
public class QueryRAAdminInfoResponse extends Response {

	private AdminInfo adminInfo;

	private static final String XMLTAG_ADMINSUBJ = "ADMINSUBJECT";
	private static final String XMLTAG_ISAUTHORIZED = "ISAUTHORIZED";
	private static final String XMLTAG_ROLE = "ADMINROLE";
	private static final String XMLTAG_ROLESIZE = "ADMINROLESIZE";
	
	/**
	 * Writes into the AdminInfo already held rather than making a new one, so setAdminInfo must be
	 * called before decoding. Roles are added to whatever the list already contains.
	 */
	protected void decodeBody(ICoder coder) {
		adminInfo.setSubject(coder.getBody(XMLTAG_ADMINSUBJ));
		adminInfo.setAuthorized(Boolean.parseBoolean(coder.getBody(XMLTAG_ISAUTHORIZED)));
		// For an ADMINROLESIZE of 3, the keys ADMINROLE0 to ADMINROLE2 are read. A missing or
		// non-numeric value makes parseInt throw.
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
		// Role IDs are not written; only names travel in this response.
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
	
	public QueryRAAdminInfoResponse(){
		
	}
	
	public QueryRAAdminInfoResponse(Object response){
		super.convertObject(response);
	}

}
