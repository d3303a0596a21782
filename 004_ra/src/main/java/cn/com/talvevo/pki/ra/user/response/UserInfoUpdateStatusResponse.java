/*
 * Holds the outcome of a user status update. It has succeeded and failed entry lists, a separate
 * errUserNullList, the total number updated, an organization ID and a user ID. Unlike the delete
 * response it has no table fields. The no-arg constructor leaves all fields at their defaults, and
 * the other constructor passes its argument to the inherited convertObject.
 */
package cn.com.talvevo.pki.ra.user.response;

import cn.com.talvevo.pki.core.Response;

import java.util.List;
import java.util.Map;

public class UserInfoUpdateStatusResponse extends Response {
	
	private String userId;
	/**
	 * 单位id
	 */
	public String getOrganId() {
		return organId;
	}
	public void setOrganId(String organId) {
		this.organId = organId;
	}
	//成功信息
	private List<Map> succList = null;
	//错误信息
	private List<Map> errList = null;
	//错误信息
	private List<Map> errUserNullList = null;		
	//更新总人数
	private int num = 0;
	private String organId;
	
	public UserInfoUpdateStatusResponse() {
	}
	
	/**
	 * The base class convertObject decides which fields this constructor fills, since it sets none
	 * itself.
	 */
	public UserInfoUpdateStatusResponse(Object response) {
		super.convertObject(response);
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public List<Map> getSuccList() {
		return succList;
	}

	public void setSuccList(List<Map> succList) {
		this.succList = succList;
	}

	public List<Map> getErrList() {
		return errList;
	}

	public void setErrList(List<Map> errList) {
		this.errList = errList;
	}
	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public List<Map> getErrUserNullList() {
		return errUserNullList;
	}

	public void setErrUserNullList(List<Map> errUserNullList) {
		this.errUserNullList = errUserNullList;
	}

	@Override
	public String toString() {
		return new StringBuilder("UserInfoUpdateStatusResponse [errList=").append(errList).append(", errUserNullList=")
				.append(errUserNullList).append(", num=").append(num).append(", organId=").append(organId)
				.append(", succList=").append(succList).append(", userId=").append(userId).append("]").toString();
	}
}
