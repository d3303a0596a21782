/*
 * Identifies one user-info record to fetch. It holds a table name, the record ID, whether to look
 * in archived data, and an action type string. The constructor sets the type "USERSINGLEQUERY".
 * The body coding methods are empty, so none of the fields is put into or taken from the coder
 * body.
 */
package cn.com.talvevo.pki.ra.user.request;

import cn.com.talvevo.pki.core.Request;
import cn.com.talvevo.pki.core.coder.ICoder;

public class UserInfoSingleQueryRequest extends Request {

	private String tableName = null;
	
	private String userinfoId = null;
	
	/**
	 * This is a primitive with no initializer, so the active data is meant unless
	 * setQueryArc(true) is called.
	 */
	private boolean isQueryArc;

	public boolean isQueryArc() {
		return isQueryArc;
	}

	
	public void decodeBody(ICoder coder) {
	}

	public void encodeBody(ICoder coder) {
	}
	
	

	public String getTableName() {
		return tableName;
	}



	public void setTableName(String tableName) {
		this.tableName = tableName;
	}



	public String getUserinfoId() {
		return userinfoId;
	}



	public void setUserinfoId(String userinfoId) {
		this.userinfoId = userinfoId;
	}



	public void setQueryArc(boolean isQueryArc) {
		this.isQueryArc = isQueryArc;
	}



	public UserInfoSingleQueryRequest() {		
		super.setReqType("USERSINGLEQUERY");
	}



	/**
	 * This field is declared below the constructor, but like every field initializer it runs
	 * before the constructor body. It is therefore null on a new instance.
	 */
	private String actionType = null;



	public String getActionType() {
		return actionType;
	}



	public void setActionType(String actionType) {
		this.actionType = actionType;
	}



	@Override
	public String toString() {
		return new StringBuilder("UserInfoSingleQueryRequest [actionType=").append(actionType).append(", isQueryArc=")
				.append(isQueryArc).append(", tableName=").append(tableName).append(", userinfoId=").append(userinfoId)
				.append("]").toString();
	}	
}
