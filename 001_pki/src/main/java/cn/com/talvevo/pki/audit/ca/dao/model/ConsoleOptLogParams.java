/*
 * Carries the filters and options for a console operation log query: client IP, record id,
 * operator and operation-type lists, remark, result, a begin/end time pair, an ordering flag, an
 * impExcel flag, and an audit result and remark. It is a plain mutable holder. Each getter and
 * setter stores and returns the value unchanged, with no validation, so the caller decides what
 * null or an empty list means. toString prints every field except auditResult and auditRemark.
 */
package cn.com.talvevo.pki.audit.ca.dao.model;

import java.util.List;

public class ConsoleOptLogParams {	
	private String clientIp;  
	   
	private Long id;
	
	private boolean impExcel;
	/**
	 * Raw List, so the element type of operatorList and optTypeList is not checked here; whatever
	 * a caller stores comes back unchanged.
	 */
	private List operatorList; 
	
	@Override
	public String toString() {
		return new StringBuilder("ConsoleOptLogParams [clientIp=").append(clientIp)
				.append(", id=").append(id).append(", impExcel=").append(impExcel)
				.append(", operatorList=").append(operatorList)
				.append(", optRemark=").append(optRemark)
				.append(", optResult=").append(optResult).append(", optTimeBegin=")
				.append(optTimeBegin).append(", optTimeEnd=").append(optTimeEnd)
				.append(", optTypeList=").append(optTypeList).append(", orderBy=")
				.append(orderBy).append("]").toString();
	}
	
	//参与人身份
	private String optRemark;
	//操作结果
	private Integer optResult;
	//操作开始时间
	private Long optTimeBegin;
	//操作结束时间
	private Long optTimeEnd;
	
	private List optTypeList;
	
	/**
	 * Set to false explicitly; impExcel, also a primitive boolean, starts false by Java's default,
	 * so both flags are off until set.
	 */
	private boolean orderBy = false;
	
	
	private Long auditResult;
	private String auditRemark;

	public Long getAuditResult() {
		return auditResult;
	}
	public void setAuditResult(Long auditResult) {
		this.auditResult = auditResult;
	}
	public String getAuditRemark() {
		return auditRemark;
	}
	public void setAuditRemark(String auditRemark) {
		this.auditRemark = auditRemark;
	}
	public Long getId() {
		return id;
	}
	public void setId(Long id) {
		this.id = id;
	}
	public List getOperatorList() {
		return operatorList;
	}
	public void setOperatorList(List operatorList) {
		this.operatorList = operatorList;
	}

	
	public String getOptRemark() {
		return optRemark;
	}
	public void setOptRemark(String optRemark) {
		this.optRemark = optRemark;
	}
	public Integer getOptResult() {
		return optResult;
	}
	public void setOptResult(Integer optResult) {
		this.optResult = optResult;
	}
	public Long getOptTimeBegin() {
		return optTimeBegin;
	}
	public void setOptTimeBegin(Long optTimeBegin) {
		this.optTimeBegin = optTimeBegin;
	}
	public Long getOptTimeEnd() {
		return optTimeEnd;
	}
	public void setOptTimeEnd(Long optTimeEnd) {
		this.optTimeEnd = optTimeEnd;
	}
	public List getOptTypeList() {
		return optTypeList;
	}
	public void setOptTypeList(List optTypeList) {
		this.optTypeList = optTypeList;
	}
	public boolean isOrderBy() {
		return orderBy;
	}
	public void setOrderBy(boolean orderBy) {
		this.orderBy = orderBy;
	}
	public String getClientIp() {
		return clientIp;
	}
	public void setClientIp(String clientIp) {
		this.clientIp = clientIp;
	}
	public boolean isImpExcel() {
		return impExcel;
	}
	public void setImpExcel(boolean impExcel) {
		this.impExcel = impExcel;
	}
	
}
