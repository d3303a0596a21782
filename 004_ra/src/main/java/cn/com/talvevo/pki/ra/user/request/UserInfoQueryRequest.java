/*
 * Describes a paged user-info query. It holds a table, a start offset, a row count, an exact-match
 * flag, a map of query terms, an archive flag, an organization with a child-organization flag, and
 * an Excel flag. The constructor sets the type "USERQUERY" and creates an empty term map.
 * encodeBody writes only the query terms, one body entry per key, and leaves the paging, flags and
 * organization out. decodeBody reads nothing.
 */
package cn.com.talvevo.pki.ra.user.request;

import cn.com.talvevo.pki.core.Request;
import cn.com.talvevo.pki.core.coder.ICoder;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class UserInfoQueryRequest extends Request {

	public boolean isImpExcel() {
		return impExcel;
	}

	public void setImpExcel(boolean impExcel) {
		this.impExcel = impExcel;
	}

	/**
	 * This is a primitive boolean with no initializer, so it starts as false.
	 */
	private boolean impExcel;
	
	private String tableName = null;	
	
	/**
	 * 请求查询数据的起始位置
	 */
	private int begin = 0;
	
	/**
	 * 查询记录数
	 */
	private int rowcount = 0;
	
	/**
	 * 精确查询标志
	 */
	private boolean exactQuery = true;
	
	/**
	 * 查询条件
	 */
	private Map<String, String> queryTerm = null;

	/**
	 * 是否归档查询
	 */
	private boolean isQueryArc;
	
	private String orgId = null;
	private boolean containChildOrg = false;
	
	public void decodeBody(ICoder coder) {
	}

	public void encodeBody(ICoder coder) {
		// Each key is looked up again for its value and passed straight to putBody. For example,
		// {"organ_id":"A1","user_status":"using"} gives two putBody calls, in HashMap iteration
		// order rather than insertion order. A key mapped to null passes null on to the coder.
		Iterator iterator = queryTerm.keySet().iterator();
		while(iterator.hasNext()){
			String tempKey = (String)iterator.next();
			String tempValue = queryTerm.get(tempKey);
			coder.putBody(tempKey, tempValue);
		}
			
	}
	
	public UserInfoQueryRequest() {
		super.setReqType("USERQUERY");
		
		// Because the map is created here, encodeBody on a fresh request makes zero putBody calls
		// instead of failing.
		this.queryTerm = new HashMap<String, String> ();
	}

	
	public String getTableName() {
		return tableName;
	}
	
	public void setTableName(String tableName) {
		this.tableName = tableName;
	}
	
	public int getBegin() {
		return begin;
	}

	public void setBegin(int begin) {
		this.begin = begin;
	}

	public int getRowcount() {
		return rowcount;
	}

	public void setRowcount(int rowcount) {
		this.rowcount = rowcount;
	}

	public boolean isExactQuery() {
		return exactQuery;
	}

	public void setExactQuery(boolean exactQuery) {
		this.exactQuery = exactQuery;
	}

	public Map<String, String> getQueryTerm() {
		return queryTerm;
	}

	/**
	 * The caller's map reference is stored without copying, so later changes the caller makes to
	 * it show up when the request is encoded.
	 */
	public void setQueryTerm(Map<String, String> queryTerm) {
		this.queryTerm = queryTerm;
	}

	public boolean isQueryArc() {
		return isQueryArc;
	}

	public void setQueryArc(boolean isQueryArc) {
		this.isQueryArc = isQueryArc;
	}

	public boolean isContainChildOrg() {
		return containChildOrg;
	}

	public void setContainChildOrg(boolean containChildOrg) {
		this.containChildOrg = containChildOrg;
	}

	public String getOrgId() {
		return orgId;
	}

	public void setOrgId(String orgId) {
		this.orgId = orgId;
	}

	@Override
	public String toString() {
		return new StringBuilder("UserInfoQueryRequest [begin=").append(begin).append(", containChildOrg=")
				.append(containChildOrg).append(", exactQuery=").append(exactQuery).append(", impExcel=")
				.append(impExcel).append(", isQueryArc=").append(isQueryArc).append(", orgId=").append(orgId)
				.append(", queryTerm=").append(queryTerm).append(", rowcount=").append(rowcount).append(", tableName=")
				.append(tableName).append("]").toString();
	}
	
}
