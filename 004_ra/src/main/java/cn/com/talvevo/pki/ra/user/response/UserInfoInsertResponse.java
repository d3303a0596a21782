/*
 * Returns the ID of a newly inserted user-info record. The ID stays null until it is set, and the
 * one-argument constructor delegates to the inherited convertObject.
 */
package cn.com.talvevo.pki.ra.user.response;

import cn.com.talvevo.pki.core.Response;

public class UserInfoInsertResponse extends Response {
	
	private String userinfoId = null;
	
	public String getUserinfoId() {
		return userinfoId;
	}

	public void setUserinfoId(String userinfoId) {
		this.userinfoId = userinfoId;
	}

	public UserInfoInsertResponse() {
	}
	
	/**
	 * Any filling of userinfoId from the argument happens inside convertObject, because this
	 * constructor sets nothing itself.
	 */
	public UserInfoInsertResponse(Object response) {
		super.convertObject(response);
	}

	@Override
	public String toString() {
		return new StringBuilder("UserInfoInsertResponse [userinfoId=").append(userinfoId).append("]").toString();
	}
}
