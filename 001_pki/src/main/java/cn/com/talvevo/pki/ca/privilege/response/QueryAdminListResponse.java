/*
 * Carries a list of operators, each with a subject, an authorization flag and role names, as flat
 * indexed body fields through ICoder. Each per-admin key ends in the admin index, such as
 * ADMINSUBJECT0, and ADMINSIZE gives the count that decodeBody loops over, so encodeBody and
 * decodeBody must agree on this scheme.
 */
package cn.com.talvevo.pki.ca.privilege.response;

import cn.com.talvevo.pki.ca.privilege.dao.model.AdminInfo;
import cn.com.talvevo.pki.ca.privilege.dao.model.RoleInfo;
import cn.com.talvevo.pki.core.Response;
import cn.com.talvevo.pki.core.coder.ICoder;

import java.util.ArrayList;
import java.util.List;

/**
 * 查询操作员列表响应
 */
public class QueryAdminListResponse extends Response {

	/**
	 * Only the no-argument constructor creates this list empty; decodeBody adds to it, so it must
	 * be non-null before decoding.
	 */
	private List adminInfoList;

	private static final String XMLTAG_ADMINSUBJ = "ADMINSUBJECT";
	private static final String XMLTAG_ISAUTHORIZED = "ISAUTHORIZED";
	private static final String XMLTAG_ROLE = "ADMINROLE";
	private static final String XMLTAG_ADMINSIZE = "ADMINSIZE";
	private static final String XMLTAG_ROLESIZE = "ADMINROLESIZE";
	
	protected void decodeBody(ICoder coder) {
		// If ADMINSIZE is absent or not a number, Integer.parseInt throws NumberFormatException; a
		// value of 0 gives no entries.
		int adminsize = Integer.parseInt(coder.getBody(XMLTAG_ADMINSIZE));

		for (int i = 0; i < adminsize; i++) {
			AdminInfo adminInfo = new AdminInfo();
			adminInfo.setSubject(coder.getBody(XMLTAG_ADMINSUBJ + i));
			// Boolean.parseBoolean returns false for anything other than "true" in any letter
			// case, including a missing field.
			adminInfo.setAuthorized(Boolean.parseBoolean(coder.getBody(XMLTAG_ISAUTHORIZED + i)));
			int roleSize = Integer.parseInt(coder.getBody(XMLTAG_ROLESIZE + i));
			for (int j = 0; j < roleSize; j++) {
				RoleInfo roleInfo = new RoleInfo();
				// Role keys join the admin index and the role index with "_" between them. For
				// admin 1, role 0, the key is "ADMINROLE1_0".
				roleInfo.setRoleName(coder.getBody(XMLTAG_ROLE + i + "_" + j));
				adminInfo.getRoles().add(roleInfo);
			}
			adminInfoList.add(adminInfo);
		}
	}

	protected void encodeBody(ICoder coder) {
		for (int i = 0; i < adminInfoList.size(); i++) {
			AdminInfo adminInfo = (AdminInfo) adminInfoList.get(i);
			coder.putBody(XMLTAG_ADMINSUBJ + i, adminInfo.getSubject());
			coder.putBody(XMLTAG_ISAUTHORIZED + i, String.valueOf(adminInfo.isAuthorized()));
			// Only role names are written; role IDs are not sent.
			List rolelist = adminInfo.getRoles();
			coder.putBody(XMLTAG_ROLESIZE + i, String.valueOf(rolelist.size()));
			for (int j = 0; j < rolelist.size(); j++) {
				RoleInfo roleInfo = (RoleInfo) rolelist.get(j);
				coder.putBody(XMLTAG_ROLE + i + "_" + j, roleInfo.getRoleName());
			}
		}
		// The count is written after the entries; with an empty list, only ADMINSIZE with the
		// value 0 is written.
		coder.putBody(XMLTAG_ADMINSIZE, String.valueOf(adminInfoList.size()));
	}
	
	public QueryAdminListResponse(){
		adminInfoList = new ArrayList();
	}
	
	public QueryAdminListResponse(Object response){
		super.convertObject(response);
	}

	/**
	 * 获取admin信息
	 */
	public List getAdminInfoList() {
		return adminInfoList;
	}

	/**
	 * 设置admininfo
	 * 
	 * @param adminInfoList
	 */
	public void setAdminInfoList(List adminInfoList) {
		this.adminInfoList = adminInfoList;
	}

}
