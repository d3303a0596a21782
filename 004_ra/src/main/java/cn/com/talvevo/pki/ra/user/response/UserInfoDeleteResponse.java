/*
 * Holds the outcome of a user deletion. It has succeeded and failed entry lists, a separate
 * errUserNullList, a count, table and organization identifiers, and a user ID. The no-arg
 * constructor leaves every field at its default. The other constructor passes its argument to the
 * inherited convertObject. toString lists all fields in alphabetical order.
 */
package cn.com.talvevo.pki.ra.user.response;

import cn.com.talvevo.pki.core.Response;

import java.util.List;
import java.util.Map;

public class UserInfoDeleteResponse extends Response {
	
	private String userId;	
	

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public String getTableCnName() {
		return tableCnName;
	}

	public void setTableCnName(String tableCnName) {
		this.tableCnName = tableCnName;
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

	//成功信息
	private List<Map> succList = null;
	
	//错误信息
	private List<Map> errList = null;
	
	private String tableCnName = null;
	
	private String tableName = null;
	
	public String getOrganId() {
		return organId;
	}

	public void setOrganId(String organId) {
		this.organId = organId;
	}

	//错误信息
	private List<Map> errUserNullList = null;
	
	/**
	 * The count is set on its own, and nothing here keeps it equal to the size of succList or
	 * errList.
	 */
	private int num = 0;
	
	private String organId;
	
	public UserInfoDeleteResponse() {
	}
	
	/**
	 * How the argument fills these fields is decided by convertObject in the base Response class.
	 */
	public UserInfoDeleteResponse(Object response) {
		super.convertObject(response);
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	public List<Map> getErrUserNullList() {
		return errUserNullList;
	}

	public void setErrUserNullList(List<Map> errUserNullList) {
		this.errUserNullList = errUserNullList;
	}

	@Override
	public String toString() {
		return new StringBuilder("UserInfoDeleteResponse [errList=").append(errList).append(", errUserNullList=")
				.append(errUserNullList).append(", num=").append(num).append(", organId=").append(organId)
				.append(", succList=").append(succList).append(", tableCnName=").append(tableCnName)
				.append(", tableName=").append(tableName).append(", userId=").append(userId).append("]").toString();
	}	
}
