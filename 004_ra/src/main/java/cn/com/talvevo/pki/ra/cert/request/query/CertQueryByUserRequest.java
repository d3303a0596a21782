/*
 * Holds a query on certificates by user, of type CERTQUERYBYUSER: the table to search,
 * organisation scope, an exact-match flag, an archive flag, a head value and a map of property
 * names to values. It defines no body encoding of its own, so these values are reached only
 * through the accessors.
 */
package cn.com.talvevo.pki.ra.cert.request.query;

import cn.com.talvevo.pki.ra.cert.request.RABaseRequest;

import java.util.HashMap;
import java.util.Map;

/**
 *  针对于 WEB 代码中关于证书系统的对象封装
 *  属于证书请求操作范畴
 */
public class  CertQueryByUserRequest extends RABaseRequest {
	
	/**
	 * 要查询的证书表名
	 */
	private String tableName = null;
	
	/**
	 * 机构ID
	 */
	private String orgId = null;
	
	/**
	 * 是否包含子机构
	 */
	private boolean containChildOrg = false;
	
	/**
	 * 是否是精确查询
	 */
	private boolean exactQuery = true;

	/**
	 * 要查询的证书属性
	 */
	private Map<String,String> queryTerm = null;
	
	/**
	 * 是否是查询备份库 
	 */
	private boolean isQueryArc;

	/**
	 * 头值
	 */
	private String headValue = null;
	
	/**
	 * queryTerm starts as an empty HashMap, so callers can add terms through getQueryTerm without
	 * a setter call.
	 */
	public CertQueryByUserRequest(){
		super.setReqType("CERTQUERYBYUSER");
		queryTerm = new HashMap<String,String>();
	}

	public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	

	public boolean isExactQuery() {
		return exactQuery;
	}

	public void setExactQuery(boolean exactQuery) {
		this.exactQuery = exactQuery;
	}

	public Map<String,String> getQueryTerm() {
		return queryTerm;
	}

	/**
	 * Replaces the map as a whole; passing null makes later getQueryTerm calls return null in
	 * place of the empty map.
	 */
	public void setQueryTerm(Map<String,String> queryTerm) {
		this.queryTerm = queryTerm;
	}

	/**
	 * isIsQueryArc and isQueryArc both return the same field, so either getter can be used.
	 */
	public boolean isIsQueryArc() {
		return isQueryArc;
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

	public String getHeadValue() {
		return headValue;
	}

	public void setHeadValue(String headValue) {
		this.headValue = headValue;
	}

}
