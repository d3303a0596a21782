/*
 * Carries filter criteria for querying console operation logs through plain getters and setters:
 * an id, lists of operation types and operators, a remark, a time range, result and audit values,
 * a client address and two flags. Unset object criteria stay null, while orderBy and impExcel are
 * primitive and start false.
 */
package cn.com.talvevo.pki.audit.km.dao.model;

import java.util.List;

public class ConsoleOptLogParams {

	private boolean impExcel;

	private Long id;
	/**
	 * Both lists are raw List types kept by reference, so the getter returns the same list object
	 * that the caller set.
	 */
	private List optTypeList;
	private List operatorList;
	private String optRemark;
	/**
	 * The two time bounds are independent Longs; either may be null, and the class does not check
	 * their order.
	 */
	private Long optTimeBegin;
	private Long optTimeEnd;
	private Integer optResult;
	private boolean orderBy = false;
	private Long auditResult;
	private String auditRemark;


	private String clientIp;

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
