/*
 * Holds the result page of a user-info query: the table name, a dictionary held as Properties, a
 * total record count, and a list of row maps. The constructor creates an empty result list, while
 * recordcount and userMap stay null until set. decodeBody and encodeBody are overridden with empty
 * bodies, so nothing passes through the coder.
 */
package cn.com.talvevo.pki.ra.user.response;

import cn.com.talvevo.pki.core.Response;
import cn.com.talvevo.pki.core.coder.ICoder;

import java.util.ArrayList;
import java.util.Map;
import java.util.Properties;

public class UserInfoQueryResponse extends Response {
	
	private String tableName = null;
	
	//用户信息字典表
	private Properties userMap = null;
	
	//记录条数
	private Long recordcount = null;
	
	//查询结果
	private ArrayList<Map> queryResultlist = null;
	
	@Override
	public void decodeBody(ICoder coder) {
	}

	@Override
	public void encodeBody(ICoder coder) {
	}
	
	public UserInfoQueryResponse() {
		// Creating the list here lets rows be appended to getQueryResultlist() without a null
		// check.
		this.queryResultlist = new ArrayList<Map> ();
	}

	public Properties getUserMap() {
		return userMap;
	}

	public void setUserMap(Properties userMap) {
		this.userMap = userMap;
	}

	public Long getRecordcount() {
		return recordcount;
	}

	public void setRecordcount(Long recordcount) {
		this.recordcount = recordcount;
	}

	public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	public ArrayList<Map> getQueryResultlist() {
		return queryResultlist;
	}

	public void setQueryResultlist(ArrayList<Map> queryResultlist) {
		this.queryResultlist = queryResultlist;
	}

	@Override
	public String toString() {
		return new StringBuilder("UserInfoQueryResponse [queryResultlist=").append(queryResultlist)
				.append(", recordcount=").append(recordcount).append(", tableName=").append(tableName)
				.append(", userMap=").append(userMap).append("]").toString();
	}

}
