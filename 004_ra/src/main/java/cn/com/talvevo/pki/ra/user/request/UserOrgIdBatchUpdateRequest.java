/*
 * Carries a batch move of users to one organization. It holds the target orgId, a list of user
 * maps and an untyped list. The constructor sets the type "USERORGIDBATCHUPDATE" and starts
 * userList as an empty ArrayList, while orgId and userInfoL stay null until they are set.
 */
package cn.com.talvevo.pki.ra.user.request;

import cn.com.talvevo.pki.core.Request;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class UserOrgIdBatchUpdateRequest extends Request {

	private String orgId = null;
	
	/**
	 * Each element is a raw Map with no fixed keys. After construction the list is empty rather
	 * than null, unless setUserList(null) is called.
	 */
	private List<Map> userList = null;
	
	private List userInfoL = null;

	public List<Map> getUserList() {
		return userList;
	}

	public void setUserList(List<Map> userList) {
		this.userList = userList;
	}

	
	public String getOrgId() {
		return orgId;
	}

	public void setOrgId(String orgId) {
		this.orgId = orgId;
	}

	public UserOrgIdBatchUpdateRequest() {		
		super.setReqType("USERORGIDBATCHUPDATE");
		// Creating the list here lets callers add users to getUserList() directly, without a null
		// check.
		this.userList = new ArrayList<Map> ();
	}
	

	public List getUserInfoL() {
		return userInfoL;
	}

	public void setUserInfoL(List userInfoL) {
		this.userInfoL = userInfoL;
	}

	@Override
	public String toString() {
		return new StringBuilder("UserOrgIdBatchUpdateRequest [orgId=").append(orgId).append(", userInfoL=")
				.append(userInfoL).append(", userList=").append(userList).append("]").toString();
	}	
}
