/*
 * Holds the input for deleting users: a table name, a single user ID, a list of maps and an
 * untyped list. The constructor sets the request type "USERDELETE". decodeBody and encodeBody are
 * empty, so none of these fields is put into or taken from the coder body.
 */
package cn.com.talvevo.pki.ra.user.request;

import cn.com.talvevo.pki.core.Request;
import cn.com.talvevo.pki.core.coder.ICoder;

import java.util.List;
import java.util.Map;

public class UserInfoDeleteRequest extends Request {

	private String tableName = null;
	
	private String userID = null;
	
	/**
	 * Each element is a raw Map, and nothing here fixes which keys or value types an entry holds.
	 */
	private List<Map> userList = null;
	
	/**
	 * This is a raw List, so the element type is not checked at compile time.
	 */
	private List userInfoL = null;

	/**
	 * This method is empty by design, so decoding leaves every field at whatever a setter or the
	 * default gave it.
	 */
	public void decodeBody(ICoder coder) {
	}

	public void encodeBody(ICoder coder) {
	}
	
	public UserInfoDeleteRequest() {
		super.setReqType("USERDELETE");
	}
	
	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	public List<Map> getUserList() {
		return userList;
	}

	public void setUserList(List<Map> userList) {
		this.userList = userList;
	}
	

	public List getUserInfoL() {
		return userInfoL;
	}

	public void setUserInfoL(List userInfoL) {
		this.userInfoL = userInfoL;
	}

	@Override
	public String toString() {
		return new StringBuilder("UserInfoDeleteRequest [tableName=").append(tableName).append(", userID=")
				.append(userID).append(", userInfoL=").append(userInfoL).append(", userList=").append(userList)
				.append("]").toString();
	}	
	
}
