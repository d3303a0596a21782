/*
 * Console operation log entry with audit fields. Two getters return display text computed from
 * numeric codes rather than their stored String fields: getOptResultDisp from optresult and
 * getAuditRestltDes from auditResult. The setters for those two Strings store values that the
 * getters never return.
 */
package cn.com.talvevo.pki.audit.ca.dao.model;

public class ConsoleOptLog {

	private String clientIp;
	private Long id;
	private String operator;
	private String opttype;
	private String optremark;
	private Long opttime;
	private Integer optresult;
	private String optResultDisp;
	private String sign_server;
	private int logCount;
	private Long auditResult;
	/**
	 * Written only by setAuditRestltDes; its getter ignores it and derives the text from
	 * auditResult.
	 */
	private String auditRestltDes;
	private String auditRemark;

	@Override
	public String toString() {
		// Prints the stored optResultDisp field instead of the derived text, and leaves out
		// auditResult, auditRestltDes and auditRemark.
		return "ConsoleOptLog [clientIp=" + clientIp + ", id=" + id
				+ ", logCount=" + logCount + ", operator=" + operator
				+ ", optResultDisp=" + optResultDisp + ", optremark="
				+ optremark + ", optresult=" + optresult + ", opttime="
				+ opttime + ", opttype=" + opttype + ", sign_server="
				+ sign_server + "]";
	}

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

	/**
	 * A null auditResult gives "未审核", 1 gives "已审核", and any other value such as 0 or 2 gives
	 * "未审核". The null branch comes first because comparing a null Long with 1 would throw
	 * NullPointerException.
	 */
	public String getAuditRestltDes() {
		if (getAuditResult() == null)
			return "未审核";
		else
			return getAuditResult() != 1 ? "未审核" : "已审核";
	}

	public void setAuditRestltDes(String auditRestltDes) {
		this.auditRestltDes = auditRestltDes;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getOpttype() {
		return opttype;
	}

	public void setOpttype(String opttype) {
		this.opttype = opttype;
	}

	public String getOptremark() {
		return optremark;
	}

	public void setOptremark(String optremark) {
		this.optremark = optremark;
	}

	public Long getOpttime() {
		return opttime;
	}

	public void setOpttime(Long opttime) {
		this.opttime = opttime;
	}

	public String getOperator() {
		return operator;
	}

	public void setOperator(String operator) {
		this.operator = operator;
	}

	public Integer getOptresult() {
		return optresult;
	}

	public void setOptresult(Integer optresult) {
		this.optresult = optresult;
	}

	public void setOptResultDisp(String optResultDisp) {
		this.optResultDisp = optResultDisp;
	}

	/**
	 * 1 means success and anything else, a null result too, means failure.
	 */
	public String getOptResultDisp() {
		// The null test must stay first, because comparing a null Integer with 1 unboxes it and
		// throws NullPointerException.
		return getOptresult() != null && getOptresult() == 1 ? "成功" : "失败";
	}

	public String getSign_server() {
		return sign_server;
	}

	public void setSign_server(String sign_server) {
		this.sign_server = sign_server;
	}

	public int getLogCount() {
		return logCount;
	}

	public void setLogCount(int logCount) {
		this.logCount = logCount;
	}

	public String getClientIp() {
		return clientIp;
	}

	public void setClientIp(String clientIp) {
		this.clientIp = clientIp;
	}

}
