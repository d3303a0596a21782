/*
 * Holds the outcome of moving a batch of users to another organization. It has succeeded and
 * failed entry lists, a separate errUserNullList, table name and tableCnName, and a total count.
 * It has no organization or user ID fields, unlike the update-status response. The no-arg
 * constructor leaves every field at its default, the other delegates to the inherited
 * convertObject, and toString prints the fields in alphabetical order.
 */
package cn.com.talvevo.pki.ra.user.response;

import cn.com.talvevo.pki.core.Response;

import java.util.List;
import java.util.Map;

public class UserOrgIdBatchUpdateResponse extends Response {

	
	//成功信息
	private List<Map> succList = null;
	
	//错误信息
	private List<Map> errList = null;
	
	private String tableName = null;
	
	private String tableCnName = null;
	
	//错误信息
	private List<Map> errUserNullList = null;		
	
	//更新总人数
	private int num = 0;
	
	public String getTableCnName() {
		return tableCnName;
	}

	public void setTableCnName(String tableCnName) {
		this.tableCnName = tableCnName;
	}

	public UserOrgIdBatchUpdateResponse() {
	}
	
	/**
	 * Filling fields from the argument is left entirely to convertObject, since this constructor
	 * assigns nothing itself.
	 */
	public UserOrgIdBatchUpdateResponse(Object response) {
		super.convertObject(response);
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
	
	public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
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
		return new StringBuilder("UserOrgIdBatchUpdateResponse [errList=").append(errList).append(", errUserNullList=")
				.append(errUserNullList).append(", num=").append(num).append(", succList=").append(succList)
				.append(", tableCnName=").append(tableCnName).append(", tableName=").append(tableName).append("]")
				.toString();
	}
}
