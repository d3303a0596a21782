/*
 * Carries a list of RA operators as flat indexed body fields through ICoder. Each admin's subject,
 * authorization flag and role count use keys ending in its index, and the total goes under
 * ADMINSIZE. decodeBody reads ADMINSIZE, then rebuilds each RAAdminInfo and its roles in index
 * order, so encodeBody must write the same keys.
 */
package cn.com.talvevo.pki.ca.privilege.response;

import cn.com.talvevo.pki.ca.privilege.dao.model.RAAdminInfo;
import cn.com.talvevo.pki.ca.privilege.dao.model.RoleInfo;
import cn.com.talvevo.pki.core.Response;
import cn.com.talvevo.pki.core.coder.ICoder;

import java.util.ArrayList;
import java.util.List;

/**
 * 查询操作员列表响应
 */
public class QueryRAAdminListResponse extends Response {

	/**
	 * Only the no-argument constructor creates this list empty. decodeBody appends to it, and
	 * encodeBody treats every element as an RAAdminInfo, so a list given to setAdminInfoList must
	 * hold only RAAdminInfo objects.
	 */
	private List<RAAdminInfo> adminInfoList;

	private static final String XMLTAG_ADMINSUBJ = "ADMINSUBJECT";
	private static final String XMLTAG_ISAUTHORIZED = "ISAUTHORIZED";
	private static final String XMLTAG_ROLE = "ADMINROLE";
	private static final String XMLTAG_ADMINSIZE = "ADMINSIZE";
	private static final String XMLTAG_ROLESIZE = "ADMINROLESIZE";
	
	protected void decodeBody(ICoder coder) {
		// If ADMINSIZE is missing or not numeric, Integer.parseInt throws; a value of 0 yields no
		// entries.
		int adminsize = Integer.parseInt(coder.getBody(XMLTAG_ADMINSIZE));

		for (int i = 0; i < adminsize; i++) {
			RAAdminInfo adminInfo = new RAAdminInfo();
			adminInfo.setSubject(coder.getBody(XMLTAG_ADMINSUBJ + i));
			// Any value other than "true", ignoring case, decodes as not authorized.
			adminInfo.setAuthorized(Boolean.parseBoolean(coder.getBody(XMLTAG_ISAUTHORIZED + i)));
			int roleSize = Integer.parseInt(coder.getBody(XMLTAG_ROLESIZE + i));
			for (int j = 0; j < roleSize; j++) {
				RoleInfo roleInfo = new RoleInfo();
				// The admin index and role index are joined with "_" between them. For admin 2,
				// role 1, the key is "ADMINROLE2_1".
				roleInfo.setRoleName(coder.getBody(XMLTAG_ROLE + i + "_" + j));
				adminInfo.getRoles().add(roleInfo);
			}
			adminInfoList.add(adminInfo);
		}
	}

	protected void encodeBody(ICoder coder) {
		for (int i = 0; i < adminInfoList.size(); i++) {
			RAAdminInfo adminInfo = adminInfoList.get(i);
			coder.putBody(XMLTAG_ADMINSUBJ + i, adminInfo.getSubject());
			coder.putBody(XMLTAG_ISAUTHORIZED + i, String.valueOf(adminInfo.isAuthorized()));
			List rolelist = adminInfo.getRoles();
			coder.putBody(XMLTAG_ROLESIZE + i, String.valueOf(rolelist.size()));
			for (int j = 0; j < rolelist.size(); j++) {
				RoleInfo roleInfo = (RoleInfo) rolelist.get(j);
				coder.putBody(XMLTAG_ROLE + i + "_" + j, roleInfo.getRoleName());
			}
		}
		// The count is written after all entries; an empty list writes only ADMINSIZE with the
		// value 0.
		coder.putBody(XMLTAG_ADMINSIZE, String.valueOf(adminInfoList.size()));
	}
	
	public QueryRAAdminListResponse(){
		adminInfoList = new ArrayList();
	}
	
	public QueryRAAdminListResponse(Object response){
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
